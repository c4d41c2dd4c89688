/*
 * A stand-in for the maker's native sleep-analysis library SleepAnalys, which can't be had here.
 * It is not the analysis: it builds a SleepAnalysis_Out, fills the version fields and, over the
 * len records from offset, the average, highest and lowest heart and breath rates of the non-zero
 * values, and leaves every other field zero.
 */
#include <jni.h>

static void set_short(JNIEnv *env, jclass cls, jobject out, const char *name, int value)
{
    (*env)->SetShortField(env, out, (*env)->GetFieldID(env, cls, name, "S"), (jshort) value);
}

/* Fills average, highest and lowest of the non-zero values, read unsigned. */
static void rates(JNIEnv *env, jclass cls, jobject out, jbyteArray array, jint offset, jint len,
                  const char *aver, const char *max, const char *min)
{
    if (array == NULL) {
        return;
    }
    jsize size = (*env)->GetArrayLength(env, array);
    jbyte *values = (*env)->GetByteArrayElements(env, array, NULL);
    long sum = 0;
    int count = 0, high = 0, low = 0;
    for (jint i = offset; i < offset + len && i < size; i++) {
        int value = values[i] & 0xFF;
        if (i < 0 || value == 0) {
            continue;
        }
        sum += value;
        high = count == 0 || value > high ? value : high;
        low = count == 0 || value < low ? value : low;
        count++;
    }
    (*env)->ReleaseByteArrayElements(env, array, values, JNI_ABORT);
    set_short(env, cls, out, aver, count == 0 ? 0 : (int) (sum / count));
    set_short(env, cls, out, max, high);
    set_short(env, cls, out, min, low);
}

JNIEXPORT jobject JNICALL Java_com_renledex_jni_SleepHelperJni_sleepAnalysis(JNIEnv *env, jobject self,
        jint startTime, jint timeZone, jint sex, jint offset, jint len, jbyteArray breathRateAry,
        jbyteArray heartRateAry, jbyteArray statusAry, jbyteArray statusValueAry, jbyte deviceType)
{
    jclass cls = (*env)->FindClass(env, "com/renledex/jni/SleepAnalysis_Out");
    if (cls == NULL) {
        return NULL;
    }
    jobject out = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    set_short(env, cls, out, "major", 0);
    set_short(env, cls, out, "minor", 1);
    set_short(env, cls, out, "minor_2", 0);
    rates(env, cls, out, heartRateAry, offset, len, "MdAverHeartRate", "MdHeartRateMax", "MdHeartRateMin");
    rates(env, cls, out, breathRateAry, offset, len, "MdAverBreathRate", "MdBreathRateMax", "MdBreathRateMin");
    return out;
}
