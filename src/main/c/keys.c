/*
 * The native library "keys": the key that the stream URLs' crypt_url is encrypted with
 * (Blowfish/CBC/PKCS5, see the play tasks). Ten activities load it and declare
 * public static native String getNativeKey(); the backend stand-in in stubs/ reads the same key.
 */
#include <jni.h>

#define NATIVE_KEY "uptv-local-stream-key"

#define KEY_EXPORT(cls) \
    JNIEXPORT jstring JNICALL Java_##cls##_getNativeKey(JNIEnv *env, jclass clazz) { \
        (void) clazz; \
        return (*env)->NewStringUTF(env, NATIVE_KEY); \
    }

KEY_EXPORT(com_melvizo_tvapp_HomeActivity)
KEY_EXPORT(com_melvizo_tvapp_Tv_1Home)
KEY_EXPORT(com_melvizo_tvapp_TvActivity)
KEY_EXPORT(com_melvizo_tvapp_TvExoPlayerActivityNative)
KEY_EXPORT(com_melvizo_tvapp_MovieDetails)
KEY_EXPORT(com_melvizo_tvapp_SerieDetails)
KEY_EXPORT(com_melvizo_tvapp_PrivateActivity)
KEY_EXPORT(com_melvizo_tvapp_SportActivity)
KEY_EXPORT(com_melvizo_tvapp_SportChannelsActivity)
KEY_EXPORT(com_melvizo_tvapp_VodPlayer2)
KEY_EXPORT(backend_IptvBackend)
