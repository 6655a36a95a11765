package com.cognizant.reportclient.plugins.logger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.logging.log4j.core.LogEvent;

/**
 * Splits the events logged within a time span into log lines and screenshots. A message that is
 * the path of an existing .png, .jpg or .jpeg file is a screenshot.
 */
public class LogAndImageProcessor {
    private final List<String> logs = new ArrayList<>();
    // Each attachment is an image's bytes in Base64.
    private final List<String> attachments = new ArrayList<>();

    /**
     * Takes the appender's events from start to end, both included, in milliseconds.
     */
    public void processLogs(long startMillis, long endMillis) {
        for (LogEvent event : PluginLog4JAppender.getInstance().getEvents()) {
            long time = event.getTimeMillis();
            if (time < startMillis || time > endMillis) {
                continue;
            }
            String message = event.getMessage().getFormattedMessage();
            if (isImage(message)) {
                try {
                    attachments.add(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(message))));
                    continue;
                } catch (IOException e) {
                    // An image that can't be read is kept as a log line.
                }
            }
            logs.add(event.getLevel() + " " + message);
        }
    }

    private boolean isImage(String message) {
        String lower = message.toLowerCase();
        return (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
                && Files.isRegularFile(Paths.get(message));
    }

    public List<String> getLogs() {
        return logs;
    }

    public List<String> getAttachments() {
        return attachments;
    }
}
