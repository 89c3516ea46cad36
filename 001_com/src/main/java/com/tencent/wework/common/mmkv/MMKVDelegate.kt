/*
 * Builds Kotlin property delegates that read and write one MMKV instance, storing each value under
 * id followed by the caller's key. Booleans, numbers and strings use MMKV's typed getters and
 * setters with a caller default. Parcelable objects and String and Long arrays are flattened
 * through a Parcel into bytes. Each Parcel-based accessor obtains a Parcel and recycles it in
 * finally, so the Parcel is returned even when reading or writing throws.
 */
package com.tencent.wework.common.mmkv

import android.os.Parcel
import android.os.Parcelable

import com.tencent.mmkv.MMKV

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MMKVDelegate(val id: String, val mmkv: MMKV) {

    /**
     * Keys are plain concatenation: id "u1" with key "name" is stored as "u1name". A missing key
     * reads as the empty string.
     */
    fun mmkv(key: String) = object : ReadWriteProperty<Any?, String> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): String {
            return mmkv.getString(id + key, "")!!
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
            mmkv.putString(id + key, value)
        }
    }

    /**
     * This and the following primitive delegates return the caller's default while the prefixed
     * key is absent.
     */
    fun mmkv(key: String, default: Boolean) = object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return mmkv.getBoolean(id + key, default)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            mmkv.putBoolean(id + key, value)
        }
    }

    fun mmkv(key: String, default: Long) = object : ReadWriteProperty<Any?, Long> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Long {
            return mmkv.getLong(id + key, default)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
            mmkv.putLong(id + key, value)
        }
    }

    fun mmkv(key: String, default: Int) = object : ReadWriteProperty<Any?, Int> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return mmkv.getInt(id + key, default)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            mmkv.putInt(id + key, value)
        }
    }

    fun mmkv(key: String, default: Float) = object : ReadWriteProperty<Any?, Float> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Float {
            return mmkv.getFloat(id + key, default)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
            mmkv.putFloat(id + key, value)
        }
    }

    /**
     * Has no default: when the key is absent, MMKV returns the empty byte array and creator still
     * reads from an empty parcel.
     */
    fun <T : Parcelable> mmkv(key: String, creator: Parcelable.Creator<T>) = object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val parcel = Parcel.obtain()
            try {
                val parcelableBytes = mmkv.getBytes(id + key, byteArrayOf())
                parcel.unmarshall(parcelableBytes, 0, parcelableBytes.size)
                // unmarshall leaves the read position after the copied bytes, so rewinding to 0
                // lets the creator read from the start.
                parcel.setDataPosition(0)
                return creator.createFromParcel(parcel)
            } finally {
                parcel.recycle()
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            val parcel = Parcel.obtain()
            try {
                // getValue decodes these exact bytes with creator, so writeToParcel and
                // createFromParcel must agree field by field.
                value.writeToParcel(parcel, 0)
                mmkv.putBytes(id + key, parcel.marshall())
            } finally {
                parcel.recycle()
            }
        }
    }

    fun mmkv(key: String, default: Array<String>) = object : ReadWriteProperty<Any?, Array<String>> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Array<String> {
            val parcel = Parcel.obtain()
            try {
                val parcelableBytes = mmkv.getBytes(id + key, byteArrayOf())
                parcel.unmarshall(parcelableBytes, 0, parcelableBytes.size)
                parcel.setDataPosition(0)
                // default applies when nothing is stored or the parcel yields a null array.
                return if (parcelableBytes.isEmpty()) default else parcel.createStringArray() ?: default
            } finally {
                parcel.recycle()
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Array<String>) {
            val parcel = Parcel.obtain()
            try {
                // writeStringArray records the length before the elements, and createStringArray
                // reads it back. An empty array still yields non-empty bytes, so it reads back as
                // empty rather than as default.
                parcel.writeStringArray(value)
                mmkv.putBytes(id + key, parcel.marshall())
            } finally {
                parcel.recycle()
            }
        }
    }

    fun mmkv(key: String, default: LongArray) = object : ReadWriteProperty<Any?, LongArray> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): LongArray {
            val parcel = Parcel.obtain()
            try {
                val parcelableBytes = mmkv.getBytes(id + key, byteArrayOf())
                parcel.unmarshall(parcelableBytes, 0, parcelableBytes.size)
                parcel.setDataPosition(0)
                // As with string arrays, an absent key gives empty bytes and returns default,
                // while a stored empty LongArray holds a length of 0 and reads back empty.
                return if (parcelableBytes.isEmpty()) default else parcel.createLongArray() ?: default
            } finally {
                parcel.recycle()
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: LongArray) {
            val parcel = Parcel.obtain()
            try {
                parcel.writeLongArray(value)
                mmkv.putBytes(id + key, parcel.marshall())
            } finally {
                parcel.recycle()
            }
        }
    }
}
