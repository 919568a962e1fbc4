/*
 * Renders a Lottie precomposition layer that owns child layers. The constructor builds children
 * from the layer models, pairs each ADD or INVERT layer with its matte, and links parents by id.
 * Bounds are the union of the children's bounds. Drawing clips every child to the precomp
 * rectangle and can composite them offscreen to apply opacity once. Progress is mapped through
 * optional time remapping, start progress and time stretch, then passed to each child. Mask and
 * matte checks are computed once and cached.
 */
package com.tuya.smart.common.light;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.layer.Layer;

import java.util.ArrayList;
import java.util.List;

public class CompositionLayer extends BaseLayer {
    /**
     * Holds only non-matte children, in model order. Drawing and progress walk it from the end, so
     * the last element is drawn first.
     */
    public final List<BaseLayer> layers = new ArrayList<>();
    /**
     * Both rects are reused on each call instead of being allocated per frame.
     */
    public final RectF newClipRect = new RectF();
    public final RectF rect = new RectF();
    public Paint layerPaint = new Paint();
    @Nullable
    public BaseKeyframeAnimation<Float, Float> timeRemapping;
    /**
     * These Boolean fields are null until first computed and are then cached for the layer's
     * lifetime.
     */
    @Nullable public Boolean hasMatteOnThisLayer;
    @Nullable public Boolean hasMasksOnThisLayer;


