/*
 * Implements the release adapter for MDS ClientObjectFactory by forwarding each operation to the
 * matching MDS, identity-store or servlet API. Sandbox-name validation turns the MDS
 * InvalidSandboxNameException into an IllegalCharSequenceException that carries the reported
 * invalid parts.
 */
package oracle.adfinternal.share.release.r12;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

import oracle.adf.share.sandbox.IllegalCharSequenceException;
import oracle.igf.ids.ReadOptions;
import oracle.mds.core.ClientObjectFactory;
import oracle.mds.core.MetadataObject;
import oracle.mds.sandbox.InvalidSandboxNameException;
import oracle.mds.sandbox.Sandbox;
import oracle.security.jps.service.idstore.IdentityStoreService;

public final class ReleaseAdapter2
    extends oracle.adfinternal.share.release.ReleaseAdapter2<ClientObjectFactory> {

    public void validateMdsSandboxName(String name) {
        try {
            Sandbox.validateSandboxName(name);
        } catch (InvalidSandboxNameException e) {
            // The parts are copied one by one because a List<String> is not assignable to a
            // List<CharSequence> in Java; a null parts list leaves the copy empty instead of
            // failing.
            List<CharSequence> list = new ArrayList<CharSequence>(1);
            List<String> p = e.getInvalidParts();
            if (p != null) {
                for (String s : p) {
                    list.add(s);
                }
            }
            throw new IllegalCharSequenceException(name, e.getMessage(), list);
        }
    }

    public Object getOrCreateClientObject(MetadataObject mo,
                                          String clientObjectKey,
                                          ClientObjectFactory clientFactory,
                                          Object context) {
        return mo.getOrCreateClientObject(clientObjectKey, clientFactory, context);
    }

    public void setIdentityDomain(ReadOptions options, IdentityStoreService idService) {
        // The identity domain is always the identity store's default one.
        options.setIdentityDomainName(idService.getDefaultIdentityDomain());
    }

    /**
     * The passed default context is ignored and the request's own context is returned, so request
     * must be non-null.
     */
    public ServletContext getBestServletContext(ServletContext servletContext, ServletRequest request) {
        return request.getServletContext();
    }    
}
