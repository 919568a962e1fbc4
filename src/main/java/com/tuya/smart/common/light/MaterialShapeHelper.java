/*
 * Static helpers that pick a shape appearance by flag and push elevation values into a view's
 * MaterialShapeDrawable background. Views with any other kind of background are left unchanged.
 */
package com.tuya.smart.common.light;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.MaterialShapeDrawable;

public class MaterialShapeHelper {
    public static final int SHAPE_APPEARANCE_MODEL_DEFAULT = 0;
    public static final int SHAPE_APPEARANCE_MODEL_ROUND = 1;

    @NonNull
    public static ShapeAppearanceModel createShapeAppearance(int flag) {
        // Flag 0 and any unknown flag both give the default shape; only 1 gives the rounded one.
        switch (flag) {
            case SHAPE_APPEARANCE_MODEL_DEFAULT:
                return new DefaultShapeAppearance();
            case SHAPE_APPEARANCE_MODEL_ROUND:
                return new RoundedShapeAppearance();
            default:
                return createDefaultShape();
        }
    }

    @NonNull
    public static EmptyShapeAppearance createEmptyShape() {
        return new EmptyShapeAppearance();
    }

    @NonNull
    public static ShapeAppearanceModel createDefaultShape() {
        return new DefaultShapeAppearance();
    }

    /**
     * Sets the drawable's own elevation only; the parent elevation used for the overlay is updated
     * separately by applyElevationOverlay.
     */
    public static void setElevation2(@NonNull View view, float elevation) {
        Drawable bg = view.getBackground();
        if (bg instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) bg).setElevation(elevation);
        }
    }

    public static void applyElevationOverlay(@NonNull View view) {
        Drawable bg = view.getBackground();
        if (bg instanceof MaterialShapeDrawable) {
            updateParentElevation(view, (MaterialShapeDrawable) bg);
        }
    }

    /**
     * The summed elevation of the view's ancestors is copied in only when the drawable has
     * elevation overlay enabled.
     */
    public static void updateParentElevation(@NonNull View view, @NonNull MaterialShapeDrawable drawable) {
        if (drawable.isElevationOverlayEnabled()) {
            drawable.setParentAbsoluteElevation(ViewUtils.getParentAbsoluteElevation(view));
        }
    }
}
