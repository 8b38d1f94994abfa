package oracle.adfinternal.share.merge;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.adf.share.jndi.DocumentHelper;
import oracle.adf.share.jndi.xml.v2.ObjectFactory;
import oracle.adf.share.jndi.xml.v2.ReferenceListType;
import oracle.adf.share.jndi.xml.v2.ReferenceType;
import oracle.adfinternal.share.merge.handler.ConnectionsMergeDiffDetails;
import oracle.adfinternal.share.merge.resolver.ConnectionsMergeResolver;
import oracle.xml.differ.XMLDiff;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is an utility class for storing merge related
 * details.
 *
 */
public final class MergeUtils
{
    /**
     * Holds name of the attribute of the element
     */
    public static final String NAME="name";
    /**
     * Holds class name of the attribute of the element
     */
    public static final String CLASSNAME="className";
    
    /**
     * Holds either true or false, contains the information about the resolver status
     */
    public static boolean  isResolverSet = false;
    /**
     * Holds the separator character within the documents
     */
    public static final String NAMESEPARATOR ="{SEPARATOR}";

    
    /**
     * This method takes Document as parameter and parses the document into a reference list.
     * A moName and moOrigin are used to construct the ConnectionsMergeDiffDetails class object.
     * @param document
     * Document object that needs to be parsed
     * @param moName
     * MO Name
     * @param moOrigin
     * MO origin
     * @return
     * ConnectionMergeDiffDetails object
     */
    public static ConnectionsMergeDiffDetails parse(Document document, String moName, String moOrigin)
    {
        // obtain all the elements from the document
        ReferenceListType references = getAllReferencesFromDocument(document);
        // parse the obtained references into a map of connectionsMergeDiffDetails object
        ConnectionsMergeDiffDetails diff = parseReferences(references, moName, moOrigin, document);
        // Returns null when the document holds no references or when none of them could be located
        // by key.
        return diff;
    }
    
    /**
     * This method takes the document as parameter, gets all the reference elements
     * and returns them in a new ReferenceListType object. 
     * @param document
     * Document object
     * @return
     * ReferenceListType object
     */
    public static ReferenceListType getAllReferencesFromDocument(Document document)
    {
        // The references are copied into a fresh list, so changes to the returned list do not
        // touch the list built from the document.
        ObjectFactory jaxbFactory = new ObjectFactory();
        ReferenceListType referenceListType = createReferenceListType(document);
        ReferenceListType references = jaxbFactory.createReferenceListType();

        Iterator iter = referenceListType.getReference().iterator();
        List<ReferenceType> refList = new ArrayList<ReferenceType>();
        // copy all the references of the document into the new list
        while (iter.hasNext())
        {
            ReferenceType refType = (ReferenceType)iter.next();
            refList.add(refType);
        }
        references.getReference().addAll(refList);
        return references;
    }
    
    /**
     * This method takes the reference list into a reference list type object. This creates a ConnectionsMergeDiffDetails object 
     * which stores the moName, moOrigin and ParsedMoMap which stores reference node along with reference name and class name.
     * A key value pair - map is created with connectionName and correspondingly connectionDetails are populated using ReferenceDetails class.
     * @param references
     * ReferenceListType
     * @param moName
     * moName
     * @param moOrigin
     * moOrigin
     * @return
     * ConnectionMergeDiffDetails object
     */
    private static ConnectionsMergeDiffDetails parseReferences(ReferenceListType
                                                               references,
                                                         String moName,
                                                         String moOrigin,
                                                  Document doc){
        // Keys have the form name{SEPARATOR}className. If two references share a key, the later
        // one replaces the earlier.
        Map<String, ReferenceDetails> moData = new HashMap<String,ReferenceDetails>();
        List<ReferenceType> referenceList = references.getReference();
        // An empty reference list returns null rather than an empty details object.
        if (referenceList.size() <= 0)
            return null;
        Iterator<ReferenceType> itr = referenceList.iterator();
        while (itr.hasNext())
        {
            ReferenceType refType = itr.next();
            String referenceName = refType.getName();
            String refClassName = refType.getClassName();
            // referenceName{SEPARATOR}ClassName - This makes name unique within the list
            String connName =getUniqueConnectionNameInADocument(referenceName, refClassName);
            // look up the reference element for connName in the document
            Node reference = getReferenceElement(connName,doc);
            if (reference != null)
            {
                moData.put(connName, new ReferenceDetails(reference));
            }
        }
        
        
        // moData is never null here. Null is also returned when no reference element could be
        // found in doc.
        return (moData != null && moData.size() > 0) ? new ConnectionsMergeDiffDetails(moName, moOrigin, moData) : null;
    }
    
