/*
 * Pairs a view, which receives its presenter and the menu rows to show, with a presenter that has
 * a single start call.
 */
package com.tuya.smart.personal.ui.base.contract;

import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;

/**
 * The personal centre's view and its presenter.
 */
public interface PersonCenterControllerContract {

    interface View {
        void setPresenter(Presenter presenter);

        void updateViewWithAdapter(ArrayList<MenuBean> arrayList);
    }

    interface Presenter {
        void start();
    }
}
