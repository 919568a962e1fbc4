/*
 * Answers whether category search is supported by asking LightConfigBusiness for language support
 * and turning its network callback into one Boolean.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.guide.categorysearch.ICategorySearch
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse

object CategorySearchImpl : ICategorySearch {
    override fun checkSupport(supportCall: (Boolean) -> Unit) {
        LightConfigBusiness.checkLanguageSupport(SupportResultListener(supportCall))
    }

    /**
     * Adapts the network listener to the plain callback; each of its two methods calls onResult
     * once.
     */
    class SupportResultListener(private val onResult: (Boolean) -> Unit) : Business.ResultListener<Boolean> {
        override fun onFailure(
            bizCode: BusinessResponse?,
            result: Boolean?,
            error: String?
        ) {
            onResult(false)
        }

        override fun onSuccess(
            bizCode: BusinessResponse?,
            result: Boolean?,
            error: String?
        ) {
            // A success with a null result counts as unsupported, the same as a failure.
            onResult(result ?: false)
        }
    }
}
