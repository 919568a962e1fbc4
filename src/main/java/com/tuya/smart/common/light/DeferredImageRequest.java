/*
 * Holds an image request back until its ImageView has a real size, then resizes the request to
 * that size and loads the image into the view. Attach events add or remove a pre-draw listener,
 * and each pre-draw checks the view's size. Once the width and height are positive, the listeners
 * are removed, the weak reference is cleared, and the request is handed off. The view is held
 * weakly, so a pending request does not keep it alive. The cancel method undoes the registration
 * and drops the callback.
 */
package com.tuya.smart.common.light;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;

import com.squareup.picasso.Callback;

import java.lang.ref.WeakReference;

public class DeferredImageRequest implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    @VisibleForTesting
    public Callback callback;

    @VisibleForTesting
    public final WeakReference<ImageView> targetView;
    public final ImageRequestBuilder2 request;

    public DeferredImageRequest(ImageRequestBuilder2 imageRequestBuilder, ImageView imageView, Callback imageLoadCallback) {
        this.request = imageRequestBuilder;
        this.targetView = new WeakReference<>(imageView);
        this.callback = imageLoadCallback;
        imageView.addOnAttachStateChangeListener(this);
        // The attach listener only fires on future attaches. A view that is already attached
        // therefore needs its pre-draw listener registered here.
        if (imageView.getWindowToken() != null) {
            onViewAttachedToWindow(imageView);
        }
    }

    public void cancel() {
        this.request.clearTag();
        this.callback = null;
        ImageView imageView = this.targetView.get();
        if (imageView != null) {
            this.targetView.clear();
            imageView.removeOnAttachStateChangeListener(this);
            ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
            // Removing a listener from an observer that is no longer alive throws, so that
            // observer is skipped.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(this);
            }
        }
    }

    @Override
    public boolean onPreDraw() {
        ImageView imageView = this.targetView.get();
        if (imageView == null) {
            return true;
        }
        ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            return true;
        }
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // Before layout the size is 0. Returning true lets the frame draw and check again on the
        // next pre-draw.
        if (width <= 0 || height <= 0) {
            return true;
        }
        imageView.removeOnAttachStateChangeListener(this);
        viewTreeObserver.removeOnPreDrawListener(this);
        // Clearing the reference here means a later cancel only clears the tag and callback and
        // leaves the view alone.
        this.targetView.clear();
        ImageRequestBuilder2 imageRequestBuilder = this.request;
        // The fit mode is dropped in favour of the measured size. For example, a 300x200 view
        // gives resize(300, 200).
        imageRequestBuilder.unfit();
        imageRequestBuilder.resize(width, height);
        imageRequestBuilder.into(imageView, this.callback);
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.removeOnPreDrawListener(this);
    }
}
