/*
 * Checks that each SandboxState.Condition's eval accepts a matching state and rejects another, and
 * that sql gives a LIKE prefix test on the given column, for example REFRESHING over s.state.
 */
package oracle.adf.share.sandbox;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Sandbox states and the SQL conditions on them.
 */
public class SandboxStateTest
{
  @Test
  void conditionsMatchTheirStates()
  {
    assertTrue(SandboxState.Condition.REFRESHING.eval(SandboxState.PENDING_REFRESH));
    assertFalse(SandboxState.Condition.PUBLISHING.eval(SandboxState.PENDING_REFRESH));
    assertTrue(SandboxState.Condition.OPEN.eval(SandboxState.ACTIVE));
    assertFalse(SandboxState.Condition.OPEN.eval(SandboxState.COMMITTED));
    assertEquals("s.state like 'PENDING_REFRESH%'", SandboxState.Condition.REFRESHING.sql("s.state"));
  }
}
