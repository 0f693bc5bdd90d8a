/*
 * Lays a centered ProgressBar and a centered TextView over one frame and swaps between them.
 * showLoading shows the spinner, showRetry and showEmpty show the current retry or empty text, and
 * dismiss hides the whole layout. The loading flag, set only by these calls, decides whether a tap
 * on the layout reaches the listener.
 */
package com.calvomex.bargin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen while its data loads, offers a retry after a failure and shows a tip when there
 * is nothing to list. A tap in the retry or empty state calls the listener of setOnCliclListener;
 * a tap while loading does nothing.
 */
public class LoadingLayout extends FrameLayout {
    private ProgressBar progressBar;
    private TextView textView;
    private String retryText = "加载失败，点击重试";
    private String emptyTip = "暂无数据";
    /**
     * Starts true to match the spinner shown at construction, so taps are ignored until showRetry
     * or showEmpty is first called.
     */
    private boolean loading = true;
    private View.OnClickListener listener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The layout installs its own click listener to gate taps, so callers must use
        // setOnCliclListener; calling setOnClickListener on the layout would replace this one and
        // drop the loading check.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setOnCliclListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The new text is read only by the next showEmpty, so text already on screen stays as it was.
     */
    public void setEmptyTip(String tip) {
        emptyTip = tip;
    }

    /**
     * Like setEmptyTip, this takes effect only at the next showRetry.
     */
    public void setRetryText(String text) {
        retryText = text;
    }

    public void showLoading() {
        loading = true;
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
        // Needed because dismiss hides the whole layout, not just its children.
        setVisibility(VISIBLE);
    }

    public void showRetry() {
        showText(retryText);
    }

    public void showEmpty() {
        showText(emptyTip);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    private void showText(String text) {
        loading = false;
        progressBar.setVisibility(GONE);
        textView.setText(text);
        textView.setVisibility(VISIBLE);
        // Makes the layout visible again even after dismiss, so one instance serves every state.
        setVisibility(VISIBLE);
    }
}
