/*
 * Native bridge component that, on the ready action, fires a ready event into the page. It does so
 * only when the URL is HTTPS and its host passes both whitelist checks. The payload is a JSON-like
 * string carrying a version and the WebView's language.
 */
package com.tuya.smart.common.light;

import android.net.Uri;
import android.util.Pair;

import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.component.INativeComponent;

public class WebViewReadyComponent implements INativeComponent {
    @Override
    public Object handleAction(WebViewContext webView, int fromId, Object result) {
        if (fromId == R.id.fire_event_ready_action) {
            String identityUrl = (String) result;
            Uri uri = Uri.parse(identityUrl);
            Pair<Boolean, Boolean> checkStatus = UrlWhitelistChecker.check(WhitelistConfig.get(), uri.getHost());
            if (checkStatus.first && checkStatus.second && "https".equals(uri.getScheme())) {
                String data = String.format("{'version':'%s', 'lang':'%s'}", "1.0.0", TuyaUtil.getLang(webView));
                // Backslashes are escaped before quotes, so the backslashes added for quotes are
                // not doubled. The result sits inside a single-quoted JavaScript string literal.
                data = data.replace("\\", "\\\\");
                data = data.replace("'", "\\'");
                // The first format fills the event name and the trailing argument and turns %%s
                // into %s, leaving one slot that the second format fills with the payload.
                String callBackStr = "window.TuyaWebView && window.TuyaWebView.fireEvent && window.TuyaWebView.fireEvent('%s', '%%s', %s);";
                callBackStr = String.format(callBackStr, "TuyaWebViewReady", "314158");
                try {
                    String afterReplaceData = String.format(callBackStr, data);
                    webView.getJsEvaluator().evaluate(afterReplaceData);
                } catch (Exception e) {
                }
            }
        }
        // Returns null for every action.
        return null;
    }

    @Override
    public int getId() {
        return R.id.fire_event_component;
    }
}
