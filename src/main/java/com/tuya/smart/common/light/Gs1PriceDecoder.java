/*
 * Decodes a compressed GS1 payload that carries a price under application identifier 392x. It
 * writes the GTIN, then a label such as "(3921)" built from the value read at bit 48, then the
 * remaining data decoded from bit 50.
 */
package com.tuya.smart.common.light;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

public final class Gs1PriceDecoder extends CompressedGtinDecoder {

    public Gs1PriceDecoder(BitSequence information) {
        super(information);
    }

    @Override
    public String decodeInformation() throws NotFoundException, FormatException {
        // Input shorter than 48 bits cannot hold the GTIN part and is reported as not found.
        if (getInformation().getSize() < 48) {
            throw NotFoundException.getNotFoundInstance();
        }

        StringBuilder buf = new StringBuilder();
        appendGtin(buf, 8);

        int firstAIdigits = getGeneralDecoder().readNumber(48, 2);
        buf.append("(392").append(firstAIdigits).append(')');

        buf.append(getGeneralDecoder().decodeFrom(50, null).getText());
        return buf.toString();
    }

}
