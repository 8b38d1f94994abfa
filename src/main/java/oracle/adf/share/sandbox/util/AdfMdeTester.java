/*
 * Runs caller-supplied tasks inside a metadata environment: the mainline at TIP or at a metadata
 * revision, or the sandbox behind a named sandbox playground. Each public runWith* method
 * validates its input, picks a shell (RunWithMainlineShell or RunWithSandboxShell) and optional
 * per-call variables, then hands off to runWith, which calls the task through the shell and stores
 * its return as _lastTaskResult for the next task. run reads a flow class's annotated methods,
 * orders tasks by sequence number and dispatches each to a runWith* method, resolving ${...}
 * attribute expressions through the last result or an @AmtEval method. Every shell receives
 * globalVariables, which hold the session-support override that wraps support in RunWithSession
 * and this tester for currentAdfMdeTester. Package-private override* hooks let a subclass replace
 * each thread-resource lifecycle step.
 */
package oracle.adf.share.sandbox.util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.AdfMetadataEnvironment;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxedFeatures;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.session.SandboxSessionSupportImpl;
import oracle.adfinternal.share.sandbox.DefaultAdfMdeTester;
import oracle.adfinternal.share.sandbox.DefaultSandboxSessionSupportOverride;
import oracle.mds.config.CustConfig;
import oracle.mds.cust.CustomizationPolicy;

/**
 * Tester for ADF Metadata. Runs test tasks in a metadata environment:
 * the mainline (TIP or a given metadata revision) or a sandbox playground.
 *
 * Instances of {@link AdfMdeTester} are created by passing the
 * <em>management</em> JDBC URL and, optionally, the URL of a custom
 * {@code adf-config.xml}. If that URL is {@code null}, the
 * {@code adf-config.xml} in the classpath is used.
 *
 * <pre>
 *    AdfMdeTester amt = AdfMdeTester.newInstance(jdbc);
 * </pre>
 *
 * In {@link #runWithMainline} mode, the user specifies a metadata revision ID
 * or {@code null} for TIP.
 * In {@link #runWithSandboxPlayground} mode, the task runs in the sandbox
 * of the named sandbox playground.
 * In {@link #runWithSandboxPlaygroundForRefresh} mode, the task runs in the
 * sandbox of the named sandbox playground as a refresh request.
 *
 * The system properties {@code oracle.share.sandbox.enabled} and
 * {@code oracle.adf.share.config.enableadfsessionoptions} must
 * be set to {@code true} before creating an {@link AdfMdeTester} instance.
 *
 * See {@link AmtFlow} for more details.
 *
 * @see #newInstance
 */
public abstract class AdfMdeTester
{
  /**
   * Only RunWithSession writes to this logger, to report task code that asks the session for
   * sandbox or revision state.
   */
  private static final ADFLogger _logger = ADFLogger.createADFLogger(AdfMdeTester.class);

  /**
   * Non-null; the constructor enforces this. It is exposed by getManagementJdbcUrl and printed by
   * toString.
   */
  private final String jdbcUrl;

  /**
   * Parsed adf-config.xml location, or null to use the one on the classpath. When non-null, each
   * thread-resource initializer installs a RunWithClassLoader that answers META-INF/adf-config.xml
   * with this URL.
   */
  private final URL adfConfigUrlObj;

  /**
   * May be null. When set, RunWithSession.getSandboxedFeatures returns it instead of the
   * superclass value.
   */
  private final SandboxedFeatures features;

  /**
   * Override whose callback wraps the loaded session support in RunWithSession. It is registered
   * in globalVariables, so every shell built here carries it.
   */
  private final DefaultSandboxSessionSupportOverride sssOverride;

  /**
   * Shared by every shell this tester creates. Holds the session-support override and, under
   * ADF_MDE_TESTER_VAR, this tester itself.
   */
  private final MetadataEnvironmentShell.Variables globalVariables;

  /**
   * Result of the most recent task. It starts empty and is only replaced in runWith, which
   * substitutes an empty result when a task returns null, so it is never null.
   */
  private AdfMdeTesterResult _lastTaskResult = new AdfMdeTesterResult();

  /**
   * Creates a new tester instance.
   *
   * @param jdbcUrl JDBC URL
   * @param adfConfigUrl URL of {@code adf-config.xml}, use {@code null}
   *       to use the {@code adf-config.xml} in the classpath
   * @param features the API services from the sandboxed environment that the
   *       user plans to invoke, can be null
   */
  protected AdfMdeTester(String jdbcUrl,
                         String adfConfigUrl,
                         SandboxedFeatures features)
  {
    // Both properties must equal the exact string "true". An unset value, or one such as "TRUE",
    // fails before any field is assigned.
    if (!"true".equals(System.getProperty("oracle.share.sandbox.enabled")))
    {
      throw new IllegalStateException("System property \"oracle.share.sandbox.enabled\" is not set to \"true\".");
    }

    if (!"true".equals(System.getProperty("oracle.adf.share.config.enableadfsessionoptions")))
    {
      throw new IllegalStateException("System property \"oracle.adf.share.config.enableadfsessionoptions\" is not set to \"true\".");
    }

    // Only null is rejected here; the message then reads "Invalid JDBC URL: null.". An empty
    // string passes this check.
    if (jdbcUrl == null)
    {
      throw new IllegalArgumentException("Invalid JDBC URL: " + jdbcUrl + ".");
    }

    this.jdbcUrl = jdbcUrl;

    // The URL is parsed eagerly, so a malformed value fails at construction, as an
    // IllegalArgumentException wrapping the MalformedURLException, rather than later inside a
    // task.
    if (adfConfigUrl != null)
    {
      try
      {
        adfConfigUrlObj = new URL(adfConfigUrl);
      }
      catch (MalformedURLException e)
      {
        throw new IllegalArgumentException(e);
      }
    }
    else
    {
      adfConfigUrlObj = null;
    }

    this.features = features;

    // Whenever overrideSandboxSessionSupport is invoked, the support produced by the original
    // loader is wrapped in RunWithSession. Session calls made by tasks then follow
    // RunWithSession's rules.
    sssOverride = new DefaultSandboxSessionSupportOverride()
                         {
                           public SandboxSessionSupport overrideSandboxSessionSupport(DefaultSandboxSessionSupportOverride.Loader originalLoader)
                           {
                             return new RunWithSession(originalLoader.loadSandboxSessionSupport());
                           }
                         };

    globalVariables = new MetadataEnvironmentShell.Variables(DefaultSandboxSessionSupportOverride.SANDBOX_SESSION_SUPPORT_OVERRIDE,
                                                             sssOverride);

    // Storing this tester under ADF_MDE_TESTER_VAR is what lets currentAdfMdeTester find it on a
    // metadata environment thread.
    globalVariables.set(AdfMetadataEnvironmentShell.ADF_MDE_TESTER_VAR, this);
  }

