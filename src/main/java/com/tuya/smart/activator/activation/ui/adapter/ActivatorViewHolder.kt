/*
 * Looks up a row's five child views once, when the holder is created, so onBindViewHolder can set
 * them without repeated findViewById calls. Each ID must exist in the inflated item layout: the
 * properties are non-null, so a missing view fails as soon as the holder is built.
 */
package com.tuya.smart.activator.activation.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.activator.activation.ui.R

class ActivatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * A Fresco SimpleDraweeView, which is why the adapter can call setImageURI with a Uri parsed
     * from the icon URL.
     */
    val imgDevice: SimpleDraweeView = itemView.findViewById(R.id.imgDevice)
    val imgSuccess: ImageView = itemView.findViewById(R.id.imgSuccess)
    val pbLoading: ProgressBar = itemView.findViewById(R.id.pbLoading)
    val imgCheckState: ImageView = itemView.findViewById(R.id.imgCheckState)
    val tvDeviceName: TextView = itemView.findViewById(R.id.tvDeviceName)
}
