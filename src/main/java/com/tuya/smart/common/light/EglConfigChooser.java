/*
 * Picks EGL framebuffer configs, both through GLSurfaceView's chooser hook and through method a of
 * the m.e interface. Both methods use the two-call eglChooseConfig pattern: a first call with a
 * null array only counts matches, then an array of that size is filled.
 */
package com.tuya.smart.common.light;

import android.opengl.GLSurfaceView;

import com.amap.api.mapcore.util.m;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser, m.e {
    /**
     * Returns every config that matches the given channel, depth and stencil sizes, in EGL's sort
     * order; a failed counting call throws IllegalArgumentException.
     */
    @Override
    public EGLConfig[] a(EGL10 egl, EGLDisplay display, int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        int[] configAttributes = {
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_NONE
        };

        int[] numConfigs = new int[1];
        if (!egl.eglChooseConfig(display, configAttributes, null, 0, numConfigs)) {
            throw new IllegalArgumentException("Failed to choose config");
        }

        int total = numConfigs[0];
        EGLConfig[] configs = new EGLConfig[total];
        egl.eglChooseConfig(display, configAttributes, configs, total, numConfigs);
        return configs;
    }


    /**
     * Asks only for 8-bit red, green and blue and returns the first match; with zero matches the
     * array is empty and configs[0] throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] configAttributes = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_NONE
        };

        int[] numConfigs = new int[1];
        if (!egl.eglChooseConfig(display, configAttributes, null, 0, numConfigs)) {
            throw new IllegalArgumentException("Failed to choose config");
        }

        int total = numConfigs[0];
        EGLConfig[] configs = new EGLConfig[total];
        egl.eglChooseConfig(display, configAttributes, configs, total, numConfigs);
        return configs[0];
    }
}
