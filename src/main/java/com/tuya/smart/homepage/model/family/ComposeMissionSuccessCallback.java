/*
 * Called with the HomeBean list, current home and extras combined in a HomeComplexBean.
 */
package com.tuya.smart.homepage.model.family;

import com.tuya.smart.homepage.model.family.bean.HomeComplexBean;

public interface ComposeMissionSuccessCallback {
    void onSuccess(HomeComplexBean homeComplexBean);
}
