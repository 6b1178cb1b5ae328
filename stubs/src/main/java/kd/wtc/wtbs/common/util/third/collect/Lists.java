// Stand-in for the host platform: list helpers, handed on to Guava.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;

/**
 * 列表工具。
 */
public class Lists {
    public static <E> ArrayList<E> newArrayListWithCapacity(int capacity) {
        return com.google.common.collect.Lists.newArrayListWithCapacity(capacity);
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        return com.google.common.collect.Lists.newArrayList(elements);
    }
}
