/*
 * Tracks a drag of the focus point of one or more pointers and drives the base detector's gesture
 * callbacks. onTouchEvent updates the current and last focus coordinates, folds movement across
 * pointer-count changes into accumulated offsets, and feeds a VelocityTracker. It then picks
 * start, update, finish, restart or cancel from the pointer counts and the state read at the start
 * of the event. exceedsOffsetLimits cancels a tracked drag that leaves the allowed window, and
 * exceedsDragLimits decides when movement or speed is large enough to report an update. Setters
 * are chainable, and limits left at their sentinel value are skipped.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 滑动手势检测器
 */
public class MoveGestureDetector extends BaseGestureDetector<MoveGestureDetector> {

    public static int defaultMinPointerCount = 1;
    public static int defaultMaxPointerCount = 10;

    /**
     * Sentinels that mark a limit as unset. Float.MIN_VALUE is the smallest positive float, not a
     * negative number, so it works only as a marker and not as a lower bound.
     */
    public static float unsetMin = Float.MIN_VALUE;
    public static float unsetMax = Float.MAX_VALUE;

    public float lastX;
    public float lastY;
    public float currentX;
    public float currentY;

    /**
     * Movement gathered before the most recent pointer-count change; it is added to current minus
     * last to get the total delta.
     */
    public float accumulatedDx;
    public float accumulatedDy;
    public VelocityTracker velocityTracker;
    public boolean useRawCoordinates;

    public float velocityX;
    public float velocityY;

    /**
     * Replaced in the constructor by the system touch slop, squared.
     */
    public float touchSlopSquared = unsetMin;

    public int minPointerCount;
    public int maxPointerCount;

    /**
     * Delta limits treat unsetMax as unset for the minimums and unsetMin as unset for the
     * maximums, while the offset limits use the reverse pairing.
     */
    public float minDeltaX = unsetMax;
    public float maxDeltaX = unsetMin;
    public float minOffsetX = unsetMin;
    public float maxOffsetX = unsetMax;
    public float minDeltaY = unsetMax;
    public float maxDeltaY = unsetMin;
    public float minOffsetY = unsetMin;
    public float maxOffsetY = unsetMax;
    public float minVelocityX = unsetMax;
    public float maxVelocityX = unsetMax;
    public float minVelocitySquared = unsetMax;

    public MoveGestureDetector(Context context) {
        minPointerCount = defaultMinPointerCount;
        maxPointerCount = defaultMaxPointerCount;
        final ViewConfiguration config = ViewConfiguration.get(context);
        final int touchSlop = config.getScaledTouchSlop();
        // Squared so the slop check can compare dx*dx + dy*dy without a square root. Example: a
        // slop of 8 px gives 64, so a move of 6 px on each axis (72) passes.
        touchSlopSquared = (float) (touchSlop * touchSlop);
    }

    /**
     * Shifts the event into screen coordinates for the tracker and shifts it back afterwards, so
     * velocity is always measured in raw coordinates while the caller sees the event unchanged.
     */
    public static void addRawMovement(VelocityTracker velocityTracker, MotionEvent motionEvent) {
        float rawOffsetX = motionEvent.getRawX() - motionEvent.getX();
        float rawOffsetY = motionEvent.getRawY() - motionEvent.getY();
        motionEvent.offsetLocation(rawOffsetX, rawOffsetY);
        velocityTracker.addMovement(motionEvent);
        motionEvent.offsetLocation(-rawOffsetX, -rawOffsetY);
    }

    public MoveGestureDetector setMinDeltaX(float minDeltaX) {
        this.minDeltaX = minDeltaX;
        return this;
    }

    public float getVelocityX() {
        return velocityX;
    }

