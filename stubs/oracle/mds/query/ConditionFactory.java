// Stand-in for an outside library that cannot be had: makes query conditions.
package oracle.mds.query;

public class ConditionFactory {
    private ConditionFactory() {
    }

    public static NameCondition createNameCondition(String[] patterns) {
        return patterns == null ? null : new NameCondition(patterns);
    }
}
