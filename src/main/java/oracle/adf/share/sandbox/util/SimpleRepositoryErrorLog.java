/*
 * Keeps an ordered, in-memory list of repository error entries for one sandbox and repository, and
 * converts it to and from XML. Entries are added by callers or built from a Throwable, whose
 * printed stack trace becomes the entry details. toXml turns each entry and its optional change
 * set into nested Store nodes. parse reads the same keys back, so the two methods must agree on
 * every key name.
 */
package oracle.adf.share.sandbox.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import oracle.adf.share.sandbox.ChangeSet;
import oracle.adf.share.sandbox.MergeConflictsException;
import oracle.adf.share.sandbox.ObjectDiffs;
import oracle.adf.share.sandbox.RepositoryErrorLog;
import oracle.adf.share.sandbox.XmlArchivedProperties;

/**
 * Simple implementation of an in-memory RepositoryErrorLog.
 * Note that this RepositoryErrorLog is not thread-safe and must be protected from concurrent access
 * beyond reads (which can be concurrent). The parse() method returns a RepositoryErrorLog instance
 * containing entries parsed from the passed in XML string.
 */
public class SimpleRepositoryErrorLog extends RepositoryErrorLog {
    /**
     * The list of Entry objects.
     */
    private final ArrayList<Entry> entries = new ArrayList<Entry>(1);

    /**
     * The initial entry goes in first, which is the only position getThrowableEntry inspects.
     */
    public SimpleRepositoryErrorLog(String sid, String reposId, Entry initialEntry) {
        super(sid, reposId);
        this.add(initialEntry);
    }

    /**
     * Starts with no entries; only parse uses it, and parse then fills the list itself.
     */
    private SimpleRepositoryErrorLog(String sid, String reposId) {
        super(sid, reposId);
    }

    public SimpleRepositoryErrorLog(String sid, String reposId, String op, Throwable t) {
        this(sid, reposId, newEntry(op, t));
    }

    /**
     * Builds an entry whose summary is the Throwable's message and whose details are its full
     * printed stack trace; no change set is attached.
     */
    private static Entry newEntry(String op, Throwable t) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The autoflush PrintWriter pushes each printed line into the byte stream, so toString
        // sees the whole trace; toString decodes with the platform default charset.
        t.printStackTrace(new PrintWriter(stream, true));
        String stackTrace = stream.toString();
        String tClass;

        // Any subclass of MergeConflictsException is recorded under the base class name, so every
        // member of that family gets one throwable-class value.
        if (t instanceof MergeConflictsException) {
            tClass = MergeConflictsException.class.getName();
        }
        else {
            tClass = t.getClass().getName();
        }

