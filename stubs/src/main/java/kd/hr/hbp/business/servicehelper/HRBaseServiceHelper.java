// Stand-in for the host platform: the in-memory store, one for the process.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * 实体数据服务：按行过滤（每条分录一行），整单或平铺行返回。
 */
public class HRBaseServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();

    private static final String ENTRY = "entryentity";

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Replaces the store with the seed JSON { "entity": [ {..}, .. ] }.
     */
    public static void loadSeed(String json) {
        STORE.clear();
        JSON.parseObject(json).forEach((entity, rows) -> STORE.put(entity, ((List<?>) rows).stream()
                .map(row -> toObject(MetadataServiceHelper.getDataEntityType(entity), (Map<?, ?>) row))
                .collect(Collectors.toList())));
    }

    private static DynamicObject toObject(EntityType type, Map<?, ?> json) {
        DynamicObject obj = new DynamicObject(type);
        json.forEach((field, value) -> obj.set((String) field, toValue((String) field, value)));
        return obj;
    }

    private static Object toValue(String field, Object value) {
        if (value instanceof Map) {
            return toObject(new EntityType(field), (Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            if (!list.isEmpty() && list.get(0) instanceof Map) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                list.forEach(row -> rows.add(toObject(new EntryType(field), (Map<?, ?>) row)));
                return rows;
            }
            return list.stream().map(one -> toValue(field, one)).collect(Collectors.toList());
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    /**
     * Whole objects having a row that passes every filter.
     */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        // fields is not used here, so the whole stored object comes back with every field and
        // entry row. The platform's query loads only the selected properties.
        Stream<DynamicObject> found = rows().stream().filter(obj -> rowsOf(obj).anyMatch(row -> passes(row, filters)));
        if (orderBy != null) {
            found = found.sorted(Comparator.comparing(obj -> rowsOf(obj).map(row -> row.apply(orderBy))
                    .filter(Objects::nonNull).min(QFilter::compareValues).orElse(null),
                    Comparator.nullsLast(QFilter::compareValues)));
        }
        return found.toArray(DynamicObject[]::new);
    }

    /**
     * One flat row per passing row, keyed by the selected names.
     */
    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return rows().stream().flatMap(HRBaseServiceHelper::rowsOf).filter(row -> passes(row, filters)).map(row -> {
            DynamicObject flat = new DynamicObject(null);
            for (String field : fields.split(",")) {
                flat.set(field.trim(), row.apply(field.trim()));
            }
            return flat;
        }).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters);
    }

    /**
     * Adds or replaces by id; undone when the open transaction rolls back.
     */
    public void save(DynamicObject... objs) {
        List<DynamicObject> list = rows();
        for (DynamicObject obj : objs) {
            int index = 0;
            while (index < list.size() && !Objects.equals(list.get(index).getPkValue(), obj.getPkValue())) {
                index++;
            }
            if (index == list.size()) {
                list.add(obj);
                TX.onRollback(() -> list.remove(obj));
            } else {
                DynamicObject old = list.set(index, obj);
                TX.onRollback(() -> list.set(list.indexOf(obj), old));
            }
        }
    }

    private List<DynamicObject> rows() {
        return STORE.computeIfAbsent(entityName, key -> new ArrayList<>());
    }

    private static Stream<Function<String, Object>> rowsOf(DynamicObject obj) {
        Object entries = obj.get(ENTRY);
        if (!(entries instanceof DynamicObjectCollection) || ((DynamicObjectCollection) entries).isEmpty()) {
            return Stream.of(obj::get);
        }
        return ((DynamicObjectCollection) entries).stream().map(entry -> field ->
                field.startsWith(ENTRY + ".") ? entry.get(field.substring(ENTRY.length() + 1)) : obj.get(field));
    }

    private static boolean passes(Function<String, Object> row, QFilter[] filters) {
        return filters == null || Stream.of(filters).allMatch(filter -> filter == null || filter.test(row));
    }
}
