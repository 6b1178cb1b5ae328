// Stand-in for the host platform: a log, handed on to slf4j.
package kd.bos.logging;

import org.slf4j.Logger;

/**
 * 日志。
 */
public class Log {
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void warn(String format, Object... args) {
        logger.warn(format, args);
    }
}
