/* Stand-in for the User Messaging Platform (a consent service, not rebuilt here): the parameters
 * of a consent update, which this stand-in does not act on. */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
