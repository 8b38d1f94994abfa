package oracle.adf.share.sandbox;

import java.util.Map;
import java.util.logging.Level;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironment;
import oracle.adf.share.config.ConfigUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSOAdapter;
import oracle.adf.share.mds.ADFSOSeed;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.adf.share.sandbox.session.ADFSOSeedMetadataRuntime;
import oracle.adf.share.sandbox.session.ADFSOSeedOverride;
import oracle.adf.share.sandbox.session.ADFSOSeedSandboxEnvironment;
import oracle.adf.share.sandbox.session.ADFSessionOptionsOverride;

/**
 * AdfMetadataEnvironment defines logic for managing the
 * {@link MetadataEnvironment} metadata context.
 *
 */
public abstract class AdfMetadataEnvironment implements MetadataEnvironment {
    private static ADFLogger _logger =
            ADFLogger.createADFLogger(AdfMetadataEnvironment.class);

    /**
     * This is a private constructor, so the class only groups static helpers and cannot be
     * instantiated or subclassed from outside.
     */
    private AdfMetadataEnvironment() {}


    public static final Throwable prepareDefaultMetadataContext() {
        return prepareDefaultMetadataContext(null);
    }

    /**
     * Prepares and synchronizes ADF with the
     * metadata context of the current application runtime
     * session option settings for the
     * {@link MetadataEnvironment} specified by
     * {@link ADFContext#getMetadataEnvironment}.
     *
     * <p>
     * Any failure is logged and stored in the request scope
     * instead of being thrown.
     *
     * @param   initParams an initialization parameters map
     * @return  the associated {@code Throwable} instance, if any
     */
    public static final Throwable prepareDefaultMetadataContext(final Map<AdfMetadataContextInitParam, Object> initParams) {
        // Context preparation and sandbox preparation both use this same environment, even when
        // the first step fails.
        final MetadataEnvironment env =
            ADFContext.getCurrent().getMetadataEnvironment();
        final Throwable t = prepareMetadataContext(env, initParams);
        // A failure is stored in the request scope. A later successful call in the same request
        // clears the earlier error.
        try {
            if (t != null) {
                ADFContext.getCurrent().getRequestScope().put(ERROR_KEY, t);
            }
            else {
                ADFContext.getCurrent().getRequestScope().remove(ERROR_KEY);
            }
        }
        catch (Throwable tt) {
            // Failing to record the error must not stop the sandbox step below, so it is only
            // logged.
            _logger.warning(tt);
        }
        // prepare sandbox if necessary:
        prepareMetadataContextSB(env);

        return t;
    }

    /**
     * The key is qualified with this class name to keep it apart from other request-scope entries.
     */
    private static final String ERROR_KEY = 
        AdfMetadataEnvironment.class.getName() + ".prepareDefaultMetadataContext.Throwable";

    /**
     * @return the {@code Throwable} instance resulting from the last execution of
     * {@link #prepareDefaultMetadataContext} in this request,
     * or {@code null} otherwise.
     */
    public static Throwable getLastPrepareDefaultMetadataContextError() {
        // Returns null if no failure was recorded in this request.
        return (Throwable)ADFContext.getCurrent().getRequestScope().get(ERROR_KEY);
    }

