/*
 * Holds one string mapped from the JSON key "value", readable as raw text or as an int.
 */
package me.ele.omniknight.http.handler.response.type;

import me.ele.omniknight.http.json.annotations.JsonClass;
import me.ele.omniknight.http.json.annotations.JsonField;

@JsonClass("value")
public class Value {

    @JsonField("value")
    private String value;

    public String get() {
        return value;
    }

    /**
     * Wraps the unchecked NumberFormatException in a checked one, so callers must handle a null or
     * non-numeric value such as "12a".
     */
    public int getInt() throws SingleValueFormatException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new SingleValueFormatException(e);
        }
    }

    @Override
    public String toString() {
        return value;
    }

    public static class SingleValueFormatException extends Exception {
        private static final long serialVersionUID = 4716483660158660790L;

        public SingleValueFormatException(NumberFormatException e) {
            super(e);
        }
    }
}
