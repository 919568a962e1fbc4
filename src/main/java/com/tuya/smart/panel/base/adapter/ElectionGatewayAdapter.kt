/*
 * Shows DeviceBean names in a RecyclerView, with an optional footer after the last device.
 * addFootView stores the footer and refreshes the list, which makes getItemCount one larger and
 * marks position list.size as FOOT_VIEW. Tapping a data row reports the click to ViewTrackerAgent,
 * then passes the device to dataCallback.
 */
package com.tuya.smart.panel.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.panel.R
import com.tuya.smart.sdk.bean.DeviceBean

class ElectionGatewayAdapter(
    context: Context,
    list: List<DeviceBean>,
    val dataCallback: (DeviceBean?) -> Unit,

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val context: Context = context
    val list: List<DeviceBean> = list
    private var footView: View? = null
    private var DATA_VIEW = 1
    private var FOOT_VIEW = 2

    fun addFootView(view: View) {
        footView = view
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (footView != null) {
            list.size + 1
        } else {
            list.size
        }
    }

    /**
     * Example: with 3 devices and a footer, positions 0 to 2 are DATA_VIEW and 3 is FOOT_VIEW.
     * Without a footer, every position is DATA_VIEW.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            footView == null -> { //没有头布局和底部布局
                DATA_VIEW
            }
            position == list.size -> {
                FOOT_VIEW
            }
            else -> {
                DATA_VIEW
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == DATA_VIEW) {
            // The footer position is filtered out above, so position is always inside list here.
            val itemData = list[position]
            (holder as MyDataHolder).tvName.text = itemData?.name ?: "Device Name"
            holder.itemView.setOnClickListener {
                ViewTrackerAgent.onClick(it)
                dataCallback(itemData)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The footView check guards the !!; if there is no footer, a data row is inflated instead.
        return if (viewType == FOOT_VIEW && footView != null) {
            MyFootView(footView!!)
        } else {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.panel_item_election_gateway, parent, false)
            return MyDataHolder(view)
        }
    }


}
