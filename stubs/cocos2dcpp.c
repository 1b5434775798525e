/* Stand-in for the game's native library (cocos2d-x), a host part that is not in this repository:
 * it only writes each message that the game receives to android.util.Log under the tag "cocos2dcpp". */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_yq_dstzb_BusinessOperation_CommandBusinessFromAndroid(JNIEnv *env, jclass cls, jstring content)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), content);
}
