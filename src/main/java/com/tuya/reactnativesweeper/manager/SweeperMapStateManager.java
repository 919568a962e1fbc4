package com.tuya.reactnativesweeper.manager;

import android.graphics.PointF;

import com.tuya.reactnativesweeper.view.sweepercommon.StateBaseMap;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the host of the sweeper maps (the React Native view managers) what happens on them:
 * getInstance() is the one manager; notifyMapStateChanged(mapId) says a map's state changed (radius
 * set, first zoom done); notifyMapClick(map, x, y) says the map was tapped, at a point given in map
 * units.
 */
public class SweeperMapStateManager {

    public interface MapStateListener {
        void onMapStateChanged(String mapId);

        void onMapClick(String mapId, PointF pointInMap);
    }

    private static final SweeperMapStateManager INSTANCE = new SweeperMapStateManager();
    private final Set<MapStateListener> listeners = new CopyOnWriteArraySet<>();

    public static SweeperMapStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(MapStateListener listener) {
        listeners.add(listener);
    }

    public void notifyMapStateChanged(String mapId) {
        for (MapStateListener listener : listeners) {
            listener.onMapStateChanged(mapId);
        }
    }

    public void notifyMapClick(StateBaseMap map, float x, float y) {
        PointF inMap = map.calculateXYInMap(new PointF(x, y));
        for (MapStateListener listener : listeners) {
            listener.onMapClick(map.mapId, inMap);
        }
    }
}
