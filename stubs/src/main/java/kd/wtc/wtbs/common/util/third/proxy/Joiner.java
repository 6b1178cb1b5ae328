// Stand-in for the host platform: joiner, handed on to Guava.
package kd.wtc.wtbs.common.util.third.proxy;

/**
 * 拼接工具。
 */
public class Joiner {
    public static com.google.common.base.Joiner on(String separator) {
        return com.google.common.base.Joiner.on(separator);
    }
}
