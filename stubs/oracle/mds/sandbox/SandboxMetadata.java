// Stand-in for an outside library that cannot be had: facts and custom properties of a sandbox (a copy; saved with Sandbox.saveSandboxMetadata).
package oracle.mds.sandbox;

import java.util.HashMap;
import java.util.Map;

import oracle.mds.internal.store.Store;

public class SandboxMetadata {
    private final String name;
    private final String createdBy;
    private final long createdOn;
    private final String lastModifiedBy;
    private final long lastModifiedOn;
    private final String description;
    private final String application;
    private final Map<String, String> properties;
    final int version;

    SandboxMetadata(Store.SandboxRec rec) {
        this.name = rec.name;
        this.createdBy = rec.createdBy;
        this.createdOn = rec.createdOn;
        this.lastModifiedBy = rec.lastModifiedBy;
        this.lastModifiedOn = rec.lastModifiedOn;
        this.description = rec.description;
        this.application = rec.application;
        this.properties = new HashMap<>(rec.properties);
        this.version = rec.metadataVersion;
    }

    public String getName() {
        return name;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public long getLastModifiedOn() {
        return lastModifiedOn;
    }

    public String getDescription() {
        return description;
    }

    public String getApplication() {
        return application;
    }

    public String getCustomProperty(String name) {
        return properties.get(name);
    }

    public void setCustomProperty(String name, String value) {
        if (value == null)
            properties.remove(name);
        else
            properties.put(name, value);
    }

    Map<String, String> properties() {
        return properties;
    }
}
