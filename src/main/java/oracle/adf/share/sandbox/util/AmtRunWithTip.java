package oracle.adf.share.sandbox.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that a method must be run in a <em>tip metadata environment</em>
 * with an ADFContext whose {@code MetadataEnvironment} does <em>not</em> have
 * an explicit metadata revision id set.
 */
@Target({ElementType.METHOD})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AmtRunWithTip
{
  /**
   * Index of the flow for ordering execution.
   * @return the flow
   */
  int value();
  
  // Empty by default; unlike AmtRunWithMainline there is no revision id, since a tip run has none
  // set explicitly.
  String adfsoOverride() default "";
}
