/*
 * Base adapter for the home device list that turns each incoming HomeItemUIBean list into
 * IHomeUIItem entries with HomeUIItemConverter before passing it on. setData replaces the items at
 * once through setItems. submit instead hands them to the base class's differ together with
 * mCommitCallback. Subclasses supply the delegate set.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.tuya.smart.common.light.HomeUIItemConverter;
import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.list.base.adapter.HomeUIBeanDiffCallBack;
import com.tuya.smart.homepage.device.list.base.adapter.IThingsAdapter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

/**
 * 首页设备列表的Adapter
 */
public abstract class AbsTuyaHomeDevListAdapter extends BaseDevListAdapter<HomeItemUIBean> implements IThingsAdapter<HomeItemUIBean> {

    public static final String TAG = "TuyaHomeDevListAdapter";

    public AbsTuyaHomeDevListAdapter(Context context) {
        super(context);
    }

    public AbsTuyaHomeDevListAdapter(Context context, @NonNull DiffUtil.ItemCallback<IHomeUIItem> callback) {
        super(context, callback);
    }

    /**
     * 设备列表对比 Diff result计算
     */
    @Deprecated
    public DiffUtil.DiffResult calcDiffResult(@NonNull List<HomeItemUIBean> workedOldList,
                                              @NonNull List<HomeItemUIBean> workedNewList) {

        // Both lists are converted so the diff callback compares IHomeUIItem entries.
        // calculateDiff runs on the calling thread, so its cost grows with list length.
        List<IHomeUIItem> oldItemList = HomeUIItemConverter.convert(workedOldList);
        List<IHomeUIItem> newItemList = HomeUIItemConverter.convert(workedNewList);

        return DiffUtil.calculateDiff(new HomeUIBeanDiffCallBack(oldItemList, newItemList));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setData(@NonNull List<HomeItemUIBean> data) {
        // 把Data转换为 IHomeUIItem 数据实体
        List<IHomeUIItem> items = HomeUIItemConverter.convert(data);
        // Replaces the shown items right away, without going through the differ that submit uses.
        setItems(items);
    }

    // 使用 differ 异步提交列表
    public void submit(List<HomeItemUIBean> data) {
        List<IHomeUIItem> items = HomeUIItemConverter.convert(data);
        differ.submitList(items, mCommitCallback);
    }

}
