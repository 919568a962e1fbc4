package com.tuya.smart.sociallogin_api;

import android.app.Activity;

/**
 * The Alexa account link: its status, the link pages and the skill tip.
 */
public interface ITuyaAmazonLogin {
    void bindAccount(Activity activity, ITuyaAlexaSupport callback);

    void openBindPage(Activity activity, String skillId, String skillName);

    void openBindPageWithDevice(Activity activity, String skillId, String devId, String skillName);

    void checkSkillTip(Activity activity, long skillId);
}
