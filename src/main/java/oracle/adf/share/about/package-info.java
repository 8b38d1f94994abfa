/**
 * Marks the oracle.adf.share.about package with the Exported annotation.
 */
@Exported
package oracle.adf.share.about;

import oracle.javatools.annotations.Exported;
