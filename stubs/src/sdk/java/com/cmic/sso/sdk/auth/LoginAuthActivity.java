package com.cmic.sso.sdk.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served): its login page, the
 * masked number and one button; leaving the page cancels.
 */
public class LoginAuthActivity extends Activity {
    private boolean chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthnHelper helper = AuthnHelper.getInstance();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(helper.maskedNumber());
        Button login = new Button(this);
        login.setText("One-tap login");
        login.setOnClickListener(v -> {
            chosen = true;
            helper.onChoice(true);
            finish();
        });
        layout.addView(number);
        layout.addView(login);
        setContentView(layout);
        helper.onPageShown(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!chosen) {
            AuthnHelper.getInstance().onChoice(false);
        }
    }
}
