/*
 * Handles the server's reply to a time-line query for one device. On success it parses the
 * returned JSON array into TimePieceBean objects. It then collects each piece's prefix into a JSON
 * id list and starts a detail query through the owning camera's business object. A null or empty
 * parse result is instead posted to the main thread through EmptyTimeLineCallback, and any failure
 * reports error code 10006.
 */
package com.tuya.smart.common.light;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.ArrayList;
import java.util.List;

public class TimeLineResultListener implements Business.ResultListener {
    public final TuyaCloudCamera outer;
    public final ITuyaResultCallback callback;
    public final String devId;

    public TimeLineResultListener(TuyaCloudCamera outer, ITuyaResultCallback callback, String devId) {
        this.outer = outer;
        this.callback = callback;
        this.devId = devId;
    }

    /**
     * runOnMainThread runs inline when already on the main thread and posts otherwise, so the
     * caller's callback always runs on the main thread.
     */
    public void notifyError() {
        TuyaCloudCamera.runOnMainThread(outer, () -> callback.onError("10006", "getTimeLineInfo error"));
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, final Object result, final String ex) {
        JSONArray timeLineResponseData = (JSONArray) result;
        notifyError();
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, Object result, String succesMethod) {
        JSONArray timeLineResponseData = (JSONArray) result;
        String jsonStr = timeLineResponseData.toJSONString();

        // fastjson maps each array element to a TimePieceBean by field name.
        final List<TimePieceBean> timePieces = JSON.parseArray(jsonStr, TimePieceBean.class);

        String rs = "o  getTimeLineInfo +++++ " + timeLineResponseData;
        // Example: pieces with prefixes 5, 9 and 12 give the id string [5,9,12], which is sent
        // with devId. The parsed list goes along to TimeLineIdsCallback.
        if (null != timePieces && timePieces.size() > 0) {
            List<Integer> timePieceIds = new ArrayList<>();
            int max = timePieces.size();
            for (int i = 0; i < max; i++) {
                timePieceIds.add(timePieces.get(i).getPrefix());
            }
            String timePieceIdsJson = JSON.toJSONString(timePieceIds);
            // outer.business is non-null here because getTimeLineInfo calls getBusiness before
            // creating this listener.
            outer.business.queryTimePieceDetails(devId, timePieceIdsJson, new TimeLineIdsCallback(this, timePieces));
        } else {
            TuyaCloudCamera.runOnMainThread(outer, new EmptyTimeLineCallback(this, timePieces));
        }
    }
}
