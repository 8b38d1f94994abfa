package oracle.adf.share.sandbox.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method to be run before the runs defined by an
 * {@link AmtRunWithMainline}, {@link AmtRunWithTip},
 * or {@link AmtRunWithSbp} annotation.
 */
@Target({ElementType.METHOD})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AmtBeforeRunWith
{
}
