/*
 * RecyclerView adapter for the family switch list. Its single delegate handles FamilyFuncItem
 * entries, and each row's click goes to the shared listener.
 */
package com.tuya.smart.familylist.ui.adapter;

import android.content.Context;
import android.view.View;

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.tuya.smart.familylist.ui.adapter.delegate.FamilyItemDelegate;
import com.tuya.smart.familylist.ui.adapter.item.IHomeFuncItem;

import java.util.List;

public class HomeShiftAdapter extends ListDelegationAdapter<List<IHomeFuncItem>> {
    public HomeShiftAdapter(Context context, View.OnClickListener clickListener) {
        // The same listener is handed to every view holder, so one handler serves all rows.
        delegatesManager.addDelegate(new FamilyItemDelegate(context, clickListener));
    }
}
