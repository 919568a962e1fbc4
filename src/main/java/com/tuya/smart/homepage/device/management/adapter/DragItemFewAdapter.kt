/*
 * Binds HomeItemUIBean entries to drag-capable device cards in the compact item layout.
 * onBindViewHolder hands each bean to FewViewHolder.render. render fills the icon, the name with
 * an optional group badge, the room text, the multi-select checkbox and the Bluetooth tag. It then
 * sets card opacity through setItemBackgroundStyle and applies the themed shadow. Because holders
 * are recycled, render resets each view for every bean, except the checkbox when the tag is
 * neither null nor Boolean.
 */
package com.tuya.smart.homepage.device.management.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.common.light.CardShadowHelper
import com.tuya.smart.common.light.ColorUtils2
import com.tuya.smart.common.light.TextStyleHelper
import com.tuya.smart.device.ui.R
import com.tuya.smart.homepage.device.management.widget.base.AbsDragRecyclerViewAdapter
import com.tuya.smart.homepage.view.bean.BleOnlineStatus
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.uispecs.component.CheckBoxWithAnim
import com.tuya.smart.uispecs.component.util.ViewUtil

class DragItemFewAdapter(context: Context, list: MutableList<HomeItemUIBean>?) :
    AbsDragRecyclerViewAdapter<DragItemFewAdapter.FewViewHolder, HomeItemUIBean>(context, list) {

    override fun onBindViewHolder(holder: FewViewHolder, i: Int) {
        // Reads from the base adapter's itemEntities; the !! throws if that list is null, so it
        // must be set before any bind.
        val entity: HomeItemUIBean = itemEntities!![i]
        val message = "position$i, entity:+$entity"
        holder.render(entity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FewViewHolder {
        val v: View = LayoutInflater.from(context)
            .inflate(R.layout.homepage_device_management_item_dev_few_na, parent, false)
        // The adapter's context goes to the holder so render can load drawables, colors and
        // dimensions.
        return FewViewHolder(context, v)
    }

    class FewViewHolder(val ctx: Context, itemView: View) : AbsItemViewHolder(itemView) {
        val mTvName: TextView = itemView.findViewById(R.id.tv_dev_name)
        var mIvIcon: SimpleDraweeView = itemView.findViewById(R.id.iv_dev_icon)
        var mAnimDevItem: CardView = itemView.findViewById(R.id.cv_dev_item)
        val mTvDevRoom: TextView = itemView.findViewById(R.id.tv_dev_room)
        var mClItem: ConstraintLayout = itemView.findViewById(R.id.cl_item)
        var mIvBleOnlineStatus: ImageView = itemView.findViewById(R.id.iv_ble_online_status)
        val mCheckView: CheckBoxWithAnim = itemView.findViewById(R.id.cb_item_checked)

        init {
            // Taps do not toggle the box directly; its state is set only from bean.tag in render.
            mCheckView.isClickable = false
        }

        override fun offlineUpdate() {
            // Dimmed card at half opacity; the background resource is cleared in both states, so a
            // recycled row never keeps an old one.
            mAnimDevItem.alpha = ALPHA_HALF
            mClItem.setBackgroundResource(0)
        }

        override fun onlineUpdate(bean: HomeItemUIBean?) {
            mAnimDevItem.alpha = ALPHA_FULL
            mClItem.setBackgroundResource(0)
        }

        fun render(bean: HomeItemUIBean) {
            if (bean.iconUrl != null) {
                mIvIcon.setImageURI(bean.iconUrl)
            } else {
                mIvIcon.setImageResource(R.drawable.device_management_dev_default_icon)
            }
            mTvName.text = bean.title

            //设定名称文字标签
            val iconGroup: Drawable? =
                ContextCompat.getDrawable(
                    ctx,
                    R.drawable.device_management_item_group_ic
                )
            // The group icon is placed as the end drawable only for groups, tinted with the theme
            // title color; if the drawable cannot be loaded, the name keeps its current drawables.
            iconGroup?.let{
                val titleColor = ColorUtils2.themeColors().titleColor()
                TextStyleHelper.setDrawablesWithTint(
                    mTvName, arrayOf(
                        null, null, if (bean.isGroup) iconGroup else null, null
                    ), ColorStateList.valueOf(
                        titleColor
                    )
                )
            }
            //room
            if (TextUtils.isEmpty(bean.roomBelong)) {
                // INVISIBLE rather than GONE keeps the room view's space in the layout when there
                // is no room name.
                mTvDevRoom.visibility = View.INVISIBLE
            } else {
                ViewUtil.show(mTvDevRoom)
                mTvDevRoom.text = bean.roomBelong
            }

            // 多选状态
            if (bean.tag == null) {
                // A null tag means unchecked without animation; a Boolean tag is shown with
                // animation; any other type leaves the box as it was.
                mCheckView.setChecked(false, false)
            } else if (bean.tag is Boolean) {
                val checked = bean.tag as Boolean
                mCheckView.setChecked(checked, true)
            }

            // 蓝牙在线
            if (bean.bleOnlineStatus == BleOnlineStatus.INVISIBLE) {
                mIvBleOnlineStatus.visibility = View.GONE
            } else {
                mIvBleOnlineStatus.visibility = View.VISIBLE
                val res = if (ColorUtils2.isRectangleStyle()) {
                    R.drawable.device_management_item_dev_tag_bluetooth_rectangle
                } else {
                    R.drawable.device_management_item_dev_tag_bluetooth
                }
                mIvBleOnlineStatus.setImageResource(res)
                // Alpha 255 is fully opaque for BLE online; 51 is one fifth of 255, a faint tag
                // for every other visible status. The checks skip setting an unchanged alpha.
                if (bean.bleOnlineStatus == BleOnlineStatus.BLE_ONLINE) {
                    if (mIvBleOnlineStatus.getImageAlpha() != 255) {
                        mIvBleOnlineStatus.imageAlpha = 255
                    }
                } else {
                    if (mIvBleOnlineStatus.getImageAlpha() != 51) {
                        mIvBleOnlineStatus.imageAlpha = 51
                    }
                }
            }

            // Opacity is decided after the content is set; for example, an offline non-group
            // device ends at alpha 0.5, while an offline group stays at 1.
            setItemBackgroundStyle(bean)
            // Reapplied on every bind using the current ColorUtils2 card style plus fixed
            // dimension and color resources.
            CardShadowHelper.applyShadow(
                mAnimDevItem,
                ColorUtils2.cardStyle(),
                ctx.resources.getDimensionPixelOffset(
                    R.dimen.ty_theme_dimen_c3_3
                ),
                ContextCompat.getColor(
                    ctx,
                    R.color.device_management_dev_card_shadow
                ),
                ctx.resources.getDimensionPixelOffset(R.dimen.dp_4),
                ctx.resources.getDimensionPixelOffset(R.dimen.dp_0),
                ctx.resources.getDimensionPixelOffset(R.dimen.dp_1)
            )
        }

    }
}
