/*
 * Stand-in for the native core library "AndroidSDK" that SwiftCoreSDK loads. It does no tracking.
 * It remembers initialize's log level, echoes bytes back, and answers a few actions with effects
 * built from the action, encoded as ListParser and EffectParser read them:
 *   OnAction (subtype 1)                         -> [SendStartStatusUpdateEffect(date)]
 *   OffAction (subtype 8)                        -> [SendStopStatusUpdateEffect(date)]
 *   AllowMockLocationChangedAction (subtype 9)   -> [SendOutageEffect(MOCKED)] when allowed,
 *                                                   else [SendResumptionEffect(date)]
 *   IntentChangedAction (subtype 11)             -> [SetTrackingEffect, SetAvailabilityEffect]
 * Any other action, or bytes that are not an action, gets no answer (null).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static int initialized = 0;
static int log_level = 0;

/* A value's bytes, its tag included; start is -1 when the field is absent. */
struct span {
    long start;
    long end;
};

static long fits(long end, long len) {
    return end <= len ? end : -1;
}

static long count_at(const uint8_t *b) {
    return ((long) b[0] << 24) | ((long) b[1] << 16) | ((long) b[2] << 8) | (long) b[3];
}

static long skip_value(const uint8_t *b, long len, long pos);

/*
 * Reads the pairs of field id and value of a custom type from pos, just after its tag, up to the
 * 0 field id. Records fields 1 to 9 when fields is not NULL. Returns the offset after the 0, or -1.
 */
static long read_fields(const uint8_t *b, long len, long pos, struct span *fields) {
    if (fields != NULL) {
        for (int id = 0; id < 10; id++) {
            fields[id].start = -1;
        }
    }
    while (pos < len && b[pos] != 0) {
        uint8_t id = b[pos];
        long end = skip_value(b, len, pos + 1);
        if (end < 0) {
            return -1;
        }
        if (fields != NULL && id < 10) {
            fields[id].start = pos + 1;
            fields[id].end = end;
        }
        pos = end;
    }
    return pos < len ? pos + 1 : -1;
}

/* Returns the offset after the value that starts with its tag at pos, or -1 past the end. */
static long skip_value(const uint8_t *b, long len, long pos) {
    if (pos >= len) {
        return -1;
    }
    uint8_t tag = b[pos++];
    switch (tag) {
    case 0x01: case 0x06:
        return fits(pos + 1, len);
    case 0x08:
        return fits(pos + 2, len);
    case 0x02: case 0x05: case 0x07:
        return fits(pos + 4, len);
    case 0x03: case 0x04:
        return fits(pos + 8, len);
    case 0x35:
        return pos + 4 > len ? -1 : fits(pos + 4 + count_at(b + pos), len);
    case 0x32: case 0x33: {
        if (pos + 4 > len) {
            return -1;
        }
        long items = count_at(b + pos);
        pos += 4;
        while (items-- > 0 && pos >= 0) {
            pos = skip_value(b, len, pos);
        }
        return pos;
    }
    case 0xC8:
        return skip_value(b, len, pos);
    default:
        return read_fields(b, len, pos, NULL);
    }
}

struct answer {
    uint8_t *bytes;
    long size;
    int effects;
};

static void put(struct answer *answer, const uint8_t *bytes, long size) {
    memcpy(answer->bytes + answer->size, bytes, size);
    answer->size += size;
}

/* Starts an effect: its tag, then field 1 holding the subtype as a UByte value. */
static void begin_effect(struct answer *answer, uint8_t subtype) {
    uint8_t head[] = {0xA0, 1, 0x01, subtype};
    put(answer, head, sizeof head);
    answer->effects++;
}

static void put_field(struct answer *answer, uint8_t id, const uint8_t *b, struct span value) {
    put(answer, &id, 1);
    put(answer, b + value.start, value.end - value.start);
}

static void end_effect(struct answer *answer) {
    uint8_t end = 0;
    put(answer, &end, 1);
}

