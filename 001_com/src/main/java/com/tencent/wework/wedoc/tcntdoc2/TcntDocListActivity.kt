/*
 * Hosts the document list for one document family and sends each item to the right helper, preview
 * screen or share path based on its URL and doctype. Most decisions go through getDocUtil: a URL
 * that the WeDoc util recognises inside the list uses the WeDoc util, and any other URL uses the
 * Tnct util. The activity can return a selected document to a caller-supplied callback, which it
 * reads from its intent in initData and later uses in doSelectToSend. It also preloads one hidden
 * web view for the first item and releases it five seconds later.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.msg.model.MessageManager
import com.tencent.wework.qydisk.controller.QyDiskEngine
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.api.IDocService
import com.tencent.wework.wedoc.api.IOnWeDocSelectResult
import com.tencent.wework.wedoc.controller.DocPreviewActivity
import com.tencent.wework.wedoc.controller.WeDocListActivity
import com.tencent.wework.wedoc.controller.WeDocListAdapter
import com.tencent.wework.wedoc.model.api.IDocUtil
import com.tencent.wework.wedoc.model.api.OnUrlReady
import com.tencent.wework.wedoc.model.api.TcntDocShareCallback
import com.tencent.wework.wedoc.utils.DocUtilFactory
import com.tencent.wework.wedoc.views.TcntDocWebView
import com.tencent.weworklocal.foundation.logic.TcntDocService2
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage
import kotlin.jvm.JvmStatic

class TcntDocListActivity : WeDocListActivity() {
    /**
     * Set only inside preLoadWebView's onReady and destroyed by the delayed runnable; it stays
     * null if the ready URL is not a Tnct mail doc URL.
     */
    var mTcntPreLoadWebView: TcntDocWebView? = null
    private var mAdapter: TcntDocListAdapter? = null
    /**
     * Stays null when the activity was started without a callback extra, and in that case
     * doSelectToSend only runs the base behaviour.
     */
    private var mSelectCallback: IOnWeDocSelectResult? = null

    override fun getService(): IDocService {
        return TcntDocService2.getService()
    }

    /**
     * Example: getDocUtil(null) always returns the Tnct util, because the WeDoc check runs only
     * for a non-null URL.
     */
    override fun getDocUtil(docUrl: String?): IDocUtil {
        if (docUrl != null && DocUtilFactory.getWeDocUtil().isMailDocUrlInDocList(docUrl)) {
            return DocUtilFactory.getWeDocUtil()
        }
        return DocUtilFactory.getTnctDocUtil()
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        if (intent != null) {
            // The key matches EXTRA_KEY_INTENT_DATA_CALLBACK, which the three-argument getIntent
            // writes.
            mSelectCallback =
                PendingMethod.obtainPendingCallback(intent, "extra_key_intent_data_callback") as IOnWeDocSelectResult?
        }
    }

    /**
     * URLs that the WeDoc util recognises in the list open nothing here, Tnct mail doc URLs open
     * the Tnct permission screen, and any other URL also does nothing.
     */
    override fun onPermissionManage(qqDocItem: Tcntdoc.QQDocItem) {
        if (DocUtilFactory.getWeDocUtil().isMailDocUrlInDocList(
                TextUtil.newUTF8String(qqDocItem.url)
            )
        ) {
            return
        } else {
            if (DocUtilFactory.getTnctDocUtil()
                    .isMailDocUrl(TextUtil.newUTF8String(qqDocItem.url))
            ) {
                TcntDocPermissionMgrActivity.start(
                    this,
                    TextUtil.newUTF8String(qqDocItem.docid),
                    qqDocItem.creatorId,
                    qqDocItem.doctype
                )
            }
        }
    }

    /**
     * Checks run in a fixed order: doctype 2 is always hidden, a WeDoc list URL depends only on
     * whether the user is the creator, and a Tnct mail doc URL shows the page when it has no share
     * code or when mShouldShowPermissionMenu is set.
     */
    override fun isShowPermissinManagePage(qqDocItem: Tcntdoc.QQDocItem): Boolean {
        if (qqDocItem.doctype == 2) {
            return false
        }
        if (DocUtilFactory.getWeDocUtil().isMailDocUrlInDocList(
                TextUtil.newUTF8String(qqDocItem.url)
            )
        ) {
            return qqDocItem.iscreator
        } else {
            if (DocUtilFactory.getTnctDocUtil()
                    .isMailDocUrl(TextUtil.newUTF8String(qqDocItem.url))
            ) {
                val shareCode =
                    DocUtilFactory.getTnctDocUtil().getMailDocUrlShareCode(
                        TextUtil.newUTF8String(qqDocItem.url)
                    )
                if (shareCode.isEmpty()) {
                    return true
                }
                if (mShouldShowPermissionMenu) {
                    return true
                }
            }
        }
        return false
    }

    override fun goDocPreviewPage(
        url: String,
        qqDocItem: Tcntdoc.QQDocItem,
        isSelected: Boolean,
        fromScene: Long
    ) {
        // Only one branch launches, and a URL that matches no branch starts no screen, although
        // the transition below is still applied when the config flag is on.
        if (qqDocItem.doctype == 2) {
            JsWebLauncher.startWebActivityForCommon(this, "", url)
        } else if (DocUtilFactory.getWeDocUtil().isMailDocUrlInDocList(url)) {
            WwUtil.startActivitySafely(
                this, 1001, DocPreviewActivity.createIntentForMailDoc(
                    this, qqDocItem, url, isSelected, fromScene, false, false
                )
            )
        } else if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(url)) {
            WwUtil.startActivitySafely(
                this, 1001, TcntDocPreviewActivity.createIntentForMailDoc(
                    this, qqDocItem, url, isSelected, fromScene
                )
            )
        }
        if (WwConfig.WE_DOC_USE_PUSH_ANIM) {
            overridePendingTransition(R.anim.wedoc_slide_in, R.anim.persistent)
        }
    }

    override fun preLoadWebView(itemData: WeDocListAdapter.BaseItemData?) {
        if (itemData == null) return
        // The web view is preloaded only once
        if (!needPreLoadWebview || !WwConfig.WE_DOC_PRELOAD_WEBVIEW) {
            return
        }
        // The flag is cleared before the URL is checked, so an item with an empty URL still uses
        // up the only preload.
        needPreLoadWebview = false
        val url = StringUtil.utf8String(itemData.qqDocItem?.url)
        var mDocUtil: IDocUtil = getDocUtil(TextUtil.newUTF8String(itemData.qqDocItem?.url))
        // This overrides getDocUtil's choice using isMailDocUrl, which is a different check from
        // isMailDocUrlInDocList.
        if (DocUtilFactory.getWeDocUtil().isMailDocUrl(url)) {
            mDocUtil = DocUtilFactory.getWeDocUtil()
        }
        if (url.isNullOrEmpty()) {
            return
        }
        mDocUtil.doLoginAndRefreshSt(
            StringUtil.utf8String(itemData.qqDocItem.url),
            object : OnUrlReady {
                override fun onReady(readyUrl: String) {
                    // The login refresh may return a URL of another kind, and only Tnct mail doc
                    // URLs are preloaded.
                    if (!DocUtilFactory.getTnctDocUtil().isMailDocUrl(readyUrl)) return
                    mTcntPreLoadWebView = TcntDocWebView(
                        WwUtil.APPLICATION_CONTEXT,
                        null
                    )
                    // The view must be attached to the container so it can load, and the delayed
                    // release clears the container again.
                    mWebViewContainer.addView(mTcntPreLoadWebView)
                    val webview: TcntDocWebView = mTcntPreLoadWebView ?: return
                    Log.d(TAG, "wedoc preload webview")
                    if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(readyUrl)) {
                        // The flags are appended with '&', so readyUrl is expected to already have
                        // a query string.
                        webview.loadUrl(readyUrl + "&usecache=true" + "&isPreload=1")
                        // Release the preloaded web view after a delay
                        ThreadUtils.runOnMainThread(Runnable {
                            if (mTcntPreLoadWebView != null) {
                                mTcntPreLoadWebView!!.destroy()
                                mWebViewContainer?.removeAllViews()
                            }
                        }, 5000L)
                    }
                }
            })
    }

    override fun getAdapter(): WeDocListAdapter {
        // Created lazily on first call, and the same instance is returned afterwards.
        if (mAdapter == null) {
            mAdapter = TcntDocListAdapter(this)
        }
        return mAdapter as TcntDocListAdapter
    }

    override fun updateTopBarNoneSearch() {
        super.updateTopBarNoneSearch()
        mTopBarView.setButton(
            2,
            0,
            WwUtil.getString(R.string.tcnt_doc_assistant)
        )
    }

    override fun doSelectToSend(data: WeDocListAdapter.BaseItemData?) {
        super.doSelectToSend(data)
        // The link message is built only when a callback was supplied; the result goes to the
        // caller and then the activity finishes.
        if (data?.qqDocItem != null && mSelectCallback != null) {
            getDocUtil(TextUtil.newUTF8String(data.qqDocItem.url)).buildLinkMessage(
                data.qqDocItem,
                object : TcntDocShareCallback {
                    override fun onStartRequestUrl() {
                    }

                    override fun onComplete(linkMessage: WwRichmessage.LinkMessage) {
                        mSelectCallback?.onSelectResult(
                            this@TcntDocListActivity,
                            linkMessage
                        )
                        finish()
                    }

                    override fun onError(errorcode: Int) {
                        // Failures are only logged, the activity stays open, and the callback is
                        // not invoked.
                        Log.e("TcntDocListActivity", "onSaveToQyDisk errorcode", errorcode)
                    }
                })
        }
    }

    /**
     * Records a statistic that separates doctype 0 from all other types, then builds a link
     * message with the Tnct util, because a null URL always selects it.
     */
    override fun onSaveToQyDisk(qqDocItem: Tcntdoc.QQDocItem?) {
        if (qqDocItem == null) return
        if (qqDocItem.doctype == 0) {
            SS.addCommonRecordByVid(
                79505641,
                "doc_link_wxdrivem_doclist_add_doc",
                1
            )
        } else {
            SS.addCommonRecordByVid(
                79505641,
                "doc_link_wxdrivem_doclist_add_xls",
                1
            )
        }
        getDocUtil(null).buildLinkMessage(qqDocItem, object : TcntDocShareCallback {
            override fun onStartRequestUrl() {
            }

            override fun onComplete(linkMessage: WwRichmessage.LinkMessage) {
                // The link message is wrapped in a temporary message item, which is what
                // forwardToCloudDisk takes.
                val item: MessageItem<*> = MessageItem.buildTemp(
                    MessageManager.buildMessage(
                        13,
                        linkMessage
                    )
                )
                QyDiskEngine.getInstance().forwardToCloudDisk(this@TcntDocListActivity, item)
            }

            override fun onError(errorcode: Int) {
                Log.e("TcntDocListActivity", "onSaveToQyDisk errorcode", errorcode)
            }
        })
    }

    companion object {
        const val TAG = "TcntDocListActivity"
        const val EXTRA_KEY_INTENT_DATA_CALLBACK = "extra_key_intent_data_callback"
        /**
         * Lives in the companion object, so every instance in the process shares it, and once any
         * instance clears it, later instances skip preloading while it stays false.
         */
        var needPreLoadWebview = true
        @JvmStatic
        fun getIntent(context: Context, params: WeDocListActivity.Params): Intent {
            var intent = Intent(context, TcntDocListActivity::class.java)
            intent.putExtra("extra_key_intent_data_params", params as Parcelable)
            return intent
        }

        @JvmStatic
        fun getIntent(
            context: Context, params: WeDocListActivity.Params, callback: IOnWeDocSelectResult
        ): Intent {
            var intent = Intent(context, TcntDocListActivity::class.java)
            intent.putExtra("extra_key_intent_data_params", params as Parcelable)
            intent.putExtra(
                EXTRA_KEY_INTENT_DATA_CALLBACK,
                IntentFactory.build(callback as IIntentCallback?)
            )
            return intent
        }

        /**
         * Uses default Params and the application context, so the caller must add a new-task flag
         * if it starts the intent from outside an activity.
         */
        fun obtainIntent(): Intent? {
            val params = WeDocListActivity.Params()
            return getIntent(WwUtil.APPLICATION_CONTEXT, params)
        }
    }
}
