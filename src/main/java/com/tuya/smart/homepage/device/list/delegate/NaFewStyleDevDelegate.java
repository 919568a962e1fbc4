/*
 * Renders one device row of a home-screen RecyclerView list. onCreateViewHolder inflates the row,
 * wires its clicks to the controller and sets up a chip adapter whose taps reach
 * controller.onQuickDpClick. onBindViewHolder redraws the whole row or, when payloads are given,
 * only the parts whose changed keys it recognises. The delegate and its chip listener share
 * pendingDpIds with dpRemoveHandler, which blocks a repeat tap on a boolean DP for 3 seconds.
 * Inside the holder, the methods that show or hide the switch, sensor status and quick functions
 * must run before composeLayoutParamsUpdate, because that method reads their visibility to anchor
 * the text block.
 */
package com.tuya.smart.homepage.device.list.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.common.light.ScreenUtils;
import com.tuya.smart.common.light.DeviceSwitchHelper;
import com.tuya.smart.common.light.CardShadowHelper;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.common.light.BaseDelegate;
import com.tuya.smart.common.light.FuncFlowAdapter;
import com.tuya.smart.common.light.ColorUtils2;
import com.tuya.smart.common.light.TextStyleHelper;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;
import com.tuya.smart.homepage.device.list.base.delegate.ItemViewHolder;
import com.tuya.smart.homepage.device.list.widget.SensorStatusView;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.uispecs.component.FlowLayout;
import com.tuya.smart.uispecs.component.flowLayout.FlowAdapter;
import com.tuya.smart.uispecs.component.util.ViewUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Claims every HomeItemUIBean position and drives a list controller inherited from BaseDelegate;
 * all user actions are forwarded to that controller, which is null-checked only in the row click
 * listener.
 */
public class NaFewStyleDevDelegate extends BaseDelegate<IDeviceListController> {

