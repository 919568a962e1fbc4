/*
 * Keeps an editable list of privacy areas for one camera, read from and written back to the
 * multi_privacy_area data point. loadAreas has to run first: it records the canvas size that
 * addArea needs, rebuilds the list from the device value and falls back to one blank area. addArea
 * and removeSelectedArea edit that same list and keep one area selected, and saveAreas publishes
 * the edited regions.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.alibaba.fastjson.JSON
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.camera.devicecontrol.operate.IPublishDpsCallback
import com.tuya.smart.ipc.panelmore.bean.CameraMotionRegionBean
import com.tuya.smart.ipc.panelmore.bean.CameraPolygonDetectionAreaBean
import com.tuya.smart.ipc.panelmore.contract.CameraMultiScreenNapShotContract
import org.json.JSONArray
import org.json.JSONObject

class CameraPolygonPresenter(ctx: Context, devId: String, handler: SafeHandler) : BaseCameraModel(ctx, devId, handler), CameraMultiScreenNapShotContract.Model {

    private var width = 0

    private var height = 0

    /**
     * The loadAreas callback receives this list itself, so later edits here also show up in what
     * the caller holds.
     */
    private val areas = mutableListOf<CameraPolygonDetectionAreaBean>()

    private var isPolygon = false


    init {
        // Read once at construction; every region built here gets ispoly 1 when the device
        // supports ipc_privacy_polygon and 0 otherwise.
        isPolygon = mMQTTCamera?.querySupportByDPCode("ipc_privacy_polygon") == true
    }

    override fun isMultiple(): Boolean {
        return true
    }

    /**
     * 移除当前选择区域
     */
    override fun removeSelectedArea(): Boolean {
        // Two or more areas are required, so the last remaining area can never be removed.
        if (!hasMultipleAreas()) {
            return false
        }
        val selectedArea = areas.firstOrNull {
            it.isSelected
        }

        if (selectedArea == null) {
            return false
        }

        areas.remove(selectedArea)

        // With three areas and the second selected, the old third becomes selected; the index is
        // valid because at least one area remains.
        areas[areas.size - 1].isSelected = true

        return true
    }

    override fun hasMultipleAreas(): Boolean {
        if (areas.isEmpty()) return false
        return areas.size > 1
    }

    override fun saveAreas() {
        if (mMQTTCamera?.querySupportByDPCode("multi_privacy_area") == true && areas.size > 0) {
            val data = JSONArray()
            for (area in areas) {
                val p = area.cameraMotionRegionBean ?: continue
                // Each region passes through fastjson to a string and back into an org.json object
                // so it can sit in the JSONArray; areas without a region are skipped.
                data.put(JSONObject(JSON.toJSONString(p)))
            }
            mMQTTCamera?.publishDps("multi_privacy_area", data.toString(), object : IPublishDpsCallback {
                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    // Publish failures are ignored.
                }

                override fun onSuccess() {
                     resultSuccess(10001, null)
                }

            })
        }
    }

    override fun addArea(): Boolean {
        // Both sizes are 0 until loadAreas has run, so adding fails before that.
        if (width > 0 && height > 0) {
            if (areas.size >= 4)
                return false

            val motion = CameraMotionRegionBean().apply {
                setIspoly(if (isPolygon) 1 else 0)

            }
            val area = CameraPolygonDetectionAreaBean.initWithSize(width, height, motion)
            if (area != null) {
                areas.add(area)

                for (polygonDetectionArea in areas) {
                    polygonDetectionArea.isSelected = (polygonDetectionArea == area)
                }

                return true
            }
        }
        return false
    }


    override fun loadAreas(width: Int, height: Int, callback: (Boolean, areas: List<CameraPolygonDetectionAreaBean>) -> Unit) {
        this.width = width
        this.height = height
        // Clearing first means the callback gets only freshly loaded areas, even on the
        // unsupported path.
        areas.clear()

        if (mMQTTCamera?.querySupportByDPCode("multi_privacy_area") == true) {
            try {
                val data = mMQTTCamera?.queryValueByDPCode("multi_privacy_area", com.alibaba.fastjson.JSONArray::class.java)
                if (data != null)
                    for ((index, any) in data.withIndex()) {
                        // The stored ispoly value is overwritten from isPolygon for every element.
                        val motionRegionBean = JSON.parseObject(any.toString(), CameraMotionRegionBean::class.java).apply {
                            setIspoly(if (isPolygon) 1 else 0)
                        }
                        val pdc = CameraPolygonDetectionAreaBean.initWithSize(width, height, motionRegionBean)
                        if (pdc != null) {
                            pdc.isSelected = index == (data.size - 1)
                            areas.add(pdc)
                        }
                    }
            } catch (e: Exception) {
                // A parse failure stops the loop but keeps the areas already added.
                e.printStackTrace()
            }

            // With no usable stored areas, one blank selected area is offered as a starting point.
            if (areas.size == 0) {
                val motion = CameraMotionRegionBean().apply {
                    setIspoly(if (isPolygon) 1 else 0)
                }

                val area = CameraPolygonDetectionAreaBean.initWithSize(width, height, motion)
                if (area != null) {
                    area.isSelected = true
                    areas.add(area)
                }
            }

            callback(isMultiple(), areas)
        } else {

            callback(false, areas)
        }
    }

    companion object

}