/* Builds the effect list for the encoded action; returns 0 when the action gets no answer. */
static int answer_action(const uint8_t *b, long len, struct answer *answer) {
    struct span action[10];
    struct span intent[10];
    if (len < 1 || b[0] != 0xAA || read_fields(b, len, 1, action) < 0
        || action[1].start < 0 || b[action[1].start] != 0x01) {
        return 0;
    }
    struct span date = action[4];
    struct span allow = action[7];
    /* OutageParser's form of MOCKED: its tag, field 1 holding the UByte 1, the closing 0. */
    uint8_t outage[] = {0x78, 1, 0x01, 1, 0};
    put(answer, (const uint8_t[]) {0x32, 0, 0, 0, 0}, 5);
    switch (b[action[1].start + 1]) {
    case 1:
    case 8:
        if (date.start < 0) {
            return 0;
        }
        begin_effect(answer, b[action[1].start + 1] == 1 ? 13 : 14);
        put_field(answer, 4, b, date);
        break;
    case 9:
        if (allow.start < 0 || b[allow.start] != 0x06) {
            return 0;
        }
        if (b[allow.start + 1] == 1) {
            begin_effect(answer, 5);
            put_field(answer, 3, outage, (struct span) {0, sizeof outage});
        } else {
            if (date.start < 0) {
                return 0;
            }
            begin_effect(answer, 6);
            put_field(answer, 4, b, date);
        }
        break;
    case 11:
        if (action[9].start < 0 || read_fields(b, len, action[9].start + 1, intent) < 0
            || intent[1].start < 0 || intent[2].start < 0) {
            return 0;
        }
        begin_effect(answer, 9);
        put_field(answer, 9, b, intent[1]);
        end_effect(answer);
        begin_effect(answer, 10);
        put_field(answer, 10, b, intent[2]);
        break;
    default:
        return 0;
    }
    end_effect(answer);
    answer->bytes[4] = (uint8_t) answer->effects;
    return 1;
}

static jbyteArray new_array(JNIEnv *env, const uint8_t *bytes, long size) {
    jbyteArray array = (*env)->NewByteArray(env, (jsize) size);
    if (array != NULL) {
        (*env)->SetByteArrayRegion(env, array, 0, (jsize) size, (const jbyte *) bytes);
    }
    return array;
}

JNIEXPORT void JNICALL
Java_com_dranetec_coresdk_android_swiftnative_SwiftCoreSDK_initialize(JNIEnv *env, jobject self, jint level) {
    initialized = 1;
    log_level = level;
}

JNIEXPORT jbyteArray JNICALL
Java_com_dranetec_coresdk_android_swiftnative_SwiftCoreSDK_echoObject(JNIEnv *env, jobject self, jbyteArray instance) {
    if (instance == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, instance);
    jbyte *bytes = (*env)->GetByteArrayElements(env, instance, NULL);
    jbyteArray echo = new_array(env, (const uint8_t *) bytes, len);
    (*env)->ReleaseByteArrayElements(env, instance, bytes, JNI_ABORT);
    return echo;
}

JNIEXPORT jbyteArray JNICALL
Java_com_dranetec_coresdk_android_swiftnative_SwiftCoreSDK_handleAction(JNIEnv *env, jobject self, jbyteArray instance) {
    if (!initialized || instance == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, instance);
    jbyte *bytes = (*env)->GetByteArrayElements(env, instance, NULL);
    /* Every copied value comes from the action, so its size plus the effects' own bytes is enough. */
    struct answer answer = {malloc(len + 64), 0, 0};
    jbyteArray effects = NULL;
    if (answer.bytes != NULL && answer_action((const uint8_t *) bytes, len, &answer)) {
        effects = new_array(env, answer.bytes, answer.size);
    }
    free(answer.bytes);
    (*env)->ReleaseByteArrayElements(env, instance, bytes, JNI_ABORT);
    return effects;
}
