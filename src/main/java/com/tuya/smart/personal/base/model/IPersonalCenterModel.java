/*
 * Declares the personal centre's data source: the new-message status, the more-service and
 * health-centre switches, the menu rows, the third-party services, and a destroy call.
 */
package com.tuya.smart.personal.base.model;

import com.tuya.smart.personal.ui.base.bean.SingleServiceBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public interface IPersonalCenterModel {

    void refreshNewMessageStatus();

    boolean isMoreServiceOpen();

    void setMoreServiceOpen(boolean isOpen);

    void setHealthCenterOpen(boolean isOpen);

    ArrayList<MenuBean> getMenuBeans();

    void loadThirdIntegrations();

    List<SingleServiceBean> getServices();

    void onDestroy();
}
