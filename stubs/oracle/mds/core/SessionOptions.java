// Stand-in for an outside library that cannot be had: the options a session is made with.
package oracle.mds.core;

import java.util.Locale;

import oracle.mds.config.CustConfig;
import oracle.mds.cust.CustomizationPolicy;
import oracle.mds.versioning.VersionContext;

public class SessionOptions {
    private final IsolationLevel isolationLevel;
    private final Locale locale;
    private final CustConfig custConfig;
    private final VersionContext versionContext;
    private final String versionCreatorName;
    private final CustomizationPolicy customizationPolicy;
    private final Object servletContext;

    public SessionOptions(IsolationLevel isolationLevel, Locale locale, CustConfig custConfig) {
        this(isolationLevel, locale, custConfig, null, null, null, null);
    }

    public SessionOptions(IsolationLevel isolationLevel, Locale locale, CustConfig custConfig,
                          VersionContext versionContext, String versionCreatorName, CustomizationPolicy policy) {
        this(isolationLevel, locale, custConfig, versionContext, versionCreatorName, policy, null);
    }

    public SessionOptions(IsolationLevel isolationLevel, Locale locale, CustConfig custConfig,
                          VersionContext versionContext, String versionCreatorName, CustomizationPolicy policy,
                          Object servletContext) {
        this.isolationLevel = isolationLevel;
        this.locale = locale;
        this.custConfig = custConfig;
        this.versionContext = versionContext;
        this.versionCreatorName = versionCreatorName;
        this.customizationPolicy = policy;
        this.servletContext = servletContext;
    }

    public IsolationLevel getIsolationLevel() {
        return isolationLevel;
    }

    public Locale getLocale() {
        return locale;
    }

    public CustConfig getCustConfig() {
        return custConfig;
    }

    public VersionContext getVersionContext() {
        return versionContext;
    }

    public String getVersionCreatorName() {
        return versionCreatorName;
    }

    public CustomizationPolicy getCustomizationPolicy() {
        return customizationPolicy;
    }

    public Object getServletContextAsObject() {
        return servletContext;
    }

    @Override
    public String toString() {
        return "SessionOptions[isolation=" + isolationLevel + ", custConfig=" + custConfig + ", versionContext="
            + versionContext + "]";
    }
}