  /**
   * Creates a new {@link AdfMdeTester} instance with the
   * {@code adf-config.xml} in the classpath.
   * <code>oracle.adf.share.config.enableadfsessionoptions</code>
   * should be enabled.
   *
   * @param managementJdbcUrl the management JDBC URL, e.g.
   *   "jdbc:oracle:thin:@localhost:1521/ORCL11G"
   * @return an {@link AdfMdeTester} instance
   * @exception IllegalArgumentException if any argument is invalid
   */
  public static AdfMdeTester newInstance(String managementJdbcUrl)
  {
    // Delegates with a null config URL, so the classpath adf-config.xml is used and no sandboxed
    // features are set.
    return newInstance(managementJdbcUrl, null);
  }

  /**
   * Creates a new {@link AdfMdeTester} instance with the custom MDS configuration that
   * you specify in the {@code adf-config.xml}.
   * <code>oracle.adf.share.config.enableadfsessionoptions</code>
   * should be enabled.
   *
   * @param managementJdbcUrl the management JDBC URL, e.g.
   *   "jdbc:oracle:thin:@localhost:1521/ORCL11G"
   * @param adfConfigUrl URL of {@code adf-config.xml}, use {@code null}
   *       to use the {@code adf-config.xml} in the classpath
   * @return an {@link AdfMdeTester} instance
   * @exception IllegalArgumentException if any argument is invalid
   */
  public static AdfMdeTester newInstance(String managementJdbcUrl,
                                         String adfConfigUrl)
  {
    // Delegates with null features, so RunWithSession falls back to the superclass's sandboxed
    // features.
    return newInstance(managementJdbcUrl, adfConfigUrl, null);
  }

  /**
   * Creates a new {@link AdfMdeTester} instance with the given sandboxed
   * features and checks its connection.
   *
   * @param managementJdbcUrl the management JDBC URL, e.g.
   *   "jdbc:oracle:thin:@localhost:1521/ORCL11G"
   * @param adfConfigUrl URL of {@code adf-config.xml}, use {@code null}
   *       to use the {@code adf-config.xml} in the classpath
   * @param features the API services from the sandboxed environment that the
   *       user plans to invoke, can be null
   * @return an {@link AdfMdeTester} instance
   * @exception IllegalArgumentException if any argument is invalid
   */
  public static AdfMdeTester newInstance(String managementJdbcUrl,
                                         String adfConfigUrl,
                                         SandboxedFeatures features)
  {
    // Every public factory ends here. It always builds a DefaultAdfMdeTester and calls
    // checkConnection before returning it, so whatever that check throws surfaces from
    // newInstance.
    DefaultAdfMdeTester r = new DefaultAdfMdeTester(managementJdbcUrl,
                                                    adfConfigUrl,
                                                    features);

    r.checkConnection();

    return r;
  }

  public final String getManagementJdbcUrl()
  {
    return jdbcUrl;
  }

  public final String getAdfConfigUrl()
  {
    // Returns null when the classpath adf-config.xml is in use; otherwise the parsed URL's string
    // form.
    return adfConfigUrlObj == null ? null : adfConfigUrlObj.toString();
  }

  /**
   * Returns the result left by the last runWith call: an empty result before any task has run, or
   * after a task returned null.
   */
  public final AdfMdeTesterResult getResult()
  {
    return _lastTaskResult;
  }

  public String toString()
  {
    return super.toString() + ": (" + jdbcUrl + ", " + adfConfigUrlObj + ")";
  }

  /**
   * Package-private access to the override that globalVariables carries.
   */
  DefaultSandboxSessionSupportOverride getDefaultSandboxSessionSupportOverride()
  {
    return sssOverride;
  }

