/*
 * Stand-in for the camera's native video library (libNativeITM), built by tools/prepare.sh.
 * It holds only the natives that the app calls: setDecoderMode keeps the mode, and
 * pushYuvDataToQueue hands a decoded frame back through NativeITM.CallBack_UpdateYUVData as
 * Y, U and V planes, as the library's player does. libobnevia is built empty beside it.
 */
#include <jni.h>
#include <stdlib.h>

static jboolean decoder_mode;

JNIEXPORT void JNICALL Java_obnevia_NativeITM_setDecoderMode(JNIEnv *env, jclass cls, jboolean on) {
    decoder_mode = on;
}

JNIEXPORT void JNICALL Java_obnevia_NativeITM_pushYuvDataToQueue(JNIEnv *env, jclass cls,
        jbyteArray yuvData, jint colorFormat, jint width, jint height, jint frameType,
        jlong timestamp0, jlong timestamp1, jlong timestamp2, jint frameFlag) {
    jint ySize = width * height, cSize = ySize / 4;
    jbyte *yuv = (*env)->GetByteArrayElements(env, yuvData, NULL);
    jbyte *u = malloc(cSize), *v = malloc(cSize);
    for (jint i = 0; i < cSize; i++) {
        if (colorFormat == 1) { /* semi-planar: U and V interleaved after Y */
            u[i] = yuv[ySize + 2 * i];
            v[i] = yuv[ySize + 2 * i + 1];
        } else { /* planar: all of U, then all of V */
            u[i] = yuv[ySize + i];
            v[i] = yuv[ySize + cSize + i];
        }
    }
    jbyteArray yArray = (*env)->NewByteArray(env, ySize);
    jbyteArray uArray = (*env)->NewByteArray(env, cSize);
    jbyteArray vArray = (*env)->NewByteArray(env, cSize);
    (*env)->SetByteArrayRegion(env, yArray, 0, ySize, yuv);
    (*env)->SetByteArrayRegion(env, uArray, 0, cSize, u);
    (*env)->SetByteArrayRegion(env, vArray, 0, cSize, v);
    (*env)->ReleaseByteArrayElements(env, yuvData, yuv, JNI_ABORT);
    free(u);
    free(v);
    jmethodID callback = (*env)->GetStaticMethodID(env, cls, "CallBack_UpdateYUVData", "(IIJJ[B[B[B)V");
    (*env)->CallStaticVoidMethod(env, cls, callback, width, height, timestamp0, timestamp1, yArray, uArray, vArray);
}
