/*
 * Builds a 3×3 gesture-password grid. setParentView sizes a square area from the screen width and
 * parent height, creates nine ImageView cells with matching GesturePoint bounds, and hands that
 * list and the callback to a Drawl. The Drawl is added to the parent before this view, so the
 * cells are stacked above it. clearScreen, setInputError and setIsSuccess forward to that Drawl,
 * so setParentView must run first.
 */
package com.tuya.smart.personal_gesture_password.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tuya.smart.common.light.DisplayUtil;
import com.tuya.smart.common.light.GesturePoint;
import com.tuya.smart.personal_gesture_password.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含绘制区域,以及主要计算逻辑
 */
public class ContentView extends ViewGroup {
    public Context context = null;
    // 绘制区域的边长
    public int minSize = 0;
    // 每个小宫格的默认大小
    public int itemSize = 0;

    public static final int EXTRA_DIVIDE = 6; //当前为对每个小宫格的长或宽缩进 1/6 大小

    public static final int ROW_COUNT = 3; //当前宫格的列数

    public static final int MAX_CHILD_COUNT = ROW_COUNT * ROW_COUNT; //小宫格总数

    public static final int ITEM_WIDTH_DIVIDE = ROW_COUNT; //绘制宫时要被均分的数

    public static final int BASE_NUM = 6;

    public List<GesturePoint> list;

    public Drawl drawl;

    public ContentView(Context context) {
        super(context);
        this.context = context;
    }

    // 设置Drawl需要的参数,生成宫格.并且给主要布局添加Drawl和ContentView
    public void setParentView(ViewGroup viewGroup, Drawl.GestureCallBack callBack) {
        // Example: screen width 1080 and parent height 1500 give min 1080, minus 1080/6 = 180, so
        // minSize is 900.
        minSize = Math.min(DisplayUtil.getScreenWidth(viewGroup.getContext()), viewGroup.getHeight());
        minSize = minSize - (minSize / BASE_NUM);
        initPointsAndDrawl(callBack);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(minSize, minSize);
        this.setLayoutParams(layoutParams);
        drawl.setLayoutParams(layoutParams);
        viewGroup.addView(drawl);
        viewGroup.addView(this);
    }

    // 设置小宫格默认值,和创建9个小宫格
    private void initPointsAndDrawl(Drawl.GestureCallBack callBack) {
        // With minSize 900, itemSize is 300 and each cell is inset by 300/6 = 50 on every side.
        itemSize = minSize / ITEM_WIDTH_DIVIDE;
        list = new ArrayList<>();
        addChild();
        drawl = new Drawl(context, list, callBack);

    }

    // 创建ContentView的9个小宫格
    private void addChild() {
        // i advances only through ++i in the GesturePoint call, so points are numbered 1 to 9. The
        // first two bounds are column-based horizontal, the next two row-based vertical. For index
        // 4 with itemSize 300, that gives left 350, right 550, top 350, bottom 550, the same
        // rectangle onLayout assigns.
        for (int i = 0; i < MAX_CHILD_COUNT; ) {
            ImageView imageView = new ImageView(context);
            imageView.setContentDescription(getContext().getString(R.string.auto_test_gesture_password_button));
            imageView.setBackgroundResource(R.drawable.personal_gesture_normal);
            addView(imageView);
            int x = i / ITEM_WIDTH_DIVIDE;
            int y = i % ITEM_WIDTH_DIVIDE;
            GesturePoint point = new GesturePoint( y * itemSize + (itemSize / EXTRA_DIVIDE), (y * itemSize + itemSize) - (itemSize / EXTRA_DIVIDE),
                    x * itemSize + (itemSize / EXTRA_DIVIDE), (x * itemSize + itemSize - (itemSize / EXTRA_DIVIDE)), imageView, ++i);
            list.add(point);
        }
    }

    // 清除画板绘制轨迹
    public void clearScreen() {
        drawl.clearScreen();
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int row;
        int column;
        // Child i goes in row i/3 and column i%3, matching the GesturePoint built for the same
        // index.
        for (int i = 0; i < getChildCount(); i++) {
            row = i / ITEM_WIDTH_DIVIDE;
            column = i % ITEM_WIDTH_DIVIDE;
            View child = getChildAt(i);
            child.layout(column * itemSize + (itemSize/EXTRA_DIVIDE), row * itemSize +(itemSize/EXTRA_DIVIDE),
                    column * itemSize + itemSize - (itemSize/EXTRA_DIVIDE), row * itemSize + itemSize - (itemSize/EXTRA_DIVIDE));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with this view's own specs; its real bounds come only from
        // onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View  view = getChildAt(i);
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * show error flag
     */
    public void setInputError() {
        // drawl is null until setParentView has run.
        drawl.setError();
    }

    /**
     * 设置绘制结果是否成功
     */
    public void setIsSuccess(boolean isSuccess) {
        drawl.setSuccess(isSuccess);
    }


}
