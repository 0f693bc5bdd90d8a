/*
 * Wraps the activity_rank screen, made of a title include, a TabLayout, a ViewPager and a
 * LoadingLayout, as a binding object whose public fields hold those views. The constructor maps
 * five slots in one tree walk: the root in slot 0, the title binding in slot 1 and the three views
 * with IDs in slots 2 to 4. No variables are bound. dirtyFlags records an invalidation or a title
 * change, and executeBindings() clears it and hands the work to title. Instances are created
 * through the static inflate or bind methods.
 */
package com.calvomex.bargin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvomex.bargin.R;
import com.calvomex.bargin.widget.LoadingLayout;

public class RankBinding extends ViewDataBinding {
    /**
     * Five slots, 0 to 4.
     */
    private static final IncludedLayouts INCLUDES = new IncludedLayouts(5);
    private static final SparseIntArray VIEW_ID_MAP;
    public final LoadingLayout loadingLayout;
    public final TabLayout tab;
    @Nullable
    public final TitleBinding title;
    public final ViewPager viewPager;
    /**
     * Set to 2 by invalidateAll() and ORed with 1 by onChangeTitle(); executeBindings() clears it
     * to 0.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public RankBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // All bits are set until invalidateAll() at the end of the constructor rewrites the flags
        // as 2.
        this.dirtyFlags = -1L;
        // Each cast below must match the widget type the layout uses for that ID, or construction
        // fails with ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_ID_MAP);
        this.loadingLayout = (LoadingLayout) bindings[4];
        // The root's string tag is dropped after mapping, so a second bind() on this view throws.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tab = (TabLayout) bindings[2];
        this.title = (TitleBinding) bindings[1];
        // Makes this binding title's container, so title's rebind requests come here.
        setContainedBinding(this.title);
        this.viewPager = (ViewPager) bindings[3];
        setRootTag(root);
        // Runs last, because it calls title.invalidateAll().
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        // A null title here would throw NullPointerException, so activity_rank must keep the
        // activity_title include.
        this.title.invalidateAll();
        // Schedules a later executeBindings(); repeated calls before it runs share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // With this binding's own flags at 0, the include decides the answer.
        return this.title.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts and ignores any variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTitle((TitleBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTitle(TitleBinding titleBinding, int fieldId) {
        // Example: flags already at 1 from an earlier change stay 1 on a second report, so the OR
        // makes duplicate reports harmless.
        if (fieldId != 0) {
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
            // Cleared under the lock so a change arriving during the title rebind is kept.
            long flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.title);
    }

    @NonNull
    public static RankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot chooses whether the inflated view is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.activity_rank, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RankBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, then checked by bind().
        return bind(inflater.inflate(R.layout.activity_rank, null, false), bindingComponent);
    }

    @NonNull
    public static RankBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RankBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A missing tag compares as not equal and falls through to the exception.
        if ("layout/activity_rank_0".equals(view.getTag())) {
            return new RankBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // The include in root slot 0 fills slot 1.
        INCLUDES.setIncludes(0, new String[]{"activity_title"}, new int[]{1}, new int[]{R.layout.activity_title});
        VIEW_ID_MAP = new SparseIntArray();
        // These slot numbers must match the constructor's bindings[] indexes.
        VIEW_ID_MAP.put(R.id.tab, 2);
        VIEW_ID_MAP.put(R.id.viewPager, 3);
        VIEW_ID_MAP.put(R.id.loadingLayout, 4);
    }
}
