/*
 * Decides where the app goes at launch: the home page, or a pre-authorization page when a user who
 * is not logged in has not granted pre-login consent. A static DelayHandler acts as a 1000 ms
 * fallback that routes home unless startup is already done, and a one-count latch lets the privacy
 * result wait up to a second for the mall entrance request. The static startupDone flag, set true
 * only by goToHome, is checked by the timeout, the mall callback and the privacy path before each
 * routes home.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.api.loginapi.LoginService;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.privacy.setting.api.AbsPrivacyAuthorizationService;
import com.tuya.smart.privacy.setting.api.IAuthorizationStatusCallback;
import com.tuya.smart.privacy.setting.api.bean.UserExtraProperty;
import com.tuya.smart.sociallogin_api.GoogleFlipService;
import com.tuya.smart.tuyamall.api.IRequestMallEntranceCallback;
import com.tuya.smart.tuyamall.api.TuyaMallService;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 用于初始化App的信息
 *
 */

public class StartupManager {


    /**
     * Static, so the pending timeout outlives this instance. goToHome, the pending privacy check
     * and the unauthorized branch cancel it and null it.
     */
    public static DelayHandler delayHandler;

    /**
     * Count of one, released by a successful mall entrance callback; nulled when no privacy check
     * is needed, which makes that callback route home itself.
     */
    public CountDownLatch authLatch;

    /**
     * Static so the handler and the anonymous callbacks share it; only goToHome sets it true.
     */
    public static boolean startupDone;

    public void startup(Context context) {
        // Reset at the start of every launch so a flag left from an earlier startup cannot
        // suppress routing.
        startupDone = false;
        authLatch = new CountDownLatch(1);

        GoogleFlipService service = (GoogleFlipService) AppContextHolder.getInstance().getService(GoogleFlipService.class.getName());
        // When the flip service handles the launch, none of the timeout, privacy, mall or login
        // steps run.
        if (service != null && service.handleLaunch(((Activity) context))) {
            return;
        }

        PreferencesUtil.set("gesture_password_from_login", true);

        PreferencesUtil.set("user_agree_terms", true);

        // Scheduled before the checks as a fallback: if nothing has routed home within 1000 ms,
        // the handler does, unless a privacy check is pending.
        scheduleTimeout(context);
        checkPrivacyAuthorization(context);

        requestMallEntrance(context);
        // Login preparation runs last and plays no part in the routing decision.
        LoginService loginService = (LoginService) AppContextHolder.getInstance().getService(LoginService.class.getName());
        if (loginService != null) {
            loginService.prepare(context);
        }
    }

    /**
     * Synchronized so concurrent callers share one handler; a repeat call queues another 1100
     * message alongside any pending one rather than replacing it.
     */
    public final synchronized void scheduleTimeout(final Context context) {
        if (null == delayHandler) {
            delayHandler = new DelayHandler(context);
        }
        delayHandler.sendEmptyMessageDelayed(1100, 1000L);
    }

    public final void requestMallEntrance(final Context context) {
        TuyaMallService tuyaMallService = (TuyaMallService) AppContextHolder
                .getService(TuyaMallService.class.getName());
        if (tuyaMallService != null) {
            tuyaMallService.requestMallEntrance(new IRequestMallEntranceCallback() {
                @Override
                public void onSuccess(boolean status) {
                    // With a privacy check pending, success only releases onAuthChecked; otherwise
                    // it routes home unless that already happened. Errors are ignored, leaving
                    // routing to the other paths.
                    if (authLatch != null) {
                        authLatch.countDown();
                    } else if (!StartupManager.isStartupDone()) {
                        goToHomeDirectly(context);
                    }
                }

                @Override
                public void onError(String code, String error) {
                }
            });
        }
    }

