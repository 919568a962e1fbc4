/*
 * Decodes one form of a bit-packed code into bracketed text. decode first requires the field
 * reader's current value to be 0x54. It then appends a GTIN from offset 8, a 20-bit field value
 * from offset 0x30 and a packed date from offset 0x44. The weight hooks split a value at 100000
 * into a prefix digit part and a remainder.
 */
package com.tuya.smart.common.light;

import com.google.zxing.NotFoundException;

public final class Ai01WeightDecoder extends AbstractDecoder {

    public final String aiDataLabel;
    public final String aiPrefix;

    public Ai01WeightDecoder(BitSource information, String aiPrefix, String aiDataLabel) {
        super(information);
        this.aiDataLabel = aiDataLabel;
        this.aiPrefix = aiPrefix;
    }

    @Override
    public int normalizeWeight(int currentValue) {
        return currentValue % 100000;
    }

    @Override
    public String decode() throws NotFoundException {
        int currentValue = getFieldReader().getCurrentValue();
        if (currentValue != 0x54) {
            throw NotFoundException.getNotFoundInstance();
        }
        StringBuilder buf = new StringBuilder();
        appendGtin(buf, 8);
        appendFieldValue(buf, 0x30, 20);
        appendWeight(buf, 0x44);
        return buf.toString();
    }

    /**
     * Reads 16 bits as day + 32 * (month - 1 + 12 * year); for example, 4000 gives day 0, then 125
     * gives month 6 and year 10, appended as "(label)100600".
     */
    public final void appendWeight(StringBuilder weightStrBuilder, int initialOffset) {
        int currentOffset = initialOffset;
        int bits = getBitReader().readBits(currentOffset, 0x10);
        // This value skips the date entirely, without even the label.
        if (bits == 0x9600) {
            return;
        }
        weightStrBuilder.append('(').append(aiDataLabel).append(')');
        int day = bits % 32;
        bits /= 32;
        int month = bits % 12 + 1;
        int year = bits / 12;
        // Each part is zero-padded to two digits when it is below 10.
        if (year / 10 == 0) {
            weightStrBuilder.append('0');
        }
        weightStrBuilder.append(year);
        if (month / 10 == 0) {
            weightStrBuilder.append('0');
        }
        weightStrBuilder.append(month);
        if (day / 10 == 0) {
            weightStrBuilder.append('0');
        }
        weightStrBuilder.append(day);
    }

    @Override
    public void appendCompressedWeight(StringBuilder buf, int currentValue) {
        // For example, 312345 appends "(prefix3)", while normalizeWeight keeps 12345.
        int currentWeight = currentValue / 100000;
        buf.append('(').append(aiPrefix).append(currentWeight).append(')');
    }
}
