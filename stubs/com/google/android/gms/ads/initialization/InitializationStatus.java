/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the status that initialisation reports. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
