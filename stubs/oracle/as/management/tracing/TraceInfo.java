// Stand-in for an outside library that cannot be had: one active selective trace, keyed by an attribute name and value.
package oracle.as.management.tracing;

public class TraceInfo
{
    private final String attrName;
    private final String attrValue;

    public TraceInfo(String attrName, String attrValue)
    {
        this.attrName = attrName;
        this.attrValue = attrValue;
    }

    public String getAttrName() { return attrName; }
    public String getAttrValue() { return attrValue; }
}
