/*
 * Gates tracking debug output: log checks whether the tag can log on every call and silently drops
 * the message when it cannot.
 */
package vn.soldavio.tracking.utils;

import android.util.Log;

/**
 * Debug logging for tracking, on when the "Tracking" log tag is loggable at DEBUG.
 */
public final class TrackLog {

    public static boolean isDebug() {
        return Log.isLoggable("Tracking", Log.DEBUG);
    }

    public static void log(String tag, String message) {
        if (isDebug()) {
            Log.d(tag, message);
        }
    }
}
