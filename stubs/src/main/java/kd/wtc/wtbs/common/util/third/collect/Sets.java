// Stand-in for the host platform: set helpers, handed on to Guava.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashSet;

/**
 * 集合工具。
 */
public class Sets {
    @SafeVarargs
    public static <E> HashSet<E> newHashSet(E... elements) {
        return com.google.common.collect.Sets.newHashSet(elements);
    }

    public static <E> HashSet<E> newHashSetWithExpectedSize(int expectedSize) {
        return com.google.common.collect.Sets.newHashSetWithExpectedSize(expectedSize);
    }
}
