/*
 * Checked exception wrapping any error raised while turning an object into JSON.
 */
package me.ele.omniknight.http.json;

public class JsonSerializingException extends Exception {
    private static final long serialVersionUID = -7566444286321431854L;

    public JsonSerializingException(Throwable error) {
        super(error);
    }
}
