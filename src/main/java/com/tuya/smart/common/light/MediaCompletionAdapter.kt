package com.tuya.smart.common.light

import android.media.MediaPlayer

/**
 * MediaCompletionAdapter
 * Implements MediaPlayer.OnCompletionListener using a Kotlin function.
 */
class MediaCompletionAdapter(
    @JvmField val callback: (MediaPlayer) -> Unit
) : MediaPlayer.OnCompletionListener {
    
    /**
     * Called when the end of a media source has been reached during playback.
     *
     * @param mp the MediaPlayer that reached the end of the file
     */
    override fun onCompletion(mp: MediaPlayer) {
        // The finished player is passed through, so one callback can tell apart several players.
        callback(mp)
    }
}