    /**
     * This method takes the the document, gets all the reference elements in the document and stores them as a list
     * in reference list type object and returns the newly created objet.
     * @param doc
     * Document 
     * @return
     * ReferenceListType object
     */
    public static ReferenceListType createReferenceListType(Document doc)
    {
        ReferenceListType references = new ReferenceListType();
        // A null document, or one without a root element, yields an empty list, never null.
        if (doc != null)
        {
            Element element = doc.getDocumentElement();
            if (element != null)
            {
                NodeList childNodes = element.getChildNodes();
                if (childNodes.getLength() > 0 )
                    references.getReference().addAll(DocumentHelper.getReference(childNodes));
            }
        }
        return references;
    }
    
    /**
     * Given the connection name, this method gets the reference element from the document. 
     * @param connName
     * Connection name
     * @param doc
     * Document instance
     * @return
     * Reference node, or null if not found
     */
    public static Node getReferenceElement(String connName , Document doc){
        // Only direct element children of the root are searched, and the first match wins.
        Node reference = null;
        if (doc != null)
        {
            Element element = doc.getDocumentElement();
            if (element != null)
            {
                NodeList childNodes = element.getChildNodes();
                int size = childNodes.getLength();
                for (int i = 0; i < size; i++)
                {
                    Element node = null;
                    if (childNodes.item(i) instanceof Element)
                    {
                        node = (Element)childNodes.item(i);
                        NamedNodeMap attrMap = node.getAttributes();
                        // Every element child of the root must carry both name and className
                        // attributes. Otherwise getNamedItem returns null and the next call
                        // throws.
                        Node connNode = attrMap.getNamedItem(NAME);
                        String connectionName = connNode.getNodeValue();
                        Node classNameNode = attrMap.getNamedItem(CLASSNAME);
                        String className = classNameNode.getNodeValue();
                        String conName = getUniqueConnectionNameInADocument(connectionName, className);
                        if (conName.equals(connName))
                        {
                            reference = node;
                            break;
                        }
                    }
                }
            }
        }
        return reference ;
    }
    
    /**
     * Method to check if a particular reference details are different from the reference available in the baseline MO
     * @param initialMOConn
     * ReferenceDetails object
     * @param moToCompareConn
     * ReferenceDetails object
     * @return
     * It returns true if connections differ
     */
    public static boolean checkIfConnDiffers(ReferenceDetails initialMOConn, ReferenceDetails moToCompareConn)
    {
        // A missing reference on either side counts as a difference.
        if (initialMOConn == null || moToCompareConn == null) {
            return true;
        }
        Node moToCompareConnElm = moToCompareConn.getReference();
        Node initialMOConnElm = initialMOConn.getReference();
        // Both nodes are deep-copied into separate XMLDocuments, so the diff sees only these two
        // elements and the original documents are left unchanged.
        XMLDiff diff = new XMLDiff();
        XMLDocument initialDoc = new XMLDocument();
        Node copiedInitialNode = initialDoc.importNode(initialMOConnElm,true);
        //Append it to the new document
        initialDoc.appendChild(copiedInitialNode);
    
        XMLDocument compareDoc  = new XMLDocument();
        Node copiedCompareNode = compareDoc.importNode(moToCompareConnElm, true);
        compareDoc.appendChild(copiedCompareNode);
      
      // Populate the XMLDiff with the two nodes/documents we want to test for equality
        diff.setDocuments(initialDoc,compareDoc);
        return diff.diff();
    }
    
    /**
     * Returns the ConnectionsMergeResolver object
     * @return
     */
    public static ConnectionsMergeResolver getConnectionsMergeResolver(){
        ConnectionsMergeResolver resolver = null;
        // Each call returns a new resolver with its winner set to 2. isResolverSet is not changed
        // here.
        int resolveWinner = 2;
        resolver = new ConnectionsMergeResolver();
        resolver.setResolveWinner(resolveWinner);
        return resolver;
    }
    
    /**
     * This method returns ReferenceDetails given the conflictKey and the ConnectionsMergeDiffDetails 
     * @param conflictKey
     * conflict Key value
     * @param sbRef
     * ConnectionsMergeDiffDetails instance
     * @return
     * ReferenceDetails instance
     */
     public static ReferenceDetails getConnectionDetails(String conflictKey, ConnectionsMergeDiffDetails sbRef){
        // It then iterates over the ParsedMO.
        ReferenceDetails details = null;
        // Keys are matched ignoring case, unlike getReferenceElement and isNewReference. If
        // several keys match, the first one in HashMap iteration order is taken.
        Set<Map.Entry<String, ReferenceDetails>> entrySBMO = sbRef.getParsedMoMap().entrySet();
        for (Map.Entry<String, ReferenceDetails> entry : entrySBMO)
        {
            String key = entry.getKey();
            if (key.equalsIgnoreCase(conflictKey))
            {
                details = entry.getValue();
                break;
            }
       }
       return details;
    }
    
    
    /**
     * This method parses the document and returns the ReferenceDetails
     * stored under the given conflict key.
     * @param conflictKey
     * String that forms the key for map
     * @param doc
     * Document 
     * @return
     * ReferenceDetails object
     */
    public static ReferenceDetails getConnectionDetailsFromMO(String conflictKey, Document doc){
        // parse the document and look up the key in the parsed MO
        ReferenceDetails details = null;
        if (doc != null)
        {
            // The whole document is parsed on every call. The result is null when the document has
            // no matching key.
            ConnectionsMergeDiffDetails parsedData = parse(doc, null, null);
            if (parsedData != null)
                details = getConnectionDetails(conflictKey, parsedData);
        }
        return details;
    }
    
