// Stand-in for an outside library that cannot be had: the connection pool's data source, with only the members the
// code calls.
package oracle.ucp.jdbc;

import javax.sql.DataSource;

public interface PoolDataSource extends DataSource {
    void setConnectionFactoryClassName(String className);

    void setURL(String url);

    void setUser(String user);

    void setPassword(String password);

    void setInitialPoolSize(int size);

    void setMinPoolSize(int size);

    void setMaxPoolSize(int size);
}
