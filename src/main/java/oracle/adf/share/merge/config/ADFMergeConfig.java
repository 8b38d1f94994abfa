/*
 * Reads the merge-resolver setting from an ADF configuration element and gives the resolver class
 * name at run time. The parse callback collects every merge-resolver element under the given
 * element. It turns the element children of each one into a name-to-text map and keeps only the
 * class value of the first, returning it under the key "class". getResolverClassName reads that
 * value back, preferring a class name placed in the session scope and otherwise using the
 * configuration object stored for this namespace.
 */
package oracle.adf.share.merge.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.adf.share.config.ADFConfigCallback;
import oracle.adf.share.config.ADFConfigParsingContext;
import oracle.adf.share.logging.ADFLogger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ADFMergeConfig implements ADFConfigCallback {
    
    protected static final String MERGERESOLV = "merge-resolver";
    /**
     * Only elements in this namespace are parsed; it is also the key used to fetch the stored
     * configuration object.
     */
    public static final String XMLNS = "http://xmlns.oracle.com/adf/merge/config";
    /**
     * Name of the child element that holds the resolver class, and also the key in the result map
     * and in the configuration object read by getResolverClassName.
     */
    protected static final String CLASS = "class";
    
    private static final ADFLogger _LOGGER = ADFLogger.createADFLogger(ADFMergeConfig.class.getName());
    public static final String PROPERTIES_NODE = "adf-properties-child";
    
  public ADFMergeConfig() {
      super();
  }

  /**
   * A non-null storedResult is returned untouched. For an element outside XMLNS the namespace is
   * logged as severe and null is returned. Otherwise the result holds the key "class", whose value
   * is null when no merge-resolver or no class child is found.
   */
  public Map parseADFConfiguration(Element el, Map storedResult, ADFConfigParsingContext currentCtx) {
                 if (storedResult != null){
                        //Nothing to parse.  Preparse already handled parsing.
                        return storedResult;
                 }
                 String ns = el.getNamespaceURI();
                 if ((XMLNS.equals(ns) == false)){
                                 _LOGGER.severe(ns);
                                return storedResult;
                 }
                 
                 Element elem = null;
                 //Get all merge-resolver elements
                 NodeList mergeResolverNode = el.getElementsByTagName(MERGERESOLV);
                 String mergeResolverClass = parseMergeResolver(mergeResolverNode, _LOGGER);
                 
                 HashMap map = new HashMap(2);
                 map.put(CLASS, mergeResolverClass);
                 
                 return map;
  }
  


  /**
   * Only the first merge-resolver counts; when there are several, each is logged as a warning and
   * then ignored, so resolvers naming a.A and then b.B yield a.A.
   */
  private String parseMergeResolver(NodeList nl, ADFLogger logger){
        
        if (nl == null)
              return null;
        
        List<Map<String,String>> parsedProvs = parseNodeList(nl);
        
        if(parsedProvs == null || parsedProvs.size() == 0)
              return null;
        
        if (parsedProvs.size() > 1 && _LOGGER.isWarning()){
              _LOGGER.warning("Multiple mergeConflictResolver class in properties");
              for(Map<String,String> prov : parsedProvs){
                 _LOGGER.warning(prov.toString());
              }
        }
        
        
        //Only get one class.
        return parsedProvs.get(0).get(CLASS);

    }
    
  /**
   * Builds one map per node in document order from that node's direct children only, and adds it
   * even when it is empty.
   */
  private static List<Map<String,String>> parseNodeList(NodeList nl){
        
        if (nl == null || nl.getLength() == 0)
              return null;

        int iLen = nl.getLength();
        List<Map<String,String>> parsedNodes = new ArrayList<Map<String, String>>(iLen);

        for (int i = 0; i < iLen; i++) {
              Node node = nl.item(i);
              
              NodeList children = node.getChildNodes();
              int jLen = children.getLength();
              
              String name = null;
              String value = null;
              
              Map<String,String> parsedNode = new HashMap<String, String>();
              
              for(int j=0; j < jLen; j++){
                    
                    Node n = children.item(j);
                    
                    if (n != null){
                          Map<String, String> parsedElemNode = parseElementNode(n);
                          if (parsedElemNode != null && parsedElemNode.size() > 0){
                                // Later children with the same tag overwrite earlier ones, so
                                // class a.A followed by class b.B gives class=b.B.
                                parsedNode.putAll(parsedElemNode);
                          }
                    }
              }
              
              if (parsedNode != null)
                 parsedNodes.add(parsedNode);
              
        }
        
        return parsedNodes;
        
  }

  //Parse one node at a time.

  private static Map<String, String> parseElementNode(final Node n){

        // Only element nodes give an entry: the tag name mapped to the trimmed text content, which
        // includes the text of nested elements. Comment, text and other nodes give an empty map.
        if(n == null)
              return null;
        
        Map<String, String> nameVal = new HashMap<String, String>();
        
        switch(n.getNodeType()){
        
        case Node.ELEMENT_NODE:
              String nam = n.getNodeName().trim();
              String val = n.getTextContent().trim();
              nameVal.put(nam, val);
              
              if (_LOGGER.isLoggable(Level.FINE))
                    _LOGGER.fine(nam + "="+val);
              
              break;
        case Node.COMMENT_NODE:
        case Node.TEXT_NODE:
              break;
        default:
              if (_LOGGER.isLoggable(Level.FINE))
                     _LOGGER.fine("name="+n.getNodeName());
              
        }
        
        return nameVal;

  }
  
  /**
   * The session-scope entry adf.merge.resolver.class takes precedence. The configuration is read
   * only when that entry is absent, and null is returned when neither supplies a name.
   */
  public static String getResolverClassName() {
        Map sessScope = ADFContext.getCurrent().getSessionScope();
        String clsName = (String)sessScope.get("adf.merge.resolver.class");

        if (clsName == null && ADFContext.hasCurrent()) {
           ADFConfig config = ADFContext.getCurrent().getADFConfig();
           if (config != null) {
              final Map configMap = config.getConfigObject(XMLNS);
              if (configMap != null) {
                  final Object val = configMap.get(CLASS);
                  if (val != null) {
                      clsName = val.toString();
                  }
              }
           }
        }
        
        return clsName;
  }

}
