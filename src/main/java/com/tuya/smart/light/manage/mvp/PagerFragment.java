/*
 * Base for the manage pager's pages. Each page builds its view as a vertical RecyclerView and
 * hands it the subclass's adapter. refreshUI takes a HomeBean and refreshDataList takes nothing;
 * both are left to subclasses.
 */
package com.tuya.smart.light.manage.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.light.manage.adapter.base.BaseAdapter;

/**
 * A page of the family's manage pager: a list filled by the page's adapter.
 */
public abstract class PagerFragment extends Fragment {

    public abstract BaseAdapter getmAdapter();

    public abstract void refreshUI(HomeBean homeBean);

    public abstract void refreshDataList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // getmAdapter is read each time the view is created, so the subclass must have its adapter
        // ready by then, and a recreated view gets whatever it returns at that moment.
        list.setAdapter(getmAdapter());
        return list;
    }
}
