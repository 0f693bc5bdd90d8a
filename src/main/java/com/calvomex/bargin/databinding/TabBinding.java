/*
 * Binds a tab page layout: a root FrameLayout holding a refresh layout, a list and a loading view,
 * each exposed as a final field. There are no includes and no observed fields, so the dirty long
 * only toggles between 1 after invalidateAll and 0 after executeBindings. Instances come from the
 * inflate overloads or from bind, which checks the fragment_tab tag first.
 */
package com.calvomex.bargin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvomex.bargin.R;
import com.calvomex.bargin.widget.LoadingLayout;
import com.calvomex.bargin.widget.RefreshLayout;

public class TabBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layouts; the views come only from VIEW_ID_MAP.
     */
    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_ID_MAP;
    public final LoadingLayout loadingView;
    public final RecyclerView recyclerView;
    public final RefreshLayout refreshLayout;
    private long dirtyFlags;
    @NonNull
    private final FrameLayout rootLayout;

    public TabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, so no change notifications ever reach onFieldChange.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Four slots: 0 root, then 1 to 3 as numbered in VIEW_ID_MAP.
        Object[] bindings = mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_ID_MAP);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingView = (LoadingLayout) bindings[3];
        this.recyclerView = (RecyclerView) bindings[2];
        this.refreshLayout = (RefreshLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 1 is the only flag this binding uses.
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields to react to, so the result is always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flag is reset; no view properties are written during a rebind.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static TabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_tab, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TabBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the root's layout parameters are not applied before
        // binding.
        return bind(inflater.inflate(R.layout.fragment_tab, null, false), bindingComponent);
    }

    @NonNull
    public static TabBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TabBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag is cleared by the constructor, so a second bind on the same view throws here.
        if ("layout/fragment_tab_0".equals(view.getTag())) {
            return new TabBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Slot numbers must match the casts in the constructor: refresh layout 1, list 2, loading
        // view 3.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.refresh_layout, 1);
        VIEW_ID_MAP.put(R.id.recycler_view, 2);
        VIEW_ID_MAP.put(R.id.loading_view, 3);
    }
}
