/*
 * Holds the tool name the TestNG listener records on the plan.
 */
package com.cognizant.common;

import com.cognizant.reportclient.plugins.common.BaseConstants;

public class Constants extends BaseConstants {
    public static final String TEST_NG = "testng";

    private Constants() {
    }
}
