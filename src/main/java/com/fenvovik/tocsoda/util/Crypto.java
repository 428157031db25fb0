package com.fenvovik.tocsoda.util;

public class Crypto {

    /** Writes each byte as two lowercase digits of the radix (16: hex); HexDecoder reads it back. */
    public static String encode(byte[] data, int radix) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xff keeps bytes above 127 positive: at radix 16, byte -1 becomes 255,
            // written "ff".
            sb.append(Character.forDigit((b & 0xff) / radix, radix)).append(Character.forDigit((b & 0xff) % radix, radix));
        }
        return sb.toString();
    }
}
