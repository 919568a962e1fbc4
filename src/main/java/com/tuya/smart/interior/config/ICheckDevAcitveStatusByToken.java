package com.tuya.smart.interior.config;

/**
 * Polls the cloud for the devices bound with a pairing token.
 */
public interface ICheckDevAcitveStatusByToken {
    void startSearch();

    void stopSearch();
}
