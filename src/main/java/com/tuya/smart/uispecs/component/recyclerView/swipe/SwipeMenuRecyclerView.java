/*
 * Makes rows swipeable by slipping a MenuAdapter between the list and the caller's adapter.
 * setAdapter wraps the given adapter. The wrapper reports the inner adapter's counts and view
 * types and forwards its change notices. It builds each row as a horizontal scroller around the
 * inner row and its menu views. The creator is read only when a row is created, so rows made
 * before it is set have no menu.
 */
package com.tuya.smart.uispecs.component.recyclerView.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.ItemBuilder;
import com.tuya.smart.common.light.SwipeMenu;
import com.tuya.smart.common.light.SwipeMenuBridge;

/**
 * A list whose rows slide left to show the right swipe menu that the creator gives each row.
 * Each row is wrapped in a horizontal scroller holding the row, as wide as the list, and the menu
 * items after it.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener itemClickListener;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Null clears the adapter; any other adapter is wrapped, so getAdapter returns the
        // wrapper, not the caller's adapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private class MenuAdapter extends Adapter<ViewHolder> {
        /**
         * The caller's adapter; positions and view types match it one to one.
         */
        private final Adapter<ViewHolder> rows;

        @SuppressWarnings("unchecked")
        MenuAdapter(Adapter rows) {
            this.rows = rows;
            // Forwards the inner adapter's change notices so the wrapper's rows stay in step with
            // it.
            rows.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // The inner view type reaches onCreateViewHolder, so the creator can give each type
            // its own menu.
            return rows.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inner holder is created with the list as parent, and its view is then moved into
            // the scroller's line.
            ViewHolder row = rows.onCreateViewHolder(parent, viewType);
            final HorizontalScrollView scroller = new HorizontalScrollView(parent.getContext());
            scroller.setHorizontalScrollBarEnabled(false);
            LinearLayout line = new LinearLayout(parent.getContext());
            // The row is as wide as the list, so the menu sits past the right edge until the row
            // is scrolled; the width is read when the holder is made.
            line.addView(row.itemView, new LinearLayout.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            SwipeMenu rightMenu = new SwipeMenu();
            if (menuCreator != null) {
                // The creator also gets a fresh left menu, which is never added to the row.
                menuCreator.onCreateMenu(new SwipeMenu(), rightMenu, viewType);
            }
            // The holder exists before the menu views, so each click listener can ask it for the
            // row's position.
            final Holder holder = new Holder(scroller, row);
            // Menu items go in the creator's order, and each index becomes that item's menu
            // position.
            for (int i = 0; i < rightMenu.getMenuItems().size(); i++) {
                line.addView(menuView(rightMenu.getMenuItems().get(i), i, holder));
            }
            scroller.addView(line);
            return holder;
        }

        private View menuView(ItemBuilder item, final int menuPosition, final Holder holder) {
            TextView view = new TextView(holder.itemView.getContext());
            view.setText(item.getText());
            if (item.getTextColor() != null) {
                view.setTextColor(item.getTextColor());
            }
            view.setGravity(Gravity.CENTER);
            // The icon fills an item that has no background of its own.
            view.setBackground(item.getBackground() != null ? item.getBackground() : item.getIconDrawable());
            view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time, so a row rebound to another item
                        // reports that item.
                        itemClickListener.onItemClick(new SwipeMenuBridge(holder.itemView, menuPosition, holder.getAdapterPosition()));
                    }
                }
            });
            return view;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A reused row is scrolled back, hiding a menu left open by its earlier item.
            holder.itemView.scrollTo(0, 0);
            // The inner holder, not the wrapper, is bound at the same position.
            rows.onBindViewHolder(((Holder) holder).row, position);
        }
    }

    private static class Holder extends ViewHolder {
        final ViewHolder row;

        Holder(View itemView, ViewHolder row) {
            super(itemView);
            this.row = row;
        }
    }
}
