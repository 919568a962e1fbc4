/*
 * Looks up the crash service in the service registry and reports a message with the application
 * context; if no service is registered, the report is dropped. The exception variants send only
 * getMessage(), which can be null.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.crashcaught.report.api.TuyaCrashService;
import com.tuya.smart.sdk.TuyaSdk;

public class CrashReporter {

    public static void reportCrash(String message) {
        TuyaCrashService tuyaCrashService = (TuyaCrashService) ServiceLocator.getServiceRegistry().getService(TuyaCrashService.class.getName());
        if (tuyaCrashService != null) {
            tuyaCrashService.reportJavaCrash(TuyaSdk.getApplication().getApplicationContext(), message);
        }
    }

    public static void reportException(Exception ex) {
        reportCrash(ex.getMessage());
    }

    public static void reportThrowable(Throwable ex) {
        reportCrash(ex.getMessage());
    }
}
