/*
 * Links unified sandboxes (oracle.adf.share.sandbox.Sandbox) to MDS sandboxes and reads or writes
 * their metadata. A unified sandbox maps to an MDS sandbox name through its branch id for the MDS
 * common repository. The reverse lookup goes from an MDS sandbox name to the metadata custom
 * property UNIFIED_SANDBOX_ID, and then to SandboxSupport. MDS sandboxes are opened through the
 * current ADFContext's MDSInstance and the default customization-store namespace. Tip-layer and
 * dynamic-layer details come from the unified sandbox's SandboxConstraints, while labels and
 * setters use MDS metadata properties. Failures are logged and returned as null, false or empty
 * results rather than thrown.
 */
package oracle.adfinternal.share.sandbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.SandboxedFeatures;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.mds.config.CustConfig;
import oracle.mds.config.MDSConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.exception.InvalidNamespaceException;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.persistence.PManager;
import oracle.mds.sandbox.ConcurrentSandboxMetadataChangeException;
import oracle.mds.sandbox.SandboxMetadata;
import oracle.mds.sandbox.SandboxNotFoundException;
import oracle.mds.sandbox.SandboxNotSupportedException;

/**
 * Holds only static members and shares no mutable state; the logger is its only field that is not
 * a constant.
 */
public class SandboxUtil 
{
  
  private static final ADFLogger _logger = ADFLogger.createADFLogger(SandboxUtil.class);
  
  /**
   * These keys are used as MDS sandbox metadata custom property names by the tip-layer setters and
   * getMDSSandboxTipLayerValueLabel. SANDBOX_TIP_LAYER_LABEL and SANDBOX_TIP_LAYER_VALUE_LABEL are
   * also read as ContentLevel attribute names in getSandboxDynamicLayerDetails.
   */
  public static final String SANDBOX_TIP_LAYER_CLASS_NAME = "sandboxTipLayerClassName";
  public static final String SANDBOX_TIP_LAYER_VALUE = "sandboxTipLayerValue";  
  public static final String SANDBOX_TIP_LAYER_NAME = "sandboxTipLayerName";  
  public static final String SANDBOX_TIP_LAYER_VALUE_LABEL = "sandboxTipLayerValueLabel";  
  public static final String SANDBOX_TIP_LAYER_LABEL = "sandboxTipLayerLabel";   
  public static final String DYNAMIC_LAYER_COUNT = "dynamicLayerCount";
  /**
   * These are the keys of each per-layer map built by getSandboxDynamicLayerDetails.
   */
  public static final String DYNAMIC_LAYER_CLASS_NAME = "dynamicLayerClassName";  
  public static final String DYNAMIC_LAYER_NAME = "dynamicLayerName";  
  public static final String DYNAMIC_LAYER_VALUE = "dynamicLayerValue";  
  public static final String DYNAMIC_LAYER_VALUE_LABEL = "dynamicLayerValueLabel";  
  public static final String DYNAMIC_LAYER_LABEL = "dynamicLayerLabel";    
  public static final String SANDBOX_MODE = "sandboxMode";
  public static final String SANDBOX_PREVIEW_MODE = "preview"; 
  public static final String SANDBOX_EDIT_MODE = "edit"; 
  /**
   * The default mode is the same string as the preview mode, "preview".
   */
  public static final String SANDBOX_DEFAULT_MODE = SANDBOX_PREVIEW_MODE; 
  
  /**
   * These aliases hold exactly the same strings as the tip-layer label keys, so both names address
   * the same property or attribute.
   */
  public static final String SANDBOX_CONTEXT_LABEL = SANDBOX_TIP_LAYER_LABEL;
  public static final String SANDBOX_CONTEXT_VALUE_LABEL = SANDBOX_TIP_LAYER_VALUE_LABEL;

  @Deprecated 
  public static String getMDSSandboxName(Sandbox sandboxObj) 
  {
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getMDSSandboxName", "Enter (" + sandboxObj + ")");
  
    if(sandboxObj != null) 
      return sandboxObj.getRepositoryBranchId("oracle.adf.unifiedsandbox.repository.MdsCommonRepository");

    return null;
  }

