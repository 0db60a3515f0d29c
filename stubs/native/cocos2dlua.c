/*
 * Stand-in for the Cocos2d-x engine's native library (libcocos2dlua.so), built by the pom with gcc
 * and loaded by the engine stand-in's Cocos2dxActivity. It answers the project's own native
 * methods; the game id, debug and landscape flags come from the system properties game.id,
 * game.debug and game.landscape, as the game's build would compile them in.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int property(JNIEnv *env, const char *name, char *out, size_t size) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring)(*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
	if (value == NULL) return 0;
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	strncpy(out, chars, size - 1);
	out[size - 1] = 0;
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return 1;
}

static jboolean flag(JNIEnv *env, const char *name) {
	char value[16];
	return property(env, name, value, sizeof value) && strcmp(value, "true") == 0;
}

/* The engine hands a result of a command sent without a Lua handler to the game's own code. */
JNIEXPORT jboolean JNICALL Java_com_lorviLor_sdk_SDKManager_onSDKRequest(JNIEnv *env, jclass cls, jstring json) {
	return json != NULL;
}

JNIEXPORT jint JNICALL Java_com_lorviLor_sdk_tools_UtilTools_getGameID(JNIEnv *env, jclass cls) {
	char value[16];
	return property(env, "game.id", value, sizeof value) ? atoi(value) : 0;
}

JNIEXPORT jboolean JNICALL Java_com_lorviLor_sdk_tools_UtilTools_nativeIsDebug(JNIEnv *env, jclass cls) {
	return flag(env, "game.debug");
}

JNIEXPORT jboolean JNICALL Java_com_lorviLor_sdk_tools_UtilTools_nativeIsLandScape(JNIEnv *env, jclass cls) {
	return flag(env, "game.landscape");
}

/* The engine's crash information for the platform SDK's crash report: the game it runs. */
JNIEXPORT jstring JNICALL Java_com_tencent_ysdk_module_bugly_BuglyNativeListener_OnCrashExtMessageNotify(JNIEnv *env, jclass cls) {
	char value[16], message[32];
	snprintf(message, sizeof message, "game %s", property(env, "game.id", value, sizeof value) ? value : "0");
	return (*env)->NewStringUTF(env, message);
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_ysdk_module_bugly_BuglyNativeListener_OnCrashExtDataNotify(JNIEnv *env, jclass cls) {
	jstring message = Java_com_tencent_ysdk_module_bugly_BuglyNativeListener_OnCrashExtMessageNotify(env, cls);
	jsize length = (*env)->GetStringUTFLength(env, message);
	jbyteArray data = (*env)->NewByteArray(env, length);
	const char *chars = (*env)->GetStringUTFChars(env, message, NULL);
	(*env)->SetByteArrayRegion(env, data, 0, length, (const jbyte *)chars);
	(*env)->ReleaseStringUTFChars(env, message, chars);
	return data;
}