        return new Entry(op, t.getMessage(), stackTrace, null, tClass);
    }

    /**
     * Only the first entry is checked: it is returned when it carries a throwable class, otherwise
     * null, even if later entries have one. A log parsed from a document with no stored entries
     * holds one all-null placeholder, so this returns null for it.
     */
    public Entry getThrowableEntry() {
        if (entries.size() < 1) {
            return null;
        }

        if (entries.get(0).getThrowableClass() != null) {
            return entries.get(0);
        }

        return null;
    }

    /**
     * Entries are kept in insertion order and duplicates are allowed.
     */
    public void add(Entry entry) {
        if (entry == null) {
            throw new NullPointerException("Invalid entry: null.");
        }

        entries.add(entry);
    }

    /**
     * Rejects a null Throwable here, before newEntry would dereference it.
     */
    public void add(String operation, Throwable t) {
        if (t == null) {
            throw new IllegalArgumentException("Invalid Throwable object: null.");
        }

        this.add(newEntry(operation, t));
    }

    /**
     * Read-only view over the live list, so later add calls show through it.
     */
    public List<Entry> entries() {
        return Collections.unmodifiableList(this.entries);
    }

    /**
     * Thin subclass whose setters forward to XmlArchivedProperties, so toXml can build a tree of
     * nested stores and arrays of stores.
     */
    private static class Store extends XmlArchivedProperties {
        public Store() {
        }

        public void setString (String name, String value) {
            super.setString(name, value);
        }

        public void setStore (String name, Store value) {
            super.setXmlArchivedProperties(name, value);
        }

        public void setStores (String name, List<Store> stores) {
            super.setXmlArchivedPropertiesArray(name, stores.toArray(new Store[stores.size()]));
        }

        public void setDate (String name, Date value) {
            super.setDate(name, value);
        }
    }
    
    /**
     * Writes id and sandbox-id at the root, then one store per entry under repository-errors. An
     * entry with a change set gets a change-set store holding its summary and an object-diffs
     * array with one store per ObjectDiffs. With no entries, an empty repository-errors array is
     * still written.
     */
    public String toXml() {
        Store root = new Store();
        root.setString("id", reposId);
        root.setString("sandbox-id", sandboxId);

        List<Store> entryStores = new ArrayList<Store>();
        
        for (Entry entry: entries) {
            Store entryStore = new Store();
            entryStores.add(entryStore);
            entryStore.setString("operation", entry.getOperation());
            entryStore.setString("throwable-class", entry.getThrowableClass());
            entryStore.setString("summary", entry.getSummary());
            entryStore.setString("details", entry.getDetails());
            
            ChangeSet cs = entry.getChangeSet();

            if (cs != null) {
                Store changeSetStore = new Store();
                entryStore.setStore("change-set", changeSetStore);
                changeSetStore.setString("summary", cs.getSummary());
                Iterator<ObjectDiffs> ods = cs.iterator();

                // A change set whose iterator is null gets no object-diffs array; parse then reads
                // it back as a change set with only a summary.
                if (ods != null) {
                    List<Store> objectDiffStores = new ArrayList<Store>();
                    
                    for (ObjectDiffs od: cs) {
                        Store objectDiffStore = new Store();
                        objectDiffStores.add(objectDiffStore);
                        objectDiffStore.setString("object-name", od.getObjectName());
                        objectDiffStore.setString("object-type", od.getObjectType());
                        objectDiffStore.setString("summary", od.getSummary());
                        objectDiffStore.setDate("update-date", od.getUpdateDate());
                        objectDiffStore.setString("updated-by", od.getUpdatedBy());
                    }
                    
                    changeSetStore.setStores("object-diffs", objectDiffStores);
                }
            }
        }

        root.setStores("repository-errors", entryStores);
        return XmlArchivedProperties.toXml(root);
    }

    /**
     * Reverses toXml. Only id is required; a missing sandbox-id, repository-errors or object-diffs
     * is read as null or empty. For example, a document with an id and two error stores yields a
     * log with two entries in stored order.
     */
    public static SimpleRepositoryErrorLog parse(String xml) {
        if (xml == null) {
            throw new IllegalArgumentException("Invalid XML document: null.");
        }

        XmlArchivedProperties doc = XmlArchivedProperties.fromXml(xml);
        String reposId = doc.getString("id");

        if (reposId == null) {
            throw new IllegalArgumentException("Invalid SimpleRepositoryErrorLog document: repository " +
                                                "ID is null.");        
        }
        
        String sandboxId = doc.getString("sandbox-id");
        // The constructor takes the sandbox ID first, then the repository ID.
        SimpleRepositoryErrorLog log = new SimpleRepositoryErrorLog(sandboxId, reposId);
        XmlArchivedProperties[] entries = doc.getXmlArchivedPropertiesArray("repository-errors");
        
        if (entries == null) {
            entries = new XmlArchivedProperties[0];
        }
        
        for (XmlArchivedProperties entry: entries) {
            String op = entry.getString("operation");
            String tclass = entry.getString("throwable-class");
            String summary = entry.getString("summary");
            String details = entry.getString("details");
            XmlArchivedProperties changeSet = entry.getXmlArchivedProperties("change-set");
            SimpleChangeSet scs = null;
        
            if (changeSet != null) {
                scs = new SimpleChangeSet();
                String csSummary = changeSet.getString("summary");
                scs.setSummary(csSummary);
                XmlArchivedProperties[] objectDiffs = changeSet.getXmlArchivedPropertiesArray("object-diffs");
        
                if (objectDiffs == null) {
                    objectDiffs = new XmlArchivedProperties[0];
                }
        
                for(XmlArchivedProperties diff: objectDiffs) {
                    String odObjName = diff.getString("object-name");
                    String odObjType = diff.getString("object-type");
                    SimpleObjectDiffs sod = new SimpleObjectDiffs(odObjName, odObjType);
                    String odSummary = diff.getString("summary");
                    sod.setSummary(odSummary);
                    sod.setUpdateDate (diff.getDate("update-date"));
                    String odBy = diff.getString("updated-by");
                    sod.setUpdatedBy(odBy);
                    scs.add(sod);
                }
            }
        
            log.add(new Entry(op, summary, details, scs, tclass));
        }
        
        // A document without entries still yields a one-entry log, and every field of that entry
        // is null.
        if (entries.length == 0) {
            log.add(new Entry(null, null, null, null, null));
        }
        
        return log;
    }

    public String toString() {
        return this.toXml();
    }
}
