package com.tuya.smart.panel.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The footer row of the gateway list: the view it was given, unbound.
 */
class MyFootView(itemView: View) : RecyclerView.ViewHolder(itemView)
