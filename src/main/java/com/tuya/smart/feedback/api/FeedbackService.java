package com.tuya.smart.feedback.api;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.common.light.MallLifecycle;

/**
 * The feedback module's service; the app holds no feedback module, so none is registered.
 */
public abstract class FeedbackService extends MallLifecycle {

    public abstract void requestFeedbackUnreadCount(Business.ResultListener<Boolean> listener);
}
