// Stand-in for the host platform: a filter of the in-memory store.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 过滤条件：比较 =、&lt;=、&gt;=、in；and/or 依次作用于本条件。
 */
public class QFilter {
    private final String property;

    private final String cp;

    private final Object value;

    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{Boolean.TRUE, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{Boolean.FALSE, filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * Applies this condition, then each and/or part left to right, to one row read by field name.
     */
    public boolean test(Function<String, Object> row) {
        boolean result = compare(row.apply(property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(row);
            result = (Boolean) nest[0] ? result && next : result || next;
        }
        return result;
    }

    private boolean compare(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                return values.stream().anyMatch(one -> same(actual, one));
            case "<=":
                return actual != null && value != null && compareValues(actual, value) <= 0;
            case ">=":
                return actual != null && value != null && compareValues(actual, value) >= 0;
            // Only =, in, <= and >= are matched here; any other comparison, such as <, >, != or
            // like, throws IllegalArgumentException in this stub, whereas the platform's QFilter
            // accepts those operators.
            default:
                throw new IllegalArgumentException(cp);
        }
    }

    private static boolean same(Object actual, Object expected) {
        if (actual == null || expected == null) {
            return actual == expected || Boolean.FALSE.equals(expected);
        }
        return compareValues(actual, expected) == 0;
    }

    /**
     * Orders two values: dates as dates, numbers as numbers, a referenced object by its id, else as text.
     */
    public static int compareValues(Object left, Object right) {
        Object a = plain(left);
        Object b = plain(right);
        if (a instanceof Date || b instanceof Date) {
            return DynamicObject.toDate(a).compareTo(DynamicObject.toDate(b));
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Object plain(Object value) {
        Object pk = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        return pk instanceof Number ? new BigDecimal(pk.toString()) : pk;
    }
}
