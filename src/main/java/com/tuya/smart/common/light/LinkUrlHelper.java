package com.tuya.smart.common.light;

import android.net.Uri;

/**
 * Makes an app link ("tuyaSmart://target") of a route target; a target with a scheme is kept.
 */
public final class LinkUrlHelper {

    private LinkUrlHelper() {
    }

    public static String buildUrl(String target) {
        if (target == null || Uri.parse(target).getScheme() != null) {
            return target;
        }
        return "tuyaSmart://" + target;
    }
}
