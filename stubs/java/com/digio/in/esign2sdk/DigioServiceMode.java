// Stand-in for Digio's signing modes.
package com.digio.in.esign2sdk;

public enum DigioServiceMode { OTP }
