/* Stand-in for the purchase library com.yifants.sdk.purchase (billing, not rebuilt here): the
 * purchase verifier, which has no verification server here, so it never reports. */
package com.yifants.sdk.purchase;

import android.app.Activity;

public class VerifyPurchaseUtil {
    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase googlePurchase);

        void onVerifyError(int retryTime, GooglePurchase googlePurchase);
    }

    public static VerifyPurchaseUtil getInstance() {
        return new VerifyPurchaseUtil();
    }

    public VerifyPurchaseUtil setMaxVerifyTime(int maxVerifyTime) {
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        return this;
    }
}
