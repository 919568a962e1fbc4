/*
 * Abstract base for static tip rows. Subclasses give a layout id and a type check; by default the
 * row is inflated into a holder with no view references, and binding does nothing.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.BaseItemDelegate;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public abstract class NaTipDelegate extends BaseItemDelegate<IDeviceListController> {

    public NaTipDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Creates a holder with no click wiring; subclasses that need the controller override this
        // method.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new ViewHolder(view);
    }

    public abstract int getLayoutId();

    /**
     * Intentionally empty. NaEmptyTipDelegate calls it before setting its texts, and
     * NaShareTipDelegate relies on it as is.
     */
    @Override
    public void onBindViewHolder(@NonNull List<IHomeUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
