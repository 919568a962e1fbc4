/*
 * Copies scene fields from a TuyaLightSceneBean into a new SmartSceneBean; sceneId becomes id and
 * displayColor becomes coverColor, the rest keep their names.
 */
package com.tuya.smart.common.light;

import com.tuya.light.android.scene.bean.TuyaLightSceneBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

public class SceneBeanConverter {
    public static SmartSceneBean toSmartSceneBean(TuyaLightSceneBean originBean) {
        // originBean must be non-null; each call returns a fresh bean.
        SmartSceneBean bean = new SmartSceneBean();
        bean.setId(originBean.getSceneId());
        bean.setName(originBean.getName());
        bean.setCode(originBean.getCode());
        bean.setEnabled(originBean.isEnabled());
        bean.setBackground(originBean.getBackground());
        bean.setConditions(originBean.getConditions());
        bean.setCoverColor(originBean.getDisplayColor());
        bean.setCached(originBean.isCached());
        return bean;
    }
}
