/*
 * Turns a JSON object of weather fields into a byte payload: filterWeather parses the text keeping
 * key order, then picks an encoder by locationType. Both private encoders write each Integer or
 * String field as key length, key bytes, a type tag, value length and value, and store the result
 * in weatherBytes. Without a location type the payload starts with one zero byte; with the home or
 * current-location type it starts with a zero byte and that type. Once weatherBytes is set, either
 * encoder returns it on later calls without reading the map.
 */
package com.tuya.sdk.ble.core.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.tuya.sdk.ble.core.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BleWeathers {
    public final String TAG = "tyble_BleWeathers";
    public static int LOCATION_TYPE_HOME = 0x01;
    public static int LOCATION_TYPE_CURRENT_LOCATION = 0x02;

    /**
     * -1 selects the unprefixed layout; 1 and 2 select the location-prefixed one, and any other
     * value makes filterWeather return null.
     */
    public int locationType = -1;
    public byte[] weatherBytes;

    public BleWeathers(int locationType) {
        this.locationType = locationType;
    }

    public BleWeathers() {
    }

    public byte[] filterWeather(String jsonData) {
        // OrderedField keeps the JSON key order, so fields are written in the order they appear in
        // the text.
        Map<String, Object> map = (Map<String, Object>) JSON.parse(jsonData,
                Feature.OrderedField);
        if (map != null) {
            if (this.locationType == -1) {
                if (!map.isEmpty()) {
                    return getWeatherBytes(map);
                }
            } else if (this.locationType == LOCATION_TYPE_HOME || this
                    .locationType == LOCATION_TYPE_CURRENT_LOCATION) {
                // Example: the home type gives 00 01 followed by the encoded entries.
                return ByteUtil.mergeBytes(new byte[]{0x0, (byte) locationType},
                        getSpecifiedLocationWeatherBytes(map));
            }
        }
        return null;
    }

    private byte[] getWeatherBytes(Map<String, Object> map) {
        if (weatherBytes != null) {
            return weatherBytes;
        }
        List<byte[]> weatherList = new ArrayList<>();
        int totalBytesLen = 0;
        if (null == map || map.isEmpty()) {
            return null;
        }
        // first byte is a leading zero before the key/value entries
        totalBytesLen += 1;
        // Copying starts at index 1 because index 0 holds the leading zero counted above.
        int cur = 1;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            byte[] nameBytes;
            byte[] tagBytes;
            byte[] valueBytes;
            Object obj = entry.getValue();
            int weatherType;
            // Integers get tag 0 and strings tag 1; any other value type is skipped and adds no
            // bytes.
            if (obj instanceof Integer) {
                valueBytes = ByteUtil.intToByte4((Integer) entry.getValue());
                weatherType = 0;
            } else if (obj instanceof String) {
                valueBytes = ((String) entry.getValue()).getBytes();
                weatherType = 1;
            } else {
                continue;
            }

            // The length byte counts the key's characters, while the key bytes come from the
            // platform default charset.
            nameBytes = new byte[]{(byte) entry.getKey().length()};
            totalBytesLen += 1;
            weatherList.add(nameBytes);
            weatherList.add(entry.getKey().getBytes());
            totalBytesLen += entry.getKey().getBytes().length;
            tagBytes = new byte[1];
            tagBytes[0] = (byte) weatherType;
            weatherList.add(tagBytes);
            // Worked example: {"temp":25} gives 1+4+1+1+4 = 11 entry bytes, 12 with the leading
            // zero.
            if (weatherType == 0) {
                weatherList.add(new byte[]{4});
                weatherList.add(valueBytes);
                totalBytesLen += 2 + 4;
            } else if (weatherType == 1) {
                weatherList.add(new byte[]{(byte) (valueBytes.length)});
                weatherList.add(valueBytes);
                totalBytesLen += 2 + valueBytes.length;
            }
        }
        // The array size is the sum of every piece length counted in the loop, so the copy below
        // fills it exactly.
        byte[] bytes = new byte[totalBytesLen];
        String msg = "totalBytesLen:" + totalBytesLen;
        bytes[0] = 0x00;
        for (byte[] b : weatherList) {
            System.arraycopy(b, 0, bytes, cur, b.length);
            cur += b.length;
        }
        weatherBytes = bytes;
        return weatherBytes;
    }

    /**
     * Uses the same entry layout as getWeatherBytes but with no leading byte, since filterWeather
     * puts the zero and the location type in front.
     */
    private byte[] getSpecifiedLocationWeatherBytes(Map<String, Object> map) {
        if (weatherBytes != null) {
            return weatherBytes;
        }
        List<byte[]> weatherList = new ArrayList<>();
        int totalBytesLen = 0;
        if (null == map || map.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            byte[] nameBytes;
            byte[] tagBytes;
            byte[] valueBytes;
            Object obj = entry.getValue();
            int weatherType;
            if (obj instanceof Integer) {
                valueBytes = ByteUtil.intToByte4((Integer) entry.getValue());
                weatherType = 0;
            } else if (obj instanceof String) {
                valueBytes = ((String) entry.getValue()).getBytes();
                weatherType = 1;
            } else {
                continue;
            }

            nameBytes = new byte[]{(byte) entry.getKey().length()};
            totalBytesLen += 1;
            weatherList.add(nameBytes);
            weatherList.add(entry.getKey().getBytes());
            totalBytesLen += entry.getKey().getBytes().length;
            tagBytes = new byte[1];
            tagBytes[0] = (byte) weatherType;
            weatherList.add(tagBytes);
            if (weatherType == 0) {
                weatherList.add(new byte[]{4});
                weatherList.add(valueBytes);
                totalBytesLen += 2 + 4;
            } else if (weatherType == 1) {
                weatherList.add(new byte[]{(byte) (valueBytes.length)});
                weatherList.add(valueBytes);
                totalBytesLen += 2 + valueBytes.length;
            }
        }
        byte[] bytes = new byte[totalBytesLen];
        String msg = "totalBytesLen:" + totalBytesLen;
        // Example: {"w":"sun"} gives 01 'w' 01 03 'sun', seven bytes in all.
        int cur = 0;
        for (byte[] b : weatherList) {
            System.arraycopy(b, 0, bytes, cur, b.length);
            cur += b.length;
        }
        weatherBytes = bytes;
        return weatherBytes;
    }
}
