package oracle.adf.share.merge;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks the subtree of a {@link Node} in pre-order: the node itself first, then each child's
 * subtree in the order the children were added.
 */
public class NodeIter<T> implements Iterator<Node<T>> {

  private final Deque<Node<T>> mPending = new ArrayDeque<Node<T>>();

  public NodeIter(Node<T> root) {
    if (root != null)
      mPending.push(root);
  }

  public boolean hasNext() {
    return !mPending.isEmpty();
  }

  public Node<T> next() {
    if (mPending.isEmpty())
      throw new NoSuchElementException();
    Node<T> node = mPending.pop();
    List<Node<T>> children = node.children;
    for (int i = children.size() - 1; i >= 0; i--)
      mPending.push(children.get(i));
    return node;
  }
}
