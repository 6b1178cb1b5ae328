// Stand-in for the host platform: the type of a data object.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 实体类型：名称与属性。
 */
public class EntityType {
    private final String name;

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public EntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
