// Stand-in for the Truecaller SDK's error: why no profile was shared.
package com.truecaller.android.sdk;

public class TrueError {

    private final String message;

    public TrueError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "TrueError: " + message;
    }
}
