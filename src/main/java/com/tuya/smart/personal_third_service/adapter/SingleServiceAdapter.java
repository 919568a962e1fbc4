/*
 * Shows a list of service entries in a RecyclerView, one row per bean with its title, an icon, a
 * discounts marker, and a click handler. The adapter hands each position's bean to the holder's
 * bindView, and clicks go to a listener that uses MoreServiceAdapter's listener type. setData only
 * replaces the list reference and does not notify the RecyclerView, so rows refresh only when a
 * notify call or a new layout pass follows it.
 */
package com.tuya.smart.personal_third_service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.personal_third_service.R;
import com.tuya.smart.personal.ui.base.bean.SingleServiceBean;

import java.util.ArrayList;
import java.util.List;

public class SingleServiceAdapter extends RecyclerView.Adapter<SingleServiceAdapter.ViewHolder> {

    public static final String TAG = "SingleServiceAdapter";
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData supplies entries.
     */
    public List<SingleServiceBean> list = new ArrayList<>();
    public MoreServiceAdapter.OnItemClickListener onItemClickListener;
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(List<SingleServiceBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(MoreServiceAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position passed here is the one captured by the row's click handler, so a click
        // reports the position from the last bind.
        holder.bindView(position,list.get(position),onItemClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(parent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mName;
        public SimpleDraweeView mIcon;
        public TextView mDiscounts;

        public ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_name);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mDiscounts = itemView.findViewById(R.id.tv_discounts);

        }

        /**
         * The row is inflated with attachToRoot false because the RecyclerView attaches the item
         * view itself.
         */
        public static ViewHolder createViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ViewHolder(inflater.inflate(R.layout.personal_recycler_item_one_service, parent, false));
        }

        public void bindView(final int position,final SingleServiceBean bean, final MoreServiceAdapter.OnItemClickListener itemClickListener) {
            mName.setText(bean.getTitle());
            // The icon string picks the source: null sets resource 0; any string containing "http"
            // is loaded as a URI; anything else is looked up as a drawable name in the app
            // package.
            if (bean.getIcon() == null) {
                mIcon.setImageResource(0);
            } else if (bean.getIcon().contains("http")) {
                mIcon.setImageURI(bean.getIcon());
            } else {
                mIcon.setImageResource(getRes(itemView.getContext(), bean.getIcon()));
            }
            if (bean.isDiscounts()) {
                mDiscounts.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so rows with and without
                // discounts keep the same layout.
                mDiscounts.setVisibility(View.INVISIBLE);
            }

            // A new handler replaces the old one on every bind, so a recycled view never keeps the
            // previous bean.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewTrackerAgent.onClick(view);
                    if (itemClickListener!=null){
                        itemClickListener.onItemClick(position,bean);
                    }
                }
            });


        }

        /**
         * getIdentifier returns 0 when no drawable has that name, so an unknown name ends up in
         * the same setImageResource(0) call as a null icon.
         */
        public int getRes(Context context, String name) {
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }



    }

}
