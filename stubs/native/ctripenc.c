/*
 * Stand-in for the native library "ctripenc" that ctrip.foundation.util.EncodeUtil loads.
 * The real library is not available; this one gives ce (encode) and cd (decode) as a plain
 * reversible transform: each byte is XORed with a byte that depends on its position, so cd
 * undoes ce. It is not the real algorithm.
 */
#include <jni.h>

static jbyteArray transform(JNIEnv *env, jbyteArray data, jint length) {
    jbyteArray out = (*env)->NewByteArray(env, length);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    for (jint i = 0; i < length; i++) {
        bytes[i] = (jbyte) (bytes[i] ^ (0x5A + i * 7));
    }
    (*env)->SetByteArrayRegion(env, out, 0, length, bytes);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_ctrip_foundation_util_EncodeUtil_ce(JNIEnv *env, jobject self, jbyteArray data, jint length) {
    return transform(env, data, length);
}

JNIEXPORT jbyteArray JNICALL Java_ctrip_foundation_util_EncodeUtil_cd(JNIEnv *env, jobject self, jbyteArray data, jint length) {
    return transform(env, data, length);
}
