package com.tuya.social.amazon.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tuya.test.service.amazon_login.R;

/**
 * Tells the user that their devices work with the Alexa skill.
 */
public class AlexaGuideDialog extends Dialog {

    public AlexaGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        TextView tip = new TextView(context);
        tip.setText(R.string.amazon_alexa_guide_tip);
        setContentView(tip);
    }
}
