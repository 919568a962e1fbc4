/*
 * Wraps an EmergencyContactApi with add, update, delete and list requests for a home's emergency
 * contacts, turning each Business.ResultListener outcome into an ITuyaResultCallback. Every
 * failure forwards the response's error code and message through onError. Every success forwards
 * the received payload unchanged. A null callback still sends the request but reports nothing.
 * onDestroy hands teardown to the same api instance all four requests use.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;

public class EmergencyContactModel2 extends BaseModel {

    /**
     * Created once per model and shared by every request method and by onDestroy.
     */
    public EmergencyContactApi api;

    public EmergencyContactModel2() {
        // The base model gets the SDK's application object rather than an Activity.
        super(TuyaSdk.getApplication());
        api = new EmergencyContactApi();
    }

    public void addEmergencyContact(Long homeId, String name, String mobile, String email, String shortNumber, Integer relationId, final ITuyaResultCallback<EmergencyContactBean> resultCallback) {
        // All six contact fields go out in a single add request; on success the caller receives
        // the contact bean the listener was given.
        api.addContact(homeId, name, mobile, email, shortNumber, relationId, new Business.ResultListener<EmergencyContactBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, EmergencyContactBean traceBean, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, EmergencyContactBean contactBean, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(contactBean);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Teardown is delegated to the api instance used by all four requests.
        api.onDestroy();
    }

    /**
     * The whole contact list is sent in one request, and the Boolean result is passed through
     * exactly as the listener received it.
     */
    public void updateEmergencyContacts(Long homeId, ArrayList<EmergencyContactBean> contactInfoList, final ITuyaResultCallback<Boolean> resultCallback) {
        api.updateContacts(homeId, contactInfoList, new Business.ResultListener<Boolean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Contacts are removed by their integer ids in one batch request.
     */
    public void deleteEmergencyContacts(Long homeId, ArrayList<Integer> contactIdList, final ITuyaResultCallback<Boolean> resultCallback) {
        api.deleteContacts(homeId, contactIdList, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Fetches the home's contacts; the list given to onSuccess is handed to the caller as is.
     */
    public void getEmergencyContacts(Long homeId, final ITuyaResultCallback<ArrayList<EmergencyContactBean>> resultCallback) {
        api.getContacts(homeId, new Business.ResultListener<ArrayList<EmergencyContactBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<EmergencyContactBean> contactInfoList, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<EmergencyContactBean> contactInfoList, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(contactInfoList);
                }
            }
        });
    }
}
