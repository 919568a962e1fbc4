/*
 * Shows a list of choices in a RecyclerView. Each row shows an item's title, a check mark when
 * that item is selected, and a description when it has one. A tap is first passed to
 * ViewTrackerAgent and then reported to the single listener as the row position. With no listener
 * set, taps are only tracked. The adapter reads the list but never changes it.
 */
package com.tuya.smart.activator.ui.body.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.view.SwitchConfigWayWindow

internal class ChangeConfigWayAdapter(private val mData: List<SwitchConfigWayWindow.Item>) :
    RecyclerView.Adapter<ChangeConfigWayAdapter.ViewHolder?>() {

    private var mListener: ((Int) -> Unit)? = null

    override fun getItemCount() = mData.size

    override fun onCreateViewHolder(container: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(container.context).inflate(
            R.layout.activator_wifi_change_config_way_item_popup_window, container, false
        )
        return ViewHolder(v)
    }

    fun setOnClickListener(listener: (Int) -> Unit) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each Item destructures into its content object and its selected flag.
        val (it, isSelect) = mData[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = it.title()
        holder.itemView.findViewById<ImageView>(R.id.ivHook).visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
        // An empty description sets its view to GONE so it takes no space. Otherwise the view is
        // shown.
        if("" == it.desc()){
            holder.itemView.findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvDesc).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = it.desc()
        // The listener is replaced on every bind, so a recycled row reports its current position.
        holder.itemView.setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            mListener?.invoke(position)
        }
    }

    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
