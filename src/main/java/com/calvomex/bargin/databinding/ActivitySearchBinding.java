/*
 * Binds the activity_search layout to typed fields: a back button, a search edit box and button, a
 * coupon button, two lists, a loading view and the included search header. The constructor runs
 * mapBindings once with INCLUDES and VIEW_ID_MAP, which places each view in a numbered slot of a
 * nine-slot array, and then casts the slots into fields. dirtyFlags, guarded by the instance lock,
 * tracks pending rebinds; invalidateAll, hasPendingBindings and executeBindings pass each step on
 * to headerLayout so the two stay in step. Callers obtain instances through the inflate overloads
 * or through bind, which checks the root's layout tag.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.widget.LoadingLayout;

public class ActivitySearchBinding extends ViewDataBinding {
    /**
     * Include table with one entry per slot of the nine-slot bindings array.
     */
    private static final IncludedLayouts INCLUDES = new IncludedLayouts(9);
    /**
     * Assigns slots 2 to 8 by view id; the constructor relies on this numbering when it casts, so
     * changing one side alone breaks the casts.
     */
    private static final SparseIntArray VIEW_ID_MAP;
    public final ImageView backBtn;
    public final TextView couponBtn;
    @Nullable
    public final SearchHeaderBinding headerLayout;
    public final LoadingLayout loadingView;
    public final RecyclerView recommendList;
    public final RecyclerView resultList;
    public final TextView searchBtn;
    public final EditText searchEdit;
    /**
     * 2 means everything must rebind, 1 means onFieldChange saw a change, 0 means idle.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivitySearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable local field is declared, which is the localFieldId 0 that onFieldChange
        // accepts; -1 makes the binding pending before invalidateAll has run.
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1L;
        // Slot 0 is the root RelativeLayout, slot 1 the SearchHeaderBinding from INCLUDES, slots 2
        // to 8 the views from VIEW_ID_MAP.
        Object[] bindings = mapBindings(bindingComponent, root, 9, INCLUDES, VIEW_ID_MAP);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backBtn = (ImageView) bindings[2];
        this.couponBtn = (TextView) bindings[5];
        this.headerLayout = (SearchHeaderBinding) bindings[1];
        // Links headerLayout to this binding so the header's rebinds are driven from here.
        setContainedBinding(this.headerLayout);
        this.loadingView = (LoadingLayout) bindings[8];
        this.recommendList = (RecyclerView) bindings[6];
        this.resultList = (RecyclerView) bindings[7];
        this.searchBtn = (TextView) bindings[4];
        this.searchEdit = (EditText) bindings[3];
        // Attaches this binding to its root view before the first rebind is queued.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any earlier 1 is dropped by the plain assignment, which is harmless because 2
            // already forces a full pass; headerLayout is invalidated too.
            this.dirtyFlags = 2L;
        }
        this.headerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks this binding first and falls back to headerLayout, so pending header work
            // alone makes the result true.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return this.headerLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id without keeping the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change counts only for local field 0 and field id 0; for example, ids 0 and 3 return
        // false, while a match ORs in 1 so flags of 2 become 3.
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
            // Resetting before headerLayout runs means a change arriving mid-pass leaves a flag
            // set for the next pass.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.headerLayout);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The four-argument overload; the others reach it or bind with the default component
        // filled in.
        return DataBindingUtil.inflate(inflater, R.layout.activity_search, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout unattached and hands the result to bind.
        return bind(inflater.inflate(R.layout.activity_search, null, false), bindingComponent);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root tagged layout/activity_search_0; a null tag fails the equals test
        // and throws too.
        if ("layout/activity_search_0".equals(view.getTag())) {
            return new ActivitySearchBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Under the root in slot 0, the view tagged search_header becomes slot 1 and is bound with
        // the search_header layout.
        INCLUDES.setIncludes(0, new String[]{"search_header"}, new int[]{1}, new int[]{R.layout.search_header});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.back_btn, 2);
        VIEW_ID_MAP.put(R.id.search_edit, 3);
        VIEW_ID_MAP.put(R.id.search_btn, 4);
        VIEW_ID_MAP.put(R.id.coupon_btn, 5);
        VIEW_ID_MAP.put(R.id.recommend_list, 6);
        VIEW_ID_MAP.put(R.id.result_list, 7);
        VIEW_ID_MAP.put(R.id.loading_view, 8);
    }
}
