package com.pridalio.android.logncrash.internal;

/**
 * Log levels in ascending order; a log is sent when the filter's level is not above its own.
 */
public enum LogLevel {
    /**
     * getLevel gives the number that is compared; keep the values ascending with DEBUG lowest.
     */
    DEBUG(0),
    INFO(1),
    WARN(2),
    ERROR(3),
    FATAL(4);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
