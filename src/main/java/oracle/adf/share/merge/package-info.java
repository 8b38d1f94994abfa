/**
 * Marks the merge package as exported through the Exported annotation.
 */
@Exported
package oracle.adf.share.merge;

import oracle.javatools.annotations.Exported;
