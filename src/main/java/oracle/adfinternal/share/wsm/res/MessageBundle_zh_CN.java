/*
 * Provides the zh_CN locale text for the four web-service policy keys as a ListResourceBundle.
 * ResourceBundle.getBundle selects it by class-name suffix, the base class builds its lookup from
 * getContents, and the constants mirror the row keys.
 */
package oracle.adfinternal.share.wsm.res;

import java.util.ListResourceBundle;

public class MessageBundle_zh_CN extends ListResourceBundle
{

  /**
   * Returns the static array as is, so every caller receives the same instance the base class
   * reads its rows from.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The EMPTY_WSM_ASSEMBLY_MISSING pattern begins with {0} and no space before the text, so the
   * substituted argument leads the message. Multi-line values are joined into one string at
   * compile time.
   */
  static final Object contents[][] = {
    {"EMPTY_WSM_ASSEMBLY_MISSING",
     "{0}\u4E2D\u7F3A\u5C11\u6240\u9700\u7684 Web \u670D\u52A1\u7B56\u7565\u6587\u4EF6\u3002" +
     "\u6709\u5173\u8BE6\u7EC6\u4FE1\u606F, \u8BF7\u67E5\u770B oracle.adf.mbean.share.connection \u7684 FINE " +
     "\u7EA7\u522B\u3002"
    },
    {"READ_FAILURE_AFTER_STALE_RETRY", "\u5728 isStale() \u91CD\u7F6E\u540E readDocument \u91CD\u8BD5\u5931\u8D25"},
    {"WRITE_FAILURE_AFTER_STALE_RETRY",
     "\u5728 isStale() \u91CD\u7F6E\u540E writeDocument \u91CD\u8BD5\u5931\u8D25"},
    {"WSM_UNMIGRATED_APPLICATION_STARTUP",
     "\u7531\u4E8E\u672A\u68C0\u6D4B\u5230 wsm-assembly.xml, \u56E0\u6B64\u5E94\u7528\u7A0B\u5E8F\u5728 11g \u975E\u8FC1\u79FB\u6A21\u5F0F\u4E0B\u542F\u52A8\u3002" +
     "\u5982\u679C\u8FD9\u662F 12c \u5E94\u7528\u7A0B\u5E8F, \u8BF7\u4ED4\u7EC6\u68C0\u67E5\u8FC1\u79FB\u7ED3\u679C\u4EE5\u53CA\u5E94\u7528\u7A0B\u5E8F\u90E8\u7F72\u4E2D\u7684 wsm-assembly.xml\u3002"
    }
  };

  /**
   * Each constant is spelled like one row key. Changing either side alone leaves that message
   * unresolvable unless a parent bundle defines it.
   */
  public static final String EMPTY_WSM_ASSEMBLY_MISSING = "EMPTY_WSM_ASSEMBLY_MISSING";
  public static final String READ_FAILURE_AFTER_STALE_RETRY = "READ_FAILURE_AFTER_STALE_RETRY";
  public static final String WRITE_FAILURE_AFTER_STALE_RETRY = "WRITE_FAILURE_AFTER_STALE_RETRY";
  public static final String WSM_UNMIGRATED_APPLICATION_STARTUP =
    "WSM_UNMIGRATED_APPLICATION_STARTUP";

}
