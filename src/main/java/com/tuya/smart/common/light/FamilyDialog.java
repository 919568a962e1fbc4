/*
 * Builds a dialog through a Builder that collects an optional title part, an optional footer part
 * and a cancelable flag. show stacks the parts vertically in a new LinearLayout, sets each part's
 * dialog field, and shows the dialog.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;

/**
 * A dialog made of a title part above a footer part.
 */
public class FamilyDialog {
    private final DialogContentView titleView;
    private final DialogContentView footerView;
    private final boolean cancelable;

    private FamilyDialog(Builder builder) {
        titleView = builder.titleView;
        footerView = builder.footerView;
        cancelable = builder.cancelable;
    }

    /**
     * Call this once per FamilyDialog: the first call gives the parts' views a parent, and Android
     * refuses to add a view that already has one.
     */
    public Dialog show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title goes above the footer, and a null part is skipped, so either part may be left
        // out.
        for (DialogContentView part : new DialogContentView[]{titleView, footerView}) {
            if (part != null) {
                // This is set before the dialog shows, so the part's code can reach the dialog it
                // sits in.
                part.dialog = dialog;
                root.addView(part.contentView);
            }
        }
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private DialogContentView titleView;
        private DialogContentView footerView;
        /**
         * Defaults to false, so a dialog built without setCancelable cannot be cancelled by the
         * user.
         */
        private boolean cancelable;

        public static Builder create() {
            return new Builder();
        }

        public Builder setTitleView(DialogContentView titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder setFooterView(DialogContentView footerView) {
            this.footerView = footerView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public FamilyDialog build() {
            return new FamilyDialog(this);
        }
    }
}
