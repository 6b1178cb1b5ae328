// Stand-in for the host platform: an open API annotation, kept at run time.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 开放接口注解 ApiErrorCode。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiErrorCode {
    String code();
    String desc() default "";
}
