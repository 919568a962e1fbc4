/*
 * Sends a feedback submission to the backend feedback API (version 1.0) as an asynchronous
 * request. The reply is delivered to the caller's listener as a String.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.feedback.model.bean.FeedBackJsonInput
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business

class FeedbackBusiness : Business() {

    /**
     * @param questionCode 提交的问答内容
     * @param fbCategoryIds 反馈的问题类型
     * @param networkMode 联网模式
     * @param jsonInput 一些其他的参数
     */
    fun submitFeedback(jsonInput: FeedBackJsonInput?, networkMode: Int?, fbCategoryIds: List<Int?>?, questionCode: List<Int?>?, resultListener: Business.ResultListener<String>) {
        val apiParams = ApiParams("tuya.council.feedback.add", "1.0")
        apiParams.setSessionRequire(true)
        apiParams.setThrowCache(true)
        // Category ids are left out when null or empty, but the other three fields are always put,
        // even when they are null.
        if (!fbCategoryIds.isNullOrEmpty()) {
            apiParams.putPostData(FEEDBACK_CATEGORY_ID, fbCategoryIds)
        }
        apiParams.putPostData(FEEDBACK_JSON_INPUT, jsonInput)
        apiParams.putPostData(FEEDBACK_NETWORK_TYPE, networkMode)
        apiParams.putPostData(FEEDBACK_QUESTION_CODE, questionCode)
        // The call returns at once; success or failure reaches only resultListener.
        super.asyncRequest(apiParams, String::class.java, resultListener)
    }

    companion object {

        /**
         * These keys are sent as-is as the post-body field names.
         */
        private const val FEEDBACK_CATEGORY_ID: String = "fbCategoryIds"
        private const val FEEDBACK_QUESTION_CODE: String = "questionCode"
        private const val FEEDBACK_JSON_INPUT: String = "jsonInput"
        private const val FEEDBACK_NETWORK_TYPE: String = "netwrokMode"
    }
}
