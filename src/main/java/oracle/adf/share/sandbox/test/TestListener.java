package oracle.adf.share.sandbox.test;

/**
 * Receives the progress of a repository test ({@link oracle.adf.share.sandbox.SandboxedRepository#test}).
 */
public interface TestListener
{
}
