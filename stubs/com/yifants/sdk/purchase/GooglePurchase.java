/* Stand-in for the purchase library com.yifants.sdk.purchase (billing, not rebuilt here): what
 * a subscription check found. */
package com.yifants.sdk.purchase;

public class GooglePurchase {
    private final boolean validSub;
    private final boolean autoRenewing;

    public GooglePurchase(boolean validSub, boolean autoRenewing) {
        this.validSub = validSub;
        this.autoRenewing = autoRenewing;
    }

    public boolean isValidSub() {
        return validSub;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
