/*
 * Shows the cached album list as a full-screen pager, opened at the position passed in the intent,
 * with back, share and delete buttons and a video seek bar. onCreate must run initData before
 * initView, so the list and current bean exist before the adapter and pager are bound;
 * initPresenter runs last. mCurrentPosition is a delegated property that forwards each assignment
 * to the adapter. Page, seek and lifecycle events reach the pages as notifyItemChanged payload
 * codes from 100 to 104. Deletion goes to the subclass presenter, and onDeleteMediaFinish updates
 * the pager once a deletion finishes.
 */
package com.tuya.smart.ipc.localphotovideo.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager2.widget.ViewPager2

import com.tuya.smart.common.light.ActivityNavigator
import com.tuya.smart.common.light.AccountValidator
import com.tuya.smart.common.light.AlbumMediaCache
import com.tuya.smart.common.light.AppContextHolder
import com.tuya.smart.common.light.ConfirmAndCancelDialog
import com.tuya.smart.common.light.FamilyDialog
import com.tuya.smart.common.light.FamilyDialogTitleView
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.localphotovideo.adapter.LocalAlbumContentAdapter
import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean
import com.tuya.smart.ipc.localphotovideo.presenter.IAlbumContentPresenter
import com.tuya.smart.ipc.localphotovideo.utils.AlbumTools
import com.tuya.smart.ipc.localphotovideo.view.ICommonAlbumContentView
import com.tuya.smart.ipc.localphotovideo.view.LocalAlbumVideoView
import com.tuya.smart.uispecs.component.SeekBar
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuyasmart.stencil.base.activity.BaseActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

