/*
 * Feeds a flow layout with one TextView label per quick function. setData replaces the list and
 * notifies the layout, which then asks getCount and getView for each position.
 */
package com.tuya.smart.common.light;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.uispecs.component.flowLayout.FlowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick functions of a device card, each a label with its function's name.
 */
public class FuncFlowAdapter extends FlowAdapter {
    public final LayoutInflater inflater;
    public final List<ClientDpUiBean> data = new ArrayList<>();

    public FuncFlowAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setData(List<ClientDpUiBean> dps) {
        // Clearing and then calling addAll keeps the same list object and copies the references,
        // so later changes to the caller's list don't reach the adapter.
        data.clear();
        data.addAll(dps);
        notifyDataChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        // The cast relies on the root of the platform's simple_list_item_1 layout being a
        // TextView.
        TextView view = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setText(data.get(position).getName());
        return view;
    }
}
