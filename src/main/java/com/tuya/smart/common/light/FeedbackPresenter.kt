/*
 * Sends a configuration-failure feedback form and reports only success or failure to the view.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.feedback.api.FeedbackManager
import com.tuya.smart.activator.feedback.api.bean.FeedbackParam
import com.tuya.smart.activator.feedback.api.call.ResultCall
import com.tuya.smart.activator.ui.body.ui.contract.view.IFeedbackView
import com.tuya.smart.android.mvp.presenter.BasePresenter

class FeedbackPresenter(mConfigFailureView: IFeedbackView) : BasePresenter() {

    val view: IFeedbackView = mConfigFailureView

    /**
     * Arguments map in order to config way, failure type, checked content texts, checked item
     * flags and free input text, each passed to the builder as given, null included. The success
     * payload and the error's message and code are dropped, so the view only hears which outcome
     * happened.
     */
    fun submitFeedback(
        integer: Int?, s: String?, list: List<String>?,
        list1: MutableList<Boolean>?, s1: String?
    ) {
        val feedbackManager = FeedbackManager
        val feedbackParam = FeedbackParam.Builder().apply {
            setConfigWay(integer)
            setFailureType(s)
            setCheckContentArray(list)
            setCheckItems(list1)
            setInputContent(s1)
        }.build()
        feedbackManager.submit(
            feedbackParam,
            object : ResultCall<String> {
                override fun onSuccess(result: String) {
                    view.onFeedbackSuccess()
                }

                override fun onError(errorMessage: String, errorCode: String) {
                    view.onFeedbackFailure()
                }
            })
    }
}
