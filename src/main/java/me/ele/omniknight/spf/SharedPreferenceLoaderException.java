/*
 * Checked exception raised for a missing class annotation, a null entity, an unsupported field
 * type, or a reflection failure wrapped while building an entity.
 */
package me.ele.omniknight.spf;

/**
 * SharedPreferences Manager Exception
 *
 */
public class SharedPreferenceLoaderException extends Exception {

    private static final long serialVersionUID = -5481088660834000726L;

    public SharedPreferenceLoaderException() {
        super();
    }

    public SharedPreferenceLoaderException(final String detailMessage) {
        super(detailMessage);
    }

    public SharedPreferenceLoaderException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SharedPreferenceLoaderException(final Throwable throwable) {
        super(throwable);
    }
}
