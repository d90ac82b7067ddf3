// Stand-in for Google Play services' HintRequest (the picker offers phone numbers only).
package com.google.android.gms.auth.api.credentials;

public class HintRequest {
    private HintRequest() {
    }

    public static class Builder {
        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
