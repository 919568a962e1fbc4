/*
 * Bridges app code to the native camera SDK for cloud-stored video. Construction loads the native
 * libraries, and most playback, pause, mute, snapshot, recording and download calls go to
 * TuyaCameraSDK with moduleName and this object's identity hash. Cloud queries go through a lazily
 * created CloudBusiness, and most of their replies reach callbacks on the main thread through
 * runOnMainThread. Decoded frames and audio arrive through the IRegistorIOTCListener callbacks and
 * are passed to the view listener, the P2P listener or audio playback. destroy releases the
 * business object and drops pending main-thread posts.
 */
package com.tuya.smart.common.light;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.camera.camerasdk.TuyaCameraSDK;
import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaIOTCameraInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.ProgressCallBack;
import com.tuya.smart.camera.ipccamerasdk.ITuyaLibLoader;
import com.tuya.smart.camera.ipccamerasdk.cloud.ITYCloudCamera;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public class TuyaCloudCamera implements IRegistorIOTCListener, ITYCloudCamera {
    /**
     * Created on first use by getBusiness. destroy and destroyCloudBusiness read the field
     * directly, so it may still be null there.
     */
    public CloudBusiness business;
    /**
     * Shared by every instance; each constructor passes it to loadNativeLibs, and it hands each
     * name to NativeLibLoader.
     */
    public static final ITuyaLibLoader libLoader = new ITuyaLibLoader() {
        @Override
        public void loadLibrary(String libName) {
            NativeLibLoader.loadLibrary(libName);
        }
    };
    /**
     * Passed to nearly every native call together with System.identityHashCode(this); together
     * they select this camera inside the SDK.
     */
    public String moduleName = "tuya-ipc-cloud";
    /**
     * Set by generateCloudCameraView; frames are forwarded only while it is non-null.
     */
    public IRegistorIOTCListener viewListener;
    /**
     * Set when startRecordLocalMp4 succeeds, cleared by stopRecordLocalMp4 on either outcome, and
     * read by isRecording.
     */
    public boolean recording;
    public String localCoverPath;
    public String devId;
    /**
     * Timestamp of the last frame passed to p2pListener, used to pass each timestamp on only once.
     */
    public long lastTimestamp;

    public Handler mainHandler;
    public OnP2PCameraListener p2pListener;
    public TuyaIOTCameraInfo cameraInfo;
    public String productId = "";
    /**
     * When empty, the short overloads of playCloudDataWithStartTime and startCloudDataDownload
     * fail with 10008 and do not call the SDK; otherwise it and cloudRecordPath fill the long
     * overloads' arguments.
     */
    public String cloudDevId;
    public String cloudRecordPath;
    /**
     * Set by startRecordLocalMp4 and uploaded by stopRecordLocalMp4, so a stop must follow a
     * successful start.
     */
    public String localMp4Path;

    public TuyaCloudCamera() {
        loadNativeLibs(libLoader);
        // This Handler is bound to the main looper, whichever thread constructs the camera. Results
        // from other threads are posted to it.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * All cloud queries in this class go through here, so business is non-null once any of them
     * has run.
     */
    public final CloudBusiness getBusiness() {
        if (business == null) {
            business = new CloudBusiness();
        }
        return business;
    }

    @Override
    public void queryCloudServiceStatus(String devId, ITuyaResultCallback<CloudStatusBean> callback) {
        // A null callback makes the whole query a no-op, and no request is sent.
        if (callback == null) {
            return;
        }
        DeviceBean deviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
        if (deviceBean == null) {
            callback.onError("10006", "DeviceBean not found");
            return;
        }
        String uuid = deviceBean.getUuid();
        String productId = deviceBean.getProductId();
        // 设备挂在 nvr/dvr 下时，使用父设备的 uuid 和 productId 查询云服务
        boolean lockControledByDoorbell = false;
        // getMeshId is used as the parent's device id. Only a parent found with category nvr or
        // dvr switches the query to its ids; a missing parent or any other category keeps the
        // device's own uuid and productId.
        if (deviceBean.getMeshId() != null) {
            DeviceBean doorbell = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(deviceBean.getMeshId());
            if (doorbell != null) {
                String category = doorbell.getProductBean().getCategory();
                lockControledByDoorbell = category.equals("nvr") || category.equals("dvr");
            }
        }
        if (lockControledByDoorbell) {
            String relatedDoorbellId = deviceBean.getMeshId();
            DeviceBean relatedDoorbell = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(relatedDoorbellId);
            if (relatedDoorbell != null) {
                uuid = relatedDoorbell.getUuid();
                productId = relatedDoorbell.getProductId();
            }
        }
        getBusiness().queryServedStatus(uuid, productId, new Business.ResultListener() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Object result, String ex) {
                JSONObject resultObj = (JSONObject) result;
                // SERVED_NOT_EXISTED counts as a normal answer and gives a success with status
                // 10001; every other failure reports error 10006.
                if (businessResponse.getErrorCode().equals("SERVED_NOT_EXISTED")) {
                    runOnMainThread(() -> callback.onSuccess(new CloudStatusBean(10001)));
                    return;
                }
                runOnMainThread(() -> callback.onError("10006","queryCloudStorageServiced onFailure"));
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Object result, String ex) {
                JSONObject resultObj = (JSONObject) result;
                int status;
                boolean ready;
                // servedStatus running gives 10010 and expire gives 10011, and both go on to a
                // detail query. Any other value, or a null body, gives 10001 and is returned at
                // once.
                if (resultObj != null) {
                    String servedStatus = resultObj.getString("servedStatus");
                    if ("running".equals(servedStatus)) {
                        status = 10010;
                        ready = true;
                    } else if ("expire".equals(servedStatus)) {
                        status = 10011;
                        ready = true;
                    } else {
                        ready = false;
                        status = 10001;
                    }
                } else {
                    ready = false;
                    status = 10001;
                }

                if (ready) {
                    // devId here is the method parameter, not the uuid, so the detail query always
                    // uses the child device even when status was read from an nvr or dvr parent.
                    getBusiness().queryCloudServiceDetail(devId, new ServedStatusCallback(this, status));
                } else {
                    runOnMainThread(() -> callback.onSuccess(new CloudStatusBean(status)));
                }
            }
        });
    }

    @Override
    public void receivePCMData(int frameIndex, ByteBuffer pcmData, TuyaAudioFrameInfo tuyaAudioFrameInfo, Object o) {
        // 首帧只设置播放参数
        if (!audioReady) {
            TuyaCameraSDK.audioSetPlaybackParams(tuyaAudioFrameInfo.getSampleRate(), 1);
            audioReady = true;
            return;
        }
        if (pcmData == null) {
            return;
        }
        // get reads capacity() bytes from the buffer's current position, so the position must be
        // 0; otherwise it throws BufferUnderflowException.
        int bufferLen = pcmData.capacity();
        byte[] buf = new byte[bufferLen];
        pcmData.get(buf, 0, bufferLen);
        TuyaCameraSDK.playAudioFrame(buf, bufferLen);
    }

    public static void loadNativeLibs(ITuyaLibLoader libLoader) {
        // Locking on the class serializes loading when several cameras are built at once. The
        // ffmpeg group is loaded before the SDK's own libraries, in the order the existing comment
        // describes.
        synchronized (TuyaCloudCamera.class) {
            //加载 camera 依赖的 ffmpeg 库和 SDK 自身的库
            libLoader.loadLibrary("avutil");
            libLoader.loadLibrary("avcodec");
            libLoader.loadLibrary("avfilter");
            libLoader.loadLibrary("avformat");
            libLoader.loadLibrary("swresample");
            libLoader.loadLibrary("swscale");

            libLoader.loadLibrary("tuya_webrtc_apms");
            libLoader.loadLibrary("tuyaice");
            libLoader.loadLibrary("tymedia");
            libLoader.loadLibrary("TYCameraSDK");
        }
    }

    /**
     * These static forwarders let inner classes and TimeLineResultListener reach instance methods
     * by passing the camera explicitly.
     */
    public static void openPlayback(TuyaCloudCamera camera) {
        camera.openAudioPlayback();
    }

    public static void runOnMainThread(TuyaCloudCamera camera, Runnable runnable) {
        camera.runOnMainThread(runnable);
    }

    public static void closePlayback(TuyaCloudCamera camera) {
        camera.closeAudioPlayback();
    }

    public static CloudBusiness getBusiness(TuyaCloudCamera camera) {
        return camera.getBusiness();
    }

    public final void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this call returns; on any other thread it
        // runs later, once the main looper processes the post.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void createCloudDevice(String cloudModule, String devId) {
        String logMessage = "createCloudDevice devId =" + devId;
        // productId keeps its previous value, empty at first, when the device is not found.
        this.devId = devId;
        DeviceBean deviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(this.devId);
        if (deviceBean != null) {
            this.productId = deviceBean.getProductId();
        }
        // The native setup runs in order on the shared executor: cloud module, log module, audio,
        // then createDevice with this camera as listener and its identity hash as key. This method
        // returns before any of it finishes.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TuyaCameraSDK.initCloudModule(cloudModule);
                TuyaCameraSDK.initLogModule();
                TuyaCameraSDK.audioLOG(1, 1, "");
                TuyaCameraSDK.audioInit();
                int createDeviceRet = TuyaCameraSDK.createDevice(moduleName, productId, TuyaCloudCamera.this,System.identityHashCode(TuyaCloudCamera.this));
                StringHelper.join("createCloudDevice ret =", createDeviceRet, "TYCloudCamera");
            }
        });
    }

    @Override
    public void deinitCloudCamera() {
        // Runs on the calling thread, unlike creation; the identity hash must match the one
        // createDevice used.
        TuyaCameraSDK.deinitCloudModule();
        TuyaCameraSDK.destroyCamera(moduleName, System.identityHashCode(TuyaCloudCamera.this));
    }

    @Override
    public void deleteCloudVideo(long start, long end, String paramType, ITuyaResultCallback<String> callback) {
        // Unlike the other cloud queries, this calls back on whatever thread delivers the reply.
        // Failure reports -1 with the failure message, and success passes the success-method
        // string.
        getBusiness().deleteCloudVideo(devId, start, end, paramType, new Business.ResultListener() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Object o, String s) {
                if(null != callback){
                    callback.onError("-1",s);
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Object o, String successMethod) {
                if(null != callback){
                    callback.onSuccess(successMethod);
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (business != null) {
            business.onDestroy();
        }
        // Passing null removes every pending post, so main-thread results still queued are never
        // delivered.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destroyCloudBusiness() {
        if (business != null) {
            business.onDestroy();
        }
    }

    @Override
    public void generateCloudCameraView(IRegistorIOTCListener view) {
        viewListener = view;
    }

    @Override
    public void getCloudDays(String devId, ITuyaResultCallback<List<CloudDayBean>> callback) {
        if (callback == null) {
            return;
        }
        // The time-zone id comes from TimeZoneHelper for this devId and is formatted before it is
        // sent.
        getBusiness().getCloudDays(devId, TimeZoneHelper.formatTimeZoneId(TimeZoneHelper.getDeviceTimeZone(AppContextHolder.getAppContext(), devId).getID()), new Business.ResultListener() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Object o, String s) {
                JSONArray responseData = (JSONArray) o;
                runOnMainThread(() -> callback.onError("10006", "getCloudDays error"));
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Object o, String s) {
                JSONArray responseData = (JSONArray) o;
                if (responseData != null) {
                    String jsonStr = responseData.toJSONString();
                    List<CloudDayBean> daysList = JSON.parseArray(jsonStr, CloudDayBean.class);
                    if (null != daysList && daysList.size() > 0) {
                        // The sort uses CloudDayBean's natural ordering; an empty list is passed
                        // on unchanged.
                        Collections.sort(daysList);
                    }
                    runOnMainThread(() -> callback.onSuccess(daysList));
                }
            }
        });
    }

    @Override
    public int getCloudMute() {
        return TuyaCameraSDK.getMute(moduleName, System.identityHashCode(TuyaCloudCamera.this));
    }

    @Override
    public void getMotionDetectionInfo(String devId, long start, long end, int offset, int limit, ITuyaResultCallback<List<TimeRangeBean>> callback) {
        if (callback == null) {
            return;
        }
        getBusiness().getMotionDetectionInfo(devId, String.valueOf(start), String.valueOf(end), offset, limit, new Business.ResultListener() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Object o, String s) {
                JSONObject responseData = (JSONObject) o;
                runOnMainThread(() -> callback.onError("10006", "getMotionDetectionInfo error"));
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Object o, String s) {
                JSONObject responseData = (JSONObject) o;
                // A null body or a totalCount of 0 gives the callback null, not an empty list;
                // only a positive count parses the datas array.
                int totalCount = responseData == null ? 0 : responseData.getIntValue("totalCount");
                List<TimeRangeBean> timeRange = null;
                if (totalCount > 0) {
                    String jsonStr = responseData.getJSONArray("datas").toJSONString();
                    timeRange = JSON.parseArray(jsonStr, TimeRangeBean.class);
                }
                // Copied to an effectively final local so the lambda can capture it.
                List<TimeRangeBean> finalTimeRange = timeRange;
                runOnMainThread(() -> callback.onSuccess(finalTimeRange));
            }
        });
    }

    @Override
    public void getTimeLineInfo(String devId, long start, long end, ITuyaResultCallback<List<TimePieceBean>> callback) {
        if (callback == null) {
            return;
        }
        // The listener holds this camera so it can reach business and post results to the main
        // thread.
        getBusiness().getTimeLineInfo(devId, String.valueOf(start), String.valueOf(end), new TimeLineResultListener((TuyaCloudCamera) this, callback, devId));
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void onSessionStatusChanged(Object o, int frameIndex, int sessionStatus) {
        StringHelper.join("onSessionStatusChanged ... ", frameIndex, "TYCloudCamera");
    }

    @Override
    public int pausePlayCloudVideo(OperationDelegateCallBack callback) {
        // A return of 0 means success; any other value is passed to onFailure as the error code
        // and also returned. Callbacks run synchronously on the caller's thread, and resume and
        // stop follow the same pattern.
        int ret = TuyaCameraSDK.pausePlayCloudData(moduleName, System.identityHashCode(TuyaCloudCamera.this));
        if (ret == 0) {
            if (callback != null) {
                callback.onSuccess(0, 0, "");
            }
        } else {
            StringHelper.join("pausePlayCloudVideo onFailure ", ret, "TYCloudCamera");
            if (callback != null) {
                callback.onFailure(0, 0, ret);
            }
        }
        return ret;
    }

    @Override
    public void playCloudDataWithStartTime(long start, long end, boolean isVideoPlay, OperationCallBack operationCallBack, OperationCallBack playFinishedCallBack) {
        if (TextUtils.isEmpty(cloudDevId)) {
            // Fails synchronously with 10008, so operationCallBack must not be null on this path.
            operationCallBack.onFailure(0, 0, Integer.parseInt("10008"), this);
        } else {
            playCloudDataWithStartTime(start, end, isVideoPlay, cloudDevId, cloudRecordPath, operationCallBack, playFinishedCallBack);
        }
    }

    @Override
    public void playCloudDataWithStartTime(long start, long end, boolean isVideoPlay, String devId, String devRecordPath, OperationCallBack operationCallBack, OperationCallBack playFinishedCallBack) {
        TuyaCameraSDK.playCloudDataWithStartTime(moduleName, start, end, isVideoPlay, devId, devRecordPath, operationCallBack, playFinishedCallBack, System.identityHashCode(TuyaCloudCamera.this));
    }

    @Override
    public void receiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, TuyaVideoFrameInfo tuyaVideoFrameInfo, Object o) {
        // Every frame goes to the view, but p2pListener gets a frame only when its timestamp
        // differs from the last one passed on. Example: timestamps 100, 100 and 140 reach the view
        // three times and p2pListener twice.
        if (viewListener != null) {
            viewListener.receiveFrameYUVData(i, byteBuffer, byteBuffer1, byteBuffer2, tuyaVideoFrameInfo, o);
            if (lastTimestamp == -1L || lastTimestamp != tuyaVideoFrameInfo.getTimeStamp()) {
                lastTimestamp = tuyaVideoFrameInfo.getTimeStamp();
                StringHelper.builder("receiveFrameYUVData timestamp ").append(tuyaVideoFrameInfo.getTimeStamp()).toString();
                if (p2pListener != null) {
                    p2pListener.onReceiveFrameYUVData(i, byteBuffer, byteBuffer1, byteBuffer2, tuyaVideoFrameInfo.getWidth(), tuyaVideoFrameInfo.getHeight(), tuyaVideoFrameInfo.getFrameRate(), tuyaVideoFrameInfo.getIsKeyFrame(), tuyaVideoFrameInfo.getTimeStamp(), tuyaVideoFrameInfo.getProgress(), tuyaVideoFrameInfo.getDuration(), o);
                }
            }
        }

    }

    @Override
    public void registorOnP2PCameraListener(OnP2PCameraListener listener) {
        p2pListener = listener;
        // A new info object is built on each call and kept in cameraInfo, so
        // removeOnP2PCameraListener removes the same object.
        cameraInfo = new TuyaIOTCameraInfo();
        cameraInfo.setObjCamera(this);
        // The listener is registered through a WeakReference, so the SDK's reference to this
        // camera as a listener does not by itself keep it alive.
        cameraInfo.setIRegistorListener(new WeakReference<>(this));
        TuyaCameraSDK.addIOTCameraInfo(cameraInfo);
        TuyaCameraSDK.audioInit();
    }

    @Override
    public void removeOnP2PCameraListener() {
        p2pListener = null;
        TuyaCameraSDK.removeIOTCameraInfo(cameraInfo);
    }

    @Override
    public int resumePlayCloudVideo(OperationDelegateCallBack callback) {
        int ret = TuyaCameraSDK.resumePlayCloudData(moduleName, System.identityHashCode(TuyaCloudCamera.this));
        if (ret == 0) {
            if (callback != null) {
                callback.onSuccess(0, 0, "");
            }
        } else {
            StringHelper.join("resumePlayCloudVideo onFailure ", ret, "TYCloudCamera");
            if (callback != null) {
                callback.onFailure(0, 0, ret);
            }
        }
        return ret;
    }

    @Override
    public void setCloudMute(final int mute, OperationDelegateCallBack callBack) {
        TuyaCameraSDK.setMute(moduleName, mute, new OperationCallBack() {
            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object tag) {
                StringHelper.join("setMuteValue onFailure ", errCode, "TYCloudCamera");
                if (callBack != null) {
                    callBack.onFailure(sessionId, requestId, errCode);
                }
            }

            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object tag) {
                StringHelper.builder("setMuteValue success ").append(mute).append(data).toString();
                // A mute value of 0 opens audio playback and records the unmute; any other value
                // closes playback. The caller receives the mute value as a string, not the SDK's
                // data.
                if (mute == 0) {
                    openPlayback(TuyaCloudCamera.this);
                    MuteStateStore.onUnmute(AppContextHolder.getAppContext());
                } else {
                    closePlayback(TuyaCloudCamera.this);
                    MuteStateStore.onMute(AppContextHolder.getAppContext(), null);
                }
                if (callBack != null) {
                    callBack.onSuccess(sessionId, requestId, String.valueOf(mute));
                }
            }
        }, System.identityHashCode(TuyaCloudCamera.this));
    }

    /**
     * False until the first PCM frame arrives; receivePCMData uses that frame only to set playback
     * parameters.
     */
    public boolean audioReady;

    public final void openAudioPlayback() {
        TuyaCameraSDK.audioOpenPlayback();
    }

    public final void closeAudioPlayback() {
        TuyaCameraSDK.audioClosePlayback();
    }

    @Override
    public int snapshot(String saveDir, OperationDelegateCallBack callBack) {
        // Example: saveDir /sdcard/shots at 1700000000000 ms gives
        // /sdcard/shots/1700000000000.png. On success the file is uploaded on the calling thread,
        // and the callback gets the returned URL.
        final String fileName = saveDir +"/" + System.currentTimeMillis() + ".png";
        int ret = TuyaCameraSDK.snapshot(moduleName, fileName, System.identityHashCode(TuyaCloudCamera.this));
        StringHelper.join("snapshot ", ret, "TYCloudCamera");
        if (ret == 0) {
            String fileUrl = new CloudFileUploader(AppContextHolder.getAppContext()).upload(fileName, "image/png");
            if (callBack != null) {
                callBack.onSuccess(0, 0, fileUrl);
            }
        } else {
            if (callBack != null) {
                callBack.onFailure(0, 0, ret);
            }
        }
        return ret;
    }

    @Override
    public void startCloudDataDownload(long startTime, long stopTime, String saveDir, String fileName, OperationCallBack operationCallBack, ProgressCallBack progressCallBack, OperationCallBack playFinishedCallBack) {
        if (TextUtils.isEmpty(cloudDevId)) {
            operationCallBack.onFailure(0, 0, Integer.parseInt("10008"), this);
        } else {
            startCloudDataDownload(startTime, stopTime, cloudDevId, cloudRecordPath, saveDir, fileName, operationCallBack, progressCallBack, playFinishedCallBack);
        }
    }

    @Override
    public void startCloudDataDownload(long startTime, long stopTime, String devId, String devRecordPath, String saveDir, final String fileName, OperationCallBack operationCallBack, ProgressCallBack progressCallBack, final OperationCallBack playFinishedCallBack) {
        // The SDK writes fileName plus .mp4 for the video and fileName plus .jpg for the cover
        // into saveDir.
        final String coverFileName = fileName + ".jpg";
        // Wraps playFinishedCallBack so that a null one is tolerated and failures are logged
        // first.
        final OperationCallBack finishedCallBack = new OperationCallBack() {
            @Override
            public void onFailure(int sessionId, int frameIndex, int errCode, Object tag) {
                StringHelper.join("startCloudDataDownload playFinishedCallBack failed ", errCode, "TYCloudCamera");
                if (playFinishedCallBack != null) {
                    playFinishedCallBack.onFailure(sessionId, frameIndex, errCode, tag);
                }
            }

            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object tag) {
                if (playFinishedCallBack != null) {
                    playFinishedCallBack.onSuccess(sessionId, requestId, data, tag);
                }
            }
        };
        // ret is only logged; on a nonzero return this method calls no callback itself.
        int ret = TuyaCameraSDK.startCloudDataDownload(moduleName, startTime, stopTime, devId, devRecordPath, saveDir, StringHelper.concat(fileName, ".mp4"), coverFileName, operationCallBack, progressCallBack, finishedCallBack, System.identityHashCode(TuyaCloudCamera.this));
        StringHelper.join("startCloudDataDownload ret ", ret, "TYCloudCamera");
    }

    @Override
    public int startRecordLocalMp4(final String saveFolder, String fileName, final OperationDelegateCallBack operationDelegateCallBack) {
        String coverFileName = fileName+ ".jpg";
        int ret = TuyaCameraSDK.startRecordLocalMp4(moduleName, saveFolder, StringHelper.concat(fileName, ".mp4"), coverFileName, System.identityHashCode(TuyaCloudCamera.this));
        if (ret == 0) {
            recording = true;
            localCoverPath = StringHelper.concat(saveFolder, coverFileName);
            // The folder and name are joined with no separator, so saveFolder needs a trailing
            // slash: /data/rec/ and clip give /data/rec/clip.mp4.
            localMp4Path = saveFolder + fileName + ".mp4";
            if (operationDelegateCallBack != null) {
                operationDelegateCallBack.onSuccess(0, 0, localCoverPath);
            }
        } else {
            StringHelper.join("startRecordLocalMp4 failure ", ret, "TYCloudCamera");
            if (operationDelegateCallBack != null) {
                operationDelegateCallBack.onFailure(0, 0, ret);
            }
        }
        return ret;
    }

    @Override
    public void stopCloudDataDownload(final OperationCallBack operationCallBack) {
        // The cancel result reaches the caller only through this wrapper; the returned ret is only
        // logged.
        int ret = TuyaCameraSDK.cancelCloudDataDownload(moduleName, new OperationCallBack() {
            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object tag) {
                StringHelper.join("stopCloudDataDownload failed ", errCode, "TYCloudCamera");
                if (operationCallBack != null) {
                    operationCallBack.onFailure(sessionId, requestId, errCode, tag);
                }
            }

            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object tag) {
                if (operationCallBack != null) {
                    operationCallBack.onSuccess(sessionId, requestId, data, tag);
                }
            }
        }, System.identityHashCode(TuyaCloudCamera.this));
        StringHelper.join("stopCloudDataDownload ret ", ret, "TYCloudCamera");
    }

    @Override
    public int stopPlayCloudVideo(OperationDelegateCallBack operationDelegateCallBack) {
        int ret = TuyaCameraSDK.stopPlayCloudData(moduleName, System.identityHashCode(TuyaCloudCamera.this));
        if (ret == 0) {
            if (operationDelegateCallBack != null) {
                operationDelegateCallBack.onSuccess(0, 0, "");
            }
        } else {
            StringHelper.join("stopPlayCloudVideo onFailure ", ret, "TYCloudCamera");
            if (operationDelegateCallBack != null) {
                operationDelegateCallBack.onFailure(0, 0, ret);
            }
        }
        return ret;
    }

    @Override
    public int stopRecordLocalMp4(final OperationDelegateCallBack operationDelegateCallBack) {
        int ret = TuyaCameraSDK.stopRecordLocalMp4(moduleName, System.identityHashCode(TuyaCloudCamera.this));
        if (ret == 0) {
            recording = false;
            // The upload runs on the calling thread, and its URL becomes the success data.
            String url = new CloudFileUploader(AppContextHolder.getAppContext()).upload(localMp4Path, "video/mp4");
            if (operationDelegateCallBack != null) {
                operationDelegateCallBack.onSuccess(0, 0, url);
            }
        } else {
            StringHelper.join("stopRecordLocalMp4 failure ", ret, "TYCloudCamera");
            if (operationDelegateCallBack != null) {
                operationDelegateCallBack.onFailure(0, 0, ret);
            }
            recording = false;
        }
        // Cleared on both outcomes, so after a stop no cover path is held.
        localCoverPath = null;
        return ret;
    }

    @Override
    public String configCloudDataTags(String data, OperationDelegateCallBack callback) {
        final String rsp = TuyaCameraSDK.configCloudDataTagsV2(moduleName, data, System.identityHashCode(TuyaCloudCamera.this));

        // Success is judged by a non-empty response string rather than a return code. Failure
        // reports -1, and the raw response is returned either way.
        if (!TextUtils.isEmpty(rsp)) {
            if (callback != null) {
                callback.onSuccess(0, 0,rsp);
            }
        } else {
            if (callback != null) {
                callback.onFailure(0, 0, -1);
            }
        }
        return rsp;

    }

    @Override
    public int configCloudDataTagsV1(String data, OperationDelegateCallBack callback) {
        // Unlike configCloudDataTags, success here means a native return of 0, and a nonzero value
        // is passed on as the error code.
        int ret = TuyaCameraSDK.configCloudDataTags(moduleName, data, System.identityHashCode(TuyaCloudCamera.this));
        if (ret == 0) {
            if (callback != null) {
                callback.onSuccess(0, 0, "");
            }
        } else {
            if (callback != null) {
                callback.onFailure(0, 0, ret);
            }
        }
        return ret;
    }
}
