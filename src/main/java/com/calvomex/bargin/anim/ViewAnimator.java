/*
 * Reveals the leaf views of a container one after another with a staggered entrance animation.
 * Builder collects the settings, and build() runs the constructor, which does all the work at
 * once. It hides every visible leaf view and records it in children, reorders that list by
 * Direction, then starts one AnimatorSet per view. Each set pairs a fade-in, whose start listener
 * makes the view visible again, with either an inflated animator resource or a plain alpha fade.
 * The class has no other public methods, so each run needs a fresh build().
 */
package com.calvomex.bargin.anim;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewAnimator {

    /**
     * Milliseconds added per position in children; it comes from Builder.offset.
     */
    private final int stagger;
    private final int duration;
    private final int initialDelay;
    private final Direction direction;
    private final Context context;
    /**
     * Animator resource inflated for every view; 0 selects the built-in alpha fade instead.
     */
    private final int animId;
    /**
     * Leaf views hidden by hideViews, in the order they will be revealed once orderViews has run.
     */
    private List<View> children = new ArrayList<View>();

    private ViewAnimator(Builder builder) {
        this.stagger = builder.offset;
        this.duration = builder.duration;
        this.initialDelay = builder.delay;
        this.direction = builder.direction;
        this.context = builder.context;
        this.animId = builder.animId;
        ViewGroup container = builder.container;
        // Order matters: children stays empty until hideViews fills it, and views must be hidden
        // before their sets start so that the fade-in listener is what shows them.
        hideViews(container); // 初始化时先隐藏对应的View，等待显示
        // orderViews rearranges the list in place, so its return value is not needed here.
        orderViews(children); //对显示出来的对象进行排序
        startAnimations();  //执行显示动画
    }

    public static Builder builder(ViewGroup container) {
        return new Builder(container);
    }

    //递归地隐藏所有可见的孩子组件，并记录下来
    private void hideViews(ViewGroup viewGroup) {
        // Walks depth-first in child index order, so views land in children in the order they sit
        // in the layout.
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = viewGroup.getChildAt(i);
            // Nested ViewGroups are descended into but never hidden or recorded themselves. Leaf
            // views that are already INVISIBLE or GONE are skipped and stay out of the animation.
            if (v instanceof ViewGroup) {
                hideViews((ViewGroup) v);
            } else if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.INVISIBLE);
                children.add(v);
            }
        }
    }

    //按方向对组件排序（反转或打乱）
    private List<View> orderViews(List<View> children) {
        // Works in place on the shared list. BACKWARD reverses it, RANDOM shuffles it with the
        // default random source, and FORWARD keeps the layout order from hideViews.
        switch (direction) {
            case BACKWARD:
                Collections.reverse(children);
                break;
            case RANDOM:
                Collections.shuffle(children);
                break;
            default:
        }
        return children;
    }

    //开始动画
    private void startAnimations() {
        // Every view gets its own AnimatorSet and all sets are started in this loop; only their
        // start delays spread them out in time.
        final int count = children.size();
        for (int i = 0; i < count; i++) {
            View view = children.get(i);
            // The set below carries the stagger, so the fade-in starts with its set: with stagger
            // 100 and no initial delay, at 0, 100 and 200 ms.
            // Clears transforms from any earlier run so the animator starts from the identity
            // state.
            resetViewState(view);// 重置View的状态
            List<Animator> animators = new ArrayList<>();
            // This fade-in's start listener sets VISIBLE, which undoes the INVISIBLE applied by
            // hideViews.
            animators.add(createFadeIn(0, view));
            // A non-zero animId is inflated fresh for each view, because setTarget gives an
            // Animator a single target.
            if (animId != 0) {
                //设置动画
                animators.add(loadAnimator(context, animId, view));
            } else {
                animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f));
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            // AnimatorSet.setDuration applies to every child animation. The fade-in's 1 ms and an
            // inflated resource's own duration are both replaced by duration, 500 ms by default.
            set.setDuration(duration);
            //延迟时间
            if (initialDelay == 0) {
                // The start delay is stagger times position plus initialDelay. With stagger 100
                // and initialDelay 300, views start at 300, 400 and 500 ms; the i == 0 branch
                // gives the same 300 the formula would.
                set.setStartDelay(stagger * i);
            } else {
                //第一个只延迟初始时间
                if (i == 0) {
                    set.setStartDelay(initialDelay);
                } else {
                    set.setStartDelay(stagger * i + initialDelay);
                }
            }
            //开启动画
            set.start();
        }
    }

    private void resetViewState(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
    }

    //创建淡化透明度变化的动画
    private ObjectAnimator createFadeIn(int offsetViewStarts, final View view) {
        // Runs alpha from 0 to 1; the caller passes offset 0, so it begins together with its
        // enclosing set.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        // The start delay here is relative to the set. The 1 ms duration is overwritten when the
        // caller sets the set's duration.
        fadeIn.setDuration(1).setStartDelay(offsetViewStarts);
        fadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the view visible when this fade-in starts as part of its set.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return fadeIn;
    }

    //设置动画
    private Animator loadAnimator(Context context, int animId, View view) {
        // Inflates a new Animator on each call. The context is the one given to setAnimation, and
        // an unknown resource id makes AnimatorInflater throw.
        Animator anim = AnimatorInflater.loadAnimator(context, animId);
        anim.setTarget(view);
        return anim;
    }

    /**
     * Fluent settings holder: each setter returns this so calls chain, and build() starts the
     * animation on the container immediately.
     */
    public static class Builder {

        /**
         * Defaults in milliseconds: 100 between views, 500 per animation and no initial delay.
         */
        private static final int DEFAULT_OFFSET = 100;
        private static final int DEFAULT_DURATION = 500;
        private static final int DEFAULT_DELAY = 0;

        private int offset = DEFAULT_OFFSET;
        private int duration = DEFAULT_DURATION;
        private int delay = DEFAULT_DELAY;
        private Direction direction = Direction.FORWARD;
        private Context context;
        /**
         * Stays 0 unless setAnimation is called, which makes startAnimations use the alpha
         * fallback.
         */
        private int animId;

        private ViewGroup container;

        /**
         * Package-private; callers reach it through ViewAnimator.builder(container).
         */
        Builder(ViewGroup container) {
            this.container = container;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Builder setAnimation(Context context, int animId) {
            this.context = context;
            this.animId = animId;
            return this;
        }

        /**
         * Hiding and animating happen right away inside the ViewAnimator constructor; the returned
         * instance has no further public methods.
         */
        public ViewAnimator build() {
            return new ViewAnimator(this);
        }
    }
}
