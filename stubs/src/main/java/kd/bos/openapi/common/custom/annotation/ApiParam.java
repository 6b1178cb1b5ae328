// Stand-in for the host platform: an open API annotation, kept at run time.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 开放接口注解 ApiParam。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParam {
    String value() default "";
    boolean required() default false;
    String example() default "";
    String message() default "";
}
