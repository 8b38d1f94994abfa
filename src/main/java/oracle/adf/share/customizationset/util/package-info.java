/**
 * Applies the Exported annotation to this whole utility package.
 */
@Exported
package oracle.adf.share.customizationset.util;

import oracle.javatools.annotations.Exported;
