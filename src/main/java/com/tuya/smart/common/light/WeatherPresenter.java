/*
 * Base presenter for weather data that exposes the held data and points requests at the weather
 * info path.
 */
package com.tuya.smart.common.light;

import android.content.Context;

/**
 * 天气相关数据统一处理
 */
public abstract class WeatherPresenter<T, V> extends BaseDataPresenter<T, V> {

    public WeatherPresenter(Context context, T data) {
        super(context, data);
    }

    public final T getData() {
        return data;
    }

    @Override
    public String getUrl() {
        // The URL ends in "?", so any query string appended to it follows directly.
        return ApiConfig2.getBaseUrl()+"/weather/weatherInfo?";
    }
}
