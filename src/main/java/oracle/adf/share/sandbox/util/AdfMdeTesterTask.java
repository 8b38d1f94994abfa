/*
 * Defines the unit of work a tester runs. perform takes a preceding result and returns one, and
 * the base version returns its input unchanged. Static helpers describe the current ADF session
 * options and metadata environment as text for diagnostics. Factory methods build anonymous tasks
 * that either create a sandbox playground with given constraints and features or destroy one. They
 * record or clear the playground's name on the shared result, so a later destroy task given a null
 * name can find it.
 */
package oracle.adf.share.sandbox.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironment;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.sandbox.MetadataRuntime;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.session.ADFSessionOptionsOverride;
import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;

@SuppressWarnings("oracle-v1021")
/**
 * A unit of work to be <em>queued</em> in an {@link AdfMdeTester} to execute
 * in an environment set up by it.
 */
public class AdfMdeTesterTask
{
  /**
   * Creates a new task - a unit of work to be <em>queued</em>
   * in an {@link AdfMdeTester} to execute in an environment set up by it.
   */
  public AdfMdeTesterTask()
  {
  }
  
  /**
   * Subclasses override this. The factory tasks below update the given result in place, or create
   * one when it is null, and return it.
   */
  public AdfMdeTesterResult perform(AdfMdeTesterResult lastTaskResult)
    throws Exception
  {
    // base method performs no op
    return lastTaskResult;
  }
  
  //--- utility methods ---
  
  public static final String getCurrentADFSessionOptionsInfo()
  {
    // Needs a current ADFContext whose session options are an ADFSessionOptions, or else the cast
    // fails; null options give the literal text null.
    ADFSessionOptions adfso = (ADFSessionOptions) ADFContext.getCurrent().getCurrentADFSessionOptions();
    if (adfso == null)
    {
      return "null";
    }

    StringBuilder sb = new StringBuilder();

    // Produces a brace block with one key = value per line. custConfig is written last without a
    // trailing comma, so the closing brace follows it directly.
    sb.append(adfso).append(" = {\n");
    sb.append("  mode = ").append(adfso.getMode()).append(",\n");
    sb.append("  sandboxName = ").append(adfso.getSandboxName()).append(",\n");
    sb.append("  trimCustClassListToClass = ").append(adfso.getTrimCustClassListToClass()).append(",\n");
    
    CustConfig cc = adfso.getCustConfig();
    if (cc != null)
    {
      // A four-space prefix nests the mapping lines one level under the custConfig key.
      sb.append("  custConfig = ").append(dumpCustConfig("    ", cc));
    }
    else
    {
      sb.append("  custConfig = null");
    }

    sb.append("}");

    return sb.toString();
  }
  
  /**
   * Prints a CustConfig to string.
   * @param linePrefix the line prefix
   * @param cconf the CustConfig
   * @return the CustConfig printed out to a string  
   */
  private static String dumpCustConfig(String linePrefix, CustConfig cconf)
  {
    if (cconf == null)
    {
      return "null";
    }
    
    // Any Throwable raised while walking the mappings falls back to the config's own toString, so
    // the diagnostic string is always returned.
    try
    {
      StringBuilder sb = new StringBuilder();
      sb.append("{\n");

      CustClassListMapping[] cclmArray = cconf.getMappings();
      for (CustClassListMapping cclm : cclmArray)
      {
        String namePattern = cclm.getNamePattern();
        // Each mapping renders as the prefix, the quoted name pattern and an opening bracket, then
        // one line per customization class, then a closing line; one mapping with two classes
        // yields four lines.
        sb.append(linePrefix).append("{\"");
        sb.append(namePattern).append("\" = [\n");
        CustClassList ccl = cclm.getCustClassList();
        int cclSize = ccl.size();
        for (int i = 0; i < cclSize; ++i)
        {
          CustomizationClass cc = ccl.item(i);
          sb.append(linePrefix);
          // Prints the implementation class name of each customization class, not any
          // customization value.
          sb.append("  \"").append(cc.getClass().getName()).append("\"\n");
        }
        sb.append(linePrefix).append("]}\n");
      }

      sb.append("}");

      return sb.toString();
    }
    catch (Throwable t)
    {
      return String.valueOf(cconf);
    }
  }
  
