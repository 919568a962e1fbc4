/*
 * Binds a list of ActivatorBean items to rows showing a device icon, a name, a check badge and an
 * activation status. onCreateViewHolder inflates the item layout into an ActivatorViewHolder.
 * onBindViewHolder reads one bean and sets the row's views from its deviceBean, checkState and
 * activatorState. One click callback, set through setOnItemClickListener, receives the row
 * position. The adapter only reads the list; callers that change beans must notify the adapter
 * themselves.
 */
package com.tuya.smart.activator.activation.ui.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.activator.activation.ui.R
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorBean
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorStateEnum
import com.tuya.smart.activator.activation.ui.data.bean.CheckEnum
import com.tuya.smart.common.light.ColorUtils2
import com.tuya.smart.common.light.DrawableUtils

/**
 * isDeviceAlpha applies to every row of this adapter at once, dimming all device icons or none.
 */
class ActivatorListAdapter(
    private val context: Context, private val list: List<ActivatorBean>,
    private val isDeviceAlpha: Boolean = false
) :
    RecyclerView.Adapter<ActivatorViewHolder>() {

    /**
     * Null until set; clicks are still reported to the tracker, but no callback runs.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivatorViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_activator_list, parent, false)
        return ActivatorViewHolder(view)
    }

    override fun getItemCount() = list.size

    /**
     * Branches set visibility for both outcomes because holders are recycled and would otherwise
     * show the previous row's state.
     */
    override fun onBindViewHolder(holder: ActivatorViewHolder, position: Int) {
        val data = list[position]

        // A missing deviceBean falls back to the default BLE icon and the fixed label "New
        // Device", as an empty icon URL or name does.
        if (data.deviceBean != null) {
            val iconUrl = data.deviceBean?.iconUrl
            if (TextUtils.isEmpty(iconUrl)) {
                holder.imgDevice.setImageResource(com.tuya.smart.activator.activation.ui.R.drawable.config_popup_default_ble_icon)
            } else {
                // imgDevice is a SimpleDraweeView, so the URL is loaded through the Fresco view
                // from a parsed Uri.
                holder.imgDevice.setImageURI(Uri.parse(iconUrl))
            }

            val name = data.deviceBean?.name
            // TextUtils.isEmpty is true for both null and "", so a null name also shows "New
            // Device".
            holder.tvDeviceName.text =
                if (TextUtils.isEmpty(name)) "New Device" else name
        } else {
            holder.imgDevice.setImageResource(com.tuya.smart.activator.activation.ui.R.drawable.config_popup_default_ble_icon)
            holder.tvDeviceName.text = "New Device"
        }
        // Example: with isDeviceAlpha true the icon is drawn at 0.4 opacity; otherwise it is fully
        // opaque at 1.0.
        if (isDeviceAlpha) {
            holder.imgDevice.alpha = 0.4f
        } else {
            holder.imgDevice.alpha = 1F
        }

        // CHECK shows the delete icon tinted with the primary theme colour on the checked
        // background. UNCHECKED shows the add icon tinted with the secondary colour on the
        // unchecked background. Any other value leaves the badge as it was last bound.
        when (data.checkState) {
            CheckEnum.NONE -> {
                holder.imgCheckState.visibility = View.GONE
            }
            CheckEnum.CHECK -> {
                holder.imgCheckState.visibility = View.VISIBLE
                holder.imgCheckState.setImageDrawable(
                    DrawableUtils.tint(
                        context.resources.getDrawable(
                            com.tuya.smart.activator.activation.ui.R.drawable.config_delete
                        ), ColorUtils2.Theme.primary().colorValue()
                    )
                )
                holder.imgCheckState.setBackgroundResource(com.tuya.smart.activator.activation.ui.R.drawable.config_state_checked)
            }

            CheckEnum.UNCHECKED -> {
                holder.imgCheckState.visibility = View.VISIBLE
                holder.imgCheckState.setImageDrawable(
                    DrawableUtils.tint(
                        context.resources.getDrawable(
                            com.tuya.smart.activator.activation.ui.R.drawable.config_add
                        ), ColorUtils2.Theme.secondary().colorValue()
                    )
                )
                holder.imgCheckState.setBackgroundResource(com.tuya.smart.activator.activation.ui.R.drawable.config_state_unchecked)
            }
            else -> {
            }
        }

        // NONE hides both the result icon and the spinner. LOADING shows only the spinner.
        // COMPLETE and FAIL hide the spinner and show a result icon on their own background.
        when (data.activatorState) {
            ActivatorStateEnum.NONE -> {
                holder.imgSuccess.visibility = View.GONE
                holder.pbLoading.visibility = View.GONE
            }
            ActivatorStateEnum.LOADING -> {
                holder.imgSuccess.visibility = View.GONE
                holder.pbLoading.visibility = View.VISIBLE
            }
            ActivatorStateEnum.COMPLETE -> {
                // Only the success icon is tinted, using the secondary theme colour. The FAIL icon
                // below is set without a tint.
                holder.imgSuccess.setImageDrawable(
                    DrawableUtils.tint(
                        context.resources.getDrawable(
                            com.tuya.smart.activator.activation.ui.R.drawable.config_success
                        ), ColorUtils2.Theme.secondary().colorValue()
                    )
                )

                holder.imgSuccess.setBackgroundResource(com.tuya.smart.activator.activation.ui.R.drawable.config_state_complete)
                holder.imgSuccess.visibility = View.VISIBLE
                holder.pbLoading.visibility = View.GONE
            }

            ActivatorStateEnum.FAIL -> {
                holder.imgSuccess.setImageResource(com.tuya.smart.activator.activation.ui.R.drawable.config_fail)
                holder.imgSuccess.setBackgroundResource(com.tuya.smart.activator.activation.ui.R.drawable.config_state_failed)
                holder.imgSuccess.visibility = View.VISIBLE
                holder.pbLoading.visibility = View.GONE
            }

            else -> {
            }
        }
        // The tracker is told of every click before the optional listener receives the position
        // captured at bind time.
        holder.itemView.setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            onItemClickListener?.invoke(position)
        }
    }
}
