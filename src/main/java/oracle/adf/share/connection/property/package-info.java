/**
 * Applies the Exported annotation to the connection property package as a whole.
 */
@Exported
package oracle.adf.share.connection.property;

import oracle.javatools.annotations.Exported;
