/*
 * Returns one identifier per install, creating it on the first call and reading it back on later
 * calls. The id is stored under KEY in a private preferences file.
 */
package me.ele.omniknight.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept in the app's private preferences, so it stays the same
 * for the install.
 */
public class DeviceUuidUtils {
    private static final String PREFERENCES_NAME = "device_uuid";
    private static final String KEY = "uuid";

    private DeviceUuidUtils() {
    }

    /**
     * The method is synchronized so two first calls in one process cannot each create and store a
     * different id.
     */
    public static synchronized String getDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before the method returns it.
            preferences.edit().putString(KEY, uuid).commit();
        }
        return uuid;
    }
}
