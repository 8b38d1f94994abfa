/*
 * Builds an n-ary tree of records in which new records are merged into existing branches rather
 * than duplicated. Every node keeps a flat index of itself and of all nodes registered beneath it.
 * registerChildForSearch pushes each new node into the index of its parent and of every ancestor,
 * so findNode on any node scans that node's whole subtree. The addChild overloads use the
 * searchNode comparator, which reads data as RefreshRecord, to find where a record belongs and
 * attach it there. printTree walks the tree with NodeIter and indents each node by its level.
 */
package oracle.adf.share.merge;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import oracle.adf.share.sandbox.logging.RefreshRecord;

/**
 * Class represents each node in a tree hierarchy.
 *
 * The elements pointed to by elementsIndex are the
 * nodes in the tree which stems from the current node. It includes self.
 */
public class Node<T> implements Iterable<Node<T>> {
 
  public T data;
  /**
   * Null only for a root; getLevel and getParentNode climb these links.
   */
  public Node<T> parent;
  public List<Node<T>> children = new LinkedList<Node<T>>();
  /**
   * Holds one of the SKIP constants; this class only stores it and leaves its meaning to callers.
   */
  private int skip;
  
  // Skip modes for the node or the sub-hierarchy rooted at it
  public static final int SKIP = 1;
  public static final int SKIP_INCLUDING_ALL_CHILDRENS = 2;
  public static final int SKIP_CHILDRENS_KEEP_PARENT = 3;
  
  public boolean isRoot() {
    return parent == null;
  }
 
  public boolean isLeaf() {
    return children.size() == 0;
  }
 
  /**
   * This node first, then every node registered anywhere below it, in registration order; findNode
   * returns the first match in this order.
   */
  private List<Node<T>> elementsIndex;
 
  public Node(T data) {
    this.data = data;
    this.elementsIndex = new LinkedList<Node<T>>();
    // Seeding the index with the node itself lets findNode match the node it is called on.
    this.elementsIndex.add(this);
  }
  
  public Comparator<T> getSearchNodeComparator(){
    return searchNode;
  }

  /**
   * When a node in this subtree compares equal to the record, the new node goes under that match,
   * so equal records stack as parent and child; otherwise it becomes a direct child of this node.
   */
  public Node<T> addChild(T child) {
    Node<T> childNode = new Node<T>(child);
    
    Node<T> nodePos = findNode(getSearchNodeComparator(), child);
    
    if (nodePos != null) {
      childNode.parent = nodePos;
      nodePos.children.add(childNode);
      nodePos.registerChildForSearch(childNode);
    } else {
      childNode.parent = this;
      this.children.add(childNode);
      this.registerChildForSearch(childNode);
    }
    return childNode;
  }

  /**
   * Copies only the data, not the subtree. The match is searched in the given node's own index,
   * whose first entry is that node, and if it has a parent, the copy is placed under the node in
   * this tree matching that parent's data, falling back to this node.
   */
  public Node<T> addChild(Node<T> node) {
    Node<T> childNode = new Node<T>(node.data);
    
    Node<T> nodePos = findNode(getSearchNodeComparator(), node.data, node.elementsIndex);
    if (nodePos != null && !nodePos.isRoot()) {
      Node<T> parent = findNode(getSearchNodeComparator(), nodePos.parent.data);
      if (parent == null)
        parent = this;
      childNode.parent = parent;
      parent.children.add(childNode);
      parent.registerChildForSearch(childNode);
    } else {
      childNode.parent = this;
      this.children.add(childNode);
      this.registerChildForSearch(childNode);
    }
    return childNode;
  }

