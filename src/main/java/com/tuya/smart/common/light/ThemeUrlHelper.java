/*
 * Adds the app's primary button color to a URL as the _ty_themeColor query parameter, in six-digit
 * uppercase hex. The color is read from resources on every call.
 */
package com.tuya.smart.common.light;

import android.net.Uri;
import android.text.TextUtils;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.sdk.TuyaSdk;

public class ThemeUrlHelper {

    // Appends the primary button color as theme color unless the url already carries one
    public static String appendThemeColor(String url) {
        int color = TuyaSdk.getApplication().getResources().getColor(R.color.primary_button_bg_color);
        try {
            Uri uri = Uri.parse(url);
            // Masking with 0xFFFFFF drops the alpha byte; for example 0xFF1E90FF becomes "1E90FF".
            String colorString = String.format("%06x", color & 0xFFFFFF).toUpperCase();
            String paramThemeColor = uri.getQueryParameter("_ty_themeColor");
            if (!TextUtils.isEmpty(paramThemeColor)) {
                return url;
            }
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("_ty_themeColor", colorString);
            Uri resultUri = builder.build();
            return resultUri.toString();
        }catch (Exception e) {
        }
        // This line is reached only when parsing or building throws, and then the URL comes back
        // exactly as given.
        return url;
    }
}
