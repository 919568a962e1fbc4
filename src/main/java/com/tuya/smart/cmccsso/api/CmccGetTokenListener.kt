package com.tuya.smart.cmccsso.api

/**
 * The login page's outcome: the LoginAuthBean of a token request, or the result code of showing
 * the page.
 */
interface CmccGetTokenListener {
    fun onResult(success: Boolean, result: Any?)
}
