/*
 * Extends the MDS ClientObjectFactory type without adding any members.
 */
package oracle.adfinternal.share.jndi;

public interface ClientObjectFactory extends oracle.mds.core.ClientObjectFactory
{
}
