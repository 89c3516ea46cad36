/*
 * Passes data between apps through a content provider in two ways. A caller inserts a byte array
 * at the bundle path and gets back a bundle URI with a numeric id. Querying that URI once returns
 * the bytes in a one-row cursor and removes them. Bundles sit in a process-wide table keyed by id,
 * and each id is also filed under the package that added it, so a package can pop only its own
 * ids. File requests create an empty file in a per-package share directory and return a write
 * descriptor for it, and attachInfo must run before any request because it builds the matcher.
 */
package com.tencent.wework.apihost

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils

import androidx.collection.SparseArrayCompat

import com.tencent.android.support.util.Log
import com.tencent.wework.common.utils.FileUtil

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class WWAPIContentProvider : ContentProvider() {
    companion object {
        /**
         * Shared by every instance of the provider in the process; it is changed only inside the
         * synchronized helpers below.
         */
        var bundles: SparseArrayCompat<ByteArray> = SparseArrayCompat<ByteArray>()
        /**
         * Starts at 1 and only increases, so an id is not handed out twice within a process.
         */
        var bundleId: Int = 1
        /**
         * Ids added by each package; popBundle checks this set so one package cannot take
         * another's bundle.
         */
        var bundleIdByPkg = hashMapOf<String, HashSet<Int>>()

        /**
         * Ids are global across packages: the first call returns 1 and the second returns 2,
         * whatever the package.
         */
        @Synchronized
        fun addBundle(pkg: String, bd: ByteArray): Long{
            val id: Int = bundleId
            bundles.put(id, bd)
            bundleId++
            if (!bundleIdByPkg.containsKey(pkg)) {
                bundleIdByPkg[pkg] = hashSetOf<Int>()
            }
            bundleIdByPkg[pkg]?.add(id)
            return id.toLong()
        }

        /**
         * Gives the bytes back and drops them only when the id was recorded for pkg, so a second
         * pop of the same id returns null.
         */
        @Synchronized
        fun popBundle(pkg: String, id: Long): ByteArray?{
            if (!bundleIdByPkg.containsKey(pkg))
                return null

            if (!bundleIdByPkg[pkg]!!.contains(id.toInt()))
                return null

            val bs: ByteArray? = bundles[id.toInt()]
            bundleIdByPkg[pkg]?.remove(id.toInt())
            bundles.remove(id.toInt())
            return bs
        }

        /**
         * Only the text after the last backslash and the last slash is kept, so "a/b\\c.txt"
         * becomes "c.txt", while "dir/" leaves an empty name and gives null.
         */
        fun getFileForPkg(pkg: String, name: String): File? {
            var relPath = name
            var n = relPath.lastIndexOf('\\')
            if (n >= 0) {
                relPath = relPath.substring(n + 1)
            }
            n = relPath.lastIndexOf('/')
            if (n >= 0) {
                relPath = relPath.substring(n + 1)
            }

            if (!TextUtils.isEmpty(relPath)) {
                val absPath: String = FileUtil.getShareDir() + pkg + "/" + relPath
                val file = File(absPath)
                file.parentFile.mkdirs()
                // createNewFile does nothing when the file already exists, so an earlier file of
                // the same name is reused.
                file.createNewFile()
                return file
            } else {
                return null
            }
        }
    }

    private val COLUMNS: Array<String> = arrayOf(
        OpenableColumns.DISPLAY_NAME,
        OpenableColumns.SIZE,
        MediaStore.Files.FileColumns.DATA)

    private val TAG = "WWAPIContentProvider"
    private val MATCH_FILE_CODE = 1
    private val MATCH_BUNDLE_CODE = 2
    private val MATCH_BUNDLE_ID = 3

    private lateinit var mAuthority: String
    private lateinit var mMatcher: UriMatcher

    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Every request method matches against mMatcher, so these URIs must be registered before the
     * first call; without provider info the fixed authority is used.
     */
    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        mAuthority = info?.authority ?: "com.tencent.wework.wwapi"

        mMatcher = UriMatcher(UriMatcher.NO_MATCH)
        mMatcher.addURI(mAuthority, "file", MATCH_FILE_CODE)
        mMatcher.addURI(mAuthority, "bundle", MATCH_BUNDLE_CODE)
        // "#" matches only a numeric segment, so bundle/42 matches and bundle/abc does not.
        mMatcher.addURI(mAuthority, "bundle/#", MATCH_BUNDLE_ID)
        super.attachInfo(context, info)
    }

    /**
     * Only the file path has a type; bundle and unknown URIs give null.
     */
    override fun getType(uri: Uri): String? {
        try {
            when (mMatcher.match(uri)) { MATCH_FILE_CODE -> return "application/octet-stream" }
        } catch (e: Exception) {
            Log.e(TAG, "Provider querying exception:", e)
        }
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        try {
            when (mMatcher.match(uri)){
                MATCH_BUNDLE_CODE -> {
                    val pkg: String = getPackageInfo(uri)

                    if (TextUtils.isEmpty(pkg))
                        return null

                    // A missing "data" value returns null and stores nothing.
                    val bd: ByteArray? = values?.getAsByteArray("data") ?: return null
                    val id: Long = addBundle(pkg, bd!!)
                    return ContentUris.withAppendedId(
                        Uri.Builder()
                            .scheme(ContentResolver.SCHEME_CONTENT)
                            .authority(mAuthority)
                            .appendPath("bundle")
                            .build(),
                        id)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Provider querying exception:", e)
        }
        return null
    }

    override fun query(
        uri: Uri,
        proj: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        try {
            when (mMatcher.match(uri)) {
                // The one-row cursor with column "data" is the only copy handed out, because
                // popBundle removes the entry.
                MATCH_BUNDLE_ID -> {
                    val pkg: String = getPackageInfo(uri)

                    if (TextUtils.isEmpty(pkg))
                        return null

                    // parseId reads the last path segment as a number, so bundle/3 gives 3.
                    val id = ContentUris.parseId(uri)
                    val bd: ByteArray? = popBundle(pkg, id) ?: return null
                    val columns: Array<String> = arrayOf("data")
                    val values: Array<Any> = arrayOf(bd!!)
                    val cursor = MatrixCursor(columns, values.size)
                    cursor.addRow(values)
                    return cursor
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Provider querying exception:", e)
        }
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return -1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val file: File? = getFileForUri(uri, false)
        // A null file means the filepath given is already usable and no descriptor is returned;
        // the descriptor is always opened with the "wt" bits.
        return if (file != null) ParcelFileDescriptor.open(file, modeToMode("wt")) else null
    }

    @Throws(IllegalArgumentException::class)
    private fun modeToMode(mode: String): Int {
        val modeBits = when (mode) {
            "r" -> ParcelFileDescriptor.MODE_READ_ONLY
            "w", "wt" -> ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE
            "wa" -> ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_APPEND
            "rw" -> ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE
            "rwt" -> ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE
            else -> throw IllegalArgumentException("Invalid mode: $mode")
        }
        return modeBits
    }

    private fun getFileForUri(uri: Uri, write: Boolean): File? {
        val name: String = uri.getQueryParameter("name") ?: ""
        val filepath = uri.getQueryParameter("filepath") ?: ""
        Log.d(TAG, "getFileForUri", uri, name, filepath)
        // A non-empty, readable path can be used directly, so no shared file is handed out
        try {
            // File.length is 0 for a missing file, so a missing or empty path falls through to the
            // shared file.
            val size = File(filepath).length()
            if (size > 0) {
                // Opening the stream confirms read access; if it fails, the failure is logged and
                // the shared file is used instead.
                FileInputStream(filepath).close()
                Log.d(TAG, "can access use path")
                return null
            }
        } catch (e: Exception) {
            Log.w(TAG, "getFileForUri", e)
        }
        val pkg: String = getPackageInfo(uri)
        return getFileForPkg(pkg, name)
    }

    // Only the host app itself may name another package through the query
    private fun getPackageInfo(uri: Uri): String {
        // An empty result makes insert and query return null.
        var pkg: String = callingPackage ?: ""
        if(isWW()) {
            pkg = uri.getQueryParameter("pakage") ?: ""
        }
        return pkg
    }

    private fun isWW(): Boolean {
        val pkgName: String? = callingPackage
        // True only when the caller is this app itself.
        return TextUtils.equals(pkgName, context?.packageName)
    }

}
