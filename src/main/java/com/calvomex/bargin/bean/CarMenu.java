/*
 * Menu entry that opens the shopping-cart page through the Alibaba Baichuan trade SDK. A click
 * records an analytics event, builds the cart page with taoke and display parameters, and shows it
 * from the given activity. The SDK's callback only reports success or failure through a toast.
 */
package com.calvomex.bargin.bean;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class CarMenu extends AbsMenu {
    public CarMenu() {
        super("购物车", R.mipmap.icon_car, 50);
    }

    @Override
    public void executeClick(android.app.Activity activity) {
        // Recorded before the page is shown, so the event counts taps even when the SDK later
        // reports failure.
        MobclickAgent.onEvent(App.getInstance(), "new_car_page");
        AlibcMyCartsPage cartsPage = new AlibcMyCartsPage();
        AlibcTaokeParams taokeParams = new AlibcTaokeParams();
        taokeParams.setPid("YOUR_TAOKE_PID");
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto,false );

        // The callback only shows a toast; the trade result is not stored or passed on.
        AlibcTrade.show(activity, cartsPage, showParams, taokeParams, null,new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                ToastUtils.show("支付成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show("支付失败");
            }
        });
    }
}
