/*
 * Shows a vertical list of text rows, each with an animated check box, and lets the user toggle
 * any number of them independently. Two parallel lists drive it: row text comes from items and row
 * state from checkItems, matched by index. A row tap flips the flag in checkItems and rebinds only
 * that row. Callers read the result back through getCheckItems, which returns the same list the
 * taps modified.
 */
package com.tuya.smart.activator.ui.body.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.activator.ui.body.R;
import com.tuya.smart.uispecs.component.CheckBoxWithAnim;

import java.util.List;

public class ContentChoiceViewAdapter extends RecyclerView.Adapter<ContentChoiceViewAdapter.ContentChoiceViewHolder> {

    /**
     * Row labels; the row count comes from this list, so checkItems needs at least as many
     * entries.
     */
    public List<String> items;
    /**
     * Checked flag per row, same index as items; entries are unboxed on bind, so none may be null.
     */
    public List<Boolean> checkItems;
    public Context mContext;

    /**
     * Both lists are stored as given, so toggles write straight into the caller's checkItems list.
     */
    public ContentChoiceViewAdapter(List<String> items, List<Boolean> checkItems, Context mContext) {
        this.items = items;
        this.checkItems = checkItems;
        this.mContext = mContext;
    }

    public List<Boolean> getCheckItems() {
        return checkItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ContentChoiceViewHolder holder, final int position) {

        // The check box ignores direct touches, so a tap on the row container is the only way to
        // toggle.
        holder.mCheckBox.setClickable(false);
        holder.mTv.setText(items.get(position));

        int lineCount = holder.mTv.getLineCount();

        holder.mTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Checked rows use the title colour and unchecked rows the description colour, so the text
        // tone follows the flag on every rebind.
        if (checkItems.get(position)) {
            holder.mCheckBox.setChecked(true,true);
            holder.mTv.setTextColor(mContext.getResources().getColor(R.color.uispecs_text_color_title));
        } else {
            holder.mCheckBox.setChecked(false,true);
            holder.mTv.setTextColor(mContext.getResources().getColor(R.color.uispecs_text_color_desc));
        }

        // Flips the flag at this position, then notifyItemChanged reruns onBindViewHolder for that
        // row so the box and text colour pick up the new state.
        holder.mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                Boolean bCheck = checkItems.get(position);
                checkItems.set(position,!bCheck);
                notifyItemChanged(position);
            }
        });

    }

    @NonNull
    @Override
    public ContentChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContentChoiceViewAdapter.ContentChoiceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activator_item_family_dialog_content_single_choice, parent, false));
    }


    public static class ContentChoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView mTv;
        public LinearLayout mRl;
        public CheckBoxWithAnim mCheckBox;

        public ContentChoiceViewHolder(View itemView) {
            super(itemView);
            mRl =  itemView.findViewById(R.id.rlContainer);
            mTv =  itemView.findViewById(R.id.tv);
            mCheckBox =  itemView.findViewById(R.id.checkbox);
        }
    }

}
