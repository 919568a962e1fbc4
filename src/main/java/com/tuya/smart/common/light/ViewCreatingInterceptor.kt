/*
 * A ViewPump interceptor that creates the view itself through the request's fallbackViewCreator
 * and never calls chain.proceed, so interceptors after it do not run.
 */
package com.tuya.smart.common.light

import io.github.inflationx.viewpump.Interceptor

class ViewCreatingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val request = chain.request()

        val view = request.fallbackViewCreator.onCreateView(
            request.parent,
            request.name,
            request.context,
            request.attrs
        )

        // Reports the created view's class name, or the requested name when the fallback creator
        // returns null.
        return InflateResult(
            view = view,
            name = view?.javaClass?.name ?: request.name,
            context = request.context,
            attrs = request.attrs
        )
    }
}
