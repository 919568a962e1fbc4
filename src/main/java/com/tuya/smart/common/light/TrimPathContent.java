/*
 * Supplies a Lottie shape's path and caches it until invalidated. The constructor creates the
 * shape's path animation, adds it to the layer and listens for its updates. setContents gathers
 * trim paths of simultaneous type into a merger and listens to them as well. A value change from
 * any of these clears the cache and asks the drawable to redraw. getPath rebuilds the path from
 * the animation's current value and applies the trims.
 */
package com.tuya.smart.common.light;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.PathContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class TrimPathContent implements PathContent, BaseKeyframeAnimation.AnimationListener {
    public final boolean hidden;
    public final String name;
    public final LottieDrawable drawable;
    public final Path path = new Path();
    public final BaseKeyframeAnimation<?, Path> pathAnimation;
    public boolean pathValid;
    /**
     * Only SIMULTANEOUSLY trim paths found by setContents are added here; other trim types are
     * ignored by this class.
     */
    public CompoundTrimPath trimPathsMerger = new CompoundTrimPath();

    public TrimPathContent(LottieDrawable lottieDrawable, BaseLayer baseLayer, ShapePathModel shapeModel) {
        this.name = shapeModel.getName();
        this.hidden = shapeModel.isHidden();
        this.drawable = lottieDrawable;
        this.pathAnimation = shapeModel.getShapePath().createAnimation();
        baseLayer.addAnimation(this.pathAnimation);
        this.pathAnimation.addUpdateListener((BaseKeyframeAnimation.AnimationListener) this);
    }

    @Override
    public void setContents(List<Content> list, List<Content> list2) {
        // Only the first list is scanned, in order.
        for (int i = 0; i < list.size(); i++) {
            Content content = (Content) list.get(i);
            if (content instanceof TrimPathEffect) {
                TrimPathEffect trimPath = (TrimPathEffect) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    this.trimPathsMerger.addTrimPath(trimPath);
                    trimPath.addListener((BaseKeyframeAnimation.AnimationListener) this);
                }
            }
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    public final void invalidate() {
        this.pathValid = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public Path getPath() {
        if (this.pathValid) {
            return this.path;
        }
        // The reset happens before the hidden check, so a hidden shape yields an empty path, which
        // is cached like any other.
        this.path.reset();
        if (this.hidden) {
            this.pathValid = true;
            return this.path;
        }
        this.path.set((Path) this.pathAnimation.getValue());
        // With EVEN_ODD, regions covered an even number of times by overlapping sub-paths are left
        // unfilled.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        this.trimPathsMerger.apply(this.path);
        // The cache stays valid until onValueChanged calls invalidate.
        this.pathValid = true;
        return this.path;
    }
}
