/*
 * Static helpers in the companion object move images and files between the app's external files
 * directory and the shared media store. Bitmaps are either written as JPEG into a private "images"
 * subdirectory or inserted into MediaStore images and then media-scanned. A file path is turned
 * into a content URI by querying the DATA column, and that URI feeds a full byte read followed by
 * a sampled, rotated and scaled decode. Paths are sorted into private or public by substring
 * tests, and the copy helpers stream between a File and a ParcelFileDescriptor through one shared
 * buffer loop.
 */
package com.tencent.wework.common.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore

import androidx.core.content.FileProvider


import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class FileManager {
    companion object {
        const val TAG = "FileManager"

        //私有目录获取
        @JvmStatic
        fun getPrivateSubDir(fileDir: String?): File? {
            // Uses the application-wide context, so callers without a Context still resolve the
            // same directory.
            return getPrivateSubDir(WwUtil.APPLICATION_CONTEXT, fileDir)
        }

        //私有目录获取
        @JvmStatic
        fun getPrivateSubDir(context: Context?, fileDir: String?): File? {
            var file: File? = null
            if (context != null) {
                // A null context yields null, and getExternalFilesDir itself returns null when
                // external storage is unavailable, so callers must handle a null directory.
                file = context.getExternalFilesDir(fileDir)
            }
            return file
        }

        @JvmStatic
        fun saveImageToPublicDir(context: Context, filePath: String?): Boolean {
            return saveImageToPublicDir(context, filePath, 0, 0)
        }

        @JvmStatic
        fun saveImageToPublicDir(context: Context, filePath: String?, width: Int = 0, height: Int = 0): Boolean {
            return false
        }

        @JvmStatic
        fun saveVideoToPublicDir(context: Context, filePath: String?): Boolean {
            return saveVideoToPublicDir(context, filePath, 0, 0, 0L)
        }

        @JvmStatic
        fun saveVideoToPublicDir(context: Context, filePath: String?, width: Int = 0, height: Int = 0, duration: Long = 0L): Boolean {
            return false
        }

        @JvmStatic
        fun saveBitmapToPrivateDir(context: Context, bitmap: Bitmap): String {
            // The name comes from the millisecond clock, so two calls in the same millisecond
            // produce the same name and the second write replaces the first.
            return saveBitmapToPrivateDir(context, "image_" + System.currentTimeMillis() + ".jpg", bitmap)
        }

        //Bitmap存入私有目录
        @JvmStatic
        fun saveBitmapToPrivateDir(context: Context, fileName: String, bitmap: Bitmap): String {
            var targetFile: File? = null
            val privateDir = getPrivateSubDir(context, Environment.DIRECTORY_PICTURES)
            val subPriDir = File(privateDir, "images")
            // mkdirs returns false when the directory already exists, so the isDirectory check is
            // what accepts an existing "images" folder.
            if (subPriDir.mkdirs() || subPriDir.isDirectory) {
                targetFile = File(subPriDir, fileName)
            }

            if (targetFile == null) return ""
            try {
                FileOutputStream(targetFile).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return ""
            } catch (e: IOException) {
                e.printStackTrace()
                return ""
            }

            // Reaching this point means targetFile was set and written, so the absolute path is
            // returned; failures above return an empty string instead.
            return targetFile?.absolutePath?: ""
        }

        //Bitmap存入公共共享区域
        @JvmStatic
        fun saveBitmapToPublicDir(context: Context, bitmap: Bitmap): Boolean {
            val fileName = "image_" + System.currentTimeMillis() + ".jpg"
            return saveBitmapToPublicDir(context, fileName, bitmap)
        }

        //Bitmap存入公共共享区域
        @JvmStatic
        fun saveBitmapToPublicDir(context: Context, fileName: String, bitmap: Bitmap): Boolean {
            try {
                // fileName becomes the title of the store entry, with an empty description, and
                // the returned string is the inserted item's URI.
                val path = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, fileName , "")
                //通知系统相册刷新
                MediaScannerConnection.scanFile(context,
                        arrayOf<String>(path),
                        arrayOf<String>("image/jpeg", "image/png")
                ) { path, uri -> Log.i(TAG, "MediaScannerConnection scanFile", path) }
                return true
            } catch (e: Exception) {
                Log.e(TAG, "saveImageToPublicArea", e)
                return false
            }
        }

        @JvmStatic
        fun copyPrivateImageToPublic(context: Context, imagePath:String, fileName: String):Boolean {
            try {
                // This overload reads the image from imagePath itself, so a missing file raises an
                // exception that the catch turns into false.
                val path = MediaStore.Images.Media.insertImage(context.contentResolver, imagePath, fileName, "")
                //通知系统相册刷新
                MediaScannerConnection.scanFile(context,
                        arrayOf<String>(path),
                        arrayOf<String>(this.getPhotoMimeType(imagePath)),
                        { path, uri -> Log.i(TAG, "MediaScannerConnection scanFile", path) })
                return true
            } catch (e: Exception) {
                Log.e(TAG, "copyPrivateImageToPublic", e)
                return false
            }
        }

        @JvmStatic
        fun getUriFromFile(file: File?):Uri? {
            // The authority must match a FileProvider declared for the app, and a null file throws
            // NullPointerException here.
            return  FileProvider.getUriForFile(WwUtil.APPLICATION_CONTEXT, "com.tencent.wework.fileprovider", file!!)
        }

        //load publicArea image bitmap
        @JvmStatic
        fun getBitmapFromPublicPath(context: Context, path: String, lengthLimit: Float): Bitmap? {

            val myContentsUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Looks up the media row whose DATA column equals the exact path and takes only the
            // first match's id; no match leaves uri null and the method returns null.
            val cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.Media._ID),
                    MediaStore.Images.Media.DATA + "=? ",
                    arrayOf(path), null)
            var uri: Uri? = null
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getLong(0)
                val contentUri = ContentUris.withAppendedId(myContentsUri, id)
                uri = contentUri
            }
            cursor?.close()
            if (uri == null) return null
            try {
                var bitmap : Bitmap? = null
                // Reads the whole image into memory; an unreadable or empty source gives null and
                // ends the method.
                val photoByteData : ByteArray? = loadLargerPhoto(context, uri) ?: return null

                var inSampleSize = 0
                if (photoByteData != null) {
                    val options = BitmapFactory.Options()
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels,
                    // so the sample size can be chosen before the real decode.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeByteArray(photoByteData, 0, photoByteData.size, options)

                    val w = options.outWidth
                    val h = options.outHeight
                    val length = if (w > h) w else h
                    // The longer side is divided by the limit and truncated. For example,
                    // 4000x3000 with lengthLimit 1000 gives 4, while an 800-pixel side gives 0 and
                    // is clamped to 1 below. The decoder may round the value down to a power of
                    // two, so a result of 3 can decode at half size.
                    inSampleSize = (length / lengthLimit).toInt()

                    options.inJustDecodeBounds = false
                    options.inSampleSize = if (inSampleSize >= 1) inSampleSize else 1
                    bitmap = BitmapFactory.decodeByteArray(photoByteData, 0, photoByteData.size, options)

                    // The rotation comes from the image bytes. When rotation yields a new bitmap,
                    // the unrotated one is recycled so only one full-size copy stays alive.
                    val id = ImageUtils.readPictureDegree(photoByteData)
                    var rotateBitmap: Bitmap? = null
                    if (id != 0 && bitmap != null) {
                        rotateBitmap = ImageUtils.rotaingImageView(id, bitmap)
                    }
                    if (rotateBitmap != null && rotateBitmap != bitmap) {
                        bitmap?.recycle()
                        bitmap = rotateBitmap
                    }

                    // Scaling runs only when the longer side was at least lengthLimit, and it runs
                    // after rotation. The pre-scale bitmap is recycled only when
                    // ImageUtils.scaleBitamp returns a different instance.
                    if (inSampleSize >= 1 && bitmap != null) {
                        val scaledBitmap = ImageUtils.scaleBitamp(bitmap, lengthLimit)
                        if (scaledBitmap != null && scaledBitmap != bitmap) {
                            bitmap.recycle()
                            bitmap = scaledBitmap
                        }
                    }

                    return bitmap
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        @JvmStatic
        fun getImageUriFromPublicPath(context: Context, path: String): Uri? {

            // Uses the same DATA lookup as getBitmapFromPublicPath but returns the content URI
            // without decoding anything.
            val myContentsUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.Media._ID),
                    MediaStore.Images.Media.DATA + "=? ",
                    arrayOf(path), null)
            var uri: Uri? = null
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getLong(0)
                val contentUri = ContentUris.withAppendedId(myContentsUri, id)
                uri = contentUri
            }
            cursor?.close()

            return uri
        }

        private fun loadLargerPhoto(context: Context, displayPhotoUri: Uri): ByteArray? {
            var fis: InputStream? = null
            var afd: AssetFileDescriptor? = null
            try {
                val resolver = SafeContentResolver(context)
                // Opens the URI read-only, and a null descriptor returns null before any stream is
                // created.
                afd = resolver.openAssetFileDescriptor(displayPhotoUri, "r") ?: return null
                fis = afd!!.createInputStream()
                val buf = BufferedInputStream(fis!!)
                // readBytes loads the entire file at once, so very large images cost their full
                // size in heap.
                val photoData = buf.readBytes()
                return if (photoData.isEmpty()) null else photoData
            } catch (ioe: IOException) {
                return null
            } finally {
                // Close errors are swallowed so they cannot replace the result already chosen in
                // the try block.
                try {
                    fis?.close()
                    afd?.close()
                } catch (e: Exception) {
                }
            }
        }

        /**
         * 判断路径是否为应用的私有目录
         */
        @JvmStatic
        fun isPrivateDir(path: String?):Boolean {
            if (path == null) {
                return false
            }

            // A path needs both the app's own "Android/data/<package>" segment and
            // "storage/emulated". For example, "/storage/emulated/0/Android/data/" + PACKAGE_NAME
            // + "/files/a.jpg" is private, while the same segment on a path without
            // "storage/emulated" is not.
            return path.contains("Android/data/" + WwUtil.PACKAGE_NAME) && path.contains("storage/emulated")
                    && !path.startsWith("http")
        }

        /**
         * 判断路径是否为公共目录
         */
        @JvmStatic
        fun isPublicDir(path: String?):Boolean {
            if (path == null) {
                return false
            }

            // Anything under "storage/emulated" that is not this app's data folder counts as
            // public, including other apps' Android/data folders. Strings that start with http or
            // content are excluded.
            return path.contains("storage/emulated")
                    && !path.contains("Android/data/" + WwUtil.PACKAGE_NAME)
                    && !path.startsWith("http")
                    && !path.startsWith("content")
        }

        /**
         * 将私有目录数据拷贝至公共目录
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyFileFromPrivateToPublic(src: File?, parcelFileDescriptor: ParcelFileDescriptor) : Boolean {
            var copyRet = false
            // The source is opened outside the try, so a missing file propagates as
            // FileNotFoundException to the caller instead of returning false.
            val inputStream = FileInputStream(src)
            try {
                inputStream.let {
                    val fos = FileOutputStream(parcelFileDescriptor.fileDescriptor)
                    try {
                        // Copy failures are swallowed and leave copyRet false. Closing the output
                        // stream also closes the descriptor it wraps.
                        copy(it, fos)
                        copyRet = true
                    } catch (e: Exception) {
                    } finally {
                        fos.close()
                    }
                }
            } catch (e: Exception) {
            } finally {
                inputStream.close()
            }
            return copyRet
        }


        /**
         * 将公共目录数据拷贝至私有目录
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyFileFromPublicToPrivate(parcelFileDescriptor: ParcelFileDescriptor, dst: File?) : Boolean {
            var copyRet = false
            // The descriptor is wrapped for reading. The destination is opened inside the try, so
            // a failure to create or truncate dst returns false instead of throwing.
            val inputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)
            try {
                inputStream.let {
                    val fos = FileOutputStream(dst)
                    try {
                        copy(it, fos)
                        copyRet = true
                    } catch (e: Exception) {
                    } finally {
                        fos.close()
                    }
                }
            }  catch (e: Exception) {
            } finally {
                inputStream.close()
            }

            return copyRet
        }

        @Throws(IOException::class)
        private fun copy(ist: InputStream, ost: OutputStream) {
            // Copies in 4096-byte chunks until read returns -1, then flushes once. Partial reads
            // are written with their actual length, so the final short chunk is not padded.
            val buffer = ByteArray(4096)
            var len = ist.read(buffer)
            while (len != -1) {
                ost.write(buffer, 0, len)
                len = ist.read(buffer)
            }
            ost.flush()
        }

        private fun getPhotoMimeType(path: String):String{
            // Matching looks at any part of the lowercased path, not just the extension, and the
            // jpg test wins first. For example, "/pngs/a.jpg" gives image/jpeg, "/x.png" gives
            // image/png, and an unrecognised path falls back to image/jpeg.
            val path1 = path.toLowerCase()
            return when {
                path1.contains("jpg") || path1.contains("jpeg") -> "image/jpeg"
                path1.contains("png") -> "image/png"
                path1.contains("gif") -> "image/gif"
                else -> "image/jpeg"
            }
        }

        private fun getVideoMimeType(path: String): String {
            val path1 = path.toLowerCase()
            return when {
                path1.contains("mp4") || path1.contains("mpeg4") -> "video/mp4"
                path1.contains("3gp") -> "video/3gp"
                else -> "video/mp4"
            }
        }

        private fun initCommonContentValues(filePath: String, time: Long): ContentValues {

            val values = ContentValues()
            val tempFile = File(filePath)
            values.put(MediaStore.MediaColumns.TITLE, tempFile.name)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, tempFile.name)
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, time)
            values.put(MediaStore.MediaColumns.DATE_ADDED, time)
            values.put(MediaStore.MediaColumns.SIZE, tempFile.length())

            return values
        }
    }
}