    /**
     * Prepares and synchronizes ADF with the
     * metadata context of the current application runtime
     * session option settings.
     * @param env MetadataEnvironment; a null value results in a returned error.
     * @param initParams an initialization parameters map
     */
    private static Throwable prepareMetadataContext(final MetadataEnvironment env,
                                        final Map<AdfMetadataContextInitParam, Object> initParams) {


        // The seed and override are declared outside the try block so the failure report can
        // include whatever was built before the error.
        ADFSOSeed adfsos = null;
        ADFSOSeedOverride adfsoso = null;
        try {
            adfsoso = ADFSessionOptionsOverride.getCurrentADFSOSeedOverride();
            adfsos = newADFSOSeed(env,adfsoso);
            if (adfsos == null) {
                throw new IllegalStateException("newADFSOSeed() returns null ADFSOSeed.");
            }
            // The def mode is set before syncing, so the sync sees the configured mode.
            configureDefScope();
            // 2. Sync with this seed:
            ADFSOAdapter.syncWith(adfsos, initParams != null &&
                Boolean.TRUE.equals(initParams.get(AdfMetadataContextInitParam.ADFSO_SYNC_LOCK)));
            return null;
        }
        catch (Throwable t) {
            // do not propagate any exception occurring here;
            // it is logged and returned instead.
            boolean logged = false;
            try {
                AdfMetadataContextException adfmce =
                    new AdfMetadataContextException(null, t, adfsos, initParams,
                                                    ADFSessionOptionsOverride.getCurrent(),
                                                    adfsoso);
                _logger.severe(adfmce);
                logged = true;
                // clients may be interested to see if a failure occurred.
                // Clients may choose to check this flag and take action.
                final Map m = ADFContext.getCurrent().getRequestScope();
                // These are fixed keys for clients. The seed key is written only when a seed was
                // created.
                m.put("ADFSOAdapter.syncWith.failure.Throwable", t);
                if (adfsos != null) {
                    m.put("ADFSOAdapter.syncWith.failure.ADFSOSeed", adfsos);
                }
                // The wrapped exception is returned, not the original cause.
                return adfmce;
            }
            catch (Throwable tt) {
                // don't process further
                if (! logged) {
                    _logger.severe(t);
                }
                _logger.warning(tt);
                return t;
            }
        }
    }

    private static void configureDefScope() {
        ADFSessionOptions adfSO =
            (ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions();
        // ADFSO is enabled, configure DefScope
        ConfigPropertyManager configMgr = ConfigPropertyManager.getConfigPropertyManager();
        // The property is used when a config manager exists, and SITE is the fallback otherwise.
        String defMode = configMgr != null ?
                configMgr.getProperty("ORACLE.ADF.MODEL.DEF.MODE") :
                ADFSessionOptions.DefMode.SITE.name();
        if (adfSO != null) {
            //1. configure DefMode:
            adfSO.setDefMode(defMode, ADFSessionOptions.CLEVEL_FORCED);
        }
    }

    private static ADFSOSeed newADFSOSeed(final MetadataEnvironment env,
                                          final ADFSOSeedOverride adfsoso) {
        // The null check comes before the feature check, so a null environment always reports as
        // an invalid argument.
        if (env == null) {
            throw new IllegalArgumentException("Invalid MetadataEnvironment object: null.");
        }
        if (! ConfigUtils.isADFSOEnabled()) {
            throw new UnsupportedOperationException("ADFSessionOptions feature is not enabled.");
        }

        // MetadataRuntime is tested first, so an environment that is both kinds gets the runtime
        // seed.
        if (env instanceof MetadataRuntime) {
            return ADFSOSeedMetadataRuntime.newInstance(env,adfsoso);
        }
        else if (env instanceof SandboxEnvironment) {
            return ADFSOSeedSandboxEnvironment.newInstance((SandboxEnvironment) env,adfsoso);
        }
        // Any other environment type is rejected. The caller catches this and reports it like any
        // other failure.
        throw new UnsupportedOperationException("Unsupported MetadataEnvironment instance: " +
                                                env.getClass().getName());
    }

    private static void prepareMetadataContextSB(final MetadataEnvironment env) {
        try {
            // prepare sandbox if necessary:
            if (env instanceof SandboxEnvironment) {
                SandboxEnvironment se = (SandboxEnvironment)env;
                // A refresh is prepared only when one is requested and none is already running, so
                // it does not start twice.
                if (se.isRequestForRefresh() && (! se.isRefreshing())) {
                    SandboxSupport ss = SandboxSupport.getInstance();
                    Sandbox sandbox = ss.getSandbox(se.getSandboxId());
                    // prepare for refresh:
                    final Throwable e = ss.prepareForRefresh(sandbox);
                    // A SandboxException is logged at FINE and anything else at SEVERE. Neither is
                    // rethrown.
                    if (e != null) {
                        if (e instanceof SandboxException) {
                            ((SandboxException) e).log(_logger, Level.FINE);
                        }
                        else {
                            _logger.severe(e);
                        }
                    }
                }
            }
        }
        catch (Throwable t) {
            _logger.severe(t);
        }
    }

    /**
     * Resets the metadata context.
     * <p>
     * Invokes {@link #resetMetadataContext}.
     * @return non-null Throwable instance if an error occurs; null otherwise.
     */
    public static Throwable resetDefaultMetadataContext() {
        return resetMetadataContext();
    }

    private static Throwable resetMetadataContext() {
        return null;
    }
}
