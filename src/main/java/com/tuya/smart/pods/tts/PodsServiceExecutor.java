/*
 * Runs a single app-wide text-to-speech service and tracks devices in the current home. A
 * family-detail observer feeds each home update into onHomeDetailRefresh. If the home has a device
 * of category "ej", that method starts the TTS engine and registers one shared device listener on
 * every device. Home status events run the refresh again from the home's current bean. ttsSpeaker
 * requests audio focus before speaking, and the utterance listener releases it when speech ends or
 * fails. initExecutor must be called to start the flow, and destroyExecutor undoes the
 * registrations.
 */
package com.tuya.smart.pods.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public enum PodsServiceExecutor {
    INSTANCE;
    public final static String TAG = "PodsServiceExecutor";
    private final static String TUYA_TTS_SPEAKER = "TUYA_TTS_SPEAKER";

    /**
     * Built only on API 21 and up; handleNavStart reads it only on API 26 and up, so it is set
     * whenever it is used.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioAttributes mNavAudioAttrib;
    public AudioManager mAudioManager;
    public TextToSpeech tts;
    /**
     * Main-thread handler whose pending messages destroyExecutor removes.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only in onInit: true once the engine started and its language was set to an available
     * one. ttsSpeaker speaks only while it is true.
     */
    public boolean ttsStatus = false;

    public ITuyaHome iTuyaHome;
    /**
     * Device instances keyed by devId so repeated refreshes reuse one instance per device instead
     * of creating a new one each time.
     */
    public ConcurrentHashMap<String, ITuyaDevice> deviceHashMap = new ConcurrentHashMap<>();

    /**
     * A single listener slot: each add replaces the previous listener.
     */
    public ITuyaTtsListener iTuyaDspListener;

    /**
     * Runs once, when the enum is first used, so ServiceLocator's app context must already be
     * available at that point.
     */
    PodsServiceExecutor() {
        // Base all our nav state on a nav stream for now
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNavAudioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    .build();
        }
        mAudioManager = (AudioManager) ServiceLocator.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void initExecutor() {
        registerFamilyDetailObserver();
    }

    /**
     * The family observer is removed before the home and device listeners are, so no new refresh
     * re-registers them while teardown runs.
     */
    public void destroyExecutor() {
        mHandler.removeCallbacksAndMessages(null);
        unregisterFamilyDetailObserver();
        if (null != iTuyaHome) {
            iTuyaHome.unRegisterHomeStatusListener(iTuyaHomeStatusListener);
        }
        iTuyaDspListener = null;
        if (null != deviceHashMap) {
            for (ITuyaDevice iTuyaEvDevice : deviceHashMap.values()) {
                iTuyaEvDevice.unRegisterDevListener();
            }
            deviceHashMap.clear();
        }
    }

    /**
     * If no family service is registered, the observer is never attached and onHomeDetailRefresh
     * is never reached.
     */
    private void registerFamilyDetailObserver() {
        AbsFamilyService absFamilyService = (AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName());
        if (null != absFamilyService) {
            absFamilyService.addFamilyDetailObserver(onFamilyDetailObserver);
        }
    }

    private void unregisterFamilyDetailObserver() {
        AbsFamilyService absFamilyService = (AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName());
        if (null != absFamilyService) {
            absFamilyService.removeFamilyDetailObserver(onFamilyDetailObserver);
        }
    }

    public void addDpsChangedListener(ITuyaTtsListener iTuyaDspListener) {
        this.iTuyaDspListener = iTuyaDspListener;
    }

    public void removeDpsChangedListener(ITuyaTtsListener iTuyaDspListener) {
        this.iTuyaDspListener = null;
    }

    /**
     * Synchronized because the family observer and the home status callbacks both call it. A null
     * bean, a null device list or home id 0 ends it without any change.
     */
    private synchronized void onHomeDetailRefresh(HomeBean homeBean) {
        if (null == homeBean || null == homeBean.getDeviceList() || homeBean.getHomeId() == 0) {
            return;
        }

        long homeId = homeBean.getHomeId();

        // On a home switch, the old home's status listener and device listeners are dropped
        // before a new instance is made for the new id.
        if (iTuyaHome != null && iTuyaHome.getHomeBean() != null) {
            // When the id is the same, the existing home instance and device map are kept.
            if (homeId != iTuyaHome.getHomeBean().getHomeId()) {
                iTuyaHome.unRegisterHomeStatusListener(iTuyaHomeStatusListener);
                iTuyaHome = null;
                for (ITuyaDevice iTuyaEvDevice : deviceHashMap.values()) {
                    iTuyaEvDevice.unRegisterDevListener();
                }
                deviceHashMap.clear();
            }
        }
        if (iTuyaHome == null) {
            iTuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        }

        // This runs before the "ej" check, so a home with no such device still gets device
        // added/removed events, and these re-run this method.
        iTuyaHome.registerHomeStatusListener(iTuyaHomeStatusListener);

        // Copies the list so that appending shared devices never changes the bean's own list.
        List<DeviceBean> controlDeviceList = new ArrayList<>(homeBean.getDeviceList());
        if (null == controlDeviceList) {
            controlDeviceList = new ArrayList<>();
        }

        List<DeviceBean> shareDeviceList = homeBean.getSharedDeviceList();
        if (null != shareDeviceList && shareDeviceList.size() > 0) {
            // Shared devices are appended to a copy of the bean's list, so they are scanned and
            // registered along with owned devices.
            controlDeviceList.addAll(shareDeviceList);
        }

        boolean hasEVDevice = false;
        for (DeviceBean deviceBean : controlDeviceList) {
            if (TextUtils.equals(deviceBean.getCategory(), "ej")) {
                hasEVDevice = true;
                break;
            }
        }
        // Without a matching device, neither the TTS engine nor any device listener is set up for
        // this home.
        if (!hasEVDevice) {
            return;
        }

        // Does nothing when an engine exists and is ready.
        initTts();
        for (DeviceBean deviceBean : controlDeviceList) {
            ITuyaDevice iTuyaEvDevice = deviceHashMap.get(deviceBean.getDevId());
            if (null == iTuyaEvDevice) {
                iTuyaEvDevice = TuyaHomeSdk.newDeviceInstance(deviceBean.getDevId());
                deviceHashMap.put(deviceBean.getDevId(), iTuyaEvDevice);
            }

            // The same listener object is registered on every device, including reused ones, on
            // every refresh.
            iTuyaEvDevice.registerDevListener(iDevListener);
        }
    }

    /**
     * Null or empty text is ignored. When the engine is not ready, the text is dropped and only
     * initialization starts, so a later call is needed to speak. PAUSE_RESUME asks for exclusive
     * transient focus, and any other type allows other audio to duck. QUEUE_FLUSH cuts off any
     * utterance already playing, and the fixed utterance id lets onDone recognize this speech.
     */
    public void ttsSpeaker(TtsType ttsType, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (tts != null && ttsStatus) {
            if (ttsType == TtsType.PAUSE_RESUME) {
                handleNavStart(true);
            } else {
                handleNavStart(false);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, TUYA_TTS_SPEAKER);
            tts.speak(content, TextToSpeech.QUEUE_FLUSH, map);
        } else {
            initTts();
        }
    }


    /**
     * Focus changes are received but ignored, so losing focus does not stop speech.
     */
    public final AudioManager.OnAudioFocusChangeListener mNavFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

    /**
     * Any exception from the focus request is caught and ignored, so speech goes ahead without
     * focus.
     */
    @SuppressLint("InlinedApi")
    private void handleNavStart(boolean isPause) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setOnAudioFocusChangeListener(mNavFocusListener)
                                .setAudioAttributes(mNavAudioAttrib)
                                .setFocusGain(isPause ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                                .build();

                mAudioManager.requestAudioFocus(focusRequest);
            } else {
                mAudioManager.requestAudioFocus(mNavFocusListener,
                        AudioManager.STREAM_MUSIC,
                        isPause ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Releases the focus taken in handleNavStart through the same listener object.
     */
    private void handleNavEnd() {
        mAudioManager.abandonAudioFocus(mNavFocusListener);
    }

    /**
     * Shuts down an engine that never became ready and makes a new one. The holder array lets the
     * callback tell which engine it belongs to, and the engine != tts check ignores results from
     * engines replaced since. If the callback ran before the constructor returned, holder[0] is
     * still null and that result is dropped, leaving ttsStatus false.
     */
    private void initTts() {
        if (tts == null || !ttsStatus) {
            if (tts != null) {
                tts.shutdown();
            }
            final TextToSpeech[] holder = new TextToSpeech[1];
            holder[0] = new TextToSpeech(ServiceLocator.getAppContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    TextToSpeech engine = holder[0];
                    if (engine == null || engine != tts) {
                        return;
                    }
                    if (status == TextToSpeech.SUCCESS) {
                        if (engine != null) {
                            engine.setOnUtteranceProgressListener(utteranceProgressListener);
                        }
                        try {
                            Locale locale = Locale.getDefault();
                            int ttsStatus = engine.isLanguageAvailable(locale);
                            // isLanguageAvailable returns 0 to 2 for supported locales and
                            // negative values otherwise. For example, LANG_NOT_SUPPORTED (-2) for
                            // the default locale switches the engine to English.
                            if (ttsStatus >= 0) {
                                ttsStatus = engine.setLanguage(locale);
                            } else {
                                ttsStatus = engine.setLanguage(Locale.ENGLISH);
                            }
                            // Ready when setLanguage returns 0, 1 or 2.
                            PodsServiceExecutor.this.ttsStatus = ttsStatus >= TextToSpeech.LANG_AVAILABLE;
                        } catch (Exception e) {
                            PodsServiceExecutor.this.ttsStatus = false;
                        }
                    } else {
                        PodsServiceExecutor.this.ttsStatus = false;
                    }
                }
            });
            tts = holder[0];
        }
    }

    /**
     * Keeps any current language whose code contains "en" and otherwise switches to English when
     * the engine reports it available; for example "de" becomes English. ttsStatus is not touched
     * here.
     */
    public void findMulLangErrorSetEn() {
        if (tts == null) {
            return;
        }
        Locale locale = tts.getLanguage();
        String language = locale.getLanguage();
        if (!TextUtils.isEmpty(language) && language.toLowerCase().contains("en")) {
            return;
        }
        locale = Locale.ENGLISH;
        int ttsStatus = tts.isLanguageAvailable(locale);
        if (ttsStatus >= 0) {
            tts.setLanguage(locale);
        }
    }


    /**
     * onDone releases focus only for this executor's utterance id, while onError releases it for
     * any id.
     */
    public UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {

        }

        @Override
        public void onDone(String utteranceId) {
            if (TextUtils.equals(TUYA_TTS_SPEAKER, utteranceId)) {
                handleNavEnd();
            }
        }

        @Override
        public void onError(String utteranceId) {
            handleNavEnd();
        }
    };

    /**
     * Device added or removed runs the refresh first, so new devices get listeners before the
     * outside listener is told.
     */
    public ITuyaHomeStatusListener iTuyaHomeStatusListener = new ITuyaHomeStatusListener() {
        @Override
        public void onDeviceAdded(String devId) {
            onDeviceChanged();
            if (null != iTuyaDspListener) {
                iTuyaDspListener.onDeviceAdded(devId);
            }
        }

        @Override
        public void onDeviceRemoved(String devId) {
            onDeviceChanged();
            if (null != iTuyaDspListener) {
                iTuyaDspListener.onDeviceRemove(devId);
            }
        }

        @Override
        public void onGroupAdded(long groupId) {

        }

        @Override
        public void onGroupRemoved(long groupId) {

        }

        @Override
        public void onMeshAdded(String meshId) {

        }
    };

    /**
     * Uses the bean held by the current home instance; a null bean makes the refresh return at
     * once.
     */
    private void onDeviceChanged() {
        if (null != iTuyaHome) {
            onHomeDetailRefresh(iTuyaHome.getHomeBean());
        }
    }

    /**
     * One listener shared by all registered devices. A status change on a device whose category is
     * "ej" turns on background connection, and an info update is forwarded as a device-list
     * change.
     */
    public IDevListener iDevListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
        }

        @Override
        public void onRemoved(String devId) {
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            if (null != deviceBean && TextUtils.equals(deviceBean.getCategory(), "ej")) {
                // keep devices of this category connected in the background
                TuyaHomeSdk.enableBackgroundConnect();
            }
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean online) {

        }

        @Override
        public void onDevInfoUpdate(String devId) {
            if (null != iTuyaDspListener) {
                iTuyaDspListener.onDeviceListChanged();
            }
        }
    };

    /**
     * The refresh runs before the listener is notified, so the TTS engine and device listeners are
     * already set up when onDeviceListChanged and onCurrentHomeChanged fire.
     */
    public OnFamilyDetailObserver onFamilyDetailObserver = new OnFamilyDetailObserver() {
        @Override
        public void onGetCurrentFamilyDetail(HomeBean homeBean) {
            onHomeDetailRefresh(homeBean);
            if (null != iTuyaDspListener) {
                iTuyaDspListener.onDeviceListChanged();
                iTuyaDspListener.onCurrentHomeChanged(homeBean);
            }
        }
    };

}
