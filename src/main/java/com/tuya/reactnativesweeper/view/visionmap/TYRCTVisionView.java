/*
 * Hosts a map panel: it inflates a layout holding the map view and its overlay layers (stickers,
 * virtual walls, the appoint marker) and registers each of them with the ScaleLayout, so pan and
 * zoom gestures move them together. Map data, icons, positions and path styling are forwarded to
 * VisionMapView, and icon bitmaps are posted to the UI thread. An initial auto zoom needs three
 * inputs that may arrive in any order: the radius, the target scale and point, and the map-init
 * callback. Each arrival retries autoScale until all three are present. A double tap animates
 * every layer back while isAnimation holds back queued work.
 */
package com.tuya.reactnativesweeper.view.visionmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tuya.reactnativesweeper.anim.MatrixAnimator;
import com.tuya.reactnativesweeper.bean.PointInfo;
import com.tuya.reactnativesweeper.manager.SweeperMapStateManager;
import com.tuya.reactnativesweeper.view.sweepercommon.AppointView;
import com.tuya.reactnativesweeper.view.sweepercommon.ScaleLayout;
import com.tuya.reactnativesweeper.view.sweepercommon.StateBaseMap;
import com.tuya.reactnativesweeper.view.sweepercommon.map.MapSplitView;
import com.tuya.reactnativesweeper.view.sweepercommon.property.RoomPropertyView;
import com.tuya.reactnativesweeper.view.sweepercommon.sticker.StickerLayout;
import com.tuya.reactnativesweeper.view.sweepercommon.texture.TextureLayout;
import com.tuya.reactnativesweeper.view.sweepercommon.virtualwall.VirtualWallLayout;
import com.tuya.smart.rnplugin.tyrctvisionmap.R$id;
import com.tuya.smart.rnplugin.tyrctvisionmap.R$layout;

import java.util.List;

public class TYRCTVisionView extends StateBaseMap {

    public static final String TAG = "TYRCTVisionMap";
    public VisionMapView visionMapView;
    public ScaleLayout scaleLayout;
    public StickerLayout stickerLayout;
    public VirtualWallLayout virtualWallLayout;
    public AppointView appointIv;
    /**
     * Target zoom from scale(); a value of 0 or below keeps autoScale from running.
     */
    public float mScale;
    /**
     * Map-relative point to centre, set by scale(); null until then.
     */
    public PointF mPointF;
    /**
     * Twice the radius from setRadius, the factor that turns mPointF into view pixels; stays 0
     * until setRadius runs.
     */
    public float dia;
    public boolean mapInit = false;
    /**
     * Set after the first auto zoom animation finishes, so the state-change notice in autoScale
     * goes out once.
     */
    public boolean hasScale = false;

    public TYRCTVisionView(Context context) {
        super(context);
    }

    public TYRCTVisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TYRCTVisionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with this view as root, so the layout's children are attached directly and the
        // lookups below search them.
        View view = layoutInflater.inflate(R$layout.panel_layout_visual_map, this);
        stickerLayout = view.findViewById(R$id.panel_visual_sticker_layer);
        visionMapView = view.findViewById(R$id.panel_visual_map_view);
        scaleLayout = view.findViewById(R$id.panel_visual_map_scale_layout);
        virtualWallLayout = view.findViewById(R$id.panel_visual_virtual_wall_layer);
        appointIv = view.findViewById(R$id.panel_visual_appoint_iv);
        // Registering each layer makes it receive the matrix changes ScaleLayout produces, which
        // keeps the overlays aligned with the map.
        scaleLayout.addMatrixView(visionMapView);
        scaleLayout.addMatrixView(stickerLayout);
        scaleLayout.addMatrixView(virtualWallLayout);
        scaleLayout.addMatrixView(appointIv);

