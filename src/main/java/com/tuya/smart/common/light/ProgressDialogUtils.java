/*
 * Keeps one progress dialog in a static field shared by all callers, and shows, restyles and
 * dismisses it. showProgressDialog builds the dialog lazily through createProgressDialog, with a
 * cancel listener that clears the field so the next show builds a fresh dialog.
 * dismissProgressDialog hides and dismisses the dialog, then clears the field. setProgressDialog
 * lets callers install a dialog of their own.
 */
package com.tuya.smart.common.light;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tuya.smart.base.R;

public class ProgressDialogUtils {
    /**
     * Null whenever no dialog is held, whether before first use or after a cancel or dismiss.
     */
    public static Dialog progressDialog;

    public static Dialog setProgressDialog(Dialog dialog) {
        progressDialog = dialog;
        return dialog;
    }

    public static boolean isProgressDialogShowing() {
        if (progressDialog == null) {
            return false;
        }
        return progressDialog.isShowing();
    }

    public static void showProgressDialog(Context context, String message) {
        if (progressDialog == null) {
            // Built with an empty message and the first caller's context; later calls reuse it
            // even when they pass another context.
            progressDialog = createProgressDialog(context, "", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setProgressDialog(null);
                }
            });
        }

        // A null or empty message keeps the dialog's current text.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = progressDialog.findViewById(R.id.progress_dialog_message);
            textView.setText(message);
        }
        // Calls show only when the dialog is not already showing.
        if (!isProgressDialogShowing())
            progressDialog.show();

    }


    // 设置进度对话框的背景遮罩和透明度
    public static void setDialogAlpha(float dimAmount, float alpha) {

        // Any exception is swallowed, including a null dialog, so calling this before a dialog
        // exists has no effect.
        try {

            // By Android's rules, dimAmount runs from 0 for no dimming to 1 for full black, and
            // alpha from 0 (transparent) to 1 (opaque).
            WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            lp.dimAmount = dimAmount;
            lp.alpha = alpha;

            progressDialog.getWindow().setAttributes(lp);
            progressDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
            // 对话框或窗口不可用时忽略
        }
    }

    public static void showProgressDialogById(Context context, int id) {
        showProgressDialog(context, context.getString(id));
    }

    public static void dismissProgressDialog() {
        // The field is cleared below even when the dialog or its context is null.
        if (progressDialog != null && progressDialog.getContext() != null) {
            // Hides first, then dismisses; any exception from dismiss is printed and ignored.
            progressDialog.hide();
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressDialog = null;
    }

    public static Dialog createProgressDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        // Cancelable with the back key but not by touching outside.
        Dialog dialog = new Dialog(context, R.style.TY_Progress_Dialog);
        dialog.setContentView(R.layout.ty_progress_dialog_h);
        if (!TextUtils.isEmpty(message)) {
            TextView textView = dialog.findViewById(R.id.progress_dialog_message);
            textView.setText(message);
        }

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }
}
