/*
 * Supplies the per-room device lists for the add-share screen. It narrows shared-device beans to
 * one room, builds a ShareDevListAdapter per group whose item taps go to the hosting activity, and
 * destroys every adapter held in the inherited mAdapterMap.
 */
package com.tuya.smart.sharedevice.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sharedevice.bean.ShareDeviceUIBean;
import com.tuya.smart.sharedevice.ui.AddShareDevicesActivity;
import com.tuyasmart.stencil.adapter.BaseRoomDevAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareRoomAdapter extends BaseRoomDevAdapter<ShareDeviceUIBean> {

    public List<String> mStyleNamleList = new ArrayList<>();
    public ShareRoomAdapter(Activity context) {
        super(context);
        mStyleNamleList.add("share_device_list.mist");
    }

    @Override
    public List<ShareDeviceUIBean> filter(List<ShareDeviceUIBean> beanList, long roomId) {
        // A roomId of -1 returns the given list itself, not a copy. Any other id builds a new
        // list; with roomId 5, a bean whose rooms are 3 and 5 is kept, and one in room 3 only is
        // dropped.
        if (roomId == -1) {
            return beanList;
        } else {
            List<ShareDeviceUIBean> filterList = new ArrayList<>();
            for (ShareDeviceUIBean bean: beanList) {
                if (bean.getRoomBelongList().contains(roomId)) {
                    filterList.add(bean);
                }
            }
            return filterList;
        }
    }

    @Override
    public RecyclerView.Adapter<ShareDevListAdapter.SharedDeviceViewHolder> generateListAdapter(final int type, long groupId) {
        ShareDevListAdapter adapter = new ShareDevListAdapter(mContext, groupId);
        // The tap handler casts mContext to AddShareDevicesActivity, so this adapter must be built
        // with that activity or the first tap throws ClassCastException.
        adapter.setOnItemClickListener(new ShareDevListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ShareDeviceUIBean bean) {
                ((AddShareDevicesActivity) mContext).updateDeviceShareStatus(bean);
            }
        });
        return adapter;
    }

    @Override
    public void onDestroy() {
        if (!mAdapterMap.isEmpty()) {
            for (Map.Entry<Long, RecyclerView.Adapter> entry : mAdapterMap.entrySet()) {
                ((ShareDevListAdapter)entry.getValue()).onDestroy();
            }
        }
    }
}
