/*
 * Renders a list of device entries in a RecyclerView, where each row shows a device icon, name and
 * room plus a tinted add or remove toggle. The caller's ArrayList is the only backing store.
 * addData, removeData and setDataList change it in place and then redraw every row, and getData
 * returns that same list. onBindViewHolder styles the toggle from the entry's checked flag, the
 * type of the hosting Context, the device's sub-device kind and its online flag. It then wires
 * toggle and row taps to whichever listeners were set beforehand.
 */
package com.tuya.smart.group.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.common.light.CallbackResult
import com.tuya.smart.common.light.ColorUtils2
import com.tuya.smart.common.light.DrawableUtils
import com.tuya.smart.group.R
import com.tuya.smart.group.activity.grouplist.GroupDeviceListActivity
import com.tuya.smart.group.activity.wifi.GroupWifiDeviceListActivity
import com.tuya.smart.group.activity.zigbee.ZigbeeControllerGroupActivity
import com.tuya.smart.group.bean.GroupDeviceDetailBean
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

/**
 * The list is kept by reference, so changes made to it from outside appear only after one of the
 * notify calls.
 */
open class StandardSigMeshAdapter(private val mContext: Context, private val list: ArrayList<GroupDeviceDetailBean>) : RecyclerView.Adapter<StandardSigMeshHolder>() {
    /**
     * Invoked on a whole-row tap. Its CallbackResult is ignored, and row taps do nothing until a
     * listener is set.
     */
    private var onItemClickListener: ((GroupDeviceDetailBean) -> CallbackResult)? = null
    /**
     * Invoked on a tap of the add or remove icon. As with the row listener, the result is
     * discarded.
     */
    private var onSelectListener: ((GroupDeviceDetailBean) -> CallbackResult)? = null
    override fun getItemCount(): Int {
        return list.size
    }

