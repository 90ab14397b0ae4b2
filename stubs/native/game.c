/*
 * Stand-in for the game's native library "game" (the cocos2d-x game logic, C++, not in this
 * repository). Each native method that the Java side declares logs its name and its arguments
 * through android.util.Log with the tag "game", and does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
    char text[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

/* Logs "name(text)" for the methods that take one string. */
static void sayString(JNIEnv *env, const char *name, jstring value)
{
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    say(env, "%s(%s)", name, text ? text : "null");
    if (text) (*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT void JNICALL Java_slide_wordFrenzy_SlideUtil_jniInit(JNIEnv *env, jclass cls, jint sdkVersion,
        jstring versionName, jfloat deviceDensity, jfloat deviceSizeInches, jstring mainFolder)
{
    const char *version = versionName ? (*env)->GetStringUTFChars(env, versionName, NULL) : NULL;
    const char *folder = mainFolder ? (*env)->GetStringUTFChars(env, mainFolder, NULL) : NULL;
    say(env, "jniInit(%d, %s, %.2f, %.2f, %s)", sdkVersion, version ? version : "null",
        deviceDensity, deviceSizeInches, folder ? folder : "null");
    if (version) (*env)->ReleaseStringUTFChars(env, versionName, version);
    if (folder) (*env)->ReleaseStringUTFChars(env, mainFolder, folder);
}

JNIEXPORT void JNICALL Java_slide_wordFrenzy_SocketManager_SocketMsg(JNIEnv *env, jclass cls, jstring str)
{
    sayString(env, "SocketMsg", str);
}

JNIEXPORT void JNICALL Java_slide_wordFrenzy_GameActivity_DialogOK(JNIEnv *env, jclass cls, jstring text)
{
    sayString(env, "DialogOK", text);
}

JNIEXPORT void JNICALL Java_slide_wordFrenzy_GameActivity_CPlusOnPause(JNIEnv *env, jclass cls)
{
    say(env, "CPlusOnPause()");
}

JNIEXPORT void JNICALL Java_slide_wordFrenzy_GameActivity_CPlusOnResume(JNIEnv *env, jclass cls)
{
    say(env, "CPlusOnResume()");
}

JNIEXPORT void JNICALL Java_slide_wordFrenzy_GameActivity_GrabbedPhotoCallback(JNIEnv *env, jclass cls, jstring path)
{
    sayString(env, "GrabbedPhotoCallback", path);
}

JNIEXPORT void JNICALL Java_slide_wordFrenzy_InAppBillingManager_IABInfo(JNIEnv *env, jclass cls, jstring info)
{
    sayString(env, "IABInfo", info);
}

JNIEXPORT void JNICALL Java_slide_wordFrenzy_InAppBillingManager_IABCallback(JNIEnv *env, jclass cls, jstring sku)
{
    sayString(env, "IABCallback", sku);
}
