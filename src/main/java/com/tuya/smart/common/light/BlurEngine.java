package com.tuya.smart.common.light;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurController;
import eightbitlab.com.blurview.BlurViewFacade;

/**
 * Draws blurredParent into a bitmap one eighth the view's size, blurs it, and scales it back up
 * behind blurredView. The bitmap is redrawn before each frame and on each draw.
 */
public final class BlurEngine implements BlurController {
    public float blurRadius = 16.0F;
    public boolean ignoreOffset;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public BlurAlgorithm blurAlgorithm;
    public final ViewGroup blurredParent;
    public final View blurredView;
    public int overlayColor;
    public Bitmap blurBitmap;
    public Canvas blurCanvas;
    public boolean initialized;

    public final int[] parentLocation = new int[2];
    public final int[] selfLocation = new int[2];

    @Nullable
    public Drawable overlayDrawable;
    /**
     * Rebuilds the blurred bitmap before every frame. Returning true lets the frame go ahead.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            drawBlurred();
            return true;
        }
    };

    public boolean blurEnabled = true;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurEngine(@NonNull View blurredView, @NonNull ViewGroup blurredParent, @ColorInt int overlayColor) {
        this.blurredParent = blurredParent;
        this.blurredView = blurredView;
        this.overlayColor = overlayColor;
        blurAlgorithm = new DefaultBlurAlgorithm();

        // We need the size of the blurredView to create its in-memory bitmap representation
        // There are 2 cases: either it's already measured or it's not
        int viewWidth = blurredView.getMeasuredWidth();
        int viewHeight = blurredView.getMeasuredHeight();
        // Sizes are counted in 8px blocks rounded up, so only a zero dimension counts as empty.
        // Any positive size gives at least one block.
        if (isEmpty(viewWidth, viewHeight)) {
            // We don't know the size of the blurredView. It's either not measured
            // or one of the dimensions are equal to zero.
            // In this case we wait until it's measured
            addLayoutListener();
        } else {
            // We know the size of the blurredView and it's not 0x0.
            updateSize(viewWidth, viewHeight);
        }
    }


    /**
     * Initializes blurBitmap and the scale factors.
     */
    public final void initBitmap(int width, int height) {
        // Example: width 1000 gives 125 blocks, padded to 128, so scaleX = 125/128 ≈ 0.977. Drawn
        // at scaleX * 8 = 7.8125, the 128 bitmap pixels span the 1000px view.
        int nonRoundedScaledWidth = toBlocks(width);
        int nonRoundedScaledHeight = toBlocks(height);

        int scaledWidth = roundUp64(nonRoundedScaledWidth);
        int scaledHeight = roundUp64(nonRoundedScaledHeight);
        // The bitmap size is rounded up to a multiple of 64,
        // so the scale is adjusted to keep the blurred image matching the size of the view
        scaleY = nonRoundedScaledHeight / (float) scaledHeight;
        scaleX = nonRoundedScaledWidth / (float) scaledWidth;

        blurBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, blurAlgorithm.bdpdqbp());
    }

    public final boolean isEmpty(int viewWidth, int viewHeight) {
        return toBlocks(viewHeight) == 0 || toBlocks(viewWidth) == 0;
    }


    /**
     * Scales a width or height down by 8, rounding up.
     */
    public final int toBlocks(float px) {
        // 1 → 1, 8 → 1, 9 → 2.
        return (int) Math.ceil(px / 8.0F);
    }

    @Override
    public void destroy() {
        // Removes the pre-draw listener and clears initialized, so drawBlurred and bdpdqbp(Canvas)
        // stop using the bitmap.
        pdqppqb(false);
        blurAlgorithm.destroy();
        initialized = false;
    }

    /**
     * Draws blurredParent into {@link #blurCanvas} and blurs the result.
     */
    public void drawBlurred() {
        // blurBitmap and blurCanvas only exist after updateSize has run with a non-empty size.
        if (!blurEnabled || !initialized) {
            return;
        }

        if (overlayDrawable == null) {
            // No drawable to clear the frame with, so the bitmap is cleared
            blurBitmap.eraseColor(Color.TRANSPARENT);
        } else {
            // Clearing the frame with the drawable
            overlayDrawable.draw(blurCanvas);
        }

        if (ignoreOffset) {
            // We are in the same coordinates as the blurredView. No tweaks are needed
            blurredParent.draw(blurCanvas);
        } else {
            // save/restore stops the translate and scale from adjustCanvasOffset piling up from
            // frame to frame.
            blurCanvas.save();

            // Moving canvas to the relative position of blurredView
            adjustCanvasOffset();

            // Drawing the bitmap the View is drawn on
            blurredParent.draw(blurCanvas);

            blurCanvas.restore();
        }

        blurBitmap();
    }

    public final void adjustCanvasOffset() {
        blurredParent.getLocationOnScreen(parentLocation);
        blurredView.getLocationOnScreen(selfLocation);
        // Position of blurredView inside blurredParent, in screen pixels.
        int left = selfLocation[0] - parentLocation[0];
        int top = selfLocation[1] - parentLocation[1];

        float bitmapScale = 8.0F;
        float scaleFactorH = scaleX * bitmapScale;
        float scaleFactorV = scaleY * bitmapScale;
        // Moves to the offset of blurredView within blurredParent, in bitmap coordinates,
        // and scales the parent down to the bitmap size
        blurCanvas.translate(-left / scaleFactorH, -top / scaleFactorV);
        blurCanvas.scale(1 / scaleFactorH, 1 / scaleFactorV);
    }

    /**
     * As the blurredView has not yet been measured,
     * it is impossible to create a "matching size" Bitmap.
     * We have to postpone the creation of blurredView's Bitmap.
     */
    public final void addLayoutListener() {
        blurredView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    /**
                     * Fallback for API levels below 16, where removeOnGlobalLayoutListener()
                     * is not available.
                     */
                    public void removeListener() {
                        blurredView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the listener reacts to only one layout pass.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            blurredView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            removeListener();
                        }
                        int viewWidth = blurredView.getMeasuredWidth();
                        int viewHeight = blurredView.getMeasuredHeight();
                        // If the size is still empty here, updateSize only stops the view drawing.
                        // Because the listener is already gone, a later size is picked up only
                        // through bdpdqbp().
                        updateSize(viewWidth, viewHeight);
                    }
                });
    }

    /**
     * @return the smallest multiple of 64 that is not less than the input
     */
    public final int roundUp64(int input) {
        int delta = input % 64;
        // 125 → 128, 64 → 64, 0 → 0.
        return delta == 0 ? input : input - delta + 64;
    }

    @Override
    public BlurViewFacade bppdpdq(boolean rotated) {
        ignoreOffset = rotated;
        return this;
    }

    public void updateSize(int measuredWidth, int measuredHeight) {
        if (isEmpty(measuredWidth, measuredHeight)) {
            // While the view has no area it skips drawing, and no bitmap is created.
            blurredView.setWillNotDraw(true);
            return;
        } else {
            blurredView.setWillNotDraw(false);
        }

        initBitmap(measuredWidth, measuredHeight);
        blurCanvas = new Canvas(blurBitmap);
        initialized = true;

        // With ignoreOffset the transform is set once on the new canvas. drawBlurred then draws
        // without save/restore, so the transform stays for every frame.
        if (ignoreOffset) {
            adjustCanvasOffset();
        }
    }

    @Override
    public boolean bdpdqbp(Canvas canvas) {
        if (blurEnabled && initialized) {
            if (canvas == blurCanvas) {
                // The view is being drawn into its own blur canvas, so it draws nothing
                return false;
            }

            // Refreshes the blur on every draw of the view, not only from the pre-draw listener.
            drawBlurred();

            float bitmapScale = 8.0F;

            canvas.save();
            // Scales the small bitmap up to view size, about 7.8125 in the 1000px example.
            canvas.scale(scaleX * bitmapScale, scaleY * bitmapScale);
            canvas.drawBitmap(blurBitmap, 0f, 0f, paint);
            canvas.restore();

            // Drawing semi-transparent overlay
            if (overlayColor != Color.TRANSPARENT) {
                canvas.drawColor(overlayColor);
            }
        }

        // Also returns true when blur is disabled or not yet initialized. Only a draw into
        // blurCanvas itself returns false.
        return true; // Drawing BlurView here
    }

    /**
     * Blurs bitmap
     */
    public final void blurBitmap() {
        // The algorithm may hand back a different bitmap than the one passed in.
        blurBitmap = blurAlgorithm.bdpdqbp(blurBitmap, blurRadius);
        // When pdqppqb() is false, blurCanvas is moved onto the returned bitmap so later frames
        // draw into it.
        if (!blurAlgorithm.pdqppqb()) {
            blurCanvas.setBitmap(blurBitmap);
        }
    }

    @Override
    public BlurViewFacade pdqppqb(boolean enabled) {
        // Removed before any add, so enabling twice never registers the listener twice.
        blurredView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (enabled) {
            blurredView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        return this;
    }

    @Override
    public void bdpdqbp() {
        // Rebuilds the bitmap and canvas from the current measured size.
        int measuredWidth = blurredView.getMeasuredWidth();
        int measuredHeight = blurredView.getMeasuredHeight();
        updateSize(measuredWidth, measuredHeight);
    }

    @Override
    public BlurViewFacade bdpdqbp(float radius) {
        this.blurRadius = radius;
        return this;
    }

    @Override
    public BlurViewFacade bdpdqbp(BlurAlgorithm newAlgorithm) {
        this.blurAlgorithm = newAlgorithm;
        return this;
    }

    @Override
    public BlurViewFacade bdpdqbp(@Nullable Drawable drawable) {
        this.overlayDrawable = drawable;
        return this;
    }

    @Override
    public BlurViewFacade bdpdqbp(boolean enabled) {
        this.blurEnabled = enabled;

        // Adds or removes the pre-draw listener to match the flag.
        pdqppqb(enabled);
        blurredView.invalidate();
        return this;
    }

    @Override
    public BlurViewFacade bdpdqbp(@ColorInt int color) {
        // Invalidates only when the color actually changes.
        if (overlayColor != color) {
            overlayColor = color;
            blurredView.invalidate();
        }
        return this;
    }
}
