package oracle.adf.share.mds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.config.ConfigUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.mds.core.MDSInstance;
import oracle.mds.naming.InvalidReferenceException;
import oracle.mds.naming.InvalidReferenceTypeException;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;
import oracle.mds.persistence.NamespaceMappingHelper;
import oracle.mds.persistence.PManager;

/**
 * Class which looks at the ADF Configuration and collects the namespaces
 * which are to be used in the sandbox
 * 

 */
public class SandboxNamespaceConfig {
  public SandboxNamespaceConfig() {
    super();
  }

  /**
   * The name of the namespace used within the META-INF/adf-config.xml
   * to configure the live sandbox functionality.
   */
  public static final String SB_CONFIG_NAMESPACE =
    "http://xmlns.oracle.com/adf/sandbox/config";

  /**
   *  Property defined under the SB_CONFIG_NAMESPACE within the
   *  META-INF/adf-config.xml and used to get the list of the
   *  namespace paths configured under the above said namespace.
   */
  public static final String SANDBOX_NAMESPACES = "sandbox-namespaces";

  /** Application scope key under which the sandbox namespaces are cached. */
  private static final String SBOX_NSP = "oracle.adf.share.mds.SBOXNSP";

  
  /**
   * Configured paths take precedence over store discovery; returns null, never an empty array,
   * when nothing is found.
   */
  private static synchronized Namespace[] initNamespaces() {
    // use the configured namespace paths if any, otherwise all customization
    // store namespaces below the root package

    MDSInstance mdsInstance =
      (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
    // A missing MDS instance fails here; getNameSpaces catches it and treats sandboxes as
    // disabled.
    NamespaceMappingHelper mappingHelper =
      mdsInstance.getPersistenceManager().getNamespaceMappingHelper();

    // get the sandbox config as pro,perty group if defined
    Map configMap =
      ADFContext.getCurrent().getADFConfig().getConfigObject(SB_CONFIG_NAMESPACE);

    // Get the namespace paths if defined.
    List<String> configuredNamespaceList = null;
    if (configMap != null) {
      // The property value is cast unchecked and is expected to be a list of path strings.
      configuredNamespaceList =
          (List<String>)configMap.get(SANDBOX_NAMESPACES);
    }

    List<Namespace> namespaceResults = new ArrayList<Namespace>(4);

    if (configuredNamespaceList != null &&
        configuredNamespaceList.size() != 0) {
      for (String namespacePath: configuredNamespaceList) {
        // One namespace per configured path, kept in configuration order, so the first path
        // becomes the base namespace.
        namespaceResults.add(mappingHelper.getNamespace(createPackageName(namespacePath),
                                                        NamespaceRestriction.CUSTOMIZATIONS));
      }
    } else {
      // Without configured paths, every customization store namespace below the root package is
      // used.
      namespaceResults.addAll(mappingHelper.getAllMatchingStoreNamespaces(createPackageName("/"),
                                                                          NamespaceRestriction.CUSTOMIZATIONS));
    }

    Namespace[] nsp = null;

    // An empty result becomes null so callers can test for a single value.
    if (namespaceResults.size() > 0) {
      nsp = namespaceResults.toArray(new Namespace[namespaceResults.size()]);
    }

    return nsp;
  }

  /**
   * Returns null after a severe log entry when the path is invalid; the null is handed on to the
   * mapping helper.
   */
  private static PackageName createPackageName(String packageName) {
    PackageName result = null;
    
    try {
      result = PackageName.createPackageName(packageName);
    } catch (InvalidReferenceException ire) {
      _LOG.severe(String.format("%s while trying to create PackageName \"%s\"", 
                                InvalidReferenceException.class.getSimpleName(),
                                packageName),ire);
    } catch (InvalidReferenceTypeException irte) {
      _LOG.severe(String.format("%s while trying to create PackageName \"%s\"",
                                InvalidReferenceTypeException.class.getSimpleName(),
                                packageName),irte);
    }
    return result;
  }

  /**
   * Check if this application has been deployed with sandbox support.
   * It is enabled if any sandbox namespaces were found.
   * @return true if sandbox support is defined, false otherwise.
   */
  public static boolean isSandboxEnabled() {
    // Enabled exactly when at least one namespace was found.
    return getNameSpaces() != null;
  }

  /**
   * Set the ADF session options factory used for sandboxes.
   */
  public static synchronized void setSandboxFactory() {
    // Replaces any session options factory already set on the current context.
    SessionOptionsFactory sessionOptionsFactory =
      new ADFSessionOptionsFactoryImpl();
    ConfigUtils.setSessionOptionsFactory(ADFContext.getCurrent(),
                                         sessionOptionsFactory);
  }

  /**
   * Check if the ADF session options factory has been set.
   * @return true if set, false if not set
   */
  public static boolean isSandboxFactorySet() {
    SessionOptionsFactory sessops =
      ConfigUtils.findSessionOptionsFactory(ADFContext.getCurrent());
    // isAssignableFrom also accepts subclasses of ADFSessionOptionsFactoryImpl.
    return (sessops == null) ?
      false : ADFSessionOptionsFactoryImpl.class.isAssignableFrom(sessops.getClass());
  }

  /**
   * Returns the list of the sandbox namespaces.
   * The list is computed once and kept in the application scope as a Namespace[].
   * @return the sandbox namespaces or null if none are defined
   */
  public static Namespace[] getNameSpaces() {
    Namespace[] nsp = null;
    try {
      ADFContext adfc = ADFContext.getCurrent();
      Map appScope = adfc.getApplicationScope();
      nsp = (Namespace[])appScope.get(SBOX_NSP);
      // A null result is stored as well, but it reads back as null, so lookup is repeated on every
      // call until namespaces exist.
      if (nsp == null) {
        nsp = initNamespaces();
        appScope.put(SBOX_NSP, nsp);
      }
    } catch (Exception e) {
      // Any failure, a missing application scope included, is logged and reported as no sandbox
      // namespaces.
      _LOG.severe(e);
    }
    return nsp;
  }

  /**
   * Get the base namespace from the list of namespaces defined from 
   * the ADF Configuration. In particular this is the namespace
   * at the front of the list.
   * @return the base namespace or null if none are defined
   */
  public static Namespace getBaseNamespace() {
    Namespace[] nsArr = getNameSpaces();

    if (nsArr != null && nsArr.length > 0) {
      // The first configured path, or the first namespace the mapping helper returned when nothing
      // is configured.
      return nsArr[0];
    }

    return null;
  }

  /**
   * Check if the application supports sandboxes
   * @return true if it does, false otherwise;
   *          based on if the sandbox config namespace is defined under ADF_Config
   */
  @SuppressWarnings("unused")
  private static boolean hasSandboxSupport() {
    // we have sandbox support only if the application is configured with the sandbox configuration
    Map configMap =
      ADFContext.getCurrent().getADFConfig().getConfigObject(SB_CONFIG_NAMESPACE);

    if (configMap == null) {
      return false;
    }
    // the application has a Sandbox configuration, but did we find any namespaces?
    return (getNameSpaces() != null && getNameSpaces().length > 0) ?
      true : false;
  }
  
  

    /**
     * Get the default persistent customization namespace. This uses the root package
     * name to get the name space for the current mds instance. 
     * @return the default persistent customization storage namespace or null if there are none defined
     * @throws InvalidReferenceException if the name is incorrectly formatted
     * @throws InvalidReferenceTypeException if the name is of an invalid type 
     */
  public static Namespace getDefaultCustStoreMappedNs() throws InvalidReferenceException, 
                                                               InvalidReferenceTypeException {
    MDSInstance mdsInstance =
      (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
    // Uses the MDS instance of the current ADFContext.
    return getDefaultCustStoreMappedNs(mdsInstance);
  }

    /**
     * Get the default persistent customization namespace. This uses the root package
     * name to get the name space for mds instance passed in
     * 
     * @return the default persistent customization storage namespace or null if there are none defined
     * @throws InvalidReferenceException if the name is incorrectly formatted
     * @throws InvalidReferenceTypeException if the name is of an invalid type 
     */
  public static Namespace getDefaultCustStoreMappedNs(MDSInstance mdsInstance) throws 
                                                                              InvalidReferenceException, 
                                                                              InvalidReferenceTypeException {
    PManager pm = mdsInstance.getPersistenceManager();
    Namespace ns =
    pm.getNamespaceMappingHelper().getNamespace(PackageName.createPackageName("/"),
                                                NamespaceRestriction.CUSTOMIZATIONS);
    return ns;
  }


  private static final ADFLogger _LOG =
    ADFLogger.createADFLogger(SandboxNamespaceConfig.class);
}
