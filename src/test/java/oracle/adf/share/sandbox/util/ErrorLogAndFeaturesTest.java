/*
 * Two round trips. A repository error log built from a throwable plus one change-set entry is
 * written to XML and parsed back, and parsing is refused when the repository id is missing. A
 * sandboxed-feature registry is built from Properties and again from a properties file whose URL
 * is given in a system property.
 */
package oracle.adf.share.sandbox.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.adf.share.sandbox.ObjectDiffs;
import oracle.adf.share.sandbox.RepositoryErrorLog;
import oracle.adf.share.sandbox.SandboxedFeatures;

import org.junit.jupiter.api.Test;

/** The repository error log and the sandboxed-feature registry. */
public class ErrorLogAndFeaturesTest {
  @Test
  public void repositoryErrorLogSurvivesItsXml() {
    // The throwable passed here becomes the log's first entry, so after one more add there are 2
    // entries.
    SimpleRepositoryErrorLog log =
      new SimpleRepositoryErrorLog("sb-1", "repo-1", "publish", new IllegalStateException("boom"));
    SimpleChangeSet cs = new SimpleChangeSet();
    cs.setSummary("conflicts");
    SimpleObjectDiffs od = new SimpleObjectDiffs("/pages/a.xml", "page");
    od.setSummary("title");
    od.setUpdatedBy("bob");
    od.setUpdateDate(new Date(1234567890000L));
    cs.add(od);
    log.add(new RepositoryErrorLog.Entry("refresh", "merge failed", "details", cs));

    SimpleRepositoryErrorLog back = SimpleRepositoryErrorLog.parse(log.toXml());
    assertEquals("sb-1", back.getSandboxId());
    assertEquals("repo-1", back.getRepositoryId());
    assertEquals(2, back.entries().size());
    // The throwable entry's summary is the exception message, and its details contain the
    // throwable's string form.
    RepositoryErrorLog.Entry first = back.getThrowableEntry();
    assertEquals("publish", first.getOperation());
    assertEquals("boom", first.getSummary());
    assertEquals(IllegalStateException.class.getName(), first.getThrowableClass());
    assertTrue(first.getDetails().contains("IllegalStateException: boom"));
    RepositoryErrorLog.Entry second = back.entries().get(1);
    assertEquals("conflicts", second.getChangeSet().getSummary());
    Iterator<ObjectDiffs> it = second.getChangeSet().iterator();
    ObjectDiffs d = it.next();
    assertFalse(it.hasNext());
    assertEquals(List.of("/pages/a.xml", "page", "title", "bob"),
                 List.of(d.getObjectName(), d.getObjectType(), d.getSummary(), d.getUpdatedBy()));
    // The update date comes back equal to the millisecond.
    assertEquals(new Date(1234567890000L), d.getUpdateDate());
    // XmlRoot writes an archive without a repository id, and parse refuses it.
    assertThrows(IllegalArgumentException.class,
                 () -> SimpleRepositoryErrorLog.parse(XmlRoot.emptyXml()));
  }

  /** An archive without a repository id. */
  private static class XmlRoot extends oracle.adf.share.sandbox.XmlArchivedProperties {
    static String emptyXml() {
      // Uses the static toXml inherited from XmlArchivedProperties.
      return toXml(new XmlRoot());
    }
  }

  @Test
  public void featureRegistryFromPropertiesAndFromAUrl() throws Exception {
    Properties p = new Properties();
    // Each feature id maps to an index, and "<index>.name" and "<index>.boolean.isHidden" describe
    // it. Here "x.First" is 0, so its name " First " is trimmed to "First" and it is hidden. The
    // test feature is 1, named "Test feature", and not hidden.
    p.setProperty(SbDb.FEATURE, "1");
    p.setProperty("x.First", "0");
    p.setProperty("0.name", " First ");
    p.setProperty("0.boolean.isHidden", "true");
    p.setProperty("1.name", "Test feature");
    SandboxedFeatures f = SimpleSandboxedFeatures.newInstance(p);
    List<String> ids = new ArrayList<String>();
    for (String id : f)
      ids.add(id);
    // Iteration follows the indexes, so index 0 comes before index 1.
    assertEquals(List.of("x.First", SbDb.FEATURE), ids);
    assertEquals("First", f.getName("x.First"));
    assertTrue(f.isHidden("x.First"));
    assertFalse(f.isHidden(SbDb.FEATURE));
    // The instance is of the class named by the feature id.
    assertEquals(SbDb.FEATURE, f.newSandboxedFeatureInstance(SbDb.FEATURE).getClass().getName());
    // An id that is not registered is refused instead of answered with null.
    assertThrows(IllegalArgumentException.class, () -> f.getName("unknown"));

    File file = File.createTempFile("features", ".properties");
    file.deleteOnExit();
    try (Writer w = new FileWriter(file)) {
      // Writing the same Properties to the file means the URL route must read back the same
      // registry.
      p.store(w, null);
    }
    String key = "oracle.adf.share.sandbox.util.SimpleSandboxedFeatures.url";
    // Without the URL setting there is no system registry, and null is returned.
    assertNull(SimpleSandboxedFeatures.newSystemInstance());
    System.setProperty(key, file.toURI().toString());
    try {
      assertEquals("Test feature", SimpleSandboxedFeatures.newSystemInstance().getName(SbDb.FEATURE));
      System.setProperty(key, "not a url");
      // An unusable URL makes newSystemInstance throw IllegalArgumentException.
      assertInstanceOf(IllegalArgumentException.class,
                       assertThrows(RuntimeException.class, SimpleSandboxedFeatures::newSystemInstance));
    } finally {
      // Cleared so other tests again see no system registry.
      System.clearProperty(key);
    }
  }
}
