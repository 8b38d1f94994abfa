// Stand-in for an outside library that cannot be had: records the facts an incident is created from.
package oracle.dfw.incident;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import oracle.dfw.dump.ComponentDiagnosticDump;

public class IncidentFacts
{
    public enum IncidentFactProperty
    {
        PROBLEM_IMPACT_PROP
    }

    private final long time;
    private final ErrorMessage errorMessage;
    private final String product;
    private final String component;
    private Throwable throwable;
    private String description;
    private boolean evaluateDiagnosticRules;
    private final List<ComponentDiagnosticDump> dumps = new ArrayList<>();
    private final Map<IncidentFactProperty, Object> properties = new EnumMap<>(IncidentFactProperty.class);

    private IncidentFacts(long time, ErrorMessage errorMessage, String product, String component)
    {
        this.time = time;
        this.errorMessage = errorMessage;
        this.product = product;
        this.component = component;
    }

    public static IncidentFacts createSystemIncidentFacts(long time, ErrorMessage errorMessage,
                                                          String product, String component)
    {
        return new IncidentFacts(time, errorMessage, product, component);
    }

    public void setThrowable(Throwable throwable) { this.throwable = throwable; }
    public void setDescription(String description) { this.description = description; }
    public void setEvaluateDiagnosticRules(boolean evaluate) { this.evaluateDiagnosticRules = evaluate; }
    public void addDiagnosticDump(ComponentDiagnosticDump dump) { dumps.add(dump); }
    public void addProperty(IncidentFactProperty property, Object value) { properties.put(property, value); }

    public long getTime() { return time; }
    public ErrorMessage getErrorMessage() { return errorMessage; }
    public String getProduct() { return product; }
    public String getComponent() { return component; }
    public Throwable getThrowable() { return throwable; }
    public String getDescription() { return description; }
    public boolean isEvaluateDiagnosticRules() { return evaluateDiagnosticRules; }
    public List<ComponentDiagnosticDump> getDiagnosticDumps() { return dumps; }
    public Object getProperty(IncidentFactProperty property) { return properties.get(property); }
}
