/*
 * Applies the locale chosen by DynamicResource.localeConfig, if that config exists and is enabled,
 * to a context's resources and to the JVM default locale. applyLocale picks the Nougat or legacy
 * path by SDK level. Both paths fall back to Locale.getDefault when the config returns null,
 * update the resources configuration in place and return the same context object.
 * applyDefaultLocale does the same for DynamicResource's own context.
 */
package com.tuya.smart.common.light;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.tuya.smart.dynamic.resource.DynamicResource;

import java.util.Locale;

public class LocaleUtils {

    public static Context applyLocale(Context context) {
        // If the config is absent or disabled, the context is returned untouched.
        if (DynamicResource.localeConfig != null && DynamicResource.localeConfig.isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return applyLocaleNougat(context);
            } else {
                return applyLocaleLegacy(context);
            }
        } else {
            return context;
        }
    }


    /**
     * Reads localeConfig without a null check; applyLocale performs that check before calling
     * here.
     */
    public static Context applyLocaleLegacy(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = DynamicResource.localeConfig.getLocale(context);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Also changes the process-wide default, so later Locale.getDefault calls return this
        // locale.
        Locale.setDefault(locale);
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context applyLocaleNougat(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        Locale locale = DynamicResource.localeConfig.getLocale(context);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        updateConfigLocale(configuration, locale);
        // Passes null display metrics, whereas the legacy path passes the current metrics.
        resources.updateConfiguration(configuration, null);

        return context;
    }

    public static void applyDefaultLocale() {
        applyLocale(DynamicResource.getContext());
    }

    /**
     * On N and above it also replaces the default LocaleList with a list holding only this locale.
     */
    public static void updateConfigLocale(Configuration configuration, Locale locale) {
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocale(locale);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
        }
    }

}
