/*
 * Stand-in for the host's logger: hands every call on to SLF4J.
 * A message with {} placeholders takes its arguments as SLF4J does; a last Throwable argument is logged with its trace.
 */
package com.solbevo.vdi.logger;

import org.slf4j.LoggerFactory;

public final class Logger {

    private final org.slf4j.Logger log;

    private Logger(org.slf4j.Logger log) {
        this.log = log;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(LoggerFactory.getLogger(clazz));
    }

    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    public void trace(Object message) {
        if (message instanceof Throwable t) {
            log.trace(t.toString(), t);
        } else {
            log.trace(String.valueOf(message));
        }
    }

    public void trace(String format, Object... args) {
        log.trace(format, args);
    }

    public void debug(Object message) {
        if (message instanceof Throwable t) {
            log.debug(t.toString(), t);
        } else {
            log.debug(String.valueOf(message));
        }
    }

    public void debug(String format, Object... args) {
        log.debug(format, args);
    }

    public void info(Object message) {
        if (message instanceof Throwable t) {
            log.info(t.toString(), t);
        } else {
            log.info(String.valueOf(message));
        }
    }

    public void info(String format, Object... args) {
        log.info(format, args);
    }

    public void warn(Object message) {
        if (message instanceof Throwable t) {
            log.warn(t.toString(), t);
        } else {
            log.warn(String.valueOf(message));
        }
    }

    public void warn(String format, Object... args) {
        log.warn(format, args);
    }

    public void error(Object message) {
        if (message instanceof Throwable t) {
            log.error(t.toString(), t);
        } else {
            log.error(String.valueOf(message));
        }
    }

    public void error(String format, Object... args) {
        log.error(format, args);
    }
}
