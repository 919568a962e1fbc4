/*
 * Drives a slider dialog page: a seek bar with left and right step buttons and a value label, all
 * set up from a ContentTypeSeekBarBean. initViews maps the bean's range onto the bar. The bar is
 * offset by min, or, for types 2 and 3, remapped to a 0–100 or 1–100 percent scale. Every progress
 * change, whether from dragging, the step buttons or updateData, passes through one change
 * listener. That listener redraws the fill, tints the end buttons, writes the value back into the
 * bean and refreshes the label. getValue converts progress back to the bean's own range, and a
 * ConfirmReturnListener receives that value when a drag ends or a button is tapped.
 */
package com.tuya.smart.uispecs.component.shortcutview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.common.light.BaseContentManager;
import com.tuya.smart.common.light.ColorUtils2;
import com.tuya.smart.common.light.SecurityUtil;
import com.tuya.smart.common.light.UnitConvertUtils;
import com.tuya.smart.common.light.ValueConvertUtils;
import com.tuya.smart.commonbiz.bean.IDpParseBean;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.dialog.IDialogListener;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.tuya.smart.uispecs.component.progress.ColorSeekBar;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.Formatter;
import java.util.Locale;

public class ContentProgressManager extends BaseContentManager {
    public ImageView rightButton;
    public ImageView leftButton;
    public ColorSeekBar seekBar;
    public TextView valueText;
    public IDialogListener listener;
    /**
     * Value in the bar's scale: a percent after conversion for types 2 and 3, otherwise the raw
     * value.
     */
    public int currentValue;
    public int position = -1;
    public ContentTypeSeekBarBean bean;
    /**
     * Display mode read by formatValue: 0 shows the raw value with scale and unit; 1, set for
     * every non-zero bean type, shows a whole number followed by a percent sign.
     */
    public int type = 0;
    /**
     * Bar range in display units. For types 2 and 3 these are overwritten with 100 and 0 or 1,
     * while the bean keeps the original range used for conversion.
     */
    public int max = 0;
    public int min = 0;
    public int step = 0;
    public int scale = 0;
    public String unit = "";
    public String targetUnit = "";
    /**
     * normalColor comes from the theme icon color, and edgeColor is derived from it for the button
     * at the end the bar has reached.
     */
    public final int normalColor, edgeColor;

    public ContentProgressManager(Context context, ContentTypeSeekBarBean bean, IDialogListener listener) {
        super(context, R.layout.uipsecs_layout_family_dialog_content_percent_progress, null);
        this.bean = bean;
        this.listener = listener;
        this.position = bean.getPosition();
        normalColor = ColorUtils2.INSTANCE.getThemeColors().getIconColor();
        edgeColor = ColorUtils2.INSTANCE.getEdgeColor(normalColor);
        initViews();
    }

    /**
     * Kept across formatValue calls so the builder and Formatter are reused while the default
     * locale stays the same.
     */
    public StringBuilder formatBuilder;
    public Formatter formatter;

    @Override
    public Object getValue() {
        // Progress is stored offset by min, so min is added back. For example, type 3 with
        // progress 49 gives percent 50, which fromPercentFromOne maps into the bean's min..max.
        // Other types return the sum unchanged.
        int result = seekBar.getProgress() + min;
        if (bean.getType() == 2) {
            result = ValueConvertUtils.fromPercent(result, bean.getMin(), bean.getMax());
        } else if (bean.getType() == 3) {
            result = ValueConvertUtils.fromPercentFromOne(result, bean.getMin(), bean.getMax());
        }
        return result;
    }

    @Override
    public void updateData(Object data, IDpParseBean dpResult) {
        // Non-Integer data is ignored. The bean stores the raw value, while currentValue is
        // converted into the bar's scale the same way initViews does it.
        if (data instanceof Integer) {
            currentValue = (int) data;
            bean.setCurrent(currentValue);
            if (0 == bean.getType()) {
                type = bean.getType();

            } else {
                type = 1;
                if (2 == bean.getType()) {
                    currentValue = ValueConvertUtils.toPercent(bean.getCurrent(), bean.getMin(), bean.getMax());
                } else if (3 == bean.getType()) {
                    currentValue = ValueConvertUtils.toPercentFromOne(bean.getCurrent(), bean.getMin(), bean.getMax());
                }

            }

            // Compared in bar units (value minus min). Setting the progress triggers
            // onProgressChanged, which refreshes the fill, tints, bean and label.
            if (currentValue - min != seekBar.getProgress()) {
                seekBar.setProgress(currentValue - min);
            }

        }
    }

