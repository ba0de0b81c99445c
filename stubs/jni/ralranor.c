/* Stands in for the native MP3 encoder of com.ralranor.MP3Encoder, over libmp3lame.
 * init() takes its arguments in the order its only caller passes them (PcmRecorder:
 * init(1, 22050, 32, 3, 2)): channels, sample rate, bit rate in kbit/s, LAME mode (3 = mono),
 * quality. */
#include <jni.h>
#include <lame/lame.h>
#include <pthread.h>
#include <stdlib.h>

static lame_global_flags *gf;
static int channels = 1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT void JNICALL Java_com_ralranor_MP3Encoder_init(JNIEnv *env, jobject self, jint ch,
		jint rate, jint kbps, jint mode, jint quality) {
	pthread_mutex_lock(&lock);
	if (gf) lame_close(gf);
	gf = lame_init();
	channels = ch == 2 ? 2 : 1;
	lame_set_num_channels(gf, channels);
	lame_set_in_samplerate(gf, rate);
	lame_set_out_samplerate(gf, rate);
	lame_set_brate(gf, kbps);
	lame_set_mode(gf, (MPEG_mode) mode);
	lame_set_quality(gf, quality);
	lame_set_bWriteVbrTag(gf, 0);
	lame_init_params(gf);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralranor_MP3Encoder_destroy(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	if (gf) lame_close(gf);
	gf = NULL;
	pthread_mutex_unlock(&lock);
}

/* Encodes len samples (interleaved when stereo) and returns the MP3 bytes LAME emits for them. */
JNIEXPORT jbyteArray JNICALL Java_com_ralranor_MP3Encoder_encode(JNIEnv *env, jobject self,
		jshortArray buffer, jint len) {
	int n = 0;
	pthread_mutex_lock(&lock);
	int frames = len / channels;
	int size = frames * 5 / 4 + 7200;
	unsigned char *out = malloc(size);
	if (gf && frames > 0) {
		jshort *pcm = (*env)->GetShortArrayElements(env, buffer, NULL);
		n = channels == 2 ? lame_encode_buffer_interleaved(gf, pcm, frames, out, size)
				: lame_encode_buffer(gf, pcm, pcm, frames, out, size);
		(*env)->ReleaseShortArrayElements(env, buffer, pcm, JNI_ABORT);
	}
	pthread_mutex_unlock(&lock);
	if (n < 0) n = 0;
	jbyteArray result = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, result, 0, n, (jbyte *) out);
	free(out);
	return result;
}
