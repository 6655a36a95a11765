/*
 * Runs the sample classes below through TestNG in the same JVM against a ReportServer on a free
 * local port, then checks the one plan it stored. runSamples makes the reporting run once, and
 * every test reads that plan's JSON through value, suite and testCase. Later runs either switch
 * reporting off or point at a port with no server, so the stored plans stay at one in any test
 * order.
 */
package com.cognizant.Listeners;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.testng.Assert;
import org.testng.SkipException;
import org.testng.TestNG;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import reportserver.ReportServer;

/**
 * Runs TestNG over the sample classes below, with the listener loaded from its registration, and
 * checks the plan that the stand-in server stored.
 */
public class TestNGListenerTest {
    private static final String PREFIX = TestNGListenerTest.class.getName() + "$";
    private static Path shot;
    private ReportServer server;
    private JsonObject plan;

    @BeforeClass
    public void runSamples() throws Exception {
        // Port 0 lets the system pick a free port; getPort then gives the real one for leap.url.
        server = new ReportServer(0);
        System.setProperty("leap.url", "http://127.0.0.1:" + server.getPort());
        shot = Files.write(Files.createTempFile("shot", ".png"), new byte[] {1, 2, 3});
        run(true, Failing.class, Skipping.class, Passing.class);
        plan = server.getPlans().get(0);
    }

    @Test
    public void switchedOffSendsNothing() {
        run(false, Passing.class);
        assertEquals(server.getPlans().size(), 1);
    }

    @Test
    public void planIsKeptAcrossPushesAndFinished() {
        assertEquals(server.getPlans().size(), 1);
        assertEquals(plan.get("toolName").getAsString(), "testng");
        assertEquals(plan.get("executionNumber").getAsLong(), 1);
        assertTrue(plan.get("finished").getAsBoolean() && plan.has("endTime"));
        assertTrue(plan.get("duration").getAsLong() >= 0);
        String counts = "";
        for (String counter : new String[] {"testSuitCount", "testCaseCount", "passed", "failed", "skipped"}) {
            counts += plan.get(counter) + " ";
        }
        // Expected totals: 3 suites; cases 3 + 1 + 4 + 200 = 208; passed 1 + 204 = 205; failed 1;
        // skipped 2, one each from Failing and Skipping.
        assertEquals(counts, "3 208 205 1 2 ");
    }

    @Test
    public void suitesTakeTheirClassAndWorstResult() {
        assertEquals(suite("Failing").get("packageName").getAsString(), "com.cognizant.Listeners");
        assertEquals(suite("Failing").get("testsCount").getAsInt(), 3);
        // A suite takes its worst case: Failing holds a pass, a fail and a skip and is FAILED.
        assertEquals(value("Failing", "result"), "FAILED");
        assertEquals(value("Skipping", "result"), "SKIPPED");
        assertEquals(value("Passing", "result"), "PASSED");
    }

    @Test
    public void failureDetailsStandOnFailedCasesOnly() {
        assertEquals(value("Failing.fails", "result"), "FAILED");
        assertEquals(value("Failing.fails", "remarks"), "boom");
        assertTrue(value("Failing.fails", "exceptionStacktrace").startsWith("java.lang.AssertionError: boom"));
        assertEquals(value("Failing.passes", "result") + value("Failing.passes", "remarks"), "PASSED");
        assertEquals(value("Failing.skips", "result") + value("Failing.skips", "exceptionStacktrace"), "SKIPPED");
    }

    @Test
    public void dataDrivenCasesAreToldApartByTheirFirstParameter() {
        // Both "a" invocations give the same id, so a lookup finds the first; the null parameter
        // is expected under the id that ends at the colon.
        assertEquals(value("Passing.data:" + "a".hashCode(), "result"), "PASSED");
        assertEquals(value("Passing.data:" + "b".hashCode(), "result"), "PASSED");
        assertEquals(value("Passing.data:", "result"), "PASSED");
        assertTrue(!plan.toString().contains("IN_QUEUE"));
    }

    @Test
    public void logsAndScreenshotsStandOnTheirCase() {
        // The shot's path is taken as a screenshot rather than a log line, so the info message is
        // the only line.
        assertEquals(value("Failing.passes", "logs"), "[\"INFO inside the case\"]");
        assertEquals(value("Failing.passes", "attachments"), "[\"AQID\"]");
        assertEquals(value("Failing.skips", "logs"), "[]");
    }

    @Test
    public void unreachableServerLeavesTheRunGoing() {
        // setProperty returns the old URL, which is put back afterwards; port 1 is expected to
        // refuse, and the test passes as long as the run doesn't throw.
        String url = System.setProperty("leap.url", "http://127.0.0.1:1");
        run(true, Skipping.class);
        System.setProperty("leap.url", url);
    }

    private static void run(boolean enabled, Class<?>... classes) {
        System.setProperty("leap.enabled", String.valueOf(enabled));
        try {
            // false leaves out TestNG's default listeners and their report files; the reporting
            // listener still loads from its registration.
            TestNG testNG = new TestNG(false);
            testNG.setVerbose(0);
            testNG.setTestClasses(classes);
            testNG.run();
        } finally {
            System.clearProperty("leap.enabled");
        }
    }

    /**
     * A field of the suite named by the sample class, or of the case with that id in it.
     */
    private String value(String id, String field) {
        // A dot picks a case, whose suite is the part before the first dot; arrays and objects
        // come back as their JSON text, so logs compare as ["..."].
        JsonElement value = (id.contains(".") ? testCase(id) : suite(id)).get(field);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private JsonObject suite(String name) {
        for (JsonElement suite : plan.getAsJsonArray("testSuites")) {
            if (suite.getAsJsonObject().get("name").getAsString().equals(PREFIX + name)) {
                return suite.getAsJsonObject();
            }
        }
        throw new AssertionError("no suite " + name);
    }

    private JsonObject testCase(String id) {
        for (JsonElement aCase : suite(id.substring(0, id.indexOf('.'))).getAsJsonArray("testCases")) {
            if (aCase.getAsJsonObject().get("uniqueId").getAsString().equals(PREFIX + id)) {
                return aCase.getAsJsonObject();
            }
        }
        throw new AssertionError("no case " + id);
    }

    static class Failing {
        @Test
        public void passes() throws InterruptedException {
            // The sleeps keep both events at least 5 ms from this case's start and end, so a
            // neighbouring case's span, checked by the millisecond with both ends included, can't
            // take them.
            Thread.sleep(5);
            LogManager.getLogger().info("inside the case");
            LogManager.getLogger().info(shot.toString());
            Thread.sleep(5);
        }

        @Test
        public void fails() {
            Assert.fail("boom");
        }

        @Test
        public void skips() {
            throw new SkipException("later");
        }
    }

    static class Skipping {
        @Test
        public void skips() {
            throw new SkipException("later");
        }
    }

    static class Passing {
        @DataProvider
        public Object[][] values() {
            return new Object[][] {{"a"}, {"a"}, {"b"}, {null}};
        }

        @Test(dataProvider = "values")
        public void data(String value) {
        }

        /**
         * 200 invocations on 8 threads update the counters and case list at once; the totals check
         * expects none to be lost.
         */
        @Test(invocationCount = 200, threadPoolSize = 8)
        public void many() {
        }
    }
}
