// Stand-in for the Truecaller SDK's settings: the app's context and the callback that gets the profile. The consent
// options shape Truecaller's own screen, which this stand-in has none of.
package com.truecaller.android.sdk;

import android.content.Context;

public class TruecallerSdkScope {

    final Context context;
    final ITrueCallback callback;

    private TruecallerSdkScope(Context context, ITrueCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static class Builder {
        private final Context context;
        private final ITrueCallback callback;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context.getApplicationContext();
            this.callback = callback;
        }

        public Builder consentMode(int consentMode) {
            return this;
        }

        public Builder consentTitleOption(int consentTitleOption) {
            return this;
        }

        public Builder footerType(int footerType) {
            return this;
        }

        public Builder sdkOptions(int sdkOptions) {
            return this;
        }

        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(context, callback);
        }
    }
}
