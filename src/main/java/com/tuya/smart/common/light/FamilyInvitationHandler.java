/*
 * Watches the system clipboard for a family invitation code and turns a found code into a timed
 * invitation request, using one shared instance. checkClipboard runs only for a logged-in user,
 * parses the first clipboard item and asks the share-invitation model to look the code up. The
 * model answers through a SafeHandler that wraps this callback, and a message 273 carrying a
 * family info bean leads to requestInvitation. The code is kept in a field between the lookup and
 * the reply, so the request always uses the code that was read last.
 */
package com.tuya.smart.common.light;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tuya.sdk.home.bean.InviteFamilyInfoBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.family.model.IShareInvitationModel;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;

public class FamilyInvitationHandler implements Handler.Callback {

    /**
     * Created on the first code found and reused after that, so every later lookup reports to the
     * same handler.
     */
    public IShareInvitationModel shareInvitationModel;

    public InvitationRequest request;

    /**
     * Set before the lookup starts and read again in requestInvitation, so reading the clipboard
     * again before the reply arrives changes the code that gets sent.
     */
    public String invitationCode;

    public static FamilyInvitationHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    public void checkClipboard() {
        if (!TuyaLightSdk.getUserInstance().isLogin()) {
            return;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboardManager != null) {
                ClipData data = clipboardManager.getPrimaryClip();
                if (data != null) {
                    // Only the first clip item is checked.
                    ClipData.Item item = data.getItemAt(0);
                    if (null != item && null != item.getText()) {
                        // A null result means no code was found, and then no lookup is made.
                        String code = InviteCodeParser.parse(item.getText().toString());
                        String tag = "-invitationCode-" + code;
                        if (null != code) {
                            invitationCode = code;
                            if (shareInvitationModel == null) {
                                // Wrapping this object in SafeHandler is what routes the lookup
                                // result into handleMessage.
                                shareInvitationModel = new ShareInvitationModelImpl(AppContextHolder.getContext(), new SafeHandler(this));
                            }
                            String shareTag = "-shareCode-" + invitationCode;
                            shareInvitationModel.queryInvitation(code);
                        }
                    }
                }
            }
        } catch (Exception e) {
            String error = "" + e;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Cast before the switch but only dereferenced in case 273.
        final Result result = (Result) msg.obj;
        switch (msg.what) {
            case 273: {
                InviteFamilyInfoBean bean = (InviteFamilyInfoBean) result.getObj();
                if (null != bean) {
                    // Skips building a new request while the current one is not yet finished.
                    if (null != request && !request.isFinished()) {
                        break;
                    }
                    requestInvitation(bean);
                }
            }
            break;
            default:
                break;
        }
        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    }

    public final void requestInvitation(InviteFamilyInfoBean bean) {
        InvitationRequest.InvitationRequestBuilder builder = InvitationRequest.builder();
        builder.setContext(AppContextHolder.getContext());
        builder.setGroupId(bean.getGroupId());
        builder.setGroupName(bean.getGroupName());
        builder.setInvitationCode(invitationCode);
        builder.setListener(new TimedEventListener() {
            @Override
            public void onStop(long rest) {
                // Reads the field when the timer stops, so it sends whichever request was built
                // last.
                if (request != null) request.send();
            }
        });
        // Replaces the previous request, which handleMessage only allows once that request has
        // finished.
        request = builder.build();
    }

    /**
     * The instance is created when this holder class is first initialized, and the JVM runs that
     * initialization only once even across threads.
     */
    public static final class SingletonHolder {
        public static final FamilyInvitationHandler INSTANCE = new FamilyInvitationHandler();

        public static FamilyInvitationHandler getInstance() {
            return INSTANCE;
        }
    }

    public FamilyInvitationHandler() {
    }
}
