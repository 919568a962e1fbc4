package com.tuya.sdk.ble.core.packet.bean;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The weather keys the device asks for (code 32789), comma-separated.
 */
public class WeatherGetRep extends Reps {
    public List<String> weatherKeys;

    @Override
    public boolean parse(int code, byte[] data) {
        weatherKeys = Arrays.asList(new String(data, StandardCharsets.US_ASCII).split(","));
        return true;
    }
}
