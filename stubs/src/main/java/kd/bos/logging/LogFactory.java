// Stand-in for the host platform: gives logs, handed on to slf4j.
package kd.bos.logging;

import org.slf4j.LoggerFactory;

/**
 * 日志工厂。
 */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(LoggerFactory.getLogger(type));
    }
}
