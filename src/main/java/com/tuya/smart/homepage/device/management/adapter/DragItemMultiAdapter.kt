/*
 * Binds HomeItemUIBean entries to drag-capable device cards in the grid layout, sized at half the
 * usable screen width. Each GridViewHolder computes its card width once at creation, then loads a
 * shake animation and starts it on the card. render fills the name, group badge, icon, checkbox,
 * room and Bluetooth tag. It then sets opacity through setItemBackgroundStyle, applies the shadow
 * and restarts the shake on every bind.
 */
package com.tuya.smart.homepage.device.management.adapter

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.tuya.smart.common.light.CardShadowHelper
import com.tuya.smart.common.light.ColorUtils2
import com.tuya.smart.common.light.MicroContext
import com.tuya.smart.common.light.ScreenUtils
import com.tuya.smart.common.light.TextStyleHelper
import com.tuya.smart.device.ui.R
import com.tuya.smart.homepage.device.management.widget.base.AbsDragRecyclerViewAdapter
import com.tuya.smart.homepage.view.bean.BleOnlineStatus
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.uispecs.component.CheckBoxWithAnim
import com.tuya.smart.uispecs.component.util.ViewUtil

class DragItemMultiAdapter(context: Context, list: MutableList<HomeItemUIBean>?) :
    AbsDragRecyclerViewAdapter<DragItemMultiAdapter.GridViewHolder, HomeItemUIBean>(context, list) {

    override fun onBindViewHolder(holder: GridViewHolder, i: Int) {
        // Same contract as the compact adapter: itemEntities must be non-null, or the !! throws
        // during binding.
        val entity: HomeItemUIBean = itemEntities!![i]
        val message = "position$i, entity:+$entity"
        holder.render(entity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val v: View = LayoutInflater.from(context)
            .inflate(R.layout.homepage_device_management_item_dev_mult, parent, false)
        // The multi layout must contain cv_multi_item and the other ids the holder looks up, or
        // assigning the missing view to its non-null property throws.
        return GridViewHolder(context, v)
    }

    class GridViewHolder(val ctx: Context, itemView: View) : AbsItemViewHolder(itemView) {
        val mTvDevName: TextView = itemView.findViewById(R.id.tv_dev_name)
        val mTvDevRoom: TextView = itemView.findViewById(R.id.tv_dev_room)
        val mIvDevIcon: ImageView = itemView.findViewById(R.id.iv_dev_icon)
        val mCVItem: CardView = itemView.findViewById(R.id.cv_multi_item)
        val mIvBleOnlineStatus: ImageView = itemView.findViewById(R.id.iv_ble_online_status)
        val mCheckView: CheckBoxWithAnim = itemView.findViewById(R.id.cb_item_checked)
        /**
         * Width and padding come from the application's screen width, not from the parent's
         * measured width.
         */
        var itemWidth: Int = 0
        var itemPadding: Int = 0
        val shake: Animation

        init {
            mCheckView.isClickable = false
            val application: Application = MicroContext.getApplication()
            val resources: Resources = application.resources
            val screenWidth: Int = ScreenUtils.getScreenWidth(MicroContext.getApplication())
            //Item宽度
            itemWidth = (screenWidth - resources.getDimensionPixelOffset(R.dimen.dp_30)
                    - resources.getDimensionPixelOffset(R.dimen.dp_4)) / 2
            itemPadding = resources.getDimensionPixelOffset(R.dimen.dp_28)
            // Each holder loads its own Animation object and reuses it for every start on its
            // card.
            shake = AnimationUtils.loadAnimation(
                ctx,
                R.anim.homepage_device_management_anim_device_card_shake
            )
            mCVItem.startAnimation(shake)
        }

        override fun offlineUpdate() {
            mCVItem.alpha = ALPHA_HALF
        }

        override fun onlineUpdate(bean: HomeItemUIBean?) {
            mCVItem.alpha = ALPHA_FULL
        }

        fun render(bean: HomeItemUIBean) {
            mTvDevName.text = bean.title
            // Caps the name so it leaves room for the padding; with itemWidth 489 and itemPadding
            // 84, the name can be at most 405 px wide.
            mTvDevName.maxWidth = itemWidth - itemPadding

            // title 添加label
            val iconGroup: Drawable? = ContextCompat.getDrawable(ctx,
                    R.drawable.device_management_item_group_ic)
            iconGroup?.let{
                val titleColor = ColorUtils2.themeColors().titleColor()
                // The group badge goes in the end slot, tinted with the theme title color; this
                // step is skipped if the drawable fails to load.
                TextStyleHelper.setDrawablesWithTint(mTvDevName, arrayOf(null, null, if (bean.isGroup) iconGroup else null, null), ColorStateList.valueOf(titleColor))
            }

            if (bean.iconUrl == null) {
                mIvDevIcon.setImageResource(R.drawable.device_management_dev_default_icon)
            } else {
                // The icon string is parsed into a Uri; a null URL falls back to the bundled
                // default icon above.
                val uri: Uri? = Uri.parse(bean.iconUrl)
                mIvDevIcon.setImageURI(uri)
            }

            //多选整体状态
            if (bean.tag == null) {
                // A null tag clears the check without animation; a Boolean animates to that value;
                // other tag types keep the previous, possibly recycled, state.
                mCheckView.setChecked(false, false)
            } else if (bean.tag is Boolean) {
                val checked = bean.tag as Boolean
                mCheckView.setChecked(checked, true)
            }

            //room
            if (TextUtils.isEmpty(bean.roomBelong)) {
                // An empty or null room hides the view through ViewUtil.hide; otherwise the view
                // is shown with the room name.
                ViewUtil.hide(mTvDevRoom)
            } else {
                ViewUtil.show(mTvDevRoom)
                mTvDevRoom.text = bean.roomBelong
            }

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
                // Full opacity (255) marks BLE online; 51, one fifth of 255, dims the tag for any
                // other visible status.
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
            // Non-group devices that are offline or updating end at alpha 0.5; groups always stay
            // at 1.
            setItemBackgroundStyle(bean)
            CardShadowHelper.applyShadow(
                mCVItem,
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
            // Restarting here makes a rebound or recycled card shake again, since the init call
            // runs only when the holder is created.
            mCVItem.startAnimation(shake)
        }
    }
}
