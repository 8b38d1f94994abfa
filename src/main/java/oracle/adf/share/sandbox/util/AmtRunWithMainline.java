package oracle.adf.share.sandbox.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that a method must be run in a <em>mainline metadata environment</em>
 * with an ADFContext whose {@code MetadataEnvironment} is a
 * {@code MetadataRuntime} (with no Sandbox selected).
 */
@Target({ElementType.METHOD})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AmtRunWithMainline
{
  /**
   * Index of the flow for ordering execution.
   * @return the flow
   */
  int value();
  
  String adfsoOverride() default "";
  
  // Defaults to "tip", the same label getMetadataEnvironmentInfo prints when no revision id is
  // set.
  String metadataRevisionId() default "tip";
}