    public final void initViews() {
        rightButton = rootView.findViewById(R.id.iv_right);
        leftButton = rootView.findViewById(R.id.iv_left);
        valueText = rootView.findViewById(R.id.tv_display);
        seekBar = rootView.findViewById(R.id.seek_value);
        step = bean.getStep();
        scale = bean.getScale();
        targetUnit = bean.getTargetUnit();
        max = bean.getMax();
        min = bean.getMin();
        currentValue = bean.getCurrent();
        unit = bean.getUnit();

        // Any non-zero bean type switches to percent display, but only types 2 and 3 remap the
        // range; another non-zero type keeps the bean's min and max.
        if (bean.getType() == 0) {
            type = bean.getType();

        } else {
            type = 1;
            //中心化 100-0
            if (2 == bean.getType()) {
                max = 100;
                min = 0;
                currentValue = ValueConvertUtils.toPercent(bean.getCurrent(), bean.getMin(), bean.getMax());
            }
            //中心化 100-1
            else if (3 == bean.getType()) {
                max = 100;
                min = 1;
                currentValue = ValueConvertUtils.toPercentFromOne(bean.getCurrent(), bean.getMin(), bean.getMax());
            }

        }
        // The bar runs from 0 to max - min. For example, type 3 gives a bar max of 99, and a
        // current value of 50 percent becomes progress 49.
        seekBar.setMax(max - min);
        seekBar.setProgress(currentValue - min);

        valueText.setText(formatValue(currentValue));
        // Redraws the fill once layout gives the bar a width; the listener is removed on detach so
        // it does not keep firing for a detached view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateProgressDrawable(progress);
                updateColorFilter(progress);
                // currentObject holds the value only while it differs from bean.getFirst(), and is
                // null when the two are equal.
                bean.setCurrent((Integer) getValue());
                if (bean.getFirst()!=(Integer)getValue()){
                    bean.setCurrentObject(getValue());
                }else {
                    bean.setCurrentObject(null);
                }
                // The label uses bar units (progress + min), which is the percent for types 2 and
                // 3, not the converted value from getValue.
                valueText.setText(formatValue(progress + min));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ViewTrackerAgent.onStopTrackingTouch(seekBar);
                // Only a ConfirmReturnListener is notified, and only once per finished drag rather
                // than on every progress step.
                if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                    ((FamilyDialogUtils.ConfirmReturnListener) listener).onConfirm(position, getValue());
                }
            }
        });
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        // Index 0 is the left icon and 1 the right. With fewer than two entries the layout's own
        // images stay.
        if (bean.getIconResourceId() != null && bean.getIconResourceId().length > 1) {
            rightButton.setImageResource(bean.getIconResourceId()[1]);
            leftButton.setImageResource(bean.getIconResourceId()[0]);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                // Moves by the bean's step and confirms at once; setProgress still runs the change
                // listener, which updates the label and the bean.
                seekBar.setProgress(seekBar.getProgress() + step);
                if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                    ((FamilyDialogUtils.ConfirmReturnListener) listener).onConfirm(position, getValue());
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                seekBar.setProgress(seekBar.getProgress() - step);
                if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                    ((FamilyDialogUtils.ConfirmReturnListener) listener).onConfirm(position, getValue());
                }
            }
        });
    }

    public final void updateProgressDrawable(int progress) {
        // Drawable levels run from 0 to 10000. The extra term shrinks toward 0 as percent nears 1,
        // so the fill edge stays under the thumb. For example, a 60px thumb, 20px offset and
        // 1000px track give 200 * (1 - percent), so at 50% the level is 5000 + 100 = 5100, and at
        // 100% it is exactly 10000.
        final float percent = (float) progress * 1f / (float) (max - min);
        Drawable d = ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(1);
        // Compensate the level for the thumb width so the progress ends under the thumb
        float diffValue = (float) (seekBar.getThumb().getIntrinsicWidth() - 2 * seekBar.getThumbOffset()) * 1f
                / (float) (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight())
                * 10000f * (1f - percent);
        d.setLevel(Math.round(percent * 10000f + diffValue));
    }

    /**
     * 边缘值时改变图标颜色
     *
     * @param progress
     */
    public final void updateColorFilter(int progress) {
        // Progress 0 is the lower end and max - min the upper end. The button at the reached end
        // gets edgeColor, and the other button gets normalColor.
        if (progress == 0) {
            leftButton.setColorFilter(edgeColor, PorterDuff.Mode.SRC_IN);
            rightButton.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);

        } else if (progress == max - min) {
            rightButton.setColorFilter(edgeColor, PorterDuff.Mode.SRC_IN);
            leftButton.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);

        } else {
            leftButton.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
            rightButton.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // The bar has no width before layout, so the fill is recomputed here; the label is
            // capped at the root width minus 126dp.
            updateProgressDrawable(seekBar.getProgress());
            int totalWidth = rootView.getWidth() - SecurityUtil.dp2px(rootView.getContext(), 126);
            valueText.setMaxWidth(totalWidth);
        }
    };


    public final String formatValue(int time) {
        if (type == 1) {
            // Percent mode sets the scale field itself to 0, so later calls also format without
            // decimals.
            scale = 0;
        }
        String pattern;
        if (scale == 0) {
            pattern = "%d";
        } else {
            pattern = "%." + scale + "f";
        }
        // The cached formatter is reused only if its locale matches the default. Otherwise the
        // builder is sized for the pattern plus the digits of max and wrapped in a new Formatter.
        if (formatter != null && formatter.locale().equals(Locale.getDefault())) {
            formatBuilder.setLength(0);
        } else {
            int capacity = pattern.length() + String.valueOf(max).length();
            if (formatBuilder == null) {
                formatBuilder = new StringBuilder(capacity);
            } else {
                formatBuilder.ensureCapacity(capacity);
            }
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }
        String stringValue = "";
        // With scale 0 the integer is printed, so in percent mode 40 becomes "40%". With a
        // non-zero scale, applyScale's result is printed with that many decimals.
        if (scale == 0) {

            stringValue = formatter.format(pattern, time).toString();
        } else {
            stringValue = formatter.format(pattern, ValueConvertUtils.applyScale(time, scale)).toString();
        }
        if (type == 1) {
            stringValue += "%";
        } else if (unit != null && !TextUtils.isEmpty(unit)) {
            stringValue += unit;
        }
        // A non-empty target unit replaces the whole string, percent sign included, with the
        // converted value followed by targetUnit.
        if (!TextUtils.isEmpty(targetUnit)) {
            stringValue = UnitConvertUtils.convert(unit, targetUnit, time + "", scale) + targetUnit;
        }
        return stringValue;

    }

}