    fun addData(bean: GroupDeviceDetailBean) {
        list.add(bean)
        // Redraws every row rather than only the appended one.
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<GroupDeviceDetailBean> {
        return list
    }

    fun removeData(bean: GroupDeviceDetailBean) {
        // ArrayList.remove drops only the first equal entry. If nothing matches, the list stays
        // the same but is still redrawn.
        list.remove(bean)
        notifyDataSetChanged()
    }

    fun setDataList(data: ArrayList<GroupDeviceDetailBean>) {
        // Copies into the existing list instead of swapping references, so a list taken earlier
        // from getData stays live. For this reason data must not be that same list, since clearing
        // first would empty it before the copy.
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (GroupDeviceDetailBean) -> CallbackResult) {
        onItemClickListener = listener
    }

    fun setOnSelectListener(listener: (GroupDeviceDetailBean) -> CallbackResult) {
        onSelectListener = listener
    }

    override fun onBindViewHolder(holder: StandardSigMeshHolder, position: Int) {
        val groupBean: GroupDeviceDetailBean = list[position]
        // Checked entries get the delete icon and unchecked ones the add icon. Each branch then
        // chooses the tint and background by the same rules.
        if (groupBean.isChecked) {
            // Outside the group list screens, and for Zigbee/433 sub-devices, the icon reflects the online state
            if (!(mContext is GroupWifiDeviceListActivity ||
                mContext is GroupDeviceListActivity ||
                mContext is ZigbeeControllerGroupActivity) ||
                groupBean.deviceBean?.isZigBeeSubDev == true ||
                groupBean.deviceBean?.is433SubDev() == true
            ) {
                // Example: on any other screen, a checked device with isOnline false gets the
                // offline checked tint, the added-offline background and a visible tvOnLine.
                if (groupBean.isOnline) {
                    val drawable: Drawable =
                        DrawableUtils.tintDrawable(mContext.resources.getDrawable(R.drawable.group_icon_delete), ColorUtils2.getCheckedColor().getColor())
                    holder.imgIcon.setImageDrawable(drawable);
                    holder.imgIcon.setBackgroundResource(R.drawable.group_shape_delete)
                    holder.tvOnLine.visibility = View.GONE
                } else {
                    val drawable: Drawable =
                        DrawableUtils.tintDrawable(mContext.resources.getDrawable(R.drawable.group_icon_delete), ColorUtils2.getCheckedOfflineColor().getColor())
                    holder.imgIcon.setImageDrawable(drawable);
                    holder.imgIcon.setBackgroundResource(R.drawable.group_shape_added_offline)
                    holder.tvOnLine.visibility = View.VISIBLE
                }
            } else {
                // On the three group list screens, a device that is neither a Zigbee nor a 433
                // sub-device always gets the online look, whatever its isOnline value.
                val drawable: Drawable =
                    DrawableUtils.tintDrawable(mContext.resources.getDrawable(R.drawable.group_icon_delete), ColorUtils2.getCheckedColor().getColor())
                holder.imgIcon.setImageDrawable(drawable);
                holder.imgIcon.setBackgroundResource(R.drawable.group_shape_delete)
                holder.tvOnLine.visibility = View.GONE
            }
        } else {
            // Applies the same screen and sub-device test as the checked branch, this time to the
            // add icon.
            if (!(mContext is GroupWifiDeviceListActivity ||
                mContext is GroupDeviceListActivity ||
                mContext is ZigbeeControllerGroupActivity) || groupBean.deviceBean?.isZigBeeSubDev == true || groupBean.deviceBean?.is433SubDev() == true
            ) {
                if (groupBean.isOnline) {
                    val drawable: Drawable =
                        DrawableUtils.tintDrawable(mContext.resources.getDrawable(R.drawable.group_icon_add), ColorUtils2.getAddColor().getColor())
                    holder.imgIcon.setImageDrawable(drawable);
                    holder.imgIcon.setBackgroundResource(R.drawable.group_shape_add)
                    holder.tvOnLine.visibility = View.GONE
                } else {
                    val drawable: Drawable =
                        DrawableUtils.tintDrawable(mContext.resources.getDrawable(R.drawable.group_icon_add), ColorUtils2.getNotAddOfflineColor().getColor())
                    holder.imgIcon.setImageDrawable(drawable);
                    holder.imgIcon.setBackgroundResource(R.drawable.group_shape_notadd_offline)
                    holder.tvOnLine.visibility = View.VISIBLE
                }
            } else {
                // Here too, isOnline is not consulted, so tvOnLine stays hidden.
                val drawable: Drawable =
                    DrawableUtils.tintDrawable(mContext.resources.getDrawable(R.drawable.group_icon_add), ColorUtils2.getAddColor().getColor())
                holder.imgIcon.setImageDrawable(drawable);
                holder.imgIcon.setBackgroundResource(R.drawable.group_shape_add)
                holder.tvOnLine.visibility = View.GONE
            }
        }
        // Uses the default panel icon when there is no device or its icon URL is null or empty.
        // Otherwise the parsed URI goes to the image view.
        if (groupBean.deviceBean == null) {
            holder.imgDevice.setImageResource(R.drawable.panel_device_icon)
        } else {
            if (TextUtils.isEmpty(groupBean.deviceBean.iconUrl)) {
                holder.imgDevice.setImageResource(R.drawable.panel_device_icon)
            } else {
                val uri = Uri.parse(groupBean.deviceBean.iconUrl)
                holder.imgDevice.setImageURI(uri)
            }
        }
        // A missing device shows this fixed name rather than a string resource.
        holder.tvDeviceName.text = groupBean.deviceBean?.name ?: "New Device";
        // Visibility is set on both paths, because a recycled row may still carry the previous
        // entry's state.
        if (TextUtils.isEmpty(groupBean.getBelongRoomName())) {
            holder.tvRoomName.visibility = View.GONE
        } else {
            holder.tvRoomName.text = groupBean.getBelongRoomName()
            holder.tvRoomName.visibility = View.VISIBLE
        }
        // Both listeners are reattached on each bind, so a recycled row reports the bean now at
        // its position. Each tap is passed to the tracker agent first.
        holder.imgIcon.setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            onSelectListener?.invoke(groupBean)
        }
        holder.itemView.setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            onItemClickListener?.invoke(groupBean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StandardSigMeshHolder {
        // The parent supplies layout params, but attachToRoot stays false because RecyclerView
        // attaches the row itself.
        val root: View = LayoutInflater.from(mContext).inflate(R.layout.group_recycle_item_standard_sigmesh, parent, false)
        return StandardSigMeshHolder(root)
    }
}
