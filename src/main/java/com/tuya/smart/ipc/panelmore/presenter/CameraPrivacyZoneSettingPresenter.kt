/*
 * Presenter for editing privacy zone polygons drawn over a saved camera snapshot. Init creates a
 * CameraPolygonPresenter for the device, registers it and loads the snapshot bitmap into the view.
 * The polygon presenter owns the areas; this class forwards add, delete, save and load requests to
 * it and tells the view to refresh when a call reports a change. Message 10001 from the handler
 * closes the page, and any delete dialog is dismissed on pause.
 */
package com.tuya.smart.ipc.panelmore.presenter

import android.app.Dialog
import android.content.Context
import android.os.Message
import com.tuya.smart.common.light.BasePresenter2
import com.tuya.smart.common.light.BitmapHelper
import com.tuya.smart.common.light.CameraPolygonPresenter
import com.tuya.smart.common.light.SnapshotNameHelper
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.panelmore.contract.CameraMultiScreenNapShotContract
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils

class CameraPrivacyZoneSettingPresenter (private val mContext: Context,
                                         devId:String,
                                         private  val mView:CameraMultiScreenNapShotContract.View
): BasePresenter2(mContext) {

    /**
     * Nullable but set once in init; every later call goes through ?. so a null presenter makes
     * them no-ops.
     */
    private var polygonPresenter: CameraPolygonPresenter? = null
    /**
     * Kept so a second tap does not stack dialogs and so onPause can dismiss it.
     */
    private var dialog: Dialog? = null

    init {
        // Must be assigned before loadRenderBitmap, which reads its devId to build the snapshot
        // path.
        polygonPresenter = CameraPolygonPresenter(mContext,devId,mHandler).also {
            registerModel(it)
        }
        //加载设备画面
        loadRenderBitmap()
    }

    fun showDeleteDialog() {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        // The delete prompt appears only when the polygon presenter reports multiple areas;
        // otherwise the call does nothing.
        if (polygonPresenter?.hasMultipleAreas() == true) {
            dialog = FamilyDialogUtils.createConfirmAndCancelDialog(
                    mContext,
                    mContext.getString(R.string.ipc_delate_privacy_zone_point),
                    mContext.getString(R.string.ipc_delate_privacy_zone_point_confirm),
                    mContext.getString(R.string.ipc_cloud_delete),
                    mContext.getString(R.string.cancel),
                    object :BooleanConfirmAndCancelListener{
                        override fun onCancel(o: Any): Boolean {
                            return true
                        }

                        override fun onConfirm(o: Any): Boolean {
                            polygonPresenter?.let {
                                // The view is refreshed only if an area was actually removed.
                                if (it.removeSelectedArea()) {
                                    mView.notifyDataSetChanged()
                                }
                            }
                            return true
                        }
                    }
            )
            dialog?.show()
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // close the page
            10001 -> finishPage()
        }
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        polygonPresenter?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    //添加一个新的多边形事件处理
    open fun addArea() {
        if (polygonPresenter?.addArea() == true) {
            mView.notifyDataSetChanged()
        }
    }

    //保存多边形的顶点数据到设备
    open fun saveAreas() {
        polygonPresenter?.saveAreas()
    }

    fun finishPage() {
        mView.finish()
    }

    /**
     * load local file and render bitmap
     */
    fun loadRenderBitmap() {
        // The path is the device's snapshot directory plus tuya_camera.jpg; if decoding yields
        // null the view is not updated.
        val bitmap = BitmapHelper.decodeBitmap(
                SnapshotNameHelper.getSnapshotDir(polygonPresenter?.devId)
                        + "tuya_camera.jpg"
        )
        bitmap?.let {
            mView.setRenderBitmap(it)
        }
    }

    /**
     * load the areas and update the view
     */
    fun getData(pageNo: Int, pageSize: Int) {
        // The callback passes a flag for showing the area size limit notice and the items to list.
        polygonPresenter?.loadAreas(pageNo,pageSize) { showSizeLimit, items ->
            mView.setMultipleDetectionAreasViewVisibility(showSizeLimit)
            mView.updateItems(items)
        }
    }
}
