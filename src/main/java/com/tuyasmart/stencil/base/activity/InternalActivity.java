package com.tuyasmart.stencil.base.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's screens, with the visibility helpers they share.
 */
public class InternalActivity extends AppCompatActivity {

    public static void setViewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setViewVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
