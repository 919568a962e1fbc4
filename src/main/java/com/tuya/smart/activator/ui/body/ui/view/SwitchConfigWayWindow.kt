package com.tuya.smart.activator.ui.body.ui.view

import android.content.Context
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.activator.ui.body.ui.adapter.ChangeConfigWayAdapter

/**
 * Pop-up list of the ways a device can be paired, the current one hooked; picking one closes the
 * window and hands its position to the listener.
 */
class SwitchConfigWayWindow(context: Context, items: List<Item>, listener: (Int) -> Unit) :
    PopupWindow(context) {

    /** A way of pairing as the list shows it. */
    interface ConfigWay {
        fun title(): String

        fun desc(): String
    }

    data class Item(val way: ConfigWay, val isSelect: Boolean)

    init {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = ChangeConfigWayAdapter(items).apply {
            setOnClickListener { position ->
                dismiss()
                listener(position)
            }
        }
        contentView = list
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
    }
}
