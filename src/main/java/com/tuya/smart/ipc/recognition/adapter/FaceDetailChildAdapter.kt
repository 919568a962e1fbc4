/*
 * Keeps the caller's list without copying it and writes each record's isSelect on the beans
 * themselves, so the marks are seen by whoever holds the list. Changing the status rebinds every
 * row. In edit mode a tap flips the record's mark and rebinds only that row; otherwise the tap
 * goes to the listener with the record and its position.
 */
package com.tuya.smart.ipc.recognition.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.recognition.bean.FaceRecordAllBean

/**
 * The records of one date in a grid. In STATUS_EDIT a tap marks a record for deletion; otherwise
 * it opens the record through the listener.
 */
class FaceDetailChildAdapter(
    private val context: Context,
    private val list: List<FaceRecordAllBean>,
    private val listener: OnClickListener
) : RecyclerView.Adapter<FaceDetailChildAdapter.ViewHolder>() {

    companion object {
        const val STATUS_NORMAL = 0
        const val STATUS_EDIT = 1
    }

    interface OnClickListener {
        fun onClick(bean: FaceRecordAllBean, position: Int)
    }

    private var status = STATUS_NORMAL

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbSelect: CheckBox = itemView.findViewById(R.id.cb_face_select)
    }

    /**
     * Any value other than STATUS_EDIT behaves as normal mode.
     */
    fun setStatus(status: Int) {
        this.status = status
        notifyDataSetChanged()
    }

    /**
     * Unlike cancel, leaving edit mode here keeps the marks; any value other than STATUS_EDIT
     * switches to edit.
     */
    fun transformStatus() {
        setStatus(if (status == STATUS_EDIT) STATUS_NORMAL else STATUS_EDIT)
    }

    /** Leaves editing and clears the marks. */
    fun cancel() {
        // Marks are cleared first so the one full rebind shows them cleared.
        list.forEach { it.isSelect = false }
        setStatus(STATUS_NORMAL)
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.camera_item_face_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.cbSelect.visibility = if (status == STATUS_EDIT) View.VISIBLE else View.GONE
        holder.cbSelect.isChecked = bean.isSelect
        // The listener captures the position at bind time.
        holder.itemView.setOnClickListener {
            if (status == STATUS_EDIT) {
                bean.isSelect = !bean.isSelect
                notifyItemChanged(position)
            } else {
                listener.onClick(bean, position)
            }
        }
    }
}
