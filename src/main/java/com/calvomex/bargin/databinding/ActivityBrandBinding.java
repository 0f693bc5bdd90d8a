/*
 * Binding for activity_brand: a RelativeLayout holding the activity_title include, a RecyclerView
 * and a LoadingLayout. The constructor maps the inflated tree into four slots, keeps the views,
 * registers the included TitleBinding and schedules a rebind. No variables are bound, so
 * executeBindings only clears the flags and forwards to the title binding. Invalidation and the
 * pending check likewise cover both this binding and the title.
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
import android.widget.RelativeLayout;

import com.calvomex.bargin.R;
import com.calvomex.bargin.widget.LoadingLayout;

public class ActivityBrandBinding extends ViewDataBinding {
    /**
     * Four slots, filled as the static block maps them: 0 is the root, 1 the title include, 2 the
     * RecyclerView and 3 the LoadingLayout.
     */
    private static final IncludedLayouts INCLUDES = new IncludedLayouts(4);
    private static final SparseIntArray VIEW_ID_MAP;
    public final LoadingLayout loadingLayout;
    public final RecyclerView recyclerView;
    @Nullable
    public final TitleBinding title;
    /**
     * Bit flags guarded by synchronized(this); any nonzero value means a rebind is pending.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityBrandBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_ID_MAP);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the layout tag once the views are mapped, so the tag no longer names the layout.
        this.rootLayout.setTag(null);
        this.loadingLayout = (LoadingLayout) bindings[3];
        this.recyclerView = (RecyclerView) bindings[2];
        this.title = (TitleBinding) bindings[1];
        setContainedBinding(this.title);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        // Invalidating this binding also invalidates the included title, so both rebind together.
        this.title.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Checks its own flags first; otherwise, pending work in the title still counts.
        return this.title.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no variables, so every id is reported as accepted and then ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 with field id 0 sets bit 1; anything else is left unhandled.
        if (localFieldId != 0 || fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared under the lock before the title's own bindings run.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.title);
    }

    @NonNull
    public static ActivityBrandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBrandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_brand, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityBrandBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBrandBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent; the root then carries the layout tag that bind checks.
        return bind(inflater.inflate(R.layout.activity_brand, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityBrandBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBrandBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged layout/activity_brand_0 is accepted; any other tag, including null,
        // throws.
        if ("layout/activity_brand_0".equals(view.getTag())) {
            return new ActivityBrandBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Include slot 0 (the root) holds activity_title at index 1; the map sends the two plain
        // view ids to slots 2 and 3.
        INCLUDES.setIncludes(0, new String[]{"activity_title"}, new int[]{1}, new int[]{R.layout.activity_title});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.recycler_view, 2);
        VIEW_ID_MAP.put(R.id.loadingLayout, 3);
    }
}
