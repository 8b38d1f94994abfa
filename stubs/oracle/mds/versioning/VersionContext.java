// Stand-in for an outside library that cannot be had: which version a session reads: labels (customization layers of the
// listed classes still read from the tip), or the tip when there are no label usages.
package oracle.mds.versioning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.mds.cust.CustomizationClass;

public class VersionContext {
    private final List<LabelUsage> labelUsages;
    private final List<CustomizationClass> tipClasses;

    public VersionContext(List<LabelUsage> labelUsages, List<CustomizationClass> tipClasses) {
        this.labelUsages = labelUsages == null ? Collections.<LabelUsage>emptyList()
            : Collections.unmodifiableList(new ArrayList<>(labelUsages));
        this.tipClasses = tipClasses == null ? Collections.<CustomizationClass>emptyList()
            : Collections.unmodifiableList(new ArrayList<>(tipClasses));
    }

    public List<LabelUsage> getLabelUsages() {
        return labelUsages;
    }

    /** Classes whose customization layers are read from the tip, not from the labels. */
    public List<CustomizationClass> getTipCustomizationClasses() {
        return tipClasses;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + labelUsages;
    }
}
