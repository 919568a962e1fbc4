/*
 * An adapter built on BaseListArrayAdapter that lists a group's devices. Each row shows the device
 * icon, its name, its home and a check dot. view2Holder hands the current OnCheckListener to each
 * new holder. The holder's dot click reads the row's bean from the dot's tag and passes it to that
 * listener. For Zigbee and 433 sub-devices that are offline, an offline label replaces the dot, so
 * they cannot be checked.
 */
package com.tuya.smart.group.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.common.light.BaseViewHolder;
import com.tuya.smart.common.light.ColorUtils2;
import com.tuya.smart.common.light.DrawableUtils;
import com.tuya.smart.group.R;
import com.tuya.smart.group.bean.GroupDeviceDetailBean;

import java.util.List;

public class GroupDeviceAdapter extends BaseListArrayAdapter<GroupDeviceDetailBean> {

    public static final String TAG = "GroupDeviceAdapter";
    public OnCheckListener mListener;

    public GroupDeviceAdapter(Context context, int resId, List<GroupDeviceDetailBean> deviceList) {
        super(context, resId, deviceList);
    }

    /**
     * Holders copy the listener when they are created, so set it before rows are built; holders
     * made earlier keep the old value.
     */
    public void setOnCheckListener(OnCheckListener listener) {
        mListener = listener;
    }

    @Override
    public BaseViewHolder view2Holder(View view) {
        return new GroupDeviceViewHolder(view, mContext, mListener);
    }

    @Override
    public void bindView(BaseViewHolder baseHolder, GroupDeviceDetailBean data) {
        // The cast is unchecked and relies on view2Holder always producing a
        // GroupDeviceViewHolder.
        BaseViewHolder<GroupDeviceDetailBean> holder = (BaseViewHolder<GroupDeviceDetailBean>) baseHolder;
        holder.bindData(data);
    }

    public interface OnCheckListener {
        void onCheck(GroupDeviceDetailBean detailBean);
    }

    public static class GroupDeviceViewHolder extends BaseViewHolder<GroupDeviceDetailBean> {

        public ImageView dotView;
        public final TextView nameView;
        public final TextView roomView;
        public SimpleDraweeView iconView;
        public Context context;
        public final TextView nameBakView;
        public final TextView offlineView;
        public OnCheckListener listener;

        public GroupDeviceViewHolder(View itemView, Context context, OnCheckListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            dotView = itemView.findViewById(R.id.iv_device_list_dot);
            iconView = itemView.findViewById(R.id.iv_device_icon);
            nameView = itemView.findViewById(R.id.tv_devs_name);
            roomView = itemView.findViewById(R.id.tv_devs_room);
            nameBakView = itemView.findViewById(R.id.tv_devs_name_bak);
            offlineView = itemView.findViewById(R.id.tv_offline);
            // clickListener is a field initializer, which Java runs before this constructor body,
            // so it is already assigned here.
            dotView.setOnClickListener(clickListener);
        }

        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                if (listener != null) {
                    // The tag is set in bindData, so a recycled dot reports the bean it currently
                    // shows.
                    GroupDeviceDetailBean deviceBean = (GroupDeviceDetailBean) v.getTag();
                    listener.onCheck(deviceBean);
                }
            }
        };

        @Override
        public void bindData(GroupDeviceDetailBean detailBean) {
            dotView.setTag(detailBean);
            // A null or empty icon URL falls back to the bundled device icon.
            if (detailBean.getDeviceBean().getIconUrl() == null || detailBean.getDeviceBean().getIconUrl().isEmpty()) {
                iconView.setImageResource(R.drawable.panel_device_icon);
            } else {
                Uri uri = Uri.parse(detailBean.getDeviceBean().getIconUrl());
                iconView.setImageURI(uri);
            }
            nameView.setVisibility(View.VISIBLE);
            roomView.setVisibility(View.VISIBLE);
            nameBakView.setVisibility(View.GONE);
            nameView.setText(detailBean.getDeviceBean().getName());
            // Only the home name is shown. Without one, the name is moved to the backup view and
            // the room line is hidden.
            if (!TextUtils.isEmpty(detailBean.getBelongHomeName())) {
                roomView.setText(detailBean.getBelongHomeName());
            } else {
                nameView.setVisibility(View.GONE);
                roomView.setVisibility(View.GONE);
                nameBakView.setVisibility(View.VISIBLE);
                nameBakView.setText(detailBean.getDeviceBean().getName());
            }
            // Devices other than Zigbee or 433 sub-devices always show the dot, whatever their
            // online state.
            if (!detailBean.getDeviceBean().isZigBeeSubDev() && !detailBean.getDeviceBean().is433SubDev()) {
                dotView.setVisibility(View.VISIBLE);
                offlineView.setVisibility(View.GONE);

                // Checked shows the selected icon tinted with the palette's selected colour over a
                // circle background. Unchecked shows the empty circle and clears the background.
                if (detailBean.isChecked()) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.panel_selected);
                    drawable = DrawableUtils.tint(drawable, ColorUtils2.colorTheme.getPalette().getSelectedColor());
                    dotView.setImageDrawable(drawable);
                    dotView.setBackgroundResource(R.drawable.panel_circle_shape);
                } else {
                    dotView.setImageResource(R.drawable.group_unselect_circle_shape);
                    dotView.setBackground(null);
                }
            } else {
                // Sub-devices can be checked only while online; offline ones show just the offline
                // label.
                if (detailBean.isOnline()) {
                    dotView.setVisibility(View.VISIBLE);
                    if (detailBean.isChecked()) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.panel_selected);
                        drawable = DrawableUtils.tint(drawable, ColorUtils2.colorTheme.getPalette().getSelectedColor());
                        dotView.setImageDrawable(drawable);
                        dotView.setBackgroundResource(R.drawable.panel_circle_shape);
                    } else {
                        dotView.setImageResource(R.drawable.group_unselect_circle_shape);
                        dotView.setBackground(null);
                    }
                    offlineView.setVisibility(View.GONE);
                } else {
                    dotView.setVisibility(View.GONE);
                    offlineView.setVisibility(View.VISIBLE);
                }
            }


        }
    }

}
