package com.tuya.smart.homepage.view.classic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.base.IPullView;
import com.tuya.smart.homepage.device.list.manager.ViewPagerDeviceListManager;

/**
 * The classic home page: the current home's rooms as pages of device cards, in the list style the
 * user set, under a pull to refresh. The list loads the home from the cloud when the page is first
 * shown and on each pull.
 */
public class FamilyClassicDeviceListFragment extends Fragment implements IPullView {
    public SwipeRefreshLayout swipeRefreshLayout;
    public ViewPagerDeviceListManager mDeviceListManager;
    public boolean mHasInit;

    public static FamilyClassicDeviceListFragment newInstance() {
        return new FamilyClassicDeviceListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        swipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext());
        inflater.inflate(R.layout.homepage_classic_layout_family_dev_list, swipeRefreshLayout, true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                mDeviceListManager.refreshDevices();
            }
        });
        return swipeRefreshLayout;
    }

    /**
     * The list manager finds its views in the activity, so it is made once this page is in it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDeviceListManager = new ViewPagerDeviceListManager(requireActivity(), this, this);
        mHasInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mHasInit) {
            mHasInit = true;
            mDeviceListManager.refreshDevices();
        }
    }

    @Override
    public boolean isPullDown() {
        return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mDeviceListManager.presenter != null) {
            mDeviceListManager.presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDeviceListManager.onDestroy();
    }
}
