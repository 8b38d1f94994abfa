// Stand-in for an outside library that cannot be had: builds the change and conflict descriptions of a sandbox from the store's revisions.
package oracle.mds.internal.sandbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.namespace.QName;

import oracle.mds.change.MOPartChange;
import oracle.mds.core.MOReference;
import oracle.mds.internal.store.PartKey;
import oracle.mds.internal.store.Rev;
import oracle.mds.internal.store.Store;
import oracle.mds.mopart.MOPart;
import oracle.mds.sandbox.SandboxChangeInfo;
import oracle.mds.sandbox.SandboxConflict;
import oracle.mds.sandbox.merge.MOPartConflict;

import org.w3c.dom.Element;

public final class SandboxParts {
    private SandboxParts() {
    }

    static Rev live(Rev r) {
        return r == null || r.deleted ? null : r;
    }

    public static boolean sameContent(Rev a, Rev b) {
        a = live(a);
        b = live(b);
        if (a == null || b == null)
            return a == b;
        return a == b || a.sameContent(b.document());
    }

    /** The root element name of the first revision with a document; an empty name when none has one. */
    public static QName typeOf(Rev... revs) {
        for (Rev r : revs) {
            Element root = live(r) == null || r.document() == null ? null : r.document().getDocumentElement();
            if (root != null) {
                String ln = root.getLocalName() != null ? root.getLocalName() : root.getNodeName();
                return new QName(root.getNamespaceURI() == null ? "" : root.getNamespaceURI(), ln);
            }
        }
        return new QName("");
    }

    public static MOPartChange.ChangeType changeType(Rev before, Rev after) {
        if (live(before) == null)
            return MOPartChange.ChangeType.CREATE;
        return live(after) == null ? MOPartChange.ChangeType.DELETE : MOPartChange.ChangeType.UPDATE;
    }

    private static Map<String, List<PartKey>> byPath(Collection<PartKey> keys) {
        Map<String, List<PartKey>> m = new TreeMap<>();
        for (PartKey k : new java.util.TreeSet<>(keys))
            m.computeIfAbsent(k.path, p -> new ArrayList<>()).add(k);
        return m;
    }

    /** One change description per document for the given parts, as they are in 'after' (the type of a
        deleted document is taken from 'before'). */
    public static List<SandboxChangeInfo> changeInfos(Collection<PartKey> keys, Map<PartKey, Rev> after,
                                                      Map<PartKey, Rev> before) {
        List<SandboxChangeInfo> out = new ArrayList<>();
        for (Map.Entry<String, List<PartKey>> e : byPath(keys).entrySet()) {
            List<MOPart> parts = new ArrayList<>();
            Rev typeRev = null;
            for (PartKey k : e.getValue()) {
                parts.add(MOPart.create(k, live(after.get(k))));
                if (k.isBase() || typeRev == null)
                    typeRev = after.get(k);
            }
            Rev old = before == null ? null : before.get(new PartKey(e.getKey()));
            out.add(new SandboxChangeInfo(MOReference.create(e.getKey()), typeOf(typeRev, old), parts));
        }
        return out;
    }

    /** One conflict per document for the given parts of a refresh in progress. */
    public static List<SandboxConflict> conflicts(Store.SandboxRec rec, Collection<PartKey> keys) {
        Store.RefreshState st = rec.refresh;
        List<SandboxConflict> out = new ArrayList<>();
        for (Map.Entry<String, List<PartKey>> e : byPath(keys).entrySet()) {
            List<MOPartConflict> parts = new ArrayList<>();
            Rev typeRev = null;
            for (PartKey k : e.getValue()) {
                Rev old = st.oldBase.get(k);
                Rev ml = rec.base.get(k);
                Rev sb = rec.overlay.get(k);
                MOPartChange mlChange = new MOPartChange(MOPart.create(k, live(ml)), changeType(old, ml));
                MOPartChange sbChange = new MOPartChange(MOPart.create(k, live(sb)), changeType(old, sb));
                parts.add(new MOPartConflict(mlChange, sbChange));
                if (typeRev == null || k.isBase())
                    typeRev = live(sb) != null ? sb : live(ml) != null ? ml : old;
            }
            out.add(new SandboxConflict(MOReference.create(e.getKey()), typeOf(typeRev), parts));
        }
        return out;
    }

    /** Keys of the refresh's conflicts whose mark is one of the given ones. */
    public static List<PartKey> marked(Store.RefreshState st, Set<Store.ConflictMark> marks) {
        List<PartKey> out = new ArrayList<>();
        for (Map.Entry<PartKey, Store.ConflictMark> e : st.conflicts.entrySet()) {
            if (marks.contains(e.getValue()))
                out.add(e.getKey());
        }
        return out;
    }
}
