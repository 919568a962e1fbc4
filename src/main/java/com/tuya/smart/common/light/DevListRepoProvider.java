/*
 * Supplies the device-list repository through a singleton, which a static holder class creates on
 * first use. The repository comes from HomeDevListRepoImpl.getInstance(). The context argument is
 * only checked for null.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;

import com.tuya.smart.homepage.repo.api.IDevListRepo;
import com.tuya.smart.homepage.repo.provider.RepoProvider;

public class DevListRepoProvider implements RepoProvider{

    public DevListRepoProvider() {
    }

    public static final class SingletonHolder {
        public static final DevListRepoProvider INSTANCE = new DevListRepoProvider();

        public static DevListRepoProvider getInstance() {
            return INSTANCE;
        }
    }

    public static DevListRepoProvider getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The lint suppression covers androidx Preconditions, which is marked as restricted API.
     * checkNotNull throws NullPointerException for a null context.
     */
    @SuppressLint("RestrictedApi")
    public IDevListRepo getDevListRepo(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        return HomeDevListRepoImpl.getInstance();
    }
}