  /**
   * Resolves the unified sandbox by id through SandboxSupport first. Returns null when the id is
   * null or no sandbox is found.
   */
  public static String getMDSSandboxName(String sandboxId) 
  {
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getMDSSandboxName", "Enter (" + sandboxId + ")");
  
    if(sandboxId != null) 
    {
      Sandbox sandboxObj = SandboxSupport.getInstance().getSandbox(sandboxId);
      if(sandboxObj != null)
        return sandboxObj.getRepositoryBranchId("oracle.adf.unifiedsandbox.repository.MdsCommonRepository");
    }

    return null;
  }
 
  /**
   * Asks the namespace mapping helper for the customization-restricted store namespaces that match
   * the root package "/", and takes the first one. Any exception in the try block is logged and
   * ends in a null result, including a null mdsInstance failing on getPersistenceManager.
   */
  public static Namespace getDefaultCustStoreMappedNs(MDSInstance mdsInstance) 
  {
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getDefaultCustStoreMappedNs", "Enter (" + mdsInstance + ")");
  
    Namespace ns = null;
    try 
    {
      PManager pm = mdsInstance.getPersistenceManager();
      List<Namespace> nss = 
        pm.getNamespaceMappingHelper().getAllMatchingStoreNamespaces(
          PackageName.createPackageName("/"),
          NamespaceRestriction.CUSTOMIZATIONS);
      // Only the first entry is examined: if it is null, any later entries are ignored and null is
      // returned.
      if (nss != null && !nss.isEmpty() && nss.get(0) != null) 
      {
        ns = nss.get(0);
      } 
      else if (_logger.isInfo()) 
      {
        _logger.info(SandboxUtil.class.getName(), "getDefaultCustStoreMappedNs", "Namespace mapping not found in adf-config");
      } 
    } 
    catch (Exception e) 
    {
      if(_logger.isSevere()) 
      {
        _logger.severe(SandboxUtil.class.getName(), "getDefaultCustStoreMappedNs", "Exception occurred " + e +  "while retrieving Name Mapping");
        _logger.severe(e);

      }
    }
    
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getDefaultCustStoreMappedNs", "Exit - ns = " + ns);

    return ns;
  }
  
  /**
   * Opens the MDS sandbox with the given name in the default customization-store namespace.
   * Returns null for a blank name or when one of the three caught MDS exceptions occurs.
   */
  public static oracle.mds.sandbox.Sandbox getMDSSandbox(String mdsSandboxName) 
  {
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getMDSSandbox", "Enter (" + mdsSandboxName + ")");

    // A null or whitespace-only name returns before ADFContext is touched, so callers can pass
    // unchecked names.
    if (mdsSandboxName == null || mdsSandboxName.trim().isEmpty())
    {
      if(_logger.isFine())
        _logger.fine(SandboxUtil.class.getName(), "getMDSSandbox", "Exit returning null ");

      return null;
    }
   
    // The current ADFContext must expose an MDSInstance; its namespace lookup result, possibly
    // null, is passed straight to Sandbox.getSandbox.
    MDSInstance mdsInstance   = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
    Namespace defaultCustStoreNs  = getDefaultCustStoreMappedNs(mdsInstance);
    oracle.mds.sandbox.Sandbox mdsSandbox = null;
    try 
    {
      // Only these three checked exceptions are caught and logged; unchecked exceptions propagate
      // to the caller.
      mdsSandbox = oracle.mds.sandbox.Sandbox.getSandbox(mdsInstance, mdsSandboxName, defaultCustStoreNs);
    } 
    catch (SandboxNotSupportedException e) 
    {
      if(_logger.isSevere()) 
      {
        _logger.severe(SandboxUtil.class.getName(), "getMDSSandbox", 
          "Failed to reteieve Sandbox " + mdsSandboxName + ".Underlying  metadata store does not support sandboxes. ");
        _logger.severe(e);
      }
    } 
    catch (InvalidNamespaceException e) 
    {
      if(_logger.isSevere()) 
      {
        _logger.severe(SandboxUtil.class.getName(), "getMDSSandbox", 
          "Failed to reteieve Sandbox " + mdsSandboxName + ".Namespace used is not valid.");
        _logger.severe(e);
      }
    } 
    catch (SandboxNotFoundException e) 
    {
      if(_logger.isSevere()) 
      {
        _logger.severe(SandboxUtil.class.getName(), "getMDSSandbox", 
          "Failed to reteieve Sandbox " + mdsSandboxName + ".It does not exist in metadata store.");
        _logger.severe(e);
      }
    }
    
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getMDSSandbox", "Exit - mdsSandbox " + mdsSandbox);

    return mdsSandbox;
  }  
  