  /**
   * Creates an instance of the annotated {@code amtFlow} class, runs its
   * annotated tasks in sequence order and returns the instance.
   */
  public <T> T run(Class<T> amtFlow)
  {
    if (amtFlow == null)
    {
      throw new IllegalArgumentException("Invalid AdfMdeTester flow: null.");
    }

    if (!amtFlow.isAnnotationPresent(AmtFlow.class))
    {
      throw new IllegalArgumentException("Invalid AdfMdeTester flow: not annotated with @AmtFlow.");
    }

    // getDeclaredMethods returns only methods declared by this class, so annotated methods
    // inherited from a superclass are not scanned. The returned order is unspecified, which is why
    // execution order comes from the TreeMap below.
    Method[] methods = amtFlow.getDeclaredMethods();

    if (methods.length == 0)
    {
      throw new IllegalArgumentException("Invalid AdfMdeTester flow: no task found.");
    }

    // map sorts tasks by sequence number, and amap keeps each number's annotation so the dispatch
    // loop can choose the run mode. For example, tasks numbered 20, 5 and 10 run in the order 5,
    // 10, 20.
    TreeMap<Integer, Method> map = new TreeMap<Integer, Method>();

    HashMap<Integer, Annotation> amap = new HashMap<Integer, Annotation>();

    Method beforeMethod = null;
    Method afterMethod = null;
    Method evalMethod = null;

    for (Method m : methods)
    {
      // Rejecting methods that carry two Amt* annotations up front prevents the if-chain below
      // from silently honoring only the first match.
      if (containsMultipleAmts(m))
      {
        throw new IllegalArgumentException("Invalid AdfMdeTester flow: method " + m.getName() +
                                           " is annotated with multiple @Amt* annotations.");
      }

      int value;

      // Only the four task annotations fall through to the duplicate and signature checks after
      // this chain. The hook annotations leave early with continue.
      if (m.isAnnotationPresent(AmtRunWithSbp.class))
      {
        AmtRunWithSbp a = m.getAnnotation(AmtRunWithSbp.class);

        value = a.value();

        // This put happens before the duplicate check, but a repeated number throws below, so the
        // overwritten entry never runs.
        amap.put(value, a);
      }
      else if (m.isAnnotationPresent(AmtRunWithSbpForRefresh.class))
      {
        AmtRunWithSbpForRefresh a = m.getAnnotation(AmtRunWithSbpForRefresh.class);

        value = a.value();

        amap.put(value, a);
      }
      else if (m.isAnnotationPresent(AmtRunWithTip.class))
      {
        AmtRunWithTip a = m.getAnnotation(AmtRunWithTip.class);

        value = a.value();

        amap.put(value, a);
      }
      else if (m.isAnnotationPresent(AmtRunWithMainline.class))
      {
        AmtRunWithMainline a = m.getAnnotation(AmtRunWithMainline.class);

        value = a.value();

        amap.put(value, a);
      }
      else if (m.isAnnotationPresent(AmtBeforeRunWith.class))
      {
        // Only one before-hook per flow is allowed. Its (int, String) signature must match the
        // call at the top of the dispatch loop, which passes the sequence number and the task
        // method name.
        if (beforeMethod != null)
        {
          throw new IllegalArgumentException("Invalid AdfMdeTester flow: @AmtBeforeRunWith cannot be used on " +
                                             m.getName() + " because it has already been used on " + beforeMethod.getName() + ".");
        }

        Class<?>[] params = m.getParameterTypes();

        if (params.length != 2 ||
            !int.class.equals(params[0]) ||
            !String.class.equals(params[1]))
        {
          throw new IllegalArgumentException("Invalid AdfMdeTester flow: method " + m.getName() +
                                             " annotated by @AmtBeforeRunWith does not have parameter types (int, String).");
        }

        beforeMethod = m;

        continue;
      }
      else if (m.isAnnotationPresent(AmtAfterRunWith.class))
      {
        // Same rules as the before-hook. The after-hook receives the sequence number and method
        // name after each task that completes.
        if (afterMethod != null)
        {
          throw new IllegalArgumentException("Invalid AdfMdeTester flow: @AmtAfterRunWith cannot be used on " +
                                             m.getName() + " because it has already been used on " + afterMethod.getName() + ".");
        }

        Class<?>[] params = m.getParameterTypes();

        if (params.length != 2 ||
            !int.class.equals(params[0]) ||
            !String.class.equals(params[1]))
        {
          throw new IllegalArgumentException("Invalid AdfMdeTester flow: method " + m.getName() +
                                             " annotated by @AmtAfterRunWith does not have parameter types (int, String).");
        }

        afterMethod = m;

        continue;
      }
      else if (m.isAnnotationPresent(AmtEval.class))
      {
        // Only one evaluator per flow is allowed. The return type must be exactly Object, so a
        // method declared to return String is rejected even though it would be assignable.
        if (evalMethod != null)
        {
          throw new IllegalArgumentException("Invalid AdfMdeTester flow: @AmtEval cannot be used on " +
                                             m.getName() + " because it has already been used on " + evalMethod.getName() + ".");
        }

        Class<?>[] params = m.getParameterTypes();

        if (params.length != 1 ||
            !String.class.equals(params[0]))
        {
          throw new IllegalArgumentException("Invalid AdfMdeTester flow: method " + m.getName() +
                                             " annotated by @AmtEval does not have parameter type (String).");
        }

        Class<?> rtype = m.getReturnType();

        if (rtype == null ||
            !Object.class.equals(rtype))
        {
          throw new IllegalArgumentException("Invalid AdfMdeTester flow: method " + m.getName() +
                                             " annotated by @AmtEval does not return type Object.");
        }

        evalMethod = m;

        continue;
      }
      else
      {
        // Methods with no recognized annotation are ignored, so helpers and fields can live in the
        // flow class alongside tasks.
        continue;
      }

      // Sequence numbers must be unique across all four task annotation types. For example,
      // @AmtRunWithTip(5) and @AmtRunWithSbp(5) in one class fail here.
      if (map.containsKey(value))
      {
        throw new IllegalArgumentException("Invalid AdfMdeTester flow: sequence number " +
                                 value + " appears more than once.");
      }

      // A task must take and return exactly AdfMdeTesterResult, because perform invokes it with
      // the previous result and casts the return to that type.
      Class<?>[] params = m.getParameterTypes();

      if (params.length != 1 ||
            !AdfMdeTesterResult.class.equals(params[0]))
      {
        throw new IllegalArgumentException("Invalid AdfMdeTester flow task: method " + m.getName() +
                                           " must have a single parameter of type " +
                                           AdfMdeTesterResult.class.getName() + ".");
      }

      Class<?> rtype = m.getReturnType();

      if (rtype == null ||
          !AdfMdeTesterResult.class.equals(rtype))
      {
        throw new IllegalArgumentException("Invalid AdfMdeTester flow task: method " + m.getName() +
                                           " must return an object of type " +
                                           AdfMdeTesterResult.class.getName() + ".");
      }

      map.put(value, m);
    }

    // This happens when the class declares only hooks or unannotated methods.
    if (map.isEmpty())
    {
      throw new IllegalArgumentException("Invalid AdfMdeTester flow: no task found.");
    }

    final T instance;

    try
    {
      // Class.newInstance needs an accessible no-argument constructor. Runtime exceptions are
      // rethrown as is; checked ones such as IllegalAccessException or InstantiationException are
      // wrapped in AdfMdeTesterException.
      instance = amtFlow.newInstance();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new AdfMdeTesterException(e);
    }

    try
    {
      // Tasks run in ascending sequence order on the one flow instance, so fields set by an
      // earlier task are visible to later ones. Each task also receives the result stored by the
      // run before it.
      for (Integer integer : map.keySet())
      {
        int value = (int)integer;

        final Method m = map.get(value);

        Annotation a = amap.get(value);

        // Adapts the reflective method to AdfMdeTesterTask: perform invokes the flow method on the
        // shared instance with the previous result.
        final AdfMdeTesterTask task = new AdfMdeTesterTask()
                                      {
                                        public AdfMdeTesterResult perform(AdfMdeTesterResult last)
                                          throws Exception
                                        {
                                          return (AdfMdeTesterResult)m.invoke(instance, last);
                                        }
                                      };

        // Any exception stops the whole loop, so a failing task skips its own after-hook and every
        // later task.
        if (beforeMethod != null)
        {
          beforeMethod.invoke(instance, value, m.getName());
        }

        if (a instanceof AmtRunWithTip)
        {
          AmtRunWithTip aa = (AmtRunWithTip)a;

          // Attribute values go through eval first. A null or blank override means plain TIP, and
          // any other value selects the overload that passes the override class name.
          String adfsoo = (String)eval(evalMethod, instance, aa.adfsoOverride(), m, amtFlow);

          if (adfsoo == null)
          {
            runWithTip(task);
          }
          else
          {
            runWithTip(task, adfsoo);
          }
        }
        else if (a instanceof AmtRunWithMainline)
        {
          AmtRunWithMainline aa = (AmtRunWithMainline)a;

          String adfsoo = (String)eval(evalMethod, instance, aa.adfsoOverride(), m, amtFlow);

          String mrId = (String)eval(evalMethod, instance, aa.metadataRevisionId(), m, amtFlow);

          // After evaluation, the literal "tip" (case-sensitive) becomes null, which
          // runWithMainline takes to mean TIP. Any other value is passed through as a revision ID.
          if ("tip".equals(mrId))
          {
            mrId = null;
          }

          if (adfsoo == null)
          {
            runWithMainline(task, mrId);
          }
          else
          {
            runWithMainline(task, adfsoo, mrId);
          }
        }
        else if (a instanceof AmtRunWithSbp)
        {
          AmtRunWithSbp aa = (AmtRunWithSbp)a;

          // A blank name evaluates to null, and the private runWithSandboxPlayground then falls
          // back to the sandbox playground name in the last result.
          String name = (String)eval(evalMethod, instance, aa.name(), m, amtFlow);

          runWithSandboxPlayground(name, task, aa.inPreviewMode());
        }
        else if (a instanceof AmtRunWithSbpForRefresh)
        {
          AmtRunWithSbpForRefresh aa = (AmtRunWithSbpForRefresh)a;

          String name = (String)eval(evalMethod, instance, aa.name(), m, amtFlow);

          runWithSandboxPlaygroundForRefresh(name, task);
        }
        else
        {
          // amap only ever holds the four types handled above; this branch guards against a task
          // annotation that has no dispatch branch.
          throw new UnsupportedOperationException(a.annotationType().getName());
        }

        if (afterMethod != null)
        {
          afterMethod.invoke(instance, value, m.getName());
        }
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new AdfMdeTesterException(e);
    }

    return instance;
  }

  private static boolean containsMultipleAmts(Method m)
  {
    Annotation[] as = m.getAnnotations();

    boolean found = false;

    for (Annotation a : as)
    {
      if (a.annotationType().getName().startsWith("oracle.adf.share.sandbox.util.Amt"))
      {
        if (found)
        {
          return true;
        }
        else
        {
          found = true;
        }
      }
    }

    return false;
  }

  /**
   * Resolves an annotation attribute. Null or blank becomes null. Trimmed text not wrapped in "${"
   * and "}" is returned as a literal. A wrapped expression is first looked up by its full trimmed
   * text, braces included, in the last result; otherwise the evaluator receives the inner text.
   * For example, "  ${sp} " is looked up as "${sp}" and, if absent, evalMethod gets "sp". Callers
   * cast the value to String.
   */
  private Object eval(Method evalMethod,
                      Object instance,
                      String expr,
                      Method m,
                      Class amtFlow)
    throws Exception
  {
    if (expr == null)
    {
      return null;
    }

    String s = expr.trim();

    if (s.isEmpty())
    {
      return null;
    }

    if (!s.startsWith("${"))
    {
      return s;
    }

    if (!s.endsWith("}"))
    {
      return s;
    }

    // The lookup key keeps the "${" and "}" characters, so result entries must be named with them
    // to be found here.
    if (_lastTaskResult != null &&
        _lastTaskResult.containsName(s))
    {
      return _lastTaskResult.getObject(s);
    }

    // The evaluator is only required once an expression is not satisfied by the last result, so
    // flows that use only literals or result-backed names need no @AmtEval method.
    if (evalMethod == null)
    {
      throw new IllegalArgumentException("Invalid AdfMdeTester flow task: method " + m.getName() +
                                         " is annotated with expression \"" + expr +
                                         "\" but class " + amtFlow.getName() +
                                         " does not define a method annotated with @AmtEval.");
    }

    // Strips the two leading characters and the closing brace. "${}" therefore reaches the
    // evaluator as an empty string.
    String st = s.substring(2, s.length() - 1);

    return evalMethod.invoke(instance, st);
  }

  /**
   * Returns the value the current thread holds under ADF_MDE_TESTER_VAR when it is a
   * MetadataEnvironmentThread, and null on any other thread.
   */
  public static AdfMdeTester currentAdfMdeTester()
  {
    Thread t = Thread.currentThread();

    if (t instanceof MetadataEnvironmentThread)
    {
      MetadataEnvironmentThread met = (MetadataEnvironmentThread)t;

      return met.get(AdfMetadataEnvironmentShell.ADF_MDE_TESTER_VAR);
    }

    return null;
  }

  /**
   * Per-call mode variable. Preview runs set it to "test", and RunWithSession.getMode reads it,
   * defaulting to "edit" when it is unset.
   */
  private static final MetadataEnvironmentShell.Variable<String> MODE_CTX = new MetadataEnvironmentShell.Variable<String>();

  /**
   * The only resource name RunWithClassLoader redirects to the custom config URL.
   */
  private static final String ADF_CONFIG = "META-INF/adf-config.xml";

  public AdfMdeTester runWithTip(AdfMdeTesterTask task)
  {
    // Passes no revision and no per-call variables.
    return runWith(task, new RunWithMainlineShell(), null);
  }

  public AdfMdeTester runWithMainline(AdfMdeTesterTask task,
                                      String metadataRevisionId)
  {
    return runWith(task, new RunWithMainlineShell(metadataRevisionId), null);
  }

  /**
   * Runs the task in the mainline at TIP, using the given
   * ADFSessionOptionsOverride class.
   *
   * @param task task to execute, mandatory
   * @param adfsoOverrideClassName class name of an ADFSessionOptionsOverride,
   *        mandatory
   * @return this tester
   */
  public AdfMdeTester runWithTip(AdfMdeTesterTask task,
                                 String adfsoOverrideClassName)
  {
    // Null is rejected before anything runs. The class name reaches the environment only for this
    // call, as context parameter "adfmde-adfso-ovr".
    if (adfsoOverrideClassName == null)
    {
      throw new IllegalArgumentException("Invalid ADFSessionOptionsOverride class name: " + adfsoOverrideClassName + ".");
    }

    Map<String, String> ctxParams = new HashMap<String, String>(1);

    ctxParams.put("adfmde-adfso-ovr", adfsoOverrideClassName);

    MetadataEnvironmentShell.Variables v = new MetadataEnvironmentShell.Variables(MetadataEnvironmentShell.CONTEXT_PARAMETER_MAP, ctxParams);

    return runWith(task, new RunWithMainlineShell(), v);
  }

  /**
   * Runs the task in the mainline at the given metadata revision or at TIP,
   * using the given ADFSessionOptionsOverride class.
   *
   * @param task task to execute, mandatory
   * @param adfsoOverrideClassName class name of an ADFSessionOptionsOverride,
   *        mandatory
   * @param metadataRevisionId metadata revision ID or null for TIP
   * @return this tester
   */
  public AdfMdeTester runWithMainline(AdfMdeTesterTask task,
                                      String adfsoOverrideClassName,
                                      String metadataRevisionId)
  {
    // Same per-call context parameter as the TIP overload, combined with the given revision ID,
    // where null means TIP.
    if (adfsoOverrideClassName == null)
    {
      throw new IllegalArgumentException("Invalid ADFSessionOptionsOverride class name: " + adfsoOverrideClassName + ".");
    }

    Map<String, String> ctxParams = new HashMap<String, String>(1);

    ctxParams.put("adfmde-adfso-ovr", adfsoOverrideClassName);

    MetadataEnvironmentShell.Variables v = new MetadataEnvironmentShell.Variables(MetadataEnvironmentShell.CONTEXT_PARAMETER_MAP, ctxParams);

    return runWith(task, new RunWithMainlineShell(metadataRevisionId), v);
  }

  /**
   * Runs the task in the sandbox of the named sandbox playground.
   * If the name is null, the sandbox playground name of the last
   * task result is used.
   *
   * @param name name of sandbox playground, can be null
   * @param task task to execute, mandatory
   * @return this tester
   */
  public AdfMdeTester runWithSandboxPlayground(String name,
                                               AdfMdeTesterTask task)
  {
    // Both flags are false: not a refresh request and not preview, so RunWithSession reports
    // "edit" mode.
    return runWithSandboxPlayground(name, task, false, false);
  }

  /**
   * Runs the task in the sandbox of the named sandbox playground,
   * optionally in preview mode.
   *
   * @param name name of sandbox playground, can be null
   * @param task task to execute, mandatory
   * @param inPreviewMode whether to run in preview ("test") mode
   * @return this tester
   */
  public AdfMdeTester runWithSandboxPlayground(String name,
                                               AdfMdeTesterTask task,
                                               boolean inPreviewMode)
  {
    return runWithSandboxPlayground(name, task, false, inPreviewMode);
  }

  /**
   * Runs the task in the sandbox of the named sandbox playground
   * as a request for refresh.
   *
   * @param name name of sandbox playground, can be null
   * @param task task to execute, mandatory
   * @return this tester
   */
  public AdfMdeTester runWithSandboxPlaygroundForRefresh(String name,
                                                         AdfMdeTesterTask task)
  {
    // The refresh flag is set and preview is forced off, so only IS_REQUEST_FOR_REFRESH is passed.
    return runWithSandboxPlayground(name, task, true, false);
  }

  /**
   * Works in two runs: a TIP task first loads the playground by name and records its name and
   * sandbox ID in the result, then the caller's task runs in RunWithSandboxShell for that sandbox
   * ID. The lookup task mutates and returns the previous result, so the caller's task receives
   * that same object with the two fields set.
   */
  private AdfMdeTester runWithSandboxPlayground(String spName,
                                                AdfMdeTesterTask task,
                                                boolean isForRefresh,
                                                boolean isPreview)
  {
    final String name;

    // With no name given, the name recorded by an earlier sandbox run or lookup is reused. If none
    // was recorded, the call fails before any environment starts.
    if (spName == null)
    {
      name = _lastTaskResult.getSandboxPlaygroundName();

      if (name == null)
      {
        throw new IllegalArgumentException("Invalid sandbox playground name: " + name + ".");
      }
    }
    else
    {
      name = spName;
    }

    // runWithTip replaces _lastTaskResult with the lookup task's return, so the next statement
    // reads the sandbox ID that was just stored.
    runWithTip(new AdfMdeTesterTask()
               {
                 public AdfMdeTesterResult perform(AdfMdeTesterResult last)
                   throws Exception
                 {
                   SandboxPlayground sp = SandboxPlayground.load(name);

                   String id = sp.getSandbox().getId();

                   last.setSandboxPlaygroundName(name);

                   last.setSandboxId(id);

                   return last;
                 }
               });

    SandboxEnvironmentShell ses = new RunWithSandboxShell(_lastTaskResult.getSandboxId());

    MetadataEnvironmentShell.Variables v;

    // Refresh takes precedence over preview. The public overloads never set both, and with neither
    // flag set no per-call variables are passed.
    if (isForRefresh)
    {
      v = new MetadataEnvironmentShell.Variables(SandboxEnvironmentShell.IS_REQUEST_FOR_REFRESH, Boolean.TRUE);
    }
    else if (isPreview)
    {
      v = new MetadataEnvironmentShell.Variables(MODE_CTX, "test");
    }
    else
    {
      v = null;
    }

    return runWith(task, ses, v);
  }

  private AdfMdeTester runWith(AdfMdeTesterTask task,
                               MetadataEnvironmentShell shell,
                               MetadataEnvironmentShell.Variables vars)
  {
    // A null task fails before any shell is entered.
    if (task == null)
    {
      throw new IllegalArgumentException("Invalid tester task: " + task + ".");
    }

    try
    {
      // The previous result is captured in a final local for the callable, so the task receives
      // the result as it was when this call started.
      final AdfMdeTesterResult lastTaskResult = _lastTaskResult;

      final AdfMdeTesterResult r =
        shell.call(new Callable<AdfMdeTesterResult>()
                   {
                     public AdfMdeTesterResult call()
                       throws Exception
                     {
                       return task.perform(lastTaskResult);
                     }
                   }, vars);

      // Only a normal return updates the stored result, with null replaced by an empty result. If
      // the shell throws, the previous result stays in place.
      _lastTaskResult = r == null ? new AdfMdeTesterResult() : r;

      return this;
    }
    catch (ExecutionException e)
    {
      // Unwraps ExecutionException so AdfMdeTesterException carries the task's own failure,
      // falling back to the wrapper when it has no cause.
      if (e.getCause() != null)
      {
        throw new AdfMdeTesterException(e.getCause());
      }
      else
      {
        throw new AdfMdeTesterException(e);
      }
    }
  }

  /**
   * Parent is the thread's context loader at construction time. Instances are only created when
   * adfConfigUrlObj is non-null, so the URL returned for ADF_CONFIG is never null; every other
   * name goes through normal delegation.
   */
  private class RunWithClassLoader
    extends ClassLoader
  {
    protected RunWithClassLoader()
    {
      super(Thread.currentThread().getContextClassLoader());
    }

    /**
     * Answers META-INF/adf-config.xml with the custom URL before the parent is asked.
     */
    public URL getResource(String name)
    {
      if (ADF_CONFIG.equals(name))
      {
        return adfConfigUrlObj;
      }
      else
      {
        return super.getResource(name);
      }
    }

    /**
     * Also answers the custom URL when reached through the standard lookup.
     */
    protected URL findResource(String name)
    {
      if (ADF_CONFIG.equals(name))
      {
        return adfConfigUrlObj;
      }
      else
      {
        return super.findResource(name);
      }
    }

    protected Enumeration<URL> findResources(String name)
      throws IOException
    {
      if (ADF_CONFIG.equals(name))
      {
        // For the config name, returns a one-element enumeration holding the custom URL in place
        // of the superclass lookup.
        return Collections.enumeration(Arrays.asList(new URL[] {adfConfigUrlObj}));
      }
      else
      {
        return super.findResources(name);
      }
    }
  }

  /**
   * Mainline shell over globalVariables. A null revision ID is used for TIP. Its thread resources
   * route each of the four lifecycle steps through an override hook that may substitute the
   * superclass step.
   */
  private class RunWithMainlineShell
    extends MetadataRuntimeShell
  {
    public RunWithMainlineShell()
    {
      super(globalVariables, null);
    }

    public RunWithMainlineShell(String metadataRevisionId)
    {
      super(globalVariables, metadataRevisionId);
    }

    protected MetadataEnvironmentThread.Resources newThreadResources()
    {
      return new TR();
    }

    private class TR
      extends AdfMetadataEnvironmentShell.CommonThreadResources
    {
      private TR()
      {
      }

      /**
       * Installs the redirecting loader before the ADF context is initialized, so lookups of
       * META-INF/adf-config.xml through the context loader during that step return the custom URL.
       */
      protected void initializeAdfContext()
      {
        if (adfConfigUrlObj != null)
        {
          Thread.currentThread().setContextClassLoader(new RunWithClassLoader());
        }

        // The superclass step is wrapped in a Runnable so overrideRunWithMainlineIac can run it,
        // decorate it or replace it.
        Runnable r = overrideRunWithMainlineIac(RunWithMainlineShell.this,
                                                new Runnable()
                                                {
                                                  public void run()
                                                  {
                                                    TR.super.initializeAdfContext();
                                                  }
                                                });

        r.run();
      }

      protected void initializeMdsSession()
      {
        ADFContext.getCurrent().getMDSInstanceAsObject(); // make sure the MDS instance is created first

        // By default overrideRunWithMainlineIms returns a replacement, so the superclass
        // initializeMdsSession wrapped here is not run.
        Runnable r = overrideRunWithMainlineIms(RunWithMainlineShell.this,
                                                new Runnable()
                                                {
                                                  public void run()
                                                  {
                                                    TR.super.initializeMdsSession();
                                                  }
                                                });

        r.run();
      }

      protected void finalizeMdsSession()
      {
        // By default the hook substitutes resetDefaultMetadataContext for the superclass
        // finalizeMdsSession.
        Runnable r = overrideRunWithMainlineFms(RunWithMainlineShell.this,
                                                new Runnable()
                                                {
                                                  public void run()
                                                  {
                                                    TR.super.finalizeMdsSession();
                                                  }
                                                });

        r.run();
      }

      protected void finalizeAdfContext()
      {
        Runnable r = overrideRunWithMainlineFac(RunWithMainlineShell.this,
                                                new Runnable()
                                                {
                                                  public void run()
                                                  {
                                                    TR.super.finalizeAdfContext();
                                                  }
                                                });

        r.run();
      }
    }
  }

  /**
   * Hook for ADF context initialization in mainline runs; by default it returns the superclass
   * step unchanged. A same-package subclass may override it.
   */
  Runnable overrideRunWithMainlineIac(MetadataRuntimeShell shell,
                                      Runnable original)
  {
    return original;
  }

  Runnable overrideRunWithMainlineFac(MetadataRuntimeShell shell,
                                      Runnable original)
  {
    return original;
  }

  /**
   * The default ignores original and prepares the default metadata context instead. A recorded
   * preparation error is rethrown as IllegalStateException, so initialization fails rather than
   * continuing without a context.
   */
  Runnable overrideRunWithMainlineIms(MetadataRuntimeShell shell,
                                      Runnable original)
  {
    return new Runnable()
           {
             public void run()
             {
               AdfMetadataEnvironment.prepareDefaultMetadataContext();

               Throwable t = AdfMetadataEnvironment.getLastPrepareDefaultMetadataContextError();

               if (t != null)
               {
                 throw new IllegalStateException(t);
               }
             }
           };
  }

  /**
   * The default ignores original and resets the default metadata context, undoing the preparation
   * done at initialization.
   */
  Runnable overrideRunWithMainlineFms(MetadataRuntimeShell shell,
                                      Runnable original)
  {
    return new Runnable()
           {
             public void run()
             {
               AdfMetadataEnvironment.resetDefaultMetadataContext();
             }
           };
  }

  /**
   * Sandbox counterpart of RunWithMainlineShell, built for one sandbox ID with globalVariables.
   * Its thread resources follow the same four-step hook pattern through the
   * overrideRunWithSandbox* methods.
   */
  private class RunWithSandboxShell
    extends SandboxEnvironmentShell
  {
    public RunWithSandboxShell(String sandboxId)
    {
      super(sandboxId, null, globalVariables);
    }


    protected MetadataEnvironmentThread.Resources newThreadResources()
    {
      return new TR();
    }

    private class TR
      extends AdfMetadataEnvironmentShell.CommonThreadResources
    {
      private TR()
      {
      }

      protected void initializeAdfContext()
      {
        // As in mainline runs, the custom config loader must be in place before the ADF context
        // initializes.
        if (adfConfigUrlObj != null)
        {
          Thread.currentThread().setContextClassLoader(new RunWithClassLoader());
        }

        Runnable r = overrideRunWithSandboxIac(RunWithSandboxShell.this,
                                               new Runnable()
                                               {
                                                 public void run()
                                                 {
                                                   TR.super.initializeAdfContext();
                                                 }
                                               });

        r.run();
      }

      protected void initializeMdsSession()
      {
        ADFContext.getCurrent().getMDSInstanceAsObject(); // make sure the MDS instance is created first

        // Same order as the mainline shell: the MDS instance is obtained first, then the hook
        // decides what replaces the superclass step.
        Runnable r = overrideRunWithSandboxIms(RunWithSandboxShell.this,
                                               new Runnable()
                                               {
                                                 public void run()
                                                 {
                                                   TR.super.initializeMdsSession();
                                                 }
                                               });

        r.run();
      }

      protected void finalizeMdsSession()
      {
        Runnable r = overrideRunWithSandboxFms(RunWithSandboxShell.this,
                                               new Runnable()
                                               {
                                                 public void run()
                                                 {
                                                   TR.super.finalizeMdsSession();
                                                 }
                                               });

        r.run();
      }

      protected void finalizeAdfContext()
      {
        Runnable r = overrideRunWithSandboxFac(RunWithSandboxShell.this,
                                               new Runnable()
                                               {
                                                 public void run()
                                                 {
                                                   TR.super.finalizeAdfContext();
                                                 }
                                               });

        r.run();
      }
    }
  }

  /**
   * Sandbox hooks mirror the mainline ones. Context initialization and finalization default to the
   * superclass steps.
   */
  Runnable overrideRunWithSandboxIac(SandboxEnvironmentShell shell,
                                     Runnable original)
  {
    return original;
  }

  Runnable overrideRunWithSandboxFac(SandboxEnvironmentShell shell,
                                      Runnable original)
  {
    return original;
  }

  /**
   * The default replaces the superclass MDS session setup with default metadata context
   * preparation and turns a recorded error into IllegalStateException.
   */
  Runnable overrideRunWithSandboxIms(SandboxEnvironmentShell shell,
                                     Runnable original)
  {
    return new Runnable()
           {
             public void run()
             {
               AdfMetadataEnvironment.prepareDefaultMetadataContext();

               Throwable t = AdfMetadataEnvironment.getLastPrepareDefaultMetadataContextError();

               if (t != null)
               {
                 throw new IllegalStateException(t);
               }
             }
           };
  }

  /**
   * The default replaces the superclass MDS session teardown with a reset of the default metadata
   * context.
   */
  Runnable overrideRunWithSandboxFms(SandboxEnvironmentShell shell,
                                     Runnable original)
  {
    return new Runnable()
           {
             public void run()
             {
               AdfMetadataEnvironment.resetDefaultMetadataContext();
             }
           };
  }

  /**
   * Session support seen by tasks, installed through sssOverride. Queries for the session's
   * sandbox or revision return null and log a trace, sandbox lifecycle and publish operations
   * throw UnsupportedOperationException, and mode comes from the per-call MODE_CTX variable.
   */
  protected class RunWithSession
    extends SandboxSessionSupportImpl
  {
    /**
     * The support produced by the original loader, as passed in by sssOverride.
     */
    protected final SandboxSessionSupport original;

    public RunWithSession(SandboxSessionSupport original)
    {
      this.original = original;
    }

    @Override
    public String getUserName()
    {
      return super.getUserName();
    }

    @Override
    public SandboxedFeatures getSandboxedFeatures()
    {
      // Features given to the tester take precedence. When they are null, the superclass supplies
      // them.
      if (features != null)
      {
        return features;
      }
      else
      {
        return super.getSandboxedFeatures();
      }
    }

    /**
     * Tasks must get their sandbox from the shell, not the session, so this returns null. The
     * Exception is created only to log the caller's stack trace and is never thrown.
     */
    @Override
    public final String getSessionSandboxId()
    {
      _logger.severe("Code attempting to get the sandbox ID from session: trace below.");

      _logger.severe(new Exception("Tracking Info, Not Real Exception: AdfMdeTesterTask must not depend on session sandbox ID."));

      return null;
    }

    @Override
    public boolean isUnified()
    {
      return super.isUnified();
    }

    /**
     * Same treatment as the sandbox ID: a logged stack trace and a null return.
     */
    @Override
    public final String getSessionMetadataRevisionId()
    {
      _logger.severe("Code attempting to get the metadata revision ID from session: trace below.");

      _logger.severe(new Exception("Tracking Info, Not Real Exception: AdfMdeTesterTask must not depend on session metadata revision ID."));

      return null;
    }

    /**
     * Updating the revision is not carried out; the caller gets null and a logged stack trace.
     */
    @Override
    public final String updateSessionMetadataRevision()
    {
      _logger.severe("Code attempting to update the metadata revision ID from session: trace below.");

      _logger.severe(new Exception("Tracking Info, Not Real Exception: AdfMdeTesterTask must not depend on session metadata revision ID."));

      return null;
    }

    /**
     * Returns null, so this support contributes no thread resources; the shells supply their own
     * TR instances.
     */
    @Override
    public final MetadataEnvironmentThread.Resources newThreadResources()
    {
      return null;
    }

    /**
     * Entering, leaving, publishing and deleting sandboxes are not supported from a task and
     * always throw.
     */
    @Override
    public final void enterSandboxSession(String userSandboxId)
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final void exitSandboxSession()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final void publishSandbox(String userSandboxId)
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final void deleteSandbox(String userSandboxId)
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final String getMode()
    {
      // On an environment thread, the mode is "test" for preview runs and "edit" when MODE_CTX is
      // unset. Other threads get the superclass mode.
      Thread t = Thread.currentThread();

      if (t instanceof MetadataEnvironmentThread)
      {
        String m = ((MetadataEnvironmentThread)t).get(MODE_CTX);

        return m == null ? "edit" : m;
      }

      return super.getMode();
    }

    @Override
    public final boolean isEditSupported()
    {
      return super.isEditSupported();
    }

    @Override
    public int checkCurrentCustomizationContext(SandboxConstraints constraints)
    {
      // In edit mode any nonzero code from the superclass check becomes an IllegalStateException.
      // In "test" mode the code is returned unchanged, so a preview run with mismatched
      // constraints still proceeds.
      int i = super.checkCurrentCustomizationContext(constraints);

      if ("edit".equals(getMode()) &&
          i != 0)
      {
        throw new IllegalStateException("The task is executed in EDIT mode but the CustConfig does not match the SandboxConstraints.  ErrorCode = " +
                                        i + ".  See SandboxSessionSupport.checkCurrentCustomizationContext for details.");
      }

      return i;
    }

    /**
     * Mode is fixed per call through MODE_CTX, so changing it here always throws.
     */
    @Override
    public final void setMode(String mode)
    {
      throw new UnsupportedOperationException();
    }

    /**
     * The publish, refresh and delete callbacks always throw from a task session.
     */
    @Override
    public final void beforePublish()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final void afterPublish()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final void beforeRefresh()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final void afterRefresh()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final void beforeDelete()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final void afterDelete()
    {
      throw new UnsupportedOperationException();
    }

    /**
     * Task parameters and home-page settings are not available in this session and always throw.
     */
    @Override
    public final Map<String, Object> getSandboxTaskParams()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final void setSandboxTaskParams(Map<String, Object> params)
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final String getHomePageURL()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isHomePageRedirectionEnabled()
    {
      throw new UnsupportedOperationException();
    }

    /**
     * Both return null instead of a customization configuration or policy.
     */
    @Override
    protected final CustConfig getCustomCustConfig()
    {
      return null;
    }

    @Override
    protected final CustomizationPolicy getCustomizationPolicy()
    {
      return null;
    }

    @Override
    public String getSessionProperty(String key)
    {
      return super.getSessionProperty(key);
    }
  }
}
