// Stand-in for an outside library that cannot be had: one user or role of the in-memory identity store.
package oracle.security.jps.service.idstore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Name and GUID are fields; every other attribute is a list of values under its raw name. Each
 * API over the store shows the name and GUID under its own attribute names (see getValues).
 */
public final class StoreEntry {
    private final boolean role;
    private final String name;
    private final String guid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    private char[] password;
    private final Map<String, List<Object>> attributes = new LinkedHashMap<String, List<Object>>();
    private final Set<StoreEntry> members = new LinkedHashSet<StoreEntry>();

    StoreEntry(String name, boolean role) {
        this.name = name;
        this.role = role;
    }

    public boolean isRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public String getGuid() {
        return guid;
    }

    public synchronized void setPassword(char[] password) {
        this.password = password == null ? null : password.clone();
    }

    public synchronized boolean checkPassword(char[] given) {
        return password != null && given != null && Arrays.equals(password, given);
    }

    /** The values of attr (a copy), or null; nameAttr and guidAttr name the name and GUID fields. */
    public synchronized List<Object> getValues(String attr, String nameAttr, String guidAttr) {
        if (attr.equals(nameAttr))
            return new ArrayList<Object>(List.of(name));
        if (attr.equals(guidAttr))
            return new ArrayList<Object>(List.of(guid));
        List<Object> values = attributes.get(attr);
        return values == null ? null : new ArrayList<Object>(values);
    }

    /** Every attribute with its values, the name and GUID first under the given names. */
    public synchronized Map<String, List<Object>> getAll(String nameAttr, String guidAttr) {
        Map<String, List<Object>> all = new LinkedHashMap<String, List<Object>>();
        all.put(nameAttr, new ArrayList<Object>(List.of(name)));
        all.put(guidAttr, new ArrayList<Object>(List.of(guid)));
        for (Map.Entry<String, List<Object>> e : attributes.entrySet())
            all.put(e.getKey(), new ArrayList<Object>(e.getValue()));
        return all;
    }

    /**
     * Replaces the values of attr; null or no values remove it. The name and GUID cannot change:
     * writing them their own value does nothing, any other value is refused.
     */
    public synchronized void setValues(String attr, List<Object> values, String nameAttr, String guidAttr) {
        if (attr.equals(nameAttr) || attr.equals(guidAttr)) {
            String own = attr.equals(nameAttr) ? name : guid;
            if (values == null || values.size() != 1 || !own.equals(String.valueOf(values.get(0))))
                throw new IllegalArgumentException("attribute " + attr + " cannot be changed");
            return;
        }
        if (values == null || values.isEmpty())
            attributes.remove(attr);
        else
            attributes.put(attr, new ArrayList<Object>(values));
    }

    public synchronized Set<StoreEntry> getMembers() {
        return new LinkedHashSet<StoreEntry>(members);
    }

    public synchronized boolean hasMember(StoreEntry member) {
        return members.contains(member);
    }

    public synchronized void addMember(StoreEntry member) {
        members.add(member);
    }

    public synchronized void removeMember(StoreEntry member) {
        members.remove(member);
    }

    /** True if any value, as a String, matches pattern, in which each wildcard stands for any text. */
    public static boolean matches(String pattern, String wildcard, List<Object> values) {
        if (pattern == null || values == null)
            return false;
        StringBuilder regex = new StringBuilder();
        int from = 0;
        for (int at = pattern.indexOf(wildcard); at >= 0; at = pattern.indexOf(wildcard, from)) {
            regex.append(Pattern.quote(pattern.substring(from, at))).append(".*");
            from = at + wildcard.length();
        }
        regex.append(Pattern.quote(pattern.substring(from)));
        Pattern p = Pattern.compile(regex.toString(), Pattern.DOTALL);
        for (Object v : values) {
            String s = v instanceof char[] ? new String((char[]) v) : String.valueOf(v);
            if (p.matcher(s).matches())
                return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return (role ? "role " : "user ") + name;
    }
}
