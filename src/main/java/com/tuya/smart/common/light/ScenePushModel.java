/*
 * Builds an ordered map of a scene's push-notification services and publishes it to the presenter
 * through resultSuccess. loadPushServices must run first: it creates the map with the phone app
 * message entry and adds the call and SMS entries the server lists, then publishes the map with
 * code 5004. For each call or SMS entry it starts follow-up queries for remaining times and
 * recipients. Each of these changes that entry in the shared map and publishes the whole map again
 * with code 5003. Follow-up callbacks return early when the map is null or lacks their key, and
 * their failures are ignored.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.scene.base.bean.MobileTimesCountBean;
import com.tuya.smart.scene.base.bean.SceneThirdInfoBean;
import com.tuya.smart.scene.base.bean.ThirdPartInfoBean;
import com.tuya.smart.scene.base.bean.UserBean;
import com.tuya.smart.scene.base.bean.VoiceUser;
import com.tuya.smart.scene.base.bean.VoiceUserBean;
import com.tuya.smart.scene.biz.ui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ScenePushModel extends BaseModel {

    public PushBusiness business = new PushBusiness();
    /**
     * Insertion order is the display order: the message entry first, then call and SMS in the
     * order the server sent them. Each loadPushServices response replaces the map.
     */
    public LinkedHashMap<String, ThirdPartInfoBean> pushServiceMap;

    public ScenePushModel(Context context, SafeHandler mHandler) {
        super(context,mHandler);
    }

    public void loadSmsTimes() {
        business.queryServiceTimes("sms_notification", new Business.ResultListener<MobileTimesCountBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, MobileTimesCountBean mobileTimesCountBean, String s) {

            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, MobileTimesCountBean mobileTimesCountBean, String s) {
                // The services list may not have arrived, or may not contain SMS, so there is no
                // entry to update.
                if (pushServiceMap == null || !pushServiceMap.containsKey("personal_push_sms_service"))
                    return;
                if (mobileTimesCountBean == null)
                    return;
                ThirdPartInfoBean bean = pushServiceMap.get("personal_push_sms_service");
                // The remaining count and package description update the existing entry in place.
                // A null or empty description becomes "".
                bean.setTimes(mobileTimesCountBean.getRemainingTimes());
                String tip = mobileTimesCountBean.getPackageDesc();
                if (TextUtils.isEmpty(tip))
                    tip = "";
                bean.setUnableTip(tip);
                // Re-putting an existing key keeps its position in a LinkedHashMap, so the order
                // is unchanged.
                pushServiceMap.put("personal_push_sms_service", bean);
                ScenePushModel.this.resultSuccess(5003, pushServiceMap);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the business's requests when the model is destroyed.
        business.onDestroy();
    }

    public void loadCallUsers(String type) {
        business.queryCallUsers(type, new Business.ResultListener<VoiceUserBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, VoiceUserBean voiceUserBean, String s) {

            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, VoiceUserBean voiceUserBean, String s) {
                if (pushServiceMap == null || !pushServiceMap.containsKey("personal_push_call_service"))
                    return;
                // An empty or missing user list leaves the subtitle untouched and publishes
                // nothing.
                if (voiceUserBean != null && voiceUserBean.getUserList() != null && !voiceUserBean.getUserList().isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    List<VoiceUser> users = voiceUserBean.getUserList();
                    sb.append(mContext.getString(R.string.scene_call_to)).append(":");
                    for (VoiceUser user : users) {
                        sb.append(user.getUsername()).append(",");
                    }
                    ThirdPartInfoBean bean = pushServiceMap.get("personal_push_call_service");
                    String temp = sb.toString();
                    // Drops the trailing comma. Users A and B give the call-to text, then ":A,B,"
                    // which is trimmed to ":A,B".
                    bean.setSubtitle(temp.substring(0, temp.length() - 1));
                    pushServiceMap.put("personal_push_call_service", bean);
                    ScenePushModel.this.resultSuccess(5003, pushServiceMap);
                }
            }
        });
    }

    public void loadSmsUsers(String type) {
        // Same as loadCallUsers but for SMS: it uses the note-to label and the SMS entry, and
        // queries users of the sms_notification service.
        business.queryUsersByService(type, "sms_notification", new Business.ResultListener<UserBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, UserBean userBean, String s) {

            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, UserBean userBean, String s) {
                if (pushServiceMap == null || !pushServiceMap.containsKey("personal_push_sms_service"))
                    return;
                if (userBean != null && userBean.getUserList() != null && !userBean.getUserList().isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    List<VoiceUser> users = userBean.getUserList();
                    sb.append(mContext.getString(R.string.scene_note_to)).append(":");
                    for (VoiceUser user : users) {
                        sb.append(user.getUsername()).append(",");
                    }
                    ThirdPartInfoBean bean = pushServiceMap.get("personal_push_sms_service");
                    String temp = sb.toString();
                    bean.setSubtitle(temp.substring(0, temp.length() - 1));
                    pushServiceMap.put("personal_push_sms_service", bean);
                    ScenePushModel.this.resultSuccess(5003, pushServiceMap);
                }
            }
        });
    }

    public void loadCallTimes() {
        // Same as loadSmsTimes, using the call-specific query and the call entry.
        business.queryCallTimes(new Business.ResultListener<MobileTimesCountBean>() {

            @Override
            public void onFailure(BusinessResponse businessResponse, MobileTimesCountBean mobileTimesCountBean, String s) {
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, MobileTimesCountBean mobileTimesCountBean, String s) {
                if (pushServiceMap == null || !pushServiceMap.containsKey("personal_push_call_service"))
                    return;
                if (mobileTimesCountBean == null)
                    return;
                ThirdPartInfoBean bean = pushServiceMap.get("personal_push_call_service");
                bean.setTimes(mobileTimesCountBean.getRemainingTimes());
                String tip = mobileTimesCountBean.getPackageDesc();
                if (TextUtils.isEmpty(tip))
                    tip = "";
                bean.setUnableTip(tip);
                pushServiceMap.put("personal_push_call_service", bean);
                ScenePushModel.this.resultSuccess(5003, pushServiceMap);
            }
        });
    }

    public void loadPushServices(final String type) {
        business.queryPushServices(new Business.ResultListener<ArrayList<SceneThirdInfoBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<SceneThirdInfoBean> sceneThirdInfoBeans, String s) {
                // On failure the map still gets the phone message entry, and it is published with
                // code 5004, so the screen always has at least that option.
                pushServiceMap = new LinkedHashMap<>();
                ThirdPartInfoBean appInfo = new ThirdPartInfoBean("personal_push_message_service", null);
                appInfo.setPushIcon(R.drawable.scene_action_message);
                appInfo.setTitle(mContext.getString(R.string.scene_push_message_phone));
                pushServiceMap.put("personal_push_message_service", appInfo);
                ScenePushModel.this.resultSuccess(5004, pushServiceMap);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<SceneThirdInfoBean> sceneThirdInfoBeans, String s) {
                // A null list publishes nothing and leaves any previous map in place.
                if (sceneThirdInfoBeans == null)
                    return;
                pushServiceMap = new LinkedHashMap<>();
                ThirdPartInfoBean infoBean = new ThirdPartInfoBean("personal_push_message_service", null);
                infoBean.setPushIcon(R.drawable.scene_action_message);
                infoBean.setTitle(mContext.getString(R.string.scene_push_message_phone));
                pushServiceMap.put("personal_push_message_service", infoBean);
                for (SceneThirdInfoBean tempBean : sceneThirdInfoBeans) {
                    // Only the call and SMS services are kept. Any other service the server
                    // returns is skipped.
                    if (!tempBean.getNameKey().equals("personal_push_call_service") && !tempBean.getNameKey().equals("personal_push_sms_service"))
                        continue;
                    ThirdPartInfoBean bean = new ThirdPartInfoBean(tempBean.getNameKey(), tempBean.getUrl());
                    if (TextUtils.equals(tempBean.getNameKey(), "personal_push_call_service")) {
                        // The follow-up queries start before this entry is put into the map below.
                        // Their callbacks check for the key, so a reply that finds no entry is
                        // dropped.
                        loadCallTimes();
                        loadCallUsers(type);
                        bean.setPushIcon(R.drawable.scene_action_phone);
                        bean.setTitle(mContext.getString(R.string.scene_phone_notice));
                    } else {
                        loadSmsTimes();
                        loadSmsUsers(type);
                        bean.setPushIcon(R.drawable.scene_action_sms);
                        bean.setTitle(mContext.getString(R.string.scene_note_notice));
                    }
                    pushServiceMap.put(tempBean.getNameKey(), bean);
                }
                // Publishes the rebuilt map once. Later follow-up replies republish it with code
                // 5003.
                ScenePushModel.this.resultSuccess(5004, pushServiceMap);
            }
        });
    }
}
