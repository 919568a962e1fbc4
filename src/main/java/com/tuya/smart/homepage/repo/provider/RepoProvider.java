/*
 * Gives the device list repo to use for a context.
 */
package com.tuya.smart.homepage.repo.provider;

import android.content.Context;

import com.tuya.smart.homepage.repo.api.IDevListRepo;

public interface RepoProvider {
    IDevListRepo getDevListRepo(Context context);
}
