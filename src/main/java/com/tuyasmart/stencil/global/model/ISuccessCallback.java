package com.tuyasmart.stencil.global.model;

/**
 * Told the new value once a change (such as a rename) succeeded.
 */
public interface ISuccessCallback {
    void onSuccess(String value);
}
