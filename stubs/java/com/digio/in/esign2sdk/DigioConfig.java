// Stand-in for Digio's settings. Logo, environment and mode shape Digio's own signing screen, which
// this stand-in has none of.
package com.digio.in.esign2sdk;

public class DigioConfig {

    public void setLogo(String logoUrl) {
    }

    public void setEnvironment(DigioEnvironment environment) {
    }

    public void setServiceMode(DigioServiceMode serviceMode) {
    }
}
