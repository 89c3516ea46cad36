/*
 * Opens the DLNA screens. The device search list and the control screen each receive one
 * JumperParam as a Parcelable extra under JumperParam.KEY. The convenience overload builds that
 * parameter from explicit arguments, fills the gaps from the video details kept in DlnaVideoParam,
 * and then takes the same path as the other search entry. In that overload, from, url and the
 * render fields keep their defaults.
 */
package com.tencent.weworklocal.dlna.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.weworklocal.dlna.views.DMCControlActivity
import com.tencent.weworklocal.dlna.views.DMRSearchListActivity

object DlnaJumper {
    const val TAG = "DlnaJumper"

    fun startDMRSearchListActivity(context: Context, jumperParam: JumperParam) {
        val bundle = Bundle()
        bundle.putParcelable(JumperParam.KEY, jumperParam)
        val intent = Intent(context, DMRSearchListActivity::class.java)
        intent.putExtras(bundle)
        // No new-task flag is added, so by Android's rules the context passed in should be an
        // Activity for startActivity to succeed.
        context.startActivity(intent)
    }

    fun startDMRSearchListActivity(context: Context, fileId: String? = null,
                                   aesKey: ByteArray? = null,
                                   fileSize: Long = -1,
                                   fileName: String? = null) {
        // Each missing argument falls back to the values last stored in DlnaVideoParam. Only a
        // negative size falls back: the default -1 uses the stored size, while 0 is passed as 0.
        val jumperParam = JumperParam(
                fileId = fileId ?: DlnaVideoParam.fileId,
                aesKey = aesKey ?: DlnaVideoParam.aesKey,
                fileSize = if (fileSize < 0) DlnaVideoParam.fileSize else fileSize,
                fileName = fileName ?: DlnaVideoParam.fileName)
        startDMRSearchListActivity(context,jumperParam)
    }

    fun startDMCControlActivity(context: Context, jumperParam: JumperParam) {
        val bundle = Bundle()
        bundle.putParcelable(JumperParam.KEY, jumperParam)
        val intent = Intent(context, DMCControlActivity::class.java)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
