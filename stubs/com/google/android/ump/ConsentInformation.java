/*
 * Stand-in for the User Messaging Platform (a consent service, not rebuilt here): the status is
 * REQUIRED until a consent form has been shown and dismissed, then OBTAINED, kept in the app's
 * SharedPreferences. An update fails while the device has no active network.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static class ConsentStatus {
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final int ERROR_CODE_NETWORK = 2;

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         final OnConsentInfoUpdateFailureListener failureListener) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final boolean online = connectivity.getActiveNetworkInfo() != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    successListener.onConsentInfoUpdateSuccess();
                } else {
                    failureListener.onConsentInfoUpdateFailure(new FormError(ERROR_CODE_NETWORK, "No network to update consent information"));
                }
            }
        });
    }

    /**
     * Always true in this stub, unlike the UMP SDK, which reports whether a consent form is
     * configured and available for this user.
     */
    public boolean isConsentFormAvailable() {
        return true;
    }

    public int getConsentStatus() {
        // A status never saved reads as REQUIRED here, while the UMP SDK reports UNKNOWN before
        // any update has run.
        return preferences(context).getInt("status", ConsentStatus.REQUIRED);
    }
}
