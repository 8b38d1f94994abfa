package oracle.adf.share.sandbox.update.spi;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.regex.Pattern;

import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.sandbox.XmlArchivedProperties;
import oracle.adf.share.sandbox.update.SandboxUpdateErrorInfo;
import oracle.adf.share.sandbox.update.SandboxUpdatePatchInfo;
import oracle.adf.share.sandbox.update.SandboxUpdater;

/**
 * Sandbox updater factory service.
 * 
 * Service instances of this class are discovered using 
 * {@link java.util.ServiceLoader ServiceLoader}, see {@link #getInstances()}.
 */
public abstract class SandboxUpdateSupport
{ 
  /**
   * Returns a sandbox updater for the specified patches.
   * 
   * @param patchInfos the sandbox update patch information
   * @return the sandbox updater.
   */
  public abstract SandboxUpdater getSandboxUpdater(List<SandboxUpdatePatchInfo> patchInfos);
  
  
  /**
   * A convenience mechanism for obtaining a sandbox updater.
   * See {@link #getSandboxUpdater(List)}.
   * @param patchInfo the sandbox update patch information
   * @return simply {@code getSandboxUpdater(Arrays.asList(patchInfo))}.
   */
  public final SandboxUpdater getSandboxUpdater(final SandboxUpdatePatchInfo patchInfo)
  {
    // Arrays.asList builds a fixed-size one-element list. A null patchInfo yields a list holding
    // null, not an empty list.
    return getSandboxUpdater(Arrays.asList(patchInfo));
  }
  

  /**
   * Writes the specified update error information, as XML, to the specified writer.
   * 
   * @param patchInfo patch information.
   * @param errorInfo the error information to write.
   * @param writer the writer to write to.
   * 
   * @throws IOException if writing fails.
   */
  public void writeErrorInfo(final SandboxUpdatePatchInfo patchInfo, final SandboxUpdateErrorInfo errorInfo, final Writer writer)
    throws IOException
  {
    // This default ignores patchInfo and neither flushes nor closes the writer; the caller owns
    // the writer.
    final String xml = new ErrorInfoXml(errorInfo).toXml();
    writer.write(xml);
  }
  
  
  /**
   * Returns previously written update error information from the specified reader.
   * 
   * @param patchInfo patch information.
   * @param reader a reader over a stream from which error information 
   *                 previously written by {@link #writeErrorInfo} can be read. 
   *                 Must not be null.
   *                 
   * @return update error information.
   *              
   * @throws IOException if there is a failure while reading
   *                    data from the specified reader.
   */
  public SandboxUpdateErrorInfo readErrorInfo(final SandboxUpdatePatchInfo patchInfo, final Reader reader)
    throws IOException
  {
    final StringBuilder sb = new StringBuilder();
    
    final char[] buffer = new char[1024];
    
    // read returns -1 at end of stream, and the loop also stops on 0. The reader is left open for
    // the caller.
    for (int numOfCharsRead; (numOfCharsRead = reader.read(buffer, 0, buffer.length)) > 0 ; ) {
      sb.append(buffer, 0, numOfCharsRead);
    }
    
    return ErrorInfoXml.toErrorInfo(sb.toString());
  }
  
  
  private static class ErrorInfoXml extends XmlArchivedProperties
  {
    ErrorInfoXml(final SandboxUpdateErrorInfo errorInfo)
    {
      super();
      
      // A null summary or null details is passed through as is.
      setString("summary", errorInfo.getSummary());
      setString("details", errorInfo.getDetails());
    }
    
    String toXml()
    {
      return XmlArchivedProperties.toXml(this);
    }
    
    static SandboxUpdateErrorInfo toErrorInfo(final String xml)
    {
      XmlArchivedProperties xap = XmlArchivedProperties.fromXml(xml);
      return new SandboxUpdateErrorInfo(xap.getString("summary"), xap.getString("details"));
    }
    
  }
   

