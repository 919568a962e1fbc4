package com.tuya.smart.jsbridge;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tuya.smart.common.light.PopupHost;
import com.tuya.smart.common.light.PopupJsBridge;

/**
 * A web page shown as a popup over a screen. The page reaches PopupJsBridge as window.popup:
 * close(result) dismisses the popup and hands the result to the opener, post(params) hands a result
 * on without closing, getPopupData() answers the data the popup was opened with.
 */
public class WebPopupFragment extends DialogFragment implements PopupHost {
    private String url;
    private Object popupData;
    private Callback popupCallback;

    public static WebPopupFragment show(Activity activity, String tag, String url, Object popupData, Callback callback) {
        WebPopupFragment popup = new WebPopupFragment();
        popup.url = url;
        popup.popupData = popupData;
        popup.popupCallback = callback;
        // Kept across a rotation, with its address, data and opener.
        popup.setRetainInstance(true);
        popup.show(activity.getFragmentManager(), tag);
        return popup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt after the process was gone: its address, data and opener went with it.
        if (popupCallback == null) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // A rotation destroys the kept popup's dialog; that must not dismiss the popup.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PopupJsBridge(this), "popup");
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public Callback getPopupCallback() {
        return popupCallback;
    }

    @Override
    public Object getPopupData() {
        return popupData;
    }
}
