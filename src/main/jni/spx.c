/*
 * Speex decoding for cn.mitetro.lib.SpxPlayer. (Filled in by the pronunciation work.)
 */
#include <jni.h>
#include <speex/speex.h>
#include <ogg/ogg.h>
