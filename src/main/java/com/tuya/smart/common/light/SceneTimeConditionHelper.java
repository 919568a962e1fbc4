/*
 * Builds time-check preconditions and attaches them to SceneManager's current scene.
 * setSceneCondition replaces the scene's list only when the current scene's id matches.
 * applyDefaultTimeCheck replaces it without an id check, using the all-day condition from
 * createAllDayCondition. The single instance sits in a holder class, so it is created when first
 * requested.
 */
package com.tuya.smart.common.light;

import android.text.TextUtils;

import com.tuya.smart.home.sdk.bean.scene.PreCondition;
import com.tuya.smart.home.sdk.bean.scene.PreConditionExpr;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SceneTimeConditionHelper {

    public static class InstanceHolder {
        public static final SceneTimeConditionHelper INSTANCE = new SceneTimeConditionHelper();

        public static SceneTimeConditionHelper getInstance() {
            return INSTANCE;
        }
    }

    public static SceneTimeConditionHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    // 当前场景id匹配时设置其前置条件
    public void setSceneCondition(String sceneId, PreCondition preCondition) {
        SmartSceneBean sceneBean = SceneManager.getInstance().getCurrentScene();

        // With no current scene or a different id the scene is left alone; on a match any existing
        // preconditions are replaced by a one-item list, not appended to.
        if (sceneBean != null && TextUtils.equals(sceneBean.getId(), sceneId)) {
            List<PreCondition> conditions = new ArrayList<>();
            conditions.add(preCondition);
            sceneBean.setPreConditions(conditions);
        }
    }

    // 为当前场景设置全天生效的前置条件
    public List<PreCondition> applyDefaultTimeCheck() {
        SmartSceneBean sceneBean = SceneManager.getInstance().getCurrentScene();
        PreCondition preCondition = createAllDayCondition();
        List<PreCondition> condition = new ArrayList<>();
        condition.add(preCondition);
        sceneBean.setPreConditions(condition);
        // Returns the same list that was set on the scene.
        return condition;
    }

    // 创建全天条件的PreCondition
    public PreCondition createAllDayCondition() {

        PreCondition preCondition = new PreCondition();

        PreConditionExpr preConditionExpr = new PreConditionExpr();
        preConditionExpr.setCityName("");
        preConditionExpr.setCityId("");
        // 00:00 to 23:59 together with every position of the seven-character loops value set to 1
        // makes the check pass at any time.
        preConditionExpr.setStart("00:00");
        preConditionExpr.setEnd("23:59");
        preConditionExpr.setLoops("1111111");
        preConditionExpr.setTimeInterval("allDay");

        preCondition.setCondType("timeCheck");
        // Uses the device's default zone at creation time, so the condition follows the phone's
        // time zone rather than a city's.
        preConditionExpr.setTimeZoneId(TimeZone.getDefault().getID());
        preCondition.setExpr(preConditionExpr);
        return preCondition;
    }

}
