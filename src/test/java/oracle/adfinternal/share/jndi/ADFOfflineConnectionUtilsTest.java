/*
 * Tests the offline connection utilities with an adf-config.xml visible through the context class
 * loader. The singleton refuses reads until JDBC settings for the metadata repository are
 * supplied. It then creates, reads, updates and deletes connection references, switches the
 * repository store to those JDBC settings, and leaves no ADFContext behind. The second test covers
 * the client-object factory fed with a map, with another client object, or with anything else.
 */
package oracle.adfinternal.share.jndi;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

import oracle.adf.share.ADFContext;
import oracle.adf.share.jndi.ConnectionReference;
import oracle.mds.core.MDSInstance;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ADFOfflineConnectionUtilsTest
{
  /**
   * Declares the default customization store with three properties; the test later expects only
   * partition-name to survive, followed by the three jdbc ones.
   */
  private static final String ADF_CONFIG =
    "<adf-config>\n" +
    " <persistence-config xmlns=\"http://xmlns.oracle.com/mds/config\">\n" +
    "  <metadata-store-usage id=\"repo\" default-cust-store=\"true\">\n" +
    "   <property name=\"jndi-datasource\" value=\"jdbc/repo\"/>\n" +
    "   <property name=\"repository-name\" value=\"repo\"/>\n" +
    "   <property name=\"partition-name\" value=\"p1\"/>\n" +
    "  </metadata-store-usage>\n" +
    " </persistence-config>\n" +
    "</adf-config>\n";

  /**
   * A DataSource reference whose factory class does not exist; the assertions compare these
   * through Reference.equals, which compares the class name and the addresses.
   */
  private static ConnectionReference dataSource(String url)
  {
    ConnectionReference ref = new ConnectionReference("javax.sql.DataSource", "misc.test.NoSuchFactory", null);
    ref.add(new StringRefAddr("url", url));
    return ref;
  }

  @Test
  void connectionEntriesAreCreatedReadUpdatedAndDeleted(@TempDir Path dir) throws Exception
  {
    Files.createDirectories(dir.resolve("META-INF"));
    Files.writeString(dir.resolve("META-INF/adf-config.xml"), ADF_CONFIG);
    Thread t = Thread.currentThread();
    ClassLoader old = t.getContextClassLoader();
    // The loader's parent is the previous loader, so META-INF/adf-config.xml is found in the temp
    // folder; the finally block restores the old loader.
    t.setContextClassLoader(new URLClassLoader(new URL[] { dir.toUri().toURL() }, old));
    try
    {
      ADFOfflineConnectionUtils utils = ADFOfflineConnectionUtils.getInstance();
      // Without JDBC settings, reading a connection throws.
      utils.setJdbcConnectionInfo(null);
      assertThrows(ADFOfflineConnectionException.class, () -> utils.getConnection("hr"));
      ADFOfflineConnectionUtils.JDBCConnectionInfo info = new ADFOfflineConnectionUtils.JDBCConnectionInfo();
      info.setJdbcURL("jdbc:oracle:thin:@//localhost:1521/repo");
      info.setJdbcUID("repo_user");
      info.setJdbcPWD("secret");
      utils.setJdbcConnectionInfo(info);

      assertTrue(utils.createConnection("hr", dataSource("jdbc:h2:mem:hr")));
      assertEquals(dataSource("jdbc:h2:mem:hr"), utils.getConnection("hr"));
      // Creating a name that already exists throws instead of overwriting; updateConnection is the
      // way to replace it.
      assertThrows(ADFOfflineConnectionException.class, () -> utils.createConnection("hr", dataSource("x")));
      assertTrue(utils.updateConnection("hr", dataSource("jdbc:h2:mem:hr2")));
      assertEquals(dataSource("jdbc:h2:mem:hr2"), utils.getConnection("hr"));
      // No context existed before these calls, and none is left after them.
      assertNull(ADFContext.findCurrent(), "the caller's (absent) context is put back");

      // the repository store was switched to the JDBC settings, keeping only other properties
      Map<String, String> props = MDSInstance.getOrCreateInstance("ADFOfflineContextMDSInstance", null)
        .getMDSConfig().getPConfig().getDefaultStoreUsage().getProperties();
      // The keys are compared in the map's iteration order: the jndi-datasource and
      // repository-name entries are gone and the three jdbc entries follow partition-name.
      assertEquals(List.of("partition-name", "jdbc-userid", "jdbc-password", "jdbc-url"), new ArrayList<String>(props.keySet()));

      assertTrue(utils.deleteConnection("hr"));
      // Once deleted, the name is unknown and reading it throws again.
      assertThrows(ADFOfflineConnectionException.class, () -> utils.getConnection("hr"));
    }
    finally
    {
      t.setContextClassLoader(old);
    }
  }

  @Test
  void clientObjectCopiesTheReferences()
  {
    Reference ref = dataSource("jdbc:h2:mem:hr");
    ConnectionClientObjectFactory f = new ConnectionClientObjectFactory();
    // A map yields its references unchanged, another client object yields an equal copy of its
    // map, and any other argument gives an empty map.
    ConnectionClientObject fromMap = (ConnectionClientObject)f.createClientObject(null, Map.of("hr", ref));
    assertEquals(Map.of("hr", ref), fromMap.getReferenceMap());
    ConnectionClientObject copy = (ConnectionClientObject)f.createClientObject(null, fromMap);
    assertEquals(fromMap.getReferenceMap(), copy.getReferenceMap());
    assertTrue(((ConnectionClientObject)f.createClientObject(null, "other")).getReferenceMap().isEmpty());
  }
}
