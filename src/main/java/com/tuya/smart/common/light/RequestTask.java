/*
 * Runs one request. runTask builds RequestParams from the request's URL, headers from
 * HeaderBuilder and two more values read from the request, wraps them in a bs call that reports
 * back to this object, and starts the call unless cancel was already called. cancel stops the
 * call, or the task if no call exists yet, and then calls bdpdqbp on the progress listener.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.mapcore.util.bs;
import com.amap.api.mapcore.util.bu;
import com.amap.api.mapcore.util.bx;
import com.amap.api.mapcore.util.jm;

public final class RequestTask extends jm implements bs.a {

    public bx request;
    public Context context;
    public Bundle extras = new Bundle();

    public boolean cancelled = false;
    public bs httpCall;
    public bu progressListener;

    public RequestTask(bx request, Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public final void runTask() {
        request.q();
        try {
            String reqBody = request.s();
            RequestParams params = new RequestParams(request.getUrl(), HeaderBuilder.buildHeaders(context), request.r(), reqBody);
            httpCall = new bs(params, request.getUrl(), context, request);
            httpCall.bdpdqbp(this);
            this.progressListener = new bu(request, request);

            // The flag is checked after setup, so a cancel that arrives during setup still stops
            // the call before it starts.
            if (cancelled) {
                return;
            }
            httpCall.bdpdqbp();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void cancel() {
        cancelled = true;
        if (httpCall != null) {
            httpCall.pdqppqb();
        } else {
            // When no call has been built yet, the task itself is cancelled instead.
            cancelTask();
        }
        if (progressListener != null) {
            progressListener.bdpdqbp();
        }
    }

    /**
     * Forwards to the progress listener's pdqppqb. Before runTask creates the listener, this does
     * nothing.
     */
    @Override
    public final void c() {
        if (progressListener != null) {
            progressListener.pdqppqb();
        }
    }

    /**
     * Leaves extras null afterwards, so a second call does nothing.
     */
    public final void clearExtras(){
        if (extras != null) {
            extras.clear();
            extras = null;
        }
    }
}
