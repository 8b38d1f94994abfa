/*
 * Empty marker interface; implementing it only tags a type and adds no methods.
 */
package oracle.adf.share.sandbox;

public interface SandboxApiClientError {
}
