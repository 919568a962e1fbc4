package com.tuya.smart.uispecs.component.dialog;

/**
 * The two buttons of a confirm dialog; each returns whether the dialog closes.
 */
public interface BooleanConfirmAndCancelListener {
    boolean onConfirm(Object dialog);

    boolean onCancel(Object dialog);
}
