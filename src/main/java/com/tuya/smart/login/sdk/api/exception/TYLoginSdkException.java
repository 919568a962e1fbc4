/*
 * Checked exception for login SDK failures. It passes the message to Exception and keeps a
 * separate, possibly null, error code.
 */
package com.tuya.smart.login.sdk.api.exception;

import androidx.annotation.Nullable;

public class TYLoginSdkException extends Exception {

    @Nullable
    public String mErrorCode;

    public TYLoginSdkException(@Nullable String errorCode, @Nullable String errorMsg){
        super(errorMsg);
        mErrorCode = errorCode;
    }

    public String getErrorCode(){
        return mErrorCode;
    }
}
