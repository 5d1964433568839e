/* Stand-in for the User Messaging Platform (a consent service, not rebuilt here): showing the form
 * dismisses it at once as the user's choice, which obtains consent. */
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation.preferences(activity).edit()
                .putInt("status", ConsentInformation.ConsentStatus.OBTAINED).apply();
        listener.onConsentFormDismissed(null);
    }
}
