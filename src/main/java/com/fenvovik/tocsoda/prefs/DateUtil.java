/*
 * Formats the current time with the given pattern, in the default locale and time zone.
 */
package com.fenvovik.tocsoda.prefs;

import java.text.SimpleDateFormat;

public class DateUtil {

    public static String format(String fmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(System.currentTimeMillis());
    }
}
