/*
 * Swipe-to-unlock control: it inflates a thumb, a thumb background, a shadow strip and a tip text,
 * applies styled attributes or their defaults, and puts a touch listener on the thumb container.
 * Dragging moves the thumb by translationX, kept between 0 and the maximum travel. It also
 * stretches the shadow's right edge and fades the tip. Releasing at the maximum detaches the
 * listener, fades the thumb background, and after 300 ms swaps in the unlocked icon and calls
 * OnSwipeUnlockListener. Releasing earlier animates everything back. After an unlock, reset() has
 * to be called for the thumb to slide again.
 */
package com.tuya.smart.camera.uiview.slideunlock;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tuya.smart.ipc.camera.ui.R;

/**
 * 滑动解锁控件
 */
public class SlideUnlockView extends ConstraintLayout {

    public View rootView;
    public ConstraintLayout clThumb;
    public ImageView ivThumb, ivThumbBg, ivShadow;

    public OnThumbTouchListener onThumbTouchListener;
    public TextView tvTip;
    public String mTipString;
    public OnSwipeUnlockListener onSwipeUnlockListener;
    @DrawableRes
    public int mBackGroundRes;
    @DrawableRes
    public int mThumbBackGroundRes;
    @DrawableRes
    public int mThumbLockRes;
    @DrawableRes
    public int mThumbUnlockRes;
    @ColorInt
    public int mShadowColor;
    @ColorInt
    public int mTipColor;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, inflate returns this view itself, so rootView and this are the
        // same object.
        rootView = LayoutInflater.from(context).inflate(R.layout.suv_view_slide_unlock, this, true);

        ivShadow = rootView.findViewById(R.id.iv_shadow);
        ivThumbBg = rootView.findViewById(R.id.iv_thumb_bg);
        ivThumb = rootView.findViewById(R.id.iv_thumb);
        clThumb = rootView.findViewById(R.id.cl_thumb);
        tvTip = rootView.findViewById(R.id.tv_tip);

        // Attributes must be read before initView, which applies them.
        resolveAttributes(context, attrs);

