/*
 * A RecyclerView adapter that lists devices whose group update failed, one row per
 * UpdateGroupDeviceFailBean. Each row shows the device icon and name, its home and room text, and
 * whether adding or deleting failed. The adapter keeps the caller's list by reference. setData
 * empties and refills that list in place without notifying the view, so the caller must trigger
 * the refresh.
 */
package com.tuya.smart.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.group.R;
import com.tuya.smart.group.bean.UpdateGroupDeviceFailBean;

import java.util.List;

public class AddGroupDeviceResultAdapter extends RecyclerView.Adapter<AddGroupDeviceResultAdapter.AddGroupDeviceResultViewHolder> {
    public Context mContext;
    /**
     * Final reference to the list given to the constructor, which setData mutates in place; a null
     * list fails in getItemCount.
     */
    public final List<UpdateGroupDeviceFailBean> mBeanList;

    public AddGroupDeviceResultAdapter(Context context, List<UpdateGroupDeviceFailBean> data) {
        mContext = context;
        this.mBeanList = data;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public synchronized List<UpdateGroupDeviceFailBean> getData() {
        return mBeanList;
    }


    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * Clears first, so a null argument leaves the list empty; it does not notify observers.
     */
    public synchronized void setData(List<UpdateGroupDeviceFailBean> DevBean) {
        mBeanList.clear();
        if (DevBean != null) {
            mBeanList.addAll(DevBean);
        }
    }

    @NonNull
    @Override
    public AddGroupDeviceResultAdapter.AddGroupDeviceResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.group_recycler_add_fail_list, parent, false);
        return new AddGroupDeviceResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AddGroupDeviceResultViewHolder holder, int position) {
        holder.itemView.setTag(position);
        UpdateGroupDeviceFailBean deviceBean = mBeanList.get(position);
        holder.mIconView.setImageURI(deviceBean.getIconUrl());
        // Visibilities are reset on every bind because recycled holders keep the last row's state.
        holder.mNameView.setVisibility(View.VISIBLE);
        holder.mRoomView.setVisibility(View.VISIBLE);
        holder.mNameBakView.setVisibility(View.GONE);
        holder.mNameView.setText(deviceBean.getDevName());

        // Home and room are joined by two spaces, for example "Home  Kitchen". With a room but no
        // home, or with neither, the name moves to the backup view alone.
        if (!TextUtils.isEmpty(deviceBean.getBelongHomeName())
                && !TextUtils.isEmpty(deviceBean.getBelongRoomName())) {
            holder.mRoomView.setText(deviceBean.getBelongHomeName() + "  " + deviceBean.getBelongRoomName());
        } else if (!TextUtils.isEmpty(deviceBean.getBelongHomeName())) {
            holder.mRoomView.setText(deviceBean.getBelongHomeName());
        } else {
            holder.mNameView.setVisibility(View.GONE);
            holder.mRoomView.setVisibility(View.GONE);
            holder.mNameBakView.setVisibility(View.VISIBLE);
            holder.mNameBakView.setText(deviceBean.getDevName());
        }
        // Type 0 marks a failed add and 1 a failed delete; any other value leaves the recycled
        // row's previous text.
        if (deviceBean.getFailType() == 0) {
            holder.mFailView.setText(R.string.group_device_add_fail);
        } else if (deviceBean.getFailType() == 1) {
            holder.mFailView.setText(R.string.group_device_delete_fail);
        }

    }

    public static class AddGroupDeviceResultViewHolder extends RecyclerView.ViewHolder {
        public final TextView mNameView;
        public final TextView mRoomView;
        public final SimpleDraweeView mIconView;
        public final TextView mNameBakView;
        public final TextView mFailView;

        public AddGroupDeviceResultViewHolder(View v) {
            super(v);
            mNameView = v.findViewById(R.id.tv_devs_name);
            mIconView = v.findViewById(R.id.iv_devs_icon);
            mRoomView = v.findViewById(R.id.tv_devs_room);
            mNameBakView = v.findViewById(R.id.tv_devs_name_bak);
            mFailView = v.findViewById(R.id.tv_iv_result);
        }
    }
}
