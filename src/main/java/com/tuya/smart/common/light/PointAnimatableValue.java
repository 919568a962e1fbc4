package com.tuya.smart.common.light;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableValue;

import java.util.List;

/**
 * Wraps point keyframes and picks the animation type from them.
 */
public class PointAnimatableValue implements AnimatableValue<PointF, PointF> {
    public final List<Keyframe<PointF>> keyframes;

    public PointAnimatableValue(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // Needs at least one keyframe. A static first keyframe gives a hold animation, and
        // otherwise the points are interpolated.
        if (keyframes.get(0).isStatic()) {
            return new HoldPointKeyframeAnimation(keyframes);
        } else {
            return new PointKeyframeAnimation(keyframes);
        }
    }

    @Override
    public boolean isStatic() {
        // True only for exactly one static keyframe, so an empty list is not static.
        return keyframes.size() == 1 && keyframes.get(0).isStatic();
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return keyframes;
    }
}
