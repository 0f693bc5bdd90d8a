/*
 * Binds the activity_splash layout, a root RelativeLayout with a launcher image and a skip text,
 * to typed fields. The layout has no includes and no observed fields, so the constructor only maps
 * three slots and stores them. dirtyFlags is the only state: invalidateAll sets it to 1 and
 * executeBindings clears it, with nothing to push to the views in between. The static inflate and
 * bind methods create instances, and bind refuses any root whose layout tag does not match.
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

public class ActivitySplashBinding extends ViewDataBinding {
    /**
     * No layouts are included, so mapBindings is given a null include table.
     */
    private static final IncludedLayouts INCLUDES = null;
    /**
     * Puts launcher_image in slot 1 and skip_text in slot 2; slot 0 is the root.
     */
    private static final SparseIntArray VIEW_ID_MAP;
    public final ImageView launcherImage;
    public final TextView skipText;
    /**
     * 1 means a rebind is pending and 0 means none; nothing else sets other bits.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivitySplashBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable local fields, which is why onFieldChange below reports no change.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Three slots: the root plus the two views listed in VIEW_ID_MAP.
        Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_MAP);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout tag once mapBindings has finished using it.
        this.rootLayout.setTag(null);
        this.launcherImage = (ImageView) bindings[1];
        this.skipText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no fields to track, the single value 1 is enough to mark the binding stale
            // before requestRebind schedules a pass.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flags alone decide the result, as no included binding exists to consult.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so every notification is ignored and causes no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flags are reset; this layout has no expressions to apply to its views.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_splash, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then validates the root through bind.
        return bind(inflater.inflate(R.layout.activity_splash, null, false), bindingComponent);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged layout/activity_splash_0 is accepted; any other tag, or none, raises
        // a RuntimeException naming it.
        if ("layout/activity_splash_0".equals(view.getTag())) {
            return new ActivitySplashBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.launcher_image, 1);
        VIEW_ID_MAP.put(R.id.skip_text, 2);
    }
}
