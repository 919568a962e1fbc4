package com.tuya.smart.homepage.device.list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.tuya.smart.homepage.view.bean.ClientDpUiBean;

import java.util.List;

/**
 * The reading of a sensor card: its main reading while the device is on line and not updating,
 * hidden otherwise.
 */
public class SensorStatusView extends AppCompatTextView {
    public SensorStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSensorData(ClientDpUiBean monitor, List<ClientDpUiBean> sensors, int switchStatus,
                              boolean online, boolean updating) {
        if (monitor == null || !online || updating) {
            setVisibility(View.GONE);
            return;
        }
        setText(String.valueOf(monitor.getValue()));
        setVisibility(View.VISIBLE);
    }
}
