/*
 * Shows the user's homes in a dialog and makes a tapped home the current one. openFamilyList asks
 * the SDK for the home list asynchronously. On success, unless the activity is finishing,
 * showFamilyList builds one FamilyFuncItem per home, checking the one whose id matches the family
 * service's current home id, and places the rows in a white RecyclerView inside a FunListDialog.
 * Tapping a row reads its item from the view's tag, closes the dialog and hands the home's id and
 * title to the family service.
 */
package com.tuya.smart.familylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.AppLogger2;
import com.tuya.smart.common.light.FamilyFuncItem;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.familylist.api.AbsFamilyListService;
import com.tuya.smart.familylist.ui.adapter.HomeShiftAdapter;
import com.tuya.smart.familylist.ui.adapter.item.IHomeFuncItem;
import com.tuya.smart.familylist.ui.widget.FunListDialog;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The family list: the user's homes in a dialog, the current one checked; a tap makes that home
 * the current one.
 */
public class FamilyListServiceImpl extends AbsFamilyListService {
    public static final String TAG = "FamilyListServiceImpl";

    @Override
    public void openFamilyList(Context context, final Activity activity) {
        TuyaLightSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // The reply can arrive after the activity has started finishing; a dialog shown
                // then could not attach to its window, so the list is dropped.
                if (!activity.isFinishing()) {
                    showFamilyList(activity, homeBeans);
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                // On failure no dialog appears and only a warning is logged.
                AppLogger2.warn(TAG, "no home list: " + errorCode + " " + error);
            }
        });
    }

    private void showFamilyList(Activity activity, List<HomeBean> homeBeans) {
        final AbsFamilyService familyService = ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        final FunListDialog dialog = new FunListDialog(activity);
        HomeShiftAdapter adapter = new HomeShiftAdapter(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on each row's tag holding its FamilyFuncItem; a tag of any other
                // type would throw here.
                FamilyFuncItem item = (FamilyFuncItem) v.getTag();
                dialog.dismiss();
                familyService.setCurrentHome(item.getHomeId(), item.getTitle());
            }
        });
        List<IHomeFuncItem> items = new ArrayList<>();
        for (HomeBean home : homeBeans) {
            // For example, homes with ids 5 and 9 and a current id of 9 give two rows, with only
            // the second checked. An empty home list gives an empty dialog.
            items.add(new FamilyFuncItem(home.getHomeId(), home.getName(),
                    home.getHomeId() == familyService.getCurrentHomeId(), home.getHomeStatus()));
        }
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
    }
}
