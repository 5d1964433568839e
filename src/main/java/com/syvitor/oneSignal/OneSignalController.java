/*
 * Wraps the OneSignal SDK. Init configures and starts the SDK for an activity and sets the app id.
 * PostNotification builds a JSON request aimed only at this device's player id and schedules when
 * it is delivered. CancelNotification clears notifications that have already been shown.
 */
package com.syvitor.oneSignal;

import android.app.Activity;

import com.syvitor.util.LogUtil;
import com.onesignal.OneSignal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class OneSignalController {

    private String TAG = OneSignalController.class.getSimpleName();

    private Activity mActivity;

    public void Init(Activity activity) {
        LogUtil.d(TAG, "Init  --- ");
        mActivity = activity;
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.NONE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(activity);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }

    /**
     * triggerTime is a delay in seconds. With 60, send_after becomes the local time one minute
     * from now, formatted as yyyy-MM-dd HH:mm:ss and followed by the short name of the default
     * time zone.
     */
    public void PostNotification(String language, String message, String title, long triggerTime) {
        LogUtil.d(TAG, String.format("PostNotification  ---  [language=%s][title=%s][message=%s]", language, title, message));
        // Values are quoted and escaped so that text with quotes cannot break the request body
        String str = "{"
                + "'headings': {" + JSONObject.quote(language) + ":" + JSONObject.quote(title) + "},"
                + "'contents': {" + JSONObject.quote(language) + ":" + JSONObject.quote(message) + "}, "

                + "'include_player_ids': ['" + GetUserId() + "'],"
                + "'send_after':'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + triggerTime * 1000)) + " " + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + "'"
                + "}";
        LogUtil.d(TAG, "PostNotification  ---  str = " + str);
        // The request is handed to the SDK with a response handler, and both outcomes are only
        // logged, so the caller gets no result back.
        OneSignal.postNotification(str, new OneSignal.PostNotificationResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "PostNotification  推送成功---  response = " + response.toString());
            }

            @Override
            public void onFailure(JSONObject response) {
                LogUtil.d(TAG, "PostNotification  推送失败---  response = " + response.toString());
            }
        });
    }

    public void CancelNotification() {
        OneSignal.clearOneSignalNotifications();
    }

    public String GetUserId() {
        String userId = OneSignal.getDeviceState().getUserId();
        LogUtil.d(TAG, "GetUserId  ---  userId = " + userId);
        return userId;
    }

}
