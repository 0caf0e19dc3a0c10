package com.fendatra.ocr.ncnn

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The host app's part: mvn -q test -Dtest=OcrExample -Dimage=PATH [-DwhiteList=.. -DboxList=.. -Dcolor=..]
@RunWith(RobolectricTestRunner::class)
class OcrExample {
    @Test
    fun run() {
        val option = { name: String -> System.getProperty(name, "") }
        println(OcrPlugin.init("", "1").detectFile(option("image"), option("whiteList"), option("boxList"), option("color")))
    }
}
