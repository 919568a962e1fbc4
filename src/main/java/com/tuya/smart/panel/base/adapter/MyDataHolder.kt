/*
 * Holds one list row and looks up its tvName TextView once, when the holder is created.
 */
package com.tuya.smart.panel.base.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.panel.R

class MyDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvName: TextView = itemView.findViewById(R.id.tvName)
}
