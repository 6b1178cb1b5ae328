// Stand-in for the host platform: entity types, read from the app's metadata/<entity>.json resource.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;

/**
 * 元数据服务：资源 { "entries": ["分录标识", ..] }；无资源则为无分录的类型。
 */
public class MetadataServiceHelper {
    public static MainEntityType getDataEntityType(String name) {
        MainEntityType type = new MainEntityType(name);
        try (InputStream in = MetadataServiceHelper.class.getResourceAsStream("/metadata/" + name + ".json")) {
            if (in != null) {
                JSONObject meta = JSON.parseObject(in, JSONObject.class);
                for (Object entry : meta.getJSONArray("entries")) {
                    type.getProperties().put((String) entry, new EntryProp(new EntryType((String) entry)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return type;
    }
}
