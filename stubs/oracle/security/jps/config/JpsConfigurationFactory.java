// Stand-in for an outside library that cannot be had: loads the security configuration named by -Doracle.security.jps.config, once per file.
package oracle.security.jps.config;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.security.jps.JpsException;

/**
 * Without the property there is one configuration with a "default" context and empty stores. A
 * property naming a missing file is an error. Each file is read once; what is written to its
 * stores afterwards stays in memory for the life of the JVM.
 */
public class JpsConfigurationFactory {
    static final String CONFIG_PROPERTY = "oracle.security.jps.config";

    private static final Map<String, JpsConfiguration> LOADED = new HashMap<String, JpsConfiguration>();

    private JpsConfigurationFactory() {
    }

    public static JpsConfigurationFactory getConfigurationFactory() throws JpsException {
        return new JpsConfigurationFactory();
    }

    public JpsConfiguration getConfiguration() throws JpsException {
        String path = System.getProperty(CONFIG_PROPERTY);
        File file = null;
        String key = "";
        if (path != null && path.length() > 0) {
            file = new File(path);
            if (!file.isFile())
                throw new JpsException("security configuration file not found: " + path);
            try {
                file = file.getCanonicalFile();
            } catch (IOException e) {
                throw new JpsException("cannot read " + path, e);
            }
            key = file.getPath();
        }
        synchronized (LOADED) {
            JpsConfiguration config = LOADED.get(key);
            if (config == null) {
                config = new JpsConfiguration(file);
                LOADED.put(key, config);
            }
            return config;
        }
    }
}
