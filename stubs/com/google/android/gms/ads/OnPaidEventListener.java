/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): told what an impression earned. */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
