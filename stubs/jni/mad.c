/* Stands in for the native MP3 decoder of com.prilelin.MP3Decoder, over libmad.
 * Each decoder number keeps its own stream; bytes left over from an incomplete frame are kept
 * for the next call. DecoderAudio returns the number of 16-bit samples written (interleaved
 * when stereo). */
#include <jni.h>
#include <mad.h>
#include <stdlib.h>
#include <string.h>

#define DECODERS 16

struct decoder {
	int open;
	struct mad_stream stream;
	struct mad_frame frame;
	struct mad_synth synth;
	unsigned char *pending;
	int pendingLen;
	int samplerate;
};

static struct decoder decoders[DECODERS];

static struct decoder *get(jint num) {
	return num >= 0 && num < DECODERS && decoders[num].open ? &decoders[num] : NULL;
}

static short scale(mad_fixed_t s) {
	s += 1L << (MAD_F_FRACBITS - 16);
	if (s >= MAD_F_ONE) s = MAD_F_ONE - 1;
	else if (s < -MAD_F_ONE) s = -MAD_F_ONE;
	return (short) (s >> (MAD_F_FRACBITS + 1 - 16));
}

JNIEXPORT jint JNICALL Java_com_prilelin_MP3Decoder_initDecoder(JNIEnv *env, jobject self, jint num) {
	if (num < 0 || num >= DECODERS) return -1;
	struct decoder *d = &decoders[num];
	if (d->open) return 0;
	memset(d, 0, sizeof *d);
	mad_stream_init(&d->stream);
	mad_frame_init(&d->frame);
	mad_synth_init(&d->synth);
	d->open = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_prilelin_MP3Decoder_closeDecoder(JNIEnv *env, jobject self, jint num) {
	struct decoder *d = get(num);
	if (!d) return -1;
	mad_synth_finish(&d->synth);
	mad_frame_finish(&d->frame);
	mad_stream_finish(&d->stream);
	free(d->pending);
	memset(d, 0, sizeof *d);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_prilelin_MP3Decoder_getAudioSamplerate(JNIEnv *env, jobject self, jint num) {
	struct decoder *d = get(num);
	return d ? d->samplerate : 0;
}

JNIEXPORT jint JNICALL Java_com_prilelin_MP3Decoder_DecoderAudio(JNIEnv *env, jobject self,
		jbyteArray in, jint size, jshortArray outArray, jint outSize, jint num) {
	struct decoder *d = get(num);
	if (!d || size < 0) return -1;
	d->pending = realloc(d->pending, d->pendingLen + size + MAD_BUFFER_GUARD);
	(*env)->GetByteArrayRegion(env, in, 0, size, (jbyte *) d->pending + d->pendingLen);
	d->pendingLen += size;
	mad_stream_buffer(&d->stream, d->pending, d->pendingLen);
	jshort *out = (*env)->GetShortArrayElements(env, outArray, NULL);
	int written = 0;
	while (written + 1152 * 2 <= outSize) { /* room for one more frame */
		if (mad_frame_decode(&d->frame, &d->stream)) {
			if (MAD_RECOVERABLE(d->stream.error)) continue;
			break; /* MAD_ERROR_BUFLEN: wait for more bytes */
		}
		mad_synth_frame(&d->synth, &d->frame);
		struct mad_pcm *pcm = &d->synth.pcm;
		d->samplerate = pcm->samplerate;
		for (int i = 0; i < pcm->length; i++)
			for (int c = 0; c < pcm->channels; c++)
				out[written++] = scale(pcm->samples[c][i]);
	}
	(*env)->ReleaseShortArrayElements(env, outArray, out, 0);
	const unsigned char *rest = d->stream.next_frame ? d->stream.next_frame : d->pending;
	d->pendingLen -= rest - d->pending;
	memmove(d->pending, rest, d->pendingLen);
	return written;
}
