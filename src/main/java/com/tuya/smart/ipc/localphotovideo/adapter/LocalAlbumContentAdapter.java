/*
 * Builds every page in code, a LocalAlbumVideoView or a GenericDraweeView that fills its parent,
 * and keeps its own copy of the beans. A full bind hands drawing to the two listeners given at
 * construction; a bind with Integer payloads only steers the playback of a video page, and photo
 * pages ignore it. The host listener, which may be unset, supplies the seek bar position and hears
 * taps and video progress. The host must also keep currentPosition up to date, since only that
 * page may start playing.
 */
package com.tuya.smart.ipc.localphotovideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.GenericDraweeView;
import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean;
import com.tuya.smart.ipc.localphotovideo.view.LocalAlbumVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the album viewer: a photo or a video each. A tap switches the immersive mode.
 * Payloads of notifyItemChanged: 100 the page became current, 101 the screen came back, 102 the
 * user moved the seek bar, 103 stopped and 104 started touching it.
 */
public class LocalAlbumContentAdapter extends RecyclerView.Adapter<LocalAlbumContentAdapter.PageHolder> {
    /**
     * These view types differ from the bean types (photo 1, video 2); getItemViewType maps a
     * bean's type onto them.
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_VIDEO = 1;

    /** Shows a photo page. */
    public interface ShowPhotoListener {
        void showPhoto(GenericDraweeView view, MediaContentBean bean);
    }

    /** What the pages ask of and tell the screen. */
    public interface OnAlbumContentAdapterListener {
        int getSeekBarProgress();

        boolean isSelected(MediaContentBean mediaBean);

        void onSwitchImmersionMode(boolean accomplish, boolean immersive);

        void onVideoProgressChanged(int position, int duration);
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View page) {
            super(page);
        }
    }

    private final Context context;
    private final ShowPhotoListener showPhotoListener;
    private final LocalAlbumVideoView.ShowVideoCoverListener showVideoCoverListener;
    private final List<MediaContentBean> items = new ArrayList<>();
    private OnAlbumContentAdapterListener listener;
    private int currentPosition;
    /**
     * One flag for the whole adapter, so a tap on any page flips the same state; the first tap
     * reports true.
     */
    private boolean immersed;

    public LocalAlbumContentAdapter(Context context, ShowPhotoListener showPhotoListener,
                                    LocalAlbumVideoView.ShowVideoCoverListener showVideoCoverListener) {
        this.context = context;
        this.showPhotoListener = showPhotoListener;
        this.showVideoCoverListener = showVideoCoverListener;
    }

    public void setOnAlbumContentAdapterListener(OnAlbumContentAdapterListener listener) {
        this.listener = listener;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * Copies the references into items, so later changes to the caller's list are not seen until
     * the next call.
     */
    public void updateData(List<MediaContentBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Null outside 0..size-1, e.g. for -1 or for size.
     */
    public MediaContentBean getItemBean(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Matches by equals, which neither bean class shown overrides, so only the same object is
     * found; -1 when absent.
     */
    public int getItemIndex(MediaContentBean bean) {
        return items.indexOf(bean);
    }

    /**
     * Does nothing when the bean is absent; currentPosition is left for the host to update.
     */
    public void removeItem(MediaContentBean bean) {
        int index = items.indexOf(bean);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. a bean of type 2 gives view type 1; type 1 or any other value is shown as a photo.
        return items.get(position).getType() == MediaContentBean.TYPE_VIDEO ? TYPE_VIDEO : TYPE_PHOTO;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View page;
        if (viewType == TYPE_VIDEO) {
            LocalAlbumVideoView video = new LocalAlbumVideoView(context);
            // Reads listener at each report, so a listener set after the page was made still hears
            // progress.
            video.setOnVideoProgressListener((position, duration) -> {
                if (listener != null) {
                    listener.onVideoProgressChanged(position, duration);
                }
            });
            page = video;
        } else {
            page = new GenericDraweeView(context);
        }
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setOnClickListener(v -> {
            immersed = !immersed;
            if (listener != null) {
                listener.onSwitchImmersionMode(immersed, true);
            }
        });
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        MediaContentBean bean = items.get(position);
        if (holder.itemView instanceof LocalAlbumVideoView) {
            LocalAlbumVideoView video = (LocalAlbumVideoView) holder.itemView;
            // A recycled video view is paused, rewound and covered before it shows another bean.
            video.reset();
            showVideoCoverListener.showVideoCover(video, bean);
        } else {
            showPhotoListener.showPhoto((GenericDraweeView) holder.itemView, bean);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        if (!(holder.itemView instanceof LocalAlbumVideoView)) {
            return;
        }
        LocalAlbumVideoView video = (LocalAlbumVideoView) holder.itemView;
        for (Object payload : payloads) {
            // Every payload must be an Integer; other kinds fail the cast. Codes run in order,
            // e.g. [104, 102] pauses and then seeks, and unknown codes are ignored.
            int code = (Integer) payload;
            if (code == 100 || code == 101) {
                video.reset();
            } else if (code == 102 && listener != null) {
                video.seekTo(listener.getSeekBarProgress());
            } else if (code == 103 && position == currentPosition) {
                video.start();
            } else if (code == 104) {
                video.pause();
            }
        }
    }
}
