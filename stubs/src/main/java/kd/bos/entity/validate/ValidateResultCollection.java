// Stand-in for the host platform: the validations of an operation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验结果集合。
 */
public class ValidateResultCollection {
    private final List<ValidateResult> validateErrors = new ArrayList<>();

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }
}
