/*
 * Shows a dialog title in a layout inflated by DialogContentView, styled as a main title when bold
 * is true or a secondary one otherwise. The constructor stores the text, weight and optional
 * color, then bindTitle applies them to the tv_title view.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.tuya.smart.uispecs.R;

public class FamilyDialogTitleView extends DialogContentView {

    public String title;
    public boolean bold;
    public TextView titleView;
    @ColorRes
    public int textColorRes;

    public FamilyDialogTitleView(Context context, String title, boolean bold) {
        this(context, title, bold, 0);
    }

    public FamilyDialogTitleView(Context context, String title, boolean bold, @ColorRes int textColorRes) {
        super(context, R.layout.uipsecs_layout_family_dialog_title);
        this.title = title;
        this.bold = bold;
        this.textColorRes = textColorRes;
        bindTitle();
    }

    /**
     * Runs after super has set contentView; a null or empty title keeps the layout's own text, and
     * a color of 0 picks the default for the weight, so bold gives 16dp text in the title color
     * and non-bold 14dp in the secondary color.
     */
    public final void bindTitle() {
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextPaint paint = titleView.getPaint();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bold ? 16 : 14);
        if (textColorRes != 0) {
            titleView.setTextColor(resolveColor(textColorRes));
        } else {
            titleView.setTextColor(resolveColor(bold ? R.color.uispecs_text_color_title : R.color.uispecs_text_color_title_second));
        }
        paint.setFakeBoldText(bold);
    }
}
