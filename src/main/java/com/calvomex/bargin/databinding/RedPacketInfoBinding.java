/*
 * Binds the activity_red_packet_info layout, whose only mapped parts are the RelativeLayout root
 * and an included activity_title bar. With no views to capture by ID, VIEW_ID_MAP is null and
 * mapBindings fills just two slots: the root at 0 and the title binding at 1. dirtyFlags records a
 * full invalidation (2) or a title change (1). Since the layout binds no variables,
 * executeBindings() just clears it and runs title's bindings. The static inflate and bind methods
 * create instances, and bind checks the root's layout tag first.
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
import android.widget.RelativeLayout;

import com.calvomex.bargin.R;

public class RedPacketInfoBinding extends ViewDataBinding {
    /**
     * Two slots: the root at 0 and the include at 1.
     */
    private static final IncludedLayouts INCLUDES = new IncludedLayouts(2);
    /**
     * Null because no view besides the include needs a slot by ID.
     */
    private static final SparseIntArray VIEW_ID_MAP = null;
    @Nullable
    public final TitleBinding title;
    /**
     * Set to 2 by invalidateAll() and ORed with 1 by onChangeTitle(); executeBindings() zeroes it.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public RedPacketInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves local field id 0 for title.
        super(bindingComponent, root, 1);
        // Every bit stays set until invalidateAll() below stores 2.
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_ID_MAP);
        // The root comes from slot 0. Its layout tag is cleared, so bind() throws if given this
        // view again.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TitleBinding) bindings[1];
        setContainedBinding(this.title);
        setRootTag(root);
        // Must follow the title assignment, because it calls into title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Example: a pending 1 becomes 2.
            this.dirtyFlags = 2L;
        }
        this.title.invalidateAll();
        // Queues executeBindings() for later.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // This binding's own flags are clear, so title decides.
        return this.title.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ignores the variable and returns true for any id.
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
        // Example: flags 0 with fieldId 0 become 1; any other fieldId returns false.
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
            long flags = this.dirtyFlags;
            // Zeroed under the lock so later changes set fresh bits.
            this.dirtyFlags = 0;
        }
        // Runs title's pending bindings in this pass.
        executeBindingsOn(this.title);
    }

    @NonNull
    public static RedPacketInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RedPacketInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the view is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.activity_red_packet_info, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RedPacketInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RedPacketInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then bind() checks the tag.
        return bind(inflater.inflate(R.layout.activity_red_packet_info, null, false), bindingComponent);
    }

    @NonNull
    public static RedPacketInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RedPacketInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null tag fails here and falls through to the throw.
        if ("layout/activity_red_packet_info_0".equals(view.getTag())) {
            return new RedPacketInfoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Root slot 0 holds the include, and slot 1 gets its binding.
        INCLUDES.setIncludes(0, new String[]{"activity_title"}, new int[]{1}, new int[]{R.layout.activity_title});
    }
}