    /**
     * 检查隐私政策授权
     */
    public final void checkPrivacyAuthorization(final Context context) {
        AbsPrivacyAuthorizationService authorizationService = (AbsPrivacyAuthorizationService) AppContextHolder.getService(AbsPrivacyAuthorizationService.class.getName());
        // The check applies only to a user who is not logged in, with the service present and
        // pre-login consent not yet given; in every other case the latch is dropped.
        if (!isUserLoggedIn() && authorizationService != null && !authorizationService.isPreLoginAuthorized()) {
            if (authorizationService != null) {
                if (null != delayHandler) {
                    // The fallback is cancelled so it cannot route home while the authorization
                    // answer is outstanding.
                    delayHandler.removeCallbacksAndMessages(null);
                    delayHandler = null;
                }
                authorizationService.checkAuthorizationStatus(new IAuthorizationStatusCallback() {

                    @Override
                    public void onResult(boolean status, List<UserExtraProperty> extraList) {
                        String message = "authorized: " + status;
                        // 等待授权检测结果
                        onAuthChecked(context, status, extraList);
                    }

                    @Override
                    public void onError(String code, String error) {
                        // A failed status check restores the 1000 ms fallback, so the app still
                        // leaves the launch screen.
                        scheduleTimeout(context);
                    }
                });
            }
        } else {
            authLatch = null;
        }
    }

    public final void onAuthChecked(Context context, boolean status, List<UserExtraProperty> extraList) {
        try {
            // Blocks the calling thread up to one second for the mall callback; the result of the
            // timed wait is ignored, so it proceeds whether or not the count reached zero.
            authLatch.await(1, TimeUnit.SECONDS);
            if (!startupDone) {
                // A false status opens the pre-authorization page and cancels the fallback so the
                // timer cannot route home over it; a true status routes home.
                if (!status) {
                    // 跳转前置授权页
                    openPreAuthorization(context, extraList);
                    if (null != delayHandler) {
                        delayHandler.removeCallbacksAndMessages(null);
                        delayHandler = null;
                    }
                } else {
                    goToHome(context);
                    if (authLatch != null) {
                        authLatch = null;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void openPreAuthorization(Context context, List<UserExtraProperty> extras) {
        Bundle bundle = new Bundle();
        // The list is cast to Serializable to fit in the bundle, so its runtime class must be
        // serializable or the cast throws.
        bundle.putSerializable("auth_data", (Serializable) extras);
        NavigationBuilder navigationBuilder = UrlRouter
                .begin(context, "pre_authorization");
        navigationBuilder.withExtras(bundle);
        UrlRouter.execute(navigationBuilder);
    }

    public final boolean isUserLoggedIn() {
        LoginUserService service = (LoginUserService) AppContextHolder.getInstance().getService(LoginUserService.class.getName());
        if (service != null) {
            return service.isLogin();
        }
        // A missing login service counts as logged out, which makes the privacy check apply.
        return false;
    }

    public static void goToHome(Context context) {
        NavigationBuilder builder = UrlRouter.begin(context, "home");
        // killOther is passed as the string "true", not as a boolean extra.
        builder.withString("killOther", "true");
        UrlRouter.execute(builder);
        // Marked done after the route is issued, then the fallback is cancelled so the timer
        // cannot route a second time.
        startupDone = true;
        if (null != delayHandler) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    public static boolean isStartupDone() {
        return startupDone;
    }

    public static void goToHomeDirectly(Context context) {
        goToHome(context);
    }

    public static class DelayHandler extends Handler {
        /**
         * Weak so a pending delayed message does not keep the launching context reachable.
         */
        public WeakReference<Context> contextRef;

        /**
         * Uses the no-argument Handler constructor, so messages run on the looper of the thread
         * that first schedules the timeout.
         */
        public DelayHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // Normal dispatch runs first; a 1100 message then routes home only if nothing has
            // finished startup in the meantime.
            super.dispatchMessage(msg);

            Context context = contextRef.get();

            if (msg.what == 1100) {
                if (!isStartupDone()) {
                    goToHomeDirectly(context);
                }
            }
        }
    }
}
