package com.cognizant.reportclient.plugins.launch;

import com.cognizant.reportclient.plugins.models.ExecutiveTestPlan;

import java.util.Calendar;

/**
 * Starts the plan of a run.
 */
public final class LaunchManager {

    private LaunchManager() {
    }

    /**
     * A new plan whose start time is now.
     */
    public static ExecutiveTestPlan getInitLaunch() {
        ExecutiveTestPlan plan = new ExecutiveTestPlan();
        plan.setStartTime(Calendar.getInstance().getTime());
        return plan;
    }
}
