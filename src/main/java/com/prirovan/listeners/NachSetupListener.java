/*
 * Five NACH setup actions; only downloadManualNach takes an argument, a URL.
 */
package com.prirovan.listeners;

public interface NachSetupListener {
    public void getNachStepProcess();
    public void getManualNach();
    public void downloadManualNach(String url);
    public void selectFile();
    public void getMandateId();
}
