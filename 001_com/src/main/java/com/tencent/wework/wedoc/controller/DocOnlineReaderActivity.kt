/*
 * Reader-list popup screen. start packs the reader info, doc id, scode and history flag into the
 * intent, and initData reads them back into public fields. attachFragment places the list
 * fragment, which copies those fields when it attaches.
 */
package com.tencent.wework.wedoc.controller

import android.content.Context
import android.content.Intent
import android.util.AttributeSet

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.wedoc.controller.repo.OnlineReaderRepo

import kotlin.jvm.JvmStatic

class DocOnlineReaderActivity : DocBasePopupActivity() {

    companion object {
        const val READERINFO = "readerInfo"
        const val KEY_DOC_ID = "docId"
        const val KEY_SCODE = "scode"
        const val KEY_SHOW_HISTORY = "show_history"

        @JvmStatic
        fun start(context: Context?, readerInfo: String, docId: String?, scode: String?, showHistory: Boolean) {
            WwUtil.startActivitySafely(context, Intent(context, DocOnlineReaderActivity::class.java).apply {
                putExtra(READERINFO, readerInfo)
                putExtra(KEY_DOC_ID, docId)
                putExtra(KEY_SCODE, scode)
                putExtra(KEY_SHOW_HISTORY, showHistory)
            })
        }
    }

    var mUserInfo: String? = null
    var mDocId: String? = null
    var mScode: String? = null
    var mShowHistory = false

    /**
     * Keeps the base popup setup and only replaces the top bar title.
     */
    override fun initView() {
        super.initView()

        findViewById<ConfigurableTextView>(R.id.top_bar_text).text = WwUtil.getString(R.string.doc_view_log)
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        mUserInfo = intent.getStringExtra(READERINFO)
        mDocId = intent.getStringExtra(KEY_DOC_ID)
        mScode = intent.getStringExtra(KEY_SCODE)
        // A missing show_history extra defaults to false.
        mShowHistory = intent.getBooleanExtra(KEY_SHOW_HISTORY, false)
    }

    override fun attachFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        fragmentTransaction.replace(R.id.fragment_container, DocOnlineReaderListFragment())
        fragmentTransaction.commit()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Calls OnlineReaderRepo.destroy once this screen is torn down, after the base cleanup.
        OnlineReaderRepo.destroy()
    }
}
