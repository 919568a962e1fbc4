/*
 * Fills a custom collapsed notification layout for push messages, with view ids looked up through
 * NotificationResIds. When MinSdkChecker allows custom builds, the view gets the title, content,
 * current time and a large icon; bindLargeIcon is shared with the expandable subclass.
 */
package com.tuya.smart.common.light;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class MeizuNotificationBuilder extends BaseNotificationBuilder {
    public MeizuNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void applyContentView(Notification notification, MessageV3 messageV3) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), NotificationResIds.getContentLayoutId(this.context));
            remoteViews.setTextViewText(NotificationResIds.getTitleId(this.context), messageV3.getTitle());
            remoteViews.setTextViewText(NotificationResIds.getContentId(this.context), messageV3.getContent());
            remoteViews.setLong(NotificationResIds.getTimeId(this.context), "setTime", System.currentTimeMillis());
            bindLargeIcon(remoteViews, messageV3);
            // 8 is View.GONE; the collapsed layout hides both the hidden view and the expandable
            // text, which the expanded layout may show.
            remoteViews.setViewVisibility(NotificationResIds.getHiddenViewId(this.context), 8);
            remoteViews.setViewVisibility(NotificationResIds.getExpandableTextId(this.context), 8);
            notification.contentView = remoteViews;
        }
    }

    /**
     * The app icon for the message's upload package is used when there is no icon setting, the
     * default is forced, the setting asks for the default, or loading the URL yields null;
     * short-circuit evaluation means the bitmap is loaded only after the other checks pass.
     */
    public void bindLargeIcon(RemoteViews remoteViews, MessageV3 messageV3) {
        Bitmap bitmap;
        // Fall back to the app icon when no custom large icon can be loaded
        if (messageV3.getAppIconSetting() == null || isDefaultIconForced() || messageV3.getAppIconSetting().isDefaultLargeIcon() || (bitmap = loadBitmap(messageV3.getAppIconSetting().getLargeIconUrl())) == null) {
            remoteViews.setImageViewBitmap(NotificationResIds.getLargeIconId(this.context), getAppIcon(this.context, messageV3.getUploadDataPackageName()));
        } else {
            remoteViews.setImageViewBitmap(NotificationResIds.getLargeIconId(this.context), bitmap);
        }
    }
}
