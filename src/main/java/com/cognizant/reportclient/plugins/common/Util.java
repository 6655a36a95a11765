package com.cognizant.reportclient.plugins.common;

/**
 * Reads the reporting switch.
 */
public final class Util {

    private Util() {
    }

    /**
     * True only while the system property leap.enabled is true. It is read on each call.
     */
    public static boolean isLeapEnabled() {
        return Boolean.getBoolean(BaseConstants.LEAP_ENABLED);
    }
}
