/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): what an impression earned, in micros. */
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
