/*
 * Callback for a member list: success gives the list, failure a code and message.
 */
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.MemberBean;

import java.util.List;

public interface ITuyaGetMemberListCallback {
    void onSuccess(List<MemberBean> memberBeans);

    void onError(String errorCode, String error);
}
