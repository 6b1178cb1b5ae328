// Stand-in for the host platform: one refusal of an operation.
package kd.bos.entity.operate.result;

/**
 * 操作错误信息。
 */
public class OperateErrorInfo {
    private final Object pkValue;

    private final String message;

    public OperateErrorInfo(Object pkValue, String message) {
        this.pkValue = pkValue;
        this.message = message;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public String getMessage() {
        return message;
    }
}
