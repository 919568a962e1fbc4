package com.tuya.social.amazon.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tuya.test.service.amazon_login.R;

/**
 * The Alexa account link page: its title, and the linked skill or the step still to take.
 */
public class AmazonBindProcessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        TextView status = new TextView(this);
        if ("bind_status_true".equals(getIntent().getStringExtra("type"))) {
            status.setText(getString(R.string.amazon_bind_status_true, getIntent().getStringExtra("skill")));
        } else {
            status.setText(R.string.amazon_goto_link);
        }
        setContentView(status);
    }
}