    /**
     * This method is used to return the connName making it unique within a given document. The connection name is appended with {SEPARATOR} and class name.
     * This is used to compare elements within two different metadata objects based on some key.
     * @param connName
     * String that forms the key for map
     * @param className
     * class name
     * @return
     * String 
     */
    public static String getUniqueConnectionNameInADocument(String connName, String className)
    {
        // For example, ("hr", "a.B") gives "hr{SEPARATOR}a.B". A null argument is appended as
        // "null".
        StringBuilder builder = new StringBuilder();
        builder.append(connName);
        builder.append(NAMESEPARATOR);
        builder.append(className);
        return builder.toString();
    }
    
    
    /**
     * This takes the key as the combination. 
     * This method is for getting name and class name given the concatenated string.
     * @param regex
     * targetSegment 
     * @param searchString
     * key
     * @return
     * Map containing name, class name key value pairs.
     */
    public static Map<String, String> getConnectionNameAndClassName(String regex,
                                                                         String searchString)
    {
        // LITERAL makes the braces in "{SEPARATOR}" plain text rather than regex syntax.
        Pattern pattern = Pattern.compile(regex, Pattern.LITERAL);
        Matcher matcher = pattern.matcher(searchString);
        Map  <String, String> nameAndClassNameMap = new HashMap();
        
        int regexLen = regex.length();
        int end = -1;
        // The split is at the last occurrence, so a name that itself contains the separator stays
        // whole. For example, "a{SEPARATOR}b{SEPARATOR}C" with an 11-character separator ends at
        // 24, giving name "a{SEPARATOR}b" and class "C".
        while (matcher.find())
            end = matcher.end();
        /* Note: We get the last found instance w/o 
           rematching after find succeeds. */
        if (end > regexLen)
        {
            // A name of at least one character must precede the separator. No match, or a
            // separator at the start, leaves the map empty.
            nameAndClassNameMap.put(NAME, searchString.substring(0, 
                                                  end - regexLen));
            nameAndClassNameMap.put(CLASSNAME, searchString.substring(end));
        }
        return nameAndClassNameMap;
    }
    
    /**
     * This methods finds out if the obtained Reference is new.
     * Hence ConnectionName is the only parameter
     * @param references
     * ReferenceListType
     * @param connName
     * Connection name 
     * @return
     * boolean true or false
     */
    public static boolean isNewReference(ReferenceListType references, String connName){
        // get the list of references 
        List<ReferenceType> referenceList = references.getReference();
        // The combined key is compared exactly, including case. An empty list returns true.
        Iterator<ReferenceType> itr = referenceList.iterator();
        // check each reference if it matches the connection name
        while (itr.hasNext())
        {
            ReferenceType refType = itr.next();
            String referenceName = refType.getName();
            String refClassName = refType.getClassName();
            String conName = getUniqueConnectionNameInADocument(referenceName, refClassName);
            // if it already exists then it is not a new reference
            if (conName.equals(connName))
                return false;
        }
        return true;
    }

    /**
     * This method indicates if the resolver is set or not
     * @return boolean
     */
    public static boolean isConnectionsMergeResolverSet()
    {
        // This only reads the public static flag, which nothing in this class sets.
        return isResolverSet;
    }
    /**
     * This method gets Document as string 
     * @param node
     * Node Instance
     * @return
     * Document as a string, returns empty string in case of exception
     */
    public static String getDocumentASString(Node node)
    {
        Writer writer = null;
        try
        {  
            // this will output nicely formatted code of the node and its sub-nodes
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            
            StreamResult strResult = new StreamResult(new StringWriter());
            
            DOMSource domSource = new DOMSource(node);
            transformer.transform(domSource, strResult);
            
            writer = strResult.getWriter();
            // Any transform failure also returns "", which looks the same as empty output.
            return ( writer != null ?  writer.toString() : "" );
        }
        catch ( TransformerConfigurationException e)
        {
           return "";
        }
        catch ( TransformerException e)
        {
            return "";
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                    writer = null;
                }
                catch ( Exception e)
                {
                    // do nothing
                }
            }
        }
    }
    
    /**
     * This method returns the connection element as a String, if the connection is present else returns null.
     * @param Key
     * Unique connection name
     * @param doc
     * Document Object
     * @return
     * Connection details in String
     */
    public static String getConnectionAsString(String Key, Document doc)
    {
       // Key must be the combined name{SEPARATOR}className form. An unknown key returns null.
       Node node = getReferenceElement(Key, doc);
       return ( node == null ? null :
               getDocumentASString(node));
    }
}
