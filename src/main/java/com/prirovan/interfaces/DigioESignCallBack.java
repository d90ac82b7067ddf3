/*
 * Two signing callbacks: success passes a file name, while failure passes an error code and
 * message.
 */
package com.prirovan.interfaces;

public interface DigioESignCallBack
{
    void onSigningSuccess(String requestId, String fileName);
    void onSigningFailure(String requestId, int errorCode, String message);
}
