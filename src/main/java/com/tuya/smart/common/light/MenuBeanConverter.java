/*
 * Flattens grouped menu entries into one list of MenuBean items. Each item gets a border that
 * shows where it sits. A thin middle border goes between items of a group, a middle border follows
 * the last item of every group except the final one, and the very last item gets no border.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.panel.usecase.panelmore.bean.IMenuBean;
import com.tuya.smart.panel.usecase.panelmore.bean.MenuBean;
import com.tuyasmart.stencil.bean.BorderBean;

import java.util.ArrayList;

/**
 * 菜单数据转换
 */
public class MenuBeanConverter {
    public static ArrayList<MenuBean> convertGroups(ArrayList<ArrayList<IMenuBean>> groups) {
        ArrayList<MenuBean> res = new ArrayList<>();
        int groupNum = groups.size();
        for (int groupIndex = 0; groupIndex < groupNum; groupIndex++) {
            ArrayList<IMenuBean> group = groups.get(groupIndex);
            int index = 0;
            int num = group.size();
            for (IMenuBean bean : group) {
                MenuBean menuBean = new MenuBean();
                menuBean.setData(bean);
                menuBean.setSwitchMode(bean.getSwitchMode());
                // Example with groups of sizes 2 and 1: the items get thinMiddle, middle, then no
                // border.
                if (index != num - 1) {
                    // 非结尾
                    BorderBean borderBean = BorderBean.thinMiddle();
                    menuBean.setBorderBean(borderBean);
                } else {
                    // 为结尾
                    if (groupIndex != groupNum - 1) {
                        // 分组结尾
                        BorderBean borderBean = BorderBean.middle();
                        menuBean.setBorderBean(borderBean);
                    }
                }
                ++index;
                res.add(menuBean);
            }
        }
        return res;
    }

    public static ArrayList<MenuBean> convertList(ArrayList<IMenuBean> list) {
        ArrayList<ArrayList<IMenuBean>> groups = new ArrayList<>();
        // With a single group, only the last item of the list ends without a border.
        groups.add(list);
        return convertGroups(groups);
    }
}
