package com.tuya.smart.sociallogin_api;

import android.app.Activity;

public interface ITuyaAmazonLogin {
    void bdpdqbp(Activity activity, long familyId);
}
