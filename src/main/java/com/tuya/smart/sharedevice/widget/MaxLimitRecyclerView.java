/*
 * A RecyclerView whose height can be capped by a maxHeight attribute read from the
 * MaxLimitLinearLayout styleable. All three constructors end in initView, which stores the pixel
 * caps in mMaxHeight and mMaxWidth. onMeasure later uses mMaxHeight to change the height spec to
 * AT_MOST that cap once the view has reached it.
 */
package com.tuya.smart.sharedevice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sharedevice.R;

public class MaxLimitRecyclerView extends RecyclerView {

    public int mMaxWidth;
    public int mMaxHeight;
    public TypedArray mTypedArray;

    public MaxLimitRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Without attrs, as for a view created in code, both caps stay 0, which onMeasure treats as no
     * limit.
     */
    public void initView(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        try {
            mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxLimitLinearLayout);
            if (mTypedArray.hasValue(R.styleable.MaxLimitLinearLayout_maxHeight)) {
                // Read only when the attribute is present, so an absent maxHeight leaves the field
                // at 0 rather than the -1 default.
                mMaxHeight = mTypedArray.getDimensionPixelOffset(R.styleable.MaxLimitLinearLayout_maxHeight, -1);
            }
            if (mTypedArray.hasValue(R.styleable.MaxLimitLinearLayout_maxWidth)) {
                mMaxWidth = mTypedArray.getDimensionPixelOffset(R.styleable.MaxLimitLinearLayout_maxWidth, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mTypedArray != null) {
                mTypedArray.recycle();
            }
        }
    }

    /**
     * @param widthMeasureSpec  这个参数决定了View的宽度,高2位是mode模式,低30位是size值
     * @param heightMeasureSpec 这个参数决定了View的高度,同上
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A cap counts only when it is above 0; with neither set, measuring is left unchanged.
        boolean isAdaptive = mMaxHeight > 0 || mMaxWidth > 0;
        if (isAdaptive) {
            int widthSpec = widthMeasureSpec;
            int heightSpec = heightMeasureSpec;
            // The height measured in the previous pass is compared, and on the first pass it is
            // still 0. Example: with maxHeight 200px and a last measured height of 350px, the spec
            // becomes AT_MOST 200, so the list measures no taller than 200px and scrolls.
            if (mMaxHeight > 0 && getMeasuredHeight() >= mMaxHeight) {
                heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }
            //当setMeasuredDimension被调用后，在onMeasure结束时，getMeasuredWidth获取到正确的值
            super.onMeasure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
