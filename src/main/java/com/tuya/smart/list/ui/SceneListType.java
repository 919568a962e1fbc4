package com.tuya.smart.list.ui;

/**
 * Scene type
 */

public enum SceneListType {

    /**
     * MANUAL and SMART tell apart the two kinds of scene list.
     */
    MANUAL,
    SMART

}
