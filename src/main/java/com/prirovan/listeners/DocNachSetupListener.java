/*
 * Has the same five actions as NachSetupListener and adds a sixth action, skipNach.
 */
package com.prirovan.listeners;

public interface DocNachSetupListener {
    public void getNachStepProcess();
    public void getManualNach();
    public void skipNach();
    public void downloadManualNach(String url);
    public void selectFile();
    public void getMandateId();
}
