/*
 * Menu entry for rating. A logged-in user gets an analytics event and CommonUtils.openRatingPage,
 * and anyone else gets a toast whose text depends on config.showCoupon.
 */
package com.calvomex.bargin.bean;

import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class MarkMenu extends AbsMenu {
    public MarkMenu() {
        super("给个评分", R.mipmap.icon_mark, 43);
    }

    @Override
    public void executeClick(android.app.Activity activity) {
        if (App.getInstance().user == null) {
            // config may still be null here; that case falls through to the second message.
            if(App.getInstance().config!=null&&App.getInstance().config.showCoupon){
                ToastUtils.show("五星好评截图给客服，将获得一次红包领取机会");
            }else{
                ToastUtils.show("登录后评论才能领取幸运币哦");
            }
        } else {
            MobclickAgent.onEvent(App.getInstance(), "new_mark_page");
            CommonUtils.openRatingPage();
        }
    }
}
