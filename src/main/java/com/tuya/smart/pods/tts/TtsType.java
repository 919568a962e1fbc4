package com.tuya.smart.pods.tts;

/**
 * How speech treats other audio: PAUSE_RESUME pauses it, LOWER_NORMAL lets it duck.
 */
public enum TtsType {
    LOWER_NORMAL,
    PAUSE_RESUME
}
