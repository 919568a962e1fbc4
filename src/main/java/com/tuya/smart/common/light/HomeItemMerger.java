/*
 * Singleton binary operator that passes both items to AbsHomeDataManager.pdqppqb and then returns
 * the second, so used as a merge function it keeps the later item.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.homepage.model.manager.AbsHomeDataManager;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.function.BinaryOperator;

public final class HomeItemMerger implements BinaryOperator {
    public static final HomeItemMerger INSTANCE = new HomeItemMerger();

    private HomeItemMerger() {
    }

    @Override
    public final Object apply(Object arg0, Object arg1) {
        AbsHomeDataManager.pdqppqb((HomeItemUIBean) arg0, (HomeItemUIBean) arg1);
        return arg1;
    }
}
