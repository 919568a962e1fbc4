/*
 * Builds a ShapeAnimation over the keyframes passed to the constructor; each createAnimation call
 * returns a new animation over that same keyframe list.
 */
package com.tuya.smart.common.light;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

public class ShapeKeyframeAnimationFactory extends KeyframeAnimationFactory<ShapeData, ShapeData> {
    public ShapeKeyframeAnimationFactory(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<ShapeData, ShapeData> createAnimation() {
        return new ShapeAnimation(this.keyframes);
    }
}
