/*
 * Dialog that draws under the system bars while keeping its content clear of them, using the host
 * Activity's bar measurements. show() sets layout flags before the window appears, then setBar()
 * picks bar flags and colors by API level and vendor ROM, applies the hide mode from
 * mBarParams.barHide, and writes the result to the decor view. Below LOLLIPOP, placeholder status
 * and navigation views are added to the decor view. On the postFitsWindowsBelowLOLLIPOP path the
 * content view is padded to match, and on EMUI the dialog joins the shared NavigationBarWatcher,
 * which calls back into onNavigationBarChange; dismissal removes it. The context must be an
 * Activity, since it is cast to one throughout.
 */
package com.tuya.smart.familylist.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tuya.smart.common.light.BarConfig;
import com.tuya.smart.common.light.BarParams;
import com.tuya.smart.common.light.DarkModeHelper;
import com.tuya.smart.common.light.NavigationBarWatcher;
import com.tuya.smart.common.light.RomUtils;
import com.tuya.smart.common.light.ViewIds;
import com.tuya.smart.familylist.ui.R;
import com.tuya.smart.familylist.ui.view.ImmersionCallback;

public class FunListDialog extends Dialog implements ImmersionCallback {

    /**
     * The window's android.R.id.content view. setPadding applies here, keeping dialog content out
     * from under the bars.
     */
    public final ViewGroup mContentView;

    /**
     * Set only in updateBarConfig when mIsActionBarBelowLOLLIPOP is true. fitsWindowsBelowLOLLIPOP
     * clears that flag first, so on that path the value stays 0.
     */
    public int mActionBarHeight = 0;

    public BarConfig mBarConfig;

    public boolean mIsActionBarBelowLOLLIPOP = false;

    /**
     * Chooses how fitsLayoutOverlap makes room for the status bar. 1 pads the title bar, 2 adds
     * top margin to it, and 3 sizes the status bar view; 0 or any other value does nothing.
     */
    public int mFitsStatusBarType = 0;

    public final Context mContext;
    public final BarParams mBarParams;
    public final ViewGroup mDecorView;

