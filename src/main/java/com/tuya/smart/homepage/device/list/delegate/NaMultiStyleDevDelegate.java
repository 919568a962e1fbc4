/*
 * Binds home-page list entries of type HomeItemUIBean into card-style rows and sends taps on the
 * card, its function icon and its switch to the controller. The delegate inflates the card layout
 * and claims positions. The nested ViewHolder either rebinds everything or, when the adapter
 * passes Bundle payloads, maps each changed attribute key to only the view updaters it affects.
 * Every bind first stores the item as the tag on the clickable views, because the one shared click
 * listener reads the item back from the tag. The name's top padding depends on whether the
 * function icon and the room label are visible, so it is recomputed after any step that can change
 * them.
 */
package com.tuya.smart.homepage.device.list.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.common.light.ScreenUtils;
import com.tuya.smart.common.light.DeviceSwitchHelper;
import com.tuya.smart.common.light.CardShadowHelper;
import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.common.light.BaseDelegate;
import com.tuya.smart.common.light.ColorUtils2;
import com.tuya.smart.common.light.TextStyleHelper;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;
import com.tuya.smart.homepage.device.list.base.delegate.ItemViewHolder;
import com.tuya.smart.homepage.device.list.widget.SensorStatusView;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.uispecs.component.util.ViewUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Uses controller, inflater and onItemLongClickListener inherited from BaseDelegate, since none of
 * them is declared here.
 */
public class NaMultiStyleDevDelegate extends BaseDelegate<IDeviceListController> {

    public NaMultiStyleDevDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    /**
     * One listener instance serves every row; it picks the action by view id and finds the row's
     * item through the view tag, so recycled holders never need new listeners. Each branch does
     * nothing while controller is null, and clicks on any other id are only passed to the tracker.
     */
    public final View.OnClickListener onItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewTrackerAgent.onClick(v);
            // The cast relies on tagUpdate having stored a HomeItemUIBean on this view during the
            // last bind.
            HomeItemUIBean data = (HomeItemUIBean) v.getTag();
            if (v.getId() == R.id.cv_multi_item) {
                if (controller != null) {
                    controller.onItemClick(data);
                }

            } else if (v.getId() == R.id.iv_func_icon) {
                if (controller != null) {
                    // Dereferences data without a null check, so the icon must carry a tag before
                    // it can be tapped.
                    controller.showUsualFunctions(data.getDeviceUiBeanList());
                }

            } else if (v.getId() == R.id.iv_dev_switch) {
                if (controller != null) {
                    controller.onSwitchClick(data);
                }

            }
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = inflater.inflate(R.layout.homepage_classic_item_dev_mult, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Listeners are attached once per holder at creation, not on each bind.
        ViewUtil.setOnClickListener(holder.mIvSwitch, onItemClickListener);
        ViewUtil.setOnClickListener(holder.mIvFuncShow, onItemClickListener);
        ViewUtil.setOnClickListener(holder.mCVItem, onItemClickListener);
        // The long-click listener goes on the whole item view, while the short-click listener goes
        // on the inner card.
        itemView.setOnLongClickListener(onItemLongClickListener);
        return holder;
    }

    @Override
    public void onResume() {
        // Restarts Fresco's image pipeline, which onPause suspends while the page is in the
        // background.
        Fresco.getImagePipeline().resume();
    }

    @Override
    public boolean isForViewType(@NonNull List<IHomeUIItem> items, int pos) {
        // Claims any position whose item is a HomeItemUIBean, including subclasses.
        return items.get(pos) instanceof HomeItemUIBean;
    }

    @Override
    public void onBindViewHolder(@NonNull List<IHomeUIItem> items, final int pos, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Passes payloads on, and the holder treats an empty list as a request for a full bind.
        String log = "onBindViewHolder, pos: " + pos;
        ((ViewHolder) holder).update((HomeItemUIBean) (items.get(pos)), payloads);
    }

