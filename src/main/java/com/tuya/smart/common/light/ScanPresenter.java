/*
 * Presenter for a scan screen that decides what to do with decoded scan text. The path depends on
 * extra_source_from, read from the launching Activity's intent: "gprs" extracts a uuid for GPRS
 * device setup, "2" caches the text, and "5" forwards it to the panel service. Any other source
 * treats "tuyaSmart--" text as an app link and dispatches on its host, or hands the text to
 * ScanModel. ScanModel reports back through mHandler, and handleMessage turns those messages into
 * toasts, dialogs and navigation. parseQueryParams stores its result in queryParams, which
 * postPanelEvent reads later, so a link must be parsed before a panelos dispatch.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.panelapi.AbsPanelService;
import com.tuya.smart.scan.R;
import com.tuya.smart.scan.bean.ScanBean;
import com.tuya.smart.scan.model.IScanView;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ScanPresenter extends BasePresenter {

    /**
     * These are the what values handleMessage switches on; ScanModel is constructed with mHandler,
     * so its messages arrive here.
     */
    private static final int ERROR = 4;
    private static final int NET_ERROR = 5;
    private static final int JUMP = 6;
    private static final int SCAN_RESULT = 12;
    private static final int LEYE_SCAN_RESULT = 13;

    public final ScanModel cameraScanner;
    public final IScanView view;
    public Context context;
    public String sourceFrom;

    public ScanPresenter(Context context, IScanView view) {
        this.context = context;
        this.view = view;
        cameraScanner = new ScanModel(context, mHandler);
        // readSourceFrom casts context to Activity, so the context passed in must be an Activity.
        readSourceFrom();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each handled case casts msg.obj to Result. The payload is a ScanBean for NET_ERROR, a
        // String URL for JUMP and a Boolean for LEYE_SCAN_RESULT, which is unboxed.
        switch (msg.what) {
            case ERROR:
                Result error = (Result) msg.obj;
                ToastUtil3.showLongToast(context, error.getError());
                view.finishActivity();
                break;
            case NET_ERROR:
                Result result = (Result) msg.obj;
                ScanBean scanBean = (ScanBean) result.getObj();
                openDeviceBind(scanBean);
                break;
            case JUMP:
                Result callback = (Result) msg.obj;
                String url = (String) callback.getObj();
                showScanResult(url);
                break;
            case SCAN_RESULT:
                view.finishActivity();
                break;
            case LEYE_SCAN_RESULT:
                Result result2 = (Result) msg.obj;
                goHome((boolean) result2.getObj());
                break;
        }
        // The superclass is called for every message, handled or not, and its result is returned.
        return super.handleMessage(msg);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraScanner.onDestroy();
    }

    public void dealDecodeMsg(String msg) {
        // TextUtils.equals accepts a null sourceFrom, so a launch without the extra falls through
        // to the final else branch.
        if (TextUtils.equals(sourceFrom, "gprs")) {
            if (!TextUtils.isEmpty(msg)) {
                if (msg.startsWith("tuyaSmart--")) {
                    msg = msg.replace("tuyaSmart--", "tuyaSmart://");
                }
                Map<String, String> stringMap = parseQueryParams(Uri.parse(msg));
                String uuid = stringMap.get("uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", uuid);
                    NavigationBuilder builder = UrlRouter.makeBuilder(context, "scan_gprs_dev_config");
                    builder.withExtras(bundle);
                    UrlRouter.execute(builder);
                }
            }
            // The gprs path always closes the screen, whether or not a uuid was found.
            view.finishActivity();
        } else if (TextUtils.equals(sourceFrom, "2")) {
            DeviceCacheManager.saveScanResult(msg, "2");
            view.finishActivity();
        } else if (TextUtils.equals(sourceFrom, "5")) {
            ScanUuidBean uuidBean = new ScanUuidBean();
            uuidBean.setUuid(msg);
            uuidBean.setFrom(sourceFrom);
            AbsPanelService panelService = (AbsPanelService) ServiceManager.getInstance().findServiceByName(AbsPanelService.class.getName());
            panelService.handleScanUuid(uuidBean);
            view.finishActivity();
        } else {
            // Only prefixed text is treated as an app link; anything else goes to ScanModel, whose
            // outcome comes back as a handler message.
            if (msg.startsWith("tuyaSmart--")) {
                msg = msg.replace("tuyaSmart--", "tuyaSmart://");
                Uri uri = Uri.parse(msg);
                String host = getUriHost(uri);
                Map<String, String> map = parseQueryParams(uri);
                // An unknown host opens the whole rewritten link through the router and closes the
                // screen. For known actions only panelos closes the screen itself; the other
                // actions leave it open.
                if (!dispatchAction(host, map)) {
                    UrlRouter.open(context, msg);
                    view.finishActivity();
                }
            } else {
                cameraScanner.parseScanContent(msg);
            }
        }
    }

    /**
     * Set by parseQueryParams and read by postPanelEvent. In the link path, dispatchAction's map
     * and this field are the same object, because parseQueryParams returns the map it stored.
     */
    public Map<String, String> queryParams;

    public final void readSourceFrom() {
        sourceFrom = ((Activity) context).getIntent().getStringExtra("extra_source_from");
    }

    public void handleScanResult(final String result) {
        // The device cache is cleared before every result, including null, which just closes the
        // screen.
        DeviceCacheManager.clear();
        if (result == null) {
            view.finishActivity();
        } else {
            cameraScanner.handleResult(result);
        }
    }

    public final void showScanResult(final String url) {
        if (url.startsWith("http")) {//http开头的才弹框，其它不支持
            // https links also match because they start with http. Confirming tries to open the
            // URL in an external viewer.
            FamilyDialogUtils.showConfirmAndCancelDialog(((Activity) context), context.getString(R.string.ty_simple_confirm_title), context.getString(R.string.ty_scanning_skip) + url, new FamilyDialogUtils.ConfirmAndCancelListener() {
                @Override
                public void onConfirmClick() {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        // Any exception while parsing or starting the intent shows the failure
                        // toast and releases the camera; a successful start leaves the camera as
                        // it is.
                        ActivityNavigator.startActivity(((Activity) context), it, 0, true);
                    } catch (Exception e) {
                        ToastUtil3.showLongToast(context, context.getString(R.string.ty_scanning_fail));
                        view.releaseCamera();
                    }
                }

                @Override
                public void onCancelClick() {
                    view.releaseCamera();
                }
            });
        } else {
            // Non-http text only shows a failure dialog; confirm releases the camera and cancel
            // does nothing.
            FamilyDialogUtils.showConfirmDialog(((Activity) context), context.getString(R.string.ty_scanning_fail), new FamilyDialogUtils.ConfirmAndCancelListener() {
                @Override
                public void onConfirmClick() {
                    view.releaseCamera();
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    public final void openDeviceBind(ScanBean scanBean) {
        // The action data is serialized to a JSON string so it can travel as a string extra.
        String actionData = JSON.toJSONString(scanBean.getActionData());
        Bundle bundle = new Bundle();
        bundle.putString("action_name", scanBean.getActionName());
        bundle.putString("action_data", actionData);
        // sourceFrom is null when the launching intent had no extra_source_from.
        bundle.putString("source_from", sourceFrom);
        NavigationBuilder builder = UrlRouter.makeBuilder(context, "scan_parse_qrcode_device_bind");
        builder.withExtras(bundle);
        UrlRouter.execute(builder);
    }

    public final void openUrl(Map<String, String> map) {
        // A missing or empty url is ignored, and the screen stays open.
        String url = map.get("url");
        if (!TextUtils.isEmpty(url)) {
            UrlRouter.open(context, url);
        }
    }

    public final void goHome(boolean flag) {
        // True opens the home tab ty_light_device with a refresh flag; false opens the manage tab
        // with isConfigFinish. Both close the scan screen afterwards.
        if (flag) {
            NavigationBuilder builder = UrlRouter.makeBuilder(context, "home");
            builder.withString("tab", "ty_light_device");
            builder.withString("refreshListData", "refreshListData");
            UrlRouter.execute(builder);
        } else {
            NavigationBuilder builder = UrlRouter.makeBuilder(context, "home");
            builder.withString("tab", "manage");
            builder.withString("isConfigFinish", "isConfigFinish");
            UrlRouter.execute(builder);
        }
        view.finishActivity();
    }

    /**
     * A null uri gives ""; Uri.getHost() can still return null, which dispatchAction treats like
     * an empty host via isEmpty.
     */
    public final String getUriHost(Uri uri) {
        if (uri == null) {
            return "";
        }
        return uri.getHost();
    }

    public boolean dispatchAction(String action, Map<String, String> map) {
        boolean isWorked = false;
        if (!TextUtils.isEmpty(action)) {
            int type = -1;
            switch (action) {
                case "addDevice":
                    type = 0;
                    break;
                case "addVirtualDev":
                    type = 1;
                    break;
                case "browser":
                    type = 2;
                    break;
                case "panelos":
                    type = 3;
                    break;
                case "qrLogin":
                    type = 4;
                    break;
            }
            switch (type) {
                case 0:
                    // The uuid query value is passed as the token argument, which
                    // openDeviceScanAdd stores back under "uuid".
                    openDeviceScanAdd(map.get("uuid"), map.get("devId"));
                    isWorked = true;
                    break;
                case 1:
                    openVirtualDevice(map);
                    isWorked = true;
                    break;
                case 2:
                    openUrl(map);
                    isWorked = true;
                    break;
                case 3:
                    postPanelEvent(map.get("devId"), true);
                    isWorked = true;
                    break;
                case 4:
                    Bundle bundle = new Bundle();
                    bundle.putString("token", map.get("token"));
                    // Opens QR login for a result with request code 9, passing the link's token
                    // query value.
                    UrlRouter.openForResult(context, UrlRouter.getScheme() + "://login_qrlogin", bundle, 9);
                    isWorked = true;
                    break;
                default:
                    break;
            }
        }
        return isWorked;
    }

    public final void postPanelEvent(String deviceId, boolean isPanelOs) {
        PanelEvent event = new PanelEvent(deviceId);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPanelOS", isPanelOs);
        // Copies the queryParams field, not a map argument, so parseQueryParams must have run for
        // the current link first.
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        event.setExtras(bundle);
        TuyaSmartSdk.getEventBus().post(event);
        view.finishActivity();
    }

    public final void openVirtualDevice(Map<String, String> map) {
        Bundle bundle = new Bundle();
        // The query values are copied after the false flag, so a query key named isPanelOS would
        // replace it with a string.
        bundle.putBoolean("isPanelOS", false);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        NavigationBuilder builder = UrlRouter.makeBuilder(context, "scan_add_virtual_device");
        builder.withExtras(bundle);
        UrlRouter.execute(builder);
    }

    public final void openDeviceScanAdd(String token, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", token);
        bundle.putString("devId", deviceId);
        NavigationBuilder builder = UrlRouter.makeBuilder(context, "device_scan_add");
        builder.withExtras(bundle);
        UrlRouter.execute(builder);
    }

    public final Map<String, String> parseQueryParams(Uri uri) {
        try {
            // Opaque URIs such as "tuyaSmart:abc" make getQueryParameterNames throw. The catch
            // then returns a fresh empty map, and the field keeps whatever it held before.
            Set<String> set = uri.getQueryParameterNames();
            queryParams = new HashMap<>();
            if (set == null || set.isEmpty()) {
                return queryParams;
            }
            for (String key : set) {
                // For a repeated key, getQueryParameter returns only the first value.
                queryParams.put(key, uri.getQueryParameter(key));
            }
        } catch (Exception e) {
            return new HashMap<>();
        }
        return queryParams;
    }
}
