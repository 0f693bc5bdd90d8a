/*
 * Menu entry that opens a share panel for inviting friends. A click first checks the app's user,
 * since the shared image comes from user.shareImage; with no user it only shows a login toast.
 * Otherwise it builds a UMImage and opens a ShareAction limited to four platforms, and a listener
 * reports each stage as a toast.
 */
package com.calvomex.bargin.bean;

import android.app.Activity;

import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareMenu extends AbsMenu {

    public ShareMenu() {
        super("邀请好友",R.mipmap.icon_share, 45);
    }

    @Override
    public void executeClick(final Activity activity) {
        share(activity);
    }

    private void share(final Activity activity) {
        User user = App.getInstance().user;
        if (user == null) {
            ToastUtils.show("请登录后再邀请好友哦~~");
        } else {
            // The image is built with the application context rather than the activity, from the
            // current user's shareImage.
            UMImage image = new UMImage(App.getInstance(), user.shareImage);
            // setDisplayList limits the panel to WeChat, WeChat Moments, QQ and Qzone, and open()
            // then shows it. The callbacks only show toasts for start, success, error and cancel;
            // none of them retries or changes any state.
            new ShareAction(activity).withMedia(image)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            ToastUtils.show("分享开始");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.show("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtils.show("分享出错");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtils.show("分享取消");
                        }
                    })
                    .open();
        }
    }
}