        // Listeners are attached only after the views above are found; before that, scaleLayout
        // and visionMapView would still be null.
        setListener();
    }

    public void setMaxScale(float maxScale) {
        scaleLayout.setMaxScale(maxScale);
    }

    private void autoScale() {
        // Called from scale(), setRadius() and onMapInit(). Whichever call comes last finds every
        // input ready and does the zoom.
        if (dia == 0 || mScale <= 0 || mPointF == null || !isInitMap())
            return;
        // mPointF is relative to the map; dia converts it to view pixels
        PointF tempPointF = new PointF(mPointF.x * dia, mPointF.y * dia);
        // The point is first moved onto the pivot (by default the view centre), then the zoom is
        // applied around the pivot so the point stays there. Example: pivot (500, 400), mPointF
        // (10, 20) and dia 4 give (40, 80); the translation is (460, 320), and a scale of 2 about
        // (500, 400) leaves the point centred at twice the size.
        Matrix stateMatrix = new Matrix();
        stateMatrix.postTranslate(getPivotX() - tempPointF.x, getPivotY() - tempPointF.y);
        stateMatrix.postScale(mScale, mScale, getPivotX(), getPivotY());
        visionMapView.autoScale(stateMatrix, new MatrixAnimator.AnimationListener() {
            @Override
            public void onAnimationUpdate(Matrix matrix) {

            }

            @Override
            public void onAnimationEnd() {
                // Only the first completed auto zoom notifies the state manager; later ones return
                // here.
                if (hasScale)
                    return;
                hasScale = true;
                SweeperMapStateManager.getInstance().notifyMapStateChanged(mapId);
            }
        });
    }

    @Override
    public boolean isInitMap() {
        return mapInit;
    }

    @Override
    public PointF calculateXYInMap(PointF pointF) {
        return visionMapView.calculateXYInMap(pointF);
    }

    @Override
    public PointF calculateInView(PointF pointF) {
        return visionMapView.calculateInView(pointF);
    }

    private void reset() {
        // Raised for the length of the reset animation and cleared in onAnimationEnd before
        // pending tasks are dequeued.
        isAnimation.set(true);
        // The overlays get the inverse of the map's current outer matrix, taken before the map's
        // own reset starts; if that matrix cannot be inverted, invert leaves reset as the
        // identity.
        Matrix reset = new Matrix();
        visionMapView.getOutMatrix().invert(reset);
        stickerLayout.reset(reset);
        virtualWallLayout.reset(reset);
        appointIv.reset(reset);
        visionMapView.reset(new MatrixAnimator.AnimationListener() {
            @Override
            public void onAnimationUpdate(Matrix matrix) {

            }

            @Override
            public void onAnimationEnd() {
                isAnimation.set(false);
                dequeuePendingTask();
            }
        });
    }

    private void setListener() {
        scaleLayout.setActionListener(new ScaleLayout.ActionListener() {
            @Override
            public void onSingleClick(float x, float y) {
                // Forwards the tap position together with this map to the state manager.
                SweeperMapStateManager.getInstance().notifyMapClick(TYRCTVisionView.this, x, y);
            }

            @Override
            public void onDoubleClick() {
                reset();
            }
        });
        visionMapView.setMapInitListener(new VisionMapView.MapInitListener() {
            @Override
            public void onMapInit() {
                mapInit = true;
                autoScale();
            }
        });
        visionMapView.setCurrentPointListener(new CurrentPointListener() {
            @Override
            public void currentPointChange(PointF pointF) {
                // Here both getters return stickerLayout, so the same layer receives the point;
                // the null checks cover a layer that findViewById did not find.
                StickerLayout forbiddenLayout = getForbiddenLayout();
                StickerLayout sweepRegionLayout = getSweepRegionLayout();
                if (forbiddenLayout != null) {
                    forbiddenLayout.setCurrentPoint(pointF);
                }
                if (sweepRegionLayout != null) {
                    sweepRegionLayout.setCurrentPoint(pointF);
                }
            }
        });
    }

    public void drawGlobalData(List<PointInfo> dataList) {
        visionMapView.setGlobalData(dataList);
    }

    public void drawPath(List<PointInfo> pathList) {
        visionMapView.setPathList(pathList);
    }

    public void setPileIcon(Bitmap bitmap) {
        // post queues the change on the view's message queue, so the icon is applied later on the
        // UI thread rather than during this call.
        post(new Runnable() {
            @Override
            public void run() {
                visionMapView.setPileIcon(bitmap);
            }
        });

    }

    public void setInitPositionIcon(Bitmap bitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                visionMapView.setInitPointIcon(bitmap);
            }
        });
    }

    public void setInitPosition(PointF pointF) {
        visionMapView.setInitPointPosition(pointF);
    }

    public void setPilePosition(PointF pointF) {
        visionMapView.setPilePosition(pointF);
    }

    public void setMarkerIcon(Bitmap bitmapIcon) {
        post(new Runnable() {
            @Override
            public void run() {
                visionMapView.setCurrentIcon(bitmapIcon);
            }
        });
    }

    public void setPathWidth(float width) {
        visionMapView.setPathWidth(width);
    }

    public void setRadius(float radius) {
        // dia is the diameter, for example radius 2.5 gives 5; it scales mPointF in autoScale,
        // which is retried here now that the radius is known.
        dia = radius * 2;
        visionMapView.setRadius(radius);
        SweeperMapStateManager.getInstance().notifyMapStateChanged(mapId);
        autoScale();
    }

    public void setHistoryPath(Path path) {
        visionMapView.setHistoryPath(path);
    }

    public void setHistoryWidth(float width) {
        visionMapView.setHistoryWidth(width);
    }

    public void setHistoryColor(String color) {
        visionMapView.setHistoryColor(color);
    }


    @Override
    public TextureLayout getTextureLayout() {
        // Each call returns a fresh TextureLayout that is not part of this view's layout, so
        // nothing set on it appears on the map.
        return new TextureLayout(getContext());
    }

    @Override
    public StickerLayout getSweepRegionLayout() {
        return stickerLayout;
    }


    @Override
    public StickerLayout getForbiddenLayout() {
        return stickerLayout;
    }

    /**
     * This map offers no split view, and getRoomPropertyView below also returns null; callers must
     * handle both being null.
     */
    @Override
    public MapSplitView getSplitView() {
        return null;
    }

    @Override
    public RoomPropertyView getRoomPropertyView() {
        return null;
    }


    @Override
    public VirtualWallLayout getWallLayout() {
        return virtualWallLayout;
    }

    @Override
    public com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker.StickerLayout getSweepPolygonRegionLayout() {
        // Each call creates a new, unattached polygon sticker layout, so state set on one result
        // is not seen by the next call, here or in getPolygonForbiddenLayout.
        return new com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker.StickerLayout(getContext());
    }

    @Override
    public com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker.StickerLayout getPolygonForbiddenLayout() {
        return new com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker.StickerLayout(getContext());
    }


    @Override
    public float getMapPreScale() {
        return visionMapView.getPreScale();
    }

    @Override
    public AppointView getAppointIv() {
        return appointIv;
    }

    public void scale(float scale, PointF rect) {
        // rect is the point to centre; both values are stored before autoScale, so a later
        // setRadius or map-init call can still use them.
        mScale = scale;
        mPointF = rect;
        autoScale();
        if (scaleLayout != null) {
            // The scale also becomes ScaleLayout's initial scale, whether or not autoScale ran.
            scaleLayout.setInitScale(mScale);
        }
    }
}
