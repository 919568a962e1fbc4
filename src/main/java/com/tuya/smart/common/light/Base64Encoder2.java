/*
 * Encodes bytes as standard Base64 text with '=' padding and can also cut that text into prefixed
 * lines. encodeBase64 turns each group of up to three bytes into four alphabet indexes, and
 * encodeBase64Wrapped splits its result into chunks.
 */
package com.tuya.smart.common.light;

import java.io.ByteArrayOutputStream;

public class Base64Encoder2{

    public static String encodeBase64(byte[] input){
        // Index 64 holds the padding character, so a quadruplet value of 64 writes '='.
        int[] toBase64 = {
                'A','B','C','D','E','F','G','H',
                'I','J','K','L','M','N','O','P',
                'Q','R','S','T','U','V','W','X',
                'Y','Z','a','b','c','d','e','f',
                'g','h','i','j','k','l','m','n',
                'o','p','q','r','s','t','u','v',
                'w','x','y','z','0','1','2','3',
                '4','5','6','7','8','9','+','/','='};
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int iCount, iByte;
        // Runs once per started group of three bytes: 4 bytes give (4 + 2) / 3 = 2 groups, and
        // empty input gives none and an empty string.
        for (iCount = 0; iCount < ((input.length + 2) / 3); iCount++) {
            int[] quadruplet = new int[4];
            short[] triplet = new short[3];
            for (iByte = 0; iByte < 3; iByte++) {
                if (((iCount * 3) + iByte) < input.length) {
                    triplet[iByte] = (short) (input[(iCount * 3) + iByte] & 0xff);
                } else { // need padding
                    // -1 marks a byte past the end of the input, which selects the padding
                    // branches below.
                    triplet[iByte] = (short) -1;
                }

            }
            quadruplet[0] = (short) ((triplet[0] >> 2));
            if (triplet[1] == -1) {
                quadruplet[1] = (short) ((triplet[0] & 3) << 4);
            } else {
                quadruplet[1] = (short) (((triplet[0] & 3) << 4) + (triplet[1] >> 4));
            }

            // One byte left gives two padding characters and two bytes left give one, so the
            // single byte 0x4D encodes as TQ==.
            if (triplet[1] == -1) {
                quadruplet[3] = 64;
                quadruplet[2] = 64;
            } else if (triplet[2] == -1) {
                quadruplet[2] = (short) ((triplet[1] & 15) << 2);
                quadruplet[3] = 64;
            } else {
                quadruplet[2] = (short) (((triplet[1] & 15) << 2) + (triplet[2] >> 6));
                quadruplet[3] = (short) (triplet[2] & 63);
            }

            for (iByte = 0; iByte < 4; iByte++) {
                baos.write(toBase64[quadruplet[iByte]]);
            }
        }

        return new String(baos.toByteArray());
    }

    /**
     * Each line holds ph characters after prefixStr, and every line but the last ends in a
     * newline. The last line gets " )" when appendParenthesis is set, so 10 characters with ph 4
     * give lines of 4, 4 and 2. ph is taken as positive, since the index advances by ph each pass.
     */
    public static String encodeBase64Wrapped(byte[] input, int ph, String prefixStr, boolean appendParenthesis){
        String str = encodeBase64(input);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < str.length();){
            buffer.append(prefixStr);
            if (i + ph >= str.length()){
                buffer.append(str.substring(i));
                if (appendParenthesis)
                    buffer.append(" )");
                i += ph;
            }else{
                buffer.append(str.substring(i, i + ph) + "\n");
                i += ph;
            }
        }
        return buffer.toString();
    }
}