  /**
   * Chains getMDSSandbox and getSandboxMetadata. Returns null when the sandbox cannot be opened or
   * its metadata cannot be read.
   */
  public static SandboxMetadata getMDSSandboxMetadata(String mdsSandboxName) 
  {
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getMDSSandboxMetadata", "Enter (" + mdsSandboxName + ")");

    oracle.mds.sandbox.Sandbox mdsSandbox = getMDSSandbox(mdsSandboxName);
    SandboxMetadata mdsSandboxMetadata = null;
    if(mdsSandbox != null) 
    {
      try 
      {
        mdsSandboxMetadata = mdsSandbox.getSandboxMetadata();
      } 
      catch (MDSIOException e) 
      {
        if(_logger.isSevere()) 
        {
          _logger.severe(SandboxUtil.class.getName(), "getMDSSandboxMetadata", 
            "Failed to retrieve metadata for Sandbox " + mdsSandboxName + ".IOException occurred while reading metadata from PersistanceStore. ");
          _logger.severe(e);
        }
      }
    }
    
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getMDSSandboxMetadata", "Exit - mdsSandboxMetadata = " + mdsSandboxMetadata);

    return mdsSandboxMetadata;
  }  
  
  /**
   * Returns null when the sandbox or its metadata is unavailable, or when the property is not set.
   * Each call reopens the MDS sandbox from scratch.
   */
  public static String getMDSSandboxMetadataProperty(String mdsSandboxName, String propertyName) 
  {
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getMDSSandboxMetadataProperty", "Enter (" + mdsSandboxName + "," + propertyName + ")");

    String propertyValue = null;
    SandboxMetadata sandboxMetaData = getMDSSandboxMetadata(mdsSandboxName);
    if(sandboxMetaData != null) 
    {
      propertyValue = sandboxMetaData.getCustomProperty(propertyName);
    }
    
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getMDSSandboxMetadata", "Exit - propertyValue = " + propertyValue);

    return propertyValue;
  }  

  /**
   * Does a read, modify and save of one custom property. Returns true only after
   * saveSandboxMetadata completes without exception. A blank propertyName returns false before any
   * lookup, but a null propertyValue is passed on as is.
   */
  public static boolean setMDSSandboxMetadataProperty(String mdsSandboxName, String propertyName, String propertyValue) 
  {  
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "getMDSSandboxMetadataProperty", "Enter (" + mdsSandboxName + "," + propertyName + "," + propertyValue + ")");
    
    boolean success = false;
    if (propertyName == null || propertyName.trim().isEmpty())
    {
      return success;
    }

