/*
 * Enum singleton that shows a bottom-sheet share chooser and routes the chosen target to
 * ShareHelper. init must run first so ShareHelper gets the platform app IDs. share then reads
 * ShareHelper's WeChat and QQ flags to decide whether to show the sheet at all and which buttons
 * to show. Each button builds a ShareInfo from the ShareInfoWrapper fields, starts the share, then
 * dismisses the dialog after a delay.
 */
package com.tuya.share;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.share.core.ShareCallback;
import com.tuya.share.core.ShareHelper;
import com.tuya.share.core.model.SharePlatform;
import com.tuya.share.core.model.WechatShareInfo;
import com.tuya.smart.common.light.ShareInfoFactory;
import com.tuya.smart.common.light.ShareInfo;

import java.util.Map;

public enum TuyaShare {
    INSTANCE;

    TuyaShare() {
    }

    public void init(@NonNull Context context, @NonNull Map<SharePlatform, String> platformAppIdMaps) {
        ShareHelper.INSTANCE.init(context, platformAppIdMaps);
    }

    public void share(@NonNull Activity activity, @NonNull final ShareInfoWrapper wrapper, @Nullable final ShareCallback callback) {
        // The default dismissal delay is 500 ms after a share button is tapped.
        share(activity, wrapper, callback, 500);
    }

    public void share(@NonNull Activity activity, @NonNull final ShareInfoWrapper wrapper, @Nullable final ShareCallback callback, final long delay) {
        // If neither the WeChat nor the QQ flag is set, nothing is shown and the callback is never
        // called.
        if (!ShareHelper.INSTANCE.hasWecht && !ShareHelper.INSTANCE.hasQQ) return;
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        // The view is inflated with a null parent because the dialog becomes its container through
        // setContentView below.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        /**
         * --------
         * <<<<<<微信
         */
        View btnWeixin = view.findViewById(R.id.btnWeixin);
        btnWeixin.setVisibility(ShareHelper.INSTANCE.hasWecht ? View.VISIBLE : View.GONE);
        btnWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                // The share starts before the dismissal is scheduled, so the sheet stays visible
                // for delay milliseconds after the tap.
                shareWeixin(activity, wrapper, callback);
                dismissDialog(v, dialog, delay);
            }
        });
        /**
         * --------
         * <<<<<<微信朋友圈
         */
        View btnWeixinTimeline = view.findViewById(R.id.btnWeixinTimeline);
        btnWeixinTimeline.setVisibility(ShareHelper.INSTANCE.hasWecht ? View.VISIBLE : View.GONE);
        btnWeixinTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                shareWeixinTimeline(activity, wrapper, callback);
                dismissDialog(v, dialog, delay);
            }
        });
        /**
         * --------
         * <<<<<<QQ
         */
        View btnQQ = view.findViewById(R.id.btnQQ);
        btnQQ.setVisibility(ShareHelper.INSTANCE.hasQQ ? View.VISIBLE : View.GONE);
        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                shareQQ(activity, wrapper, callback);
                dismissDialog(v, dialog, delay);
            }
        });

        View separate = view.findViewById(R.id.separate);
        ConstraintLayout constraintLayout = view.findViewById(R.id.container);
        // Picks the view the separator hangs under: the WeChat button when WeChat is present,
        // otherwise the QQ button, so the separator does not anchor to a view set to GONE.
        View relateID = ShareHelper.INSTANCE.hasWecht ? btnWeixin : (!ShareHelper.INSTANCE.hasWecht && ShareHelper.INSTANCE.hasQQ ? btnQQ : btnWeixin);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the layout's current constraints, so applying the set changes only the
        // separator's top link.
        constraintSet.clone(constraintLayout);
        constraintSet.connect(separate.getId(), ConstraintSet.TOP, relateID.getId(), ConstraintSet.BOTTOM);
        constraintSet.applyTo(constraintLayout);

        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                // Cancel dismisses faster, after 200 ms, and triggers no share and no callback.
                dismissDialog(v, dialog, 200);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void dismissDialog(View v, final BottomSheetDialog dialog, final long delay) {
        // Posting on the tapped view runs the dismissal on that view's UI thread once delay
        // milliseconds have passed.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, delay);
    }

    private void shareWeixin(@NonNull Activity activity, @NonNull ShareInfoWrapper wrapper, @Nullable ShareCallback callback) {
        ShareInfo shareInfo = WechatShareInfo.create(false, wrapper.title, wrapper.summary, wrapper.targetUrl, wrapper.imgUrl);
        ShareHelper.INSTANCE.shareWechat(activity, shareInfo, callback);
    }

    private void shareWeixinTimeline(@NonNull Activity activity, @NonNull ShareInfoWrapper wrapper, @Nullable ShareCallback callback) {
        // This is identical to shareWeixin except for the first argument, which is true here and
        // false there.
        ShareInfo shareInfo = WechatShareInfo.create(true, wrapper.title, wrapper.summary, wrapper.targetUrl, wrapper.imgUrl);
        ShareHelper.INSTANCE.shareWechat(activity, shareInfo, callback);
    }

    private void shareQQ(@NonNull Activity activity, @NonNull ShareInfoWrapper wrapper, @Nullable ShareCallback callback) {
        // QQ shares also carry appName, and this factory takes the fields in a different order,
        // with the image URL before the summary and the target URL.
        ShareInfo shareInfo = ShareInfoFactory.create(wrapper.appName, wrapper.title, wrapper.imgUrl, wrapper.summary, wrapper.targetUrl);
        ShareHelper.INSTANCE.shareQQ(activity, shareInfo, callback);
    }

}
