/**
 * Applies the Exported annotation to the whole oracle.adf.share.mds package.
 */
@Exported
package oracle.adf.share.mds;

import oracle.javatools.annotations.Exported;
