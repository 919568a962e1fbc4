/*
 * Registers push channels: at most one vendor-specific channel, chosen in a fixed priority order,
 * and then the generic "TYPush" channel in every case.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.push.api.OppoService;
import com.tuya.smart.push.api.VivoService;

public class PushChannelHelper {

    public static void selectAndReport() {
        VivoService vivoClient = (VivoService) ServiceLocator.getInstance().getService(VivoService.class.getName());
        OppoService mos1Client = (OppoService) ServiceLocator.getInstance().getService(OppoService.class.getName());
        boolean vivoAvaliable = PushSettings.isVivoAvailable();
        boolean mos1Avaliable = PushSettings.isOppoAvailable();
        String platform = DeviceInfo.getManufacturer();
        // The first two checks need the setting enabled, the channel available and the service's
        // own support check to pass. The last two compare the manufacturer string exactly, so its
        // case must match.
        if (!PushSettings.isVivoPushDisabled() && vivoAvaliable && vivoClient.isSupported()) {
            PushRegister.register("vivo");
        } else if (!PushSettings.isOppoPushDisabled() && mos1Avaliable && mos1Client.isSupported()) {
            PushRegister.register("oppo");
        } else if (!PushSettings.isHuaweiPushDisabled() && "huawei".equals(platform)) {
            PushRegister.register("huawei");
        } else if (!PushSettings.isXiaomiPushDisabled() && "xiaomi".equals(platform)) {
            PushRegister.register("xiaomi");
        }
        PushRegister.register("TYPush");
    }
}
