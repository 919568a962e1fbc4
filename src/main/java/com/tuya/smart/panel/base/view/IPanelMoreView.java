package com.tuya.smart.panel.base.view;

import com.tuya.smart.uispec.list.bean.IUIItemBean;

import java.util.List;

/**
 * The "more" page of a panel: its rows, its title, and its close once the group is gone.
 */
public interface IPanelMoreView {
    void updateList(List<IUIItemBean> items);

    void updateTitle(String title);

    void finishPanel();
}
