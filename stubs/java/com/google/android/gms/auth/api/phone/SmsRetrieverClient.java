// Stand-in for Google Play services' SmsRetrieverClient: starting the retriever succeeds.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {
    SmsRetrieverClient() {
    }

    public Task<Void> startSmsRetriever() {
        return Task.forResult(null);
    }
}