  /**
   * Adds the hierarchy popped from the stack, reusing nodes that already exist in the tree.
   */
  public void addChild(Stack<T> hierarchy) {
    Node<T> parent = this;
    T topChild = hierarchy.peek();

    Node<T> existHierNode = findNode(getSearchNodeComparator(), topChild);

    if (existHierNode == null) { // top of hierarchy not present yet
      while (!hierarchy.isEmpty()) {
        Node<T> childNode = new Node<T>(hierarchy.pop());
        childNode.parent = parent;
        parent.children.add(childNode);
        parent.registerChildForSearch(childNode);
        parent = childNode;
      }
    } else {
      // The top already exists, so popping continues from there; any later value found anywhere in
      // this subtree becomes the current parent, and only values not found are created beneath it.
      hierarchy.pop();
      Node<T> lastFoundParentNode = existHierNode;
      T nextChild = null;
      Node<T> prevParentNode = null;

      while (!hierarchy.isEmpty()) {
        nextChild = hierarchy.pop();
        Node<T> foundNode = findNode(getSearchNodeComparator(), nextChild);
        if (foundNode != null) {
          prevParentNode = foundNode;
          lastFoundParentNode = foundNode;
          continue;
        }
        Node<T> childNode = new Node<T>(nextChild);
        childNode.parent = lastFoundParentNode;
        lastFoundParentNode.children.add(childNode);
        lastFoundParentNode.registerChildForSearch(childNode);
        lastFoundParentNode = childNode;
      }

      // When the last value found and the last value popped share an objectId, that value is added
      // again as a sibling of the found node, directly in the parent's children list; parseLong
      // throws NumberFormatException for a non-numeric id.
      if (prevParentNode != null && nextChild != null) {
        long prevParentNodeID = Long
            .parseLong((String)((RefreshRecord)prevParentNode.data).get("objectId"));
        long leafNodeID =
            Long.parseLong((String)((RefreshRecord)nextChild).get("objectId"));
        if (prevParentNodeID == leafNodeID) {
          Node<T> childNode = new Node<T>(nextChild);
          childNode.parent = prevParentNode.parent;
          prevParentNode.parent.children.add(childNode);
        }
      }
    }
  }

  /**
   * Recursive count of parent links: 0 for a root, 2 for a grandchild.
   */
  public int getLevel() {
    if (this.isRoot())
      return 0;
    else
      return parent.getLevel() + 1;
  }

  /**
   * Recurses up to the root, so a node added at any depth becomes findable from each of its
   * ancestors.
   */
  public void registerChildForSearch(Node<T> node) {
    elementsIndex.add(node);
    if (parent != null)
      parent.registerChildForSearch(node);
  }

  public Node<T> findNode(Comparator<T> cmp, T toCompare) {
    for (Node<T> element : elementsIndex) {
      T elData = element.data;
      if (cmp.compare(elData, toCompare) == 0) {
        return element;
      }
    }
    return null;
  }
  
  private Node<T> findNode(Comparator<T> cmp, T toCompare, List<Node<T>> originalElementsIndex) {
    for (Node<T> element : originalElementsIndex) {
      T elData = element.data;
      if (cmp.compare(elData, toCompare) == 0) {
        return element;
      }
    }
    return null;
  }
  
  /**
   * Wraps the three strings in a PlanVORec and passes it to cmp as the second argument, so cmp
   * must accept that type.
   */
  public Node<T> findNode(Comparator<T> cmp, String defName, String defType, String conflictElm) {
    PlanVORec rec = new PlanVORec(defName, defType, conflictElm);
    
    if(rec == null) return null;
    for (Node<T> element : elementsIndex) {
      T elData = element.data;

      if (cmp.compare(elData, (T)rec) == 0) {
        return element;
      }
    }
    return null;
  }
  
  /**
   * Ignores this node and returns the root of the given node's tree, the node itself when it has
   * no parent, or null for null.
   */
  public Node<T> getParentNode(Node<T> node) {
    if(node == null)
      return null;
    
    if(node.parent == null)
      return node;
    
    Node<T> parentNode = null;
    while(node.parent != null){
      node = node.parent;
      parentNode = node;
    }
    
    return parentNode;
  }
  
