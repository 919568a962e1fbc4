/*
 * Drives the shared widgets of a device list inside the activity's content view. The presenter
 * reports loading, network and error states through the IDeviceListView callbacks, and this class
 * shows or hides the matching views by id. The presenter is set from outside after construction
 * and cleared in onDestroy, so each use of it checks for null first.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.view.View;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.api.IClientListPresenter;
import com.tuya.smart.homepage.device.list.api.IDeviceListView;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A device list shown in the activity's screen, which already holds the list's layout
 * (getLayoutId): its loading indicator, its no-network tip and its update button, whose tap asks
 * the presenter to load the home again.
 */
public abstract class BaseDeviceListManager implements IDeviceListView {
    public final Activity activity;
    public final WeakReference<Activity> activityRef;
    public final View rootView;
    public IClientListPresenter presenter;

    public BaseDeviceListManager(Activity activity) {
        this.activity = activity;
        activityRef = new WeakReference<>(activity);
        // Looks up android.R.id.content, so the activity must have set its layout before this
        // constructor runs, or the id lookups below find nothing.
        rootView = activity.findViewById(android.R.id.content);
        // getUpdateButton is called from the constructor, so an override runs before the
        // subclass's own fields are set and may only use rootView.
        View updateButton = getUpdateButton();
        if (updateButton != null) {
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTrackerAgent.onClick(v);
                    // The presenter may not be attached yet, or may be gone after onDestroy, so a
                    // tap then does nothing.
                    if (presenter != null) {
                        presenter.onUpdateClick();
                    }
                }
            });
        }
    }

    public abstract int getLayoutId();

    public View getUpdateButton() {
        return rootView.findViewById(R.id.iv_update);
    }

    @Override
    public void loadStart() {
        showView(R.id.loading_progress, true);
    }

    @Override
    public void loadFinish() {
        showView(R.id.loading_progress, false);
    }

    @Override
    public void onNetworkStatusChange(boolean isNetworkOn) {
        showView(R.id.tv_network_tip, !isNetworkOn);
    }

    @Override
    public void onNetChangedUpdateCache() {
        if (presenter != null) {
            presenter.reloadData();
        }
    }

    @Override
    public void updateNoneDataByError() {
        // showUpdateBt does nothing in this class, so the update button appears only where a
        // subclass overrides it.
        showUpdateBt(true);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil2.showShortToast(activity, resId);
    }

    @Override
    public void onRequestFailure(String errorCode, String errorMessage) {
        // A failed request ends loading by hiding the progress indicator; the error code and
        // message are not shown.
        loadFinish();
    }

    @Override
    public void showUpdateBt(boolean show) {
    }

    @Override
    public void clearUICache() {
    }

    @Override
    public void updateData(List<RoomUIBean> roomUIBeans, List<HomeItemUIBean> homeItemUIBeans) {
    }

    public void onDestroy() {
        presenter = null;
    }

    /**
     * An id absent from the layout is ignored, so a list may leave out any of these widgets.
     */
    private void showView(int id, boolean show) {
        View view = rootView.findViewById(id);
        if (view != null) {
            if (show) {
                AnimationHelper.show(view);
            } else {
                AnimationHelper.hide(view);
            }
        }
    }
}
