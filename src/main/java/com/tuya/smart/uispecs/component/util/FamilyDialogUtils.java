/*
 * Builds and shows platform AlertDialogs for confirming, for entering text and for wrapping a
 * custom view, and returns each one already shown. The simpler confirm overloads fill in defaults,
 * such as resource strings or the platform's OK and Cancel texts, and then call one shared
 * builder. The variants whose listener decides when to close replace the positive button's click
 * handler, and the negative one's, after show(). Buttons can only be reached once the dialog is
 * shown, and a handler set through the builder would dismiss the dialog on every tap. A
 * SaveListener or BooleanConfirmAndCancelListener then decides by its boolean answer whether the
 * dialog closes.
 */
package com.tuya.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

/**
 * The app's confirm, input and custom-view dialogs.
 */
public class FamilyDialogUtils {

    /**
     * Told which button of a plain confirm dialog was tapped; the platform closes the dialog on
     * either button.
     */
    public interface ConfirmAndCancelListener {
        void onConfirmClick();

        void onCancelClick();
    }

    /**
     * Receives the input dialog's text on confirm and the cancel tap; used by showInputDialog.
     */
    public interface SaveListener {
        /**
         * @return true closes the dialog, false keeps it open
         */
        boolean onConfirm(String text);

        /**
         * Called from the cancel button, which then closes the dialog whatever this does.
         */
        void onCancel();
    }

    /**
     * Both arguments are string resource ids, resolved through the context before the dialog is
     * built, with OK and Cancel as the button texts.
     */
    public static Dialog showConfirmDialog(Context context, int title, int message, ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, context.getString(title), context.getString(message), listener);
    }

    /**
     * The platform's android.R.string.ok and cancel texts follow the device language.
     */
    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                    ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), listener);
    }

    /**
     * An empty or null title becomes null, so no title row shows; listener must be non-null, since
     * both buttons call it unconditionally.
     */
    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message, String confirmText,
                                                    String cancelText, final ConfirmAndCancelListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? null : title)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirmClick();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancelClick();
                    }
                })
                .show();
    }

    /**
     * An input field prefilled with text; confirm hands its content to the listener.
     */
    public static Dialog showInputDialog(Context context, String title, String message, String hint, String text,
                                         String confirmText, String cancelText, final SaveListener listener) {
        // The field is built here and kept final so the confirm handler below can read its current
        // text at tap time.
        final EditText input = new EditText(context);
        input.setHint(hint);
        input.setText(text);
        // The positive button gets a null listener here; its real handler is set after show so
        // that a false answer can keep the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(message) ? null : message)
                .setView(input)
                .setPositiveButton(confirmText, null)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .show();
        // getButton is used only after show above, and replacing the click listener skips the
        // platform's dismiss on tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a listener that refuses "" returns false, so the dialog stays open with
                // the field as typed.
                if (listener.onConfirm(input.getText().toString())) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * A confirm dialog with the left (cancel) and right (confirm) texts, or with the left text alone as
     * its one button; a listener answer of true closes it.
     */
    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message, String leftText,
                                                    String rightText, boolean singleBtn,
                                                    BooleanConfirmAndCancelListener listener) {
        // Single-button mode puts the left text on the positive button and passes no cancel text,
        // so no negative button is added.
        if (singleBtn) {
            return showCustomDialog(context, title, message, leftText, null, true, null, listener);
        }
        // Two buttons: the right text goes on the positive (confirm) button, the left on the
        // negative (cancel); the dialog is always cancelable.
        return showCustomDialog(context, title, message, rightText, leftText, true, null, listener);
    }

    /**
     * A dialog around the given view; a listener answer of true closes it.
     */
    public static Dialog showCustomDialog(Context context, String title, String message, String confirmText,
                                          String cancelText, boolean cancelable, View view,
                                          final BooleanConfirmAndCancelListener listener) {
        // An empty message is turned into null so no empty message area appears; the negative text
        // is treated the same way.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(message) ? null : message)
                .setView(view)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, null)
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? null : cancelText, null)
                .show();
        // The dialog itself goes to the listener, and only a true answer dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.onConfirm(dialog)) {
                    dialog.dismiss();
                }
            }
        });
        // With no cancel text the builder added no negative button, so no handler is set and
        // onCancel is not called from this dialog.
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with confirm, true closes the dialog and false leaves it showing.
                    if (listener.onCancel(dialog)) {
                        dialog.dismiss();
                    }
                }
            });
        }
        return dialog;
    }
}
