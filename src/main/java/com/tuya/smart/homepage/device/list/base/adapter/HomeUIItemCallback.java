/*
 * Item comparison for the AsyncListDiffer used by BaseDevListAdapter. When both items implement
 * Diff, their own methods decide identity, content and the change payload. Otherwise two items
 * match, with equal content, whenever they have the same class, so such items are never redrawn
 * for content changes and the payload is null, which makes the adapter bind the whole item again.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.tuya.smart.homepage.view.bean.Diff;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

public class HomeUIItemCallback<T extends IHomeUIItem> extends DiffUtil.ItemCallback<T> {
    public static final String TAG = "HomeUIItemCallback";

    @SuppressLint("DiffUtilEquals")
    @Override
    public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {

        if (oldItem instanceof Diff && newItem instanceof Diff) {
            return ((Diff) oldItem).hasSameContent((Diff) newItem);
        } else {
            // Two items of the same class without Diff are always reported as unchanged, even if
            // their fields differ.
            return oldItem.getClass() == newItem.getClass();
        }
    }


    @Override
    public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        String message = "oldItem class: " + oldItem.getClass().getName() + ", newItem class: " + newItem.getClass().getName();

        if (oldItem instanceof Diff && newItem instanceof Diff) {
            // An item that implements Diff and one that does not never match here unless they
            // share a class, which cannot happen since the class decides both.
            return ((Diff) oldItem).isSameObject((Diff) newItem);
        } else {
            return oldItem.getClass() == newItem.getClass();
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull T oldItem, @NonNull T newItem) {

        if (oldItem instanceof Diff && newItem instanceof Diff) {
            // The payload from Diff is passed to the bind call, so a delegate can update only the
            // changed parts of the view.
            return ((Diff) oldItem).diff((Diff) newItem);
        } else {
            // 对于不支持Diff的Item，返回null
            return null;
        }
    }
}
