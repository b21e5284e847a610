// Stand-in for BlackBox's Slog (not served by a registry): hands its log lines to android.util.Log.
package top.niunaijun.blackbox.utils;

import android.util.Log;

public final class Slog {
    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
