/*
 * Binds to the native OcrServer library, which holds the OCR work. Construction loads the library
 * and then runs native init.
 */
package com.fendatra.ocrlibrary

import android.content.res.AssetManager
import android.graphics.Bitmap

class OcrEngine(assets: AssetManager, modelType: Int) {

    external fun init(assetManager: AssetManager?, modelType: Int): Boolean
    external fun detectText(input: Bitmap, whiteList: String, boxList: String, color: String): String
    external fun imgConvert(input: Bitmap, output: Bitmap, colorStr: String): Bitmap?


    init {
        System.loadLibrary("OcrServer")
        // A false result throws, so an engine whose native init failed is never returned.
        if (!init(assets, modelType)) {
            throw IllegalArgumentException()
        }
    }
}
