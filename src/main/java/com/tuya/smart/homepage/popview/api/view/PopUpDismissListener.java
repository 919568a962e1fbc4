/*
 * Adapts a PopupWindow dismiss event to OnPopViewDismissListener by forwarding the result that
 * LightPopUpView.getDismissResult reports for the wrapped view at dismiss time.
 */
package com.tuya.smart.homepage.popview.api.view;

import android.widget.PopupWindow;

import com.tuya.smart.common.light.LightPopUpView;
import com.tuya.smart.homepage.popview.api.OnPopViewDismissListener;

public class PopUpDismissListener implements PopupWindow.OnDismissListener {
    public final OnPopViewDismissListener listener;
    public final LightPopUpView popUpView;

    public PopUpDismissListener(LightPopUpView view, OnPopViewDismissListener listener) {
        this.popUpView = view;
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        listener.onPopViewDismiss(LightPopUpView.getDismissResult(popUpView));
    }
}
