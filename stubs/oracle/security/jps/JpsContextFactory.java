// Stand-in for an outside library that cannot be had: hands out the security contexts of the configuration named by -Doracle.security.jps.config.
package oracle.security.jps;

import oracle.security.jps.config.JpsConfigurationFactory;

public class JpsContextFactory {
    private JpsContextFactory() {
    }

    public static JpsContextFactory getContextFactory() throws JpsException {
        return new JpsContextFactory();
    }

    /** The configuration's default context. */
    public JpsContext getContext() throws JpsException {
        return JpsConfigurationFactory.getConfigurationFactory().getConfiguration().getDefaultContext();
    }

    /** The context of that name, or null if the configuration has none. */
    public JpsContext getContext(String name) throws JpsException {
        return JpsConfigurationFactory.getConfigurationFactory().getConfiguration().getContext(name);
    }
}
