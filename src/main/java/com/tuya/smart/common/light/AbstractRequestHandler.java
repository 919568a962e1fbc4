/*
 * Generic base for a protocol request that retries a fetch and turns its reply into a typed result
 * V. Subclasses supply the URL and parameters, convert the raw ProtocolRequester result into JSON,
 * and parse that JSON into V. getData checks for a null request and then calls getDataMayThrow.
 * getDataMayThrow runs request, toJsonObject and parseResponse in that order on each attempt,
 * using the public context, request and maxRetries fields.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.amap.api.maps.AMapException;

import java.util.Map;

import org.json.JSONObject;

/**
 * 处理handler的抽象类
 */
public abstract  class AbstractRequestHandler<T, V> {
    private static final String TAG = "AbstractProtocalHandler";
    /**
     * 协议请求内容
     */
    public T request;
    /**
     * 上下文内容
     */
    public Context context;
    /**
     * 最大重复次数
     */
    public int maxRetries = 3;


    /**
     * 根据url请求的参数
     */
    public abstract Map<String, String> getParams();
    /**
     * 解析协议返回的JSON数据
     * @param string 协议数据
     * @return 具体结果
     */
    public abstract V parseResponse(JSONObject string) throws AMapException;

    /**
     * 将请求结果转换为JSON
     * @param proResult 请求结果
     * @return JSON数据
     */
    public abstract JSONObject toJsonObject(ProtocolRequester.Result proResult);

    /**
     * 具体的请求方法
     *
     * @return 协议的url
     */
    public abstract String getUrl();

    /**
     * 构造方法
     * @param request 请求的数据
     * @param context 上下文
     */
    public AbstractRequestHandler(Context context, T request) {
        this.context = context;
        this.request = request;
    }
    /**
     * 获取数据，请求为空时返回null
     *
     * @return 协议的具体结果
     */
    public final V getData() throws AMapException {
        // If maxRetries is zero or less, getDataMayThrow skips its loop and returns null.
        if (request != null)
            return getDataMayThrow();

        return null;
    }

    /**
     * 最多重试maxRetries次，最后一次失败时若有错误信息则抛出
     */
    public final V getDataMayThrow() throws AMapException{
        ProtocolRequester.Result proResult = null;
        int retry = 0;
        V result = null;
        // Each attempt must pass the request and both conversion steps; a failure in any of them
        // costs one retry.
        while (retry < maxRetries) {
            try {
                proResult = ProtocolRequester.request(context, HeaderBuilder.build(), getUrl(), getParams());
                JSONObject jsonObject = toJsonObject(proResult);
                result = parseResponse(jsonObject);
                // Forcing retry to maxRetries ends the loop after the first successful parse.
                retry = maxRetries;
            } catch (Throwable ex) {
                ErrorReporter.report(ex, TAG, "getDataMayThrow"+" AMapException");
                ex.printStackTrace();
                retry++;
                if (retry >= maxRetries) {
                    // proResult keeps the last value ProtocolRequester returned, even from an
                    // earlier attempt. For example, with maxRetries 3 and three failures, an
                    // errorMessage is thrown as AMapException; without one, null is returned.
                    if (null != proResult && null != proResult.errorMessage){
                        throw new AMapException(proResult.errorMessage);
                    }
                    result = null;
                }
            }
        }
        return result;
    }


}
