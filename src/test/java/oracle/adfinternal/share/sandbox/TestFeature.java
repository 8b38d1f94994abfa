package oracle.adfinternal.share.sandbox;

import oracle.adf.share.sandbox.SandboxedFeature;

/** A sandboxed feature for the tests, working on {@link TestRepository}; registered as a provider. */
public class TestFeature extends SandboxedFeature {
  public TestFeature() {
    super(TestRepository.class.getName());
  }
}