    oracle.mds.sandbox.Sandbox mdsSandbox = getMDSSandbox(mdsSandboxName);
    SandboxMetadata mdsSandboxMetadata = null;
    if (mdsSandbox != null)
    {
      try
      {
        // All three steps share one try block, so a failed read and a failed save are both
        // reported with the "retrieve" message.
        mdsSandboxMetadata = mdsSandbox.getSandboxMetadata();
        mdsSandboxMetadata.setCustomProperty(propertyName, propertyValue);
        mdsSandbox.saveSandboxMetadata(mdsSandboxMetadata);
        success = true;
      }
      catch (MDSIOException e)
      {
        if (_logger.isSevere())
        {
          _logger.severe(SandboxUtil.class.getName(), "setMDSSandboxMetadataProperty",
            "Failed to retrieve metadata for Sandbox " + mdsSandboxName + ".IOException occurred while reading metadata from PersistanceStore. ");
          _logger.severe(e);
        }
      }
      catch (ConcurrentSandboxMetadataChangeException e)
      {
        if (_logger.isSevere()) 
        {
          _logger.severe(SandboxUtil.class.getName(), "setMDSSandboxMetadataProperty",
            "Failed to set metadata property '" + propertyName + "' for Sandbox " + mdsSandboxName + 
            "ConcurrentSandboxMetadataChangeException occurred while updating metadata property.");
          _logger.severe(e);
        }
      }
    }

    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "setMDSSandboxMetadataProperty", "Exit - success = " + success);

    return success;
  }
                                  
  /**
   * Batch form of setMDSSandboxMetadataProperty. Every entry is set on one metadata object, which
   * is then saved once, so either all values are saved or nothing is. A blank name, or a null or
   * empty map, returns false.
   */
  public static boolean setMDSSandboxMetadataProperties(String mdsSandboxName, Map<String, String> properties) 
  {  
    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "setMDSSandboxMetadataProperties", "Enter (" + mdsSandboxName + "," + properties + ")");

    boolean success = false;
    if(mdsSandboxName == null || mdsSandboxName.trim().isEmpty() || properties == null || properties.isEmpty())
    {
      return success;
    }

    oracle.mds.sandbox.Sandbox mdsSandbox = getMDSSandbox(mdsSandboxName);
    SandboxMetadata mdsSandboxMetadata = null;
    if(mdsSandbox != null) 
    {
      try 
      {
        // When this read fails, mdsSandboxMetadata stays null, which skips the loop and the save,
        // so false is returned.
        mdsSandboxMetadata = mdsSandbox.getSandboxMetadata();
      } 
      catch (MDSIOException e) 
      {
        if(_logger.isSevere()) 
        {
          _logger.severe(SandboxUtil.class.getName(), "setMDSSandboxMetadataProperties", 
            "Failed to retrieve metadata for Sandbox " + mdsSandboxName + ".IOException occurred while reading metadata from PersistanceStore. ");
          _logger.severe(e);
        }
      }
    
      Set<String> propertyNames = properties.keySet();
      if(propertyNames != null && mdsSandboxMetadata != null)
      {
         // Iterates over the map's keys and copies each value, null included, into the metadata.
         // Entries are applied in the map's iteration order.
         Iterator nameItr = propertyNames.iterator();
         while(nameItr.hasNext())
         {
           String propertyName =  (String)nameItr.next();
           String propertyValue = properties.get(propertyName);
           mdsSandboxMetadata.setCustomProperty(propertyName, propertyValue);
         }
         
         try 
         {
            // The save happens after all properties are set, so a concurrent-change or IO failure
            // leaves none of the new values stored.
            mdsSandbox.saveSandboxMetadata(mdsSandboxMetadata);
            success = true;
         } 
         catch (MDSIOException e) 
         {
           if(_logger.isSevere()) 
           {
             _logger.severe(SandboxUtil.class.getName(), "setMDSSandboxMetadataProperties", 
               "Failed to save metadata for Sandbox " + mdsSandboxName + ".IOException occurred while reading metadata from PersistanceStore. ");
             _logger.severe(e);
           }
         }catch(ConcurrentSandboxMetadataChangeException e) 
         {
           if(_logger.isSevere()) 
           {
              _logger.severe(SandboxUtil.class.getName(), "setMDSSandboxMetadataProperties", "Failed to save metadata for Sandbox " + mdsSandboxName + 
                ".ConcurrentSandboxMetadataChangeException occurred while updating metadata property.");
              _logger.severe(e);
           }
         }
      }
    }

    if(_logger.isFine())
      _logger.fine(SandboxUtil.class.getName(), "setMDSSandboxMetadataProperty", "Exit - success = " + success);

    return success;
  }

  /**
   * Writes the tip-layer class name as a metadata property. The matching getter reads the unified
   * sandbox's constraints instead, not this property.
   */
  public static boolean setMDSSandboxTipLayerClassName(String mdsSandboxName, String custClassName)
  {
    return setMDSSandboxMetadataProperty(mdsSandboxName, SANDBOX_TIP_LAYER_CLASS_NAME, custClassName);
  }

  public static String getMDSSandboxTipLayerClassName(String mdsSandboxName) 
  {
     // Resolves the unified sandbox from the MDS name via getSandbox, then takes the class name
     // from its workspace level.
     return getSandboxTipLayerClassName(getSandbox(mdsSandboxName));
     
  }
  
  /**
   * Takes element 0 (class name) of the list from getSandboxContextLayerAndValue. Returns null
   * when the sandbox has no workspace level.
   */
  public static String getSandboxTipLayerClassName(Sandbox sandboxObj)
  {      
    List<String> props = getSandboxContextLayerAndValue(sandboxObj);
    if(props != null && props.size() > 0)
       return props.get(0) ;
    else 
       return null;
  }  
    
  /**
   * Writes the tip-layer value as a metadata property; getMDSSandboxTipLayerValue reads from the
   * unified sandbox's constraints, not from here.
   */
  public static boolean setMDSSandboxTipLayerValue(String mdsSandboxName, String custClassValue)
  {
     return setMDSSandboxMetadataProperty(mdsSandboxName, SANDBOX_TIP_LAYER_VALUE, custClassValue);
  }

  public static String getMDSSandboxTipLayerValue(String mdsSandboxName) 
  {
     return getSandboxTipLayerValue(getSandbox(mdsSandboxName));
  }
  
  /**
   * Takes element 1 (the workspace level's value) of the list from getSandboxContextLayerAndValue,
   * or returns null when the list is shorter.
   */
  public static String getSandboxTipLayerValue(Sandbox sandboxObj)
  {      
    List<String> props = getSandboxContextLayerAndValue(sandboxObj);
    if(props != null && props.size() > 1)
      return props.get(1) ;
    else 
      return null;
  }    
  
  /**
   * Unlike the class name and value getters, the value label is read directly from the MDS
   * metadata property.
   */
  public static String getMDSSandboxTipLayerValueLabel(String mdsSandboxName)
  {
    return getMDSSandboxMetadataProperty(mdsSandboxName, SANDBOX_TIP_LAYER_VALUE_LABEL);  
  }

    
  /**
   * Returns a list of exactly three entries in the order [customization class name, value, level
   * name] from the workspace level. Any of these entries may be null. The list is empty, never
   * null, when the sandbox, its constraints or its workspace level is missing.
   */
  public static List<String> getSandboxContextLayerAndValue(Sandbox sandboxObj)
  {
    ArrayList<String> props = new ArrayList<String>();
    
    if(sandboxObj != null)
    {
      SandboxConstraints constraints = sandboxObj.getConstraints();
      if(constraints != null && constraints.getWorkspaceLevel() != null)
      {
        String tipLayerClasssName = null;
        String tipLayerValue = null;
        String tipLayerName = null; 

        SandboxConstraints.ContentLevel attrs = constraints.getWorkspaceLevel();
      
        tipLayerClasssName = attrs.getAttribute("oracle.mds.cust.CustomizationClass#Name"); 
      
        tipLayerValue = attrs.getValue();  
        tipLayerName = attrs.getName();   
    
        props.add(tipLayerClasssName);
        props.add(tipLayerValue);
        props.add(tipLayerName);
      }
    }
  
    return props;
  }

  /**
   * Maps each dependent level's customization class name to its selected value. Two levels with
   * the same class name leave only the later value, and a null level adds a null-to-null entry.
   * Returns an empty map, never null, when there are no constraints or dependent levels.
   */
  public static Map<String, String> getSandboxDynamicLayerMap(Sandbox sandboxObj)
  {
    SandboxConstraints constraints = null;
    if(sandboxObj != null) 
      constraints = sandboxObj.getConstraints();
    
    Map<String, String> layerList = new HashMap<String, String>();
    
    if(constraints != null)
    {
      List<SandboxConstraints.ContentLevel> dynamicLayersBeforeTip = constraints.getDependentLevels();    
      if(dynamicLayersBeforeTip != null && dynamicLayersBeforeTip.size() > 0)
      {        
        for(SandboxConstraints.ContentLevel layer : dynamicLayersBeforeTip )
        {
          String layerClassName = null;
          String selectedLayerValue = null;
          if(layer != null)
          {
            layerClassName = layer.getAttribute("oracle.mds.cust.CustomizationClass#Name"); 
            selectedLayerValue = layer.getValue();               
          }
          
          layerList.put(layerClassName, selectedLayerValue);
        }  
      }  
    }
    
    return layerList;
  }
  
  /**
   * Resolves the unified sandbox from the MDS name first; an unresolved name yields an empty map.
   */
  public static Map<String, String> getMDSSandboxDynamicLayerMap(String mdsSandboxName)
  {
    return getSandboxDynamicLayerMap(getSandbox(mdsSandboxName));  
  }    

  
  /**
   * Builds one map per dependent level, in the order of getDependentLevels, with the class name,
   * value, name, label and value label under the DYNAMIC_* keys. A null level still adds a map
   * whose values are all null. Returns an empty list when there are no constraints.
   */
  public static List<Map<String, String>> getSandboxDynamicLayerDetails(Sandbox sandboxObj)
  {
    List<Map<String, String>> layerList = new ArrayList<Map<String, String>>();

    SandboxConstraints constraints = null;
    if(sandboxObj != null) 
      constraints = sandboxObj.getConstraints();
    
    if(constraints != null)
    {
      List<SandboxConstraints.ContentLevel> dynamicLayersBeforeTip = constraints.getDependentLevels();    
      if(dynamicLayersBeforeTip != null && dynamicLayersBeforeTip.size() > 0)
      {
        int i = 1;
        for(SandboxConstraints.ContentLevel layer : dynamicLayersBeforeTip )
        {
          Map<String, String> layerDetails = new HashMap<String, String>();
          String layerName = null;
          String layerClassName = null;
          String layerValue = null;
          String layerValueLabel = null;
          String layerLabel = null;                    
          if(layer != null)
          {
            layerClassName = layer.getAttribute("oracle.mds.cust.CustomizationClass#Name"); 
            layerValue = layer.getValue();               
            layerName = layer.getName();        
            // Labels are read as attributes on the level, under the same keys used for the
            // tip-layer metadata properties.
            layerLabel = layer.getAttribute(SANDBOX_TIP_LAYER_LABEL);                    
            layerValueLabel = layer.getAttribute(SANDBOX_TIP_LAYER_VALUE_LABEL);                                         
          }
          
          layerDetails.put(DYNAMIC_LAYER_CLASS_NAME, layerClassName);
          layerDetails.put(DYNAMIC_LAYER_VALUE, layerValue);          
          layerDetails.put(DYNAMIC_LAYER_NAME, layerName);
          layerDetails.put(DYNAMIC_LAYER_LABEL, layerLabel);
          // The value label is stored under both the tip-layer key and the dynamic-layer key, so
          // readers using either key find it.
          layerDetails.put(SANDBOX_TIP_LAYER_VALUE_LABEL, layerValueLabel);
          layerDetails.put(DYNAMIC_LAYER_VALUE_LABEL, layerValueLabel);

          layerList.add(layerDetails);          
        }  
      }
    }
    
    return layerList;
  }  
 
  /**
   * Resolves the unified sandbox from the MDS name first; an unresolved name yields an empty list.
   */
  public static List<Map<String, String>> getMDSSandboxDynamicLayerDetails(String mdsSandboxName) 
  {
    return getSandboxDynamicLayerDetails(getSandbox(mdsSandboxName));
  }
  
  /**
   * Returns the customization configuration of the current ADFContext's MDS instance. Returns null
   * when there is no MDS instance or no MDS config.
   */
  public static CustConfig getMDSCustConfig()
  {
    ADFContext adfContext = ADFContext.getCurrent();
    CustConfig custConfig = null;
    MDSInstance mdsInstance  = (MDSInstance)adfContext.getMDSInstanceAsObject();
    if(mdsInstance == null)
      return null;
    
    MDSConfig mdsConfig = mdsInstance.getMDSConfig();
    
    if(mdsConfig == null) 
      return null;
    
    custConfig = mdsConfig.getCustConfig();
    
    return custConfig;
  }

  /**
   * Checks if the edit mode is allowed for the given sandbox descriptor
   * @param sandboxObj
   * @return true if the edit mode is supported else false
   */
  @Deprecated 
  public static boolean isSandboxEditModeSupported(Sandbox sandboxObj) 
  {
     // A null sandbox, including one that getSandbox could not resolve, never allows edit mode.
     if (sandboxObj == null)
     {
       return false;
     }
     
     SandboxConstraints constraints = sandboxObj.getConstraints();

     // Edit mode is allowed when the session support's check of the current customization context
     // against these constraints returns zero or more.
     return (SandboxSessionSupport.getInstance().checkCurrentCustomizationContext(constraints)>= 0);
  }

  /**
   * Checks if the edit mode is allowed for the given MDS sandbox 
   * @param mdsSandboxName
   * @return true if the edit mode is supported else false
   */
  public static boolean isSandboxEditModeSupported(String mdsSandboxName) 
  {  
    // Goes from the MDS name to the unified sandbox through its metadata, so a name without a
    // UNIFIED_SANDBOX_ID property returns false.
    return isSandboxEditModeSupported(getSandbox(mdsSandboxName));
  }
  
  /**
   * Reverse lookup: reads the UNIFIED_SANDBOX_ID custom property from the MDS sandbox's metadata
   * and resolves it through SandboxSupport. Returns null when the name is blank, the metadata is
   * unavailable, or the property is blank.
   */
  public static Sandbox getSandbox(String mdsSandboxName) 
  {
    Sandbox sandboxObj = null;
    
    if (mdsSandboxName == null || mdsSandboxName.trim().isEmpty())
      return null;
    
    String unifiedSandboxId = SandboxUtil.getMDSSandboxMetadataProperty(mdsSandboxName, "UNIFIED_SANDBOX_ID");
    if(unifiedSandboxId != null && !unifiedSandboxId.trim().isEmpty())
    {
      sandboxObj = SandboxSupport.getInstance().getSandbox(unifiedSandboxId); 
    }
  
    return sandboxObj;  
  }
  
  /**
   * List unified sandboxes
   * @param searchAttr Search attribute
   * @param searchValue The attribute search string
   * @param toolIds 
   * @param viewType 
   * @param sfList 
   * @param developmentMode 
   * @return Returns a list of unified sandboxes
   */
  @Deprecated 
  public static List<SandboxInfo> listUnifiedSandboxes(String searchAttr,
                                                       String searchValue,
                                                       List<String> toolIds,
                                                       String viewType,
                                                       SandboxedFeatures sfList,
                                                       String developmentMode)
   { 
   // Delegates to the database support with a null current user name; the overload below passes a
   // caller-supplied user name instead.
   DefaultSandboxSupportDatabase db = DefaultSandboxSupportDatabase.INSTANCE;
   return db._getUnifiedSandboxes(searchAttr, searchValue, toolIds, 
                                  viewType, sfList, developmentMode, null);
  } 
   
  public static List<SandboxInfo> listUnifiedSandboxes(String searchAttr,
                                                              String searchValue,
                                                              List<String> toolIds,
                                                              String viewType,
                                                              SandboxedFeatures sfList,
                                                              String developmentMode,
                                                              String currentUserName)
   {
    // All filtering by attribute, tool ids, view type, features, development mode and user is done
    // by DefaultSandboxSupportDatabase.INSTANCE.
    DefaultSandboxSupportDatabase db = DefaultSandboxSupportDatabase.INSTANCE;
    return db._getUnifiedSandboxes(searchAttr, searchValue, toolIds, 
                                   viewType, sfList, developmentMode, currentUserName);
  }
  
  /**
   * List unified sandboxes IDs 
   *
   * @return Returns a list of unified sandbox IDs
   */
  public static List<String> listUnifiedSandboxIds()
  {
    // Returns whatever id list the shared database support instance produces.
    DefaultSandboxSupportDatabase db = DefaultSandboxSupportDatabase.INSTANCE;
    return db._getUnifiedSandboxIdList();
  }
    
  /**
   * A string of only whitespace counts as empty: for example, "  " trims to "" and returns true.
   */
  public static boolean isStringNullOrEmpty(String str)
  {
    if(str == null || str.trim().isEmpty())
      return true;
    
    return false;
  }    
}
