// Stand-in for an outside library that cannot be had: documents whose absolute name matches one of some patterns (% = any characters).
package oracle.mds.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class NameCondition {
    private final String[] patterns;
    private final List<Pattern> compiled = new ArrayList<>();

    NameCondition(String[] patterns) {
        this.patterns = patterns.clone();
        for (String p : patterns) {
            if (p != null)
                compiled.add(like(p));
        }
    }

    private static Pattern like(String p) {
        StringBuilder sb = new StringBuilder();
        for (String part : p.split("%", -1)) {
            if (sb.length() > 0)
                sb.append(".*");
            sb.append(Pattern.quote(part));
        }
        return Pattern.compile(sb.toString(), Pattern.DOTALL);
    }

    public boolean matches(String name) {
        for (Pattern p : compiled) {
            if (p.matcher(name).matches())
                return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "NameCondition" + Arrays.toString(patterns);
    }
}