  /**
   * Creates a new sandbox update service provider instance.
   * 
   * @param reposIdList list of repository identifiers representing sandboxes
   *  that can be updated using this service provider, or null.
   *  
   * @param prereqNamePatterns list of class name regular expressions, or null.
   *  Service providers whose class names match any of these expressions
   *  are considered prerequisites of this one.
   *  
   * @throws IllegalArgumentException if any of the regular expressions in {@code prereqNamePatterns} is invalid.
   */
  protected SandboxUpdateSupport(final List<String> reposIdList, final List<String> prereqNamePatterns)
  {    
    super();
    
    // The caller's list is copied, so later changes to it are not seen. Null becomes the immutable
    // empty list.
    this.repositories = 
      (reposIdList == null)? 
       Collections.EMPTY_LIST : 
       new ArrayList<String>(reposIdList);
       
    if (prereqNamePatterns == null) {
      this.prereqNamePatterns = Collections.EMPTY_LIST;
    } else {
      this.prereqNamePatterns = new ArrayList<Pattern>(prereqNamePatterns.size());
      for (String pattern : prereqNamePatterns) {
        // PatternSyntaxException is an IllegalArgumentException, which is how an invalid
        // expression surfaces from this constructor.
        this.prereqNamePatterns.add(Pattern.compile(pattern));
      }
    }
  } 
  
  
  /**
   * Creates a new sandbox update service provider instance
   * with no repository IDs and no prerequisites.
   */
  protected SandboxUpdateSupport()
  {
    this(null, null);
  }
  
  
  /**
   * Creates a new sandbox update service provider instance
   * with no prerequisites.
   * <p>Equivalent to {@code SandboxUpdateSupport(reposIdList, null) }.
   */
  protected SandboxUpdateSupport(final List<String> reposIdList)
  {
    this(reposIdList, null);
  }
  
  
  /**
   * Returns the list of supported repository IDs. 
   * Each entry in the list is an ID of a sandbox repository that 
   * can be updated using this service provider.
   * The returned list may be empty, but not null.
   */
  public final List<String> getSupportedRepositories()
  {    
    return this.repositories;
  }
  
  
  /**
   * The whole class name must match. For example, "com\\.x\\..*" matches any class in package
   * com.x, but "Foo" does not match "com.x.Foo".
   */
  private boolean dependsOn(final SandboxUpdateSupport other)
  {
    if (this.prereqNamePatterns.isEmpty()) {
      return false;
    }
    
    final String otherName = other.getClass().getName();
    
    for (Pattern pattern : this.prereqNamePatterns) {
      if (pattern.matcher(otherName).matches()) {
        return true;
      }
    }
    
    return false;
  }
  
  
  /**
   * The result holds the same instances reordered. Instances without prerequisites keep their
   * relative order and come first.
   */
  private static List<SandboxUpdateSupport> sort(final List<SandboxUpdateSupport> list)
  {    
    final List<SandboxUpdateSupport> r = new ArrayList<SandboxUpdateSupport>(list.size());
    
    final ArrayList<SandboxUpdateSupport> t = new ArrayList<SandboxUpdateSupport>(list);
    
    // Instances without prerequisite patterns go first.
    for (int index = 0; index < t.size(); ) {
      
      SandboxUpdateSupport sus = t.get(index);
      
      // An instance whose patterns match no loaded provider still waits for the second phase.
      if (sus.prereqNamePatterns.isEmpty()) {
        r.add(sus);
        t.remove(index);
      } else {
        // The index only advances when nothing was removed.
        index++;
      }
    }
    
    // Each remaining instance is moved to r once it depends on no other instance still in t.
    for (; t.size() > 0; ) {
      
      // Every other entry of t is checked. A pass that resolves nothing meets cyclic
      // prerequisites: the first entry is then moved as is, so the outer loop still ends.
      final int before = t.size();
      for (int index = 0; index < t.size(); ) {
        SandboxUpdateSupport sus = t.get(index);
          
        // Example: with t = [A, B] and A depending on B, B is moved first, then A.
        boolean resolved = true;
        
        for (int i = 0; i < t.size(); i++) {
          if (i != index && sus.dependsOn(t.get(i))) {
            resolved = false;
            break;
          }
        }
        
        if (resolved) {
          r.add(sus);
          t.remove(index);
        } else {
          index++;
        }
      }
      if (t.size() == before) {
        r.add(t.remove(0));
      }
    }
    
    return r;
  }
  
  
  /**
   * Returns all service provider instances found by the service loader,
   * ordered by their prerequisites.
   * 
   * @return the service provider instances.
   */
  public static List<SandboxUpdateSupport> getInstances()
  {
    ClassLoader classLoader = ClassUtils.getClassLoader(SandboxUpdateSupport.class);
    
    // A fresh ServiceLoader on each call instantiates providers anew, so each call returns new
    // instances.
    ServiceLoader<SandboxUpdateSupport> serviceLoader = 
      ServiceLoader.load(SandboxUpdateSupport.class, classLoader);
    
     Iterator<SandboxUpdateSupport> it = serviceLoader.iterator();
     
     if (it == null) {
       return Collections.EMPTY_LIST;
     }
     
     final ArrayList<SandboxUpdateSupport> list = new ArrayList<SandboxUpdateSupport>();
     while (it.hasNext()) {
       // A provider that fails to load throws ServiceConfigurationError from hasNext or next,
       // which propagates out of this method.
       list.add(it.next());
     }
            
     return sort(list);
  }
  
  
  // IMPL
  private final List<String> repositories;
  private final List<Pattern> prereqNamePatterns;
}
