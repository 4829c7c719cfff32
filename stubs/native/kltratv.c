/* Stand-in for libkltratv, the app's native config library, which can't be had here.
 * getBaseUrl/getWorkerUrl read a setting pointing at the backend stand-in on this machine:
 * the system property velneren.baseUrl / velneren.workerUrl, else the environment variable
 * VELNEREN_BASE_URL / VELNEREN_WORKER_URL, else http://127.0.0.1:8089/ and its /worker path.
 * verifyKeyAndGetDomain is the licence check and always refuses (empty domain); decryptAppContent
 * decodes nothing; no ads are shown and the build counts as intact. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring setting(JNIEnv *env, const char *property, const char *variable, const char *fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, property));
    if (value != NULL) return value;
    const char *from_env = getenv(variable);
    return (*env)->NewStringUTF(env, from_env != NULL && *from_env ? from_env : fallback);
}

JNIEXPORT jstring JNICALL Java_com_velneren_tv_NativeConfig_getBaseUrl(JNIEnv *env, jobject self) {
    return setting(env, "velneren.baseUrl", "VELNEREN_BASE_URL", "http://127.0.0.1:8089/");
}

JNIEXPORT jstring JNICALL Java_com_velneren_tv_NativeConfig_getWorkerUrl(JNIEnv *env, jobject self) {
    return setting(env, "velneren.workerUrl", "VELNEREN_WORKER_URL", "http://127.0.0.1:8089/worker");
}

JNIEXPORT jstring JNICALL Java_com_velneren_tv_NativeConfig_verifyKeyAndGetDomain(JNIEnv *env, jobject self, jstring key, jstring data) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_velneren_tv_NativeConfig_decryptAppContent(JNIEnv *env, jobject self, jstring content) {
    return content;
}

JNIEXPORT jboolean JNICALL Java_com_velneren_tv_NativeConfig_canShowAdAfterAdBlockCheck(JNIEnv *env, jobject self, jboolean adblock, jboolean vip) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_velneren_tv_NativeConfig_enforceAdPolicy(JNIEnv *env, jobject self, jobject context, jobject webView,
        jboolean banner, jboolean interstitial, jboolean rewardOnly, jboolean testMode, jboolean interstitialAd) {
}

JNIEXPORT jstring JNICALL Java_com_velneren_tv_NativeConfig_getUnityGameId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_velneren_tv_NativeConfig_getUnityPlacementId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_com_velneren_tv_NativeConfig_getUnityTestMode(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_velneren_tv_NativeConfig_shouldCheckAdBlock(JNIEnv *env, jobject self, jboolean proxy, jboolean telegram, jboolean vip) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_velneren_tv_NativeConfig_validateIntegrity(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}
