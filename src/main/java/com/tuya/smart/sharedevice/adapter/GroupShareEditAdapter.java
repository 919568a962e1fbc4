/*
 * Shows SharedUserInfoBean rows in a RecyclerView, one inflated row per user with name and account
 * text. The adapter keeps its own list: the constructor and setData copy entries into it, and
 * getData returns that live list. Changes made through getData only appear on screen after a
 * notify call, whereas setData notifies by itself.
 */
package com.tuya.smart.sharedevice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sharedevice.R;
import com.tuya.smart.sharedevice.bean.SharedUserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The people a group is shared with: name and account per row.
 */
public class GroupShareEditAdapter extends RecyclerView.Adapter<GroupShareEditAdapter.UserViewHolder> {
    private final Context mContext;
    /**
     * A private list, so later changes to the caller's list do not reach the adapter.
     */
    private final List<SharedUserInfoBean> mData = new ArrayList<>();

    public GroupShareEditAdapter(Context context, List<SharedUserInfoBean> data) {
        mContext = context;
        // A null list throws NullPointerException here, while setData treats null as an empty
        // list.
        mData.addAll(data);
    }

    public List<SharedUserInfoBean> getData() {
        return mData;
    }

    public void setData(List<SharedUserInfoBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Redraws every row, because both the size and the contents of the list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached; RecyclerView attaches the
        // row itself.
        return new UserViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sharedevice_item_share_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        SharedUserInfoBean user = mData.get(position);
        holder.name.setText(user.getName());
        holder.account.setText(user.getUsername());
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView account;

        UserViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and then reused each time the row is bound.
            name = itemView.findViewById(R.id.tv_share_user_name);
            account = itemView.findViewById(R.id.tv_share_user_account);
        }
    }
}
