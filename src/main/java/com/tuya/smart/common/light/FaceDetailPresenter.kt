/*
 * Presenter for a face's detail screen. It delegates record loading, deleting and renaming to
 * FaceRecordPresenter, and name deletion to FaceNameManager, and both are given the presenter's
 * mHandler. handleMessage turns their Result messages into view calls, grouping record lists by
 * day first. onDestroy releases both managers before the base class.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.ipc.recognition.activity.FaceRecordDetailActivity
import com.tuya.smart.ipc.recognition.adapter.item.FaceDetectItem
import com.tuya.smart.ipc.recognition.bean.FaceDetailCatalogBean
import com.tuya.smart.ipc.recognition.bean.FaceRecordAllBean
import com.tuya.smart.ipc.recognition.view.IFaceDetailView

class FaceDetailPresenter(context: Context, private val mView : IFaceDetailView , private val devId: String, private val bean: FaceDetectItem) : BasePresenter() {

    private val recordManager = FaceRecordPresenter(context, devId, mHandler)
    private val nameManager = FaceNameManager(context, devId, mHandler)
    var name = ""

    /**
     * A null record is ignored. Otherwise the record and the current name field are passed to the
     * detail activity.
     */
    fun openRecordDetail(activity: Activity, bean: FaceRecordAllBean?, pos: Int){
        if(bean == null) return
        Intent(activity, FaceRecordDetailActivity::class.java).apply {
            putExtra("bean", bean)
            putExtra("name", name)
            ActivityNavigator.startActivity(activity, this, 0, false)
        }
    }



    fun deleteRecords(deleteSelected: MutableList<FaceRecordAllBean>) {
        recordManager.deleteFaces(buildIdArray(deleteSelected))
    }

    /**
     * Message 101 initialises the list, 100 updates it and 102 updates the name with a String. A
     * payload that is not a list is ignored for 101 and 100. Every message still goes to the base
     * handler.
     */
    override fun handleMessage(msg: Message): Boolean {
        when(msg.what){
            101 -> {
                val result = msg.obj as Result
                if(result.obj is MutableList<*>){
                    mView.initList(groupByDate((result.obj as MutableList<*>).filterIsInstance<FaceRecordAllBean>().toList()))
                }
            }
            100 -> {
                val result = msg.obj as Result
                if(result.obj is MutableList<*>){
                    mView.updateList(groupByDate((result.obj as MutableList<*>).filterIsInstance<FaceRecordAllBean>().toList()))
                }
            }
            102 -> {
                val result = msg.obj as Result
               mView.updateName(result.obj as String)
            }
        }
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        recordManager.onDestroy()
        nameManager.onDestroy()
        super.onDestroy()
    }


    fun refreshRecords(){
        recordManager.loadFaceRecords(bean.id)
    }

    /**
     * Only consecutive records with the same day are merged, so the input order decides the
     * groups. For example, days D1, D1, D2, D1 give three groups: [D1, D1], [D2] and [D1]. The
     * first record always matches startTime and starts the first group.
     */
    private fun groupByDate(list: List<FaceRecordAllBean>) : List<FaceDetailCatalogBean>{
        if(list.isEmpty()) return ArrayList()
        var startTime = formatDate(list[0].createTime)
        return ArrayList<FaceDetailCatalogBean>().apply {
            var l = ArrayList<FaceRecordAllBean>()
            for (i in list.indices) {
                if(TextUtils.equals(startTime, formatDate(list[i].createTime))){
                    l.add(list[i])
                }else{
                    if(l.size > 0){
                        add(FaceDetailCatalogBean(l, startTime))
                    }
                    l = ArrayList()
                    startTime = formatDate(list[i].createTime)
                    l.add(list[i])
                }
            }
            if(l.size > 0){
                add(FaceDetailCatalogBean(l, startTime))
            }
        }
    }

    /**
     * Takes the first ten characters of parseTime's output, so that output must be at least ten
     * characters long or substring throws.
     */
    private fun formatDate(createTime: Int): String {
        return WidgetUtil.parseTime(createTime).substring(0,10)
    }


    /**
     * Builds "[id1,id2,...]". A length of 1 means only '[' has been written, so no comma goes
     * before the first id. An empty list gives "[]".
     */
    private fun buildIdArray(list: List<FaceRecordAllBean>) : String{
        return StringBuilder().run {
            append('[')
            list.forEach {
                if (length == 1) {
                    append(it.id)
                } else {
                    append(',')
                    append(it.id)
                }
            }
            append(']')
        }.toString()
    }


    fun renameRecord(name: String, id: String) {
        recordManager.renameFace(name, id)
    }

    fun deleteRecord(id: String) {
        // Wraps the single id in the same bracketed form that buildIdArray produces.
        nameManager.deleteNames("[$id]")
    }

}
