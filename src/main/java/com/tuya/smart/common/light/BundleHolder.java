/*
 * Holds one Bundle, readable through the public field or getBundle.
 */
package com.tuya.smart.common.light;

import android.os.Bundle;

public class BundleHolder {
    public Bundle bundle;
    public  BundleHolder(Bundle bundle)
    {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
