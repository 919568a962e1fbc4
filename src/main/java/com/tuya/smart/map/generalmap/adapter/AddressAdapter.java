/*
 * RecyclerView adapter that shows one text row per address and reports a tapped row's address to a
 * listener. updateData replaces the whole list and redraws. Each row inflates recycler_item_map
 * and binds the address text. The view holder registers itself as the row's click listener and
 * sends each click to the view tracker before forwarding it.
 */
package com.tuya.smart.map.generalmap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.map.bean.TuyaLatLonAddress;
import com.tuya.smart.map.generalmap.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressInnerViewHolder> {

    public List<TuyaLatLonAddress> mAddressList;

    public AddressItemClickListener mClickListener;

    public AddressAdapter(AddressItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With no list yet, the adapter shows zero rows, so it can be attached before any data
        // arrives.
        return mAddressList != null ? mAddressList.size() : 0;
    }

    public void updateData(List<TuyaLatLonAddress> addressList) {
        // Keeps the caller's list reference rather than a copy, and redraws every row rather than
        // diffing.
        this.mAddressList = addressList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AddressInnerViewHolder holder, int position) {
        holder.tvAddress.setText(mAddressList.get(position).getAddress());
    }

    @NonNull
    @Override
    public AddressInnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_map, parent, false);
        AddressInnerViewHolder viewHolder = new AddressInnerViewHolder(view);
        return viewHolder;
    }


    public class AddressInnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView tvAddress;

        public AddressInnerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tv_addreess);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ViewTrackerAgent.onClick(v);
            // Returns -1 while the row has no adapter position, for example during removal, so
            // such clicks are ignored.
            int position = getAdapterPosition();

            if (mClickListener != null && position >= 0) {
                mClickListener.onAddressClick(mAddressList.get(position));
            }
        }
    }

    /**
     * Receives the address of the row that was tapped.
     */
    public interface AddressItemClickListener {

        void onAddressClick(TuyaLatLonAddress address);
    }


}
