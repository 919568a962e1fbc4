/*
 * Inflates the two-button footer layout, sets both texts and wires each button to the matching
 * listener method. Each method receives the dialog and decides by its return value whether the
 * dialog closes, so returning false keeps it open, for example when input needs correcting.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.widget.TextView;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

/**
 * The footer of a FamilyDialog: a cancel and a confirm button; the dialog closes when the
 * listener returns true.
 */
public class ConfirmAndCancelDialog extends DialogContentView {
    private final TextView cancel;
    private final TextView confirm;

    public ConfirmAndCancelDialog(Context context, String cancelText, String confirmText,
                                  final BooleanConfirmAndCancelListener listener) {
        super(context, R.layout.uispecs_layout_dialog_confirm_cancel);
        cancel = contentView.findViewById(R.id.tv_cancel);
        confirm = contentView.findViewById(R.id.tv_confirm);
        cancel.setText(cancelText);
        confirm.setText(confirmText);
        cancel.setOnClickListener(v -> {
            if (listener.onCancel(dialog)) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(v -> {
            if (listener.onConfirm(dialog)) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The colours can be changed after construction because both views are kept as fields.
     */
    public void setTextColors(int cancelColor, int confirmColor) {
        cancel.setTextColor(cancelColor);
        confirm.setTextColor(confirmColor);
    }
}
