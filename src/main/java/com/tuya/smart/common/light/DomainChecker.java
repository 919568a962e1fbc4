package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.tuya.smart.jsbridge.R;

/**
 * Tells whether a web page's host may reach the app's native modules: the domains of
 * res/values/arrays_web.xml "hybrid_domains" and their sub-domains may.
 */
public class DomainChecker {

    /**
     * first: the app has a list of domains; second: the host is one of them or under one.
     */
    public static Pair<Boolean, Boolean> checkHost(Context context, String host) {
        String[] domains = context.getResources().getStringArray(R.array.hybrid_domains);
        if (TextUtils.isEmpty(host)) {
            return new Pair<>(domains.length > 0, false);
        }
        for (String domain : domains) {
            if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain)) {
                return new Pair<>(true, true);
            }
        }
        return new Pair<>(domains.length > 0, false);
    }
}
