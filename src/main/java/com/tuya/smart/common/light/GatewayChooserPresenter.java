/*
 * Drives a gateway picker screen. The constructor reads the allowed device ids and home name from
 * the launching intent, and initData loads the matching gateways for the current home through
 * FamilyGatewayLoader and hands them to the view. onGatewaySelected keeps at most one gateway
 * selected and records its device code. finishWithResult then closes the screen, returning that
 * code when one is chosen. The context is cast to Activity there, so it must be one.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.migration.bean.GatewayBean;
import com.tuya.smart.migration.view.IChooseGatewayView;

import java.util.ArrayList;
import java.util.List;

public class GatewayChooserPresenter extends BasePresenter {
    public ArrayList<String> enableIds;
    public String homeName;
    public String selectedDevCode;


    public FamilyGatewayLoader gatewayRepository;


    public List<GatewayBean> gatewayList = new ArrayList<>();



    public IChooseGatewayView view;
    public Context context;

    public GatewayChooserPresenter(Context context, IChooseGatewayView view, Intent intent) {
        this.context = context;
        this.view = view;

        // Without this extra, enableIds stays null and initData shows nothing.
        enableIds = intent.getStringArrayListExtra("enableIds");
        homeName = intent.getStringExtra("homeName");
        gatewayRepository = new FamilyGatewayLoader(context);
    }


    /**
     * Tapping the selected gateway deselects it and clears selectedDevCode, while tapping another
     * selects it and deselects all the rest. For example, with A selected, tapping B leaves only B
     * selected.
     */
    public void onGatewaySelected(GatewayBean gatewayBean) {
        if (gatewayList == null) {
            return;
        }
        for (GatewayBean gateway : gatewayList) {
            if (TextUtils.equals(gatewayBean.getDeviceCode(), gateway.getDeviceCode())) {
                gateway.setSelected(!gateway.isSelected());
                if (gateway.isSelected()) {
                    selectedDevCode = gateway.getDeviceCode();
                } else {
                    selectedDevCode = null;
                }
            } else {
                gateway.setSelected(false);
            }
        }
        view.showRecyclerView(gatewayList);
    }

    public void initData() {
        // With no enabled ids the list stays as it was and the view is not refreshed.
        if (enableIds != null && enableIds.size() > 0) {
            gatewayList = gatewayRepository.loadGateways(getHomeId(), enableIds, homeName);
            view.showRecyclerView(gatewayList);
        }
    }

    public final long getHomeId() {
        AbsFamilyService absFamilyService = (AbsFamilyService) ServiceManager.getInstance().findService(AbsFamilyService.class.getName());
        // Falls back to home id 0 when the family service is not registered.
        return absFamilyService != null ? absFamilyService.getCurrentHomeId() : 0;

    }

    public void finishWithResult() {
        // With no selection, the activity finishes without setting a result. Otherwise it returns
        // result code 273 with the chosen device code.
        if (TextUtils.isEmpty(selectedDevCode)) {
            ((Activity) context).finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("selectedDevCode", selectedDevCode);
            ((Activity) context).setResult(273, intent);
            ((Activity) context).finish();
        }

    }

}
