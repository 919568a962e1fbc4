/*
 * Stacks the cover over the VideoView in one frame. start hides the cover and posts the report
 * task to a main-looper handler; the task reports and then reposts itself every 500 ms only while
 * the video plays, so it stops on its own when playback ends. pause removes a pending report, and
 * reset pauses, rewinds to 0 and shows the cover again.
 */
package com.tuya.smart.ipc.localphotovideo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.facebook.drawee.view.GenericDraweeView;
import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean;

/**
 * A video page of the album: the cover until playing starts, then the video, whose position is
 * reported twice a second while it plays.
 */
public class LocalAlbumVideoView extends FrameLayout {

    /** Shows the cover of a video page. */
    public interface ShowVideoCoverListener {
        void showVideoCover(LocalAlbumVideoView view, MediaContentBean bean);
    }

    /** Hears the playing position. */
    public interface OnVideoProgressListener {
        void onVideoProgress(int position, int duration);
    }

    public final GenericDraweeView cover;
    public final VideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVideoProgressListener progressListener;
    /**
     * Each run reports once, even a run after playback has ended, so the last position is still
     * delivered.
     */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                progressListener.onVideoProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }
            if (videoView.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public LocalAlbumVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cover = new GenericDraweeView(context);
        // Added after the video, so the cover is drawn on top of it.
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnVideoProgressListener(OnVideoProgressListener listener) {
        progressListener = listener;
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void start() {
        cover.setVisibility(GONE);
        videoView.start();
        handler.post(report);
    }

    public void pause() {
        videoView.pause();
        // Drops a pending report so no progress arrives after pausing.
        handler.removeCallbacks(report);
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    /** Back to the cover, at the start. */
    public void reset() {
        // Going through pause also stops the reports.
        pause();
        videoView.seekTo(0);
        cover.setVisibility(VISIBLE);
    }
}
