package com.cognizant.reportclient.plugins.models;

/**
 * The result of a suite or a case.
 */
public enum StatusEnum {
    IN_QUEUE, PASSED, FAILED, SKIPPED, IGNORE
}
