/*
 * Drives a Wi-Fi selection screen. It shows the current SSID, prefills a saved password, and
 * checks the chosen network before handing SSID, password and mode to ConfigModeNavigator.
 * checkAndConnect runs its checks in order: device hotspot, empty password, password with a space.
 * Each confirm dialog re-reads SSID and password from the view and re-enters at
 * checkLocationAndConnect, which adds the 5 GHz check and ends in connectWifi. A connectivity
 * broadcast receiver, which the caller registers and unregisters, calls refreshWifiInfo on each
 * network change. The context is cast to Activity throughout, so it must be one.
 */
package com.tuya.smart.activator.ui.kit.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.activator.ui.kit.R;
import com.tuya.smart.activator.ui.kit.iview.IWifiChooseView;
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.common.light.NetworkStateUtil;
import com.tuya.smart.common.light.ConfigModeNavigator;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.DeviceApUtil;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.base.fragment.BaseFragment;

public abstract class WifiChooseFragmentPresenter extends BasePresenter {
    public IWifiChooseView view;
    public Context context;
    /**
     * When true, checkLocationAndConnect connects without asking Wifi whether the network is 5
     * GHz.
     */
    public boolean skipFiveGCheck;
    /**
     * While true, refreshWifiInfo skips the no-Wi-Fi prompt. Only setDialogShown changes it, so
     * nothing here resets it after a dialog closes.
     */
    public boolean dialogShown = false;

    public WifiChooseFragmentPresenter(Context context, IWifiChooseView view, BaseFragment fragment, boolean skipFiveGCheck) {
        super(context);
        this.context = context;
        this.view = view;
        this.skipFiveGCheck = skipFiveGCheck;
    }

    /**
     * Passes an empty token, so the next screen receives a blank extra_key_token.
     */
    public void connectWifi(int mode, String ssd, String pwd) {
        navigateToConfig(mode, ssd, pwd, "");
    }

    /**
     * Navigates with mode 1004 and empty SSID, password and token, whatever mode the screen was
     * using.
     */
    public void cancel() {
        navigateToConfig(1004, "", "", "");
    }

