package com.tuya.smart.familylist.api;

import android.app.Activity;
import android.content.Context;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * The list of the user's families, to switch the current one.
 */
public abstract class AbsFamilyListService extends MallLifecycle {
    public abstract void openFamilyList(Context context, Activity activity);
}
