/*
 * Thin wrappers over android.util.Log that write every message under Constants.appTag, one method
 * per log level plus one for exceptions.
 */
package com.fenvovik.tocsoda.util;

import android.util.Log;

public class Logger {

    public static void verbose(String msg) {
        Log.v(Constants.appTag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(Constants.appTag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(Constants.appTag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(Constants.appTag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(Constants.appTag, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        // A null message becomes the text "null", and passing the throwable also logs its stack
        // trace.
        Log.e(Constants.appTag, String.valueOf(e.getMessage()), e);
    }
}
