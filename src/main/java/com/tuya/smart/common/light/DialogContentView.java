package com.tuya.smart.common.light;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A part (title, body or footer) of a FamilyDialog, inflated from its layout; the dialog made of
 * it is set once built.
 */
public class DialogContentView {
    public final Context context;
    public final View contentView;
    public Dialog dialog;

    public DialogContentView(Context context, int layoutRes) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public int resolveColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
