/*
 * Base fragment for home pages that inflates the layout a subclass names and creates a
 * HomeListPresenter in onCreateView. It forwards resume, pause and destroy to that presenter.
 * Subclasses call initToolbar on the inflated view before using any toolbar setter. The title and
 * icon setters use their fields without null checks. The loading indicator methods do nothing when
 * the layout has no loading view.
 */
package com.tuya.smart.homepage.view.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tuya.smart.common.light.ErrorHandler;
import com.tuya.smart.common.light.HomeListPresenter;
import com.tuya.smart.common.light.ToastUtil2;
import com.tuya.smart.homepage.view.api.IHomeListView;
import com.tuya.smart.homepage.view.light.R;
import com.tuya.smart.uispecs.component.toolbar.ToolbarIcon;

/**
 * Base of the home page fragments: inflates the page, builds its HomeListPresenter and drives the
 * page's toolbar (a left title, a left icon and two right icons) and loading indicator.
 */
public abstract class NormalHomepageFragment extends Fragment implements IHomeListView {
    /**
     * Rebuilt on each onCreateView, so it always belongs to the current view.
     */
    public HomeListPresenter mPresenter;
    public View rootView;
    public TextView mToolbarTitle;
    public ImageView mLeftIcon;
    public ImageView mRightIconFirst;
    public ImageView mRightIconSecond;
    public View mLoadingView;

    /**
     * Read once per view creation, in onCreateView.
     */
    public abstract int getLayoutResId();

    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        mPresenter = new HomeListPresenter(this, this);
        return rootView;
    }

    /**
     * findViewById returns null for an id the layout lacks, so a missing loading view leaves
     * mLoadingView null.
     */
    public void initToolbar(View view) {
        mToolbarTitle = view.findViewById(R.id.toolbar_left_title);
        mLeftIcon = view.findViewById(R.id.toolbar_left_icon);
        mRightIconFirst = view.findViewById(R.id.toolbar_right_icon_first);
        mRightIconSecond = view.findViewById(R.id.toolbar_right_icon_second);
        mLoadingView = view.findViewById(R.id.loading_progress);
    }

    /**
     * A title of 0 leaves the text as it is.
     */
    public void setDisplayLeftTitle(int titleResId, View.OnClickListener listener) {
        if (titleResId != 0) {
            mToolbarTitle.setText(titleResId);
        }
        // Set even when the title stays unchanged; a null listener removes the previous one.
        mToolbarTitle.setOnClickListener(listener);
    }

    public void setLeftTitle(String title) {
        mToolbarTitle.setText(title);
    }

    public void setDisplayLeftFirstIcon(int iconResId, View.OnClickListener listener) {
        showIcon(mLeftIcon, iconResId, listener);
    }

    public ImageView setDisplayRightIconFirst(int iconResId, View.OnClickListener listener) {
        return showIcon(mRightIconFirst, iconResId, listener);
    }

    public ImageView setDisplayRightIconFirst(ToolbarIcon icon, View.OnClickListener listener) {
        return setDisplayRightIconFirst(icon.getResId(), listener);
    }

    public ImageView setDisplayRightIconSecond(int iconResId, View.OnClickListener listener) {
        return showIcon(mRightIconSecond, iconResId, listener);
    }

    /**
     * Shared by all three icon setters: sets the image, sets the listener and makes the icon
     * visible. The view is returned so callers can adjust it further.
     */
    private ImageView showIcon(ImageView icon, int iconResId, View.OnClickListener listener) {
        icon.setImageResource(iconResId);
        icon.setOnClickListener(listener);
        icon.setVisibility(View.VISIBLE);
        return icon;
    }

    public void loadStart() {
        // Null when the layout has no loading_progress view; in that case nothing is shown.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void loadFinish() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void showToast(int resId) {
        ToastUtil2.showShortToast(getContext(), resId);
    }

    public void onRequestFailure(String errorCode, String errorMsg) {
        ErrorHandler.handle(getContext(), errorCode, errorMsg);
    }

    /**
     * Finding new devices to add belongs to the pairing screens; the home page starts none.
     */
    @Override
    public void startDeviceDiscovery() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView always runs before onResume, so the presenter is set here.
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment that is destroyed without its view ever being created.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
