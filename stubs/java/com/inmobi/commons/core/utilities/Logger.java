/*
 * Stand-in for the InMobi SDK's logger, which is not served here. It writes to the Android log.
 */
package com.inmobi.commons.core.utilities;

import android.util.Log;

public final class Logger {

    public enum InternalLogLevel {
        INTERNAL
    }

    private Logger() {
    }

    public static void log(InternalLogLevel level, String tag, String message) {
        Log.d(tag, level + ": " + message);
    }
}
