package oracle.apps.fnd.applcore.csm.view;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test double of the content server's file utility that customization-set migration finds by name
 * in apps mode: records the files it is asked to delete.
 */
public class UCMFileUtil
{
  public static final List<String> DELETED = new CopyOnWriteArrayList<String>();

  public void deleteDocumentFromUcm(String fileId)
  {
    DELETED.add(fileId);
  }
}
