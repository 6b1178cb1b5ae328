// Stand-in for the host platform: the type of an entry row.
package kd.bos.entity;

/**
 * 分录实体类型。
 */
public class EntryType extends EntityType {
    public EntryType(String name) {
        super(name);
    }
}
