package com.tuya.smart.activator.ui.kit.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.activator.ui.kit.adapter.BottomChooseGatewayAdatper;
import com.tuya.smart.activator.ui.kit.bean.DeviceGatewayBean;

import java.util.List;

/**
 * Lists the home's gateways (BottomChooseGatewayAdatper); choosing an online one closes the dialog
 * and tells the listener.
 */
public class BottomChooseGatewayDialog extends Dialog {

    public BottomChooseGatewayDialog(Context context, List<DeviceGatewayBean> gatewayBeanList, final GatewayChooseListener listener) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BottomChooseGatewayAdatper adapter = new BottomChooseGatewayAdatper(context, gatewayBeanList);
        adapter.setOnItemClickListener(new GatewayChooseListener() {
            @Override
            public void onGatewayChosen(String gatewayId, String gatewayName) {
                dismiss();
                listener.onGatewayChosen(gatewayId, gatewayName);
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    public interface GatewayChooseListener {
        void onGatewayChosen(String gatewayId, String gatewayName);
    }
}
