package com.tuya.smart.activator.ui.kit.dialog;

/**
 * The bottom gateway chooser: BottomChooseGatewayAdatper tells its listener of the online gateway
 * chosen.
 */
public class BottomChooseGatewayDialog {

    public interface GatewayChooseListener {
        void onGatewayChosen(String gatewayId, String gatewayName);
    }
}
