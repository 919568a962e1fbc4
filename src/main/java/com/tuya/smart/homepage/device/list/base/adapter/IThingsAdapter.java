package com.tuya.smart.homepage.device.list.base.adapter;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A list adapter that is handed its items.
 */
public interface IThingsAdapter<T> {
    void setData(@NonNull List<T> data);
}
