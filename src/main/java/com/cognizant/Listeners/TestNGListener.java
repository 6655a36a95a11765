/*
 * Builds an execution report from TestNG callbacks and sends the whole plan to ClientManager after
 * every change. State is static: one ExecutiveTestPlan created at execution start, and suiteMap
 * holding one TestSuite per test class name. Calls must come in order, because every hook
 * dereferences executiveTestPlan, which only onExecutionStartCall sets, and test case hooks look
 * up the suite that onBeforeClassCall stored for their class. pushData rebuilds the suite list
 * from the map on each call, and onExecutionFinishCall makes a last push before calling
 * ClientManager.onFinish.
 */
package com.cognizant.Listeners;

import com.cognizant.common.Constants;
import com.cognizant.reportclient.plugins.clients.ClientManager;
import com.cognizant.reportclient.plugins.launch.LaunchManager;
import com.cognizant.reportclient.plugins.logger.LogAndImageProcessor;
import com.cognizant.reportclient.plugins.logger.PluginLog4JAppender;
import com.cognizant.reportclient.plugins.models.ExecutiveTestPlan;
import com.cognizant.reportclient.plugins.models.StatusEnum;
import com.cognizant.reportclient.plugins.models.TestCase;
import com.cognizant.reportclient.plugins.models.TestSuite;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.testng.ITestClass;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;

public class TestNGListener extends AbstractTestNGListener {
    /**
     * Keyed by ITestClass name; static, so all listener instances share the same suites.
     */
    private static Map<String, TestSuite> suiteMap = new ConcurrentHashMap<>();
    private static ExecutiveTestPlan executiveTestPlan;
    /**
     * Fetched lazily by isValidAppender and kept once it is non-null.
     */
    private static PluginLog4JAppender appender;

    @Override
    protected void onExecutionStartCall() {
        executiveTestPlan = LaunchManager.getInitLaunch();
        executiveTestPlan.setToolName(Constants.TEST_NG);
        pushData();
    }

    @Override
    protected void onExecutionFinishCall() {
        Date endTime = Calendar.getInstance().getTime();
        executiveTestPlan.setEndTime(endTime);
        // Milliseconds between plan start and now, e.g. a start of 1000 and an end of 4500 give
        // 3500.
        executiveTestPlan.setDuration(endTime.getTime() - executiveTestPlan.getStartTime().getTime());
        pushData();
        onFinish();
    }

    @Override
    protected void onBeforeClassCall(ITestClass iTestClass) {
        Date startTime = Calendar.getInstance().getTime();
        TestSuite testSuite = new TestSuite(iTestClass.getRealClass().getPackage().getName(), iTestClass.getName(), iTestClass.getName());
        testSuite.setStartTime(startTime);
        testSuite.setResult(StatusEnum.IN_QUEUE.name());
        // A later put for the same class name replaces this suite and the cases it holds.
        suiteMap.put(iTestClass.getName(), testSuite);
        executiveTestPlan.getTestSuitCount().incrementAndGet();
        pushData();
    }

    @Override
    protected void onAfterClassCall(ITestClass iTestClass) {
        Date suiteEndTime = Calendar.getInstance().getTime();
        TestSuite suite = suiteMap.get(iTestClass.getName());
        // Precedence: any FAILED makes the suite FAILED; otherwise any IGNORE or SKIPPED makes it
        // SKIPPED; otherwise PASSED. For example, [PASSED, SKIPPED] gives SKIPPED, and an empty
        // list or one with only IN_QUEUE cases gives PASSED.
        List<String> statusList = suite.getTestCases().stream().map(TestCase::getResult).collect(Collectors.toList());
        if (statusList.contains(StatusEnum.FAILED.name())) {
            suite.setResult(StatusEnum.FAILED.name());
        } else if (statusList.contains(StatusEnum.IGNORE.name()) || statusList.contains(StatusEnum.SKIPPED.name())) {
            suite.setResult(StatusEnum.SKIPPED.name());
        } else {
            suite.setResult(StatusEnum.PASSED.name());
        }
        suite.setEndTime(suiteEndTime);
        suite.setDuration(new AtomicLong(suiteEndTime.getTime() - suite.getStartTime().getTime()));
        // The suite was changed in place, so this put stores the same object again.
        suiteMap.put(iTestClass.getName(), suite);
        pushData();

    }

    @Override
    protected void onTestCaseStart(ITestResult iTestResult) {
        ITestNGMethod ngMethod = iTestResult.getMethod();
        TestSuite suite = suiteMap.get(ngMethod.getTestClass().getName());
        // onTestCaseFinish rebuilds this same id to find the case again, so both methods must
        // derive it the same way.
        String uniqueId = getUniqueId(iTestResult);
        TestCase aCase = new TestCase();
        aCase.setName(ngMethod.getMethodName());
        aCase.setParentId(ngMethod.getTestClass().getName());
        aCase.setUniqueId(uniqueId);
        aCase.setResult(StatusEnum.IN_QUEUE.name());
        aCase.setStartTime(Calendar.getInstance().getTime());
        suite.getTestCases().add(aCase);
        // Counts go up when a case starts, so testsCount and the plan's testCaseCount include
        // cases that have not finished yet.
        suite.getTestsCount().incrementAndGet();
        executiveTestPlan.getTestCaseCount().incrementAndGet();
        suiteMap.put(ngMethod.getTestClass().getName(), suite);
        pushData();
    }

