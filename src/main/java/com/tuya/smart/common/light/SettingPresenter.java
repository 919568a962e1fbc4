/*
 * Presents the personal settings screen: it builds a SettingMenuModel on the presenter's mHandler,
 * so model results come back as handler messages. The constructor starts by resetting
 * LoadingHelper, then asks the model for the login state and refreshes user info. handleMessage
 * answers each message code by redrawing the menu items, toggling the button state, hiding
 * LoadingHelper, showing errors or running the logout flow. Menu taps and switch changes are
 * routed by substring matches on the item's tag. Cache clearing and the temperature unit change
 * both finish by sending a message back through mHandler, so their view updates also go through
 * handleMessage.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.com.personal_setting.activity.DarkColorModeActivity;
import com.tuya.com.personal_setting.model.ISettingModel;
import com.tuya.com.personal_setting.model.ISettingView;
import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.personal.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.enums.TempUnitEnum;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.HashMap;

public class SettingPresenter extends BasePresenter {

    public ISettingModel model;
    public ISettingView settingView;
    public Context context;

    public SettingPresenter(Context context, ISettingView iSettingView) {
        this.context = context;
        this.settingView = iSettingView;
        // The model reports to mHandler, so its results come back through handleMessage below.
        model = new SettingMenuModel(context, mHandler);
        // Paired with the LoadingHelper.hide calls in handleMessage for codes 3, 909 and 4.
        LoadingHelper.reset(context);
        model.sendLoginState();
        model.refreshUserInfo();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1201:
                // keep clearing until the reported cache size is zero
                String cacheSize = model.getCacheSize();
                // Strips the unit suffix before parsing; for example "0KB" becomes 0 and ends the
                // loop with a success toast, while "12KB" becomes 12 and triggers another clear
                // pass.
                int size = Integer.parseInt(cacheSize.replace("KB", "").replace("M", ""));
                if (size > 0) {
                    clearCache2();
                } else {
                    SceneToast.show(context, context.getString(R.string.ty_cache_cleaner_succ), ToastIcon.RIGHT);
                    settingView.updateItems(model.getMenus());
                }
                break;
            case 3:
                LoadingHelper.hide();
                // For this code the model puts a Result in msg.obj, whose errorCode and error are
                // passed to ErrorHandler.
                Result result = (Result) msg.obj;
                ErrorHandler.handleError(context, result.errorCode, result.error);
                break;
            case 20:
                // Sent by the temperature unit dialog after a successful change, so the menu shows
                // the new unit.
                settingView.updateItems(model.getMenus());
                break;
            case 909:
                LoadingHelper.hide();
                settingView.updateItems(model.getMenus());
                break;
            case 6:
                settingView.updateBtnStatus(true);
                break;
            case 5:
                settingView.updateBtnStatus(false);
                break;
            case 4:
                LoadingHelper.hide();
                notifyLoginEventService();
                break;
            default:
                break;
        }
        // Every code, handled or not, is still passed to the base presenter.
        return super.handleMessage(msg);
    }

    public final void notifyLoginEventService() {
        // Clears routing state and re-initialises the app before the logout event is fired; when
        // no AbsLoginEventService is registered, only those first two steps run.
        RouteNavigator.clear();
        AppInitHelper.init(TuyaSdk.getApplication());
        AbsLoginEventService service = (AbsLoginEventService) ServiceLocator.getInstance()
                .getService(AbsLoginEventService.class.getName());
        if (service != null) {
            service.onLogout(context, null);
        }
    }

    @Override
    public void onDestroy() {
        ((BaseModel) model).onDestroy();
        super.onDestroy();
    }

    public void showLanguageDialog() {
        FamilyDialogUtils.showSingleChoiceDialog((Activity) context, context.getString(R.string.select_more), "", model.getLanguages(), model.getLanguageIndex(), new FamilyDialogUtils.SingleChoiceDialogListener() {
            @Override
            public void onItemSelected(int witch) {
                // Choosing the language already selected does nothing.
                if (model.getLanguageIndex() != witch) {
                    // The model index has to be updated before AccountValidator.setLanguage,
                    // because that call reads the index back from the model. The same index is
                    // also saved under TY_LANG before the router and validator refresh.
                    model.setLanguageIndex(witch);
                    StorageHelper.setIntValue("TY_LANG", witch);
                    AccountValidator.setLanguage(ServiceLocator.getContext(), model.getLanguageIndex());
                    RouteNavigator.refresh();
                    AccountValidator.refresh(context);
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
    }

    public void showLogoutDialog() {
        String ty_login_sure = ServiceLocator.getContext().getString(R.string.ty_login_sure);
        String cancel = ServiceLocator.getContext().getString(R.string.ty_cancel);
        String quit = ServiceLocator.getContext().getString(R.string.logout);
        FamilyDialogTitleView titleView = new FamilyDialogTitleView(context, ty_login_sure, true);
        // Both buttons return true; only confirm resets LoadingHelper and starts model.logout.
        ConfirmDialog logout = new ConfirmDialog(context, cancel, quit, new BooleanConfirmAndCancelListener() {

            @Override
            public boolean onConfirm(Object param) {
                LoadingHelper.reset(context);
                model.logout();
                return true;
            }

            @Override
            public boolean onCancel(Object param) {
                return true;
            }
        });
        // Back presses cannot close the confirm view, but touching outside it can; the surrounding
        // dialog built below is also marked not cancelable.
        logout.setCancelable(false);
        logout.setOutsideCancelable(true);
        DialogFactory.Builder dialogBuilder = new DialogFactory.Builder().create();
        dialogBuilder.addView(titleView);
        dialogBuilder.addView(logout);
        dialogBuilder.setCancelable(false);
        dialogBuilder.build().show(this.context);
    }


    public void handleMenuClick(MenuBean bean) {
        String tag = bean.getTag();
        // Tags are matched by substring in this order, so the first match wins; for example a tag
        // holding both "cache" and "about" is handled as cache clearing. Cache clearing first
        // posts global_clear_event and then starts the clear loop.
        if (tag.contains("cache")) {
            UrlRouter.postEvent("global_clear_event");
            clearCache2();
        } else if (tag.contains("language-debug")) {
            showLanguageDialog();
        } else if (tag.contains("unit")) {
            showTempUnitDialog(context);
        } else if (tag.contains("darkColorMode")) {
            //暗黑模式，跳转设置页面
            openDarkColorMode();
        } else if (tag.contains("about")) {
            openMenuUri(bean);
        } else if (tag.contains("security")) {
            // When account security is enabled the login user service opens its own screen;
            // otherwise the item's uri is opened through a router intent. A missing service counts
            // as disabled.
            if (isAccountSecurityEnabled()) {
                openLoginUserService();
            } else {
                UrlRouter.open(UrlRouter.createIntent(context, bean.getUri()));
            }
        } else {
            openMenuUri(bean);
        }
    }

    public final void openMenuUri(MenuBean bean) {
        String uri = bean.getUri();
        // Items with no uri are ignored.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        String tag = bean.getTag();
        if (tag.contains("account")) {
            // Account items are opened through the overload that also takes null and 1; all other
            // items use the plain open call.
            UrlRouter.open(context, uri, null, 1);
        } else {
            UrlRouter.open(context, uri);
        }
    }

    public final void openDarkColorMode() {
        Intent intent = new Intent(context, DarkColorModeActivity.class);
        // The dark mode screen is opened for a result with request code 0 from the hosting
        // activity, so context has to be an Activity.
        ActivityNavigator.startActivityForResult((Activity) context, intent, 0, false);
    }

    public final boolean isAccountSecurityEnabled() {
        LoginUserService service = (LoginUserService) ServiceLocator.getInstance().getService(LoginUserService.class.getName());
        if (service != null) {
            return service.isAccountSecurityEnabled();
        }
        return false;
    }

    public final void openLoginUserService() {
        LoginUserService service = (LoginUserService) ServiceLocator.getInstance().getService(LoginUserService.class.getName());
        if (service != null) {
            service.openAccountSecurity(context);
        }
    }

    public final void clearCache2() {
        // The clear runs on a background executor. The follow-up message is sent 500 ms later
        // through mHandler, so the size check in handleMessage runs on the handler's thread and
        // can call clearCache2 again.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                model.clearCache();
                mHandler.sendEmptyMessageDelayed(1201, 500);
            }
        });
    }

    public void handleSwitchClick(MenuBean bean, boolean isChecked) {
        String tag = bean.getTag();
        // Tags are matched by substring like menu clicks; a tag that matches none of these is
        // ignored.
        if (tag.contains("sound")) {
            saveVoiceSetting(isChecked);
        } else if (tag.contains("vibration")) {
            saveShakeSetting(isChecked);
        } else if (tag.contains("setting_push")) {
            model.setMessageEnabled(isChecked);
        } else if (tag.contains("setting_widget_tool")) {
        } else if (tag.contains("scan")) {
            setDeviceDiscoverEnabled(isChecked);
        }
    }

    public final void setDeviceDiscoverEnabled(boolean enabled) {
        // The preference stores the opposite of the switch: turning discovery on writes false
        // under the "close" key.
        HomePreferences.putBoolean("home_device_discover_close", !enabled);
    }

    public final void saveVoiceSetting(boolean checked) {
        HashMap<String, String> tags = new HashMap<>();
        // The tracked event carries "1" or "0", and the raw boolean is persisted under its own
        // key.
        tags.put("voice", checked ? "1" : "0");
        EventTracker.track(context, "setting_voice", tags);
        PreferencesUtil.set("setting_voice_state", checked);
    }

    public final void saveShakeSetting(boolean isChecked) {
        HashMap<String, String> tags = new HashMap<>();
        tags.put("shake", isChecked ? "1" : "0");
        EventTracker.track(context, "setting_shake", tags);
        PreferencesUtil.set("setting_shake_state", isChecked);
    }

    public final void showTempUnitDialog(final Context context) {
        final String[] tempUnits = {"℃", "℉"};
        String unit = TempUnitStore.getUnit();

        int i = 0;
        for (; i < tempUnits.length; i++) {
            if (TextUtils.equals(tempUnits[i], unit)) {
                break;
            }
        }

        FamilyDialogUtils.showSingleChooseDialog(context, tempUnits, new FamilyDialogUtils.SingleChooseListener() {
            @Override
            public void onChoose(int checkItem) {
                // Index 0 means Celsius and any other index means Fahrenheit, matching the order
                // of tempUnits.
                TempUnitEnum unitEnum = checkItem == 0 ? TempUnitEnum.Celsius : TempUnitEnum.Fahrenheit;
                TuyaHomeSdk.getUserInstance().setTempUnit(unitEnum, new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        // On failure the stored unit is left as it was; only an error is shown and
                        // logged.
                        ErrorHandler.handleError(context, errorCode, errorMsg);
                        AppLogger2.warn("SettingPresenter", "errorMsg is: " + errorMsg);
                    }

                    @Override
                    public void onSuccess() {
                        // The stored unit is updated only after the server accepts the change. The
                        // new symbol is then broadcast on the event bus and to the dashboard
                        // action, and message 20 redraws the menu.
                        TempUnitStore.setUnit(tempUnits[checkItem]);
                        TuyaSdk.getEventBus().post(new TempUnitChangedEvent());
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "temperature_update");
                        bundle.putString("unit", tempUnits[checkItem]);
                        UrlRouter.open(UrlRouter.createIntent(context, "DashboardAction", bundle));
                        mHandler.sendEmptyMessage(20);
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        });
    }
}
