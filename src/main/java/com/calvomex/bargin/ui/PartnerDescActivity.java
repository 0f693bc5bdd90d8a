/*
 * Describes the partner program and offers two actions: copying a fixed customer service id to the
 * clipboard, with a reminder of the note to add when contacting service on WeChat, and opening the
 * share menu. The back button closes the screen.
 */
package com.calvomex.bargin.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.ShareMenu;
import com.calvomex.bargin.databinding.PartnerDescBinding;
import com.calvomex.bargin.utils.ToastUtils;

public class PartnerDescActivity extends BaseFragmentActivity {

    private PartnerDescBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_partner_desc);
        initViews();
    }

    private void initViews() {
        binding.title.appTitle.setText("合伙人");
        binding.title.back.setVisibility(View.VISIBLE);
        binding.title.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is empty; only the text is used when pasting. Two toasts follow,
                // a short confirmation and then the longer reminder.
                ClipData clip = ClipData.newPlainText("", "example_service_id");
                clipboard.setPrimaryClip(clip);
                ToastUtils.showShort("复制成功");
                ToastUtils.showLong("添加客服微信时请填写备注「申请合伙人」");
            }
        });

        binding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ShareMenu is built on each tap and is given this activity to show itself
                // from.
                new ShareMenu().executeClick(PartnerDescActivity.this);
            }
        });
    }
}
