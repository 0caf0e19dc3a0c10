// Stand-in for the plugin's native engine OcrServer: hands recognition to Debian's Tesseract.
#include <jni.h>
#include <tesseract/baseapi.h>
#include <cstdlib>

static tesseract::TessBaseAPI api;

// The bitmap's ARGB pixels; a colour "RRGGBB-RRGGBB" (colour, tolerance per channel) turns each
// pixel within it black, every other white.
static std::vector<jint> pixels(JNIEnv *env, jobject bitmap, jstring color, int &w, int &h) {
    jclass c = env->GetObjectClass(bitmap);
    w = env->CallIntMethod(bitmap, env->GetMethodID(c, "getWidth", "()I"));
    h = env->CallIntMethod(bitmap, env->GetMethodID(c, "getHeight", "()I"));
    jintArray a = env->NewIntArray(w * h);
    env->CallVoidMethod(bitmap, env->GetMethodID(c, "getPixels", "([IIIIIII)V"), a, 0, w, 0, 0, w, h);
    std::vector<jint> p(w * h);
    env->GetIntArrayRegion(a, 0, w * h, p.data());
    const char *s = env->GetStringUTFChars(color, nullptr);
    unsigned rgb, tolerance;
    if (sscanf(s, "%6x-%6x", &rgb, &tolerance) == 2)
        for (jint &px : p) {
            bool in = true;
            for (int i = 0; i < 24; i += 8) in &= abs((px >> i & 255) - int(rgb >> i & 255)) <= int(tolerance >> i & 255);
            px = in ? 0xff000000 : -1;
        }
    env->ReleaseStringUTFChars(color, s);
    return p;
}

extern "C" JNIEXPORT jboolean JNICALL Java_com_fendatra_ocrlibrary_OcrEngine_init(JNIEnv *, jobject, jobject, jint) {
    return api.Init(nullptr, "chi_sim+eng") == 0;
}

extern "C" JNIEXPORT jstring JNICALL Java_com_fendatra_ocrlibrary_OcrEngine_detectText(
        JNIEnv *env, jobject, jobject input, jstring whiteList, jstring boxList, jstring color) {
    int w, h;
    auto p = pixels(env, input, color, w, h);
    // Tesseract copies them, reading each ARGB int as RGBA bytes: red and blue trade places.
    api.SetImage((unsigned char *) p.data(), w, h, 4, w * 4);
    const char *s = env->GetStringUTFChars(whiteList, nullptr);
    api.SetVariable("tessedit_char_whitelist", s);
    env->ReleaseStringUTFChars(whiteList, s);
    const char *box = s = env->GetStringUTFChars(boxList, nullptr);
    std::string text;
    do { // each "left,top,right,bottom" box in turn; with none, the whole bitmap
        int l, t, r, b;
        if (sscanf(box, "%d,%d,%d,%d", &l, &t, &r, &b) == 4) api.SetRectangle(l, t, r - l, b - t);
        char *read = api.GetUTF8Text();
        text += read;
        delete[] read;
    } while ((box = strchr(box, '|')) && ++box);
    env->ReleaseStringUTFChars(boxList, s);
    return env->NewStringUTF(text.c_str());
}

extern "C" JNIEXPORT jobject JNICALL Java_com_fendatra_ocrlibrary_OcrEngine_imgConvert(
        JNIEnv *env, jobject, jobject input, jobject output, jstring colorStr) {
    int w, h;
    auto p = pixels(env, input, colorStr, w, h);
    jintArray a = env->NewIntArray(w * h);
    env->SetIntArrayRegion(a, 0, w * h, p.data());
    jclass c = env->GetObjectClass(output);
    env->CallVoidMethod(output, env->GetMethodID(c, "setPixels", "([IIIIIII)V"), a, 0, w, 0, 0, w, h);
    return output;
}