    @Override
    public void onPause() {
        Fresco.getImagePipeline().pause();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Caches the card's child views once so binds only set their content and visibility.
     */
    public static final class ViewHolder extends ItemViewHolder {

        public final View mClRootView;
        public TextView mTvDevName;
        public TextView mTvDevRoom;
        public ImageView mIvDevIcon;
        public ImageView mIvFuncShow;
        public ImageView mIvSwitch;
        public SensorStatusView mSensorStatus;
        public CardView mCVItem;
        public ImageView mIvBleOnlineStatus;
        /**
         * Both statics are computed once, when the class is first loaded, from the screen width at
         * that moment, and all holders share them.
         */
        public static int itemWidth;
        public static int itemPadding;

        static {
            // Width of one card in the two-column grid.
            Resources res = AppContextHolder.getContext().getResources();
            // Example: with a 1080 px screen and offsets of 90 and 12 px, (1080 - 90 - 12) / 2 =
            // 489; the integer division drops an odd remaining pixel.
            itemWidth = (ScreenUtils.getScreenWidth(AppContextHolder.getContext())
                    - res.getDimensionPixelOffset(R.dimen.dp_30)
                    - res.getDimensionPixelOffset(R.dimen.dp_4)) / 2;
            // Subtracted from itemWidth to cap the width of the device name.
            itemPadding = res.getDimensionPixelOffset(R.dimen.dp_28);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            mClRootView = itemView.findViewById(R.id.cl_item);
            mTvDevName = itemView.findViewById(R.id.tv_dev_name);
            mTvDevRoom = itemView.findViewById(R.id.tv_dev_room);
            mIvDevIcon = itemView.findViewById(R.id.iv_dev_icon);
            mIvFuncShow = itemView.findViewById(R.id.iv_func_icon);
            // The theme colour is read only here, so the icon keeps the tint it had when this
            // holder was built.
            ImageViewCompat.setImageTintList(mIvFuncShow, ColorStateList.valueOf(ColorUtils2.colorTheme.getPrimaryColor()));
            ImageViewCompat.setImageTintMode(mIvFuncShow, PorterDuff.Mode.SRC_IN);
            mIvSwitch = itemView.findViewById(R.id.iv_dev_switch);
            mSensorStatus = itemView.findViewById(R.id.sensor_dev_status);
            mCVItem = itemView.findViewById(R.id.cv_multi_item);
            mIvBleOnlineStatus = itemView.findViewById(R.id.iv_ble_online_status);
        }

        /**
         * Tags are set first so clicks see the new item. The padding step runs last because it
         * reads the visibility that the earlier steps set.
         */
        @Override
        public void update(HomeItemUIBean item) {
            tagUpdate(item);
            normalInfoUpdate(item);
            setItemBackgroundStyle(item);
            devNameLayoutParamsUpdate(item);
        }

        @Override
        public void update(HomeItemUIBean item, List<Object> payloads) {
            String log = "update devName: " + item.getTitle();
            // A null or empty payload list means the adapter wants a full rebind rather than a
            // partial one.
            if (payloads == null || payloads.isEmpty()) {
                update(item);
            } else {
                applyPayloads(item, payloads);
            }
        }

        /**
         * Gathers keys from every Bundle payload and keeps only those listed in
         * item.getAttrsSet(). The HashSet removes duplicates, so a key sent twice runs its
         * updaters once. Example: payloads [{name}, {name, onlineStatus}] give {name,
         * onlineStatus}, so the name, background, sensor and padding steps run. Payloads that are
         * not Bundles are ignored. HashSet order is not fixed, so keys may be handled in any
         * order.
         */
        public void applyPayloads(HomeItemUIBean item, List<Object> payloads) {
            final String sizeLog = "Partial refresh size:" + payloads.size();
            // Tags are refreshed even on partial binds so the click listener gets the newest bean.
            tagUpdate(item);
            Set<String> itemChangeds = new HashSet<>();
            for (Object obj : payloads) {
                if (obj instanceof Bundle) {
                    Bundle changeBundle = (Bundle) obj;
                    Set<String> keys = changeBundle.keySet();
                    for (String key : keys) {
                        if (item.getAttrsSet().contains(key)) {
                            itemChangeds.add(key);
                            String log = "Partial refresh applying ." + changeBundle.getString(key);
                        } else {
                            String log = "Attr: " + key + " is not support for partial update yet.";
                        }
                    }
                }
            }
            final String log = "Partial refresh itemChangeds size." + itemChangeds.size();
            // With no supported keys, only the tags have changed.
            if (itemChangeds.size() > 0) {
                for (String key : itemChangeds) {
                    if ("name".equals(key)) {
                        devNameUpdate(item);
                        devNameLayoutParamsUpdate(item);
                    }
                    if ("roomBelong".equals(key)) {
                        roomInfoUpdate(item);
                        devNameLayoutParamsUpdate(item);
                    }
                    if ("iconUrl".equals(key)) {
                        iconUrlUpdate(item);
                    }
                    // BLE state feeds the switch, function-icon and sensor visibility rules, so
                    // all of them are re-evaluated, and then the padding.
                    if ("bleOnlineStatus".equals(key)) {
                        bleOnlineStatusUpdate(item);
                        switchToggleUpdate(item);
                        usualFunctionsUpdate(item);
                        sensorStatusUpdate(item);
                        devNameLayoutParamsUpdate(item);
                    }
                    if ("onlineStatus".equals(key)) {
                        setItemBackgroundStyle(item);
                        sensorStatusUpdate(item);
                        devNameLayoutParamsUpdate(item);
                    }
                    if ("monitor".equals(key)) {
                        sensorStatusUpdate(item);
                        switchToggleUpdate(item);
                    }
                    if ("sensorList".equals(key)) sensorStatusUpdate(item);
                    if ("quickOpList".equals(key)) {
                        usualFunctionsUpdate(item);
                        sensorStatusUpdate(item);
                        devNameLayoutParamsUpdate(item);
                    }
                    if ("switchStatus".equals(key)) {
                        sensorStatusUpdate(item);
                        switchToggleUpdate(item);
                    }
                    if ("upgradeStatus".equals(key)) {
                        setItemBackgroundStyle(item);
                        sensorStatusUpdate(item);
                        devNameLayoutParamsUpdate(item);
                    }
                    if ("hasQuickOps".equals(key)) {
                        usualFunctionsUpdate(item);
                        devNameLayoutParamsUpdate(item);
                    }
                }
            }

        }

        /**
         * A null URL shows the bundled default icon, and any other value is parsed as a Uri.
         */
        private void iconUrlUpdate(HomeItemUIBean item) {
            if (item.getIconUrl() == null)
                mIvDevIcon.setImageResource(R.drawable.homepage_dev_default_icon);
            else
                mIvDevIcon.setImageURI(item.getIconUrl() != null ? Uri.parse(item.getIconUrl()) : null);
        }

        /**
         * An empty or null room hides the label; devNameLayoutParamsUpdate later reads that
         * visibility.
         */
        private void roomInfoUpdate(HomeItemUIBean item) {
            if (TextUtils.isEmpty(item.getRoomBelong())) {
                ViewUtil.hide(mTvDevRoom);
            } else {
                ViewUtil.show(mTvDevRoom);
                mTvDevRoom.setText(item.getRoomBelong());
            }
        }

        /**
         * Refreshes every content part of the card and then applies the card style again on each
         * full bind.
         */
        private void normalInfoUpdate(HomeItemUIBean item) {
            //1.update icon url.
            iconUrlUpdate(item);
            //2.update room title.
            roomInfoUpdate(item);
            //3.update device name and group icon.
            devNameUpdate(item);
            //4.update device status.
            sensorStatusUpdate(item);
            //5.update ble online status.
            bleOnlineStatusUpdate(item);
            //6.update dev card style
            Context context = mCVItem.getContext();
            // Passes the card, a themed background colour, a themed dimension, a shadow colour and
            // three further dimensions, all read from resources.
            CardShadowHelper.applyCardStyle(
                    mCVItem,
                    ContextCompat.getColor(context, R.color.ty_theme_color_b3),
                    context.getResources().getDimensionPixelOffset(R.dimen.ty_theme_dimen_c3_3),
                    ContextCompat.getColor(context, R.color.dev_card_shadow),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_1));
        }

        /**
         * Sets the item on the four views whose tags are read later, including the three click
         * targets.
         */
        private void tagUpdate(HomeItemUIBean item) {
            mCVItem.setTag(item);
            mIvSwitch.setTag(item);
            mIvFuncShow.setTag(item);
            mClRootView.setTag(item);
        }

        /**
         * Caps the name at itemWidth - itemPadding, for example 489 - 84 = 405 px. The group icon
         * goes in the third slot of the drawable array, with the other slots null, and only group
         * items get it.
         */
        private void devNameUpdate(HomeItemUIBean item) {
            mTvDevName.setText(item.getTitle());
            mTvDevName.setMaxWidth(itemWidth - itemPadding);
            Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.device_list_item_group_ic);
            if (drawable != null) {
                int color = ColorUtils2.colorTheme.getPrimaryColor();
                TextStyleHelper.setDrawablesWithTint(
                        mTvDevName,
                        new Drawable[]{null, null, item.isGroup() ? drawable : null, null}, ColorStateList.valueOf(color));
            }
        }

