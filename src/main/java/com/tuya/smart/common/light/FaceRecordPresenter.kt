/*
 * Loads a device's face records page by page for the current home and lets callers rename or
 * delete faces. Each outcome goes to resultSuccess with a code: 100 or 101 for a loaded list, 102
 * with the new name, and 103 with 0 after a delete. Records accumulate in faceRecords across
 * calls, and loadedCount, the running total, is the offset for the next page. Failures of any of
 * the three requests send no result. onDestroy releases the business object before the base
 * presenter.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.camera.base.utils.FamilyManagerUtils
import com.tuya.smart.ipc.recognition.bean.FaceRecordAllBean

class FaceRecordPresenter(
    context: Context,
    devId: String,
    handler: SafeHandler
) :
    BaseDevicePresenter(context, devId, handler) {
    private val business: FaceRecordBusiness
    private val faceRecords: MutableList<FaceRecordAllBean>
    /**
     * Only grows and nothing in this class resets it, so each load fetches the page after the
     * records already held.
     */
    private var loadedCount = 0
    override fun onDestroy() {
        business.onDestroy()
        super.onDestroy()
    }

    fun loadFaceRecords(id: String) {
        business.queryFaceRecords(
            FamilyManagerUtils.getCurrentHomeId(), id, loadedCount + FACE_RECORD_INITIAL_OFFSET,
            FACE_RECORD_DEFALUT_PAGE_SIZE, object : Business.ResultListener<JSONObject?> {
                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    result: JSONObject?,
                    apiName: String?
                ) {
                    var records: MutableList<FaceRecordAllBean>? = null
                    try {
                        // A missing or unparsable payload, or a null parse result tripping the !!
                        // below, lands in the catch with records left null, so no result is
                        // posted.
                        val data: String? = result?.getString("datas")
                        records = JSON.parseArray(data, FaceRecordAllBean::class.java)
                        loadedCount += records!!.size
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (records != null) {
                        // Callers receive the whole accumulated list, not only this page.
                        faceRecords.addAll(records)
                        // A full page beyond the first one means more records may follow
                        if (loadedCount % FACE_RECORD_DEFALUT_PAGE_SIZE == 0 && loadedCount > FACE_RECORD_DEFALUT_PAGE_SIZE) {
                            // Pages of 30 then 30 give 60, a multiple of 30 above 30, so 100 is
                            // sent; a single first page of 30, or a total of 42, gives 101.
                            resultSuccess(100, faceRecords)
                        } else {
                            resultSuccess(
                                101,
                                faceRecords
                            )
                        }
                    }
                }

                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    result: JSONObject?,
                    apiName: String?
                ) {
                }
            }
        )
    }

    fun renameFace(name: String, id: String) {
        business.updateFaceName(
            FamilyManagerUtils.getCurrentHomeId(), name, id,
            object : Business.ResultListener<Boolean?> {
                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    result: Boolean?,
                    apiName: String?
                ) {
                    // Reports the name that was sent, since the Boolean in the response is not
                    // checked.
                    resultSuccess(102, name)
                }

                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    result: Boolean?,
                    apiName: String?
                ) {
                }
            })
    }

    fun deleteFaces(faceIds: String) {
        business.removeFaces(FamilyManagerUtils.getCurrentHomeId(), faceIds,
            object : Business.ResultListener<Boolean?> {
                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    result: Boolean?,
                    apiName: String?
                ) {
                    resultSuccess(103, 0)
                }

                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    result: Boolean?,
                    apiName: String?
                ) {
                }
            })
    }

    companion object {
        private const val FACE_RECORD_INITIAL_OFFSET = 0
        private const val FACE_RECORD_DEFALUT_PAGE_SIZE = 30
    }

    init {
        business = FaceRecordBusiness()
        faceRecords = ArrayList<FaceRecordAllBean>()
    }
}
