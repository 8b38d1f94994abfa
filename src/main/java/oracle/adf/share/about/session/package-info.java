/**
 * Marks the oracle.adf.share.about.session package with the Exported annotation.
 */
@Exported
package oracle.adf.share.about.session;

import oracle.javatools.annotations.Exported;