  public String printTree() {
    StringBuilder builder = new StringBuilder();
    Iterator<Node<T>> iterator = iterator();
    while (iterator.hasNext()) {
      Node<T> node = iterator.next();
      if(node != null) {
        builder.append("\n");
        builder.append(indentTree(node.getLevel()));
        // A node with null data yields null here, which StringBuilder appends as the text null.
        builder.append(node.toString());
      }
    }
    return builder.toString();
  }
  
  private String indentTree(int depth) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < depth; ++i) {
      // Two tabs per level, so a node at level 2 gets four tabs.
      sb.append("\t\t");
    }
    return sb.toString();
  }

  public String toString() {
    return data != null? data.toString() : null;
  }
  
  /**
   * Equality follows the searchNode comparator only, so two distinct records with the same
   * comparison key are equal.
   */
  public boolean equals(Object toCompare) {
    if (toCompare instanceof Node) {
      Node<T> nodeToCompare = (Node<T>)toCompare;

      if (searchNode.compare(this.data, nodeToCompare.data)  == 0) {
        return true;
      }
    }
    return false;
  }

  public Iterator<Node<T>> iterator() {
    return new NodeIter<T>(this);
  }
  
  /**
   * Builds the key elementName#objectType#elementType for each record; when the keys match,
   * elementId is appended so that otherwise identical elements stay apart.
   */
  private Comparator<T> searchNode = new Comparator<T>() {
    public int compare(T compare1, T compare2) {
      String compare1ID = (String) ((RefreshRecord)compare1).get("elementName") +
          "#" + ((RefreshRecord)compare1).getObjectType() + "#" +
          ((RefreshRecord)compare1).get("elementType");
      String compare2ID = (String) ((RefreshRecord)compare2).get("elementName") +
          "#" + ((RefreshRecord)compare2).getObjectType() + "#" +
          ((RefreshRecord)compare2).get("elementType");
      
      String comp1DefName = "";
      String comp2DefName = "";
      
      if(compare1ID.equals(compare2ID)) {
        comp1DefName = (String) ((RefreshRecord)compare1).get("elementId");
        comp2DefName = (String) ((RefreshRecord)compare2).get("elementId");
        
        //There is more than one same ObjectType elements present in List. So go to the next level to identify the unique items.
        if(!comp1DefName.equals(comp2DefName)) {
          String comp1Desc = ((RefreshRecord)compare1).getSummary();
          String comp2Desc = ((RefreshRecord)compare2).getSummary();
          
            
          // Records with the same key but different elementIds still compare equal when both
          // summaries are List, since compareTo of equal strings returns 0.
          if(comp1Desc.equals(comp2Desc) && comp1Desc.equals("List") && comp2Desc.equals("List")){
            return comp1Desc.compareTo(comp2Desc);
          }
        }
      }
      
      // Keys Name#A#X with elementIds 1 and 2 and summaries other than List compare Name#A#X#1
      // with Name#A#X#2, giving a negative result; records with different keys compare with an
      // empty id suffix.
      return (compare1ID +"#"+ comp1DefName).compareTo(compare2ID +"#"+ comp2DefName);
    }
  };
  
  public void setSkip(int skip) {
    this.skip = skip;
  }
  
  public int skip() {
    return this.skip;
  }
  
  public static class PlanVORec<T> {
    private T defName;
    private T defType;
    private T conflictElm;
    
    public PlanVORec(T defName, T defType, T conflictElm) {
      this.conflictElm = conflictElm;
      this.defType = defType;
      this.defName = defName;
    }
    
    public void setDefName(T defName) {
      this.defName = defName;
    }
    public T getDefName() {
      return defName;
    }
    
    public void setDefType(T defType) {
      this.defType = defType;
    }
    public T getDefType() {
      return defType;
    }
    
    public void setConflictElm(T conflictElm) {
      this.conflictElm = conflictElm;
    }
    public T getConflictElm() {
      return conflictElm;
    }
  }

}