    public CompositionLayer(LottieDrawable lottieDrawable, Layer layerModel, List<Layer> layerModels, LottieLogger logger) {

        super(lottieDrawable, layerModel);

        FloatKeyframeAnimation timeRemapping = layerModel.getTimeRemapping();
        if (timeRemapping != null) {
            this.timeRemapping = timeRemapping.createAnimation();
            addAnimation(this.timeRemapping);
            this.timeRemapping.addUpdateListener(this);
        } else {
            this.timeRemapping = null;
        }

        // child layers keyed by id, used to resolve parents below
        LongSparseArray<BaseLayer> layerMap = new LongSparseArray<>(logger.getLayerMap().size());

        BaseLayer layer = null;
        // Models are read from last to first. After an ADD or INVERT layer is added, the next one
        // read, which precedes it in the model list, becomes its matte and is left out of layers.
        // Example: [M, T] with T of type ADD gives layers = [T], with M as T's matte.
        for (int i = layerModels.size() - 1; i >= 0; i--) {
            Layer lm = layerModels.get(i);
            BaseLayer l = BaseLayer.forLayerModel(lm, lottieDrawable, logger);
            // Skipping does not clear a pending matte target, so the next layer built becomes the
            // matte.
            if (l == null) {
                continue;
            }
            // Mattes are mapped too, so they can act as parents.
            layerMap.put(l.getLayerModel().getId(), l);
            if (layer != null) {
                layer.setMatteLayer(l);
                layer = null;
            } else {
                layers.add(0, l);
                switch (lm.getMatteType()) {
                    case ADD:
                    case INVERT:
                        layer = l;
                        break;
                    default:
                        break;
                }
            }
        }

        // Parents are linked only after every layer exists, so model order does not matter. A
        // parent id with no matching layer leaves the parent unset.
        for (int i = 0; i < layerMap.size(); i++) {
            long key = layerMap.keyAt(i);
            BaseLayer layerView = layerMap.get(key);
            if (layerView == null) {
                continue;
            }
            BaseLayer parentLayer = layerMap.get(layerView.getLayerModel().getParentId());
            if (parentLayer != null) {
                layerView.setParentLayer(parentLayer);
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        for (int i = layers.size() - 1; i >= 0; i--) {
            newClipRect.set(0, 0, 0, 0);
            layers.get(i).getBounds(newClipRect, boundsMatrix, true);
            outBounds.union(newClipRect);
        }
    }

    /**
     * True if this layer or any direct child has its own masks. The answer is cached, so later
     * mask changes are not seen.
     */
    public boolean hasMasks() {
        if (hasMasksOnThisLayer == null) {
            if (hasMasksOnThisLayer()) {
                hasMasksOnThisLayer = true;
                return hasMasksOnThisLayer;
            }

            for (int i = layers.size() - 1; i >= 0; i--) {
                BaseLayer layer = layers.get(i);
                if (layer.hasMasksOnThisLayer()) {
                    hasMasksOnThisLayer = true;
                    return hasMasksOnThisLayer;
                }
            }
            hasMasksOnThisLayer = false;
        }
        return hasMasksOnThisLayer;
    }

    /**
     * Checks only ShapeLayer children and recurses into nested composition layers; this layer's
     * own matte is not checked. The result is cached.
     */
    public boolean hasMatte() {
        if (hasMatteOnThisLayer == null) {
            for (int i = layers.size() - 1; i >= 0; i--) {
                BaseLayer layer = layers.get(i);
                if (layer instanceof ShapeLayer) {
                    if (layer.hasMatteOnThisLayer()) {
                        hasMatteOnThisLayer = true;
                        return hasMatteOnThisLayer;
                    }
                } else if (layer instanceof CompositionLayer && ((CompositionLayer) layer).hasMatte()) {
                    hasMatteOnThisLayer = true;
                    return hasMatteOnThisLayer;
                }
            }
            hasMatteOnThisLayer = false;
        }
        return hasMatteOnThisLayer;
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        L.beginSection("CompositionLayer#draw");
        rect.set(0, 0, composition.getPreCompWidth(), composition.getPreCompHeight());
        parentMatrix.mapRect(rect);

        boolean needsIndividualCompositing = lottieDrawable.isApplyingOpacityToLayersEnabled()
                && layers.size() > 1
                && parentAlpha != 255;
        if (needsIndividualCompositing) {
            layerPaint.setAlpha(parentAlpha);
            layerSaver.saveLayer(canvas, rect, layerPaint);
        } else {
            canvas.save();
        }

        int newAlpha = needsIndividualCompositing ? 255 : parentAlpha;
        for (int i = layers.size() - 1; i >= 0; i--) {
            // An empty precomp rect means no clipping. A clip that comes out empty skips that
            // child.
            boolean nonEmptyClip = true ;
            if (!rect.isEmpty()) {
                nonEmptyClip = canvas.clipRect(rect);
            }
            if (nonEmptyClip) {
                layers.get(i).draw(canvas, parentMatrix, newAlpha);
            }
        }

        // Balances either the save or the saveLayer call above.
        canvas.restore();
        L.endSection("CompositionLayer#draw");
    }

    /**
     * For TIME_REMAP, a null callback detaches the callback from the current remap animation. A
     * non-null callback replaces the remap animation with one driven by the callback.
     */
    @Override public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);

        if (property == LottieProperty.TIME_REMAP) {
            if (callback == null) {
                if (timeRemapping != null) {
                    timeRemapping.setValueCallback(null);
                }
            } else {
                timeRemapping =
                        new ValueCallbackKeyframeAnimation<>((LottieValueCallback<Float>) callback);
                timeRemapping.addUpdateListener(this);
                addAnimation(timeRemapping);
            }
        }
    }

    /**
     * With remapping, progress = (remap value × frame rate − start frame) / (duration + 0.01).
     * Example: value 2, rate 30, start 0, duration 119.99 gives 60 / 120 = 0.5. The + 0.01 keeps a
     * zero duration from dividing by zero. Without remapping, the start progress is subtracted. A
     * non-zero time stretch then divides the result, and each child gets the same value.
     */
    @Override public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        super.setProgress(progress);

        // 计算progress: map the remapped frame onto the drawable's duration
        if (timeRemapping != null) {
            float duration = lottieDrawable.getComposition().getDuration() + 0.01F;
            float startFrame = composition.getComposition().getStartFrame();
            progress = (timeRemapping.getValue().floatValue() * composition.getComposition().getFrameRate() - startFrame) / duration;
        }

        if (timeRemapping == null) {
            progress -= composition.getStartProgress();
        }
        if (composition.getTimeStretch() != 0f) {
            progress /= composition.getTimeStretch();
        }

        for (int i = layers.size() - 1; i >= 0; i--) {
            layers.get(i).setProgress(progress);
        }

    }

    @Override
    public void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
        }
    }
}
