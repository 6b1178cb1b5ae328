// Stand-in for the host platform: map helpers, handed on to Guava.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashMap;

/**
 * 映射工具。
 */
public class Maps {
    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
        return com.google.common.collect.Maps.newHashMapWithExpectedSize(expectedSize);
    }
}
