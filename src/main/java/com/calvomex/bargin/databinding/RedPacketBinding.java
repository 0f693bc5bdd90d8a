/*
 * Gives typed access to the views of the activity_red_packet layout: an amount row, several
 * TextViews, a LoadingLayout and an included title bar. A single mapBindings call fills eleven
 * slots, with the root at 0, the title binding at 1 and the views with IDs at 2 to 10. The
 * constructor then casts each slot into its public field. The layout has no bound variables, so
 * dirtyFlags only records invalidation (2) and title changes (1), and executeBindings() clears it
 * and runs title's bindings. Callers create instances through the static inflate and bind methods,
 * and bind refuses views that lack this layout's tag.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.widget.LoadingLayout;

public class RedPacketBinding extends ViewDataBinding {
    /**
     * Eleven slots, 0 to 10.
     */
    private static final IncludedLayouts INCLUDES = new IncludedLayouts(11);
    /**
     * Gives slots 2 to 10 by view resource ID.
     */
    private static final SparseIntArray VIEW_ID_MAP;
    public final TextView amount;
    public final LinearLayout amountLayout;
    public final TextView company;
    public final LoadingLayout loadingLayout;
    public final TextView moneyUnit;
    public final TextView open;
    public final TextView openAlipay;
    public final TextView share;
    public final TextView tips;
    @Nullable
    public final TitleBinding title;
    /**
     * Written under synchronized(this) after construction; 0 means nothing is pending in this
     * binding.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public RedPacketBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observer slot, id 0, which is routed to onChangeTitle().
        super(bindingComponent, root, 1);
        // Starts with every bit set. invalidateAll() at the end of the constructor narrows this to
        // 2.
        this.dirtyFlags = -1L;
        // A view whose type differs from the cast for its slot fails here with ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 11, INCLUDES, VIEW_ID_MAP);
        this.amount = (TextView) bindings[3];
        this.amountLayout = (LinearLayout) bindings[2];
        this.company = (TextView) bindings[5];
        this.loadingLayout = (LoadingLayout) bindings[9];
        // Slot 0 is the root. Its layout tag is cleared, so bind() cannot match this view again.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.moneyUnit = (TextView) bindings[4];
        this.open = (TextView) bindings[6];
        this.openAlipay = (TextView) bindings[8];
        this.share = (TextView) bindings[7];
        this.tips = (TextView) bindings[10];
        this.title = (TitleBinding) bindings[1];
        // From here on, title's rebind requests go through this binding.
        setContainedBinding(this.title);
        setRootTag(root);
        // Runs last, since it uses title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so a pending 1 becomes 2.
            this.dirtyFlags = 2L;
        }
        // title is used here and in hasPendingBindings() without a null check, so the include must
        // be present.
        this.title.invalidateAll();
        // Posts executeBindings() for later rather than binding now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Only consulted once this binding's own flags are 0.
        return this.title.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are bound: the value is dropped and true is returned for any id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only id 0 exists; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((TitleBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTitle(TitleBinding titleBinding, int fieldId) {
        // Example: flags 0 with fieldId 0 become 1, and the true return asks for a rebind. With
        // fieldId 3 the method returns false and the flags stay 0.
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
            // Zeroed under the lock so a bit set while title rebinds is not lost.
            long flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Title's pending work runs inside this pass.
        executeBindingsOn(this.title);
    }

    @NonNull
    public static RedPacketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RedPacketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.activity_red_packet, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RedPacketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RedPacketBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then hands the view to the tag check in bind().
        return bind(inflater.inflate(R.layout.activity_red_packet, null, false), bindingComponent);
    }

    @NonNull
    public static RedPacketBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RedPacketBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null tag fails equals and reaches the throw.
        if ("layout/activity_red_packet_0".equals(view.getTag())) {
            return new RedPacketBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Root slot 0 holds the activity_title include, whose binding goes into slot 1.
        INCLUDES.setIncludes(0, new String[]{"activity_title"}, new int[]{1}, new int[]{R.layout.activity_title});
        // These slot numbers must stay in step with the constructor's bindings[] indexes.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.amount_layout, 2);
        VIEW_ID_MAP.put(R.id.amount, 3);
        VIEW_ID_MAP.put(R.id.money_unit, 4);
        VIEW_ID_MAP.put(R.id.company, 5);
        VIEW_ID_MAP.put(R.id.open, 6);
        VIEW_ID_MAP.put(R.id.share, 7);
        VIEW_ID_MAP.put(R.id.open_alipay, 8);
        VIEW_ID_MAP.put(R.id.loadingLayout, 9);
        VIEW_ID_MAP.put(R.id.tips, 10);
    }
}