    /**
     * Returns true as soon as any set threshold is met: a total delta outside its min or max, a
     * distance past the slop, or a speed past a velocity limit.
     */
    public final boolean exceedsDragLimits() {
        float dx = currentX - lastX + accumulatedDx;
        if (minDeltaX != unsetMax) {
            if (dx < minDeltaX) {
                return true;
            }
        }
        if (maxDeltaX != unsetMin) {
            if (dx > maxDeltaX) {
                return true;
            }
        }

        float dy = currentY - lastY + accumulatedDy;
        if (minDeltaY != unsetMax) {
            if (dy < minDeltaY) {
                return true;
            }
        }
        if (maxDeltaY != unsetMin) {
            if (dy > maxDeltaY) {
                return true;
            }
        }

        if (touchSlopSquared != unsetMax) {
            if ((dx * dx + dy * dy) >= touchSlopSquared) {
                return true;
            }
        }

        float vx = velocityX;
        float vy = velocityY;
        if (minVelocityX != unsetMax) {
            // The sign of the threshold picks the direction: with -500, a velocity of -600 px/s
            // qualifies, and with 500, a velocity of 600 px/s does.
            if (minVelocityX < 0 && vx <= minVelocityX) {
                return true;
            }
            if (minVelocityX >= 0 && vx >= minVelocityX) {
                return true;
            }
        }
        if (maxVelocityX != unsetMax) {
            if (maxVelocityX < 0 && vx <= maxVelocityX) {
                return true;
            }
            if (maxVelocityX >= 0 && vx >= maxVelocityX) {
                return true;
            }
        }

        // Compared with the squared speed, which is why setMinVelocitySquared squares its
        // argument.
        if (minVelocitySquared != unsetMax) {
            if ((vx * vx + vy * vy) >= minVelocitySquared) {
                return true;
            }
        }
        return false;
    }

    public MoveGestureDetector setMinVelocityX(float minVelocityX) {
        this.minVelocityX = minVelocityX;
        return this;
    }

    @Override
    public void releaseVelocityTracker() {
        // Nulling after recycle stops later events from feeding a tracker that was returned to the
        // pool.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public float getTotalDeltaX() {
        return currentX - lastX + accumulatedDx;
    }

    public MoveGestureDetector setMaxOffsetX(float maxOffsetX) {
        this.maxOffsetX = maxOffsetX;
        return this;
    }

    public MoveGestureDetector setMaxOffsetY(float maxOffsetY) {
        this.maxOffsetY = maxOffsetY;
        return this;
    }

    /**
     * Takes the unsquared slop. A value of 0 makes every move pass the slop check, since a sum of
     * squares is never negative.
     */
    public MoveGestureDetector setTouchSlopSquared(float touchSlop) {
        touchSlopSquared = touchSlop * touchSlop;
        return this;
    }

    public MoveGestureDetector setMinOffsetY(float minOffsetY) {
        this.minOffsetY = minOffsetY;
        return this;
    }

    public MoveGestureDetector setMaxDeltaX(float maxDeltaX) {
        this.maxDeltaX = maxDeltaX;
        return this;
    }

    public MoveGestureDetector setMinDeltaY(float minDeltaY) {
        this.minDeltaY = minDeltaY;
        return this;
    }

    public MoveGestureDetector setMinVelocitySquared(float minVelocity) {
        this.minVelocitySquared = minVelocity * minVelocity;
        return this;
    }

    /**
     * Returns true when the total delta on either axis leaves the set window between the min and
     * max offsets.
     */
    public final boolean exceedsOffsetLimits() {
        float dx = currentX - lastX + accumulatedDx;
        if (minOffsetX != unsetMin) {
            if (dx < minOffsetX) {
                return true;
            }
        }
        if (maxOffsetX != unsetMax) {
            if (dx > maxOffsetX) {
                return true;
            }
        }

        float dy = currentY - lastY + accumulatedDy;
        if (minOffsetY != unsetMin) {
            if (dy < minOffsetY) {
                return true;
            }
        }
        if (maxOffsetY != unsetMax) {
            if (dy > maxOffsetY) {
                return true;
            }
        }
        return false;
    }

