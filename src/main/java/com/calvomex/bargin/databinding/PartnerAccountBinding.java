/*
 * Binds the inflated activity_partner_account layout to an object whose public final fields hold
 * its views, so callers reach them without findViewById. The constructor has mapBindings walk the
 * view tree once and fill an array: slot 0 is the root, slot 1 is the binding of the included
 * activity_title layout, and slots 2 to 22 are the views VIEW_ID_MAP lists by resource ID. Each
 * slot is then cast into its field. No data variables are bound, so dirtyFlags records only a full
 * invalidation or a change reported by title, and executeBindings() clears it and runs the nested
 * title binding. The static inflate and bind methods are the entry points, and bind rejects any
 * view whose tag does not match this layout.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvomex.bargin.R;

public class PartnerAccountBinding extends ViewDataBinding {
    /**
     * Sized to the 23 slots read below (0 to 22). The static block records that the root, slot 0,
     * holds the activity_title include whose binding goes into slot 1.
     */
    private static final IncludedLayouts INCLUDES = new IncludedLayouts(23);
    /**
     * Maps view resource IDs to slots 2 to 22 of the bindings array; the constructor reads each
     * view field from the slot its ID maps to.
     */
    private static final SparseIntArray VIEW_ID_MAP;
    public final RelativeLayout apprentice;
    public final ImageView iconArrow;
    public final ImageView iconArrowPartner;
    public final TextView monthExpIncome;
    public final TextView monthExpIncomeText;
    public final TextView monthIncome;
    public final TextView monthIncomeText;
    public final TextView orderCount;
    public final RelativeLayout orderCountLayout;
    public final TextView orderCountText;
    public final RelativeLayout partnerOrders;
    public final TextView remainMoney;
    public final TextView teamCount;
    public final RelativeLayout teamCountLayout;
    public final TextView teamOrderCount;
    public final TextView teamTotalIncome;
    public final TextView tips;
    /**
     * Filled from slot 1 with the binding of the included activity_title layout, not with a plain
     * view.
     */
    @Nullable
    public final TitleBinding title;
    public final TextView todayIncome;
    public final TextView todayIncomeText;
    public final TextView totalIncome;
    public final RelativeLayout withDraw;
    /**
     * Bit 1 (value 2) means a full rebind was asked for and bit 0 (value 1) means title reported a
     * change. After construction, every read and write happens under synchronized(this).
     */
    private long dirtyFlags;
    @NonNull
    private final LinearLayout rootLayout;

    public PartnerAccountBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves a single local field slot, id 0, which onFieldChange routes to
        // onChangeTitle.
        super(bindingComponent, root, 1);
        // -1 sets every bit, so hasPendingBindings() reports pending work until invalidateAll() at
        // the end of the constructor overwrites it with 2.
        this.dirtyFlags = -1L;
        // The count 23 covers slots 0 to 22. Every cast below must match the widget type the
        // layout puts at that ID, or a ClassCastException is thrown here.
        Object[] bindings = mapBindings(bindingComponent, root, 23, INCLUDES, VIEW_ID_MAP);
        this.apprentice = (RelativeLayout) bindings[19];
        this.iconArrow = (ImageView) bindings[20];
        this.iconArrowPartner = (ImageView) bindings[22];
        // Slot 0 is the root view passed in. Clearing its tag removes the layout marker that
        // bind() checks, so a later bind() on this same view throws.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.monthExpIncome = (TextView) bindings[9];
        this.monthExpIncomeText = (TextView) bindings[7];
        this.monthIncome = (TextView) bindings[8];
        this.monthIncomeText = (TextView) bindings[6];
        this.orderCount = (TextView) bindings[13];
        this.orderCountLayout = (RelativeLayout) bindings[17];
        this.orderCountText = (TextView) bindings[11];
        this.partnerOrders = (RelativeLayout) bindings[21];
        this.remainMoney = (TextView) bindings[4];
        this.teamCount = (TextView) bindings[16];
        this.teamCountLayout = (RelativeLayout) bindings[15];
        this.teamOrderCount = (TextView) bindings[18];
        this.teamTotalIncome = (TextView) bindings[14];
        this.tips = (TextView) bindings[5];
        this.title = (TitleBinding) bindings[1];
        // Registers this binding as title's container, so rebind requests from title are passed up
        // to this binding.
        setContainedBinding(this.title);
        this.todayIncome = (TextView) bindings[12];
        this.todayIncomeText = (TextView) bindings[10];
        this.totalIncome = (TextView) bindings[2];
        this.withDraw = (RelativeLayout) bindings[3];
        // Stores this binding on the root view so DataBindingUtil can find it for that view later.
        setRootTag(root);
        // Must come after title is assigned, because invalidateAll() calls title.invalidateAll().
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 replaces any bit 0 left by onChangeTitle; the rebind requested next runs
            // the same work either way.
            this.dirtyFlags = 2L;
        }
        // title is dereferenced here and in hasPendingBindings() with no null check, so the layout
        // must keep the activity_title include.
        this.title.invalidateAll();
        // Schedules executeBindings() instead of running it now, so several invalidations before
        // the next frame lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Only reached when this binding's own flags are 0; the answer then depends on the
        // included title alone.
        return this.title.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The value is ignored and true is returned for any variableId.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the only slot reserved in the constructor; any other id is reported as
        // not handled.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((TitleBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTitle(TitleBinding titleBinding, int fieldId) {
        // Only field 0 marks bit 0. Right after invalidateAll() this takes the flags from 2 to 3.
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
            // Flags are read and zeroed in one locked step. A change that arrives while title
            // rebinds therefore sets a fresh bit and requests another pass instead of being wiped.
            long flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the nested title binding's pending work in this same pass.
        executeBindingsOn(this.title);
    }

    @NonNull
    public static PartnerAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartnerAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // root supplies the parent for layout params, and attachToRoot decides whether the
        // inflated view is also added to it.
        return DataBindingUtil.inflate(inflater, R.layout.activity_partner_account, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartnerAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartnerAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root element's layout_ attributes have nothing to
        // apply to. bind() then checks the view's tag.
        return bind(inflater.inflate(R.layout.activity_partner_account, null, false), bindingComponent);
    }

    @NonNull
    public static PartnerAccountBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartnerAccountBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Calling equals() on the constant also covers a view with no tag: null fails the check
        // and falls through to the exception.
        if ("layout/activity_partner_account_0".equals(view.getTag())) {
            return new PartnerAccountBinding(bindingComponent, view);
        }
        // Thrown for any other tag, including a root this class has already bound, since the
        // constructor cleared that tag.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Root slot 0 contains one include, activity_title. Its binding is stored in slot 1 and
        // inflated from R.layout.activity_title.
        INCLUDES.setIncludes(0, new String[]{"activity_title"}, new int[]{1}, new int[]{R.layout.activity_title});
        // Slots 2 to 22 line up with the bindings[] indexes the constructor reads. Renumbering one
        // here means changing the matching index there.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.totalIncome, 2);
        VIEW_ID_MAP.put(R.id.withDraw, 3);
        VIEW_ID_MAP.put(R.id.remainMoney, 4);
        VIEW_ID_MAP.put(R.id.tips, 5);
        VIEW_ID_MAP.put(R.id.monthIncomeText, 6);
        VIEW_ID_MAP.put(R.id.monthExpIncomeText, 7);
        VIEW_ID_MAP.put(R.id.monthIncome, 8);
        VIEW_ID_MAP.put(R.id.monthExpIncome, 9);
        VIEW_ID_MAP.put(R.id.todayIncomeText, 10);
        VIEW_ID_MAP.put(R.id.orderCountText, 11);
        VIEW_ID_MAP.put(R.id.todayIncome, 12);
        VIEW_ID_MAP.put(R.id.orderCount, 13);
        VIEW_ID_MAP.put(R.id.teamTotalIncome, 14);
        VIEW_ID_MAP.put(R.id.team_count_layout, 15);
        VIEW_ID_MAP.put(R.id.teamCount, 16);
        VIEW_ID_MAP.put(R.id.order_count_layout, 17);
        VIEW_ID_MAP.put(R.id.teamOrderCount, 18);
        VIEW_ID_MAP.put(R.id.apprentice, 19);
        VIEW_ID_MAP.put(R.id.icon_arrow, 20);
        VIEW_ID_MAP.put(R.id.partnerOrders, 21);
        VIEW_ID_MAP.put(R.id.icon_arrow_partner, 22);
    }
}
