/*
 * Extracts an archive into a sibling "<path>_decompress" directory on a background coroutine, then
 * lets the user browse the extracted tree as a list. onCreate reads the Param and starts
 * decompress, and decompress's main-thread callback pushes the root listing onto the stack and
 * renders it. Tapping a directory pushes its listing, back pops one level, and tapping a file
 * hands it to previewKnownFile with the same secrecy and watermark flags. The file-name suffix
 * picks the format: rar goes to Junrar, 7z, tar and tar.gz go to Commons Compress, and anything
 * else is treated as zip and retried with several charsets. The 7z, tar and zip extractors map
 * every entry name through resolveEntryFile, and onDestroy cancels the scope and deletes the
 * output directory.
 */
package com.tencent.wework.common.controller

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.junrar.Junrar
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.FileItemView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem2
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter2
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener3
import com.tencent.wework.common.views.recyclerview.ViewHolder2
import com.tencent.weworklocal.common.controller.FileDownloadEngine

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.Stack
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.activity_compressed_file_viewer.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZFile
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import org.apache.commons.io.IOUtils

/**
 * 压缩文件预览
 */
class CompressedFileViewerActivity: SuperActivity(), CoroutineScope by MainScope() {

    companion object {

        const val TAG = "CompressedFileViewerActivity"

        /**
         * Builds the launch intent; the Param goes under "key_data", the same key onCreate reads
         * back with getParcelableExtra.
         */
        fun obtainIntent(context: Context, param: Param): Intent {
            return Intent(context, CompressedFileViewerActivity::class.java)
                .also { intent -> intent.putExtra("key_data", param) }
        }

        /**
         * Charsets for zip entry names, tried in this order: utf-8 first, then gbk. Each zip
         * strategy loops over this array and stops at the first charset that extracts without
         * throwing.
         */
        val TRY_DECOMPRESS_CHARSET_ARRAY = arrayOf("utf-8", "gbk")

        /**
         * Returns a new list without macOS metadata entries and extraction output directories,
         * keeping the input order. For example, ["__MACOSX", "a.txt", "b.zip_decompress"] becomes
         * ["a.txt"]. It runs on every listing that is shown, so filtered names are hidden at every
         * depth.
         */
        fun ignoreSysFilesAndGenerateFiles(fileList: List<File>): List<File> {
            val list = mutableListOf<File>()
            for(file in fileList) {
                // 忽略系统文件夹以及解压生成的目录
                val isIgnore = file.name == "__MACOSX" || file.name == ".DS_Store" || file.name.endsWith(".zip_decompress")
                // A name is dropped when it exactly equals "__MACOSX" or ".DS_Store", or when it
                // ends with ".zip_decompress", the suffix getDecompressDirPath produces for a .zip
                // archive.
                if(!isIgnore) {
                    list.add(file)
                }
            }
            return list
        }
    }


    /**
     * Backing rows for the adapter; refreshToList clears and refills this one instance and rebinds
     * it each time.
     */
    private val list = arrayListOf<BaseAdapterItem2<*>>()
    private lateinit var adapter: BaseRecyclerViewAdapter2
    /**
     * Click handler shared by every row; each row's data is the File it shows, which is passed to
     * the activity's onItemClick. Long clicks return false and are not consumed.
     */
    private val listener = object : RecyclerViewItemEventListener3 {
        override fun onItemClick(
            position: Int,
            viewType: Int,
            clickView: View?,
            itemView: View?,
            viewHolder: ViewHolder2?,
            data: BaseAdapterItem2<*>?
        ) {
            val file = data?.data as File
            onItemClick(file)
        }

        override fun onItemLongClick(
            position: Int,
            viewType: Int,
            clickView: View?,
            itemView: View?,
            viewHolder: ViewHolder2?,
            data: BaseAdapterItem2<*>?
        ): Boolean {
            return false
        }
    }

    /**
     * A directory opens one level deeper: its listing is pushed onto the stack so onBack can
     * return to the previous one. A regular file leaves this screen for the preview flow.
     */
    private fun onItemClick(file: File) {
        if(file.isDirectory) {
            val list = file.listFiles().asList()
            stack.push(list)
            refreshToList(list)
        }else {
            val param = PreviewFileUsingSDKActivity.Param()
            param.filePath = file.absolutePath
            param.isSecretFile = mParam.isSecretFile
            param.openWaterMask = mParam.openWaterMask
            // A null hide list is sent as an empty array, so the preview Param never receives null
            // here.
            param.hidePreviewMenuList = mParam.hidePreviewMenuList ?: emptyArray()
            // The secret-file and watermark flags are copied from this screen's Param, so the
            // preview keeps the same protection as this viewer.
            FileDownloadEngine.previewKnownFile(this, true, param)
        }
    }

