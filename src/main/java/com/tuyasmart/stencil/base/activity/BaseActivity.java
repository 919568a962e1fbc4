package com.tuyasmart.stencil.base.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.uispecs.component.toolbar.ToolbarIcon;
import com.tuyasmart.stencil.R;

/**
 * Base of the app's pages.
 */
public class BaseActivity extends AppCompatActivity {
    /** The layout's top bar (toolbar_top_view), once initToolbar found it. */
    public Toolbar mToolBar;
    public View mPanelTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBarColor();
        if (isDefaultScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Whether the page is held upright (portrait); a page that may turn returns false. */
    public boolean isDefaultScreenOrientation() {
        return true;
    }

    /**
     * Colours the status bar; the base page keeps the theme's.
     */
    public void initSystemBarColor() {
    }

    /**
     * Takes the layout's toolbar_top_view as the page's top bar, showing the page title.
     */
    public void initToolbar() {
        mToolBar = findViewById(R.id.toolbar_top_view);
        mPanelTopView = mToolBar;
        if (mToolBar != null) {
            mToolBar.setTitle(getTitle());
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mToolBar != null) {
            mToolBar.setTitle(title);
        }
    }

    public void setDisplayLeftFirstIcon(ToolbarIcon icon, View.OnClickListener listener) {
        mToolBar.setNavigationIcon(icon.getResId());
        mToolBar.setNavigationOnClickListener(listener);
    }

    public void setDisplayHomeAsUpEnabled() {
        setDisplayLeftFirstIcon(ToolbarIcon.BACK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Adds the red "Save" text at the right end of the top bar and returns it.
     */
    public TextView setDisplayRightRedSave(View.OnClickListener listener) {
        TextView save = new TextView(this);
        save.setText(R.string.save);
        save.setTextColor(getResources().getColor(R.color.ty_theme_color_m1));
        save.setPadding(24, 0, 24, 0);
        save.setOnClickListener(listener);
        mToolBar.addView(save, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return save;
    }

    /** The page's name in page statistics. */
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
