/*
 * Parses text written as pairs of digits in a given radix back into bytes, one byte per pair,
 * rejecting odd lengths and non-digits with IOException.
 */
package com.fenvovik.tocsoda.util;

import java.io.IOException;

public class HexDecoder {

    /** Reads back what Crypto.encode wrote: two digits of the radix per byte. */
    public static byte[] decode(String text, int radix) throws IOException {
        if (text.length() % 2 != 0) {
            throw new IOException("odd length");
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(text.charAt(2 * i), radix);
            int lo = Character.digit(text.charAt(2 * i + 1), radix);
            if (hi < 0 || lo < 0) {
                throw new IOException("not a digit at " + 2 * i);
            }
            // For radix 16, "7f" gives 7*16+15 = 127, and "ff" gives 255, which is stored as byte
            // -1.
            data[i] = (byte) (hi * radix + lo);
        }
        return data;
    }
}
