package com.tuya.reactnativesweeper.view.sweepercommon.texture;

import android.content.Context;

import com.tuya.reactnativesweeper.view.sweepercommon.MatrixLayout;

/**
 * The layer of the floor textures (TextureView) of the map.
 */
public class TextureLayout extends MatrixLayout {

    public TextureLayout(Context context) {
        super(context);
    }
}
