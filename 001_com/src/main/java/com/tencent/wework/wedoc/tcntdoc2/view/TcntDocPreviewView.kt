/*
 * Extends the base document preview with a comment panel, a remind toolbar and a switch between
 * browse and edit modes on the top bar, for documents whose mailDocType is 0. Comment actions from
 * the panel are turned into JSON objects and passed to the web page through a JavaScript call. The
 * web page also receives browse-mode changes this way. isBrowsing and isBrowsingStateInit are
 * shared by the top-bar, toolbar, redo and online-reader overrides, so they must be changed only
 * through toggleBrowseState. init must run first, because before it every comment-panel call finds
 * a null panel and does nothing.
 */
package com.tencent.wework.wedoc.tcntdoc2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.gson.JsonObject
import com.veltevio.wxwork.R
import com.tencent.smtt.sdk.WebView
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.controller.DocPreviewActivity
import com.tencent.wework.wedoc.controller.WeDocListActivity
import com.tencent.wework.wedoc.tcntdoc2.TcntDocListActivity
import com.tencent.wework.wedoc.tcntdoc2.comment.TcntDocCommentPanelView
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocCommentPanelListener
import com.tencent.wework.wedoc.utils.JsApiUtils
import com.tencent.wework.wedoc.views.DocPreviewView

