/*
 * Wraps a SimpleExoPlayer behind the VideoPlayer interface. initPlayer has to run first, because
 * every other call reaches the player through a safe call and does nothing while it is null.
 * configure then registers the logging state listener created at construction. bindView attaches
 * whatever player exists at that moment, so binding before initPlayer passes null to the view.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.tuya.smart.tuyasmart_videocutter.player.VideoPlayer

internal class ExoVideoPlayer(private val context: Context) : VideoPlayer {
    private var playerListener: Player.bdpdqbp?
    var player: SimpleExoPlayer? = null
    override fun bindView(playerView: PlayerView) = playerView.setPlayer(player)
    override fun release() {
        player?.qbqqdqq()
    }

    override fun stop() {
        player?.qdpppbq()
        player?.ppdpppq()
    }

    override fun initPlayer() {
        player = SimpleExoPlayer.Builder(context).build()
    }

    override fun configure() {
        player?.pdqppqb(playerListener)
        // 2 = repeat the whole playlist
        player?.repeatMode = 2
    }

    override fun start() {
        player?.bqbppdq()
    }

    override fun setDataSource(mediaPath: String) {
        val mediaItem = MediaItem.fromUri(Uri.parse(mediaPath))
        player?.bdpdqbp(mediaItem)
    }

    override fun seekTo(clipStart: Long) {
        player?.seekTo(clipStart)
    }

    /**
     * Converts the player's Long position to Int, giving 0 before initPlayer has run.
     */
    override val currentPosition: Int
        get() {
            return player?.currentPosition?.toInt()?:0
        }

    /**
     * Only logs each playback state change under the class tag.
     */
    private class PlayerStateListener : Player.bdpdqbp() {
        override fun bdpdqbp(playWhenReady: Boolean, playbackState: Int) {
            Log.d(TAG, "player state $playbackState")
        }
    }

    companion object {
        private const val TAG = "VideoPlayerOfExoPlayer"
    }

    init {
        playerListener = PlayerStateListener()
    }
}
