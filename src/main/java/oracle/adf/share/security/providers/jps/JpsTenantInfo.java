/*
 * Resolves the current tenant's id or name from the OPSS runtime for the shared TenantInfo
 * contract. Both overridden getters delegate to getTenantProperty. That method first requires a
 * tenant context on AppSecurityContext. It then reads the tenant info from the user security
 * context, either directly in JEE or, otherwise, by running the lookup as the ADF security
 * context's subject. A missing context, subject or tenant info, or any caught exception, yields
 * null instead of an error.
 */
package oracle.adf.share.security.providers.jps;

import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.security.TenantInfo;
import oracle.security.jps.JpsException;
import oracle.security.jps.runtime.ActionExecutor;
import oracle.security.jps.runtime.AppSecurityContext;
import oracle.security.jps.runtime.SubjectSecurity;
import oracle.security.opss.runtime.UserSecurityContext;
import oracle.security.opss.service.ServiceContext;

public class JpsTenantInfo extends TenantInfo {
    private static final String CLASS_NAME =
        JpsTenantInfo.class.getName();
    private static final ADFLogger _tenantInfoLogger =
        ADFLogger.createADFLogger(CLASS_NAME);

    public JpsTenantInfo() {
        super();
    }

    @Override
    protected String internalGetTenantId() {
        return getTenantProperty(TenantInfoType.TENANT_ID);
    }

    @Override
    protected String internalGetTenantName() {
        return getTenantProperty(TenantInfoType.TENANT_NAME);
    }
    
    
    /** ************************************************************************
     * Get Tenant Property.
     * 
     * @param infoType (TenantInfoType)
     * 
     * @return String value of the TenantInfoType
     */
    String getTenantProperty(TenantInfoType infoType) {
        // Every exception is caught and printed, so callers only ever see a value or null, never a
        // failure.
        try {
            ServiceContext tenantCtx = AppSecurityContext.getTenantContext();
            // Without a tenant context, neither lookup path runs, even if a user security context
            // exists.
            if (tenantCtx == null) {
                return null;
            }
            
            oracle.security.opss.runtime.TenantInfo tenantInfo = null;
            // The JEE branch reads the user security context on the calling thread. Other
            // environments route the same read through an ActionExecutor bound to the ADF subject.
            if (ADFContext.getCurrent().isJEE()) {
                UserSecurityContext userCtx =
                    AppSecurityContext.getUserSecurityContext();
                tenantInfo =
                        (userCtx != null ? userCtx.getTenantInfo() : null);    
            } else {
                Subject subject =
                    ADFContext.getCurrent().getSecurityContext().getSubject();
                // A null subject leaves tenantInfo null, which the check below turns into a null
                // result.
                if (subject != null) {
                    try {
                        ActionExecutor ae =
                            SubjectSecurity.getInstance().getActionExecutor(subject);
                        
                        // read the tenant info as the current subject
                        tenantInfo =
                              (oracle.security.opss.runtime.TenantInfo) 
                                ae.execute(new PrivilegedExceptionAction<Object>(){
                                             public Object run() throws JpsException {
                                                 UserSecurityContext userCtx = AppSecurityContext.getUserSecurityContext();
                                                 return userCtx != null ? userCtx.getTenantInfo() : null; 

                                             }
                                           });
                    } catch (Exception e) {
                        // An execution failure is only printed. tenantInfo stays null and the
                        // method returns null below rather than propagating.
                        e.printStackTrace();
                    }

                }
            }

            if (tenantInfo == null) {
                if (_tenantInfoLogger.isFine()) {
                    _tenantInfoLogger.fine("TenantInfo not available.");
                }
                return null;
            }
          
            if(_tenantInfoLogger.isFine()) {
                _tenantInfoLogger.fine("TenantName: " + tenantInfo.getTenantName() + ", TenantId: "+ tenantInfo.getTenantId());
            }

            // Only TENANT_ID selects the id. Any other type, such as TENANT_NAME, returns the
            // name.
            return (infoType == TenantInfoType.TENANT_ID ?
                    tenantInfo.getTenantId() : tenantInfo.getTenantName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
