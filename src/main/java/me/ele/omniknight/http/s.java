/*
 * Java entry point for native request signing. The static block loads the native library when the
 * class is first used. getSignature calls the native sign method, logs how long it took, and
 * returns an empty string if it throws an Exception. Because it is static and synchronized, only
 * one signing call runs at a time.
 */
package me.ele.omniknight.http;

import android.content.Context;

import me.ele.omniknight.common.tools.AppLogger;

// Class name is bound to the native "signer" library, which resolves sign() by name.
public class s {

    static {
        // If the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the
        // class cannot be initialised.
        System.loadLibrary("signer");
    }

    private s() {

    }

    private static native String sign(String url, Context context);

    public synchronized static String getSignature(String url, Context context) {
        long now = System.currentTimeMillis();
        try {
            String signature = sign(url, context);
            AppLogger.d("signer sign time consuming is "
                    + (System.currentTimeMillis() - now) + "ms");
            return signature;
        } catch (Exception e) {
            AppLogger.e("sign error");
            e.printStackTrace();
        }

        // Reached only when sign threw; callers get an empty signature rather than null.
        return "";
    }

}
