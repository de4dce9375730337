/*
 * Stand-in for the native "signer" library that me.ele.omniknight.http.s loads: the real library
 * can't be had. It signs a request as the lower-case hex SHA-1 digest of the url it is given
 * (UTF-8), computed through java.security.MessageDigest.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_me_ele_omniknight_http_s_sign(JNIEnv *env, jclass cls, jstring url,
                                                            jobject context) {
    jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
                                                      "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject digest = (*env)->CallStaticObjectMethod(env, digestClass, getInstance,
                                                    (*env)->NewStringUTF(env, "SHA-1"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jobject bytes = (*env)->CallObjectMethod(env, url, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jmethodID digestMethod = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
    jbyteArray hash = (jbyteArray) (*env)->CallObjectMethod(env, digest, digestMethod, bytes);
    jsize length = (*env)->GetArrayLength(env, hash);
    jbyte *values = (*env)->GetByteArrayElements(env, hash, NULL);
    char hex[2 * 64 + 1];
    for (jsize i = 0; i < length && i < 64; i++) {
        sprintf(hex + 2 * i, "%02x", (unsigned char) values[i]);
    }
    hex[2 * (length < 64 ? length : 64)] = '\0';
    (*env)->ReleaseByteArrayElements(env, hash, values, JNI_ABORT);
    return (*env)->NewStringUTF(env, hex);
}
