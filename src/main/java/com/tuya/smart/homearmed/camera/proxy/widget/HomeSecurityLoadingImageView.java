/*
 * A full-size overlay that holds three child layouts inflated once in init: a wake-up prompt, a
 * loading message, and an error message with a retry link. setState hides all three, then shows
 * the one its state constant chooses and writes the message into it. It also makes the overlay
 * visible, or for STOP_LOADING hides the overlay as well. getChildView exposes the wake-up and
 * retry buttons. STOP_LOADING clears the click listeners on both buttons, and ERROR_NO_RETRY
 * clears the retry button's listener.
 */
package com.tuya.smart.homearmed.camera.proxy.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuya.smart.security.camera.R;

public class HomeSecurityLoadingImageView extends RelativeLayout {
    /**
     * States accepted by setState. Any other value hides all three children and leaves the
     * overlay's own visibility as it was.
     */
    public static final int WAKE_UP = 0;
    public static final int LOADING = 1;
    public static final int STOP_LOADING = 2;
    public static final int ERROR = 3;
    public static final int ERROR_NO_RETRY = 4;

    public View mWakeButtonLayout;
    public View mLoadingLayout;
    public View mErrorLayout;
    public TextView mErrorTxt;
    public TextView mRetryBtn;
    public TextView mWakeUpBtn;

    public HomeSecurityLoadingImageView(Context context) {
        super(context);
        init(context);
    }

    public HomeSecurityLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeSecurityLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Maps a child id to its clickable text view: tv_wake_up gives the wake-up button, tv_error
     * gives the retry button, and any other id gives null.
     */
    public View getChildView(int resId) {
        if (R.id.tv_wake_up == resId) {
            return mWakeUpBtn;
        }else if (R.id.tv_error == resId) {
            return mRetryBtn;
        }
        return null;
    }

    private void init(final Context context) {
        setBackgroundResource(R.color.transparent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Inflated with no parent, so the layout root's own size attributes are not applied. Each
        // child therefore gets the shared MATCH_PARENT params before being added, so it fills the
        // overlay.
        mWakeButtonLayout = inflater.inflate(R.layout.camera_homesecurity_newui_wake_up_layout, null);
        mWakeUpBtn = (TextView) mWakeButtonLayout.findViewById(R.id.tv_wake_up);
        mWakeButtonLayout.setLayoutParams(lp);
        addView(mWakeButtonLayout);

        mLoadingLayout = inflater.inflate(R.layout.camera_homesecurity_newui_loading_layout, null);
        mLoadingLayout.setLayoutParams(lp);
        addView(mLoadingLayout);

        mErrorLayout = inflater.inflate(R.layout.camera_homesecurity_newui_error_layout, null);
        mErrorTxt = (TextView) mErrorLayout.findViewById(R.id.tv_loading_err);
        mRetryBtn = (TextView) mErrorLayout.findViewById(R.id.tv_error);
        mRetryBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mErrorLayout.setLayoutParams(lp);
        addView(mErrorLayout);
    }

    private void showError(String msg) {
        mErrorLayout.setVisibility(VISIBLE);
        mErrorTxt.setText(msg);
        setVisibility(VISIBLE);
    }

    private void showErrorNoRetry(String msg) {
        mErrorLayout.setVisibility(VISIBLE);
        mErrorTxt.setText(msg);
        setVisibility(VISIBLE);
        // The button stays hidden and without a listener until something sets them again.
        // setState(ERROR) does not show the button again; only setErrorState does.
        mRetryBtn.setOnClickListener(null);
        mRetryBtn.setVisibility(GONE);
    }

    private void showLoading(String msg) {
        mLoadingLayout.setVisibility(VISIBLE);
        TextView tv = (TextView) mLoadingLayout.findViewById(R.id.tv_loading);
        tv.setText(msg);
        setVisibility(VISIBLE);
    }

    private void showWakeUp(String way) {
        mWakeButtonLayout.setVisibility(VISIBLE);
        mWakeUpBtn = (TextView) mWakeButtonLayout.findViewById(R.id.tv_wake_up);
        mWakeUpBtn.setText(way);
        setVisibility(VISIBLE);
    }

    private void stopLoading(String msg) {
        // Hides every child and the overlay itself and drops both button listeners, so the buttons
        // do nothing until a listener is set again.
        mWakeButtonLayout.setVisibility(GONE);
        mWakeUpBtn.setOnClickListener(null);
        mLoadingLayout.setVisibility(GONE);
        mErrorLayout.setVisibility(GONE);
        mRetryBtn.setOnClickListener(null);
        setVisibility(GONE);
    }

    /**
     * Error state with a caller-chosen retry label. Unlike setState(ERROR), it forces the retry
     * button visible again after ERROR_NO_RETRY, but it does not restore a cleared listener.
     */
    public void setErrorState(String tips, String retry) {
        mWakeButtonLayout.setVisibility(GONE);
        mLoadingLayout.setVisibility(GONE);
        mErrorLayout.setVisibility(VISIBLE);
        mErrorTxt.setText(tips);
        mRetryBtn.setVisibility(VISIBLE);
        mRetryBtn.setText(retry);
        setVisibility(VISIBLE);
    }


    public void setState(int state, String msg) {
        mWakeButtonLayout.setVisibility(GONE);
        mLoadingLayout.setVisibility(GONE);
        mErrorLayout.setVisibility(GONE);
        if (state == WAKE_UP) {
            showWakeUp(msg);
        } else if (state == LOADING) {
            showLoading(msg);
        } else if (state == STOP_LOADING) {
            stopLoading(msg);
        } else if (state == ERROR) {
            showError(msg);
        } else if (state == ERROR_NO_RETRY) {
            showErrorNoRetry(msg);
        }
    }

}
