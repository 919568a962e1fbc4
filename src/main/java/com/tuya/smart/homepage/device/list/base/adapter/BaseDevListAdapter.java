/*
 * Shows home-list items in a RecyclerView by handing each item type to one of the adapter
 * delegates built by the subclass, while AsyncListDiffer works out list updates off the main
 * thread. The constructor collects the delegate list once, registers every delegate with the
 * delegates manager and subscribes a listener so that each committed list is forwarded to
 * onCurrentListChanged. The default item comparison comes from HomeUIItemCallback. onDestroy
 * releases the delegates and unsubscribes the listener, after which the adapter should not be used
 * again.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter;
import com.tuya.smart.common.light.DelegateItem;
import com.tuya.smart.homepage.device.list.api.IBaseDelegateController;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

/**
 * 设备列表adapter
 *
 */
public abstract class BaseDevListAdapter<T extends IHomeUIItem> extends AsyncListDifferDelegationAdapter<IHomeUIItem> {
    public static final String TAG = "BaseDevListAdapter";

    /**
     * Filled once in the constructor and emptied only by onDestroy; the same delegate objects are
     * registered with delegatesManager, so a change here after construction does not change what
     * the manager dispatches to.
     */
    public final List<DelegateItem<? extends IBaseDelegateController>> mDelegateList;

    /**
     * Held in a field so that onDestroy can remove the very same instance it added to the differ.
     */
    public final AsyncListDiffer.ListListener<IHomeUIItem> mListener = new AsyncListDiffer.ListListener<IHomeUIItem>() {
        @Override
        public void onCurrentListChanged(@NonNull List<IHomeUIItem> previousList, @NonNull List<IHomeUIItem> currentList) {
            BaseDevListAdapter.this.onCurrentListChanged(previousList, currentList);
        }
    };
    public final Runnable mCommitCallback = new Runnable() {
        @Override
        public void run() {
        }
    };

    public BaseDevListAdapter(Context context) {
        // Uses HomeUIItemCallback, which compares items through Diff when both items implement it
        // and otherwise by class.
        this(context, new HomeUIItemCallback());
    }

    /**
     * Runs inside the superclass constructor, before the subclass's own field initializers, so it
     * must not depend on subclass fields; returning null makes construction throw.
     */
    @NonNull
    public abstract List<DelegateItem<? extends IBaseDelegateController>> generateDelegateList(Context context, LayoutInflater layoutInflater);

    public final List<DelegateItem<? extends IBaseDelegateController>> getDelegateList() {
        return mDelegateList;
    }

    /**
     * Subclasses that override this must call it, or the delegates stay unreleased and the
     * listener stays on the differ.
     */
    @CallSuper
    public void onDestroy() {
        for (DelegateItem<? extends IBaseDelegateController> delegateItem : mDelegateList) {
            delegateItem.release();
        }
        if (!mDelegateList.isEmpty()) {
            mDelegateList.clear();
        }
        if (differ != null) {
            differ.removeListListener(mListener);
        }
    }

    /**
     * Hook for subclasses; empty by default, and called each time the differ commits a new list.
     */
    public void onCurrentListChanged(@NonNull List<IHomeUIItem> previousList, @NonNull List<IHomeUIItem> currentList) {

    }

    public BaseDevListAdapter(Context context, @NonNull DiffUtil.ItemCallback<IHomeUIItem> diffCallback) {
        super(diffCallback);
        // The inflater is made from the same context, so delegates inflate their views with that
        // context's theme.
        mDelegateList = generateDelegateList(context, LayoutInflater.from(context));
        if (mDelegateList == null) {
            throw new NullPointerException("mDelegateList must not be null!");
        }
        for (DelegateItem<? extends IBaseDelegateController> delegateItem : mDelegateList) {
            delegatesManager.addDelegate(delegateItem);
        }
        // Registered last, so the listener only starts receiving commits once every delegate is
        // known to the manager.
        differ.addListListener(mListener);
    }
}
