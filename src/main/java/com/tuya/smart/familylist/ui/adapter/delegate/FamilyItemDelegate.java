/*
 * Delegate that inflates and binds family rows in the home switch list. It matches FamilyFuncItem
 * entries, and the view holder shows a check mark and an optional pending-join label. It converts
 * fixed dp sizes to pixels once, then splits the row width between title and label when binding.
 */
package com.tuya.smart.familylist.ui.adapter.delegate;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.AnimationHelper;
import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.common.light.BaseAdapterDelegate;
import com.tuya.smart.common.light.DensityUtils;
import com.tuya.smart.common.light.FamilyFuncItem;
import com.tuya.smart.familylist.ui.R;
import com.tuya.smart.familylist.ui.adapter.item.IHomeFuncItem;

import java.util.List;

public class FamilyItemDelegate extends BaseAdapterDelegate<List<IHomeFuncItem>> {

    public LayoutInflater inflater;
    public View.OnClickListener clickListener;
    public Context context;
    /**
     * Pixel sizes computed once from 296dp, 12dp and 56dp. itemHeight is passed to update as the
     * minimum label width, not used as a row height.
     */
    public final int itemWidth, margin, itemHeight;

    public FamilyItemDelegate(Context context, View.OnClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.clickListener = listener;
        this.context = context;
        itemWidth = (int) DensityUtils.dpToPx(context, 296F);
        margin = (int) DensityUtils.dpToPx(context, 12F);
        itemHeight = (int) DensityUtils.dpToPx(context, 56F);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.homepage_recycle_item_family, viewGroup, false), clickListener);
    }

    @Override
    public boolean isForViewType(@NonNull List<IHomeFuncItem> items, int position) {
        // Only FamilyFuncItem entries match, which is what makes the cast in onBindViewHolder
        // hold.
        return items.get(position) instanceof FamilyFuncItem;
    }

    @Override
    public void onBindViewHolder(@NonNull List<IHomeFuncItem> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ((ViewHolder) viewHolder).update((FamilyFuncItem) items.get(position), context, itemWidth, margin, itemHeight);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvChecked;
        public TextView mTvTitle, mTvStatus;

        public ViewHolder(@NonNull View itemView, View.OnClickListener clickListener) {
            super(itemView);
            mIvChecked = itemView.findViewById(R.id.iv_checked);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvStatus = itemView.findViewById(R.id.tv_status);
            itemView.setOnClickListener(clickListener);
        }

        public void update(FamilyFuncItem funcItem, Context context, int maxItemWidth, int margin, int minStatusWidth) {
            // Storing the item as the view's tag lets the shared click listener, which receives
            // only the clicked view, reach the bound item.
            itemView.setTag(funcItem);
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or
            // not a row is checked.
            mIvChecked.setVisibility(funcItem.isChecked() ? View.VISIBLE : View.INVISIBLE);
            // Status 1 shows the pending-join label and narrows the title to make room for it; any
            // other status hides the label and gives the title the full width.
            if (funcItem.getStatus() == 1) {
                String tag = String.valueOf(AppContextHolder.getContext().getResources().getText(R.string.home_wait_join));
                // The label's pixel text size is divided by scaledDensity to get sp and truncated
                // to int, then measureText multiplies it back. At scaledDensity 2, 28px becomes
                // 14sp and then 28px again, but 27px becomes 13sp and then 26px.
                int statusWidth = margin + (int) measureText(context, tag, (int) (mTvStatus.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity));
                AnimationHelper.show(mTvStatus);
                // Example at density 2: itemWidth 592, margin 24, minimum 112. A label measuring
                // 80px gives 104, which is raised to 112, so the title may use 480px.
                if (statusWidth < minStatusWidth) {
                    statusWidth = minStatusWidth;
                }
                mTvStatus.setMaxWidth(statusWidth);
                mTvStatus.setText(tag);
                mTvTitle.setMaxWidth(maxItemWidth - statusWidth);
            } else {
                AnimationHelper.hide(mTvStatus);
                mTvTitle.setMaxWidth(maxItemWidth);
            }
            mTvTitle.setText(funcItem.getTitle());
        }
    }

    /**
     * size is a text size in sp, scaled by scaledDensity.
     */
    public static float measureText(Context context, String string, int size) {
        // A new TextPaint starts with the default typeface, so the width ignores any font set on
        // the label.
        final TextPaint paint = new TextPaint();
        paint.setTextSize(size * context.getResources().getDisplayMetrics().scaledDensity);
        return paint.measureText(string);
    }
}
