/* Stand-in for the liblameMp3 native library: JNI glue for SimpleLame and PCMToMp3 over Debian's libmp3lame. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <lame/lame.h>
#include <pthread.h>

static lame_global_flags *lame = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER; /* one encoder for all recorders: calls from their threads take turns */

JNIEXPORT void JNICALL Java_com_caldario_media_libs_jni_SimpleLame_init(JNIEnv *env, jclass cls, jint inSampleRate,
        jint outChannel, jint outSampleRate, jint outBitrate, jint quality) {
    pthread_mutex_lock(&lock);
    if (lame != NULL) {
        lame_close(lame);
    }
    lame = lame_init();
    lame_set_in_samplerate(lame, inSampleRate);
    lame_set_num_channels(lame, outChannel);
    lame_set_out_samplerate(lame, outSampleRate);
    lame_set_brate(lame, outBitrate);
    lame_set_quality(lame, quality);
    if (outChannel == 1) {
        lame_set_mode(lame, MONO);
    }
    lame_init_params(lame);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_caldario_media_libs_jni_SimpleLame_encode(JNIEnv *env, jclass cls, jshortArray left,
        jshortArray right, jint samples, jbyteArray mp3buf) {
    pthread_mutex_lock(&lock);
    if (lame == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, size);
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT jint JNICALL Java_com_caldario_media_libs_jni_SimpleLame_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    pthread_mutex_lock(&lock);
    if (lame == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_flush(lame, (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT void JNICALL Java_com_caldario_media_libs_jni_SimpleLame_close(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (lame != NULL) {
        lame_close(lame);
        lame = NULL;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_caldario_media_libs_jni_PCMToMp3_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, get_lame_version());
}

static void convert(JNIEnv *env, jstring pcmPath, jstring mp3Path, int channels, int sampleRate, int mode, int quality,
        int brate) {
    const char *pcmName = (*env)->GetStringUTFChars(env, pcmPath, NULL);
    const char *mp3Name = (*env)->GetStringUTFChars(env, mp3Path, NULL);
    FILE *pcm = fopen(pcmName, "rb");
    FILE *mp3 = pcm == NULL ? NULL : fopen(mp3Name, "wb");
    if (pcm != NULL && mp3 != NULL) {
        lame_global_flags *gf = lame_init();
        lame_set_in_samplerate(gf, sampleRate);
        lame_set_num_channels(gf, channels);
        lame_set_brate(gf, brate);
        if (mode >= 0) {
            lame_set_mode(gf, (MPEG_mode) mode);
        } else if (channels == 1) {
            lame_set_mode(gf, MONO);
        }
        if (quality >= 0) {
            lame_set_quality(gf, quality);
        }
        lame_init_params(gf);
        short in[8192];
        unsigned char out[8192 * 5 / 4 + 7200];
        size_t read;
        int n;
        while ((read = fread(in, 2 * channels, 8192 / channels, pcm)) > 0) {
            n = channels == 1 ? lame_encode_buffer(gf, in, in, (int) read, out, sizeof(out))
                    : lame_encode_buffer_interleaved(gf, in, (int) read, out, sizeof(out));
            fwrite(out, 1, n > 0 ? n : 0, mp3);
        }
        n = lame_encode_flush(gf, out, sizeof(out));
        fwrite(out, 1, n > 0 ? n : 0, mp3);
        lame_close(gf);
    }
    if (pcm != NULL) fclose(pcm);
    if (mp3 != NULL) fclose(mp3);
    (*env)->ReleaseStringUTFChars(env, pcmPath, pcmName);
    (*env)->ReleaseStringUTFChars(env, mp3Path, mp3Name);
}

JNIEXPORT void JNICALL Java_com_caldario_media_libs_jni_PCMToMp3_convert1(JNIEnv *env, jclass cls, jstring pcm,
        jstring mp3, jint channel, jint sampleRate, jint mode, jint quality, jint brate) {
    convert(env, pcm, mp3, channel, sampleRate, mode, quality, brate);
}

JNIEXPORT void JNICALL Java_com_caldario_media_libs_jni_PCMToMp3_convert2(JNIEnv *env, jclass cls, jstring pcm,
        jstring mp3, jint brate, jint sampleRate) {
    convert(env, pcm, mp3, 1, sampleRate, -1, -1, brate);
}
