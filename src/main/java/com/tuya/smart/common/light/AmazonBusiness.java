/*
 * Both requests go to the cloud asynchronously with the user's session. Each hands its parsed bean
 * to the caller's listener, and no state is kept between calls.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.social.amazon.bean.BindResult;
import com.tuya.social.amazon.bean.SkillTipBean;

/**
 * The cloud's Alexa API: the account link status and the skill tip.
 */
public class AmazonBusiness extends Business {

    /**
     * Calls "tuya.m.voice.alexa.bind.status" version 1.0 with no parameters; the reply is parsed
     * into a BindResult.
     */
    public void requestBindStatus(ResultListener<BindResult> listener) {
        ApiParams params = new ApiParams("tuya.m.voice.alexa.bind.status", "1.0");
        params.setSessionRequire(true);
        asyncRequest(params, BindResult.class, listener);
    }

    /**
     * Calls "tuya.m.voice.skill.tip" version 1.0, posting the skill id as a number; the reply is
     * parsed into a SkillTipBean.
     */
    public void requestSkillTip(long skillId, ResultListener<SkillTipBean> listener) {
        ApiParams params = new ApiParams("tuya.m.voice.skill.tip", "1.0");
        params.setSessionRequire(true);
        params.putPostData("skillId", skillId);
        asyncRequest(params, SkillTipBean.class, listener);
    }
}
