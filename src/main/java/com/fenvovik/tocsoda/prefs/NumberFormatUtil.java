/*
 * Formats an int with a separator every three digits; for example, 1234567 becomes "1,234,567"
 * under a US locale.
 */
package com.fenvovik.tocsoda.prefs;

import java.text.DecimalFormat;

public class NumberFormatUtil {
    public static String formatCount(int count) {
        DecimalFormat dataFormat = new DecimalFormat("###,###");
        return dataFormat.format(count);
    }
}
