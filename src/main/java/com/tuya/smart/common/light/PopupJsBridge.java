/*
 * Exposes three JavaScript-callable methods to a popup's web page, each working through a
 * PopupHost that supplies the activity, fragment tag, data and result callback. close dismisses
 * the DialogFragment on the UI thread and reports its result. post reports a result and leaves the
 * popup open. getPopupData returns the host's data inside a successful Response, converted by
 * fastjson.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.app.DialogFragment;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.jsbridge.business.bean.Response;

public class PopupJsBridge {
    public PopupHost host;

    public PopupJsBridge(PopupHost host) {
        this.host = host;
    }

    @JavascriptInterface
    public void close(Object result) {
        Activity activity = host.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // WebView calls JavascriptInterface methods on a background thread, so the dismissal is
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFragment popup = (DialogFragment) activity.getFragmentManager().findFragmentByTag(host.getTag());
                if (popup != null) {
                    popup.dismiss();
                    // A result is reported only when the popup was found and dismissed; a null
                    // result just closes it.
                    if (result != null) {
                        host.getPopupCallback().onPopupResult(host.getTag(), result.toString());
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public Object getPopupData(Object params) {
        Response response = new Response();
        response.setSuccess(true);
        response.setData(host.getPopupData());
        return JSON.toJSON(response);
    }

    @JavascriptInterface
    public void post(Object params) {
        if (host.getActivity() == null || host.getActivity().isFinishing()) {
            return;
        }
        // Results go through the host callback under the popup's tag, so several posts can arrive
        // before close.
        if (params != null) {
            host.getPopupCallback().onPopupResult(host.getTag(), params.toString());
        }
    }
}
