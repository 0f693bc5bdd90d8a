/*
 * Shows the launcher image with a skip countdown, then opens MainActivity and finishes.
 * startCountdown displays the stored image and posts the first tick, and countdownHandler then
 * posts the next tick once a second until the count reaches 0. The same handler runs the SDK setup
 * 800 ms after start, which is before the first tick at one second.
 */
package com.calvomex.bargin.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calvomex.bargin.R;
import com.calvomex.bargin.databinding.ActivitySplashBinding;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.PreferenceUtils;
import com.tencent.bugly.Bugly;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class SplashActivity extends BaseFragmentActivity {

    private ActivitySplashBinding binding;
    private int elapsedSeconds = 0;
    /**
     * Each message's what is the number of seconds shown, and elapsedSeconds counts the messages
     * handled. Starting from 0, messages carry 3, 2, 1 and 0, one second apart. The one carrying 0
     * opens the main screen about four seconds after start.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            elapsedSeconds++;
            binding.skipText.setText(msg.what + "秒跳过");
            if (msg.what == 0) {
                jumpToMain();
            } else {
                countdownHandler.sendEmptyMessageDelayed(3 - elapsedSeconds, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        startCountdown();
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSdks();
            }
        }, 800);
    }
    private void startCountdown(){
        // The launcher image address is read from preferences under "launcher" and shown through
        // ImageLoader.
        String launcher = (String) PreferenceUtils.get("launcher");
        ImageLoader.display(launcher,binding.launcherImage);
        // elapsedSeconds is still 0 here, so the first message carries 3 and arrives after one
        // second.
        countdownHandler.sendEmptyMessageDelayed(3 - elapsedSeconds, 1000);
    }

    private void initSdks() {
        UMConfigure.init(this, 1, "");
        // The red packet flag is copied from preferences into the app instance, and is false when
        // it was never stored.
        App.getInstance().isReadRedPacketInfo = PreferenceUtils.getBoolean("red_packet_info", false);
        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        initX5Engine();
        App.getInstance().initMainOther(null);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void initX5Engine(){
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean x5Ready) {}
            @Override
            public void onCoreInitFinished() {}
        };
        QbSdk.initX5Environment(App.getInstance().getApplicationContext(), cb);
    }

    private void jumpAfterDelay(int delay) {
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    jumpToMain();
                }catch (Exception e){
                    jumpToMain();
                }
            }
        }, delay);
    }

    private void fadeOutSplash() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.launcherImage, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animator);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                jumpToMain();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * The intent carries FLAG_ACTIVITY_NEW_TASK, and finish removes the splash so that back does
     * not return to it.
     */
    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and runnable on the handler. If the screen
        // closes early, neither the countdown ticks nor the delayed SDK setup run afterwards.
        countdownHandler.removeCallbacksAndMessages(null);
        CommonUtils.clearStaticField(QbSdk.class,"z");
    }

}
