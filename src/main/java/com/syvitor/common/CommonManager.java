package com.syvitor.common;

import android.app.Activity;
import android.provider.Settings;

import com.syvitor.util.BrightnessUtil;

/**
 * Device queries and settings that Unity and MainActivity call.
 */
public class CommonManager {
    public static CommonManager Instance;

    private Activity mActivity;

    public CommonManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The device's ANDROID_ID, which may be null.
     */
    public String GetUID() {
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Makes the window's brightness follow the system setting, on the UI thread.
     */
    public void SetBrightness() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrightnessUtil.Instance.SetWindowBrightness(BrightnessUtil.Instance.GetSystemBrightness());
            }
        });
    }
}
