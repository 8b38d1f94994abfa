/*
 * Abstract set of artifact changes, iterable as ObjectDiffs and carrying a summary text.
 */
package oracle.adf.share.sandbox;

import java.util.Collections;
import java.util.Iterator;

/**
 * <code>ChangeSet</code> defines, at an abstract level,
 * a set of artifact changes.
 */
public abstract class ChangeSet implements Iterable<ObjectDiffs> {
    
    public abstract String getSummary();
    
    @Override
    public abstract Iterator<ObjectDiffs> iterator();
    
    /**
     * Shared empty instance with a null summary and an iterator that yields nothing; ChangeHint
     * uses it for predefined hints.
     */
    public static final ChangeSet EMPTY_CHANGE_SET = new ChangeSet(){
    
        @Override
        public String getSummary() {
            return null;
        }
   
        @Override
        public Iterator<ObjectDiffs> iterator() {
            return Collections.<ObjectDiffs>emptySet().iterator();
        }
    };
}
