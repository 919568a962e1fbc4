/*
 * Keeps a process-wide registry of URI interceptors grouped by scheme, plus the app's scheme name,
 * and turns URI strings into UriBuilder results. getInstance lazily creates the single shared
 * instance. parseUri accepts the app scheme, http, https or file, merges the params and info query
 * values into one map, and reports failures as error Responses with codes 1 to 3.
 */
package com.tuya.smart.common.light;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.smart.dynamicrouter.Response;
import com.tuya.smart.dynamicrouter.UriBuilder;
import com.tuya.smart.dynamicrouter.UriInterceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UriManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile UriManager instance;

    public String appScheme = "tuyaSmart";

    /**
     * Each scheme maps to a CopyOnWriteArrayList created on first add, so callers can iterate a
     * list while others add or remove.
     */
    public final Map<String, List<UriInterceptor>> interceptors = new ConcurrentHashMap<>();

    public UriInterceptor defaultInterceptor;

    public static UriManager getInstance() {
        if (instance == null) {
            synchronized (UriManager.class) {
                if (instance == null) {
                    instance = new UriManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    public UriInterceptor getDefaultInterceptor() {
        return defaultInterceptor;
    }

    @Nullable
    public List<UriInterceptor> getInterceptors(@NonNull String scheme) {
        // Returns the live list, or null when nothing was ever added for the scheme; the key match
        // is case-sensitive, unlike isAppScheme.
        return interceptors.get(scheme);
    }

    public void setDefaultInterceptor(@Nullable UriInterceptor interceptor) {
        defaultInterceptor = interceptor;
    }

    /**
     * Synchronized so two first-time adds for the same scheme cannot each create a list, with the
     * later put replacing the earlier one.
     */
    public synchronized void addInterceptor(@NonNull String scheme, @NonNull UriInterceptor interceptor) {
        List<UriInterceptor> interceptorList = interceptors.get(scheme);
        if (interceptorList == null) {
            interceptorList = new CopyOnWriteArrayList<>();
            interceptors.put(scheme, interceptorList);
        }
        interceptorList.add(interceptor);
    }

    public boolean isAppScheme(@Nullable String scheme) {
        if (TextUtils.isEmpty(scheme)) return false;
        // The built-in name stays accepted after setAppScheme: with appScheme set to "myApp", both
        // "TUYASMART" and "myapp" return true.
        return "tuyaSmart".equalsIgnoreCase(scheme) || appScheme.equalsIgnoreCase(scheme);
    }

    @NonNull
    public String getAppScheme() {
        return appScheme;
    }

    public void setAppScheme(@NonNull String scheme) {
        if (TextUtils.isEmpty(scheme)) return;
        appScheme = scheme;
    }

    public void removeInterceptor(@NonNull String scheme, @NonNull UriInterceptor interceptor) {
        List<UriInterceptor> interceptorList = interceptors.get(scheme);
        if (interceptorList == null) return;
        interceptorList.remove(interceptor);
    }

    @NonNull
    public UriParseResult parseUri(@NonNull String uri) {
        if (TextUtils.isEmpty(uri)) {
            DebugLog2.logWarning("DynamicRouter.UriManager", "parse uri failed, uri is empty");
            return new UriParseResult(null, Response.error(1, "parse uri failed, uri is empty"));
        }
        Uri uriObj = Uri.parse(uri);
        String scheme = uriObj.getScheme();
        uriObj.getHost();
        String path = uriObj.getPath();
        if (path == null) {
            path = "";
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        String paramsStr = uriObj.getQueryParameter("params");
        String infoStr = uriObj.getQueryParameter("info");
        Map<String, Object> params = new HashMap<>();
        // Entries from info are put after those from params, so a key present in both takes the
        // info value.
        params.putAll(UriParamParser.parseParams(paramsStr));
        params.putAll(UriParamParser.parseParams(infoStr));

        if (!isAppScheme(scheme) && !isHttpScheme(scheme)) {
            String errorMessage = "parse uri failed, invalid scheme of uri: " + uri;
            DebugLog2.logWarning("DynamicRouter.UriManager", errorMessage);
            return new UriParseResult(null, Response.error(2, errorMessage));
        }
        if (TextUtils.isEmpty(path)) {
            String errorMessage = "parse uri failed, path is empty of uri: " + uri;
            DebugLog2.logError("DynamicRouter.UriManager", errorMessage);
            return new UriParseResult(null, Response.error(3, errorMessage));
        }
        String key = null;
        // A key value that is not a String is ignored, and the builder gets null.
        if (params.containsKey("key") && params.get("key") instanceof String) {
            key = (String) params.get("key");
        }
        UriBuilder uriBuilder = new UriBuilder(uri, scheme, path)
                .key(key)
                .params(params);
        return new UriParseResult(uriBuilder, Response.success());
    }

    public boolean isHttpScheme(@Nullable String scheme) {
        if (TextUtils.isEmpty(scheme)) return false;
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
    }
}
