package com.tuya.sdk.ble.core.packet.bean;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The weather of a location the device asks for (code 32791): 1 the activation place, else the current place.
 */
public class WeatherOfSpecifiedLocation extends Reps {
    public int locationType;
    public List<String> weatherKeys;

    @Override
    public boolean parse(int code, byte[] data) {
        locationType = data[0] & 0xff;
        weatherKeys = Arrays.asList(new String(data, 1, data.length - 1, StandardCharsets.US_ASCII).split(","));
        return true;
    }
}
