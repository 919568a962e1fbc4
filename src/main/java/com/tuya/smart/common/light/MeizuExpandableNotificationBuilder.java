/*
 * Builds the expanded notification layout for push messages when MinSdkChecker allows custom
 * notification builds, reusing the base builder's large-icon logic. The view shows the title, the
 * current time and the large icon, and adds the style's expandable text only when it is present.
 */
package com.tuya.smart.common.light;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class MeizuExpandableNotificationBuilder extends MeizuNotificationBuilder {
    public MeizuExpandableNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void applyBigContentView(Notification notification, MessageV3 messageV3) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), NotificationResIds.getExpandableLayoutId(this.context));
            remoteViews.setTextViewText(NotificationResIds.getTitleId(this.context), messageV3.getTitle());
            remoteViews.setLong(NotificationResIds.getTimeId(this.context), "setTime", System.currentTimeMillis());
            bindLargeIcon(remoteViews, messageV3);
            if (messageV3.getNotificationStyle() != null && !TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableText())) {
                // 0 is View.VISIBLE; the text view is shown only when there is text for it,
                // otherwise the layout's own setting stays.
                remoteViews.setViewVisibility(NotificationResIds.getExpandableTextId(this.context), 0);
                remoteViews.setTextViewText(NotificationResIds.getExpandableTextId(this.context), messageV3.getNotificationStyle().getExpandableText());
            }
            // Outside the SDK check bigContentView is left as it was.
            notification.bigContentView = remoteViews;
        }
    }
}
