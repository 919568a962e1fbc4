/*
 * Declares the family module's service contract. Callers register and unregister listeners for a
 * finished family setup and for leaving a family, and ask for an IDefaultFamilyLogic tied to an
 * Activity; subclasses supply all of the behaviour.
 */
package com.tuya.smart.family.api;

import android.app.Activity;

import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.family.api.listener.OnFamilyCompleteListener;
import com.tuya.smart.family.api.listener.OnLeaveFamilyListener;

/**
 * Family creation and leaving, and the rule for the default family.
 */
public abstract class AbsFamilyBusinessService extends MallLifecycle {
    public abstract void registerFamilyCompleteListener(OnFamilyCompleteListener listener);

    public abstract void registerLeaveFamilyListener(OnLeaveFamilyListener listener);

    public abstract void unregisterFamilyCompleteListener(OnFamilyCompleteListener listener);

    public abstract void unregisterLeaveFamilyListener(OnLeaveFamilyListener listener);

    public abstract boolean qqdbbpp();

    /**
     * Returns the rule deciding which home is the default family, built for the given activity.
     */
    public abstract IDefaultFamilyLogic getDefaultFamilyLogic(Activity activity);
}
