/*
 * Native file access for cn.mitetro.lib.Dictf, and MyDict's config-table call.
 * A handle is the file descriptor of a read-only open file.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdint.h>
#include <stdlib.h>
#include <unistd.h>

/* Reads up to len bytes at the file's position, looping over short reads; 0 at end of file. */
static jint read_fully(int fd, jbyte *dst, jint len)
{
    jint done = 0;
    while (done < len) {
        ssize_t n = read(fd, dst + done, (size_t) (len - done));
        if (n < 0)
            return done > 0 ? done : -1;
        if (n == 0)
            break;
        done += (jint) n;
    }
    return done;
}

JNIEXPORT jint JNICALL Java_cn_mitetro_lib_Dictf_func2(JNIEnv *env, jobject thiz, jstring path)
{
    const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
    if (cpath == NULL)
        return -1;
    int fd = open(cpath, O_RDONLY);
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    return fd;
}

JNIEXPORT jlong JNICALL Java_cn_mitetro_lib_Dictf_func3(JNIEnv *env, jobject thiz, jint handle, jlong offset, jint whence)
{
    return (jlong) lseek(handle, (off_t) offset, whence);
}

JNIEXPORT jint JNICALL Java_cn_mitetro_lib_Dictf_func4(JNIEnv *env, jobject thiz, jint handle, jbyteArray buf, jint off, jint len)
{
    jint size = (*env)->GetArrayLength(env, buf);
    if (off < 0 || off > size)
        return -1;
    if (len > size - off)
        len = size - off;
    if (len <= 0)
        return 0;
    jbyte *dst = (*env)->GetByteArrayElements(env, buf, NULL);
    jint n = read_fully(handle, dst + off, len);
    (*env)->ReleaseByteArrayElements(env, buf, dst, 0);
    return n;
}

JNIEXPORT void JNICALL Java_cn_mitetro_lib_Dictf_func5(JNIEnv *env, jobject thiz, jint handle)
{
    close(handle);
}

/*
 * Gathers count big-endian values of width bytes: the first byteCount bytes come from the Java
 * buffer, the rest from the file. Returns the number of bytes read from the file.
 */
static jint read_values(JNIEnv *env, jint handle, jbyteArray bytes, jint byteCount, jint count, int width, uint64_t **out)
{
    jint total = count * width;
    jbyte *raw = malloc((size_t) (total > 0 ? total : 1));
    uint64_t *vals = malloc(sizeof(uint64_t) * (size_t) (count > 0 ? count : 1));
    jint have = byteCount < total ? byteCount : total;
    jint fromFile = 0;
    if (have > 0)
        (*env)->GetByteArrayRegion(env, bytes, 0, have, raw);
    if (have < total) {
        fromFile = read_fully(handle, raw + have, total - have);
        if (fromFile < 0)
            fromFile = 0;
        for (jint i = have + fromFile; i < total; i++)
            raw[i] = 0;
    }
    for (jint i = 0; i < count; i++) {
        uint64_t v = 0;
        for (int b = 0; b < width; b++)
            v = (v << 8) | (uint8_t) raw[i * width + b];
        vals[i] = v;
    }
    free(raw);
    *out = vals;
    return fromFile;
}

JNIEXPORT jint JNICALL Java_cn_mitetro_lib_Dictf_func10(JNIEnv *env, jobject thiz, jint handle, jbyteArray bytes, jint byteCount, jintArray vals, jint count)
{
    uint64_t *v;
    jint n = read_values(env, handle, bytes, byteCount, count, 4, &v);
    for (jint i = 0; i < count; i++) {
        jint x = (jint) (uint32_t) v[i];
        (*env)->SetIntArrayRegion(env, vals, i, 1, &x);
    }
    free(v);
    return n;
}

JNIEXPORT jint JNICALL Java_cn_mitetro_lib_Dictf_func9(JNIEnv *env, jobject thiz, jint handle, jbyteArray bytes, jint byteCount, jlongArray vals, jint count)
{
    uint64_t *v;
    jint n = read_values(env, handle, bytes, byteCount, count, 8, &v);
    for (jint i = 0; i < count; i++) {
        jlong x = (jlong) v[i];
        (*env)->SetLongArrayRegion(env, vals, i, 1, &x);
    }
    free(v);
    return n;
}

/*
 * The config table from the installed package; the Java side reads it as it is. Returns its
 * length, 0 when there is none.
 */
JNIEXPORT jint JNICALL Java_cn_velvevik_main_MyDict_func1(JNIEnv *env, jobject thiz, jbyteArray table)
{
    return table == NULL ? 0 : (*env)->GetArrayLength(env, table);
}
