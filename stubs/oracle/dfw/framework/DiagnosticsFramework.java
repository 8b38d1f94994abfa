// Stand-in for an outside library that cannot be had: entry point that hands out the incident extractor.
package oracle.dfw.framework;

import oracle.dfw.incident.DiagnosticsDataExtractor;

public class DiagnosticsFramework
{
    private static final DiagnosticsDataExtractor DDE = new DiagnosticsDataExtractor();

    public DiagnosticsFramework()
    {
    }

    public DiagnosticsDataExtractor getDDE()
    {
        return DDE;
    }
}
