/*
 * Decodes an image file scaled down toward a requested size, in two passes. A bounds-only decode
 * reads the image's dimensions. calculateInSampleSize turns them into a power-of-two sample
 * factor. A second decode then reads the pixels with that factor.
 */
package com.tencent.wework.msg.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import java.io.File
import kotlin.math.roundToInt

object BitmapHelper {
    @JvmStatic
    fun getBitmap(file: File, reqSize: Point): Bitmap? {
        return getBitmap(file.absolutePath, reqSize)
    }

    @JvmStatic
    fun getBitmap(path: String, reqSize: Point): Bitmap? {
        // A zero or negative width or height returns null without reading the file.
        if (reqSize.x > 0 && reqSize.y > 0) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            val imageOptions = BitmapFactory.Options()
            imageOptions.inSampleSize = calculateInSampleSize(options, reqSize)
            return BitmapFactory.decodeFile(path, imageOptions)
        }

        return null
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqSize: Point): Int {
        val width = reqSize.x
        val height = reqSize.y
        var inSampleSize: Int
        inSampleSize = if (options.outHeight > height || options.outWidth > width) {
            val heightRatio = (options.outHeight.toFloat() / height.toFloat()).roundToInt()
            val widthRatio = (options.outWidth.toFloat() / width.toFloat()).roundToInt()
            // The smaller of the two rounded ratios is kept, so the dimension closer to its
            // requested size decides the factor.
            if (widthRatio < heightRatio) widthRatio else heightRatio
        } else {
            1
        }
        // largest power of two below the ratio
        var power = 1
        // For example, a 4000x3000 image with a 1000x1000 request gives ratios 4 and 3, so the
        // minimum is 3. The loop stops at 2. A ratio of 0, 1 or 2 yields 1.
        while (power * 2 < inSampleSize) {
            power *= 2
        }
        inSampleSize = power
        return inSampleSize
    }
}
