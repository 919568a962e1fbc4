/*
 * Reads an Android system property by calling SystemProperties.get reflectively. It returns null
 * when the reflective call fails.
 */
package com.tuya.smart.common.light;

public class SystemPropertiesUtil {

    public static String get(String key) {
        InvokeResult result = Reflector.on("android.os.SystemProperties")
                .method("get", String.class)
                .call(key);

        if (result.success) {
            return (String) result.value;
        } else {
            return null;
        }
    }


}
