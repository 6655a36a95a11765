/*
 * One case as Gson writes it inside its suite's testCases list; fields without getters still reach
 * the JSON because Gson reads fields directly, and any field still null is left out.
 */
package com.cognizant.reportclient.plugins.models;

import java.util.Date;
import java.util.List;

/**
 * One case of a suite: a test method run, with its result, failure details, logs and
 * screenshots.
 */
public class TestCase {
    private String name;
    private String parentId;
    /**
     * The tests find a case by this id: the class's binary name, a dot and the method, plus, for
     * data-driven runs, a colon and the first parameter's hashCode, so "a" gives :97.
     */
    private String uniqueId;
    private String description;
    /**
     * Kept as text; the tests compare it with StatusEnum names such as PASSED and expect no
     * IN_QUEUE left in the finished plan.
     */
    private String result;
    private Date startTime;
    private Date endTime;
    private long duration;
    private String remarks;
    private String exceptionStacktrace;
    /**
     * Both lists are stored by reference and have no default, so a case that is never given them
     * has neither in the JSON; attachments hold Base64 image bytes.
     */
    private List<String> logs;
    private List<String> attachments;

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setExceptionStacktrace(String exceptionStacktrace) {
        this.exceptionStacktrace = exceptionStacktrace;
    }

    public void setLogs(List<String> logs) {
        this.logs = logs;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }
}
