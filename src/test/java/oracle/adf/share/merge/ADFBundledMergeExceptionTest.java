/*
 * Checks how ADFBundledMergeException builds its definition names and message from a mixed list of
 * exceptions.
 */
package oracle.adf.share.merge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ADFBundledMergeExceptionTest
{
  @Test
  void messageNamesEachDefinitionWithConflictsOnce()
  {
    // PageA appears twice and the last entry is not an ADFMergeException. The expected names keep
    // first-seen order, drop the duplicate and skip the foreign exception.
    ADFBundledMergeException bundled = new ADFBundledMergeException(Arrays.<Exception>asList(
      new ADFMergeException("PageA"), new ADFMergeException("PageB"),
      new ADFMergeException("PageA"), new IllegalStateException("not a merge error")));

    assertArrayEquals(new String[] { "PageA", "PageB" }, bundled.getDefNames());
    assertEquals("The definitions PageA, PageB have unresolved merge conflicts.", bundled.getMMessage());
  }
}
