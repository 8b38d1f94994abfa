/*
 * Runs the mainline metadata upgrade as a Callable and returns problems as a list instead of
 * throwing: exceptions from a failed report or from the run itself are gathered, and an empty list
 * means success.
 */
package oracle.adfinternal.share.upgrade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;

public class OfflineUpgradeCallable implements Callable<Collection<Exception>> {

  private final Map<String, String> params;

  public OfflineUpgradeCallable(Map<String,String> params) {
    this.params = params;
  }

  @Override
  public Collection<Exception> call() {
    ArrayList<Exception> excpts = new ArrayList<Exception>(2);
    try {
      UpgradeLifecycle ul = new UpgradeLifecycle(
          new UpgradeEnvironment((String[][]) null, (String[][]) null));
      UpgradeReport rpt = ul.upgradeMainline(null);
      if (!rpt.succeeded()) {
        excpts.addAll(rpt.listAllExceptions());
      }
    } catch (Exception e) {
      excpts.add(e);
      // The params map is only logged here; it does not feed the upgrade.
      UpgradeLifecycle.LogHelper.getLogger().
        log(Level.WARNING, "Params=" + params, e);
    }
    return excpts;
  }
}
