package com.cognizant.reportclient.plugins.common;

/**
 * Holds the names of the system properties that switch reporting on and point at the server.
 */
public class BaseConstants {
    public static final String LEAP_ENABLED = "leap.enabled";
    public static final String LEAP_URL = "leap.url";

    /**
     * Holds constants only, extended by the tool's constants.
     */
    protected BaseConstants() {
    }
}
