/*
 * Facade that creates its own OneSignalController and forwards setup, scheduling and cancelling to
 * it, logging each call first. Instance is a static slot for a shared manager, and this class
 * never assigns it.
 */
package com.syvitor.oneSignal;

import android.app.Activity;

import com.syvitor.util.LogUtil;

public class OneSignalManager {
    private String TAG = OneSignalManager.class.getSimpleName();

    public static OneSignalManager Instance;

    private Activity mActivity;

    private OneSignalController mOneSignalController;

    public OneSignalManager(Activity activity) {
        mActivity = activity;
        if (mOneSignalController == null) {
            mOneSignalController = new OneSignalController();
        }
    }

    public void InitOneSignalSDK() {
        LogUtil.d(TAG, "InitOneSignalSDK  ---  ");
        mOneSignalController.Init(mActivity);
    }

    public void PostNotification(String language, String message, String title, long triggerTime) {
        // triggerTime is logged as the delay and passed on unchanged, still in seconds.
        LogUtil.d(TAG, String.format("PostNotification  ---  language = %s\n message = %s\n title = %s\n delay = %d\n"
                , language, message, title, triggerTime));
        mOneSignalController.PostNotification(language, message, title, triggerTime);
    }

    public void CancelNotification() {
        LogUtil.d(TAG, "CancelNotification  ---  ");
        mOneSignalController.CancelNotification();
    }

}
