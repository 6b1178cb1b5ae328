// Stand-in for the host platform: the result of an operation.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResultCollection;

/**
 * 操作结果。
 */
public class OperationResult {
    private final List<Object> successPkIds = new ArrayList<>();

    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    private String message = "";

    public boolean isSuccess() {
        return validateResult.getValidateErrors().isEmpty();
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
