package oracle.adf.share.sandbox.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that a method must be run in a <em>sandbox playground metadata
 * environment</em> for a refresh.
 */
@Target({ElementType.METHOD})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AmtRunWithSbpForRefresh
{
  // Flow index for ordering execution; unlike AmtRunWithSbp, there is no preview-mode option.
  int value();
  String name() default "";
}
