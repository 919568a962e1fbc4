package com.tuya.smart.common.light;

import android.content.Context;
import android.speech.SpeechRecognizer;

/**
 * Whether the device can take spoken commands: a speech recognition service must be installed.
 */
public final class SpeechSupportChecker {
    private final Context context;

    private SpeechSupportChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SpeechSupportChecker getInstance(Context context) {
        return new SpeechSupportChecker(context);
    }

    public boolean isSupportSpeech() {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }
}
