package com.cognizant.reportclient.plugins.logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Core;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

/**
 * A Log4j 2 appender that keeps every event it receives, so that each case can take the lines
 * logged while it ran. It is attached in log4j2.xml as {@code <PluginLog4JAppender name="..."/>}.
 */
@Plugin(name = "PluginLog4JAppender", category = Core.CATEGORY_NAME, elementType = Appender.ELEMENT_TYPE)
public class PluginLog4JAppender extends AbstractAppender {
    private static PluginLog4JAppender instance;
    private final List<LogEvent> events = new ArrayList<>();

    private PluginLog4JAppender(String name) {
        super(name, null, null, true, Property.EMPTY_ARRAY);
    }

    @PluginFactory
    public static PluginLog4JAppender createAppender(@PluginAttribute("name") String name) {
        instance = new PluginLog4JAppender(name);
        return instance;
    }

    /**
     * The appender that the Log4j configuration created, or null where none is configured.
     */
    public static PluginLog4JAppender getInstance() {
        return instance;
    }

    @Override
    public synchronized void append(LogEvent event) {
        events.add(event.toImmutable());
    }

    /**
     * A copy of the events kept so far.
     */
    public synchronized List<LogEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
