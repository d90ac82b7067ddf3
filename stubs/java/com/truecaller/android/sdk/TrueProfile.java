// Stand-in for the Truecaller SDK's shared profile: the phone's number; the phone has no e-mail
// address to share.
package com.truecaller.android.sdk;

public class TrueProfile {

    public String phoneNumber;
    public String email;

    public TrueProfile(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
