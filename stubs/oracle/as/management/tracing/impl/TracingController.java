// Stand-in for an outside library that cannot be had: holds the active selective traces and the traced logger names.
package oracle.as.management.tracing.impl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.as.management.tracing.TraceInfo;

public class TracingController
{
    private static final TracingController INSTANCE = new TracingController();

    private final List<TraceInfo> activeTraces = new CopyOnWriteArrayList<>();
    private final Map<String, Boolean> odlLoggers = new ConcurrentHashMap<>();

    private TracingController()
    {
    }

    public static TracingController getInstance()
    {
        return INSTANCE;
    }

    /** The live list: traces added to it are active. */
    public List<TraceInfo> getActiveTraces()
    {
        return activeTraces;
    }

    /** The live map of logger name to whether it is enabled for tracing. */
    public Map<String, Boolean> getODLLoggers()
    {
        return odlLoggers;
    }
}
