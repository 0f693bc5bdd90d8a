/*
 * Shows the red packet instructions. As soon as the screen is created, it records that they were
 * read, both in preferences under "red_packet_info" and in App's isReadRedPacketInfo flag.
 * RedPacketActivity checks that flag before opening this screen again.
 */
package com.calvomex.bargin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.utils.PreferenceUtils;

public class RedPacketInfo extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_info);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketInfo.this.finish();
            }
        });
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        PreferenceUtils.put("red_packet_info", true);
        App.getInstance().isReadRedPacketInfo = true;
        ((TextView)findViewById(R.id.app_title)).setText("红包领取须知");
    }
}
