/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): why an ad did not load. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
