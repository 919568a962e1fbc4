/*
 * Provides add, remove, update and list calls for emergency contacts by forwarding each one,
 * together with ownerId, to EmergencyContactModel2. Callers reach the shared instance through
 * withOwnerId, which sets the owner and returns that instance, so the owner is shared process-wide
 * and the last call wins.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean;
import com.tuya.smart.optimus.security.base.api.iview.ITuyaSecurityEmergency;

import java.util.ArrayList;

public class EmergencyContactModel implements ITuyaSecurityEmergency {

    /**
     * Stays 0 until withOwnerId or setOwnerId runs; every forwarded call sends its current value.
     */
    public long ownerId = 0L;
    public static  class SingletonHolder {
        public static  EmergencyContactModel INSTANCE = new EmergencyContactModel();

        public static EmergencyContactModel getInstance() {
            return INSTANCE;
        }
    }

    public EmergencyContactModel(){
        contactApi = new EmergencyContactModel2();
    }

    public EmergencyContactModel2 contactApi;

    public static  EmergencyContactModel withOwnerId(Long ownerId){
        SingletonHolder.getInstance().setOwnerId(ownerId);
        return SingletonHolder.getInstance();
    }

    /**
     * The Long argument is unboxed into the long field, so passing null throws
     * NullPointerException.
     */
    public final void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void addEmergencyContact(final String name, final String phone, final String phoneCode, final String extra, final Integer type, final ITuyaResultCallback<EmergencyContactBean> callback) {
        contactApi.addEmergencyContact(ownerId,name, phone, phoneCode, extra, type,callback);
    }

    @Override
    public void removeEmergencyContacts(ArrayList<Integer> contactIds, ITuyaResultCallback<Boolean> callback) {
        // The remove call maps to the API's deleteEmergencyContacts.
        contactApi.deleteEmergencyContacts(ownerId,contactIds,callback);
    }

    @Override
    public void updateEmergencyContacts(ArrayList<EmergencyContactBean> contacts, ITuyaResultCallback<Boolean> callback) {
        contactApi.updateEmergencyContacts(ownerId,contacts,callback);
    }

    @Override
    public void getEmergencyContacts(ITuyaResultCallback<ArrayList<EmergencyContactBean>> list) {
       contactApi.getEmergencyContacts(ownerId,list);
    }



}
