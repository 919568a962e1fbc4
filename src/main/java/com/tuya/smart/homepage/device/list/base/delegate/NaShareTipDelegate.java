/*
 * Shows the share tip row for HomeUIShareTip items. The holder tints the share icon with the
 * theme's primary color and forwards taps to the controller's onShareClick. There is no bind
 * override, so the inherited empty bind leaves the row static.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.common.light.ColorUtils2;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.bean.HomeUIShareTip;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public class NaShareTipDelegate extends NaTipDelegate {


    public NaShareTipDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        // Passes the controller in so the icon's click can reach it. Existing holders keep
        // whichever controller was present when they were built.
        return new ViewHolder(view, controller);
    }

    @Override
    public int getLayoutId() {
        return R.layout.homepage_item_share;
    }

    @Override
    public boolean isForViewType(@NonNull List<IHomeUIItem> items, int position) {
        // Matches by runtime type, so only HomeUIShareTip items use this layout.
        return items.get(position) instanceof HomeUIShareTip;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivShare;

        public ViewHolder(View itemView, IDeviceListController controller) {
            super(itemView);
            ivShare = itemView.findViewById(R.id.iv_share);
            // The tint is read once per holder at creation, so a later theme color change does not
            // reach holders that already exist. SRC_IN colors only the icon's opaque pixels.
            ImageViewCompat.setImageTintList(ivShare, ColorStateList.valueOf(ColorUtils2.colorTheme.getPrimaryColor()));
            ImageViewCompat.setImageTintMode(ivShare, PorterDuff.Mode.SRC_IN);
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTrackerAgent.onClick(v);
                    controller.onShareClick();
                }
            });
        }
    }
}
