// Stand-in for the host platform: an entry property of an entity type.
package kd.bos.entity.property;

import kd.bos.entity.EntryType;

/**
 * 分录属性。
 */
public class EntryProp {
    private final EntryType itemType;

    public EntryProp(EntryType itemType) {
        this.itemType = itemType;
    }

    public EntryType getItemType() {
        return itemType;
    }
}
