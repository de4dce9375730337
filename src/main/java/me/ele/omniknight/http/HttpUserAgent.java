package me.ele.omniknight.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import me.ele.omniknight.common.tools.AppLogger;
import me.ele.omniknight.common.tools.DeviceUuidUtils;

/**
 * Builds the User-Agent once per process and reuses it.
 */
public class HttpUserAgent {
    private static String userAgent;

    private HttpUserAgent() {

    }

    /**
     * Builds the User-Agent string from device, app and system info, and
     * caches it for later calls.
     *
     * @param context context
     * @return agent string
     */
    public static synchronized String get(Context context) {

        // The first caller's context decides the version and ID. Later contexts are ignored.
        // synchronized keeps two threads from building it at once.
        if (userAgent == null) {
            StringBuffer sb = new StringBuffer("");
            // Fields are separated by spaces, so removeSpace keeps each device value to one token.
            sb.append("Rajax/1 ")
                    .append(removeSpace(Build.MODEL) + "/"
                            + removeSpace(Build.PRODUCT)).append(" Android/")
                    .append(removeSpace(Build.VERSION.RELEASE)).append(" Display/")
                    .append(removeSpace(Build.DISPLAY)).append(" Eleme/")
                    .append(getVersionName(context)).append(" ID/")
                    .append(getDeviceId(context)).append(";")
                    .append(" KERNEL_VERSION:")
                    .append(removeSpace(System.getProperty("os.version")))
                    .append(" API_Level:").append(Build.VERSION.SDK_INT);

            userAgent = sb.toString();

            AppLogger.d("user agent: " + userAgent);
        }

        return userAgent;
    }


    /**
     * To get deviceId (UUID).
     *
     * @param context request context
     * @return the deviceId(UUID)
     */
    private static String getDeviceId(Context context) {
        return DeviceUuidUtils.getDeviceUUID(context);
    }

    /**
     * Replace string for space to "_".
     *
     * @param candidate the string to process
     * @return the replaced string
     */
    public static String removeSpace(String candidate) {
        // candidate must not be null. Each run of whitespace becomes a single underscore, e.g.
        // "Nexus  5 X" gives "Nexus_5_X".
        return candidate.replaceAll("\\s+", "_");

    }

    /**
     * Get app version name.
     *
     * @param con request context
     * @return the version name
     */
    public static String getVersionName(Context con) {
        // Used when the package lookup fails.
        String version = "0.0.0";
        PackageManager packageManager = con.getPackageManager();

        // get version
        try {
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(con.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
