// Stand-in for an outside library that cannot be had: the credential store, in memory, filled from the configuration file's credential entries.
package oracle.security.jps.service.credstore;

import java.util.HashMap;
import java.util.Map;

/** Credentials are kept per map name and key. */
public class CredentialStore {
    private final Map<String, Map<String, Credential>> maps = new HashMap<String, Map<String, Credential>>();

    public CredentialStore() {
    }

    /** The credential under map and key, or null. */
    public synchronized Credential getCredential(String map, String key) throws CredStoreException {
        if (map == null || key == null)
            throw new CredStoreException("credential map and key must be given");
        Map<String, Credential> m = maps.get(map);
        return m == null ? null : m.get(key);
    }

    /** Used when the configuration is loaded. */
    public synchronized void setCredential(String map, String key, Credential credential) {
        maps.computeIfAbsent(map, k -> new HashMap<String, Credential>()).put(key, credential);
    }
}
