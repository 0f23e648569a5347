package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's consent request parameters. With no consent server
 * to send them to, they carry nothing.
 */
public class ConsentRequestParameters {

    public static class Builder {

        /**
         * Ignored here, unlike the real builder.
         */
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
