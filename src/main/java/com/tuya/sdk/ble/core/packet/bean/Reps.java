package com.tuya.sdk.ble.core.packet.bean;

/**
 * A frame a device sent, read by its code. Each subclass reads the data of its codes.
 */
public class Reps {
    public boolean success;

    public boolean success() {
        return success;
    }

    /**
     * Reads the frame's data into the fields; false when the data does not fit.
     */
    public boolean parse(int code, byte[] data) {
        return true;
    }

    /**
     * The bean for a frame code; a code no bean is known for gets a plain Reps.
     */
    public static Reps create(int code) {
        switch (code) {
            case 0:
                return new DeviceInfoRep();
            case 1:
                return new PairRep();
            case 2:
            case 3:
                return new DeviceStatusSendRep();
            case 5:
                return new UnbindRep();
            case 6:
                return new ResetRep();
            case 7:
                return new BigDataSummaryRep();
            case 8:
                return new BulkDataSummaryRep();
            case 9:
                return new BulkDataRep();
            case 10:
                return new BigDataClearRep();
            case 12:
                return new OTAStartRep();
            case 13:
                return new OTAFileRep();
            case 14:
                return new OTAOffsetRep();
            case 15:
                return new OTASendRep();
            case 16:
                return new OTAResultRep();
            case 21:
                return new SecurityAuth1Rep();
            case 22:
                return new SecurityAuth2Rep();
            case 23:
                return new SecurityAuth3Rep();
            case 26:
                return new WiFiDevInfoRep();
            case 27:
                return new SendDevActivateInfoRep();
            case 28:
            case 33:
                return new SendWiFiInfoRep();
            case 30:
                return new DeviceNetStatusRep();
            case 34:
                return new WiFiConfigResultRep();
            case 35:
                return new DataTransferRep();
            case 39:
                return new DpsSendRep();
            case 64:
            case 65:
                return new SimpleRep();
            case 32769:
            case 32774:
                return new DpsReportRep();
            case 32771:
            case 32775:
                return new TimeDpsReportRep();
            case 32772:
                return new StatusDpsReportRep();
            case 32773:
                return new StatusTimeDpsReportRep();
            case 32785:
                return new Time1ReqRep();
            case 32786:
                return new Time2ReqRep();
            case 32789:
                return new WeatherGetRep();
            case 32791:
                return new WeatherOfSpecifiedLocation();
            case 32793:
                return new IOTDataGetRep();
            case 32794:
                return new SendIOTDataRep();
            default:
                return new Reps();
        }
    }

    /**
     * "major.minor" of a two-byte version.
     */
    public static String version(byte[] data, int offset) {
        return (data[offset] & 0xff) + "." + (data[offset + 1] & 0xff);
    }

    /**
     * A text of one length byte and its ASCII bytes, or null for length 0; pos[0] moves past it.
     */
    public static String text(byte[] data, int[] pos) {
        int len = data[pos[0]] & 0xff;
        String value = len == 0 ? null : new String(data, pos[0] + 1, len, java.nio.charset.StandardCharsets.US_ASCII);
        pos[0] += len + 1;
        return value;
    }
}
