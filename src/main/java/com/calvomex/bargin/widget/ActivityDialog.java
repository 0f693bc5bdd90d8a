/*
 * Builds the whole dialog in its constructor from a bean.Activity. That name clashes with
 * android.app.Activity, so the host screen is written with its full name. The host is kept for the
 * button, which starts WebViewActivity from it and then closes the dialog.
 */
package com.calvomex.bargin.widget;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Activity;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.ui.WebViewActivity;

/**
 * Shows the configured activity: its title, image and description, and a button that opens its
 * url in WebViewActivity.
 */
public class ActivityDialog extends Dialog {

    public ActivityDialog(final android.app.Activity context, final Activity activity) {
        super(context);
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_activity);
        ((TextView) findViewById(R.id.title)).setText(activity.title);
        ((TextView) findViewById(R.id.desc)).setText(activity.desc);
        ImageLoader.display(activity.img, (ImageView) findViewById(R.id.image));
        Button button = (Button) findViewById(R.id.button);
        button.setText(activity.buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host Activity is used as the context, so no new-task flag is needed. The
                // page title reuses the dialog's title.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", activity.url);
                intent.putExtra("title", activity.title);
                context.startActivity(intent);
                // The dialog closes only after the web page has been started; the new screen is
                // owned by the host, not by the dialog.
                dismiss();
            }
        });
    }
}
