/*
 * Shows face records grouped by date, one row per catalog, each row holding a four-column grid run
 * by its own FaceDetailChildAdapter. One child adapter is built per catalog at construction and
 * again after deleteSelected, and onBindViewHolder looks them up by position, so mAdapters must
 * stay index-aligned with list. Selection lives in each bean's isSelect flag, which the children
 * share. Bulk selection methods change those flags here and then tell every child to redraw, while
 * setStatus and transformStatus are only passed on to the children.
 */
package com.tuya.smart.ipc.recognition.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.recognition.bean.FaceDetailCatalogBean
import com.tuya.smart.ipc.recognition.bean.FaceRecordAllBean

class FaceDetailAdapter(private val context: Context, var list: List<FaceDetailCatalogBean>,private val listener: FaceDetailChildAdapter.OnClickListener) : RecyclerView.Adapter<FaceDetailAdapter.ViewHolder>() {

    /**
     * Holds one child adapter per catalog, in the same order as list.
     */
    private var mAdapters = arrayListOf<FaceDetailChildAdapter>()

    init {
        for (i in list.indices) {
            mAdapters.add(FaceDetailChildAdapter(context,list[i].beanList,listener))
        }
    }

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        val rvList: RecyclerView = itemView.findViewById(R.id.rv_face_detail_list)

    }

    fun cancel(){
        for(i in mAdapters.indices){
            mAdapters[i].cancel()
        }
    }

    /**
     * Stops at the first unselected bean. An empty list, or catalogs with no beans, gives true.
     */
    fun  checkAll():Boolean{
        for (i in list.indices){
            for(j in list[i].beanList.indices){
                if (!list[i].beanList[j].isSelect){
                    return false
                }
            }
        }
        return true
    }

    fun  checkSelectNum():Int{
        var num = 0
        for (i in list.indices){
            for(j in list[i].beanList.indices){
                if (list[i].beanList[j].isSelect){
                    num++
                }
            }
        }
        return num
    }

    /**
     * Example: catalog A has beans a1, a2 (selected), a3 and catalog B has b1 and b2, both
     * selected. The result is [a2, b1, b2], list becomes a single catalog with A's date holding
     * [a1, a3], and B is dropped because nothing in it is left.
     */
    fun  deleteSelected():List<FaceRecordAllBean>{
        val itemList = arrayListOf<FaceRecordAllBean>()
        val tempList = arrayListOf<FaceDetailCatalogBean>()
        for (i in list.indices){
            val iTempList = arrayListOf <FaceRecordAllBean>()
            for(j in list[i].beanList.indices){
                if (!list[i].beanList[j].isSelect){
                    iTempList.add(list[i].beanList[j])
                }else{
                    itemList.add(list[i].beanList[j])
                }
            }
            if (iTempList.size>0){
                tempList.add(FaceDetailCatalogBean(iTempList,list[i].date))
            }
        }
        // Child adapters are rebuilt from the new list so that positions still match after whole
        // catalogs are removed.
        list = tempList
        mAdapters.clear()
        for(i in tempList.indices){
            mAdapters.add(FaceDetailChildAdapter(context,list[i].beanList,listener))
        }
        notifyDataSetChanged()
        return itemList
    }

    override fun getItemCount(): Int {
       return list.size
    }

    fun selectAll():Boolean{
        // With no catalogs nothing changes and false is returned. Otherwise the result is true,
        // even if every catalog is empty.
        if (list.size == 0) return false
        for (i in list.indices){
            for(j in list[i].beanList.indices){
                list[i].beanList[j].isSelect = true
            }
        }
        for(i in mAdapters.indices){
            mAdapters[i].notifyDataSetChanged()
        }
        return true
    }

    fun selectNone(){
        for (i in list.indices){
            for(j in list[i].beanList.indices){
                list[i].beanList[j].isSelect = false
            }
        }
        for(i in mAdapters.indices){
            mAdapters[i].notifyDataSetChanged()
        }
    }

    fun setStatus(status: Int){
        for(i in mAdapters.indices){
            mAdapters[i].setStatus(status)
        }
    }

    fun transformStatus(){
        for(i in mAdapters.indices){
            mAdapters[i].transformStatus()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDate.text = list[position].date
        // A new four-span grid manager is set on every bind, so a recycled row never keeps an old
        // layout.
        val layoutManager = GridLayoutManager(context,4)
        holder.rvList.layoutManager =  layoutManager
        holder.rvList.adapter = mAdapters[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is not attached here (attachToRoot false) because RecyclerView attaches item
        // views itself.
        val view = LayoutInflater.from(context).inflate(R.layout.camera_layout_detail_child_list,parent,false)
        return ViewHolder(view)
    }
}
