package com.tuya.reactnativesweeper.view.sweepercommon;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tuya.reactnativesweeper.view.sweepercommon.map.MapSplitView;
import com.tuya.reactnativesweeper.view.sweepercommon.property.RoomPropertyView;
import com.tuya.reactnativesweeper.view.sweepercommon.sticker.StickerLayout;
import com.tuya.reactnativesweeper.view.sweepercommon.texture.TextureLayout;
import com.tuya.reactnativesweeper.view.sweepercommon.virtualwall.VirtualWallLayout;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the sweeper map views: builds its layers in initView(), knows whether the map is ready,
 * converts points between the view and the map, and holds tasks back while it animates.
 */
public abstract class StateBaseMap extends FrameLayout {
    /** The map's id as the host names it. */
    public String mapId;
    public final AtomicBoolean isAnimation = new AtomicBoolean(false);
    public final Queue<Runnable> pendingTasks = new ArrayDeque<>();

    public StateBaseMap(Context context) {
        this(context, null);
    }

    public StateBaseMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateBaseMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /** Runs the tasks held back during an animation, unless another one started. */
    public void dequeuePendingTask() {
        Runnable task;
        while (!isAnimation.get() && (task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    public abstract void initView();

    public abstract boolean isInitMap();

    public abstract PointF calculateXYInMap(PointF pointF);

    public abstract PointF calculateInView(PointF pointF);

    public abstract TextureLayout getTextureLayout();

    public abstract StickerLayout getSweepRegionLayout();

    public abstract StickerLayout getForbiddenLayout();

    public abstract MapSplitView getSplitView();

    public abstract RoomPropertyView getRoomPropertyView();

    public abstract VirtualWallLayout getWallLayout();

    public abstract com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker.StickerLayout getSweepPolygonRegionLayout();

    public abstract com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker.StickerLayout getPolygonForbiddenLayout();

    public abstract float getMapPreScale();

    public abstract AppointView getAppointIv();
}
