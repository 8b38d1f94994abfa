/*
 * Tests CSMigratorUtil against the repository of a CSTestApp in a temporary folder: status
 * documents by mode, the sandbox document, the map between MDS file ids and set ids, the incoming
 * set tracker and its content server files, extension and settings documents, hooks of services
 * named in a criteria map, zips and string serialization. Most tests open the CSTestApp in
 * try-with-resources so the repository is closed at the end.
 */
package oracle.adf.share.customizationset.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.adf.share.customizationset.spi.CSMigratorService;
import oracle.adf.share.security.authentication.JAASAuthenticationService;
import oracle.adf.share.security.providers.jps.JpsTestConfig;
import oracle.apps.fnd.applcore.csm.view.UCMFileUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSMigratorUtilTest
{
  /** A service named in a criteria map: records the hooks called and gives one include and one exclude. */
  public static class RecordingService extends CSMigratorService
  {
    /**
     * Static and shared by every instance, so the hook test clears it first; each entry reads
     * hook, module, mode and id, such as pre Security Export 7.
     */
    static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    public RecordingService()
    {
      // The name recording matches the SelectionBuildStatus row of the validate details document,
      // which buildSelectionMetadata is expected to turn to SUCCESS.
      super("recording");
    }

    @Override
    public void preModuleHook(Number id, String loc, Map<String, Object[]> criteria, String mode, String module)
    {
      CALLS.add("pre " + module + " " + mode + " " + id);
    }

    @Override
    public void postModuleHook(Number id, String loc, Map<String, Object[]> criteria, String mode, String module)
    {
      CALLS.add("post " + module + " " + mode + " " + id);
    }

    @Override
    public List<String> mdsExportIncludeList(String loc, Map<String, Object[]> criteria, String mode)
    {
      return new ArrayList<String>(Arrays.asList("/oracle/apps/in.xml"));
    }

    @Override
    public List<String> mdsExportExcludeList(String loc, Map<String, Object[]> criteria, String mode)
    {
      return new ArrayList<String>(Arrays.asList("/oracle/apps/out.xml"));
    }
  }

  /** Set 7 has file 501 (exported at 1000); its status documents have one module each plus a done one. */
  private static void set7() throws Exception
  {
    // Maps file 501 to set 7 and writes its MO document with importRestartFlag true, which the
    // status test later expects to read as false.
    CSMigratorUtil.updateMdsFileIdCsSetIdMap(501L, 7L);
    CSTestApp.put("CS_501_MO.xml", "<CustomizationSet id=\"7\" createdOn=\"1000\" mode=\"Export\" importRestartFlag=\"true\"/>");
  }

  @Test
  void statusOfEachModeIsWrittenAndReadBack(@TempDir Path dir) throws Exception
  {
    try (CSTestApp app = new CSTestApp(dir))
    {
      set7();
      // Each MDS status starts as NOT_STARTED or without a status, so every later assertion shows
      // that its update reached this document.
      CSTestApp.put("CS_501_MO_Details.xml", "<Details>"
        + "<ExportStatuses><ExportStatus name=\"MDS\" status=\"NOT_STARTED\"><DetailMessage/></ExportStatus>"
        + "<ExportStatus name=\"Security\" status=\"SUCCESS\"/></ExportStatuses>"
        + "<ImportStatuses><ImportStatus name=\"MDS\" status=\"NOT_STARTED\"/><ImportSandboxStatus name=\"MDS\"/></ImportStatuses>"
        + "<RestoreStatuses><RestoreStatus name=\"MDS\" status=\"NOT_STARTED\"/></RestoreStatuses></Details>");
      CSTestApp.put("CS_501_Validate_Details.xml", "<Details>"
        + "<ValidateStatuses><ValidateStatus name=\"Svc\" status=\"IN_PROGRESS\"/></ValidateStatuses>"
        + "<SelectionBuildStatuses><SelectionBuildStatus name=\"recording\" status=\"NOT_STARTED\"/></SelectionBuildStatuses></Details>");

      // a Long id, as callers pass it
      CSMigratorUtil.updateCustomizationSetStatus(7L, "MDS", "SUCCESS", "exported", "done", "Export", false, 1L, 2L);
      // Backup is set to IN_PROGRESS, then the BackupForImport update fails with ERRORED; the test
      // expects backup and import both to read ERRORED and the restart flag, true in set7, to read
      // false.
      CSMigratorUtil.setBackupStatus(7L, "IN_PROGRESS");
      CSMigratorUtil.updateCustomizationSetStatus(7L, "MDS", "ERRORED", "failed", "bad", "BackupForImport", false, 3L, 4L);
      CSMigratorUtil.updateCustomizationSetStatus(7L, "MDS", "SUCCESS", null, null, "Restore", false, 5L, 6L);
      CSMigratorUtil.updateCustomizationSetStatus(7L, "MDS", "SUCCESS", null, null, "ImportSandbox", false, 5L, 6L);
      CSMigratorUtil.updateValidationStatus(7L, "Svc", "WARNING", "checked", "warn", "Validate", false, 7L, 8L, null);
      // Run by the service named recording; the test expects it to mark that service's selection
      // build row SUCCESS.
      new RecordingService().buildSelectionMetadata(7L, dir.toString(), null);

      // Offset 0 picks the newest file of set 7, here 501, the only one mapped.
      Map<String, String> st = CSMigratorUtil.getCustomizationSetStatus(7L, 0);
      assertEquals("SUCCESS", st.get("exportStatus"));
      assertEquals("ERRORED", st.get("importStatus"));
      assertEquals("ERRORED", st.get("backupStatus"));
      assertEquals("false", st.get("importRestartFlag"));
      assertEquals("SUCCESS", st.get("restoreStatus"));
      assertEquals("SUCCESS", st.get("importSandboxStatus"));
      assertEquals("WARNING", st.get("validateStatus"));
      assertEquals("SUCCESS", st.get("selectionBuildStatus"));
      assertTrue(CSTestApp.text("CS_501_MO_Details.xml").contains("exported"));
    }
  }

  @Test
  void sandboxDocumentKeepsTheMigrationInfo(@TempDir Path dir) throws Exception
  {
    try (CSTestApp app = new CSTestApp(dir))
    {
      set7();
      HashMap<String, String> info = new HashMap<String, String>();
      // The accented character checks that the value survives being serialized into the document
      // and read back.
      info.put("PER_ALL_PEOPLE_F", "ATTRIBUTE1 \u00e9");
      Map<String, Object[]> criteria = new HashMap<String, Object[]>();
      criteria.put("businesseditor.CustomizationSetMigrationInfo", new Object[] { info });
      // the request of a logged-in administrator
      JpsTestConfig.install();
      try
      {
        // The logged-in user is expected to be written as createdBy, checked at the end.
        new JAASAuthenticationService().login("bob", "secret2");
        CSMigratorUtil.generateSandboxMO(7L, "ImportSandbox", criteria);
      }
      finally
      {
        JpsTestConfig.restore();
      }
      // The info is stored as a serialized string attribute, so it is compared after
      // deserializing.
      String stored = CSTestApp.attr("sandbox/CS_501_SB_MO.xml", "businesseditor.CustomizationSetMigrationInfo");
      assertEquals(info, CSMigratorUtil.deserializeStringToObject(stored));
      assertEquals("bob", CSTestApp.attr("sandbox/CS_501_SB_MO.xml", "createdBy"));
    }
  }

  @Test
  void idMapGivesTheLatestFileOfASetOrAnEarlierOne(@TempDir Path dir) throws Exception
  {
    try (CSTestApp app = new CSTestApp(dir))
    {
      assertEquals("mdsFileIdCsSetIdMap", CSMigratorUtil.getMDSFileIdCsSetIdDoc(false).getDocumentElement().getNodeName());
      CSTestApp.put("CS_501_MO.xml", "<CustomizationSet createdOn=\"1000\" mode=\"Export\"/>");
      // File 501 is an Export made at 1000 and file 502 an Import made at 2000, both mapped to set
      // 7.
      CSTestApp.put("CS_502_MO.xml", "<CustomizationSet createdOn=\"2000\" mode=\"Import\"/>");
      CSMigratorUtil.updateMdsFileIdCsSetIdMap(501L, 7L);
      CSMigratorUtil.updateMdsFileIdCsSetIdMap(502L, 7L);
      Map<String, Object[]> criteria = new HashMap<String, Object[]>();
      // An offset of 1 in the criteria means one file back from the newest.
      criteria.put("CSM_IMPORT_OFFSET_KEY", new Object[] { 1 });

      // Offset 0 gives 502, the file made last at 2000; offset 1 gives 501; filtering by Export
      // gives 501, the only Export file; ids come back as BigInteger.
      assertEquals(new BigInteger("502"), CSMigratorUtil.getMDSFileId(7L, 0, null));
      assertEquals(new BigInteger("501"), CSMigratorUtil.getMDSFileId(7L, CSMigratorUtil.getOffsetFromCriteriaMap(criteria), null));
      assertEquals(new BigInteger("501"), CSMigratorUtil.getMDSFileId(7L, 0, "Export"));
      assertEquals(new BigInteger("7"), CSMigratorUtil.getCustomizationSetId(502L));
    }
  }

  @Test
  void idMapWithoutAFittingEntryGivesNoFileInsteadOfFailing(@TempDir Path dir) throws Exception
  {
    try (CSTestApp app = new CSTestApp(dir))
    {
      CSTestApp.put("CS_501_MO.xml", "<CustomizationSet createdOn=\"1000\" mode=\"Import\"/>");
      CSTestApp.put("CS_502_MO.xml", "<CustomizationSet mode=\"Import\"/>");
      CSMigratorUtil.updateMdsFileIdCsSetIdMap(501L, 7L);
      CSMigratorUtil.updateMdsFileIdCsSetIdMap(502L, 7L);

      // File 502 has no createdOn and neither file is an Export: a mode no file has gives null,
      // while offset 1 gives BigInteger.ZERO, and in neither case is an exception expected.
      assertNull(CSMigratorUtil.getMDSFileId(7L, 0, "Export"));
      assertEquals(BigInteger.ZERO, CSMigratorUtil.getMDSFileId(7L, 1, null));
    }
  }

  @Test
  void incomingTrackerCompactsTheEarlierUnappliedSet(@TempDir Path dir) throws Exception
  {
    try (CSTestApp app = new CSTestApp(dir))
    {
      CSMigratorUtil.addToIncomingCsSetIdTracker(601L, 8L, "a.jar");
      // Set 9 arrives while set 8 is still unapplied, so set 8 is expected to end up COMPACTED.
      CSMigratorUtil.addToIncomingCsSetIdTracker(602L, 9L, "b.jar");
      // a later flush of the same session must not undo the compaction
      CSMigratorUtil.updateUcmFileIdInIncomingTracker(9L, "UCM9");

      assertEquals("COMPACTED", CSMigratorUtil.getStatusOfCsSetIdFromTracker("8"));
      Map<String, String> latest = CSMigratorUtil.getLatestCsSetIdFromTracker("NOT_APPLIED");
      assertEquals("9", latest.get("csSetId"));
      assertEquals("UCM9", latest.get("UcmFileId"));
      CSMigratorUtil.updateStatusIncomingTracker("9", "APPLIED", null);
      assertEquals("APPLIED", CSMigratorUtil.getStatusOfCsSetIdFromTracker("9"));
    }
  }

  @Test
  void contentServerFileIsDeletedOnlyInAppsMode(@TempDir Path dir) throws Exception
  {
    // DELETED is static, so it is emptied before the test counts deletions.
    UCMFileUtil.DELETED.clear();
    try (CSTestApp app = new CSTestApp(dir))
    {
      CSMigratorUtil.addToIncomingCsSetIdTracker(601L, 8L, "a.jar");
      CSMigratorUtil.updateUcmFileIdInIncomingTracker(8L, "UCM8");
      // appsMode is true only while set 9 is added, which compacts set 8 and is expected to delete
      // its content server file UCM8.
      System.setProperty("oracle.fusion.appsMode", "true");
      try
      {
        CSMigratorUtil.addToIncomingCsSetIdTracker(602L, 9L, "b.jar");
      }
      finally
      {
        System.clearProperty("oracle.fusion.appsMode");
      }
      CSMigratorUtil.updateUcmFileIdInIncomingTracker(9L, "UCM9");
      // Set 9 is marked INVALID after appsMode is cleared, so UCM9 is expected to stay; DELETED
      // holds UCM8 alone.
      CSMigratorUtil.updateStatusIncomingTracker("9", "INVALID", null);
      assertEquals(Arrays.asList("UCM8"), UCMFileUtil.DELETED);
    }
  }

  @Test
  void extensionAndSettingsDocumentsAreFound(@TempDir Path dir) throws Throwable
  {
    try (CSTestApp app = new CSTestApp(dir))
    {
      CSTestApp.put("CS_501_MO.xml", "<CustomizationSet createdOn=\"1000\"/>");
      CSTestApp.put("CS_502_MO.xml", "<CustomizationSet createdOn=\"2000\"/>");
      CSTestApp.put("extension/CS_501_HCM_Export.xml", "<Extension extensionShortName=\"HCM\" version=\"1\" transferContext=\"Export\"/>");
      CSTestApp.put("extension/CS_502_HCM_Export.xml", "<Extension extensionShortName=\"HCM\" version=\"2\" transferContext=\"Export\"/>");
      // Asked for file 501, the HCM Export extension is version 1; asked by transfer context
      // alone, it is version 2 from file 502, made later at 2000.
      assertEquals("1", CSMigratorUtil.getExtenstionDetailsFromMDS(501L, "Export", "HCM").get("version"));
      assertEquals("2", CSMigratorUtil.getExtensionDetailsFromMDS("Export").get("version"));

      // The setting written for set 7 is read back by name from CSMSettings.xml.
      CSMigratorUtil.createOrUpdateCSMSettingsDoc("purgeDays", "30", 7L);
      assertEquals("30", CSMigratorUtil.getCSMSettingPropertyValueFromFile("purgeDays", "CSMSettings.xml"));
      assertTrue(CSMigratorUtil.checkMetadataInMDS(CSTestApp.CS + "CSMSettings.xml"));
      assertFalse(CSMigratorUtil.checkMetadataInMDS(CSTestApp.CS + "none.xml"));
    }
  }

  @Test
  void servicesNamedInTheCriteriaAreCalled() throws Exception
  {
    RecordingService.CALLS.clear();
    Map<String, String> prePost = new HashMap<String, String>();
    // Module lists are separated by semicolons, with a trailing one: pre hooks for MDS and
    // Security, post hooks for MDS only.
    prePost.put("preModules", "MDS;Security;");
    prePost.put("postModules", "MDS;");
    prePost.put("serviceClass", RecordingService.class.getName());
    Map<String, String> service = new HashMap<String, String>();
    service.put("serviceClass", RecordingService.class.getName());
    Map<String, Object[]> criteria = new HashMap<String, Object[]>();
    criteria.put("prepostList", new Object[] { prePost });
    criteria.put("serviceClassList", new Object[] { service });

    // Security is in preModules, so its pre hook runs; it is not in postModules, so the next call
    // records nothing; the MDS post hook then runs for Import, leaving two entries in CALLS.
    CSMigratorUtil.checkAndCallPreModule("Security", "Export", 7L, criteria);
    CSMigratorUtil.checkAndCallPostModule("Security", "Export", 7L, criteria);
    CSMigratorUtil.checkAndCallPostModule("MDS", "Import", 7L, criteria);
    assertEquals(Arrays.asList("pre Security Export 7", "post MDS Import 7"), RecordingService.CALLS);
    assertEquals(Arrays.asList("/oracle/apps/in.xml"), CSMigratorUtil.getIncludeList("Export", criteria));
    assertEquals(Arrays.asList("/oracle/apps/out.xml"), CSMigratorUtil.getExcludeList("Export", criteria));
  }

  @Test
  void zipIsCreatedAndExtractedBack(@TempDir Path dir) throws Exception
  {
    Path src = Files.createDirectories(dir.resolve("src/oracle/apps"));
    Files.write(src.resolve("a.xml"), "<a/>".getBytes(StandardCharsets.UTF_8));
    String zip = dir.resolve("cs.zip").toString();
    // Zip entries are relative to src, so extraction is expected to rebuild out/oracle/apps/a.xml.
    CSMigratorUtil.createZip(zip, dir.resolve("src").toString());
    CSMigratorUtil.extractZip(zip, dir.resolve("out").toString());
    assertEquals("<a/>", new String(Files.readAllBytes(dir.resolve("out/oracle/apps/a.xml")), StandardCharsets.UTF_8));
  }

  @Test
  void extractRefusesAnEntryLeavingTheFolder(@TempDir Path dir) throws Exception
  {
    Path zip = dir.resolve("evil.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile())))
    {
      // This entry name climbs above the output folder; extraction is expected to return normally,
      // skip it and still write ok.txt.
      out.putNextEntry(new ZipEntry("../evil.txt"));
      out.write(1);
      out.putNextEntry(new ZipEntry("ok.txt"));
      out.write(2);
    }
    CSMigratorUtil.extractZip(zip.toString(), dir.resolve("out").toString());
    assertFalse(Files.exists(dir.resolve("evil.txt")));
    assertTrue(Files.exists(dir.resolve("out/ok.txt")));
  }

  @Test
  void objectSurvivesSerializationToAStringAndBack() throws Exception
  {
    HashMap<String, Object> value = new HashMap<String, Object>();
    // A Long value and accented text must come back equal after the round trip through a string.
    value.put("id", 42L);
    value.put("name", "\u00e9t\u00e9");
    assertEquals(value, CSMigratorUtil.deserializeStringToObject(CSMigratorUtil.serializeObjectToString(value)));
  }

  @Test
  void wlstIdsCarryTheWlstMarker()
  {
    // An id from getCSID is recognized as a WLST id, while an ordinary set id such as 7 is not.
    assertTrue(CSMigratorWLSTUtil.isWLSTInvocation(CSMigratorWLSTUtil.getCSID()));
    assertFalse(CSMigratorWLSTUtil.isWLSTInvocation(7L));
  }
}
