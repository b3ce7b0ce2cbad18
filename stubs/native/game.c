/* Stand-in for the game's native side (the engine, a host): each of TapJoyWrapper's native
 * callbacks logs its name and arguments through android.util.Log under "Game-NATIVE", so a run
 * shows what reached the game. */
#include <jni.h>
#include <stdio.h>

#define CALLBACK(name) JNICALL Java_com_cyrerio_majoynaise_android_TapJoyWrapper_##name

static void logLine(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d,
		(*env)->NewStringUTF(env, "Game-NATIVE"), (*env)->NewStringUTF(env, line));
}

/* Logs name(text) or, with hasNumber, name(text, number). */
static void logCall(JNIEnv *env, const char *name, jstring text, int hasNumber, jint number)
{
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	char line[1024];
	if (hasNumber)
		snprintf(line, sizeof line, "%s(%s, %d)", name, chars ? chars : "null", (int)number);
	else
		snprintf(line, sizeof line, "%s(%s)", name, chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
	logLine(env, line);
}

JNIEXPORT void CALLBACK(awardPointsResponseCallback)(JNIEnv *env, jobject self, jstring currencyName, jint points)
{
	logCall(env, "awardPointsResponseCallback", currencyName, 1, points);
}

JNIEXPORT void CALLBACK(awardPointsResponseFailedCallback)(JNIEnv *env, jobject self, jstring msg)
{
	logCall(env, "awardPointsResponseFailedCallback", msg, 0, 0);
}

JNIEXPORT void CALLBACK(displayAdResponseFailedCallback)(JNIEnv *env, jobject self, jstring msg)
{
	logCall(env, "displayAdResponseFailedCallback", msg, 0, 0);
}

JNIEXPORT void CALLBACK(featuredAppResponseFailedCallback)(JNIEnv *env, jobject self, jstring msg)
{
	logCall(env, "featuredAppResponseFailedCallback", msg, 0, 0);
}

JNIEXPORT void CALLBACK(spendPointsResponseCallback)(JNIEnv *env, jobject self, jstring currencyName, jint points)
{
	logCall(env, "spendPointsResponseCallback", currencyName, 1, points);
}

JNIEXPORT void CALLBACK(spendPointsResponseFailedCallback)(JNIEnv *env, jobject self, jstring msg)
{
	logCall(env, "spendPointsResponseFailedCallback", msg, 0, 0);
}

JNIEXPORT void CALLBACK(updatePointsCallback)(JNIEnv *env, jobject self, jstring currencyName, jint points)
{
	logCall(env, "updatePointsCallback", currencyName, 1, points);
}

JNIEXPORT void CALLBACK(updatePointsFailedCallback)(JNIEnv *env, jobject self, jstring msg)
{
	logCall(env, "updatePointsFailedCallback", msg, 0, 0);
}

JNIEXPORT void CALLBACK(earnedTapPointsCallback)(JNIEnv *env, jobject self, jint points)
{
	char line[64];
	snprintf(line, sizeof line, "earnedTapPointsCallback(%d)", (int)points);
	logLine(env, line);
}
