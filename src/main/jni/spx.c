/*
 * Speex decoding for cn.mitetro.lib.SpxPlayer: an Ogg Speex (.spx) stream to 16-bit PCM in native
 * byte order. The rate and channel count of the last decode are kept for func7 and func8.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <speex/speex.h>
#include <speex/speex_header.h>
#include <speex/speex_stereo.h>
#include <speex/speex_callbacks.h>
#include <ogg/ogg.h>

static jint last_rate = 0;
static jint last_channels = 1;

/* Appends n samples to the growing output buffer; returns 0 when memory runs out. */
static int append(spx_int16_t **pcm, size_t *used, size_t *cap, const spx_int16_t *src, size_t n)
{
    if (*used + n > *cap) {
        size_t c = (*cap ? *cap * 2 : 16384);
        while (c < *used + n)
            c *= 2;
        spx_int16_t *p = realloc(*pcm, c * sizeof(spx_int16_t));
        if (p == NULL)
            return 0;
        *pcm = p;
        *cap = c;
    }
    memcpy(*pcm + *used, src, n * sizeof(spx_int16_t));
    *used += n;
    return 1;
}

/*
 * Decodes content[loc .. loc+len), clamped to the array. Packet 1 is the Speex header, packet 2
 * the comments (then any extra headers); the rest are audio. The decoder's lookahead is dropped
 * from the start and the output cut at the last page's granule position. Null on failure.
 */
JNIEXPORT jbyteArray JNICALL Java_cn_mitetro_lib_SpxPlayer_func6(JNIEnv *env, jobject thiz, jbyteArray content, jint loc, jint len)
{
    if (content == NULL)
        return NULL;
    jint size = (*env)->GetArrayLength(env, content);
    if (loc < 0 || loc >= size)
        return NULL;
    if (len > size - loc)
        len = size - loc;
    if (len <= 0)
        return NULL;

    ogg_sync_state oy;
    ogg_stream_state os;
    ogg_page og;
    ogg_packet op;
    ogg_sync_init(&oy);
    (*env)->GetByteArrayRegion(env, content, loc, len, (jbyte *) ogg_sync_buffer(&oy, len));
    ogg_sync_wrote(&oy, len);

    void *st = NULL;
    SpeexBits bits;
    SpeexStereoState *stereo = speex_stereo_state_init();
    spx_int16_t *pcm = NULL, frame[2 * 2048];
    size_t used = 0, cap = 0;
    int stream = 0, packet_no = 0, extra = 0, ok = 1;
    int frame_size = 0, nframes = 1, channels = 1, rate = 0, lookahead = 0;
    ogg_int64_t granule = -1;

    speex_bits_init(&bits);
    while (ok && ogg_sync_pageout(&oy, &og) == 1) {
        if (!stream) {
            ogg_stream_init(&os, ogg_page_serialno(&og));
            stream = 1;
        }
        if (ogg_stream_pagein(&os, &og) != 0)
            continue;
        if (ogg_page_granulepos(&og) > 0)
            granule = ogg_page_granulepos(&og);
        while (ok && ogg_stream_packetout(&os, &op) == 1) {
            if (packet_no == 0) {
                SpeexHeader *h = speex_packet_to_header((char *) op.packet, (int) op.bytes);
                if (h == NULL || h->mode < 0 || h->mode >= SPEEX_NB_MODES) {
                    ok = 0;
                } else {
                    st = speex_decoder_init(speex_lib_get_mode(h->mode));
                    rate = h->rate;
                    channels = h->nb_channels == 2 ? 2 : 1;
                    nframes = h->frames_per_packet > 0 ? h->frames_per_packet : 1;
                    extra = h->extra_headers;
                    int enh = 1;
                    speex_decoder_ctl(st, SPEEX_SET_ENH, &enh);
                    speex_decoder_ctl(st, SPEEX_SET_SAMPLING_RATE, &rate);
                    speex_decoder_ctl(st, SPEEX_GET_FRAME_SIZE, &frame_size);
                    speex_decoder_ctl(st, SPEEX_GET_LOOKAHEAD, &lookahead);
                    if (channels == 2) {
                        SpeexCallback cb;
                        cb.callback_id = SPEEX_INBAND_STEREO;
                        cb.func = speex_std_stereo_request_handler;
                        cb.data = stereo;
                        speex_decoder_ctl(st, SPEEX_SET_HANDLER, &cb);
                    }
                    if (frame_size <= 0 || frame_size > 2048)
                        ok = 0;
                }
                if (h != NULL)
                    speex_header_free(h);
            } else if (packet_no > 1 + extra) {
                speex_bits_read_from(&bits, (char *) op.packet, (int) op.bytes);
                for (int j = 0; j < nframes; j++) {
                    int ret = speex_decode_int(st, &bits, frame);
                    if (ret == -1 || speex_bits_remaining(&bits) < 0)
                        break;
                    if (ret == -2) {
                        ok = 0;
                        break;
                    }
                    if (channels == 2)
                        speex_decode_stereo_int(frame, frame_size, stereo);
                    if (!append(&pcm, &used, &cap, frame, (size_t) (frame_size * channels)))
                        ok = 0;
                }
            }
            packet_no++;
        }
    }
    if (stream)
        ogg_stream_clear(&os);
    ogg_sync_clear(&oy);
    speex_bits_destroy(&bits);
    speex_stereo_state_destroy(stereo);
    if (st != NULL)
        speex_decoder_destroy(st);

    size_t skip = (size_t) lookahead * channels;
    if (!ok || used <= skip) {
        free(pcm);
        return NULL;
    }
    size_t n = used - skip;
    if (granule > 0 && (ogg_int64_t) n > granule * channels)
        n = (size_t) (granule * channels);
    jbyteArray out = (*env)->NewByteArray(env, (jsize) (n * sizeof(spx_int16_t)));
    if (out != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, (jsize) (n * sizeof(spx_int16_t)), (const jbyte *) (pcm + skip));
        last_rate = rate;
        last_channels = channels;
    }
    free(pcm);
    return out;
}

/* Sample rate in Hz of the last stream func6 decoded. */
JNIEXPORT jint JNICALL Java_cn_mitetro_lib_SpxPlayer_func7(JNIEnv *env, jobject thiz)
{
    return last_rate;
}

/* Channel count (1 or 2) of the last stream func6 decoded. */
JNIEXPORT jint JNICALL Java_cn_mitetro_lib_SpxPlayer_func8(JNIEnv *env, jobject thiz)
{
    return last_channels;
}
