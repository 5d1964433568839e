/*
 * Replacement for the OneSignal push SDK, whose service can't be had here. setAppId gives the
 * device a user id, kept in the app's SharedPreferences for the install. postNotification takes
 * a request addressed to that id (include_player_ids) and posts its heading and content, in the
 * request's language, to the NotificationManager when send_after ("yyyy-MM-dd HH:mm:ss zone")
 * comes; other requests fail with an errors JSON.
 */
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {
    public enum LOG_LEVEL {
        NONE
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    public static class OSDeviceState {
        private final String userId;

        OSDeviceState(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    private static final String CHANNEL_ID = "onesignal";

    private static Context context;
    private static String appId;
    private static Handler handler;
    private static final List<Integer> posted = new ArrayList<>();
    private static final List<Runnable> waiting = new ArrayList<>();

    /** This replacement logs nothing, so there is no level to set. */
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    public static void initWithContext(Context context) {
        OneSignal.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public static void setAppId(String appId) {
        OneSignal.appId = appId;
        SharedPreferences preferences = context.getSharedPreferences(CHANNEL_ID, Context.MODE_PRIVATE);
        if (!preferences.contains("user_id")) {
            preferences.edit().putString("user_id", UUID.randomUUID().toString()).apply();
        }
    }

    public static OSDeviceState getDeviceState() {
        if (appId == null) {
            return new OSDeviceState(null);
        }
        return new OSDeviceState(context.getSharedPreferences(CHANNEL_ID, Context.MODE_PRIVATE).getString("user_id", null));
    }

    public static void postNotification(String json, PostNotificationResponseHandler responseHandler) {
        try {
            JSONObject request = new JSONObject(json);
            String userId = getDeviceState().getUserId();
            // Only include_player_ids targeting is read here; a request that targets segments or
            // other audiences the OneSignal API accepts ends in onFailure through the
            // JSONException catch.
            JSONArray playerIds = request.getJSONArray("include_player_ids");
            boolean addressed = false;
            for (int i = 0; i < playerIds.length(); i++) {
                addressed |= playerIds.getString(i).equals(userId);
            }
            if (userId == null || !addressed) {
                responseHandler.onFailure(errors("include_player_ids names no subscribed device"));
                return;
            }
            JSONObject contents = request.getJSONObject("contents");
            // Takes whichever language key the contents object yields first, as JSONObject keys
            // come in no set order; the OneSignal service instead picks the recipient device's
            // language and falls back to English.
            String language = contents.keys().next();
            String title = request.getJSONObject("headings").optString(language);
            String message = contents.getString(language);
            long delay = 0;
            if (request.has("send_after")) {
                // Only this one date pattern parses here; other send_after forms that the
                // OneSignal API accepts throw a ParseException and reach onFailure.
                delay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz").parse(request.getString("send_after")).getTime()
                        - System.currentTimeMillis();
            }
            schedule(title, message, Math.max(0, delay));
            responseHandler.onSuccess(new JSONObject().put("id", UUID.randomUUID().toString()).put("recipients", 1));
        } catch (JSONException | ParseException e) {
            responseHandler.onFailure(errors(e.getMessage()));
        }
    }

    private static void schedule(final String title, final String message, long delay) {
        Runnable post = new Runnable() {
            @Override
            public void run() {
                waiting.remove(this);
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                Notification notification = new Notification.Builder(context, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(title)
                        .setContentText(message)
                        .build();
                int id = posted.size() + 1;
                manager.notify(id, notification);
                posted.add(id);
            }
        };
        waiting.add(post);
        handler.postDelayed(post, delay);
    }

    /** Removes the notifications that were posted and those still waiting. */
    public static void clearOneSignalNotifications() {
        for (Runnable post : waiting) {
            handler.removeCallbacks(post);
        }
        waiting.clear();
        if (context != null) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            for (int id : posted) {
                manager.cancel(id);
            }
        }
        posted.clear();
    }

    /** For tests: forgets the app id and what was posted, as a new start of the app would. */
    public static void reset() {
        clearOneSignalNotifications();
        context = null;
        appId = null;
    }

    private static JSONObject errors(String error) {
        try {
            return new JSONObject().put("errors", new JSONArray().put(error));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
