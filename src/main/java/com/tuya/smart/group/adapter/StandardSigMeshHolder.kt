/*
 * Holds the five views of one device row, looked up by id once when the row is inflated so that
 * each bind can set them directly. imgDevice is a Fresco view that loads from a URI.
 */
package com.tuya.smart.group.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.group.R

class StandardSigMeshHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imgIcon: ImageView = itemView.findViewById(R.id.imgIcon)
    val imgDevice: SimpleDraweeView = itemView.findViewById(R.id.imgDevice)
    val tvDeviceName: TextView = itemView.findViewById(R.id.tvDeviceName)
    val tvOnLine: TextView = itemView.findViewById(R.id.tvOnLine)
    val tvRoomName: TextView = itemView.findViewById(R.id.tvRoomName)
}