        /**
         * INVISIBLE uses GONE, so the badge takes no space. The rectangle or default badge is
         * chosen by the theme style. BLE_ONLINE shows it fully opaque, and any other visible
         * status dims it to alpha 51 of 255. The alpha is only set when it differs.
         */
        private void bleOnlineStatusUpdate(HomeItemUIBean item) {
            if (item.getBleOnlineStatus() == BleOnlineStatus.INVISIBLE) {
                mIvBleOnlineStatus.setVisibility(View.GONE);
            } else {
                mIvBleOnlineStatus.setVisibility(View.VISIBLE);
                mIvBleOnlineStatus.setImageResource(ColorUtils2.INSTANCE.isRectangleStyle() ?
                        R.drawable.device_list_item_dev_tag_bluetooth_rectangle :
                        R.drawable.device_list_item_dev_tag_bluetooth);
                if (item.getBleOnlineStatus() == BleOnlineStatus.BLE_ONLINE) {
                    if (mIvBleOnlineStatus.getImageAlpha() != 255)
                        mIvBleOnlineStatus.setImageAlpha(255);
                } else {
                    if (mIvBleOnlineStatus.getImageAlpha() != 51)
                        mIvBleOnlineStatus.setImageAlpha(51);
                }
            }
        }

        private void sensorStatusUpdate(HomeItemUIBean item) {
            // Example: an online item whose BLE status is BLE_OFFLINE still gets isNormalShow
            // false, because both conditions must hold.
            boolean isNormalShow = item.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE && item.isOnline();
            mSensorStatus.setSensorData(item.getMonitorUIBean(), item.getSensorUIBeanList(),
                    item.getSwitchStatus(), isNormalShow, item.isUpdating());
        }

