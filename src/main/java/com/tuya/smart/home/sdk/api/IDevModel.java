package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/**
 * The commands of a gateway: search for devices waiting for pairing (lightning search), and let the
 * found ones (cids) in with a pairing token.
 */
public interface IDevModel {
    void startLightingSearchExecute(String gwId, long searchTime, long searchInterval, IResultCallback callback);

    void stopLightingSearchExecute(String gwId, IResultCallback callback);

    void startLightingConfigExecute(String gwId, String token, List<String> cids, IResultCallback callback);

    void stopLightingConfigExecute(String gwId, List<String> cids, IResultCallback callback);
}
