/*
 * Declares one setter that shows or hides a preview.
 */
package com.tuya.smart.scene.api;

import com.tuya.smart.common.light.MallLifecycle;

public abstract class SceneMainService extends MallLifecycle {
    public abstract void setPreviewVisible(boolean visible);
}
