/*
 * Compares an old and a new list of home items for DiffUtil, using Diff's own identity, content
 * and payload checks when both items implement Diff. Items that do not implement Diff are matched
 * by class alone: two of the same class count as the same item with the same content, so DiffUtil
 * treats them as unchanged. Two nulls at the same place count as equal as well. Both lists are
 * kept as given and read by index while the diff is computed.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.tuya.smart.homepage.view.bean.Diff;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public class HomeUIBeanDiffCallBack extends DiffUtil.Callback {

    /**
     * Stored as given, not copied; changing them during a diff changes its result.
     */
    public List<IHomeUIItem> mOldDataList, mNewDataList;

    public HomeUIBeanDiffCallBack(@NonNull List<IHomeUIItem> oldDataList, @NonNull List<IHomeUIItem> newDataList) {
        this.mOldDataList = oldDataList;
        this.mNewDataList = newDataList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IHomeUIItem oldBean = mOldDataList.get(oldItemPosition);
        IHomeUIItem newBean = mNewDataList.get(newItemPosition);

        // Items that do not implement Diff have the same content when they are of the same class.
        if (oldBean instanceof Diff && newBean instanceof Diff) {
            return ((Diff) oldBean).hasSameContent((Diff) newBean);
        } else if(oldBean == null && newBean == null){
            return true;
        } else {
            return oldBean.getClass() == newBean.getClass();
        }
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        IHomeUIItem oldBean = mOldDataList.get(oldItemPosition);
        IHomeUIItem newBean = mNewDataList.get(newItemPosition);

        if(oldBean instanceof Diff && newBean instanceof Diff){
            // Only when this returns true does DiffUtil go on to ask whether the contents changed.
            return ((Diff) oldBean).isSameObject((Diff) newBean);
        } else if (oldBean == null && newBean == null) {
            return true;
        } else {
            if(oldBean == null && newBean != null){
                return false;
            }
            if(oldBean != null && newBean == null){
                return false;
            }
            if(oldBean.getClass() != newBean.getClass()){
                return false;
            }
        }
        return true;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        IHomeUIItem oldBean = mOldDataList.get(oldItemPosition);
        IHomeUIItem newBean = mNewDataList.get(newItemPosition);

        if (oldBean instanceof Diff && newBean instanceof Diff) {
            // Non-Diff pairs reach payload lookup only if they are the same item with changed
            // content; since same-class items always count as same content, and two nulls are
            // equal in both checks, those pairs never get here.
            return ((Diff) oldBean).diff((Diff) newBean);
        } else {
            throw new AssertionError();
        }
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so a diff from null to a filled list reports every item as
        // inserted.
        return mOldDataList != null ? mOldDataList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDataList != null ? mNewDataList.size() : 0;
    }
}
