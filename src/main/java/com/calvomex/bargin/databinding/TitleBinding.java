/*
 * Binds the title bar layout: a root RelativeLayout holding back, title, close, right-icon and
 * search views, exposed as final fields. The other bindings in this package include it and
 * register it as a contained binding, so their invalidate, pending and execute calls reach this
 * class. Its own state is one dirty bit guarded by this object's lock, with no observed fields and
 * no includes.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvomex.bargin.R;

public class TitleBinding extends ViewDataBinding {
    private static final IncludedLayouts INCLUDES = null;
    /**
     * Five id lookups fill slots 1 to 5; slot 0 is the root.
     */
    private static final SparseIntArray VIEW_ID_MAP;
    public final TextView appTitle;
    public final ImageView back;
    public final TextView close;
    public final ImageView rightIcon;
    public final ImageView searchButton;
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public TitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, matching the onFieldChange below that always returns false.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Six slots: root plus the five views mapped by id.
        Object[] bindings = mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_ID_MAP);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked, so the same view cannot be bound twice.
        this.rootLayout.setTag(null);
        this.appTitle = (TextView) bindings[2];
        this.back = (ImageView) bindings[1];
        this.close = (TextView) bindings[3];
        this.rightIcon = (ImageView) bindings[4];
        this.searchButton = (ImageView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single flag; when this binding is contained, the rebind request goes to the
            // parent binding.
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
        // Only the local flag counts; there are no nested bindings.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the flag; when a parent calls executeBindingsOn on this binding, no view
            // property is changed.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates activity_title, the same layout the other bindings include into their slot 1.
        return DataBindingUtil.inflate(inflater, R.layout.activity_title, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_title, null, false), bindingComponent);
    }

    @NonNull
    public static TitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TitleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without the layout/activity_title_0 tag is rejected with its tag in the message.
        if ("layout/activity_title_0".equals(view.getTag())) {
            return new TitleBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        VIEW_ID_MAP = new SparseIntArray();
        // The numbers are the indices into the bindings array used by the constructor casts: back
        // 1, title 2, close 3, right icon 4, search 5.
        VIEW_ID_MAP.put(R.id.back, 1);
        VIEW_ID_MAP.put(R.id.app_title, 2);
        VIEW_ID_MAP.put(R.id.close, 3);
        VIEW_ID_MAP.put(R.id.right_icon, 4);
        VIEW_ID_MAP.put(R.id.search_button, 5);
    }
}
