// Stand-in for Digio's environments.
package com.digio.in.esign2sdk;

public enum DigioEnvironment { PRODUCTION }
