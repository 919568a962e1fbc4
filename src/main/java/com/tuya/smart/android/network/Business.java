/*
 * Turns each cloud API call into one blocking HTTP POST and a typed answer. The public entry
 * points pick a parser and go through request, which calls execute and then parses the result
 * text; the asynchronous ones run request on a pool shared by every instance and post the answer
 * to the main looper. execute records each call in calls so cancelAll can cancel it, and destroyed
 * makes the posted answer drop itself. No failure throws: every error comes back as an
 * unsuccessful response.
 */
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.business.BusinessResult;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the cloud API calls. A call POSTs its post data as JSON to the cloud URL
 * ({@link TuyaSmartNetWork#getApiUrl()}) with the API name, version, home id and session in the
 * query; the answer {"success", "errorCode", "errorMsg", "result", "t"} is read into a
 * {@link BusinessResponse} and the result into the type asked for. Asynchronous calls run on a
 * worker thread and answer on the main looper, unless {@link #onDestroy()} came first.
 */
public class Business {
    private static final String TAG = "Business";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so every instance shares the pool; cached threads grow with the number of calls in
     * flight.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Calls in flight of this instance only, guarded by the list's own monitor because pool
     * threads and callers both touch it.
     */
    private final List<Call> calls = new ArrayList<>();
    /**
     * Volatile because onDestroy may run on any thread while the check happens on the main looper.
     */
    private volatile boolean destroyed;

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    /** Reads the result text of a successful response into T. */
    private interface Parser<T> {
        T parse(String result);
    }

    public <T> void asyncRequest(TuyaApiParams params, Class<T> clazz, ResultListener<T> listener) {
        async(params, result -> parseObject(result, clazz), listener);
    }

    public void asyncRequest(TuyaApiParams params, ResultListener<JSONObject> listener) {
        asyncRequest(params, JSONObject.class, listener);
    }

    public void asyncRequestBoolean(TuyaApiParams params, ResultListener<Boolean> listener) {
        asyncRequest(params, Boolean.class, listener);
    }

    public <T> void asyncArrayList(TuyaApiParams params, Class<T> clazz, ResultListener<ArrayList<T>> listener) {
        // A null result gives a null list rather than an empty one.
        async(params, result -> result == null ? null : new ArrayList<>(JSON.parseArray(result, clazz)), listener);
    }

    public <T> void asyncHashMap(TuyaApiParams params, Class<T> clazz, ResultListener<Map<String, T>> listener) {
        // For a result {"a": {...}, "b": {...}} the map holds keys a and b, each value read into
        // T.
        async(params, result -> {
            if (result == null) {
                return null;
            }
            Map<String, T> map = new HashMap<>();
            JSONObject object = JSON.parseObject(result);
            for (String key : object.keySet()) {
                map.put(key, object.getObject(key, clazz));
            }
            return map;
        }, listener);
    }

    /** Runs the call on the calling thread. */
    public <T> BusinessResult<T> syncRequest(TuyaApiParams params, Class<T> clazz) {
        return request(params, result -> parseObject(result, clazz));
    }

    /** Cancels the calls in flight: they answer with {@link BusinessResponse#RESULT_NETWORK_ERROR}. */
    public void cancelAll() {
        synchronized (calls) {
            for (Call call : calls) {
                // A cancelled call makes call.execute throw an IOException, which execute turns
                // into a failure response.
                call.cancel();
            }
            calls.clear();
        }
    }

    /** Cancels the calls in flight and drops every answer still to come. */
    public void onDestroy() {
        // Set before cancelling so that the failures of the cancelled calls are dropped when they
        // reach the main looper.
        destroyed = true;
        cancelAll();
    }

    private <T> void async(TuyaApiParams params, Parser<T> parser, ResultListener<T> listener) {
        EXECUTOR.execute(() -> {
            BusinessResult<T> answer = request(params, parser);
            new Handler(Looper.getMainLooper()).post(() -> {
                // Checked on the main looper at delivery, so a destroy between the request's end
                // and the post still drops the answer; a null listener makes the call
                // fire-and-forget.
                if (destroyed || listener == null) {
                    return;
                }
                // Success here means the cloud said success and the result parsed; a parse error
                // has already become a failure in request.
                if (answer.getBizResponse().isSuccess()) {
                    listener.onSuccess(answer.getBizResponse(), answer.getBizResult(), params.getApiName());
                } else {
                    listener.onFailure(answer.getBizResponse(), answer.getBizResult(), params.getApiName());
                }
            });
        });
    }

    private <T> BusinessResult<T> request(TuyaApiParams params, Parser<T> parser) {
        BusinessResponse response = execute(params);
        if (response.isSuccess()) {
            try {
                // A parser's RuntimeException, for example a result that does not fit T, turns the
                // response into a network-error failure.
                return new BusinessResult<>(response, parser.parse(response.getResult()));
            } catch (RuntimeException e) {
                response = failure(params, e);
            }
        }
        return new BusinessResult<>(response, null);
    }

    private BusinessResponse execute(TuyaApiParams params) {
        Call call = null;
        try {
            // An unusable API URL fails here as a runtime exception, which the catch below turns
            // into a failure.
            HttpUrl.Builder url = HttpUrl.get(TuyaSmartNetWork.getApiUrl()).newBuilder()
                    .addQueryParameter("a", params.getApiName())
                    .addQueryParameter("v", params.getApiVersion());
            // A gid of 0 means no home, so the parameter is left out.
            if (params.getGid() != 0) {
                url.addQueryParameter("gid", String.valueOf(params.getGid()));
            }
            if (params.isSessionRequire() && TuyaSmartNetWork.getSessionId() != null) {
                url.addQueryParameter("sid", TuyaSmartNetWork.getSessionId());
            }
            Request request = new Request.Builder().url(url.build())
                    .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(params.getPostData())))
                    .build();
            // Recorded before execute so cancelAll can reach a call that is still blocked waiting
            // for its answer.
            call = TuyaSmartNetWork.getOkHttpClient().newCall(request);
            synchronized (calls) {
                calls.add(call);
            }
            try (Response httpResponse = call.execute()) {
                // A non-2xx status becomes an IOException and so a failure, whatever the body
                // says.
                if (!httpResponse.isSuccessful()) {
                    throw new IOException("HTTP " + httpResponse.code());
                }
                JSONObject body = JSON.parseObject(httpResponse.body().string());
                BusinessResponse response = new BusinessResponse();
                response.setApiName(params.getApiName());
                response.setSuccess(body.getBoolean("success"));
                response.setErrorCode(body.getString("errorCode"));
                response.setErrorMsg(body.getString("errorMsg"));
                // getString gives an object or array result back as JSON text, which the parser
                // then reads into the asked type.
                response.setResult(body.getString("result"));
                response.setT(body.getLongValue("t"));
                return response;
            }
        } catch (IOException | RuntimeException e) {
            return failure(params, e);
        } finally {
            synchronized (calls) {
                // call is still null when the failure came before newCall; removing null changes
                // nothing.
                calls.remove(call);
            }
        }
    }

    private static BusinessResponse failure(TuyaApiParams params, Exception e) {
        Log.e(TAG, params.getApiName() + " failed", e);
        BusinessResponse response = new BusinessResponse();
        response.setApiName(params.getApiName());
        response.setSuccess(false);
        // The same code covers transport, HTTP status, unreadable body and parse errors.
        response.setErrorCode(BusinessResponse.RESULT_NETWORK_ERROR);
        response.setErrorMsg(e.getMessage());
        return response;
    }

    private static <T> T parseObject(String result, Class<T> clazz) {
        if (result == null) {
            return null;
        }
        // A String result is handed over as the raw text, not parsed as JSON.
        if (clazz == String.class) {
            return clazz.cast(result);
        }
        return JSON.parseObject(result, clazz);
    }
}
