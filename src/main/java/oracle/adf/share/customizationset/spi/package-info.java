/**
 * Applies the Exported annotation to the package holding the migrator service base class and
 * interfaces.
 */
@Exported
package oracle.adf.share.customizationset.spi;

import oracle.javatools.annotations.Exported;
