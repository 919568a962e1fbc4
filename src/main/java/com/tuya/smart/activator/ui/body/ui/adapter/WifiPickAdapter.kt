/*
 * Shows a list of Wi-Fi networks to pick from, one row per WifiInfo. Each row shows the SSID, the
 * frequency text, a signal icon chosen from wifiFreqIcons by rssiLevel, and a lock icon when
 * isLocked is true. A tap is first passed to ViewTrackerAgent and then reported to the single
 * registered listener as the row position. With no listener set, taps are only tracked.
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
import com.tuya.smart.common.light.WifiInfo
import com.tuya.smart.common.light.wifiFreqIcons

internal class WifiPickAdapter(private val mData: List<WifiInfo>) :
    RecyclerView.Adapter<WifiPickAdapter.ViewHolder?>() {

    private var mListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(container: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(container.context).inflate(
            R.layout.activator_wifi_item_wifi_pick, container, false
        )
        return ViewHolder(v)
    }

    fun setOnClickListener(listener: (Int) -> Unit) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wifiInfo = mData[position]
        holder.itemView.findViewById<TextView>(R.id.etSSID).text = wifiInfo.ssid()
        holder.itemView.findViewById<TextView>(R.id.tvFreq).text = wifiInfo.freq()
        holder.itemView.findViewById<ImageView>(R.id.ivRSSI)
            .setImageResource(wifiFreqIcons[wifiInfo.rssiLevel()])
        // INVISIBLE rather than GONE keeps the lock's space, so rows lay out the same whether or
        // not it shows.
        holder.itemView.findViewById<ImageView>(R.id.ivLock).visibility =
            if (wifiInfo.isLocked) View.VISIBLE else View.INVISIBLE
        // Each bind replaces the listener left from the view's previous row, so a recycled view
        // reports its current position.
        holder.itemView.setOnClickListener{ view ->
            ViewTrackerAgent.onClick(view)
            mListener?.invoke(position)
        }
    }

    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
