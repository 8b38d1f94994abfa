// Stand-in for an outside library that cannot be had: configuration contributed by other components (a registry, empty unless one registers).
package oracle.mds.config;

import java.util.ArrayList;
import java.util.List;

public class MDSComponentConfig {
    private static final List<MDSComponentConfig> REGISTERED = new ArrayList<>();
    private final String name;

    public MDSComponentConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static synchronized void register(MDSComponentConfig config) {
        REGISTERED.add(config);
    }

    public static synchronized List<MDSComponentConfig> getMDSComponentConfigList() {
        return new ArrayList<>(REGISTERED);
    }
}
