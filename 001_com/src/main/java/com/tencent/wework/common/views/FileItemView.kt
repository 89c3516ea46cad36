/*
 * A recycler row for a file or folder, built from file_item_view, showing an icon, the name and a
 * short description. Every constructor inflates the same layout, and setData fills it from a File
 * each time the row is bound.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.veltevio.wxwork.R
import com.tencent.pb.collectionfile.model.CollectionEntity
import com.tencent.wework.common.controller.CompressedFileViewerActivity
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.recyclerview.FrameLayoutForRecyclerItemView
import java.io.File

class FileItemView : FrameLayoutForRecyclerItemView {
    private fun init() {
        // With attachToRoot set to true the layout becomes this view's child, so setData can find
        // its views by id.
        LayoutInflater.from(context).inflate(R.layout.file_item_view, this, true)
    }

    /**
     * For a folder, the description is the number of entries left after
     * ignoreSysFilesAndGenerateFiles filters the listing. For a file, it is the size text from
     * FileUtil.
     */
    fun setData(file: File) {
        if (file.isDirectory) {
            (findViewById(R.id.fileIcon) as ImageView).setImageResource(R.drawable.message_file_type_folder)
        } else {
            // The icon type is taken from the text after the last dot of the full path, so
            // "/sdcard/a/report.pdf" gives "pdf". A path with no dot passes the whole path.
            val ps = file.absolutePath.split(".")
            (findViewById(R.id.fileIcon) as ImageView).setImageResource(CollectionEntity.getPopFileTypeImageResource(ps[ps.size - 1]))
        }
        (findViewById(R.id.fileName) as ConfigurableTextView).text = file.name

        (findViewById(R.id.desc) as ConfigurableTextView).text = if (file.isDirectory) WwUtil.getString(R.string.x_files, CompressedFileViewerActivity.ignoreSysFilesAndGenerateFiles(file.listFiles().asList()).size) else FileUtil.getFileSizeDesc(file.length())
    }

    /**
     * Each constructor calls init, so the child views exist however the row is created.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
}