    @Override
    protected synchronized void onTestCaseFinish(ITestResult iTestResult) {
        String result = getStatus(iTestResult.getStatus());
        Date endTime = Calendar.getInstance().getTime();
        ITestNGMethod ngMethod = iTestResult.getMethod();
        TestSuite suite = suiteMap.get(ngMethod.getTestClass().getName());
        String uniqueId = getUniqueId(iTestResult);
        String remarks = "";
        String exceptionStackTrace = "";
        // Only failures record a message and stack trace.
        if (iTestResult.getStatus() == ITestResult.FAILURE) {
            Optional<Throwable> throwable = Optional.ofNullable(iTestResult.getThrowable());
            remarks = throwable.isPresent() ? throwable.get().getLocalizedMessage() : "";
            exceptionStackTrace = throwable.isPresent() ? ExceptionUtils.getStackTrace(throwable.get()) : "";
        }
        final String finalRemarks = remarks;
        final String finalException = exceptionStackTrace;
        // The first case with this id that is still IN_QUEUE is updated, so runs that share an id
        // each finish their own case. If no case matches, nothing changes, but the plan is still pushed.
        suite.getTestCases().stream().filter(testCase -> testCase.getUniqueId().equals(uniqueId) && testCase.getResult().equals(StatusEnum.IN_QUEUE.name())).findFirst().ifPresent(testCase -> {
            testCase.setEndTime(endTime);
            testCase.setDuration(endTime.getTime() - testCase.getStartTime().getTime());
            testCase.setResult(result);
            testCase.setRemarks(finalRemarks);
            testCase.setExceptionStacktrace(finalException);
            testCase.setDescription(ngMethod.getMethodName());
            // Logs are collected for the window between this case's start and end times.
            LogAndImageProcessor processor = processLogs(testCase);
            testCase.setLogs(processor.getLogs());
            testCase.setAttachments(processor.getAttachments());
            // result comes from getStatus, so exactly one of the three counter pairs goes up for
            // each case finished here.
            if (result.equals(StatusEnum.PASSED.name())) {
                suite.getPassed().incrementAndGet();
                executiveTestPlan.getPassed().incrementAndGet();
            } else if (result.equals(StatusEnum.FAILED.name())) {
                suite.getFailed().incrementAndGet();
                executiveTestPlan.getFailed().incrementAndGet();
            } else {
                suite.getSkipped().incrementAndGet();
                executiveTestPlan.getSkipped().incrementAndGet();
            }
        });

        suiteMap.put(ngMethod.getTestClass().getName(), suite);
        pushData();

    }

    /**
     * SUCCESS maps to PASSED and FAILURE to FAILED. Every other code, such as SKIP, maps to SKIPPED.
     */
    private String getStatus(int status) {
        switch (status) {
            case ITestResult.SUCCESS:
                return StatusEnum.PASSED.name();
            case ITestResult.FAILURE:
                return StatusEnum.FAILED.name();
            default:
                return StatusEnum.SKIPPED.name();
        }

    }

    /**
     * Not data-driven: the qualified name, e.g. "pkg.Cls.m". Data-driven: the qualified name, ":",
     * then the hashCode of the first parameter, e.g. "pkg.Cls.m:42", or just "pkg.Cls.m:" when
     * that parameter is null. Rows with equal first-parameter hashes get the same id.
     */
    private String getUniqueId(ITestResult iTestResult) {
        ITestNGMethod ngMethod = iTestResult.getMethod();
        String uniqueId = "";

        if (ngMethod.isDataDriven()) {
            uniqueId = ngMethod.getQualifiedName() + ":";
            //Consider the first parameter of the object array
            if (null != iTestResult.getParameters()[0]) {
                uniqueId = uniqueId + iTestResult.getParameters()[0].hashCode();
            }
        } else {
            uniqueId = ngMethod.getQualifiedName();
        }
        return uniqueId;
    }

    /**
     * With no appender the processor is returned without processLogs having run on it.
     */
    private LogAndImageProcessor processLogs(TestCase aCase) {
        LogAndImageProcessor processor = new LogAndImageProcessor();
        if (isValidAppender()) {
            processor.processLogs(aCase.getStartTime().getTime(), aCase.getEndTime().getTime());
        }
        return processor;
    }

    private boolean isValidAppender() {
        // Retried on each call until getInstance returns non-null.
        if (appender == null)
            appender = PluginLog4JAppender.getInstance();
        return (appender != null);
    }

    private void pushData() {
        // A fresh list of the current suites, so the plan gets a snapshot of the map's values.
        List<TestSuite> testSuites = new ArrayList<>(suiteMap.values());
        executiveTestPlan.setTestSuites(testSuites);
        ExecutiveTestPlan testPlan = ClientManager.pushData(executiveTestPlan);
        // The returned id and execution number are copied back, so every later push carries them.
        executiveTestPlan.setId(testPlan.getId());
        executiveTestPlan.setExecutionNumber(testPlan.getExecutionNumber());

    }
    /**
     * Runs after the final push of the execution.
     */
    private void onFinish() {
        ClientManager.onFinish(executiveTestPlan);
    }
}
