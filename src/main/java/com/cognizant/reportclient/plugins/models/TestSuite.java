/*
 * One suite as Gson writes it into the plan's testSuites. Only the three names come from the
 * constructor; times, duration and result are set later, and callers add to the live counters and
 * case list in place.
 */
package com.cognizant.reportclient.plugins.models;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One suite of the plan, made for one test class, with its cases and counters.
 */
public class TestSuite {
    private String packageName;
    private String name;
    private String description;
    private Date startTime;
    private Date endTime;
    /**
     * Stays null, and so out of the JSON, until setDuration, which keeps the caller's AtomicLong
     * itself.
     */
    private AtomicLong duration;
    private String result;
    /**
     * Copy-on-write, so cases added from parallel invocations, such as the 8-thread pool in the
     * tests, don't break an iteration like Gson serializing the plan mid-run.
     */
    private List<TestCase> testCases = new CopyOnWriteArrayList<>();
    private AtomicInteger testsCount = new AtomicInteger();
    private AtomicInteger passed = new AtomicInteger();
    private AtomicInteger failed = new AtomicInteger();
    private AtomicInteger skipped = new AtomicInteger();

    public TestSuite(String packageName, String name, String description) {
        this.packageName = packageName;
        this.name = name;
        this.description = description;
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

    public void setDuration(AtomicLong duration) {
        this.duration = duration;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<TestCase> getTestCases() {
        return testCases;
    }

    public AtomicInteger getTestsCount() {
        return testsCount;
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
}
