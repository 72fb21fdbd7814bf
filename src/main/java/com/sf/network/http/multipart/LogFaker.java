/*
 * A commons-logging Log whose methods do nothing and whose level checks all return false, so a
 * library that needs a logger can be given one that discards everything.
 */
package com.sf.network.http.multipart;

import org.apache.commons.logging.Log;

/**
 * A log that writes nothing.
 */
public class LogFaker implements Log {
    public void debug(Object message) {
    }

    public void debug(Object message, Throwable t) {
    }

    public void error(Object message) {
    }

    public void error(Object message, Throwable t) {
    }

    public void fatal(Object message) {
    }

    public void fatal(Object message, Throwable t) {
    }

    public void info(Object message) {
    }

    public void info(Object message, Throwable t) {
    }

    /**
     * Every is*Enabled method returns false, so callers that check the level first never build
     * their messages.
     */
    public boolean isDebugEnabled() {
        return false;
    }

    public boolean isErrorEnabled() {
        return false;
    }

    public boolean isFatalEnabled() {
        return false;
    }

    public boolean isInfoEnabled() {
        return false;
    }

    public boolean isTraceEnabled() {
        return false;
    }

    public boolean isWarnEnabled() {
        return false;
    }

    public void trace(Object message) {
    }

    public void trace(Object message, Throwable t) {
    }

    public void warn(Object message) {
    }

    public void warn(Object message, Throwable t) {
    }
}