    /**
     * Confirm sends the user to choose another network; cancel only closes the dialog.
     */
    public void showNoWifiDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) context, context.getString(R.string.ty_simple_confirm_title),
                context.getString(R.string.ty_ez_current_no_wifi),
                context.getString(R.string.ty_ap_connect_go), context.getString(R.string.cancel), new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        view.useOtherWifi();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

    }

    /**
     * Exceptions from unregistering, such as the one Android throws for a receiver that is not
     * registered, are printed and swallowed, so a second call does not crash.
     */
    public void unregisterWifiReceiver() {
        try {
            if (null != wifiReceiver) {
                context.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only delegates to the base class. The Wi-Fi receiver is not unregistered here, so the caller
     * must call unregisterWifiReceiver itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shown for an empty password. Continuing skips the space check and goes straight to the
     * location and 5 GHz step with the view's current values.
     */
    public final void showNoCodeDialog(final int mode) {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) context, context.getString(R.string.ty_simple_confirm_title),
                context.getString(R.string.ty_add_network_nocode),
                context.getString(R.string.ty_add_network_nocode_goon),
                context.getString(R.string.action_back),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        checkLocationAndConnect(mode, view.getSSID(), view.getPwd());
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * Posts its work to the Activity's UI thread because it updates the view; the connectivity
     * receiver calls it on every network change.
     */
    public void refreshWifiInfo() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // Mobile data counts as no Wi-Fi here, so a phone on cellular gets the
                    // no-Wi-Fi dialog and view state.
                    if (!NetworkStateUtil.isNetworkConnected(context) || NetworkStateUtil.isMobileNetwork(context)) {
                        // Only prompt when no dialog has been marked as shown
                        if (dialogShown) {
                            return;
                        }
                        handleNoWifi();
                    } else {
                        String ssid = Wifi.INSTANCE.getCurrentSsid();
                        if (!TextUtils.isEmpty(ssid)) {
                            // Saved passwords are keyed per network; for example, SSID "Home"
                            // reads key "TY_WIFI_PASSWD" + "Home". An empty result leaves the
                            // password field untouched.
                            String wifiPass = HomePreferences.getString("TY_WIFI_PASSWD" + ssid);
                            if (!TextUtils.isEmpty(wifiPass))
                                view.setWifiPass(wifiPass);
                        }

                        // Called even when the SSID came back empty, so the view may receive an
                        // empty name.
                        view.showSSID(ssid);
                    }
                }
            }
        });
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    /**
     * Listens for CONNECTIVITY_ACTION only. Registration errors are printed and swallowed, which
     * leaves the screen without live updates.
     */
    public void registerWifiReceiver() {
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(wifiReceiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Continue calls connectWifi directly with the view's values and bypasses every other check;
     * the other button sends the user to pick another network.
     */
    public final void show5GDialog(final int mode) {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) context, context.getString(R.string.ty_simple_confirm_title), context.getString(R.string.ez_notSupport_5G_tip),
                context.getString(R.string.ez_notSupport_5G_continue), context.getString(R.string.ez_notSupport_5G_change), new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        connectWifi(mode, view.getSSID(), view.getPwd());
                    }

                    @Override
                    public void onCancelClick() {
                        view.useOtherWifi();
                    }
                });
    }

    public final void handleNoWifi() {
        showNoWifiDialog();
        view.showNoWifi();
    }

    /**
     * Unlike refreshWifiInfo, this does not treat mobile data as no Wi-Fi, and it changes nothing
     * when the SSID is empty.
     */
    public void showCurrentSsid() {
        if (!NetworkStateUtil.isNetworkConnected(context)) {
            return;
        }
        String ssid = Wifi.INSTANCE.getCurrentSsid();
        if (!TextUtils.isEmpty(ssid)) {
            view.showSSID(ssid);
        }
    }


    /**
     * The hotspot check comes first, so a user on a device hotspot is asked about that even with
     * an empty password. Examples: pwd "" gives the no-password dialog, pwd "a b" gives the blank
     * dialog, and pwd "abc" goes on to checkLocationAndConnect.
     */
    public void checkAndConnect(final int mode, String ssid, String pwd) {
        if (DeviceApUtil.isConnectedToDeviceAp(context)) {
            showApDialog(mode, ssid);
        } else if (TextUtils.isEmpty(pwd)) {
            showNoCodeDialog(mode);
        } else if (pwd.contains(" ")) {
            showBlankSsidDialog(mode);
        } else {
            checkLocationAndConnect(mode, ssid, pwd);
        }
    }

    /**
     * The 5 GHz dialog appears only when location permission is granted and skipFiveGCheck is
     * false. Without permission the band is never checked and the connection proceeds.
     */
    public void checkLocationAndConnect(int mode, String ssid, String pwd) {
        if (view.getLocationPermission()) {
            if (skipFiveGCheck) {
                connectWifi(mode, ssid, pwd);
            } else if (!Wifi.INSTANCE.is5GWifi()) {
                connectWifi(mode, ssid, pwd);
            } else {
                show5GDialog(mode);
            }
        } else {
            connectWifi(mode, ssid, pwd);
        }
    }

    /**
     * Reached when the password contains a space. Continuing goes to checkLocationAndConnect with
     * the view's values.
     */
    public final void showBlankSsidDialog(final int mode) {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) context, context.getString(R.string.ty_simple_confirm_title), context.getString(R.string.ty_add_network_blank),
                context.getString(R.string.ty_add_network_nocode_goon), context.getString(R.string.action_back),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        checkLocationAndConnect(mode, view.getSSID(), view.getPwd());
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }

    /**
     * The message is ty_add_wifi_ap formatted with the Wi-Fi name, followed by the explanation
     * string. Confirm continues to checkLocationAndConnect; cancel sends the user to pick another
     * network.
     */
    public final void showApDialog(final int mode, String wifiName) {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) context, context.getString(R.string.ty_simple_confirm_title), String.format(context.getString(R.string.ty_add_wifi_ap), wifiName)
                + context.getString(R.string.ty_network_add_explanation), context.getString(R.string.ty_add_network_isap_confirm),
                context.getString(R.string.ty_add_network_isap_cancel),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        checkLocationAndConnect(mode, view.getSSID(), view.getPwd());
                    }

                    @Override
                    public void onCancelClick() {
                        view.useOtherWifi();
                    }
                });
    }

    /**
     * Assigned as a field initializer, so it exists before the constructor body runs. The
     * onReceive context parameter shadows the field, and refreshWifiInfo uses the field.
     */
    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                refreshWifiInfo();
            }
        }
    };

    /**
     * Packs SSID, password and token into a Bundle under extra_key_ssid, extra_key_pwd and
     * extra_key_token, and ConfigModeNavigator picks the target screen by mode.
     */
    public final void navigateToConfig(int mode, String ssid, String pwd, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_key_ssid", ssid);
        bundle.putString("extra_key_pwd", pwd);
        bundle.putString("extra_key_token", token);
        ConfigModeNavigator.navigate(mode, bundle);
    }
}
