/*
 * Toggles a red-dot ImageView from a boolean or from a RedDotEvent; the contract's presenter and
 * menu-update callbacks have no effect here.
 */
package com.tuya.smart.personal.weiget.popupwindow;

import android.view.View;
import android.widget.ImageView;

import com.tuya.smart.common.light.RedDotEvent;
import com.tuya.smart.personal.ui.base.contract.PersonCenterControllerContract;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;

public class PersonalPopupWindow  implements PersonCenterControllerContract.View{

    public ImageView ivRedDot;

    /**
     * ivRedDot must be assigned before this runs, since nothing here sets it.
     */
    public void refreshRedDot(boolean state) {
        if (state) {
            ivRedDot.setVisibility(View.VISIBLE);
        } else {
            ivRedDot.setVisibility(View.GONE);
        }
    }

    public void onEvent(RedDotEvent redDotEvent) {
        refreshRedDot(redDotEvent.redDot);
    }

    @Override
    public void setPresenter(PersonCenterControllerContract.Presenter presenter) {

    }

    @Override
    public void updateViewWithAdapter(ArrayList<MenuBean> arrayList) {

    }
}
