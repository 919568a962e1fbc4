package com.tuya.smart.api.tab;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * One tab of the app shell: its indicator view and its fragment.
 */
public interface ITabGetter {

    View createIndicatorView(Context context);

    Fragment getFragment();
}
