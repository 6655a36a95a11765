/*
 * Holds one run's totals and suites in the shape Gson writes and reads. Gson works on fields
 * directly, so toolName, endTime and testSuites reach the JSON even though they have no getters.
 * ClientManager.pushData posts the whole object and, on success, returns a new object parsed from
 * the reply, and the server's id and execution number reach the caller only through that copy.
 */
package com.cognizant.reportclient.plugins.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The plan of one run, sent whole to the reporting server. The id and execution number come from
 * the server.
 */
public class ExecutiveTestPlan {
    /**
     * Null until a pushed copy comes back; onFinish builds its path from this, so it must be given
     * that copy.
     */
    private String id;
    /**
     * Boxed so that, while it is null, Gson leaves it out of the posted JSON.
     */
    private Long executionNumber;
    private String toolName;
    private Date startTime;
    private Date endTime;
    private long duration;
    /**
     * The getters hand out these live counters, so callers increment them in place from concurrent
     * test threads; Gson writes each one as a plain number.
     */
    private AtomicInteger testSuitCount = new AtomicInteger();
    private AtomicInteger testCaseCount = new AtomicInteger();
    private AtomicInteger passed = new AtomicInteger();
    private AtomicInteger failed = new AtomicInteger();
    private AtomicInteger skipped = new AtomicInteger();
    private List<TestSuite> testSuites = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getExecutionNumber() {
        return executionNumber;
    }

    public void setExecutionNumber(Long executionNumber) {
        this.executionNumber = executionNumber;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public AtomicInteger getTestSuitCount() {
        return testSuitCount;
    }

    public AtomicInteger getTestCaseCount() {
        return testCaseCount;
    }

    public AtomicInteger getPassed() {
        return passed;
    }

    public AtomicInteger getFailed() {
        return failed;
    }

    public AtomicInteger getSkipped() {
        return skipped;
    }

    public void setTestSuites(List<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }
}
