package com.syvitor.util;

import android.util.Log;

/**
 * Debug logging that stays silent until SetIsDebug(true), which MainActivity's touch gesture
 * switches on and off.
 */
public class LogUtil {
    public static boolean isDebug = false;

    public static void SetIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }
}
