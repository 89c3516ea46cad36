/*
 * Carries one DLNA launch request between screens: the file, its key, size and name, the file
 * address, the current renderer, and a from code (FROM_DEFAULT or FROM_JSAPI). @Parcelize
 * generates the Parcelable code so an instance can travel in an Intent bundle. Equality and
 * hashing are written by hand over all eight fields.
 */
package com.tencent.weworklocal.dlna.core

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * All fields are vars, so an instance held in a hash set or map must not change afterwards, or its
 * hash no longer finds it.
 */
@Parcelize
data class JumperParam( var from: Int = FROM_DEFAULT,
                        var fileId: String = "",
                        var aesKey: ByteArray = ByteArray(0),
                        var fileSize: Long = 0,
                        var fileName: String = "",
                        var url: String = "",  //文件地址
                        var renderName: String =  "",//当前渲染设备名称
                        var renderUuid: String = ""): Parcelable{
    companion object {
        const val KEY = "param"
        const val FROM_DEFAULT = 0
        const val FROM_JSAPI = 1
    }

    // aesKey is compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as JumperParam

        if (from != other.from) return false
        if (fileId != other.fileId) return false
        if (!aesKey.contentEquals(other.aesKey)) return false
        if (fileSize != other.fileSize) return false
        if (fileName != other.fileName) return false
        if (url != other.url) return false
        if (renderName != other.renderName) return false
        if (renderUuid != other.renderUuid) return false

        return true
    }

    /**
     * Starts from from and folds in each later field with the multiplier 31; with from = 1, the
     * first step gives 31 plus the fileId hash.
     */
    override fun hashCode(): Int {
        var result = from
        result = 31 * result + fileId.hashCode()
        result = 31 * result + aesKey.contentHashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + renderName.hashCode()
        result = 31 * result + renderUuid.hashCode()
        return result
    }
}
