/*
 * Turns a flat list of ListItemWrapper rows into plain TextViews. Head rows show their title in
 * bold, and the other rows show a member's name and account. getItemViewType picks the bold style
 * when the view is created, and onBindViewHolder reads the same wrapper again to set the text, so
 * both depend on isHead.
 */
package com.tuya.smart.light.manage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.light.manage.adapter.base.BaseAdapter;
import com.tuya.smart.light.manage.bean.ListItemWrapper;

/**
 * The members of a home by role: a head row with the role, then a row per member (name and
 * account).
 */
public class MemberAdapter extends BaseAdapter<ListItemWrapper> {
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_MEMBER = 1;
    public static final int PADDING_DP = 16;
    public final Context context;

    public MemberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // A wrapper built with a null item also counts as a head.
        return data.get(position).isHead() ? TYPE_HEAD : TYPE_MEMBER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 16 dp converted to pixels and truncated: a density of 2.0 gives 32 px, and 1.5 gives 24
        // px.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        if (viewType == TYPE_HEAD) {
            row.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItemWrapper wrapper = data.get(position);
        if (wrapper.isHead()) {
            ((TextView) holder.itemView).setText(wrapper.getTitle());
        } else {
            // A non-head row must carry a MemberBean, or this cast throws ClassCastException.
            MemberBean member = (MemberBean) wrapper.getItem();
            ((TextView) holder.itemView).setText(member.getMemberName() + "  " + member.getAccount());
        }
    }
}
