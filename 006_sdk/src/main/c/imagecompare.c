/*
 * Native side of com.mitetia.sdk.replay.imageDiff.ImageDiffer (library "imagecompare").
 *
 * The two bitmaps are compared in regionSize x regionSize blocks, row by row from the top left;
 * blocks at the right and bottom edges are cut to the bitmap. A block has changed when, for one of
 * its pixels, some ARGB channel differs by more than the tolerance (0-255 channel steps). The
 * changed blocks come back as android.graphics.Rect, each lying inside the comparand. Bitmaps of
 * different sizes give one Rect covering the whole comparand; a region size below 1 makes the
 * whole bitmap one block. Pixels are read through Bitmap's Java methods, so no Android native
 * library is needed.
 */
#include <jni.h>
#include <stdlib.h>

static jint *read_pixels(JNIEnv *env, jobject bitmap, jint width, jint height) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    jintArray array = (*env)->NewIntArray(env, width * height);
    if (array == NULL) return NULL;
    (*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jint *pixels = malloc(sizeof(jint) * (size_t) width * height);
    if (pixels != NULL) (*env)->GetIntArrayRegion(env, array, 0, width * height, pixels);
    (*env)->DeleteLocalRef(env, array);
    return pixels;
}

static jint int_call(JNIEnv *env, jobject bitmap, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    return (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, name, "()I"));
}

static int pixel_differs(jint a, jint b, jfloat tolerance) {
    for (int shift = 0; shift < 32; shift += 8) {
        int delta = (int) ((a >> shift) & 0xff) - (int) ((b >> shift) & 0xff);
        if ((jfloat) abs(delta) > tolerance) return 1;
    }
    return 0;
}

static int block_differs(const jint *a, const jint *b, jint width,
                         jint left, jint top, jint right, jint bottom, jfloat tolerance) {
    for (jint y = top; y < bottom; y++) {
        for (jint x = left; x < right; x++) {
            if (pixel_differs(a[y * width + x], b[y * width + x], tolerance)) return 1;
        }
    }
    return 0;
}

JNIEXPORT jobjectArray JNICALL
Java_com_mitetia_sdk_replay_imageDiff_ImageDiffer_diffImage(JNIEnv *env, jclass differ, jobject baseImage,
                                                            jobject comparand, jfloat tolerance, jint regionSize) {
    jclass rectClass = (*env)->FindClass(env, "android/graphics/Rect");
    jmethodID rectInit = (*env)->GetMethodID(env, rectClass, "<init>", "(IIII)V");
    jint width = int_call(env, comparand, "getWidth");
    jint height = int_call(env, comparand, "getHeight");

    if (width != int_call(env, baseImage, "getWidth") || height != int_call(env, baseImage, "getHeight")) {
        jobjectArray whole = (*env)->NewObjectArray(env, 1, rectClass, NULL);
        (*env)->SetObjectArrayElement(env, whole, 0, (*env)->NewObject(env, rectClass, rectInit, 0, 0, width, height));
        return whole;
    }

    jint size = regionSize > 0 ? regionSize : (width > height ? width : height);
    jint columns = (width + size - 1) / size;
    jint rows = (height + size - 1) / size;
    jint *a = read_pixels(env, baseImage, width, height);
    jint *b = a == NULL ? NULL : read_pixels(env, comparand, width, height);
    jint *changed = malloc(sizeof(jint) * 4 * ((size_t) columns * rows + 1));
    jint count = 0;
    if (a != NULL && b != NULL && changed != NULL) {
        for (jint top = 0; top < height; top += size) {
            for (jint left = 0; left < width; left += size) {
                jint right = left + size < width ? left + size : width;
                jint bottom = top + size < height ? top + size : height;
                if (block_differs(a, b, width, left, top, right, bottom, tolerance)) {
                    jint *rect = changed + 4 * count++;
                    rect[0] = left; rect[1] = top; rect[2] = right; rect[3] = bottom;
                }
            }
        }
    }
    free(a);
    free(b);

    jobjectArray result = NULL;
    if (!(*env)->ExceptionCheck(env) && (a == NULL || b == NULL || changed == NULL)) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "imagecompare");
    } else if (!(*env)->ExceptionCheck(env)) {
        result = (*env)->NewObjectArray(env, count, rectClass, NULL);
        for (jint i = 0; result != NULL && i < count; i++) {
            jint *rect = changed + 4 * i;
            jobject r = (*env)->NewObject(env, rectClass, rectInit, rect[0], rect[1], rect[2], rect[3]);
            (*env)->SetObjectArrayElement(env, result, i, r);
            (*env)->DeleteLocalRef(env, r);
        }
    }
    free(changed);
    return result;
}
