package com.syvitor.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads the system brightness setting and applies a brightness to the activity's window.
 */
public class BrightnessUtil {
    private static String TAG = "BrightnessUtil";

    public static BrightnessUtil Instance;

    private Activity mActivity;

    public BrightnessUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * The system setting, 0 to 255, or 255 when it is not set.
     */
    public int GetSystemBrightness() {
        return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Sets the window's brightness from a value of 0 to 255. Must run on the UI thread.
     */
    public void SetWindowBrightness(int brightness) {
        LogUtil.d(TAG, "SetWindowBrightness --- brightness = " + brightness);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        mActivity.getWindow().setAttributes(lp);
    }
}