    public MoveGestureDetector setMaxDeltaY(float maxDeltaY) {
        this.maxDeltaY = maxDeltaY;
        return this;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public MoveGestureDetector setMinOffsetX(float minOffsetX) {
        this.minOffsetX = minOffsetX;
        return this;
    }

    public float getTotalDeltaY() {
        return currentY - lastY + accumulatedDy;
    }

    public MoveGestureDetector setMaxVelocityX(float maxVelocityX) {
        this.maxVelocityX = maxVelocityX;
        return this;
    }

    /**
     * Set whether raw coordinates ({@link MotionEvent#getRawX()} and
     * {@link MotionEvent#getRawY()}) are used. Off by default.
     *
     * @param useRawCoordinates True if raw coordinates should be used, false otherwise.
     * @return This Object, allowing for chaining of calls to
     * {@code set...(...)} methods.
     */
    public MoveGestureDetector setUseRawCoordinates(boolean useRawCoordinates) {
        this.useRawCoordinates = useRawCoordinates;
        return this;
    }

    public MoveGestureDetector setMaxPointerCount(int maxPointerCount) {
        this.maxPointerCount = maxPointerCount;
        return this;
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        // Read once before any callback, so every branch below acts on the state the event arrived
        // in, not on one set by startGesture.
        final int state = getState();

        final int actionCode = motionEvent.getActionMasked();
        if (actionCode == MotionEvent.ACTION_POINTER_UP || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
            // 指针数量变化时，先累计已有位移，再以新的坐标重新计算
            accumulatedDx += currentX - lastX;
            accumulatedDy += currentY - lastY;
            currentX = MotionEventUtils.getFocusX(motionEvent, useRawCoordinates);
            currentY = MotionEventUtils.getFocusY(motionEvent, useRawCoordinates);
            lastX = currentX;
            lastY = currentY;
        } else {
            currentX = MotionEventUtils.getFocusX(motionEvent, useRawCoordinates);
            currentY = MotionEventUtils.getFocusY(motionEvent, useRawCoordinates);
        }

        // 初始状态且指针数量足够时开始跟踪
        if (state == 0 && motionEvent.getPointerCount() >= minPointerCount) {
            // 最新的坐标作为last坐标
            lastX = currentX;
            lastY = currentY;
            accumulatedDx = 0;
            accumulatedDy = 0;
            // Velocity is not computed on the starting event; it is first computed on the next
            // event.
            velocityTracker = VelocityTracker.obtain();
            addRawMovement(velocityTracker, motionEvent);
            startGesture();
        } else if (velocityTracker != null) {
            addRawMovement(velocityTracker, motionEvent);
            // Units of 1000 give velocities in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            velocityX = velocityTracker.getXVelocity();
            velocityY = velocityTracker.getYVelocity();
        }

        if (actionCode == MotionEvent.ACTION_UP) { // 最后一个手指抬起，手势结束
            // Only states 2 and 4 finish normally; any other state cancels.
            if (state == 2 || state == 4) {
                finishGesture();
            } else {
                cancelGesture();
            }
            // 新的手指按下且超过最大指针数
        } else if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                && motionEvent.getPointerCount() > maxPointerCount) {
            if (state == 4) {
                restartGesture();
            } else {
                cancelGesture();
            }
            // 手指抬起后指针数不足
        } else if (actionCode == MotionEvent.ACTION_POINTER_UP
                && state == 4
                && motionEvent.getPointerCount() < minPointerCount) {
            cancelGesture();
        } else { // 以上都不匹配时，检查滑动限制
            if (state == 2) {
                if (exceedsOffsetLimits()) {
                    cancelGesture();
                } else if (exceedsDragLimits()) {
                    updateGesture();
                    // Rebasing last to current means the next drag check measures movement since
                    // this update, plus the accumulated offset, which is not reset here.
                    lastX = currentX;
                    lastY = currentY;
                }
            }
        }
    }

    public MoveGestureDetector setMinPointerCount(int minPointerCount) {
        this.minPointerCount = minPointerCount;
        return this;
    }

}
