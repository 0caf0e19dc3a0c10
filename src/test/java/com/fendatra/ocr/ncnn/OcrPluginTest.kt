/*
 * Runs OcrPlugin on one sample image. The same two lines must come back whether the image is read
 * from a file path or from its Base64 bytes. The white list, box list and color options must each
 * narrow the result, and bad input must return a message instead of throwing.
 */
package com.fendatra.ocr.ncnn

import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OcrPluginTest {
    private val plugin = OcrPlugin.init("", "1")
    private val sample = "src/test/resources/sample.png"

    @Test
    fun readsFileAndBase64() {
        val text = "HELLO 2026\nRED TEXT"
        assertEquals(text, plugin.detectFile(sample).trim())
        assertEquals(text, plugin.detectBase64(Base64.encodeToString(File(sample).readBytes(), Base64.DEFAULT)).trim())
    }

    @Test
    fun handsOnWhiteListBoxListAndColor() {
        val bitmap = BitmapFactory.decodeFile(sample)
        assertEquals("2026", plugin.detectBitmap(bitmap, "0123456789").trim())
        assertEquals("HELLO 2026", plugin.detectBitmap(bitmap, boxList = "20,20,380,75").trim())
        assertEquals("RED TEXT", plugin.detectBitmap(bitmap, color = "FF0000-606060").trim())
        // With the color "FF0000-606060", the pixel at 44,110 in the red text row must turn black,
        // and the pixel at 44,50 in the first row must turn white.
        val output = OcrPlugin.ocrEngine.imgConvert(bitmap, bitmap.copy(bitmap.config!!, true), "FF0000-606060")!!
        assertEquals(Color.BLACK, output.getPixel(44, 110))
        assertEquals(Color.WHITE, output.getPixel(44, 50))
    }

    @Test
    fun answersWithItsOwnMessages() {
        // Failures are checked only by their message prefix. pom.xml exists but does not decode as
        // an image, and "aGVsbG8=" is valid Base64 whose bytes are not a picture.
        assertTrue(plugin.detectFile("missing.png").startsWith("图片文件"))
        assertTrue(plugin.detectFile("pom.xml").startsWith("无法解码"))
        assertTrue(plugin.detectBase64("aGVsbG8=").startsWith("无法解析"))
    }
}