class TcntDocPreviewView : DocPreviewView, TcntDocCommentPanelListener,
        TcntDocPreviewToolBar.OnRemindListener {
    companion object {
        private const val TAG = "TcntDocPreviewView"
    }

    /**
     * Stays null until initCommentPanel finds it in the layout, and also if the layout has no such
     * view. Every use goes through ?., so calls made before init are silently skipped.
     */
    private var commentPanelView: TcntDocCommentPanelView? = null

    /**
     * True while the top bar shows browse mode. hideToolBar, disableRedo and onTopBarClicked read
     * it because RIGHT_BUTTON2 then holds the edit icon rather than redo.
     */
    private var isBrowsing = false

    /**
     * Set on the first toggleBrowseState call. Until then setOnlineReaders leaves the eye view as
     * the base class shows it.
     */
    private var isBrowsingStateInit = false

    /**
     * The threshold is 20: 20 or 30 grants edit permission in the panel, 19 does not. The panel
     * only receives the value when the setter runs while the panel exists.
     */
    var authority = 0
        set(value) {
            field = value
            commentPanelView?.hasEditPermission = field >= 20

        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun init(docId: String?, mailDocType: Int) {
        super.init(docId, mailDocType)
        initCommentPanel()
    }

    /**
     * With forceInit true it reads wordToolbar, otherwise toolBar. It returns null unless that
     * toolbar is a TcntDocPreviewToolBar, so the callers' ?. blocks do nothing for other toolbars.
     */
    private fun getTcntDocPreviewToolBar(forceInit: Boolean = false): TcntDocPreviewToolBar? {
        val docPreviewToolBar = if (forceInit) {
            wordToolbar
        } else {
            toolBar
        }
        return if (docPreviewToolBar is TcntDocPreviewToolBar) {
            docPreviewToolBar
        } else {
            null
        }
    }

    //================================== 评论 ==================================
    private fun initCommentPanel() {
        commentPanelView = findViewById(R.id.comment_panel_view)
        commentPanelView?.run {
            init(mDocId)
            setWebListener(this@TcntDocPreviewView)
        }
    }

    override fun showToolBar(withAnimation: Boolean) {
        super.showToolBar(withAnimation)
        // Only mailDocType 0 gets undo and redo buttons, and both start disabled.
        if (mailDocType == 0) {
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, R.drawable.doc_top_bar_undo_selector, 0)
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.doc_top_bar_redo_selector, 0)
            topBar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON4, false)
            topBar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON2, false)
        }

        //上报提醒工具条曝光
        getTcntDocPreviewToolBar()?.reportRemindExposure()
    }

    override fun hideToolBar(withAnimation: Boolean) {
        super.hideToolBar(withAnimation)
        if (mailDocType == 0) {
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, 0, 0)
            // In browse mode RIGHT_BUTTON2 carries the edit icon set by toggleBrowseState, so it
            // is kept while the toolbar hides.
            if (!isBrowsing) {
                topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, 0)
            }
        }
    }

    override fun onToolPanelItemClicked(v: View?, actionType: Int) {
        super.onToolPanelItemClicked(v, actionType)
        when (actionType) {
            // Action 9 comes from the wedoc item of TcntDocPreviewWordToolPanel. It opens the doc
            // list in select mode with request code 261, which only works when the context is a
            // DocPreviewActivity.
            9 -> {
                SS.addCommonRecordByVid(79506034, "toolbar_insert_wedoclist_click_m", 1)
                val param = WeDocListActivity.Params()
                param.isSelect = true
                param.isFromReadConfirm = true
                if (mContext is DocPreviewActivity) {
                    (mContext as DocPreviewActivity).startActivityForResult(TcntDocListActivity.getIntent(mContext, param),
                            261)
                } else {
                    Log.w(TAG, "onToolPanelItemClicked attach wedoc failed")
                }
            }
            // Action 10 comes from the wedrive item of the same panel.
            10 -> {
                SS.addCommonRecordByVid(79506034, "toolbar_insert_wedrivelist_click_m", 1)
                addWeDriveFile()
            }
        }
    }

    private fun addWeDriveFile() {
        listener?.addWeDriveFile()
    }

    override fun onClickAddAttach() {
        // Switches the tool panel to its attach section, then reports toolbar action 8 to the
        // listener.
        wordToolPanel.changeToAttachPanel()
        SS.addCommonRecordByVid(79506034, "toolbar_insert_click_m", 1)
        listener?.onToolBarClicked(8)
    }

    override fun hideToolEditBar() {
        super.hideToolEditBar()
        hideRemindToolBar()
    }

    override fun onRemind(timeMs: Long) {
        listener?.remind(timeMs)
    }

    fun showRemindToolBar(remindTime: Long) {
        // Uses forceInit so the word toolbar is used even when toolBar does not hold it. It also
        // registers this view so a picked time comes back through onRemind.
        getTcntDocPreviewToolBar(true)?.apply {
            setRemindListener(this@TcntDocPreviewView)
            showRemindToolBar(remindTime)
        }
    }

    fun hideRemindToolBar() {
        getTcntDocPreviewToolBar()?.apply {
            hideRemindToolBar()
        }
    }

    //================================== 评论 ==================================
    fun setCommentpanelVisibleWithData(data: String?,
                                       isArchive: Boolean,
                                       anchorId: String? = null,
                                       commentId: String? = null,
                                       totalCommentNum: Int = 0) {
        Log.i(TAG, "setCommentPanelVisibleWithData, isArchive= $isArchive anchorId = $anchorId commentId = $commentId ", data)
        commentPanelView?.let {
            // A null data shows nothing. A totalCommentNum of 0 passes true as the third showPanel
            // argument.
            data?.let { data ->
                it.showPanel(false, isArchive, totalCommentNum == 0)
                it.setData(data)
                it.jumpToComment(anchorId, commentId)
            }
        }
    }

    fun onKeyboardStateChanged(state: Int) {
        commentPanelView?.onKeyboardStateChanged(state)

        // Only state -2 resets the toolbar; other states just reach the comment panel.
        when (state) {
            -2 -> {
                getTcntDocPreviewToolBar()?.apply {
                    //重置工具栏状态
                    resetToolbarState()
                }
            }
        }
    }

    fun handleFinish() {
        commentPanelView?.handleFinish()
    }

    fun notifyCommentAction(type: String, data: JsonObject) {
        commentPanelView?.notifyCommentAction(type, data)
    }

    fun updateCommentNumFromWeb(total: Int, global: Int, inline: Int) {
        commentPanelView?.updateCommentNumFromWeb(total, global, inline)
    }

    override fun onPanelHidden() {
        if (mailDocType == 0) {
            requestWebViewFocus()
        }
    }

    override fun requestWebViewFocus() {
        // Focus stays off the web view while the comment panel is visible, so the panel keeps its
        // input.
        if (commentPanelView == null || commentPanelView?.visibility != View.VISIBLE) {
            super.requestWebViewFocus()
        }
    }


    //============================ comment panel =========================
    override fun docAddComment(anchorId: String, commentText: JsonObject, isGlobalComment: Boolean) {
        // Only the "content" member of commentText is forwarded, as nativeContent; a missing
        // member adds a null value.
        val addCommentData = JsonObject().apply {
            addProperty("type", "H5AddComment")
            addProperty("anchorId", anchorId)
            addProperty("isGlobalComment", isGlobalComment)
            add("nativeContent", commentText.get("content"))
        }

        dispatchCommentActionToH5(addCommentData)
    }

    override fun docEditComment(anchorId: String, commentId: String, commentText: JsonObject) {
        val editCommentData = JsonObject().apply {
            addProperty("type", "H5EditComment")
            addProperty("anchorId", anchorId)
            addProperty("commentId", commentId)
            add("nativeContent", commentText.get("content"))
        }
        dispatchCommentActionToH5(editCommentData)
    }

    override fun docArchiveComment(anchorId: String) {
        val archiveComment = JsonObject().apply {
            addProperty("type", "H5ArchiveComment")
            addProperty("anchorId", anchorId)
        }
        dispatchCommentActionToH5(archiveComment)
    }

    override fun docUnArchiveComment(anchorId: String) {
        val unArchiveComment = JsonObject().apply {
            addProperty("type", "H5UnArchiveComment")
            addProperty("anchorId", anchorId)
        }
        dispatchCommentActionToH5(unArchiveComment)
    }

    override fun docDeleteComment(anchorId: String, commentId: String ) {
        val deleteComment = JsonObject().apply {
            addProperty("type", "H5DeleteComment")
            addProperty("anchorId", anchorId)
            addProperty("commentId", commentId)
        }
        dispatchCommentActionToH5(deleteComment)
    }

    override fun docLikeComment(isLike: Boolean, anchorId: String, commentId: String) {
        val likeCommentData = JsonObject().apply {
            addProperty("type", "H5LikeComment")
            addProperty("isLike", isLike)
            addProperty("anchorId", anchorId)
            addProperty("commentId", commentId)
        }

        dispatchCommentActionToH5(likeCommentData)
    }

    override fun docActiveAnchor(anchorId: String) {
        val likeCommentData = JsonObject().apply {
            addProperty("type", "H5HighlightAnchor")
            addProperty("anchorId", anchorId)
        }

        dispatchCommentActionToH5(likeCommentData)
    }

    override fun isMentionEnable(): Boolean {
        return true
    }

    private fun dispatchCommentActionToH5(json: JsonObject) {
        // The JSON object's string form is embedded directly as the argument. For example, an
        // archive gives
        // WeDocs.dispatchCommentActionToH5({"type":"H5ArchiveComment","anchorId":"a1"}). The
        // result callback is empty.
        JsApiUtils.executeJavaScript(webView as WebView?,
                "WeDocs.dispatchCommentActionToH5($json)") {}
    }

    override fun onTopBarClicked(view: View?, btnId: Int) {
        when (btnId) {
            // Button 16 in browse mode returns to edit mode and consumes the click; otherwise the
            // base class handles it.
            16 -> {
                if (isBrowsing && mailDocType == 0) {
                    toggleBrowseState(false, true)
                    return
                }
                super.onTopBarClicked(view, btnId)
            }
            // Button 2 enters browse mode from edit mode. In browse mode, or for other
            // mailDocTypes, the click is dropped and never reaches the base class.
            2 -> {
                if (!isBrowsing && mailDocType == 0) {
                    toggleBrowseState(true, true)
                }
            }
            else -> super.onTopBarClicked(view, btnId)
        }
    }

    override fun disableRedo() {
        // In browse mode RIGHT_BUTTON2 is the edit button, so the base redo disabling must not
        // touch it.
        if (isBrowsing) return
        super.disableRedo()
    }

    override fun setOnlineReaders(num: Int) {
        super.setOnlineReaders(num)
        // After the first toggle, edit mode keeps the eye view hidden even when the reader count
        // updates.
        if (isBrowsingStateInit && !isBrowsing) {
            hideSmallEyeView()
        }
    }

    fun toggleBrowseState(browse: Boolean, dispatchToWeb: Boolean = false) {
        // Documents with a mailDocType other than 0 never change mode, and the flags stay
        // untouched.
        if (mailDocType != 0) return
        Log.d(TAG, "toggleBrowseState", browse, dispatchToWeb)
        isBrowsingStateInit = true
        isBrowsing = browse
        if (isBrowsing) {
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.doc_top_bar_edit, 0)
            topBar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON2, true)
            topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
            topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.tcnt_doc)
            //显示在看人数以及角标
            setOnlineReaders(mOnlineReaderNum)
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, R.drawable.top_bar_btn_more, 0)
        } else {
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, 0)
            topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, 0)
            topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.common_complete)
            //隐藏在看人数以及角标
            hideSmallEyeView()
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, 0)
        }
        // The top-bar clicks pass true so the web page follows the change. The default false suits
        // calls where the web side already knows the state.
        if (dispatchToWeb) {
            JsApiUtils.executeJavaScript(webView as WebView?,
                    "WeDocs.toggleBrowseState($browse)") {}
        }
    }
}