    /**
     * Arguments passed in by obtainIntent. filePath is the archive on disk, and its path plus
     * "_decompress" becomes the extraction directory. The two flags drive shouldShowWaterMask and
     * are forwarded to the file preview.
     */
    @Parcelize
    class Param(
        val filePath: String = "",
        val isSecretFile: Boolean = false,
        val openWaterMask: Boolean = false,
        val hidePreviewMenuList: Array<String>?,
    ): Parcelable

    /**
     * Set first thing in onCreate; shouldShowWaterMask and onDestroy read it, so they rely on
     * onCreate having assigned it.
     */
    private lateinit var mParam: Param

    /**
     * Navigation history of shown listings. The bottom entry is the archive root, pushed by the
     * decompress callback, and each directory tap pushes one more. Its size is the current depth
     * plus one.
     */
    private var stack = Stack<List<File>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the Param that obtainIntent stored under "key_data".
        mParam = intent.getParcelableExtra("key_data") as Param
        // Logs whether an extraction directory already exists before extraction starts.
        WwLog.i(TAG, "onCreate", mParam.filePath, File(getDecompressDirPath(mParam.filePath)).exists())
        setContentView(R.layout.activity_compressed_file_viewer)

        top_bar_view.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        top_bar_view.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.top_bar_back)
        top_bar_view.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            override fun onTopBarViewButtonClicked(topBarView: View?, which: Int) {
                when(which) {
                    TopBarView.ButtonID.LEFT_BUTTON1 -> onBack()
                }
            }
        })
        // The adapter must exist before decompress, because the callback calls refreshToList,
        // which binds rows into it.
        adapter = BaseRecyclerViewAdapter2().also { it.setListener(listener) }
        fileListRv.layoutManager = LinearLayoutManager(this)
        fileListRv.adapter = adapter

        // 开始解压
        decompress(
            mParam.filePath, getDecompressDirPath(mParam.filePath)
        ) { fileList ->
            WwLog.i(TAG, "decompress result ----")
            // The callback runs through withContext(Dispatchers.Main), which has to wait until
            // onCreate returns, so this dismiss comes after the showProgress call below.
            dismissProgress()
            // The root listing becomes the bottom of the stack, and onBack finishes the activity
            // rather than popping it.
            this.stack.push(fileList)
            refreshToList(fileList)
        }
        showProgress(WwUtil.getString(R.string.decompress))
        // Reads mParam through shouldShowWaterMask, so it must stay after mParam is assigned.
        updateWaterMask()
    }

    override fun onBackClick() {
        onBack()
    }

    override fun onBackPressed() {
        onBack()
    }

    private fun onBack() {
        // At the root, or with nothing pushed yet because extraction is still running, back closes
        // the screen. Deeper, it drops the current listing and shows the parent. For example, root
        // then sub (size 2) goes back to showing root (size 1).
        if(stack.size <= 1) {
            finish()
        }else {
            stack.pop()
            val fileList = stack.peek()
            refreshToList(newFileList = fileList)
        }
    }

    /**
     * Filters the listing with ignoreSysFilesAndGenerateFiles, rebuilds every row, and rebinds the
     * whole list. Each row creates a FileItemView in onCreateViewHolder and fills it with its File
     * in onBindData.
     */
    private fun refreshToList(newFileList: List<File>) {
        val fileList = ignoreSysFilesAndGenerateFiles(newFileList)

        list.clear()
        for(file in fileList) {
            WwLog.i(TAG, "refreshToList: ${file.absolutePath}")
            list.add(object : BaseAdapterItem2<File>(file) {
                override fun onBindData(
                    holder: ViewHolder2?,
                    prev: BaseAdapterItem2<*>?,
                    curr: BaseAdapterItem2<*>?,
                    next: BaseAdapterItem2<*>?
                ) {
                    val view = holder?.itemView as FileItemView
                    holder?.installView(moai.ocr.R.id.root)
                    view.setData(file)
                }

                override fun onCreateViewHolder(
                    parent: ViewGroup?,
                    viewType: Int
                ): ViewHolder2{
                    val context: Context = parent?.context!!
                    val view = FileItemView(context)
                    val holder = ViewHolder2(view, viewType)
                    return holder
                }
            })
        }

        // The adapter gets the same list instance each time, then a full data-set change is
        // signalled because the rows were replaced wholesale.
        adapter.bindData(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Output directory sits beside the archive, for example "/x/a.zip" becomes
     * "/x/a.zip_decompress". onCreate and onDestroy both derive it from filePath, so extraction
     * and cleanup always use the same directory.
     */
    private fun getDecompressDirPath(compressFilePath: String): String {
        // 压缩文件解压后目录的文件名
        return "${compressFilePath}_decompress"
    }

    /**
     * 将压缩包内条目名解析为输出目录下的文件，条目必须位于输出目录内
     */
    private fun resolveEntryFile(outputDirPath: String, entryName: String): File {
        // Both paths are canonicalised, which resolves ".." segments and symlinks before they are
        // compared.
        val baseDir = File(outputDirPath).canonicalFile
        val target = File(baseDir, entryName).canonicalFile
        // The target must be the base directory itself or lie under it. With base
        // "/x/a.zip_decompress", entry "d/f.txt" resolves to "/x/a.zip_decompress/d/f.txt" and
        // passes, while "../b" resolves to "/x/b" and throws. Appending the separator stops a
        // sibling such as "/x/a.zip_decompress2/f" from matching by prefix alone.
        if (target != baseDir && !target.path.startsWith(baseDir.path + File.separator)) {
            throw IOException("Entry is outside of the target dir: $entryName")
        }
        return target
    }

    /**
     * 解压压缩文件
     */
    fun decompress(
        zipFilePath: String,
        outputDirPath: String,
        callback: ( (List<File>) -> Unit)
    ) {
        WwLog.i(TAG, "decompress start... \n\t" +
                "zipFilePath: $zipFilePath \n\t" +
                "outputDirPath: $outputDirPath")

        // Makes sure the output directory exists before any extractor runs; the callbacks list
        // this directory's children.
        val dir = File(outputDirPath)
        if(!dir.exists()) {
            dir.mkdirs()
        }

        // Rar archives go to Junrar as a whole. On any Throwable the user sees a failure toast and
        // the screen closes without calling the callback. On success the callback gets the
        // unsorted top-level listing.
        if(zipFilePath.endsWith(".rar")) {
            launch(Dispatchers.IO) {
                WwLog.i(TAG, "decompress is rar file!")
                var result = true
                try {
                    Junrar.extract(zipFilePath,outputDirPath)
                }catch (t: Throwable) {
                    result = false
                }

                withContext(Dispatchers.Main) {
                    if(result) {
                        callback(dir.listFiles().asList())
                    }else {
                        ToastUtil.showToast(R.string.decompress_fail, Toast.LENGTH_SHORT)
                        finish()
                    }
                }
            }
        }else {
            // All other formats are picked by file-name suffix on the IO dispatcher. Each
            // extractor's Throwable is caught, so the result flag alone decides the outcome.
            launch(Dispatchers.IO) {
                var result = false
                if(zipFilePath.endsWith(".7z")) {
                    try {
                        decompressSevenZ(zipFilePath, outputDirPath)
                        result = true
                        WwLog.e(TAG, "decompress 7z success")
                    }catch (t: Throwable) {
                        result = false
                        WwLog.e(TAG, "decompress 7z fail")
                    }
                }else if(zipFilePath.endsWith(".tar.gz")) {
                    try {
                        decompressTar(zipFilePath, outputDirPath, true)
                        result = true
                        WwLog.e(TAG, "decompress tar success")
                    }catch (t: Throwable) {
                        result = false
                        WwLog.e(TAG, "decompress tar fail")
                    }
                }else if(zipFilePath.endsWith(".tar")) {
                    try {
                        decompressTar(zipFilePath, outputDirPath)
                        result = true
                        WwLog.e(TAG, "decompress tar success")
                    }catch (t: Throwable) {
                        result = false
                        WwLog.e(TAG, "decompress tar fail")
                    }
                }else {
                    // Zip path: ZipFile is tried first with each charset, and ZipInputStream only
                    // if every ZipFile attempt failed, giving at most four attempts. Files written
                    // by a failed attempt stay in the directory, and a later attempt overwrites
                    // files with the same resolved path.
                    for(charset in TRY_DECOMPRESS_CHARSET_ARRAY) {
                        try {
                            WwLog.w(TAG, "try using ZipFile and $charset decompress start...")
                            unZipByZipFile(zipFilePath, outputDirPath, charset)
                            result = true
                            WwLog.e(TAG, "ZipFile using $charset decompress success")
                            break
                        }catch (t: Throwable) {
                            WwLog.e(TAG, "ZipFile using $charset decompress failed!")
                            t.printStackTrace()
                        }
                    }

                    if(!result) {
                        for(charset in TRY_DECOMPRESS_CHARSET_ARRAY) {
                            try {
                                WwLog.w(TAG, "try using ZipInputStream and $charset decompress start...")
                                unZipByZipInputStream(zipFilePath, outputDirPath, charset)
                                result = true
                                WwLog.e(TAG, "ZipInputStream using $charset decompress success")
                                break
                            }catch (t: Throwable) {
                                WwLog.e(TAG, "ZipInputStream using $charset decompress failed!")
                                t.printStackTrace()
                            }
                        }
                    }
                }



                // Back on the main thread, the top-level files are sorted by path and passed to
                // the callback even when extraction failed. That callback dismisses the progress
                // and pushes the listing, and only then does a failure show the toast and finish.
                withContext(Dispatchers.Main) {
                    val files = dir.listFiles()
                    files.sort()
                    callback(files.asList())
                    if(!result) {
                        ToastUtil.showToast(R.string.decompress_fail, Toast.LENGTH_SHORT)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Streams the archive entry by entry, reading each entry's data until read returns -1.
     * Directory entries become directories, and file entries get their parent directories created
     * and are then written. On API N (24) and later the charset decodes entry names; older
     * versions use the stream's default and ignore charset.
     */
    private fun unZipByZipInputStream(
        zipFilePath: String,
        outputDirPath: String,
        charset: String = "utf-8")
    {
        FileInputStream(zipFilePath).use { fileInputStream ->
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ZipInputStream(
                    BufferedInputStream(fileInputStream),
                    Charset.forName(charset)
                )
            }else {
                ZipInputStream(
                    BufferedInputStream(fileInputStream)
                )
            }?.use { zipInputStream ->
                var zipEntry = zipInputStream.nextEntry

                while(zipEntry != null) {
                    WwLog.d(TAG, zipEntry.name, zipEntry.isDirectory)

                    if(zipEntry.isDirectory) {
                        // A directory entry such as "docs/" goes through resolveEntryFile and is
                        // created with all missing parents.
                        val dstDirPath = resolveEntryFile(outputDirPath, zipEntry.name)
                        if(!dstDirPath.exists()) {
                            dstDirPath.mkdirs()
                        }
                    }else {
                        val rawFile = resolveEntryFile(outputDirPath, zipEntry.name)
                        rawFile.parentFile?.also { dir ->
                            if(!dir.exists()) dir.mkdirs()
                        }

                        val builder = ByteArrayOutputStream()
                        val bufferSize = 1024
                        val buf = ByteArray(bufferSize)

                        val rawFilePath = rawFile.path
                        WwLog.d(TAG, "decompress", rawFilePath)

                        // Each chunk read from the current entry is staged in builder, written
                        // out, and cleared, so the output file ends up with exactly the entry's
                        // bytes.
                        FileOutputStream(rawFilePath).use { fos ->
                            var len = zipInputStream.read(buf)
                            while(len != -1) {
                                builder.write(buf, 0, len)
                                fos.write(builder.toByteArray())
                                builder.reset()
                                len = zipInputStream.read(buf)
                            }
                        }
                    }

                    // Closes the current entry before moving on to the next one; the loop ends
                    // when nextEntry returns null.
                    zipInputStream.closeEntry()
                    zipEntry = zipInputStream.nextEntry
                }
            }
        }


    }

    /**
     * Extracts using the archive's central directory, opening one input stream per entry. As with
     * the stream variant, the charset only applies on API N (24) and later. Any exception, for
     * example from resolveEntryFile or a name-decoding failure, propagates so decompress can try
     * the next charset.
     */
    fun unZipByZipFile(
        zipFileString: String,
        outPathString: String,
        charset: String = "utf-8"
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ZipFile(zipFileString, Charset.forName(charset))
        } else {
            ZipFile(zipFileString)
        }.use { zipFile ->
            // 获取ZipFile中所有的ZipEntry
            val entries = zipFile.entries()

            // 遍历所有的ZipEntry
            while (entries.hasMoreElements()) {
                // 获取ZipEntry
                val entry = entries.nextElement() as ZipEntry
                BufferedInputStream(zipFile.getInputStream(entry)).use { bis ->
                    // 获取ZipEntry的name
                    val zipEntryName = entry.name

                    // 如果 zipEntry是具体的文件，那么就进行文件的写入
                    if (!entry.isDirectory) {
                        val outputFileString =
                            outPathString + File.separator + zipEntryName
                        WwLog.e("CompressedFileViewerActivity", outputFileString)
                        val file = resolveEntryFile(outPathString, zipEntryName)
                        // 如果文件不存在，就创建文件，文件存在就直接覆盖
                        if (!file.exists()) {
                            WwLog.e(
                                "CompressedFileViewerActivity",
                                "Create the file:$outPathString${File.separator}$zipEntryName"
                            )
                            // Parent directories are created before createNewFile, because an
                            // entry such as "a/b/c.txt" may come before any entry for "a/" or
                            // "a/b/".
                            file.parentFile.mkdirs()
                            file.createNewFile()
                        }
                        // 获取文件的输出流
                        FileOutputStream(file).use { outputStream ->
                            // 用来读取数据
                            val buff = ByteArray(8192)
                            var realLength: Int
                            // 一边读取一边写出
                            while (bis.read(buff, 0, buff.size).also { realLength = it } != -1) {
                                outputStream.write(buff, 0, realLength)
                            }
                        }
                    } else {
                        // Directory names end with a separator; removing the last character turns
                        // "docs/" into "docs" before resolving and creating it.
                        resolveEntryFile(outPathString, zipEntryName.substring(
                            0,
                            zipEntryName.length - 1
                        )).mkdirs()
                    }
                }
            }
        }
    }

    /**
     * Reads the 7z archive entry by entry, skipping directory entries. For each file it creates
     * the parent directories and reads the whole entry into one array sized to the entry's
     * declared size.
     */
    private fun decompressSevenZ(filePath: String, outputDirPath: String) {
        SevenZFile(File(filePath)).use { sevenZFile ->
            var entry: SevenZArchiveEntry? = sevenZFile.nextEntry
            while (entry != null) {
                if(entry.isDirectory) {
                    entry = sevenZFile.nextEntry
                    continue
                }
                val currentFile = resolveEntryFile(outputDirPath, entry.name)
                val parent = currentFile.parentFile
                if(!parent.exists()) {
                    parent.mkdirs()
                }
                FileOutputStream(currentFile).use { os ->
                    val content = ByteArray(entry!!.size.toInt())
                    var off = 0
                    // read may return fewer bytes than asked for, so the loop keeps filling from
                    // the current offset until the array is full or read returns a negative end
                    // marker. Only the off bytes actually read are written.
                    while (off < content.size) {
                        val n = sevenZFile.read(content, off, content.size - off)
                        if (n < 0) break
                        off += n
                    }
                    os.write(content, 0, off)
                }
                entry = sevenZFile.nextEntry
            }
        }
    }

    /**
     * Unpacks a tar archive, wrapped in a gzip decompressor when isGz is true. Entries the stream
     * reports it cannot read are skipped. A directory that cannot be created throws an
     * IOException, which makes decompress mark the extraction as failed.
     */
    private fun decompressTar(
        zipFilePath: String,
        outputDirPath: String,
        isGz: Boolean = false) {
        FileInputStream(File(zipFilePath)).let { fileInputStream ->
            BufferedInputStream(fileInputStream)
        }.let { bufferedInputStream ->
            if(isGz) {
                val gzippedIn = GzipCompressorInputStream(bufferedInputStream)
                TarArchiveInputStream(gzippedIn)
            }else {
                TarArchiveInputStream(bufferedInputStream)
            }

        }.use { archiveInput ->
            var entry = archiveInput.nextEntry

            while (entry != null) {
                if(!archiveInput.canReadEntryData(entry)) {
                    entry = archiveInput.nextEntry
                    continue
                }

                val outputFile = resolveEntryFile(outputDirPath, entry.name)

                if(entry.isDirectory) {
                    // The directory is only created if it is not one already. mkdirs returning
                    // false on a path that is still not a directory means failure.
                    if( !outputFile.isDirectory && !outputFile.mkdirs()) {
                        throw IOException("failed to create directory $outputFile")
                    }
                }else {

                    val parent = outputFile.parentFile
                    if(!parent.isDirectory && !parent.mkdirs()) {
                        throw IOException("failed to create directory $parent")
                    }

                    // IOUtils.copy reads the archive stream, which stops at the current entry's
                    // end, so exactly one entry's data is copied into the file.
                    FileOutputStream(outputFile).use { fos ->
                        IOUtils.copy(archiveInput, fos)
                    }
                }

                entry = archiveInput.nextEntry
            }

        }

    }

    /**
     * Watermark is shown if either the secret-file flag or the explicit watermark flag is set.
     */
    override fun shouldShowWaterMask(): Boolean {
        return if(mParam.isSecretFile || mParam.openWaterMask) {
            true
        }else {
            false
        }
    }

    /**
     * Cancelling the scope stops any pending callback from running after destroy. The extraction
     * directory is then deleted, so every visit extracts the archive again from scratch.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel() // cancel this scope
        // 删除解压目录
        FileUtil.delFolder(getDecompressDirPath(mParam.filePath))
    }
}
