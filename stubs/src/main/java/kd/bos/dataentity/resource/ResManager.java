// Stand-in for the host platform: multi-language texts; here the given text with its places filled.
package kd.bos.dataentity.resource;

/**
 * 多语言资源。
 */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String module, Object... args) {
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result.contains("%s") ? String.format(result, args) : result;
    }
}
