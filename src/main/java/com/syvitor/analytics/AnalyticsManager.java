/*
 * Logs an ad-revenue event and, when the type string matches the name of E_AnalyticsType.FireBase,
 * sends it to Firebase Analytics with its currency and value in a Bundle. The activity given to
 * the constructor serves as Firebase's context.
 */
package com.syvitor.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitor.util.LogUtil;

/**
 * Sends analytics events to the backend that E_AnalyticsType names.
 */
public class AnalyticsManager {
    private static String TAG = "AnalyticsManager";

    public static AnalyticsManager Instance;

    private Activity mActivity;

    public AnalyticsManager(Activity activity) {
        mActivity = activity;
    }

    public void AdRevenueEvent(String eventName, String currency, double value, String type) {
        LogUtil.d(TAG, "AdRevenueEvent --- " + eventName + " " + value + " " + currency + " type = " + type);
        // Any other type, null included, is only logged, and comparing from the constant's side
        // keeps a null type from throwing.
        if (E_AnalyticsType.FireBase.toString().equals(type)) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", currency);
            bundle.putDouble("value", value);
            FirebaseAnalytics.getInstance(mActivity).logEvent(eventName, bundle);
        }
    }
}
