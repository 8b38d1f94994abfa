package oracle.adf.share.sandbox.test;

/**
 * The outcome of a repository test ({@link oracle.adf.share.sandbox.SandboxedRepository#test}).
 */
public interface TestResult
{
}
