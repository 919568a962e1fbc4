/*
 * Binds a list of category entries to rows that show an icon loaded by URI and a name. Row taps go
 * to one optional callback, which receives the bound position. The list is held by reference and
 * never copied, so getItemCount reads its size fresh on every call.
 */
package com.tuya.smart.activator.auto.ui.sub.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.activator.auto.ui.R
import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean

class SubDeviceConfigHelpListAdapter(private val mDataSource: List<CategoryLevelThirdBean>) :
    RecyclerView.Adapter<SubDeviceConfigHelpListAdapter.ViewHolder>() {

    /**
     * When this is null, taps are still sent to the tracker but nothing else happens.
     */
    private var mOnItemClickListener: ((position: Int) -> Unit)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = mDataSource.size

    fun setOnItemClickListener(mOnItemClickListener: ((position: Int) -> Unit)?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDataSource[position]
        with(holder.itemView) {
            findViewById<SimpleDraweeView>(R.id.ivIcon).setImageURI(item.icon)
            findViewById<TextView>(R.id.tvName).text = item.name
            // The lambda captures the position given at bind time, and each bind replaces the
            // row's click listener.
            holder.itemView.setOnClickListener {
                ViewTrackerAgent.onClick(it)
                mOnItemClickListener?.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.config_item_device_config_help, parent, false
            )
        )
}
