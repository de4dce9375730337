/*
 * Checked exception wrapping the error raised while parsing JSON text.
 */
package me.ele.omniknight.http.json;

public class JsonDeserializingException extends Exception {
    private static final long serialVersionUID = -7566444286321431854L;

    public JsonDeserializingException(Throwable error) {
        super(error);
    }
}
