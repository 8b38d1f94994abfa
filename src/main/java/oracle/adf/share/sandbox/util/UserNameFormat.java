/*
 * Formats any object as the lower-cased text of its toString, writing a fixed replacement string
 * for null, and parses by returning the input text unchanged.
 */
package oracle.adf.share.sandbox.util;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class UserNameFormat extends Format {
    /**
     * Shared instance that writes an empty string for null.
     */
    private static final UserNameFormat INSTANCE = new UserNameFormat();
    private final String nullValue;

    protected UserNameFormat() {
        this("");
    }

    /**
     * The null replacement must be non-null; format appends it verbatim.
     */
    protected UserNameFormat(String nullString) {
        if (nullString == null) {
            throw new IllegalArgumentException("Invalid formatted string for null: null.");
        }

        this.nullValue = nullString;
    }
    
    public static UserNameFormat getInstance() {
        return INSTANCE;
    }

    public static UserNameFormat getInstance(String nullString) {
        return new UserNameFormat(nullString);
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj == null) {
            return toAppendTo.append(this.nullValue);
        }

        // Lower-cases with the default locale; for example "JSmith" becomes "jsmith".
        return toAppendTo.append(obj.toString().toLowerCase());
    }

    /**
     * Returns the whole source unchanged and moves pos to its end.
     */
    public Object parseObject(String source, ParsePosition pos) {
        pos.setIndex(source.length());
        return source;
    }
}