    /**
     * Reassigned from each newly inflated row in onCreateViewHolder, so it always holds the params
     * of the most recently created holder.
     */
    private ViewGroup.MarginLayoutParams itemLayoutParams;
    /**
     * Resolved once when the class loads, through ServiceLocator's application context, so that
     * context must already be available by then.
     */
    private static final int DP_20_OFFSET = ServiceLocator.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
    private static final int DP_10_OFFSET = ServiceLocator.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
    /**
     * Ids of boolean DPs tapped within the last 3 seconds; the chip click listener adds an id and
     * dpRemoveHandler removes it when the delayed message arrives.
     */
    private Set<String> pendingDpIds = new HashSet<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the delegate, so
     * construction must happen on a thread that has one; removals then run on that same thread.
     */
    private Handler dpRemoveHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.getData() != null) {
                // A message without a "dpId" entry yields the empty default, fails the check below
                // and removes nothing.
                String key = msg.getData().getString("dpId", "");
                if (!TextUtils.isEmpty(key)) {
                    pendingDpIds.remove(key);
                }
            }
        }
    };

    /**
     * The inflater and context go to BaseDelegate; the inflater used in onCreateViewHolder and the
     * controller are inherited from it.
     */
    public NaFewStyleDevDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent){
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row proper layout params.
        View itemView = inflater.inflate(R.layout.homepage_classic_item_dev_few_na,parent, false);
        final ViewHolder holder = new ViewHolder(itemView, inflater);
        // The card, the switch and the functions label share one listener that dispatches on view
        // id; each reads its bean from the tag that tagUpdate sets during binding.
        ViewUtil.setOnClickListener(holder.mAnimDevItem, onItemClickListener);
        ViewUtil.setOnClickListener(holder.mIvSwitch, onItemClickListener);
        ViewUtil.setOnClickListener(holder.mTvFunc, onItemClickListener);
        holder.mBaseFuncFlowAdapter.setOnSceneItemClickListener(new FlowAdapter.OnSceneItemClickListener() {
            @Override
            public void onItemClick(View itemView, Object item) {
                // Chip items are the ClientDpUiBean entries that usualFunctionsUpdate passes to
                // the adapter.
                ClientDpUiBean uiBean = (ClientDpUiBean) item;
                if (uiBean != null) {
                    /**
                     * 布尔型dp在一段时间内禁用，防止用户多次触发事件
                     */
                    if (uiBean.isBoolDp()) {
                        // Example: a boolean DP tapped at 0 s is added and queued for removal at 3
                        // s, so a second tap at 1 s returns here without reaching the controller,
                        // while a tap at 3.5 s passes again. Non-boolean DPs skip this check and
                        // reach the controller on every tap.
                        if (!pendingDpIds.contains(uiBean.getId())) {
                            pendingDpIds.add(uiBean.getId());
                            Message obtain = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("dpId", uiBean.getId());
                            obtain.setData(bundle);
                            // The id travels in a Bundle so handleMessage can find which entry to
                            // drop once the 3000 ms window ends.
                            dpRemoveHandler.sendMessageDelayed(obtain, 3000);
                        } else {
                            return;
                        }
                    }
                    // Reached on every tap of a non-boolean DP, and on a boolean DP only when it
                    // was not already pending.
                    controller.onQuickDpClick(uiBean);

                }
            }
        });
        // The long-click listener is inherited and attached to the row root, not to the card that
        // takes normal clicks.
        itemView.setOnLongClickListener(onLongClickListener);

        itemLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        return holder;
    }

    @Override
    public void onResume() {
        // Resumes the Fresco image pipeline that onPause paused, so icon loads restart after the
        // screen returns.
        Fresco.getImagePipeline().resume();
    }

    @Override
    public boolean isForViewType(@NonNull List<IHomeUIItem> items, int position) {
        // Matches on type alone, so any HomeItemUIBean at this position is bound by this delegate.
        return items.get(position) instanceof HomeItemUIBean;
    }

    @Override
    public void onBindViewHolder(@NonNull List<IHomeUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        final ViewHolder baseHolder = (ViewHolder) holder;
        final HomeItemUIBean deviceBean = (HomeItemUIBean) items.get(position);
        // Payloads decide between a full redraw and a partial one inside the holder.
        baseHolder.update(deviceBean, payloads);
        ViewGroup.MarginLayoutParams holderLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The first row gets a dp_10 top margin and every other row dp_5; the value is written
        // into the row's existing params object.
        if (position == 0) {
            holderLayoutParams.topMargin = ServiceLocator.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
        } else {
            holderLayoutParams.topMargin = ServiceLocator.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_5);
        }
    }

    @Override
    public void onPause() {
        // Pauses image loading while the host is paused.
        Fresco.getImagePipeline().pause();
    }

    @Override
    public void onDestroy() {

    }

    private final View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tracker records the click before it is dispatched.
            ViewTrackerAgent.onClick(v);

            HomeItemUIBean baseDeviceUiBean = (HomeItemUIBean) v.getTag();
            // Dispatch uses the ids of the three views wired in onCreateViewHolder; a click on any
            // other view does nothing.
            if (v.getId() == R.id.cv_dev_item) {
                if (controller != null) {
                    controller.onDeviceItemClick(baseDeviceUiBean);
                }
            } else if (v.getId() == R.id.tv_dev_func) {
                if (controller != null) {
                    controller.onQuickFuncExpandClick(baseDeviceUiBean);
                }
            } else if (v.getId() == R.id.iv_dev_switch) {
                if (controller != null) {
                    controller.onSwitchClick(baseDeviceUiBean);
                }
            }
        }
    };

    /**
     * Holds the row's views and redraws them from a HomeItemUIBean, either entirely or piece by
     * piece from changed keys.
     */
    public static final class ViewHolder extends ItemViewHolder {

        public TextView mTvName;
        public TextView mTvRoom;
        public TextView mTvFunc;
        public SimpleDraweeView mIvIcon;
        public LinearLayout mComposeLayout;
        public ImageView mIvSwitch;
        public SensorStatusView mSensorStatus;
        public CardView mAnimDevItem;
        public FlowLayout mFlFuncList;

        public ImageView mIvBleOnlineStatus;

        public FuncFlowAdapter mBaseFuncFlowAdapter;

        /**
         * Each holder gets its own chip adapter attached to its flow layout; the delegate adds the
         * chip tap listener after construction.
         */
        public ViewHolder(View itemView, LayoutInflater inflater) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_dev_name);
            mTvRoom = itemView.findViewById(R.id.tv_dev_room);
            mTvFunc = itemView.findViewById(R.id.tv_dev_func);
            mIvIcon = itemView.findViewById(R.id.iv_dev_icon);
            mIvSwitch = itemView.findViewById(R.id.iv_dev_switch);
            mSensorStatus = itemView.findViewById(R.id.sensor_dev_status);
            mComposeLayout = itemView.findViewById(R.id.ll_dev_compose);
            mAnimDevItem = itemView.findViewById(R.id.cv_dev_item);
            mFlFuncList = itemView.findViewById(R.id.fl_dev_func);
            mIvBleOnlineStatus = itemView.findViewById(R.id.iv_ble_online_status);
            mBaseFuncFlowAdapter = new FuncFlowAdapter(inflater);
            mFlFuncList.setAdapter(mBaseFuncFlowAdapter);
        }

        @Override
        public void update(HomeItemUIBean deviceUiBean) {
            tagUpdate(deviceUiBean);
            normalInfoUpdate(deviceUiBean);
            setItemBackgroundStyle(deviceUiBean);
            composeLayoutParamsUpdate();
        }

        public void update(HomeItemUIBean deviceUiBean, List<Object> payloads) {
            // A null or empty payload list means a full redraw.
            if (payloads == null || payloads.isEmpty()) {
                update(deviceUiBean);
                return;
            }
            applyPayloads(deviceUiBean, payloads);
        }

        /**
         * 支持部分界面刷新
         */
        public void applyPayloads(HomeItemUIBean deviceUiBean, List<Object> payloads) {
            // Tags are refreshed even in a partial redraw so the click listeners read the current
            // bean rather than the one from an earlier bind.
            tagUpdate(deviceUiBean);
            Set<String> itemChangeds = new HashSet();
            for (Object payload : payloads) {
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    Set<String> keys = bundle.keySet();
                    for (String key : keys) {
                        if (deviceUiBean.getAttrsSet().contains(key)) {
                            itemChangeds.add(key);
                        }
                    }
                }
            }
            if (itemChangeds.size() > 0) {
                // Keys are handled independently, so two keys in one pass can run the same update,
                // such as sensorStatusUpdate, more than once.
                for (String itemChanged : itemChangeds) {
                    if ("name".equals(itemChanged)) {
                        devNameUpdate(deviceUiBean);
                    }
                    if ("roomBelong".equals(itemChanged)) {
                        roomInfoUpdate(deviceUiBean);
                    }
                    if ("iconUrl".equals(itemChanged)) {
                        iconUrlUpdate(deviceUiBean);
                    }
                    if ("bleOnlineStatus".equals(itemChanged)) {
                        // BLE state feeds the visibility checks in the switch, quick-function and
                        // sensor methods, so all of them rerun before the layout is re-anchored.
                        bleOnlineStatusUpdate(deviceUiBean);
                        switchToggleUpdate(deviceUiBean);
                        usualFunctionsUpdate(deviceUiBean);
                        sensorStatusUpdate(deviceUiBean);
                        composeLayoutParamsUpdate();
                    }
                    if ("onlineStatus".equals(itemChanged)) {
                        setItemBackgroundStyle(deviceUiBean);
                        sensorStatusUpdate(deviceUiBean);
                        composeLayoutParamsUpdate();
                    }
                    if ("monitor".equals(itemChanged)) {
                        sensorStatusUpdate(deviceUiBean);
                        switchToggleUpdate(deviceUiBean);
                        composeLayoutParamsUpdate();
                    }
                    if ("sensorList".equals(itemChanged)) {
                        sensorStatusUpdate(deviceUiBean);
                        composeLayoutParamsUpdate();
                    }
                    if ("quickOpList".equals(itemChanged)) {
                        usualFunctionsUpdate(deviceUiBean);
                        sensorStatusUpdate(deviceUiBean);
                        composeLayoutParamsUpdate();
                    }
                    if ("switchStatus".equals(itemChanged)) {
                        sensorStatusUpdate(deviceUiBean);
                        switchToggleUpdate(deviceUiBean);
                        usualFunctionsUpdate(deviceUiBean);
                        composeLayoutParamsUpdate();
                    }
                    if ("upgradeStatus".equals(itemChanged)) {
                        setItemBackgroundStyle(deviceUiBean);
                        sensorStatusUpdate(deviceUiBean);
                        composeLayoutParamsUpdate();
                    }
                    if ("hasQuickOps".equals(itemChanged)) {
                        usualFunctionsUpdate(deviceUiBean);
                    }
                    if ("isQuickOpsExpand".equals(itemChanged)) {
                        usualFunctionsUpdate(deviceUiBean);
                    }
                }
            }
        }

        /**
         * The three clickable views carry the bean as their tag, which onItemClickListener casts
         * back.
         */
        private void tagUpdate(HomeItemUIBean deviceUiBean) {
            mAnimDevItem.setTag(deviceUiBean);
            mTvFunc.setTag(deviceUiBean);
            mIvSwitch.setTag(deviceUiBean);
        }

        public void normalInfoUpdate(HomeItemUIBean deviceUiBean) {
            iconUrlUpdate(deviceUiBean);
            devNameUpdate(deviceUiBean);
            roomInfoUpdate(deviceUiBean);
            sensorStatusUpdate(deviceUiBean);
            // Switch and quick-function state are not set here; on a full redraw they are left to
            // setItemBackgroundStyle and the online or offline hooks.
            bleOnlineStatusUpdate(deviceUiBean);

            Context context = mAnimDevItem.getContext();
            // The card style is reapplied on every full redraw with theme colours, a corner size,
            // a shadow colour and the dp_4, dp_0 and dp_1 offsets.
            CardShadowHelper.applyCardStyle(mAnimDevItem,
                ContextCompat.getColor(context, R.color.ty_theme_color_b3),
                context.getResources().getDimensionPixelOffset(R.dimen.ty_theme_dimen_c3_3),
                ContextCompat.getColor(context, R.color.dev_card_shadow),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_1));
        }

        public void iconUrlUpdate(HomeItemUIBean deviceUiBean) {
            // Only a null URL falls back to the default icon; any non-null string, even an empty
            // one, goes to the drawee.
            if (deviceUiBean.getIconUrl() != null) {
                mIvIcon.setImageURI(deviceUiBean.getIconUrl());
            } else {
                mIvIcon.setImageResource(R.drawable.homepage_dev_default_icon);
            }
        }

        public void devNameUpdate(HomeItemUIBean deviceUiBean) {
            mTvName.setText(deviceUiBean.getTitle());

            Context context = itemView.getContext();
            Drawable groupDrawable = ContextCompat.getDrawable(context, R.drawable.device_list_item_group_ic);
            if (groupDrawable != null) {
                int color = ColorUtils2.colorTheme.getPrimaryColor();
                // The group icon sits in the end slot (index 2 of left, top, right, bottom) only
                // for groups; for other devices null clears a drawable left by a recycled row. It
                // is tinted with the theme primary colour.
                TextStyleHelper.setDrawablesWithTint(mTvName, new Drawable[]{null, null, deviceUiBean.isGroup() ? groupDrawable : null, null}, ColorStateList.valueOf(color));
            }
        }

        public void roomInfoUpdate(HomeItemUIBean deviceUiBean) {
            // A null or empty room name hides the label instead of showing blank text.
            if (TextUtils.isEmpty(deviceUiBean.getRoomBelong())) {
                ViewUtil.hide(mTvRoom);
            } else {
                ViewUtil.show(mTvRoom);
                mTvRoom.setText(deviceUiBean.getRoomBelong());
            }
        }

        public void bleOnlineStatusUpdate(HomeItemUIBean deviceUiBean) {
            // INVISIBLE hides the badge; otherwise the icon follows the rectangle style, with full
            // alpha 255 for BLE_ONLINE and 51 (20 percent of 255) for any other state.
            if (deviceUiBean.getBleOnlineStatus() == BleOnlineStatus.INVISIBLE){
                mIvBleOnlineStatus.setVisibility(View.GONE);
            }else{
                mIvBleOnlineStatus.setVisibility(View.VISIBLE);
                if (ColorUtils2.INSTANCE.isRectangleStyle()) {
                    mIvBleOnlineStatus.setImageResource(R.drawable.device_list_item_dev_tag_bluetooth_rectangle);
                } else {
                    mIvBleOnlineStatus.setImageResource(R.drawable.device_list_item_dev_tag_bluetooth);
                }
                if (deviceUiBean.getBleOnlineStatus() == BleOnlineStatus.BLE_ONLINE){
                    // The alpha is set only when it differs from the current value.
                    if (mIvBleOnlineStatus.getImageAlpha() != 255){
                        mIvBleOnlineStatus.setImageAlpha(255);
                    }
                }else{
                    if (mIvBleOnlineStatus.getImageAlpha() != 51){
                        mIvBleOnlineStatus.setImageAlpha(51);
                    }
                }
            }
        }

        @Override
        public void onlineUpdate(HomeItemUIBean deviceUiBean) {
            mAnimDevItem.setAlpha(1);
            usualFunctionsUpdate(deviceUiBean);
            switchToggleUpdate(deviceUiBean);
        }

        @Override
        public void offlineUpdate() {
            // Offline rows are drawn at half opacity with the functions and switch hidden whatever
            // the bean says.
            mAnimDevItem.setAlpha(0.5f);
            ViewUtil.hide(mFlFuncList);
            ViewUtil.hide(mTvFunc);
            ViewUtil.hide(mIvSwitch);
        }

        public void sensorStatusUpdate(HomeItemUIBean deviceUiBean) {
            // A device counts as online when isOnline is true and its BLE state is not
            // BLE_OFFLINE, so INVISIBLE and BLE_ONLINE both allow it.
            boolean isDeviceOnline = deviceUiBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE && deviceUiBean.isOnline();

            mSensorStatus.setSensorData(
                deviceUiBean.getMonitorUIBean(),
                deviceUiBean.getSensorUIBeanList(),
                deviceUiBean.getSwitchStatus(),
                isDeviceOnline,
                deviceUiBean.isUpdating());

            // setSensorData decides visibility, and the width is fixed only when the view is
            // shown: a quarter of screen width minus dp_20, using integer division. Example: 1080
            // px screen and a 60 px dp_20 give (1080 - 60) / 4 = 255 px.
            if (mSensorStatus.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mSensorStatus.getLayoutParams();
                params.width = (ScreenUtils.getScreenWidth(mSensorStatus.getContext())-mSensorStatus.getResources().getDimensionPixelOffset(R.dimen.dp_20))/4;
                mSensorStatus.setLayoutParams(params);
            }
        }

        public void switchToggleUpdate(HomeItemUIBean deviceUiBean) {
            // The switch is shown only for a switchable device that is online and not BLE offline.
            // Otherwise it is hidden, and composeLayoutParamsUpdate then anchors the text block
            // elsewhere.
            if (DeviceSwitchHelper.isSwitchable(deviceUiBean) && deviceUiBean.isOnline() && deviceUiBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {
                ViewUtil.show(mIvSwitch);
                // The switch counts as on only when the status equals 1; every other value draws
                // it off.
                boolean isOn = deviceUiBean.getSwitchStatus()==1&&true;

                // The on and off states change both the background and the icon tint; SRC_IN makes
                // the tint colour replace the icon's colour while keeping its shape.
                mIvSwitch.setBackgroundResource(isOn ? R.drawable.device_list_item_dev_switch_bg_on : R.drawable.device_list_item_dev_switch_bg_off);
                Context context = itemView.getContext();
                int color;
                if (isOn) {
                    color = ContextCompat.getColor(context, R.color.ty_theme_color_m3_n1);
                } else {
                    color = ContextCompat.getColor(context, R.color.ty_theme_color_b3_n3);
                }
                mIvSwitch.setImageResource(R.drawable.device_list_item_dev_switch_liststyle);
                ImageViewCompat.setImageTintList(mIvSwitch, ColorStateList.valueOf(color));
                ImageViewCompat.setImageTintMode(mIvSwitch, PorterDuff.Mode.SRC_IN);
            } else {
                ViewUtil.hide(mIvSwitch);
            }
        }

        public void usualFunctionsUpdate(HomeItemUIBean deviceUiBean) {
            // Quick functions appear only when the bean has sub-items, the device is online or a
            // group, and it is not BLE offline.
            if (deviceUiBean.hasSubItems() && (deviceUiBean.isOnline() || deviceUiBean.isGroup()) && deviceUiBean.getBleOnlineStatus() !=BleOnlineStatus.BLE_OFFLINE) {

                ViewUtil.show(mTvFunc);
                ViewUtil.show(mFlFuncList);

                boolean isExpand = deviceUiBean.isShowAllSubItems();
                // The flow list is shown above and then set again by the expand flag, so it ends
                // up visible only when all sub-items are to be shown; the label stays visible
                // either way.
                mFlFuncList.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                mBaseFuncFlowAdapter.setData(deviceUiBean.getDeviceUiBeanList());

                // The label text stays the same in both states; only the end arrow shows expanded
                // or collapsed.
                mTvFunc.setText(R.string.device_functions_off);

                Context context = itemView.getContext();
                Drawable drawable = ContextCompat.getDrawable(context, isExpand ? R.drawable.homepage_classic_flew_item_quick_expand : R.drawable.homepage_classic_flew_item_quick_collapse);
                if (drawable != null) {
                    int color = ColorUtils2.colorTheme.getPrimaryColor();
                    TextStyleHelper.setDrawablesWithTint(mTvFunc, new Drawable[]{null, null, drawable, null}, ColorStateList.valueOf(color));
                }
            } else {
                ViewUtil.hide(mFlFuncList);
                ViewUtil.hide(mTvFunc);
            }
        }

        /**
         * The text block anchors to the first visible view among the switch and the sensor status,
         * or to the parent's end when neither is shown, always with a dp_10 margin. It must run
         * after those views' visibility has been updated.
         */
        public void composeLayoutParamsUpdate() {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mComposeLayout.getLayoutParams();
            if (mIvSwitch.getVisibility() == View.VISIBLE) {
                layoutParams.rightToLeft = R.id.iv_dev_switch;
                layoutParams.rightMargin = DP_10_OFFSET;
            } else {
                if (mSensorStatus.getVisibility() == View.VISIBLE) {
                    layoutParams.rightToLeft = R.id.sensor_dev_status;
                    layoutParams.rightMargin = DP_10_OFFSET;
                } else {
                    layoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.rightMargin = DP_10_OFFSET;
                }
            }
            // Setting the params again makes the layout pick up the changed constraints.
            mComposeLayout.setLayoutParams(layoutParams);
        }
    }

}
