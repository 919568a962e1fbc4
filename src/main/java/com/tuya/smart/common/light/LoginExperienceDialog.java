/*
 * Dialog built from a layout with a title text view; the constructor stores the title and bold
 * flag before initView applies them.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.tuya.smart.login.R$id;
import com.tuya.smart.login.R$layout;

public class LoginExperienceDialog extends BaseDialog {
    public TextView titleView;
    public String title;
    public boolean bold;

    public LoginExperienceDialog(Context context, String title, boolean bold) {
        super(context, R$layout.login_layout_experience_dialog_content, null);
        this.title = title;
        this.bold = bold;
        initView();
    }

    public final void initView() {
        titleView = rootView.findViewById(R$id.tv_title);
        // A null or empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextPaint tp = titleView.getPaint();
        // Bold titles use 17dip and fake bold; others use 14dip.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bold ? 17f : 14f);
        tp.setFakeBoldText(bold);
    }
}
