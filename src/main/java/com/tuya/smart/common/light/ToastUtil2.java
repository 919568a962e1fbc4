/*
 * Static toast helpers: the resource-id overloads resolve the id through ctx.getString and then
 * delegate to the string overloads, which call SceneToast with LENGTH_SHORT or LENGTH_LONG.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * Toast 封装，提供显示Toast方法
 */
@SuppressLint("ToastUseError")
public class ToastUtil2 {

    /**
     * Empty; calling it has no effect.
     */
    public static void init() {
    }

    public static void showShortToast(Context ctx, int msgRes) {
        showShortToast(ctx, ctx.getString(msgRes));
    }

    public static void showShortToast(Context ctx, String msg) {
        SceneToast.showToast(ctx, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context ctx, int msgRes) {
        showLongToast(ctx, ctx.getString(msgRes));
    }

    public static void showLongToast(Context ctx, String msg) {
        SceneToast.showToast(ctx, msg, Toast.LENGTH_LONG);
    }

    /**
     * 获取带icon的toast
     */
    public static Toast makeIconToast(Context context, String msg, int error, int background, int icon,
                                      int duration){
        // Passes every argument unchanged to SceneToast.makeIconToast and returns its result.
        return SceneToast.makeIconToast(context, msg, error, background, icon, duration);
    }
}
