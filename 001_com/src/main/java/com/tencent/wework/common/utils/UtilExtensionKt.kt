/*
 * Turns resource ids into strings, colours, dimensions and drawables through the application
 * context. It also converts dp and sp to pixels and parses colour strings.
 */
package com.tencent.wework.common.utils

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.tencent.android.support.util.StringUtil

/**
 * <p> Resource 扩展，便于快速获取资源
 */

// 获取设备的像素密度
val density = Resources.getSystem().displayMetrics.density

// 获取字体缩放倍数
val fontScale = Resources.getSystem().displayMetrics.scaledDensity

fun Int.getString(): String = WwUtil.APPLICATION_CONTEXT.getString(this)

fun Int.getString(vararg any: Any): String = WwUtil.APPLICATION_CONTEXT.getString(this, *any)

fun Int.getColor(): Int = WwUtil.APPLICATION_CONTEXT.resources.getColor(this)

fun Int.getDimen(): Int = WwUtil.APPLICATION_CONTEXT.resources.getDimensionPixelSize(this)

/**
 * Rounds to the nearest pixel by adding 0.5 before truncating. With a density of 2.75, 10 dp gives
 * 27.5 + 0.5 = 28 px.
 */
fun Int.dip2px() = (density * this + 0.5f).toInt()

/**
 * scaledDensity also reflects the system font-size setting.
 */
fun Int.sp2px() = (fontScale * this + 0.5f).toInt()

fun Int.getDrawable(): Drawable? {
    return try {
        // Any lookup failure, such as an unknown id, yields null instead of an exception.
        WwUtil.APPLICATION_CONTEXT.resources.getDrawable(this)
    } catch (ignore: Exception) {
        null
    }
}

/**
 * String->Color
 */
fun String.parseColor(): Int = if (StringUtil.isNullOrEmpty(this)) Color.parseColor("#000000") else {
    // A "0x" prefix becomes "#", so "0xFF0000" parses as "#FF0000". Any parse failure falls back
    // to opaque black.
    try {
        Color.parseColor(this.replace("0x","#"))
    } catch (e: Exception) {
        Color.parseColor("#000000")
    }
}

/**
 * to utf8String
 * */
fun ByteArray?.utf8String(): String = StringUtil.utf8String(this)

/** The bytes read as UTF-8 text; "" for null. */
fun ByteArray?.toUtf8String(): String = if (this == null) "" else String(this, Charsets.UTF_8)

/** The text as UTF-8 bytes; an empty array for null. */
fun String?.toBytes(): ByteArray = this?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
