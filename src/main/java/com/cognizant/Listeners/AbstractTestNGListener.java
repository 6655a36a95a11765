/*
 * Adapts TestNG's test, class and execution callbacks onto six abstract hooks, passing each one on
 * only when Util.isLeapEnabled() returns true at the moment of that callback. A test start goes to
 * onTestCaseStart, while success, failure, skip, failure within success percentage and timeout all
 * go to onTestCaseFinish, so a subclass handles every outcome in one place and reads it from the
 * ITestResult. Execution start and finish and before and after class each map to their own hook.
 */
package com.cognizant.Listeners;

import com.cognizant.reportclient.plugins.common.Util;

import org.testng.IClassListener;
import org.testng.IExecutionListener;
import org.testng.ISuiteListener;
import org.testng.ITestClass;
import org.testng.ITestListener;
import org.testng.ITestResult;
import org.testng.internal.IResultListener2;

public abstract class AbstractTestNGListener implements ITestListener, ISuiteListener, IExecutionListener, IResultListener2, IClassListener {

    @Override
    public void onTestStart(ITestResult result) {
        // The flag is read again on every callback rather than once, so the start and finish hooks
        // are each gated on their own.
        if (Util.isLeapEnabled()) {
            onTestCaseStart(result);
        }
    }

    @Override
    public void onTestSuccess(ITestResult result) {
        if (Util.isLeapEnabled()) {
            onTestCaseFinish(result);
        }

    }

    @Override
    public void onTestFailure(ITestResult result) {
        if (Util.isLeapEnabled()) {
            onTestCaseFinish(result);
        }

    }

    @Override
    public void onTestSkipped(ITestResult result) {
        if (Util.isLeapEnabled()) {
            onTestCaseFinish(result);
        }

    }

    @Override
    public void onTestFailedButWithinSuccessPercentage(ITestResult result) {
        if (Util.isLeapEnabled()) {
            onTestCaseFinish(result);
        }

    }

    @Override
    public void onTestFailedWithTimeout(ITestResult result) {
        if (Util.isLeapEnabled()) {
            onTestCaseFinish(result);
        }

    }

    @Override
    public void onExecutionStart() {
        if (Util.isLeapEnabled()) {
            onExecutionStartCall();
        }
    }

    @Override
    public void onExecutionFinish() {
        if (Util.isLeapEnabled()) {
            onExecutionFinishCall();
        }
    }

    @Override
    public void onBeforeClass(ITestClass testClass) {
        if (Util.isLeapEnabled()) {
            onBeforeClassCall(testClass);
        }
    }

    @Override
    public void onAfterClass(ITestClass testClass) {
        if (Util.isLeapEnabled()) {
            onAfterClassCall(testClass);
        }
    }

    protected abstract void onExecutionStartCall();

    protected abstract void onExecutionFinishCall();

    protected abstract void onTestCaseStart(ITestResult result);

    /**
     * Receives every finishing outcome, so an implementation must work out pass, fail or skip from
     * result.getStatus(), because no separate hook says which callback fired.
     */
    protected abstract void onTestCaseFinish(ITestResult result);

    protected abstract void onBeforeClassCall(ITestClass testClass);

    protected abstract void onAfterClassCall(ITestClass testClass);

}
