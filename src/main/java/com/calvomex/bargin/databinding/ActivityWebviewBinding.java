/*
 * Binds the activity_webview layout to typed fields: a container for web content, a tip image, a
 * loading view and the included title bar. mapBindings fills five slots once in the constructor,
 * guided by INCLUDES and VIEW_ID_MAP, and the constructor casts each slot to its field. Rebind
 * state lives in dirtyFlags under the instance lock, and invalidateAll, hasPendingBindings and
 * executeBindings extend each step to titleBar. The inflate overloads and bind create instances,
 * and bind insists on the expected layout tag at the root.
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

import com.calvomex.bargin.R;
import com.calvomex.bargin.widget.LoadingLayout;

public class ActivityWebviewBinding extends ViewDataBinding {
    /**
     * One include-table entry per slot, five in all.
     */
    private static final IncludedLayouts INCLUDES = new IncludedLayouts(5);
    /**
     * Places web_view_container at slot 2, tip at 3 and loading_view at 4, matching the casts in
     * the constructor.
     */
    private static final SparseIntArray VIEW_ID_MAP;
    public final LoadingLayout loadingView;
    public final ImageView tip;
    @Nullable
    public final TitleBinding titleBar;
    /**
     * Typed as a RelativeLayout because that is the view type in slot 2.
     */
    public final RelativeLayout webViewContainer;
    /**
     * 2 marks everything stale and 1 marks a reported field change; 0 means up to date.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityWebviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Declares one observable local field, the localFieldId 0 handled in onFieldChange; -1
        // marks every bit dirty until invalidateAll resets it.
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1L;
        // Five slots: the root, the included TitleBinding, then the three mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_ID_MAP);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingView = (LoadingLayout) bindings[4];
        this.tip = (ImageView) bindings[3];
        this.titleBar = (TitleBinding) bindings[1];
        // Registers titleBar as a child so its rebinds are driven by this binding.
        setContainedBinding(this.titleBar);
        this.webViewContainer = (RelativeLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The plain assignment replaces a pending 1 with 2, which still forces a full pass;
            // titleBar is invalidated alongside.
            this.dirtyFlags = 2L;
        }
        this.titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True if this binding is dirty; otherwise titleBar's pending state is returned.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return this.titleBar.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 with field id 0 matters; for example, fieldId 7 is rejected, while a
        // match makes flags of 2 into 3.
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
            // Zeroed before titleBar runs, so a change during that pass survives for the next one.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.titleBar);
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Does the inflation; the three-argument overload supplies the default component.
        return DataBindingUtil.inflate(inflater, R.layout.activity_webview, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached and passes the root to bind for validation.
        return bind(inflater.inflate(R.layout.activity_webview, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityWebviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWebviewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Anything but layout/activity_webview_0 on the root, including a missing tag, throws.
        if ("layout/activity_webview_0".equals(view.getTag())) {
            return new ActivityWebviewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // The view tagged activity_title under root slot 0 becomes slot 1, bound as the
        // activity_title layout.
        INCLUDES.setIncludes(0, new String[]{"activity_title"}, new int[]{1}, new int[]{R.layout.activity_title});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.web_view_container, 2);
        VIEW_ID_MAP.put(R.id.tip, 3);
        VIEW_ID_MAP.put(R.id.loading_view, 4);
    }
}
