/*
 * Lottie text animation that does no interpolation: getValue returns the keyframe's start value at
 * any progress, so the text changes in steps at keyframe boundaries.
 */
package com.tuya.smart.common.light;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentKeyframeAnimation extends ValueKeyframeAnimation<DocumentData> {
    public DocumentKeyframeAnimation(List<AnimationKeyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    @Override
    public DocumentData getValue(AnimationKeyframe<DocumentData> keyframe, float keyframeProgress) {
        return keyframe.startValue;
    }
}
