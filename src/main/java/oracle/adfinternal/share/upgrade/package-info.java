/**
 * Marks this upgrade package with the Restricted annotation from oracle.javatools.
 */
@Restricted
package oracle.adfinternal.share.upgrade;

import oracle.javatools.annotations.Restricted;
