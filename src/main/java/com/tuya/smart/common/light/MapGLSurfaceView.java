/*
 * Stands in for a GL surface view without any real surface. It hands a GLMapDelegate a reference
 * to itself and otherwise answers every view query with a neutral value. Size and render mode read
 * as 0 and holder and parent as null, while setters and render requests do nothing.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.ViewParent;

import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.api.mapcore.IGLSurfaceView;

public final class MapGLSurfaceView implements IGLSurfaceView {
    public IAMapDelegate mapDelegate = null;

    public MapGLSurfaceView(Context context) {
        // The byte argument is not read by the other constructor.
        this(context, (byte) 0);
    }

    public MapGLSurfaceView(Context context, byte flag) {
        this.mapDelegate = new GLMapDelegate(this, context);
    }

    public final IAMapDelegate getMapDelegate() {
        return this.mapDelegate;
    }

    @Override
    public final void setVisibility(int visibility) {
    }

    @Override
    public final int getHeight() {
        // Zero size is reported here and in getWidth, since there is no underlying view to
        // measure.
        return 0;
    }

    @Override
    public final int getWidth() {
        return 0;
    }

    @Override
    public final boolean isEnabled() {
        // True as long as the delegate field is set, which the constructor does.
        return this.mapDelegate != null;
    }

    @Override
    public final void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public final void setBackgroundColor(int bgColor) {
    }

    @Override
    public final boolean post(Runnable runnable) {
        // Returning false tells the caller the runnable was not queued and will not run;
        // postDelayed behaves the same way.
        return false;
    }

    @Override
    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return false;
    }

    @Override
    public final ViewParent getParent() {
        return null;
    }

    @Override
    public final void requestRender() {
    }

    @Override
    public final SurfaceHolder getHolder() {
        return null;
    }

    @Override
    public final void setEGLConfigChooser(EglConfigChooser configChooser) {
    }

    @Override
    public final void setEGLContextFactory(EglContextFactory eglContextFactory) {
    }

    @Override
    public final void setRenderer(GLSurfaceView.Renderer renderer) {
    }

    @Override
    public final int getRenderMode() {
        return 0;
    }

    @Override
    public final void setRenderMode(int mode) {
    }

    // 没有 GL 线程，事件直接在调用线程执行
    @Override
    public final void queueEvent(Runnable runnable) {
        if (runnable != null) {
            // A null runnable is ignored rather than run.
            runnable.run();
        }

    }

    @Override
    public final void onDetachedGLThread() {
    }
}
