package com.tuya.smart.personal.weiget.popupwindow;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen of the home page's "show_popup_window" route: the personal centre popup.
 */
public class PersonalPopupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PersonalCenterView(this));
    }
}
