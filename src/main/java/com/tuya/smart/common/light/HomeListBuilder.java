/*
 * Turns a flat list of homes into display rows. Own homes come first in input order, followed,
 * only if there are shared homes, by a share-tip row and the shared homes. An empty input gives a
 * single empty-state row. A last-tip row always ends the list.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.homepage.bean.HomeUIEmpty;
import com.tuya.smart.homepage.bean.HomeUILastTip;
import com.tuya.smart.homepage.bean.HomeUIShareTip;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.ArrayList;
import java.util.List;

public final class HomeListBuilder {
    public static List<IHomeUIItem> buildHomeList(List<HomeItemUIBean> list) {
        ArrayList arrayList = new ArrayList();
        if (!list.isEmpty()) {
            ArrayList arrayList2 = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            for (HomeItemUIBean homeItemUIBean : list) {
                if (homeItemUIBean.isShared()) {
                    arrayList3.add(homeItemUIBean);
                } else {
                    arrayList2.add(homeItemUIBean);
                }
            }
            arrayList.addAll(arrayList2);
            // Input [own A, shared B, own C] yields A, C, share tip, B, last tip.
            if (!arrayList3.isEmpty()) {
                arrayList.add(new HomeUIShareTip());
                arrayList.addAll(arrayList3);
            }
        } else {
            arrayList.add(new HomeUIEmpty());
        }
        arrayList.add(new HomeUILastTip());
        return arrayList;
    }
}
