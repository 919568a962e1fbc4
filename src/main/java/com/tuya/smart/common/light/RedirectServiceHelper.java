package com.tuya.smart.common.light;

import com.tuya.smart.api.service.RedirectService;

public class RedirectServiceHelper {
    /**
     * The interceptor flag is set before the lookup, so it stays on even when no redirect service
     * is found.
     */
    public static void addUrlInterceptor(RedirectService.UrlInterceptor urlInterceptor) {
        UrlRedirectState.setInterceptorEnabled(true);
        RedirectService service = (RedirectService) ServiceLocator.getService(RedirectService.class.getName());
        if (service != null) {
            service.bdpdqbp(urlInterceptor);
        }
    }
}
