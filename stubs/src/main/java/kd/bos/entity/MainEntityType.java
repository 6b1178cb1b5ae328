// Stand-in for the host platform: the type of a bill or base data.
package kd.bos.entity;

/**
 * 主实体类型。
 */
public class MainEntityType extends EntityType {
    public MainEntityType(String name) {
        super(name);
    }
}
