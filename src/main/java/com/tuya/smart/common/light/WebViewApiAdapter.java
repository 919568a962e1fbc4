/*
 * Builds a webview config URL of the form
 * host/biztype/webview/config/appKey-ttid-1.0.0[-data...]/api from the request's parameters and
 * data.
 */
package com.tuya.smart.common.light;

import android.net.Uri;

import com.tuyasmart.stencil.component.webview.connect.api.IApiAdapter;

public class WebViewApiAdapter implements IApiAdapter {

    public WebApiRequest request;

    @Override
    public String buildUrl(WebApiRequest request) {
        if (request == null) {
            return "";
        }
        // Stored for buildConfigUrl, which reads this field, so buildUrl has to run before it.
        this.request = request;
        return buildConfigUrl(AppConfig.getEmptyValue());
    }

    public final String buildConfigUrl(String host) {
        // A null or empty host from AppConfig gives "" and no path is built.
        if (host == null || host.length() <= 0) {
            return "";
        }

        Uri.Builder builder = Uri.parse(host).buildUpon();

        //bizType
        builder.appendPath(request.getParam("biztype"));

        builder.appendPath("webview");

        builder.appendPath("config");

        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.getInstance().getAppKey()).append("-")
                .append(AppConfig.getInstance().getTtid()).append("-")
                .append("1.0.0");

        //data
        int dataLen = request.getData().size();
        // Data entries are read by the keys "0" to size-1, so two entries make the segment
        // appKey-ttid-1.0.0-d0-d1, and appendPath encodes it as one path segment.
        for (int i = 0; i < dataLen; i++) {
            sb.append("-").append(request.getDataString(String.valueOf(i)));
        }

        builder.appendPath(sb.toString());

        //api
        builder.appendPath(request.getParam("api"));

        return builder.toString();
    }
}
