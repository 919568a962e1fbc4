/*
 * Flattens sections of IMenuBean into one list of MenuBean, keeping section order and item order.
 * Each item is wrapped through setData and then passed to the optional decorator. The default
 * builder gives the same result as the config builder.
 */
package com.tuya.smart.personal.base.utils;

import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a model's menu sections into the rows of a list, in order, each decorated by the model.
 */
public final class MenuUtils {

    public interface ChangeToMenuBeans {
        void decorateMenuBean(MenuBean bean, IMenuBean iBean);
    }

    private MenuUtils() {
    }

    /**
     * Null and empty sections add nothing.
     */
    public static List<MenuBean> buildConfigMenuBeans(List<List<IMenuBean>> sections, ChangeToMenuBeans decorator) {
        List<MenuBean> menuBeans = new ArrayList<>();
        // sections itself must not be null, because the for loop throws NullPointerException on
        // it. For example, [[a, b], null, [c]] gives three beans, in the order a, b, c.
        for (List<IMenuBean> section : sections) {
            if (section == null) {
                continue;
            }
            for (IMenuBean iBean : section) {
                MenuBean bean = new MenuBean();
                bean.setData(iBean);
                // Without a decorator, each bean carries only its data.
                if (decorator != null) {
                    decorator.decorateMenuBean(bean, iBean);
                }
                menuBeans.add(bean);
            }
        }
        return menuBeans;
    }

    public static List<MenuBean> buildDefaultMenuBeans(List<List<IMenuBean>> sections, ChangeToMenuBeans decorator) {
        return buildConfigMenuBeans(sections, decorator);
    }
}
