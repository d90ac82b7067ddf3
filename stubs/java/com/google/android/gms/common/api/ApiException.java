// Stand-in for Google Play services' ApiException: a failed call with its status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        super(String.valueOf(status.getStatusCode()));
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
