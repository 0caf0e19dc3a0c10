/*
 * Runs OCR on an image given as a Bitmap, a file path or a Base64 string. Each path turns its
 * input into a Bitmap and passes it, with the whitelist, box list and color strings, to one shared
 * engine. The companion's init must run first, because the detect methods read the engine it
 * stores. An image that is missing or can't be decoded gives back a message string instead of OCR
 * text.
 */
package com.fendatra.ocr.ncnn

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.fendatra.ocrlibrary.OcrEngine
import java.io.File

class OcrPlugin {

    companion object {
        private var pluginOcr: OcrPlugin? = null

        /**
         * Shared by every OcrPlugin instance; reading it before init has succeeded throws.
         */
        lateinit var ocrEngine: OcrEngine

        @JvmStatic
        fun init(pluginApkPath: String, modelType: String): OcrPlugin {
            // Only the first call that succeeds builds the engine. Later calls return the same
            // instance and ignore both arguments.
            if (pluginOcr == null) {
                // 使用addAssetPath添加APK资源路径
                val assetManager = AssetManager::class.java.getDeclaredConstructor().newInstance()
                // The reflective addAssetPath call points the new manager at the assets inside
                // pluginApkPath.
                assetManager.javaClass.getMethod("addAssetPath", String::class.java).invoke(assetManager, pluginApkPath)
                // For example, "2" gives 2, while "abc" or " 2" fails to parse and falls back to
                // 1.
                val type  = try {
                    Integer.parseInt(modelType)
                } catch (e: NumberFormatException) {
                    1
                }
                // If the engine throws, pluginOcr stays null, so the next init call tries again.
                ocrEngine = OcrEngine(assetManager, type)
                pluginOcr = OcrPlugin()
            }
            return pluginOcr!!
        }

    }

    fun detectBitmap(bitmap: Bitmap, whiteList: String = "", boxList: String = "", color: String = ""): String {
        return ocrEngine.detectText(bitmap, whiteList,boxList, color)
    }

    fun detectFile(imagePath: String, whiteList: String = "", boxList: String = "", color: String = ""): String {
        val imgFile  = File(imagePath)

        if (imgFile.exists()) {
            // Returns null for a file that exists but isn't a decodable image.
            val bitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
            return if (bitmap != null) detectBitmap(bitmap, whiteList, boxList,color) else "无法解码图片 $imgFile"
        }
        return "图片文件不存在 $imgFile"
    }


    private fun base64ToBitmap(base64String: String): Bitmap? {
        return try {
            // A data-URI prefix or other invalid Base64 throws here, and the catch turns that into
            // null.
            val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: IllegalArgumentException) {
            null // 如果Base64解码失败，则返回null
        }
    }

    fun detectBase64(base64: String,whiteList: String = "", boxList: String = "", color: String = ""): String {
        val bitmap = base64ToBitmap(base64)
        return if (bitmap != null) detectBitmap(bitmap, whiteList,boxList, color) else "无法解析，确保Base64不包含头部信息（例如data:image/png;base64）"
    }
}