  public static final String getMetadataEnvironmentInfo()
  {
    StringBuilder sb = new StringBuilder();
    MetadataEnvironment me = ADFContext.getCurrent().getMetadataEnvironment();
    // Only MetadataRuntime and SandboxEnvironment are described; any other environment, including
    // null, yields an empty string.
    if (me instanceof MetadataRuntime)
    {
      sb.append("runtime");
      String mrId = ((MetadataRuntime)me).getMetadataRevisionId();
      // A null revision id prints as tip. With an active session-options override, the override's
      // class name is appended after a plus sign before the closing parenthesis.
      if (mrId == null)
      {
        sb.append("(tip");
      }
      else
      {
        sb.append("(").append(mrId);
      }
      ADFSessionOptionsOverride adfsoo = ADFSessionOptionsOverride.getCurrent();
      if (adfsoo != null)
      {
        sb.append("+").append(adfsoo.getClass().getName());
      }
      sb.append(")");
    }
    else if (me instanceof SandboxEnvironment)
    {
      sb.append("sandbox");
      SandboxEnvironment se = (SandboxEnvironment) me;
      sb.append("(");
      // The sandbox is shown as getSandboxNameOrId returns it for the environment's sandbox id.
      sb.append(SandboxSupport.getInstance().getSandboxNameOrId(se.getSandboxId()));
      sb.append(")");
    }
    return sb.toString();
  }
  
  //--- utility factory methods ---
  
  private static SandboxConstraints newSiteSandboxConstraints(String siteCcName, String siteCcValue)
  {
    // Only a null class name is rejected; a null value passes through into both the content level
    // and the attribute map.
    if (siteCcName == null)
    {
      throw new IllegalArgumentException("Invalid site customization class name: "+siteCcName+".");
    }
    
    // One site content level keyed by the customization class name; the same name and value are
    // repeated in the attribute map with a fixed Default category code and Site labels.
    SandboxConstraints.ContentLevel siteLevel =
      new SandboxConstraints.ContentLevel(SandboxConstraints.ContentLevelType.SITE,
                                          "Site",
                                          siteCcValue,
                                          "oracle.mds.cust.CustomizationClass#Name",
                                          siteCcName);

    Map<String,String> attrs =  new HashMap<String,String>();
    attrs.put("oracle.mds.cust.CustomizationClass#Name", siteCcName);
    attrs.put("oracle.mds.cust.CustomizationClass#CategoryCode", "Default");
    attrs.put("sandboxTipLayerLabel", "Site");
    attrs.put("sandboxTipLayerValueLabel", siteCcValue);

    return new SandboxConstraints(siteLevel, null, attrs);
  }
  
  public static AdfMdeTesterTask newSiteSandboxPlayground(final String name,
                                                          final String siteCcName,
                                                          final String siteCcValue,
                                                          List<String> features)
  {
    // A null feature list becomes an empty array, so perform enables no features.
    final String[] featureIds = features == null ? new String[0] : features.toArray(new String[features.size()]);
    return newSandboxPlayground(name, newSiteSandboxConstraints(siteCcName, siteCcValue), featureIds);
  }
  
  public static AdfMdeTesterTask newSandboxPlayground(final String name,
                                                      final SandboxConstraints constraints,
                                                      final String... features)
  {
    // The arguments are captured by the anonymous task; the playground is created only when
    // perform runs, not when this factory is called.
    AdfMdeTesterTask t = new AdfMdeTesterTask()
    {
      @SuppressWarnings("unused")
      @Override
      public AdfMdeTesterResult perform(AdfMdeTesterResult last) throws Exception
      {
        SandboxPlayground sp = SandboxPlayground.create(name, constraints);
        // If enabling any feature throws, the new playground is destroyed before the exception is
        // rethrown, so a failed feature does not leave the playground in place.
        try
        {
          for (String id : features)
          {
            sp.enableFeature(id);
          }
        }
        catch (Exception e)
        {
          sp.destroy();
          throw e;
        }
        // With no previous result a new one is made; otherwise the previous result is updated in
        // place, keeping its other entries.
        AdfMdeTesterResult r = last == null ? new AdfMdeTesterResult() : last;
        r.setSandboxPlaygroundName(sp.getName());
        return r;
      }
    };
    
    return t;
  }
  
  public static AdfMdeTesterTask destroySandboxPlayground(final String name)
  {
    AdfMdeTesterTask t = new AdfMdeTesterTask()
    {
      @Override
      public AdfMdeTesterResult perform(AdfMdeTesterResult last) throws Exception
      {
        // A null name selects the playground recorded on the previous result, so that case needs a
        // non-null last.
        String n = name;
        if (n == null)
        {
          n = last.getSandboxPlaygroundName();
        }
        SandboxPlayground.load(n).destroy();
        // The record is cleared only when it names the destroyed playground; destroying another
        // playground by an explicit name leaves it intact.
        if (last != null && n.equals(last.getSandboxPlaygroundName()))
        {
          last.setSandboxPlaygroundName(null);
        }
        return last;
      }
    };
    
    return t;
  }
}
