package oracle.adf.share.sandbox.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that a method must be run in a <em>sandbox playground metadata
 * environment</em>.
 */
@Target({ElementType.METHOD})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AmtRunWithSbp
{
  // Flow index for ordering execution, as in AmtRunWithMainline; the name is empty by default.
  int value();
  String name() default "";
  boolean inPreviewMode() default false;
}