        private void usualFunctionsUpdate(HomeItemUIBean item) {
            // The function icon needs sub-items, an online item or a group, and must not be BLE
            // offline.
            if (item.hasSubItems() && (item.isOnline() || item.isGroup()) && item.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {
                ViewUtil.show(mIvFuncShow);
            } else {
                ViewUtil.hide(mIvFuncShow);
            }
        }

        private void switchToggleUpdate(HomeItemUIBean item) {
            // With no switch, an offline item, or with BLE offline, the switch is hidden and none
            // of its styling is applied.
            if (!DeviceSwitchHelper.isSwitchable(item) || !item.isOnline() || item.getBleOnlineStatus() == BleOnlineStatus.BLE_OFFLINE) {
                ViewUtil.hide(mIvSwitch);
                return;
            }
            ViewUtil.show(mIvSwitch);
            // Only a switch status of exactly 1 counts as on, and every other value is drawn as
            // off.
            boolean isOn = item.getSwitchStatus() == 1;
            int bgResId = isOn ? R.drawable.device_list_item_dev_switch_bg_on : R.drawable.device_list_item_dev_switch_bg_off;
            mIvSwitch.setBackgroundResource(bgResId);
            Context context = itemView.getContext();
            int iconColor = isOn ? ContextCompat.getColor(context, R.color.ty_theme_color_m3_n1)
                    : ContextCompat.getColor(context, R.color.ty_theme_color_b3_n3);
            mIvSwitch.setImageResource(R.drawable.device_list_item_dev_switch_gridstyle);
            ImageViewCompat.setImageTintList(mIvSwitch, ColorStateList.valueOf(iconColor));
            ImageViewCompat.setImageTintMode(mIvSwitch, PorterDuff.Mode.SRC_IN);

        }

        /**
         * Brings the card back to full opacity and re-applies the online visibility rules for the
         * switch and the function icon.
         */
        @Override
        public void onlineUpdate(HomeItemUIBean item) {
            mCVItem.setAlpha(1.0f);
            switchToggleUpdate(item);
            usualFunctionsUpdate(item);
        }

        @Override
        public void offlineUpdate() {
            // Dims the card to half opacity and hides both controls, whatever the item's state.
            mCVItem.setAlpha(0.5f);
            ViewUtil.hide(mIvSwitch);
            ViewUtil.hide(mIvFuncShow);
        }

        /**
         * Uses the smaller top padding when the function icon or the room label is visible, and
         * the larger one otherwise. It reads current visibility, so it must run after the updaters
         * that set it.
         */
        private void devNameLayoutParamsUpdate(HomeItemUIBean item) {
            if (mIvFuncShow.getVisibility() == View.VISIBLE || mTvDevRoom.getVisibility() == View.VISIBLE) {
                mTvDevName.setPadding(0, mTvDevName.getResources().getDimensionPixelOffset(R.dimen.dp_8), 0, 0);
            } else {
                mTvDevName.setPadding(0, mTvDevName.getResources().getDimensionPixelOffset(R.dimen.dp_18), 0, 0);
            }
        }

    }
}
