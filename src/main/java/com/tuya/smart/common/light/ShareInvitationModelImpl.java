/*
 * Looks up an invitation code for the family MVP layer. The request needs a logged-in session, and
 * the reply is parsed into an InviteFamilyInfoBean. The outcome reaches the owner as a message on
 * the SafeHandler given to the constructor. onDestroy hands on to the Business that made the
 * requests, so the owner should call it when it goes away.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.sdk.home.bean.InviteFamilyInfoBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.family.model.IShareInvitationModel;

/**
 * Asks the cloud which family an invitation code invites to: message 273 carries the family
 * (Result.obj), 274 the error.
 */
public class ShareInvitationModelImpl extends BaseModel implements IShareInvitationModel {
    public static final int MSG_INVITATION_FOUND = 273;
    public static final int MSG_INVITATION_ERROR = 274;
    /**
     * One Business serves every query of this model, and it is the one that onDestroy is passed
     * to.
     */
    private final Business business = new Business();

    public ShareInvitationModelImpl(Context context, SafeHandler handler) {
        super(context, handler);
    }

    @Override
    public void queryInvitation(String invitationCode) {
        ApiParams params = new ApiParams("tuya.m.home.invitation.query", "1.0");
        params.setSessionRequire(true);
        params.putPostData("invitationCode", invitationCode);
        business.asyncRequest(params, InviteFamilyInfoBean.class, new Business.ResultListener<InviteFamilyInfoBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, InviteFamilyInfoBean bean, String apiName) {
                // resultError, from BaseModel, reports the failure under the error message id with
                // the cloud's error code and message.
                resultError(MSG_INVITATION_ERROR, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, InviteFamilyInfoBean bean, String apiName) {
                mHandler.sendMessage(MessageFactory.getMessage(MSG_INVITATION_FOUND, new Result(bean)));
            }
        });
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }
}