abstract class AbsAlbumContentActivity : BaseActivity(), ICommonAlbumContentView,
        LocalAlbumContentAdapter.OnAlbumContentAdapterListener {

    companion object {
        const val TAG = "AlbumContentActivity"
        const val ACTIVITY_EXTRA_POSITION = "position"
        const val PROGRESS_0 = "00:00"
    }

    var tvError: View? = null
    /**
     * Delegated to CurrentPositionProperty, so each assignment is also passed to
     * mAlbumContentAdapter once the adapter exists.
     */
    private var mCurrentPosition: Int by CurrentPositionProperty(0, this)
    /**
     * A local copy of the cached list; onDeleteMediaFinish removes items from it to keep it in the
     * same order as the adapter.
     */
    private lateinit var mMediaList: ArrayList<MediaContentBean>
    var mCurrentMediaBean: MediaContentBean? = null
    internal var mAlbumContentAdapter: LocalAlbumContentAdapter? = null
    private var mImmersionAnimator: ValueAnimator? = null
    private var mPresenter: IAlbumContentPresenter? = null

    init {
        mMediaList = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_album_content)
        AccountValidator.check(this, true)
        initData()
        initView()
        initPresenter()
    }

    abstract fun getShowPhotoListener(): LocalAlbumContentAdapter.ShowPhotoListener

    abstract fun getShowVideoCoverListener(): LocalAlbumVideoView.ShowVideoCoverListener

    abstract fun getPresenter(): IAlbumContentPresenter?

    abstract fun getSharePath(): String

    override fun getSeekBarProgress(): Int = findViewById<SeekBar>(R.id.mg_video_seek_bar).progress

    override fun isSelected(mediaBean: MediaContentBean) = mCurrentMediaBean == mediaBean

    override fun onRestart() {
        super.onRestart()
        // On return to the screen, only the current page is notified, with payload 101.
        mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 101)
    }

    private fun initData() {
        // -1 is the fallback when the extra is missing, and the check below treats it as "nothing
        // to show".
        mCurrentPosition = intent.getIntExtra(ACTIVITY_EXTRA_POSITION, -1)
        // The list comes from the shared cache rather than the intent, and onDestroy clears that
        // cache.
        val mediaList = AlbumMediaCache.getMediaList()
        if (mediaList != null) mMediaList.addAll(mediaList)
        if (mCurrentPosition == -1 || mMediaList.isEmpty()) {
            ActivityNavigator.back(this)
            return
        }
        mCurrentMediaBean = mMediaList[mCurrentPosition]
    }

    private fun initPresenter() {
        mPresenter = getPresenter()
    }

    private fun initView() {
        tvError = findViewById(R.id.album_error_tip_ig)
        findViewById<ImageView>(R.id.album_back).setOnClickListener {
            ActivityNavigator.back(this)// close self
        }

        findViewById<ImageView>(R.id.album_share).setOnClickListener {
            shareMedia(getSharePath())
        }
        findViewById<ImageView>(R.id.album_delete).setOnClickListener {
            deleteCurrentMedia()
        }
        // The adapter gets this activity plus the photo and cover listeners that subclasses
        // supply.
        mAlbumContentAdapter = LocalAlbumContentAdapter(
                this,
                getShowPhotoListener(),
                getShowVideoCoverListener()
        )
        // When initData set the position, the adapter was still null, so the delegate forwarded
        // nothing; the position is set here explicitly.
        mAlbumContentAdapter?.setCurrentPosition(mCurrentPosition)
        mAlbumContentAdapter?.updateData(mMediaList)
        mAlbumContentAdapter?.setOnAlbumContentAdapterListener(this)

        val viewPager = findViewById<ViewPager2>(R.id.album_viewpager2)
        viewPager.adapter = mAlbumContentAdapter
        // false jumps straight to the opening page without a scroll animation.
        viewPager.setCurrentItem(mCurrentPosition, false)

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Holds a page chosen by onPageSelected that has not yet been sent payload 100; -1
            // means none is pending.
            private var currentPosition = -1

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == 0) return // idle
                if (currentPosition <= 0) return // no pending page or first page
                // The value is copied before the reset below, because the posted block runs later
                // and reads the copy.
                val pendingPosition = currentPosition
                viewPager.post {
                    mAlbumContentAdapter?.notifyItemChanged(pendingPosition, 100)
                }
                currentPosition = -1
            }

            override fun onPageSelected(position: Int) {
                // Read before the assignments below, because the delegate overwrites
                // mCurrentPosition.
                val oldPosition = mCurrentPosition

                currentPosition = position
                mCurrentPosition = position
                mCurrentMediaBean = mAlbumContentAdapter?.getItemBean(position)

                // The full rebind happens only when the page really moved, so selecting the same
                // index again causes no extra rebind.
                viewPager.post {
                    if (oldPosition != position) {
                        mAlbumContentAdapter?.notifyItemChanged(position)
                    }
                }
                // Updates the title for the new item and hides and resets the video controls.
                onCurrentMediaChanged()
            }
        })
        val progressListener = object : SeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, position: Int, progress: Boolean) {
                // When the boolean argument is true, the current page gets payload 102; the time
                // label is updated on every change.
                if (progress) {
                    mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 102)
                }

                findViewById<TextView>(R.id.mg_current_time).text = AlbumTools.formatProgress(position)
            }

            // A drag on the seek bar is bracketed by payload 104 at its start and 103 at its end.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 104)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 103)
            }
        }
        findViewById<SeekBar>(R.id.mg_video_seek_bar).apply {
            setScrubberColor(Color.WHITE)
            setTrackColor(Color.WHITE)
            setRippleColor(Color.WHITE)
            setThumbColor(Color.WHITE, Color.WHITE)
            setIndicatorPopupEnabled(false)
            setOnProgressChangeListener(progressListener)
        }
        // Fills the title for the opening item directly rather than waiting for a page callback.
        onCurrentMediaChanged()
    }

    /**
     * The pattern yields 16 characters, so substring(0, 11) keeps the date part plus its trailing
     * space for the title, and substring(11) keeps "HH:mm" for the subtitle.
     */
    internal fun onCurrentMediaChanged() {
        mCurrentMediaBean?.run {
            val timeStamp = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(getCreateTime())
            findViewById<TextView>(R.id.album_title).text = timeStamp.substring(0, 11)
            findViewById<TextView>(R.id.album_subtitle).text = timeStamp.substring(11)
            // Each change of item hides the controls and resets progress to 0;
            // updateView(View.VISIBLE) shows them again and reads the total time.
            updateView(View.INVISIBLE)
        }
    }

    /**
     * An empty path does nothing. From API 24 the file is shared as a FileProvider content URI
     * with authority packageName + ".provider", and exceptions there are only printed. Older
     * releases share a plain file URI.
     */
    private fun shareMedia(file: String) {
        if (TextUtils.isEmpty(file)) {
            return
        }
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val contentUri = FileProvider.getUriForFile(
                        applicationContext,
                        AppContextHolder.getContext().packageName + ".provider", File(file))
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                // Type 1 is shared as image/jpeg; any other type is shared as video/mp4.
                shareIntent.setType(if (mCurrentMediaBean?.getType() == 1) "image/jpeg" else "video/mp4")
                startActivity(shareIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(file)))
            shareIntent.setType(if (mCurrentMediaBean?.getType() == 1) "image/jpeg" else "video/mp4")
            startActivity(shareIntent)
        }
    }

    /**
     * Nothing is deleted until the user confirms; the confirmed bean is then handed to the
     * presenter.
     */
    private fun deleteCurrentMedia() {
        val confirm = ConfirmAndCancelDialog(
                this,
                getString(R.string.ty_cancel),
                getString(R.string.ty_delete),
                object : BooleanConfirmAndCancelListener {

                    override fun onCancel(dialog: Any): Boolean {
                        // Do Nothing
                        return true
                    }

                    override fun onConfirm(dialog: Any): Boolean {
                        mPresenter?.deleteMedia(mCurrentMediaBean)
                        return true
                    }
                }
        )
        confirm.setTextColors(ContextCompat.getColor(this, R.color.orange_58),
                ContextCompat.getColor(this, R.color.uispecs_text_color_title_second))
        val builder = FamilyDialog.Builder.create()
        builder.setTitleView(FamilyDialogTitleView(this, getString(R.string.ipc_album_delete_hint), true))
        builder.setFooterView(confirm)
        builder.setCancelable(true)
        builder.build().show(this)
    }

    /**
     * accomplish picks the target alpha, 0 to hide the controls or 1 to show them. Any running
     * fade is cancelled first, so it cannot keep writing alpha values after this call. immersive
     * picks a 300 ms fade over an instant jump.
     */
    override fun onSwitchImmersionMode(accomplish: Boolean, immersive: Boolean) {
        mImmersionAnimator?.cancel()
        val endValue = if (accomplish) 0f else 1f
        if (immersive) {
            mImmersionAnimator =
                    ValueAnimator.ofFloat(findViewById<ImageView>(R.id.album_share).alpha, endValue).setDuration(300)
            mImmersionAnimator?.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                findViewById<ImageView>(R.id.album_share).alpha = value
                findViewById<ImageView>(R.id.album_delete).alpha = value
                findViewById<ConstraintLayout>(R.id.cl_tool_bar).alpha = value
                findViewById<SeekBar>(R.id.mg_video_seek_bar).alpha = value
                findViewById<TextView>(R.id.mg_total_time).alpha = value
                findViewById<TextView>(R.id.mg_current_time).alpha = value
            }
            mImmersionAnimator?.start()
        } else {
            findViewById<ImageView>(R.id.album_share).alpha = endValue
            findViewById<ImageView>(R.id.album_delete).alpha = endValue
            findViewById<ConstraintLayout>(R.id.cl_tool_bar).alpha = endValue
            findViewById<SeekBar>(R.id.mg_video_seek_bar).alpha = endValue
            findViewById<TextView>(R.id.mg_total_time).alpha = endValue
            findViewById<TextView>(R.id.mg_current_time).alpha = endValue
        }
    }

    /**
     * Apart from the enabled flag, a disabled button is tinted gray with MULTIPLY, and enabling it
     * clears the filter.
     */
    fun setShareButtonEnabled(enable: Boolean) {
        findViewById<ImageView>(R.id.album_share).isEnabled = enable

        if (enable) {
            findViewById<ImageView>(R.id.album_share).clearColorFilter()
        } else {
            findViewById<ImageView>(R.id.album_share).setColorFilter(
                    Color.GRAY,
                    PorterDuff.Mode.MULTIPLY
            )
        }
    }

    /**
     * Progress is reset to 0 on every call. The total time is read from the share path's file only
     * when the controls are made visible.
     */
    fun updateView(visibility: Int) {
        findViewById<SeekBar>(R.id.mg_video_seek_bar).visibility = visibility
        findViewById<TextView>(R.id.mg_total_time).visibility = visibility
        findViewById<TextView>(R.id.mg_current_time).visibility = visibility
        findViewById<SeekBar>(R.id.mg_video_seek_bar).progress = 0
        if (visibility == View.VISIBLE) {
            val sharePath = getSharePath()
            findViewById<TextView>(R.id.mg_total_time).text = getDuration(sharePath)
        }
    }

    /**
     * Reads the duration string from the file's metadata and releases the retriever in finally,
     * even on failure. An empty or failed read falls back to the bean's own duration, then to
     * "00:00". Otherwise the string is parsed as a Long and passed to AlbumTools.formatDuration.
     */
    private fun getDuration(path: String): String {
        var metaData = ""
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            metaData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return if (TextUtils.isEmpty(metaData)) {
            mCurrentMediaBean?.getDuration() ?: PROGRESS_0
        } else {
            AlbumTools.formatDuration(metaData.toLong())
        }
    }

    override fun onVideoProgressChanged(position: Int, duration: Int) {
        findViewById<SeekBar>(R.id.mg_video_seek_bar).progress = position
        findViewById<SeekBar>(R.id.mg_video_seek_bar).max = duration
    }

    /**
     * The result code 100 is set before any early return, so the caller is told about the deletion
     * even when the screen closes.
     */
    override fun onDeleteMediaFinish(mediaBean: MediaContentBean) {
        setResult(100)

        val adapter = mAlbumContentAdapter ?: return
        val nextIdx = adapter.getItemIndex(mediaBean) + 1
        // Deleting the last page closes the screen instead of removing it. For example, with 5
        // items, deleting index 4 gives nextIdx 5 ≥ 5 and the screen closes, while deleting index
        // 2 removes the item.
        if (nextIdx >= adapter.getItemCount()) {
            ActivityNavigator.back(this) // close
            return
        }

        // The bean is removed from both lists, so mMediaList stays index-aligned with the adapter
        // for the lookup below.
        mMediaList.remove(mediaBean)
        mAlbumContentAdapter?.removeItem(mediaBean)

        // The block is posted so it runs after ViewPager2 has processed the removal, and
        // currentItem is then read from the pager rather than computed by hand.
        findViewById<ViewPager2>(R.id.album_viewpager2).post {
            mCurrentPosition = findViewById<ViewPager2>(R.id.album_viewpager2).currentItem
            mCurrentMediaBean = mMediaList[mCurrentPosition]
            onCurrentMediaChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared list, so the next screen that opens must fill the cache again.
        AlbumMediaCache.setMediaList(null)
    }

    override fun getPageName() = TAG
}
