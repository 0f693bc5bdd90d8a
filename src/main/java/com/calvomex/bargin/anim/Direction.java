/*
 * Picks the order in which ViewAnimator reveals the views it collects: kept, reversed or shuffled.
 */
package com.calvomex.bargin.anim;

/**
 * 组件动画的方向区分
 */
public enum Direction {
    FORWARD,
    BACKWARD,
    RANDOM
}