        initView();
    }

    /**
     * 处理自定义属性
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public void resolveAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlideUnlockView);

        mBackGroundRes = ta.getResourceId(R.styleable.SlideUnlockView_suv_bg,
                R.drawable.suv_unlock_bg);
        mShadowColor = ta.getColor(R.styleable.SlideUnlockView_suv_shadowColor,
                Color.parseColor("#FFFFFF"));
        mThumbBackGroundRes = ta.getResourceId(R.styleable.SlideUnlockView_suv_thumbBg,
                R.drawable.suv_unlock_thumb_bg);
        mThumbLockRes = ta.getResourceId(R.styleable.SlideUnlockView_suv_thumbLock,
                R.drawable.camera_slide_lock);
        mThumbUnlockRes = ta.getResourceId(R.styleable.SlideUnlockView_suv_thumbUnlock,
                R.drawable.camera_slide_unlock);
        // A missing or empty tip attribute falls back to the ipc_remote_unlock_hint string.
        mTipString = ta.getString(R.styleable.SlideUnlockView_suv_tipText);
        if (TextUtils.isEmpty(mTipString)) {
            mTipString = getContext().getString(R.string.ipc_remote_unlock_hint);
        }
        mTipColor = ta.getColor(R.styleable.SlideUnlockView_suv_tipTextColor,
                Color.parseColor("#CCFFFFFF"));

        // The TypedArray is recycled only after every attribute has been read.
        ta.recycle();
    }

    /**
     * 根据属性设置UI样式等
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        rootView.setBackgroundResource(mBackGroundRes);
        ivThumbBg.setBackgroundResource(mThumbBackGroundRes);
        ivThumb.setBackgroundResource(mThumbLockRes);
        ivShadow.setBackground(createShadowBackground());
        onThumbTouchListener = new OnThumbTouchListener();
        clThumb.setOnTouchListener(onThumbTouchListener);
        tvTip.setText(mTipString);
        tvTip.setTextColor(mTipColor);
    }

    /**
     * 创建遮罩图
     *
     * @return 遮罩图
     */
    private Drawable createShadowBackground() {
        // Half the layout height gives fully rounded ends; this expects the layout to set an exact
        // pixel height, e.g. 48 gives radius 24.
        int radius = ivShadow.getLayoutParams().height >> 1;
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius
                , radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shadowDrawable = new ShapeDrawable(roundRectShape);
        // Starts transparent, so the shadow stays invisible until the first progress change paints
        // it with mShadowColor.
        shadowDrawable.getPaint().setColor(Color.TRANSPARENT);
        shadowDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shadowDrawable;
    }

    /**
     * 滑动进度改变时处理逻辑
     *
     * @param percentage 当前滑动百分比
     */
    private void whenSlidingProgressChanged(float percentage) {
        //遮罩层滑动逻辑
        ShapeDrawable shadowDrawable =
                (ShapeDrawable) (ivShadow.getBackground().mutate());
        // The drawable is mutated first so these paint and bounds changes stay local to this
        // instance.
        shadowDrawable.getPaint().setColor(mShadowColor);
        Rect bounds = shadowDrawable.copyBounds();
        // The shadow always covers the thumb and grows across the rest; e.g. a 100 px thumb, a 500
        // px shadow and 0.5 progress give right = 100 + 200 = 300.
        bounds.right = clThumb.getWidth() + (int) ((ivShadow.getWidth() - clThumb.getWidth())
                * percentage);
        shadowDrawable.setBounds(bounds);
        shadowDrawable.invalidateSelf();

        //提示语透明度渐变逻辑
        tvTip.setAlpha(1 - percentage * 2);
    }

    /**
     * 获取滑块最大值
     *
     * @return 滑块最大值
     */
    private float getThumbMaxPosition() {
        // Assumes the thumb has the same inset on both sides; e.g. width 600, thumb 100 and left
        // 10 give 600 - 100 - 20 = 480 px of travel.
        return getWidth() - clThumb.getWidth() - (clThumb.getLeft()) * 2;
    }

    /**
     * 获取滑块当前x轴坐标
     *
     * @return 当前x轴坐标
     */
    private float getThumbPosition() {
        // getX() is left plus translationX, so this is the thumb's current translation.
        return clThumb.getX() - clThumb.getLeft();
    }

    public float getOffsetPercentage(float offset) {
        // Offset as a fraction of maximum travel, capped at 1 so an offset past the end still
        // reads as complete; e.g. 240 of 480 gives 0.5.
        double percentage = Math.abs(offset) / getThumbMaxPosition();
        percentage = percentage > 1 ? 1 : percentage;

        return (float) percentage;
    }

    /**
     * 恢复最初状态
     */
    @SuppressLint("ClickableViewAccessibility")
    public void reset() {
        // Animates the thumb back from wherever it is and re-attaches the listener that a
        // completed swipe removed.
        if (null != onThumbTouchListener) {
            onThumbTouchListener.restoreState(getThumbPosition());
            clThumb.setOnTouchListener(onThumbTouchListener);
        }
    }

    /**
     * 添加监听
     *
     * @param onSwipeUnlockListener 监听
     */
    public void setOnSwipeUnlockListener(OnSwipeUnlockListener onSwipeUnlockListener) {
        this.onSwipeUnlockListener = onSwipeUnlockListener;
    }

    public class OnThumbTouchListener implements OnTouchListener {
        /**
         * 是否滑动完成
         */
        public boolean isCompleted = false;
        /**
         * 按下的x轴坐标
         */
        public float downRawX = 0;

        private OnThumbTouchListener() {
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // True consumes the event; only the default branch, such as ACTION_CANCEL, returns
            // false.
            boolean requestDisallow = true;

            // Every event except UP clears the flag, and each MOVE sets it again only if it
            // reaches the end. Only the last move before release decides completion, so dragging
            // back from the end cancels it.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                //确保每次首次触发返回为false
                isCompleted = false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Calls the outer view's method, asking its parents not to intercept while the
                    // thumb is dragged.
                    requestDisallowInterceptTouchEvent(true);
                    downRawX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Measured from the down position and clamped at 0, so the thumb cannot move
                    // left of its start.
                    float moveX = event.getRawX() - downRawX;
                    moveX = moveX < 0 ? 0 : moveX;

                    if (moveX > getThumbMaxPosition()) {
                        // Movement beyond the end is pinned to the maximum travel.
                        moveX = getThumbMaxPosition();
                        //到达边界，标记滑动完成
                        isCompleted = true;
                    }

                    clThumb.setTranslationX(moveX);

                    whenSlidingProgressChanged(getOffsetPercentage(moveX));

                    break;
                case MotionEvent.ACTION_UP:
                    requestDisallowInterceptTouchEvent(false);
                    // Not capped at the maximum; restoreState only uses it as the starting
                    // progress, and getOffsetPercentage caps it.
                    float releaseX = event.getRawX() - downRawX;
                    releaseX = releaseX < 0 ? 0 : releaseX;

                    if (isCompleted) {
                        //滑动完成，抬起时解绑触摸事件，即表示此时父控件拦截所有触摸事件且无法再滑动了
                        clThumb.setOnTouchListener(null);
                        // This 300 ms fade matches the 300 ms delay before the icon swap below.
                        ivThumbBg.animate().alpha(0).setDuration(300).start();

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 延迟300毫秒换图片
                                ivThumb.setBackgroundResource(mThumbUnlockRes);

                                if (null != onSwipeUnlockListener) {
                                    onSwipeUnlockListener.onSwipeUnlock();
                                }
                            }
                        }, 300);
                    } else {
                        restoreState(releaseX);
                    }

                    break;
                default:
                    // Any other action, such as a cancel, releases the parent's interception and
                    // animates the thumb back from the current offset.
                    requestDisallowInterceptTouchEvent(false);
                    requestDisallow = false;
                    restoreState(Math.max(0f, event.getRawX() - downRawX));
                    break;
            }

            return requestDisallow;
        }

        /**
         * 恢复状态
         *
         * @param offset 滑动距离
         */
        private void restoreState(float offset) {
            // Clearing the flag keeps a stale completion from counting on the next release.
            isCompleted = false;

            // Starts from the thumb's actual translation rather than the given offset, because the
            // offset may go past the clamped thumb position.
            ObjectAnimator.ofFloat(clThumb, "translationX",
                    getThumbPosition(), 0f).setDuration(200).start();

            // Runs for the same 200 ms as the thumb animation. Each frame recomputes the shadow
            // width and tip alpha from the shrinking offset.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(offset, 0f).setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float offset = (float) valueAnimator.getAnimatedValue();
                    whenSlidingProgressChanged(getOffsetPercentage(offset));
                }
            });
            valueAnimator.start();

            // Fades the thumb background back in and shows the locked icon again, undoing the
            // changes a completed swipe makes.
            ivThumbBg.animate().alpha(1).setDuration(200).start();
            ivThumb.setBackgroundResource(mThumbLockRes);
        }
    }

    /**
     * 解锁监听接口
     */
    public interface OnSwipeUnlockListener {
        /**
         * 解锁
         */
        void onSwipeUnlock();
    }
}
