// Stand-in for the Truecaller SDK's profile callback.
package com.truecaller.android.sdk;

import androidx.annotation.NonNull;

public interface ITrueCallback {
    void onSuccessProfileShared(@NonNull TrueProfile trueProfile);

    void onFailureProfileShared(@NonNull TrueError trueError);

    void onVerificationRequired();
}
