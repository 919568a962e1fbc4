/*
 * A gesture listener that forwards every SimpleOnGestureListener callback, together with its
 * return value, to a delegate that can be swapped at any time. This lets one GestureDetector be
 * built once while its handling is replaced later.
 */
package com.tuya.smart.common.light;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 给外面设置点击监听器的方式
 */
public class DelegatingGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Starts as a plain SimpleOnGestureListener, whose callbacks do nothing and return false, so
     * no gesture is consumed until setDelegate is called. Every callback dereferences it, so it
     * must not be null.
     */
    public GestureDetector.SimpleOnGestureListener delegate;

    public DelegatingGestureListener() {
        this.delegate = new GestureDetector.SimpleOnGestureListener();
    }

    public void setDelegate(GestureDetector.SimpleOnGestureListener delegate) {
        this.delegate = delegate;
    }

    /**
     * 双击事件
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return this.delegate.onDoubleTap(e);
    }

    /**
     * 双击间隔中发生的动作
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return this.delegate.onDoubleTapEvent(e);
    }

    /**
     * 触屏瞬间
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector folds this return value into what its onTouchEvent reports for the down
        // event.
        return this.delegate.onDown(e);
    }

    /**
     * 触屏滑动，瞬间加速度大小
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return this.delegate.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * 长按
     */
    @Override
    public void onLongPress(MotionEvent e) {
        this.delegate.onLongPress(e);
    }

    /**
     * 触屏滑动
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return this.delegate.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        this.delegate.onShowPress(e);
    }

    /**
     * 点击
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return this.delegate.onSingleTapConfirmed(e);
    }

    /**
     * 点击抬起
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return this.delegate.onSingleTapUp(e);
    }
}
