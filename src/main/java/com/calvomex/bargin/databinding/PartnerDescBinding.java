/*
 * Exposes the views of the activity_partner_desc layout as public final fields, found in one pass
 * over the inflated tree. mapBindings fills 17 slots: slot 0 is the RelativeLayout root, slot 1 is
 * the binding of the included activity_title layout, and slots 2 to 16 are the views VIEW_ID_MAP
 * lists by resource ID. The layout binds no variables, so dirtyFlags only tracks a full
 * invalidation and changes reported by title. Each rebind clears the flags and runs the title
 * binding. Instances come from the static inflate and bind methods, and bind checks the root tag
 * first.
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

public class PartnerDescBinding extends ViewDataBinding {
    /**
     * 17 slots, one for each index of the bindings array the constructor reads (0 to 16).
     */
    private static final IncludedLayouts INCLUDES = new IncludedLayouts(17);
    private static final SparseIntArray VIEW_ID_MAP;
    public final RelativeLayout contact;
    public final TextView contactDesc;
    public final TextView contactDesc1;
    public final TextView copy;
    public final RelativeLayout descLayout;
    public final ImageView iconWechat;
    public final ImageView imageHeader;
    public final ImageView imageOne;
    @Nullable
    public final TitleBinding title;
    public final ImageView share;
    public final TextView textViewDes3;
    public final TextView textViewDesc;
    public final TextView textViewDesc1;
    public final TextView textViewDesc2;
    public final TextView textViewDesc4;
    public final TextView wechat;
    /**
     * Value 2 means a full rebind is pending, and value 1 is ORed in when title reports field 0. A
     * value of 0 means nothing is pending in this binding.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public PartnerDescBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One local observer slot, id 0, which onFieldChange maps to title.
        super(bindingComponent, root, 1);
        // With every bit set, hasPendingBindings() reports true until invalidateAll() below replaces
        // the value with 2.
        this.dirtyFlags = -1L;
        // Any slot cast below to the wrong widget type for its ID raises ClassCastException here,
        // at construction.
        Object[] bindings = mapBindings(bindingComponent, root, 17, INCLUDES, VIEW_ID_MAP);
        this.contact = (RelativeLayout) bindings[10];
        this.contactDesc = (TextView) bindings[11];
        this.contactDesc1 = (TextView) bindings[12];
        this.copy = (TextView) bindings[15];
        this.descLayout = (RelativeLayout) bindings[3];
        this.iconWechat = (ImageView) bindings[13];
        this.imageHeader = (ImageView) bindings[2];
        this.imageOne = (ImageView) bindings[4];
        this.title = (TitleBinding) bindings[1];
        // Once this binding is set as title's container, title sends its rebind requests through
        // this binding.
        setContainedBinding(this.title);
        // Slot 0 is the root. Dropping its string tag means bind() will reject this same view if
        // it is called again.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.share = (ImageView) bindings[16];
        this.textViewDes3 = (TextView) bindings[8];
        this.textViewDesc = (TextView) bindings[5];
        this.textViewDesc1 = (TextView) bindings[6];
        this.textViewDesc2 = (TextView) bindings[7];
        this.textViewDesc4 = (TextView) bindings[9];
        this.wechat = (TextView) bindings[14];
        setRootTag(root);
        // Placed after every field is set, because it reaches into title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Example: after a title change the flags are 1; this assignment makes them 2, not 3.
            this.dirtyFlags = 2L;
        }
        this.title.invalidateAll();
        // Queues executeBindings() rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Reached only when dirtyFlags is 0, so pending work in the include still counts.
        return this.title.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ignores the value and returns true whatever variableId is passed.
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
        // A title change with any other fieldId leaves the flags alone and returns false, so no
        // rebind is requested for it.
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
            // Reading and zeroing happen under one lock, so a bit set during the title rebind
            // survives for the next pass.
            long flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.title);
    }

    @NonNull
    public static PartnerDescBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartnerDescBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root; the binding is returned
        // either way.
        return DataBindingUtil.inflate(inflater, R.layout.activity_partner_desc, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartnerDescBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartnerDescBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is passed, so the root element's layout_ attributes are not applied. bind()
        // then checks the tag.
        return bind(inflater.inflate(R.layout.activity_partner_desc, null, false), bindingComponent);
    }

    @NonNull
    public static PartnerDescBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PartnerDescBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Calling equals on the literal means a null tag simply fails the test and reaches the
        // exception.
        if ("layout/activity_partner_desc_0".equals(view.getTag())) {
            return new PartnerDescBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // The include in root slot 0 is bound into slot 1, inflated from R.layout.activity_title.
        INCLUDES.setIncludes(0, new String[]{"activity_title"}, new int[]{1}, new int[]{R.layout.activity_title});
        // The slot numbers here must match the bindings[] indexes the constructor reads.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.image_header, 2);
        VIEW_ID_MAP.put(R.id.desc_layout, 3);
        VIEW_ID_MAP.put(R.id.image_one, 4);
        VIEW_ID_MAP.put(R.id.textViewDesc, 5);
        VIEW_ID_MAP.put(R.id.textViewDesc1, 6);
        VIEW_ID_MAP.put(R.id.textViewDesc2, 7);
        VIEW_ID_MAP.put(R.id.textViewDes3, 8);
        VIEW_ID_MAP.put(R.id.textViewDesc4, 9);
        VIEW_ID_MAP.put(R.id.contact, 10);
        VIEW_ID_MAP.put(R.id.contact_desc, 11);
        VIEW_ID_MAP.put(R.id.contact_desc1, 12);
        VIEW_ID_MAP.put(R.id.icon_wechat, 13);
        VIEW_ID_MAP.put(R.id.wechat, 14);
        VIEW_ID_MAP.put(R.id.copy, 15);
        VIEW_ID_MAP.put(R.id.share, 16);
    }
}
