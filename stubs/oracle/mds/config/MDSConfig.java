// Stand-in for an outside library that cannot be had: the repository configuration an instance is made with.
package oracle.mds.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MDSConfig {
    private final PConfig pConfig;
    private final CacheConfig cacheConfig;
    private final TypeConfig typeConfig;
    private final CustConfig custConfig;
    private final List<MDSComponentConfig> components;

    private MDSConfig(Builder b) {
        this.pConfig = b.pConfig;
        this.cacheConfig = b.cacheConfig;
        this.typeConfig = b.typeConfig;
        this.custConfig = b.custConfig;
        this.components = Collections.emptyList();
    }

    /** The given configuration with the given component configurations added. */
    public MDSConfig(MDSConfig config, List<MDSComponentConfig> components) {
        this.pConfig = config == null ? null : config.pConfig;
        this.cacheConfig = config == null ? null : config.cacheConfig;
        this.typeConfig = config == null ? null : config.typeConfig;
        this.custConfig = config == null ? null : config.custConfig;
        List<MDSComponentConfig> all = new ArrayList<>();
        if (config != null)
            all.addAll(config.components);
        if (components != null)
            all.addAll(components);
        this.components = Collections.unmodifiableList(all);
    }

    public PConfig getPConfig() {
        return pConfig;
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public TypeConfig getTypeConfig() {
        return typeConfig;
    }

    /** The customization configuration, or null when none was given. */
    public CustConfig getCustConfig() {
        return custConfig;
    }

    public List<MDSComponentConfig> getComponentConfigs() {
        return components;
    }

    public static class Builder {
        private PConfig pConfig;
        private CacheConfig cacheConfig;
        private TypeConfig typeConfig;
        private CustConfig custConfig;

        public Builder() {
        }

        public Builder withPConfig(PConfig config) {
            this.pConfig = config;
            return this;
        }

        public Builder withCacheConfig(CacheConfig config) {
            this.cacheConfig = config;
            return this;
        }

        public Builder withTypeConfig(TypeConfig config) {
            this.typeConfig = config;
            return this;
        }

        public Builder withCustConfig(CustConfig config) {
            this.custConfig = config;
            return this;
        }

        public MDSConfig build() {
            return new MDSConfig(this);
        }
    }
}
