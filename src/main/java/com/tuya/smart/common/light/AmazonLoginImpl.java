/*
 * Keeps one shared record of the user's account-link state and uses it to open the bind screen or
 * a one-time guide dialog. bindAccount resets the state, asks the server for the bind status and
 * fills isBound, appAccountLink and the static skillName. openBindPage and openBindPageWithDevice
 * only read that state, so they show the bound screen only after a successful bindAccount.
 * checkSkillTip shows the guide unless the current user id is already in a JSON list kept in
 * preferences, and adds the id after showing it.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sociallogin_api.ITuyaAlexaSupport;
import com.tuya.smart.sociallogin_api.ITuyaAmazonLogin;
import com.tuya.social.amazon.activity.AmazonBindProcessActivity;
import com.tuya.social.amazon.bean.BindResult;
import com.tuya.social.amazon.bean.SkillTipBean;
import com.tuya.social.amazon.view.AlexaGuideDialog;
import com.tuya.test.service.amazon_login.R;

import java.util.ArrayList;
import java.util.List;

public class AmazonLoginImpl implements ITuyaAmazonLogin {
    public static final String TAG = "com.tuya.smart.common.light.AmazonLoginImpl";
    /**
     * Set from the last bind-status reply; false until a reply says bound, and reset on failure.
     */
    public boolean isBound = false;
    public boolean appAccountLink = false;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile AmazonLoginImpl instance;
    /**
     * Static, unlike the two flags, so every instance shares it; holds the skill name from the
     * last bound reply, or empty.
     */
    public static String skillName = "";
    /**
     * The outer null check skips the lock once the object exists; the inner one stops two threads
     * that both saw null from each creating an object.
     */
    public static AmazonLoginImpl getInstance() {
        if (instance == null) {
            synchronized (AmazonLoginImpl.class) {
                if (instance == null) {
                    instance = new AmazonLoginImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 用户是否绑定了Alexa应用
     */
    public boolean getAppAccountLink() {
        return appAccountLink;
    }

    @Override
    public void bindAccount(final Activity activity, final ITuyaAlexaSupport callback) {
        // State is cleared before the request, so pages opened while it is in flight act as not
        // bound.
        isBound = false;
        appAccountLink = false;
        skillName = "";
        AmazonBusiness business = new AmazonBusiness();
        business.requestBindStatus(new Business.ResultListener<BindResult>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, BindResult bindResult, String apiName) {
                // On failure the callback gets false, the same value as an unlinked account.
                callback.onResult(false);
                isBound = false;
                appAccountLink = false;
                skillName = "";
            }
            @Override
            public void onSuccess(BusinessResponse businessResponse, BindResult bindResult, String apiName) {
                // skillName is filled only when the reply says bound and carries a link object;
                // otherwise it stays empty.
                skillName = "";
                if (bindResult.isBinding()) {
                    isBound = true;
                    if (bindResult.getAmazonAccountLinkDTO() != null) {
                        skillName = bindResult.getAmazonAccountLinkDTO().getSkillName();
                    }
                } else {
                    isBound = false;
                }
                appAccountLink = bindResult.isAppAccountLink();
                // The callback reports the app link flag, not isBound: a reply with binding true
                // and appAccountLink false reports false yet leaves isBound true.
                callback.onResult(appAccountLink);
            }
        });
    }

    @Override
    public void openBindPage(Activity activity, String skillId, String skillName) {
        // The skill id is cached only when non-empty; an empty or null id does not touch the
        // cache.
        if (!TextUtils.isEmpty(skillId)) {
            SkillCache.save(skillId);
        }
        Intent intent = new Intent(activity, AmazonBindProcessActivity.class);
        // The title comes from the skillName parameter, while the skill extra below uses the
        // static field set by bindAccount, which this parameter shadows.
        intent.putExtra("title", skillName);
        // bind_status_true opens the bound view with the stored skill name, and goto_link opens
        // linking. isBound comes from the last bindAccount, so that call must come first.
        if (isBound) {
            intent.putExtra("type", "bind_status_true");
            intent.putExtra("skill", this.skillName);
        } else {
            intent.putExtra("type", "goto_link");
        }
        ActivityNavigator.startActivity(activity, intent, 0, false);
    }

    @Override
    public void openBindPageWithDevice(Activity activity, String skillId, String devId, String skillName) {
        if (!TextUtils.isEmpty(skillId)) {
            SkillCache.save(skillId);
        }
        Intent intent = new Intent(activity, AmazonBindProcessActivity.class);
        intent.putExtra("title", skillName);
        // Same flow as openBindPage, plus the device id extra.
        intent.putExtra("devId", devId);
        if (isBound) {
            intent.putExtra("type", "bind_status_true");
            intent.putExtra("skill", this.skillName);
        } else {
            intent.putExtra("type", "goto_link");
        }
        ActivityNavigator.startActivity(activity, intent, 0, false);
    }

    @Override
    public void checkSkillTip(final Activity activity, long skillId) {
        // With no logged-in user, uid is empty and nothing is requested.
        User user = TuyaHomeSdk.getUserInstance().getUser();
        String uid = user != null ? user.getUid() : "";
        List<String> showedSkills = getShowedSkills();
        // The stored list holds user ids, so the tip is requested only for a user not yet in it; a
        // null or empty list counts as not shown.
        if (!TextUtils.isEmpty(uid) && (showedSkills == null || showedSkills.size() == 0 || !showedSkills.contains(uid))) {
            AmazonBusiness business = new AmazonBusiness();
            business.requestSkillTip(skillId, new Business.ResultListener<SkillTipBean>() {
                // Failures are ignored; the user stays unrecorded, so a later call asks again.
                @Override
                public void onFailure(BusinessResponse businessResponse, SkillTipBean skillTipBean, String apiName) {
                }
                @Override
                public void onSuccess(BusinessResponse businessResponse, SkillTipBean skillTipBean, String apiName) {
                    // The dialog shows only for type "Alexa" with support true, and only on an
                    // activity that is neither finishing nor destroyed.
                    if ("Alexa".equals(skillTipBean.getType())) {
                        if (skillTipBean.isSupport()) {
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                AlexaGuideDialog dialog = new AlexaGuideDialog(activity, R.style.FamilyDialog);
                                dialog.show();
                                // The user is recorded only after the dialog is shown, so replies
                                // that show nothing leave the next call free to ask again.
                                saveShowedSkills();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Appends the current user id to the stored list and writes it back as JSON. The id is not
     * checked for duplicates, and with no user an empty string is added.
     */
    public void saveShowedSkills() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        String uid = user != null ? user.getUid() : "";
        List<String> showedSkills = getShowedSkills();
        List<String> skills = new ArrayList<>(showedSkills);
        skills.add(uid);
        String json = JsonUtils.toJson(skills);
        HomePreferences.putString("key_skill_showed_info", json);
    }

    /**
     * Reads the JSON list of user ids already shown the guide, as parsed by JsonUtils.
     */
    public List<String> getShowedSkills() {
        String json = HomePreferences.getString("key_skill_showed_info");
        return JsonUtils.parseStringList(json);
    }

}
