/*
 * Binds a header layout whose only view is its root TextView, so the binding holds no public view
 * fields. It has no includes, no id map and no observed fields. Its only state is a dirty long:
 * invalidateAll sets it to 1 and executeBindings resets it to 0. The inflate overloads create the
 * view, and bind checks the search_header tag before constructing.
 */
package com.calvomex.bargin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.bargin.R;

public class SearchHeaderBinding extends ViewDataBinding {
    /**
     * Both are null because there are no includes and no views looked up by id; mapBindings then
     * fills only the root slot.
     */
    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_ID_MAP = null;
    private long dirtyFlags;
    @NonNull
    private final TextView rootLayout;

    public SearchHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // A single slot: index 0 is the root, cast to TextView below.
        Object[] bindings = mapBindings(bindingComponent, root, 1, INCLUDES, VIEW_ID_MAP);
        this.rootLayout = (TextView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit value 1 is the only flag, marking a full invalidation.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // There is no contained binding, so the local flags alone decide the result.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flag is reset; no view property is set, so a rebind pass leaves the text
            // unchanged.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil handles inflation and, when attachToRoot is true, adds the view to root.
        return DataBindingUtil.inflate(inflater, R.layout.search_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.search_header, null, false), bindingComponent);
    }

    @NonNull
    public static SearchHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not layout/search_header_0 throws; constructing the binding clears
        // the tag, so rebinding the same view throws too.
        if ("layout/search_header_0".equals(view.getTag())) {
            return new SearchHeaderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