    /**
     * The title feature must be requested before any content is set, which is why it happens in
     * the constructor.
     */
    public FunListDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
        mBarParams = new BarParams();
        // The cast fails with a ClassCastException if the dialog is built from a non-Activity
        // context.
        mBarConfig = new BarConfig((Activity) mContext);
        mDecorView = (ViewGroup) window.getDecorView();
        mContentView = (ViewGroup) mDecorView.findViewById(android.R.id.content);
    }

    /**
     * Checks the view and its direct children for fitsSystemWindows. It descends further only into
     * DrawerLayout children. A null view counts as not fitting.
     */
    public static boolean checkFitsSystemWindows(View view) {
        if (view == null) {
            return false;
        }
        if (view.getFitsSystemWindows()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) view;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof DrawerLayout) {
                if (checkFitsSystemWindows(child)) {
                    return true;
                }
            } else {
                if (child.getFitsSystemWindows()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void fitsLayoutOverlap() {
        int statusBarHeight = 0;
        // With the status bar disabled the height is 0. Because the helpers apply only the
        // difference from the recorded value, this takes back space added by an earlier call.
        if (mBarParams.statusBarEnabled) {
            statusBarHeight = getStatusBarHeight((Activity) mContext);
        }
        switch (mFitsStatusBarType) {
            case 1:
                setTitleBar((Activity) mContext, statusBarHeight, mBarParams.titleBarView);
                break;
            case 2:
                setTitleBarMarginTop((Activity) mContext, statusBarHeight, mBarParams.titleBarView);
                break;
            case 3:
                setStatusBarView((Activity) mContext, statusBarHeight, mBarParams.statusBarView);
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * From API 28 the window may extend into the display cutout on short edges, so content can sit
     * behind a notch.
     */
    private void fitsNotchScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Nothing is adjusted before KITKAT. EMUI devices take the below-LOLLIPOP path even on newer
     * API levels.
     */
    private void fitsWindows() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !RomUtils.isEMUI()) {
            fitsWindowsAboveLOLLIPOP();
        } else {
            fitsWindowsBelowLOLLIPOP();
        }
        fitsLayoutOverlap();
    }

    /**
     * Set Above LOLLIPOP devices status bar and navigation bar
     */
    private void fitsWindowsAboveLOLLIPOP() {
        updateBarConfig();
        // Both branches clear padding, so on this path the content view ends up with no padding.
        if (checkFitsSystemWindows(mDecorView.findViewById(android.R.id.content))) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(0, 0, 0, 0);
        }
    }


    /**
     * Set below LOLLIPOP devices status bar and navigation bar
     */
    private void fitsWindowsBelowLOLLIPOP() {
        mIsActionBarBelowLOLLIPOP = false;
        postFitsWindowsBelowLOLLIPOP();
    }

    /**
     * EMUI Compatible
     */
    private void fitsWindowsEMUI() {
        // The listener is registered only if the placeholder navigation view exists, which
        // setupNavBarView creates. The watcher is initialised with the Application rather than the
        // Activity.
        View navigationBarView = mDecorView.findViewById(ViewIds.navigationBarId);
        if (navigationBarView != null) {
            NavigationBarWatcher.getInstance().addListener(this);
            NavigationBarWatcher.getInstance().init(((Activity) mContext).getApplication());
        }
    }

    /**
     * KITKAT devices status bar and navigation bar
     */
    private void fitsWindowsKITKAT() {
        // If the content fits system windows, the framework already insets it, so extra padding is
        // cleared. Otherwise the content is padded by the navigation bar's height when the bar is
        // at the bottom, or by its width when it is at the side.
        if (checkFitsSystemWindows(mDecorView.findViewById(android.R.id.content))) {
            setPadding(0, 0, 0, 0);
        } else {
            int paddingBottom = 0;
            int paddingRight = 0;
            if (mBarConfig.hasNavigationBar()) {
                if (mBarConfig.isNavigationAtBottom()) {
                    paddingBottom = mBarConfig.getNavigationBarHeight();
                } else {
                    paddingRight = mBarConfig.getNavigationBarWidth();
                }
                if (!mBarConfig.isNavigationAtBottom()) {
                    paddingRight = mBarConfig.getNavigationBarWidth();
                }
            }
            setPadding(0, 0, paddingRight, paddingBottom);
        }

    }

    /**
     * Builds a new BarConfig on each call, so the value reflects the Activity's current state.
     */
    public static int getStatusBarHeight(@NonNull Activity activity) {
        return new BarConfig(activity).getStatusBarHeight();
    }

    /**
     * HIDE status bar and navigation bar
     */
    private int hideBar(int visibility) {
        // Below JELLY_BEAN the hide mode is ignored, but the sticky flag is still added. Example:
        // FLAG_HIDE_STATUS_BAR with LAYOUT_STABLE as input returns LAYOUT_STABLE,
        // LAYOUT_FULLSCREEN, FULLSCREEN and IMMERSIVE_STICKY combined.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            switch (mBarParams.barHide) {
                case FLAG_HIDE_BAR:
                    visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    break;
                case FLAG_HIDE_STATUS_BAR:
                    visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    break;
                case FLAG_HIDE_NAVIGATION_BAR:
                    visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    break;
                case FLAG_SHOW_BAR:
                    visibility |= 0;
                    break;
                default:
                    break;
            }
        }
        visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return visibility;
    }

    /**
     * Modify the status bar and navigation bar properties above LOLLIPOP
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private int initBarAboveLOLLIPOP(int visibility) {
        // Saves the window's current navigation bar color into mBarParams before it is overwritten
        // below.
        mBarParams.navigationBarColor = getWindow().getNavigationBarColor();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for the
        // setStatusBarColor and setNavigationBarColor calls to take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (mBarConfig.hasNavigationBar()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Blending black with black gives opaque black for both bars.
        getWindow().setStatusBarColor(ColorUtils.blendARGB(Color.BLACK, Color.BLACK, 0.0F));
        getWindow().setNavigationBarColor(ColorUtils.blendARGB(Color.BLACK, Color.BLACK, 0.0F));
        return visibility;
    }

    /**
     * Modify the status bar and navigation bar properties lower LOLLIPOP
     */
    private void initBarBelowLOLLIPOP() {
        //setup status view
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setupStatusBarView();
        // EMUI takes this branch even when BarConfig reports no navigation bar.
        if (mBarConfig.hasNavigationBar() || RomUtils.isEMUI()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Sizes are cached only while zero. Later calls, and onNavigationBarChange, reuse the
            // first values measured.
            if (mNavigationBarHeight == 0) {
                mNavigationBarHeight = mBarConfig.getNavigationBarHeight();
            }
            if (mNavigationBarWidth == 0) {
                mNavigationBarWidth = mBarConfig.getNavigationBarWidth();
            }
            setupNavBarView();
        }
    }

    /**
     * The bar config is refreshed before padding is computed. The EMUI watcher is attached last,
     * after the placeholder views and padding exist.
     */
    private void postFitsWindowsBelowLOLLIPOP() {
        updateBarConfig();
        fitsWindowsKITKAT();
        if (RomUtils.isEMUI()) {
            fitsWindowsEMUI();
        }
    }

    private int setNavigationIconDark(int visibility) {
        return visibility;
    }

    private void setPadding(int left, int top, int right, int bottom) {
        // mContentView is final, but findViewById can return null, so padding is skipped in that
        // case.
        if (mContentView != null) {
            mContentView.setPadding(left, top, right, bottom);
        }
    }

    public int mNavigationBarHeight = 0;
    public int mNavigationBarWidth = 0;

    /**
     * MIUI and Flyme special processing
     */
    private void setSpecialBarDarkMode() {
        //MIUI
        if (RomUtils.isMIUI()) {
            // The MIUI window flags are passed to DarkModeHelper by name, with false for both
            // bars.
            DarkModeHelper.setWindowFlag(getWindow(), "EXTRA_FLAG_STATUS_BAR_DARK_MODE", false);
            DarkModeHelper.setWindowFlag(getWindow(), "EXTRA_FLAG_NAVIGATION_BAR_DARK_MODE", false);
        }

        //Flyme
        if (RomUtils.isFlyme()) {
            // On Flyme, a non-zero status color from mBarParams is passed on; otherwise dark mode
            // is set to false.
            if (mBarParams.statusBarColor != 0) {
                DarkModeHelper.setFlymeStatusBarDarkMode((Activity) mContext, mBarParams.statusBarColor);
            } else {
                DarkModeHelper.setFlymeStatusBarDarkMode((Activity) mContext, false);
            }
        }
    }


    private void setupNavBarView() {
        // An existing placeholder found by id is reused, so repeated calls never stack views. Its
        // size and side are recomputed each time from mBarConfig.
        View navigationBarView = mDecorView.findViewById(ViewIds.navigationBarId);
        if (navigationBarView == null) {
            navigationBarView = new View(mContext);
            navigationBarView.setId(ViewIds.navigationBarId);
            mDecorView.addView(navigationBarView);
        }
        FrameLayout.LayoutParams params = null;
        if (mBarConfig.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mBarConfig.getNavigationBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(mBarConfig.getNavigationBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.END;
        }
        navigationBarView.setLayoutParams(params);
        navigationBarView.setBackgroundColor(ColorUtils.blendARGB(Color.BLACK, Color.BLACK, 0.0F));
        navigationBarView.setVisibility(View.VISIBLE);
    }

    private void setupStatusBarView() {
        // Layout params are set only when the view is first created, so a later change in status
        // bar height does not resize it. The color is reapplied on every call.
        View statusBarView = mDecorView.findViewById(ViewIds.statusBarId);
        if (statusBarView == null) {
            statusBarView = new View(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mBarConfig.getStatusBarHeight());
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.setId(ViewIds.statusBarId);
            mDecorView.addView(statusBarView);
        }
        statusBarView.setBackgroundColor(ColorUtils.blendARGB(Color.BLACK, Color.BLACK, 0.0F));
    }

    /**
     * ActionBarHeight
     */
    private void updateBarConfig() {
        if (mIsActionBarBelowLOLLIPOP) {
            mActionBarHeight = mBarConfig.getActionBarHeight();
        }
    }

    /**
     * Set the height of the views to the status bar height
     */
    public static void setStatusBarView(Activity activity, int height, View... contentView) {
        // Sets each non-null view's height to the status bar height, clamping negative heights to
        // 0. The R.id.immersion_fits_layout_overlap tag records the last applied height, so a
        // repeated call with the same height changes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (activity == null) {
            return;
        }
        height = height < 0 ? 0 : height;
        for (View view : contentView) {
            if (view != null) {
                Integer heightRecord = (Integer) view.getTag(R.id.immersion_fits_layout_overlap);
                if (heightRecord == null) {
                    heightRecord = 0;
                }
                if (heightRecord != height) {
                    view.setTag(R.id.immersion_fits_layout_overlap, height);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 0);
                    }
                    params.height = height;
                    view.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Fill the top of view with status bar height
     */
    public static void setTitleBar(Activity activity, int height, View... contentView) {
        // Grows each view's height and top padding by the status bar height. The tag records how
        // much was added, so only the difference is applied: 0 to 63 adds 63, 63 to 70 adds 7, and
        // 63 to 63 is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (activity == null) {
            return;
        }
        height = height < 0 ? 0 : height;
        for (View view : contentView) {
            if (view != null) {
                Integer heightRecord = (Integer) view.getTag(R.id.immersion_fits_layout_overlap);
                if (heightRecord == null) {
                    heightRecord = 0;
                }
                if (heightRecord != height) {
                    view.setTag(R.id.immersion_fits_layout_overlap, height);
                    final ViewGroup.LayoutParams params = view.getLayoutParams() == null ? new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                            : view.getLayoutParams();

                    // WRAP_CONTENT and MATCH_PARENT carry no pixel height, so the change is posted
                    // to run after layout, when getHeight() is known.
                    if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                            || params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        final ViewGroup.LayoutParams finalParams = params;
                        final Integer finalHeightRecord = heightRecord;
                        final int finalHeight = height;
                        // The measured height is only known after layout
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: a measured height of 120 with finalHeight 63 and record
                                // 0 gives a height of 183, and top padding grows by 63.
                                finalParams.height = view.getHeight() + finalHeight - finalHeightRecord;
                                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + finalHeight - finalHeightRecord,
                                        view.getPaddingRight(), view.getPaddingBottom());
                                view.setLayoutParams(finalParams);
                            }
                        });
                    } else {
                        // Fixed heights are adjusted at once by the same difference: 120 with
                        // record 0 and height 63 becomes 183.
                        params.height += height - heightRecord;
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height - heightRecord,
                                view.getPaddingRight(), view.getPaddingBottom());
                        view.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Fill top margin of view with status bar height
     */
    public static void setTitleBarMarginTop(Activity activity, int height, View... contentView) {
        // Adds the status bar height to each view's top margin, by difference from the tagged
        // record. The view's existing layout params must be MarginLayoutParams, or the cast below
        // throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (activity == null) {
            return;
        }
        height = height < 0 ? 0 : height;
        for (View view : contentView) {
            if (view != null) {
                Integer topMarginRecode = (Integer) view.getTag(R.id.immersion_fits_layout_overlap);
                if (topMarginRecode == null) {
                    topMarginRecode = 0;
                }
                if (topMarginRecode != height) {
                    view.setTag(R.id.immersion_fits_layout_overlap, height);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.MarginLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
                    lp.setMargins(lp.leftMargin, lp.topMargin + height - topMarginRecode,
                            lp.rightMargin, lp.bottomMargin);
                    view.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    public void onNavigationBarChange(boolean show) {
        // Only the placeholder view created by setupNavBarView is managed; without it the callback
        // does nothing.
        View navigationBarView = mDecorView.findViewById(ViewIds.navigationBarId);
        if (navigationBarView == null) {
            return;
        }
        // A fresh BarConfig picks up the bar's current position and size after the change.
        mBarConfig = new BarConfig((Activity) mContext);
        int paddingBottom = mContentView.getPaddingBottom();
        int paddingRight = mContentView.getPaddingRight();
        // When the bar is hidden, its view is removed from layout and the right and bottom padding
        // are zeroed.
        if (!show) {
            navigationBarView.setVisibility(View.GONE);
            paddingBottom = 0;
            paddingRight = 0;
        } else {
            navigationBarView.setVisibility(View.VISIBLE);
            // Padding is added only when the content does not fit system windows itself. The bar's
            // view is placed and sized from the cached dimensions.
            if (!checkFitsSystemWindows(mDecorView.findViewById(android.R.id.content))) {
                if (mNavigationBarHeight == 0) {
                    mNavigationBarHeight = mBarConfig.getNavigationBarHeight();
                }
                if (mNavigationBarWidth == 0) {
                    mNavigationBarWidth = mBarConfig.getNavigationBarWidth();
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) navigationBarView.getLayoutParams();
                if (mBarConfig.isNavigationAtBottom()) {
                    params.gravity = Gravity.BOTTOM;
                    paddingBottom = mNavigationBarHeight;
                    params.height = paddingBottom;
                    paddingRight = 0;
                } else {
                    params.gravity = Gravity.END;
                    paddingRight = mNavigationBarWidth;
                    params.width = paddingRight;
                    paddingBottom = 0;
                }
                navigationBarView.setLayoutParams(params);
            } else {
                paddingBottom = 0;
                paddingRight = 0;
            }
        }
        // The existing top padding is kept; only the right and bottom padding change.
        setPadding(0, mContentView.getPaddingTop(), paddingRight, paddingBottom);
    }

    @Override
    public void onStart() {
        // A transparent background and full-width, wrap-height layout let the dialog span the
        // screen width under the bars.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Re-applies the window fitting used below LOLLIPOP
     */
    @Override
    public void run() {
        // Called through ImmersionCallback. It refreshes the config and padding, and on EMUI adds
        // the watcher listener again.
        postFitsWindowsBelowLOLLIPOP();
    }


    /**
     * Set status bar and navigation bar properties
     */
    public void setBar() {
        // The order matters: the cutout mode and per-API flags are built first, the hide flags are
        // added, and everything is applied in a single setSystemUiVisibility call. Vendor
        // dark-mode flags come last.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            fitsNotchScreen();
            // Modify the status bar and navigation bar properties above LOLLIPOP
            visibility = initBarAboveLOLLIPOP(visibility);
            visibility = setStatusBarDarkFont(visibility);
            visibility = setNavigationIconDark(visibility);
        } else {
            // Modify the status bar and navigation bar properties lower LOLLIPOP
            initBarBelowLOLLIPOP();
        }
        // HIDE status bar and navigation bar
        visibility = hideBar(visibility);
        // One call sets all flags, replacing whatever show() put on the decor view.
        mDecorView.setSystemUiVisibility(visibility);
        // MIUI and Flyme special processing
        setSpecialBarDarkMode();
    }


    @Override
    public void show() {
        // The layout flags are set before super.show() so the first frame already draws under the
        // status bar. setBar() runs after super.show(), and its flags replace these.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Setting this replaces any dismiss listener a caller set earlier. On dismiss the dialog
        // leaves the NavigationBarWatcher, and on Flyme without a status color it calls
        // setFlymeStatusBarDarkMode with true.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NavigationBarWatcher.getInstance().removeListener(FunListDialog.this);
                if (RomUtils.isFlyme() && mBarParams.statusBarColor == 0) {
                    DarkModeHelper.setFlymeStatusBarDarkMode((Activity) mContext, true);
                }
            }
        });
        super.show();
        setBar();
    }

    private int setStatusBarDarkFont(int visibility) {
        return visibility;
    }
}
