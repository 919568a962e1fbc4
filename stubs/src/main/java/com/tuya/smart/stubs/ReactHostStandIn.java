package com.tuya.smart.stubs;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tuya.reactnativesweeper.view.visionmap.TYRCTVisionView;
import com.tuya.smart.rnplugin.tyrctcameraviewmanager.camera.RNCameraView;

/**
 * Stand-in for the React Native host (the JS runtime and the view managers, whose native parts
 * don't load here): it makes the context the host would give a view, creates the view on it,
 * hands it the props a JS screen sets, and adds it to the activity.
 */
public final class ReactHostStandIn {
    public final ThemedReactContext context;

    public ReactHostStandIn(Activity activity) {
        ReactApplicationContext appContext = new ReactApplicationContext(activity.getApplicationContext());
        appContext.onHostResume(activity);
        context = new ThemedReactContext(appContext, activity);
    }

    /** The camera view manager: props type, flashMode and pictureSize. */
    public RNCameraView createCameraView(Activity activity, String type, String flashMode, String pictureSize) {
        RNCameraView view = new RNCameraView(context);
        view.setType(type);
        view.setFlashMode(flashMode);
        view.setPictureSize(pictureSize);
        activity.addContentView(view, new ViewGroup.LayoutParams(640, 480));
        return view;
    }

    /** The vision map view manager: prop mapId; the map data come later through the view's setters. */
    public TYRCTVisionView createVisionView(Activity activity, String mapId, int width, int height) {
        TYRCTVisionView view = new TYRCTVisionView(context);
        view.mapId = mapId;
        activity.addContentView(view, new ViewGroup.LayoutParams(width, height));
        return view;
    }
}
