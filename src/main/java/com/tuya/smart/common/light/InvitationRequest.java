/*
 * A request is made only through the builder: its setters write straight into one
 * InvitationRequest, and build() starts the timed wait before returning it, so the listener must
 * be set first. send() is separate and can be called at any point. finished turns true only when
 * its cloud call answers, on success or on failure.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.service.R;

/**
 * A request to join the family an invitation code invites to. Once built it waits JOIN_DELAY_MS
 * (its timed event) and then tells its listener that the wait stopped; send() joins the family and
 * tells the user how it went.
 */
public class InvitationRequest {
    public static final long JOIN_DELAY_MS = 1000L;
    private final Business business = new Business();
    private Context context;
    private long groupId;
    private String groupName;
    private String invitationCode;
    private TimedEventListener listener;
    /**
     * False from creation until send()'s callback runs; the timed wait never changes it.
     */
    private boolean finished;

    public static InvitationRequestBuilder builder() {
        return new InvitationRequestBuilder();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * onStart gets the current time at once. A handler on the main looper then posts onStop, so
     * onStop runs on the main thread with a time about JOIN_DELAY_MS later, e.g. onStart(t) then
     * onStop(t + 1000 or a little more). Nothing cancels the posted stop.
     */
    private void start() {
        listener.onStart(System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onStop(System.currentTimeMillis());
            }
        }, JOIN_DELAY_MS);
    }

    public void send() {
        ApiParams params = new ApiParams("tuya.m.home.invitation.join", "1.0");
        // The join needs a logged-in session and is sent under the group id set on the builder.
        params.setSessionRequire(true);
        params.setGid(groupId);
        params.putPostData("invitationCode", invitationCode);
        business.asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                finished = true;
                // The toast shows the cloud's own error text.
                ToastUtil2.showShortToast(context, bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                finished = true;
                // The success toast fills the app's joined message with the group name from the
                // builder.
                ToastUtil2.showShortToast(context, context.getString(R.string.home_invitation_joined, groupName));
            }
        });
    }

    public static class InvitationRequestBuilder {
        private final InvitationRequest request = new InvitationRequest();

        public InvitationRequestBuilder setContext(Context context) {
            request.context = context;
            return this;
        }

        public InvitationRequestBuilder setGroupId(long groupId) {
            request.groupId = groupId;
            return this;
        }

        public InvitationRequestBuilder setGroupName(String groupName) {
            request.groupName = groupName;
            return this;
        }

        public InvitationRequestBuilder setInvitationCode(String invitationCode) {
            request.invitationCode = invitationCode;
            return this;
        }

        public InvitationRequestBuilder setListener(TimedEventListener listener) {
            request.listener = listener;
            return this;
        }

        public InvitationRequest build() {
            request.start();
            return request;
        }
    }
}
