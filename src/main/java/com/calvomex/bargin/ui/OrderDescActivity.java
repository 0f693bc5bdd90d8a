/*
 * Shows a fixed, step-by-step explanation of how order red packets are earned and claimed, with a
 * back button that closes the screen and Umeng analytics session reporting on resume and pause.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.databinding.OrderDescBinding;
import com.umeng.analytics.MobclickAgent;

public class OrderDescActivity extends BaseFragmentActivity {

    /**
     * Holds the generated views; set once in onCreate and read right after to fill the text and
     * title bar.
     */
    private OrderDescBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_aboutus);
        // The leading spaces indent the first paragraph and each numbered step, since the text is
        // set as plain text with embedded newlines and no other formatting.
        binding.contentText.setText("    为了回馈大家对我们的支持，公司决定对下单用户发送红包，每个订单对应一个订单红包（95%的订单有红包），具体红包金额大小跟订单支付金额相关，在确认收货后7天如果没有发生退货，则可以领取该订单对应的红包，具体步骤如下：\n" +
                "  1：用户在成功购买后，需要在「我的」页面，打开「淘宝订单」，然后将自动同步订单信息；\n" +
                "  2：用户下单后5分钟内，系统将确认订单的有效性，计算可领取红包的金额；\n" +
                "  3：我「订单红包」页面可以查看到可领取的红包列表，用户只需在确认收货后7天无退货发生，则可以领取红包。比如9月1号确认收货，如果您没有退货，则9月8号可以领取该红包；\n" +
                "  4：默认锁定订单红包领取权限，用户联系客服QQ开通即可\n" +
                "  5：对于采用非正常方式退货骗取红包，平台将冻结其账户，并保留依法追究刑事责任的权利。");
        binding.titleBar.back.setVisibility(View.VISIBLE);
        binding.titleBar.appTitle.setText("订单红包须知");
        binding.titleBar.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so analytics records how long this screen is
        // visible; both calls must stay in these matching lifecycle methods.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
