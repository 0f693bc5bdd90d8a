/*
 * Binds the activity_main layout to typed fields: a radio group of five tab buttons, a loading
 * view and the included title bar. The constructor calls mapBindings once with INCLUDES and
 * VIEW_ID_MAP to spread the views over nine slots, then casts each slot to its field. dirtyFlags,
 * guarded by the instance lock, records pending rebinds; invalidateAll, hasPendingBindings and
 * executeBindings carry each step to layoutTitle, so the title stays in step with this binding.
 * The static inflate and bind methods build instances, and bind checks the root's layout tag.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.calvomex.bargin.R;
import com.calvomex.bargin.widget.LoadingLayout;

public class MainActivityBinding extends ViewDataBinding {
    /**
     * Covers all nine slots of the bindings array.
     */
    private static final IncludedLayouts INCLUDES = new IncludedLayouts(9);
    /**
     * The tab group takes slot 2, the five buttons slots 3 to 7 in layout order, and loading_view
     * slot 8; the constructor's casts depend on these numbers.
     */
    private static final SparseIntArray VIEW_ID_MAP;
    public final RadioButton brand;
    @Nullable
    public final TitleBinding layoutTitle;
    public final LoadingLayout loadingView;
    public final RadioButton main;
    public final RadioButton play;
    public final RadioButton preference;
    public final RadioGroup tabGroup;
    public final RadioButton userCenter;
    /**
     * 2 means a full rebind is due, 1 that onFieldChange saw a change.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public MainActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable local field, local id 0, is declared; -1 keeps the binding pending until
        // the first pass.
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1L;
        // The returned array has slot 0 for the root, slot 1 for the included TitleBinding and
        // slots 2 to 8 for the mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 9, INCLUDES, VIEW_ID_MAP);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.brand = (RadioButton) bindings[6];
        this.layoutTitle = (TitleBinding) bindings[1];
        // Makes layoutTitle a child binding so it rebinds through this one.
        setContainedBinding(this.layoutTitle);
        this.loadingView = (LoadingLayout) bindings[8];
        this.main = (RadioButton) bindings[3];
        this.play = (RadioButton) bindings[4];
        this.preference = (RadioButton) bindings[5];
        this.tabGroup = (RadioGroup) bindings[2];
        this.userCenter = (RadioButton) bindings[7];
        // Attaches this binding to the root view; invalidateAll then requests the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A pending 1 is overwritten by 2, which covers it; layoutTitle is invalidated as
            // well.
            this.dirtyFlags = 2L;
        }
        this.layoutTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's flags come first; only when they are zero does layoutTitle decide.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return this.layoutTitle.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id and keeps nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Rejects any field except local field 0 with field id 0; a match ORs in 1, so flags 0
        // become 1.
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
            // Cleared before layoutTitle executes, so a change raised during that call remains
            // pending.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.layoutTitle);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout resource is activity_main, though the class is named MainActivityBinding.
        return DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and validates the root in bind.
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry layout/activity_main_0; any other tag, or none, throws a
        // RuntimeException.
        if ("layout/activity_main_0".equals(view.getTag())) {
            return new MainActivityBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // The activity_title include hangs off the root in slot 0 and fills slot 1.
        INCLUDES.setIncludes(0, new String[]{"activity_title"}, new int[]{1}, new int[]{R.layout.activity_title});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.tab_group, 2);
        VIEW_ID_MAP.put(R.id.main, 3);
        VIEW_ID_MAP.put(R.id.play, 4);
        VIEW_ID_MAP.put(R.id.preference, 5);
        VIEW_ID_MAP.put(R.id.brand, 6);
        VIEW_ID_MAP.put(R.id.user_center, 7);
        VIEW_ID_MAP.put(R.id.loading_view, 8);
    }
}
