/*
 * Shows the user's recently viewed enterprise-disk files as a list and lets them open, forward,
 * rename or remove entries from it. The view model loads a QyDiskListResp, and createCells turns
 * it into a header cell, a section title and one file cell per file that passes filterData. The
 * list reloads in onResume, again 2500 ms later, and whenever the registered service observer
 * reports a document update. A long press first asks the service for share permissions, then
 * builds the action menu from the reply. Forwarding takes two steps: doSingleForward stores the
 * file in QyDiskEngine and opens a contact picker, and onActivityResult reads that file back and
 * sends it through handleFileForward.
 */
package com.tencent.wework.qydisk.controller

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import android.widget.Toast
import androidx.lifecycle.ViewModelProviders

import com.google.common.primitives.Ints
import com.google.protobuf.nano.MessageNano
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.model.Callback
import com.tencent.wework.common.utils.BaseWeworkUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.InputFilterFactory
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WedriveBaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.CustomListDialog
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.views.dialog.CustomInputDialog
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.api.IMsgItem
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.msg.model.MessageForwardHelper
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.msg.model.MessageManager
import com.tencent.wework.qydisk.EnterpriseDiskSearchActivity
import com.tencent.wework.qydisk.R
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem
import com.tencent.wework.qydisk.api.IQyDiskFile
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult
import com.tencent.wework.qydisk.model.QyDiskFile
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.qydisk.repo.QyDiskListReq
import com.tencent.wework.qydisk.repo.QyDiskListResp
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil
import com.tencent.wework.qydisk.util.QyDiskUtil
import com.tencent.wework.qydisk.view.DocSpaceAddDialog
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.api.IWeDoc
import com.tencent.weworklocal.common.controller.FileDownloadEngine
import com.tencent.weworklocal.foundation.callback.ICommonLinkMessageCallback
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback
import com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.logic.TcntDocService2
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage
import com.tencent.weworklocal.foundation.observer.IQyServiceObserver

class PersonalQyDiskListFragment : EasyListFragment<QyDiskListReq, QyDiskListResp>(), TopBarView.IOnButtonClickedListener {
    val TAG: String = "PersonalQyDiskListFragment"
    /**
     * Options read by filterData (onlyEntityFile, filterSupportFileType), by callbackSelectFile
     * (checkFileSize, maxFileSize) and passed to the search screen;
     * handleAutoJumpAfterFileUploaded creates an empty instance when it is still null.
     */
    var mParams: QyDiskFragmentActivity_Params? = null
    /**
     * Comes from the "onlyRecentList" argument. When true, createCells leaves out the header and
     * title cells, and initTopBar hides the top bar and the guide container.
     */
    private var onlyShowRecentList = false
    /**
     * Starts at 3 and is not reassigned in this class. It gates the statistics calls, the top bar
     * layout, the guide panel and whether the per-item more icon is shown (scenes 1 and 3).
     */
    var mFromScene = 3
    /**
     * Makes the "doc_tab_view_all" record go out only on the first createCells of this fragment
     * instance.
     */
    var mDoReported = false
    /**
     * Guard that lets the body of handleAutoJumpAfterFileUploaded run at most once per instance.
     */
    var hasAutoJump = false
    /**
     * Holds the unfiltered file count from the last createCells. It starts at 1, so the onResume
     * that runs before any data has loaded still passes the "> 0" check and reports.
     */
    var mRecentFileSize = 1
    /**
     * Passed unchanged into the search activity's intent.
     */
    var futureResult: QyDiskFragmentActivity_SelectFutureResult? = null
    /**
     * A value of 8 makes handleItemClicked run callbackSelectFile instead of opening the file; it
     * is also passed to the search screen.
     */
    var mScene = 0
    /**
     * Shared between the ShareAuthOp callback in perItemLongClick and handleItemLongClicked. It is
     * not stored per file, so each doc long press overwrites it before the menu is built.
     */
    var docFileShouldShowPermissionMenu = false
    var mConvId: Long = 0

    /**
     * Arguments are read once here. Without an arguments bundle, onlyShowRecentList keeps its
     * default of false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            onlyShowRecentList = requireArguments().getBoolean("onlyRecentList")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.veltevio.wxwork.R.layout.personal_qy_disk_fragment_layout, container, false)
    }

    /**
     * Each resume asks the service for a fresh space list and reloads the list straight away. It
     * then posts a second reload on the main thread 2500 ms later, which runs whether or not the
     * fragment is still resumed.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume()")
        QyDiskService.getService().FetchSpaceList()
        onDataRefresh()
        if (mRecentFileSize > 0 && mFromScene == 3) {
            // The reported count is capped at 10. For example, 25 recent files report 10 and 4
            // files report 4. The tutorial record is sent only while the recommended-template
            // guide is enabled.
            SS.addCommonRecordPbByVid(79506034, "doc_tab_view_tab", (if (mRecentFileSize > 10) 10 else mRecentFileSize).toLong())
            if (QyDiskService.getService().ShowPersonModeRecommendTemplates()) {
                SS.addCommonRecordPbByVid(79506034, "tab2_tutorial_show", (if (mRecentFileSize > 10) 10 else mRecentFileSize).toLong())
            }
        }
        ThreadUtils.runOnMainThread(object : Runnable {
            override fun run() {
                Log.d(TAG, "onDataRefresh timer")
                onDataRefresh()
            }
        }, 2500L)
    }

    /**
     * Repeats the onResume statistics when the fragment becomes visible again through show/hide
     * rather than a resume; no reload happens on this path.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && mRecentFileSize > 0 && mFromScene == 3) {
            SS.addCommonRecordPbByVid(79506034, "doc_tab_view_tab", (if (mRecentFileSize > 10) 10 else mRecentFileSize).toLong())
            if (QyDiskService.getService().ShowPersonModeRecommendTemplates()) {
                SS.addCommonRecordPbByVid(79506034, "tab2_tutorial_show", (if (mRecentFileSize > 10) 10 else mRecentFileSize).toLong())
            }
        }
    }

    /**
     * Registers the service observer that is removed in onDetach, so OnWeDocUpdated refreshes only
     * while the fragment is attached.
     */
    override fun initData() {
        super.initData()
        Log.d(TAG, "addObserver")
        QyDiskService.getService().addObserver(iQyServiceObserver)
        refreshEmptyCell()
    }

    override fun onDetach() {
        super.onDetach()
        QyDiskService.getService().removeObserver(iQyServiceObserver)
    }

    /**
     * The dialog must be created before setDialogAction runs, because setDialogAction does nothing
     * while dialog is null.
     */
    override fun initView(view: View) {
        super.initView(view)
        recyclerView!!.setBackgroundColor(WwUtil.getColor(R.color.white))
        dialog = DocSpaceAddDialog(activity!!)
        initBottomGuideView()
        setDialogAction()
    }

    /**
     * The guide appears only when the service enables recommended templates and the scene is 3.
     * Cached templates are shown first, and updateGuideView then fetches fresh ones. The empty
     * click listener on the container makes it consume taps that would otherwise reach the views
     * beneath it.
     */
    private fun initBottomGuideView() {
        val showGuide = QyDiskService.getService().ShowPersonModeRecommendTemplates() && mFromScene == 3
        ViewUtil.setViewVisibility(requireView().findViewById<View>(com.veltevio.wxwork.R.id.guide_container) as RelativeLayout, showGuide)
        if (showGuide) {
            inflateGuideView(QyDiskService.getService().GetCachedPersonModeRecommendTemplates())
            (requireView().findViewById<View>(com.veltevio.wxwork.R.id.guide_container) as RelativeLayout).setOnClickListener(View.OnClickListener { })
            (requireView().findViewById<View>(com.veltevio.wxwork.R.id.guide_title) as ConfigurableTextView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping the title hides the guide after a 1000 ms delay; the delete button
                    // hides it at once.
                    markAndHideGuideView(true)
                    SS.addCommonRecordPbByVid(79506034, "tab2_tutorial_click_more", 1)
                }
            })
            (requireView().findViewById<View>(com.veltevio.wxwork.R.id.delete_btn) as ImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    markAndHideGuideView(false)
                }
            })
            updateGuideView()
        }
    }

    /**
     * On success the fetched templates overwrite the three slots filled from the cache. On a
     * non-zero error code the service's message is shown as a short toast and the cached content
     * stays.
     */
    private fun updateGuideView() {
        QyDiskService.getService().FetchPersonModeRecommendTemplates(object : QyDiskService.IDocTplMgrRspCallback {
            override fun onResult(errorcode: Int, errMsg: String?, rsp: QyDiskProto.DocTplMgrRsp?) {
                if (errorcode == 0) {
                    inflateGuideView(rsp)
                } else {
                    ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT)
                }
            }
        })
    }

    /**
     * Runs from initData, so emptyCell must already exist by then or the !! throws.
     */
    private fun refreshEmptyCell() {
        emptyCell!!.config { }
    }

    /**
     * Fills template slots by position: the first item goes to slot 1, the second to slot 2, the
     * third to slot 3. Every item, including any beyond the third, also gets a
     * GetDocFastJumpUrlForPrepare call whose result is only logged. With fewer than three items,
     * the unused slots keep whatever they showed before.
     */
    private fun inflateGuideView(rsp: QyDiskProto.DocTplMgrRsp?) {
        if (rsp == null) {
            return
        }
        var num = 0
        for (item in rsp.tplGuideItem) {
            // A new TcntDocService2 is created for each template item rather than shared across
            // the loop.
            val tcntDocService2 = TcntDocService2(0L)
            tcntDocService2.GetDocFastJumpUrlForPrepare(StringUtil.utf8String(item.tplId), "", object : ITcntPrepareFastJumpUrlCallback {
                override fun onResult(code: Int, b: Boolean) {
                    Log.d(TAG, "GetDocFastJumpUrlForPrepare ", code, "b:", b)
                }
            })
            if (num == 0) {
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_1_name) as ConfigurableTextView).setText(item.tplName.utf8String())
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_1_image) as PhotoImageView).setContact(item.mobileThumbnail.utf8String(), R.drawable.doc_guide_temp_default)
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_1_image) as PhotoImageView).setDefaultClickedMask(true, true)
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_1_image) as PhotoImageView).setOnClickListener(View.OnClickListener {
                    // Each template click resolves the user's file space at click time and creates
                    // a document there.
                    naviToTemplate(QyDiskEngine.getInstance()!!.getMyFileSpace(), item)
                })
            } else if (num == 1) {
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_2_name) as ConfigurableTextView).setText(item.tplName.utf8String())
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_2_image) as PhotoImageView).setContact(item.mobileThumbnail.utf8String(), R.drawable.doc_guide_temp_default)
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_2_image) as PhotoImageView).setDefaultClickedMask(true, true)
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_2_image) as PhotoImageView).setOnClickListener(View.OnClickListener {
                    naviToTemplate(QyDiskEngine.getInstance()!!.getMyFileSpace(), item)
                })
            } else if (num == 2) {
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_3_name) as ConfigurableTextView).setText(item.tplName.utf8String())
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_3_image) as PhotoImageView).setContact(item.mobileThumbnail.utf8String(), R.drawable.doc_guide_temp_default)
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_3_image) as PhotoImageView).setDefaultClickedMask(true, true)
                (requireView().findViewById<View>(com.veltevio.wxwork.R.id.template_3_image) as PhotoImageView).setOnClickListener(View.OnClickListener {
                    naviToTemplate(QyDiskEngine.getInstance()!!.getMyFileSpace(), item)
                })
            }
            num++
        }
    }

    /**
     * The click is recorded before the null check, so it is counted even when no file space is
     * available. The new untitled document takes the template's type and is created in the given
     * file's space and parent folder. The result is only logged; the list changes through the
     * normal refresh paths.
     */
    fun naviToTemplate(file: QyDiskFile?, tplItem: QyDiskProto.DocTplItem) {
        SS.addCommonRecordPbByVid(79506034, "tab2_tutorial_click_template", 1)
        if (file == null) {
            return
        }
        val spaceId = file.spaceId
        val fatherId = file.fatherId
        Log.d(TAG, "create qydisk doc", "space id: ", spaceId, "father id: ", fatherId)
        QyDiskService.getService().CreateDoc(tplItem.type, WwUtil.getString(R.string.new_document_no_title_doc), spaceId, fatherId, object : QyDiskService.IQyDiskFileListCallback {
            override fun onResult(code: Int, errMsg: String?, fileItems: Array<QyDiskProto.FileItem>?) {
                Log.d(TAG, "create qydisk doc", code, errMsg)
                if (code == 0 && fileItems != null) {
                    val resSize = fileItems.size
                }
            }
        })
    }

    /**
     * The anim flag only changes the delay before hiding (1000 ms or 0 ms). The service is told
     * the guide was shown immediately, in either case.
     */
    fun markAndHideGuideView(anim: Boolean) {
        ThreadUtils.runOnMainThread(object : Runnable {
            override fun run() {
                ViewUtil.setViewVisibility(requireView().findViewById<View>(com.veltevio.wxwork.R.id.guide_container) as RelativeLayout, false)
            }
        }, if (anim) 1000L else 0L)
        QyDiskService.getService().MarkPersonModeRecommendTemplatesShowed(true)
    }

    /**
     * Scoped to this fragment, so the same QyDiskListViewModel instance outlives configuration
     * changes of the fragment.
     */
    override fun initViewModel(): EasyViewModel<QyDiskListReq, QyDiskListResp> {
        return ViewModelProviders.of(this).get<QyDiskListViewModel>(QyDiskListViewModel::class.java)
    }

    /**
     * Every refresh sends a request built with null.
     */
    override fun refreshParam(): QyDiskListReq {
        return QyDiskListReq(null)
    }

    /**
     * In scene 3 the bar has no back button and is pushed down by the status bar height; other
     * scenes get a back button instead. Both branches then add the title, the add button and the
     * search button.
     */
    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        if (mFromScene == 3) {
            ViewUtil.adjustMargin(topBarView, 0, WwUtil.getStatusBarHeight(), 0, 0)
        } else {
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        }
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.docment_space_title)
        topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_add_doc, 0)
        topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, 0)
        topBarView.setOnButtonClickedListener(this)
        topBarView.setOnDoubleClickedListener(object : TopBarView.IOnTopBarDoubleClickedListener {
            override fun onTopBarDoubleClicked() {
                onDataRefresh()
            }
        })
        // Recent-only mode hides the whole bar and the guide container, leaving just the file
        // list.
        if (onlyShowRecentList) {
            topBarView.setVisibility(View.GONE)
            val guideContainer: RelativeLayout = requireView().findViewById<View>(com.veltevio.wxwork.R.id.guide_container) as RelativeLayout
            guideContainer.setVisibility(View.GONE)
        }
    }

    /**
     * The back button finishes the host activity. The search button opens the search screen with
     * the current scene, future result and params.
     */
    override fun onTopBarViewButtonClicked(topBarView: View?, viewId: Int) {
        when (viewId) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> activity!!.finish()
            TopBarView.ButtonID.RIGHT_BUTTON1 -> if (mFromScene == 3) {
                SS.addCommonRecordPbByVid(79506034, "tab2_click_new", 1)
            }
            TopBarView.ButtonID.RIGHT_BUTTON2 -> {
                if (mFromScene == 3) {
                    SS.addCommonRecordPbByVid(79506034, "tab2_click_search", 1)
                }
                // REQUEST_CODE_CHOOSE_FILES_PERSON_MODE has an empty branch in onActivityResult,
                // so the search screen's result does not change this list.
                startActivityForResult(EnterpriseDiskSearchActivity.obtainIntentChooseFile(mScene, futureResult, this.mParams, null, null), RequestCode.REQUEST_CODE_CHOOSE_FILES_PERSON_MODE)
            }
        }
    }

    /**
     * Built in initView. Its click handling is delegated to
     * PersonalQyDiskListFragmentSetDialogAction.
     */
    var dialog: DocSpaceAddDialog? = null
    private fun setDialogAction() {
        if (dialog != null) {
            dialog!!.setOnClickListener(PersonalQyDiskListFragmentSetDialogAction(this))
        }
    }

    /**
     * Cell order is header, section title, then file cells, with the first two skipped in
     * recent-only mode. Statistics and mRecentFileSize use the unfiltered count. For example, 12
     * files with 3 filtered out give 2 + 9 cells, set mRecentFileSize to 12 and report 10. A null
     * fileList throws at the first !!.
     */
    override fun createCells(resp: QyDiskListResp, keepScroll: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        Log.d(TAG, "createCells()", resp.fileList!!.size)
        val resultCells: MutableList<BaseRecyclerCell<*>> = ArrayList()
        if (!onlyShowRecentList) {
            resultCells.add(QyDiskPersonalHeaderCell(""))
            val title = WwUtil.getString(R.string.recent_browse_title)
            resultCells.add(RecentSubItemCell(title))
        }
        // Filtering happens only when building cells, so a file hidden by mParams is also missing
        // from getNormalDataList.
        val filterDatas: List<QyDiskFile> = filterData(resp.fileList)
        for (qyFile in filterDatas) {
            val qyFileData: QyDiskFileItemData? = QyDiskFileItemData(qyFile)
            resultCells.add(QyDiskFileItemCell(qyFileData!!))
        }
        if (!mDoReported) {
            SS.addCommonRecordPbByVid(79506034, "doc_tab_view_all", (if (resp.fileList!!.size <= 10) resp.fileList!!.size else 10).toLong())
            mDoReported = true
        }
        mRecentFileSize = resp.fileList!!.size
        callback.invoke(resultCells)
    }

    /**
     * A file is dropped when onlyEntityFile is set and it is a doc. When filterSupportFileType is
     * non-empty, it is also dropped if it has no extension or if its lowercased extension is not
     * in the set. For "pdf/ docx", the set is {"pdf", "docx"} after trimming; an extension
     * returned as "PDF" becomes "pdf" and is kept.
     */
    private fun filterData(fileList: List<QyDiskFile>): List<QyDiskFile> {
        val filterList: MutableList<QyDiskFile> = ArrayList()
        for (qyDiskFile in fileList) {
            if (mParams != null && mParams!!.onlyEntityFile && qyDiskFile.isDoc()) {
                continue
            }
            if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mParams?.filterSupportFileType)) {
                // The allowed-type set is rebuilt for every file in the loop rather than once per
                // call.
                val fileTypes: MutableSet<String>? = HashSet()
                val fileTypeStr = mParams?.filterSupportFileType
                if (fileTypeStr != null) {
                    val fileTypeArray = fileTypeStr.split("/")
                    for (type in fileTypeArray) {
                        fileTypes!!.add(type.trim())
                    }
                }
                if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(qyDiskFile.getFileExtensionName(false))) {
                    continue
                }
                val fileType = qyDiskFile.getFileExtensionName(false)!!.toLowerCase()
                if (!fileTypes!!.contains(fileType)) {
                    continue
                }
            }
            filterList.add(qyDiskFile)
        }
        return filterList
    }

    data class QyDiskSpaceItemData(val spaceItem: QyDiskProto.SpaceItem)
    /**
     * Wraps a QyDiskFile as the data object of a QyDiskFileItemCell; getNormalDataList reads the
     * file back through it.
     */
    data class QyDiskFileItemData(val qyFile: QyDiskFile)
    data class QyDiskFolderItemData(val fileItem: QyDiskProto.FileItem)
    /**
     * Section title cell that shows its string data in the title view.
     */
    inner class RecentSubItemCell(tips: String) : BaseRecyclerCell<String>(tips) {
        override fun onBindViewHolder(holder: BaseViewHolder) {
            val itemView = holder.itemView
            val mTitle = itemView.findViewById<View>(com.veltevio.wxwork.R.id.title) as ConfigurableTextView
            mTitle.setText(data)
        }

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(com.veltevio.wxwork.R.layout.qy_cloud_disk_personal_recent_sub_header_item_view, parent)
        }
    }

    /**
     * One row per recent file. Both bind overloads redraw the whole row through refreshInnerCell,
     * whatever payload is passed.
     */
    inner class QyDiskFileItemCell(file: QyDiskFileItemData) : BaseRecyclerCell<QyDiskFileItemData>(file) {
        /**
         * Gives code outside this inner class access to the enclosing fragment.
         */
        fun getFragment(): PersonalQyDiskListFragment = this@PersonalQyDiskListFragment

        override fun onBindViewHolder(holder: BaseViewHolder) {
            val itemView = holder.itemView
            refreshInnerCell(itemView)
        }

        override fun onBindViewHolder(holder: BaseViewHolder, payloads: List<Any>) {
            val itemView = holder.itemView
            refreshInnerCell(itemView)
        }

        /**
         * The creator name is filled in asynchronously through AuthorNameCallback. File size and
         * comment count are always hidden. The date line is set only when a formatted time exists.
         */
        private fun refreshInnerCell(itemView: View) {
            val fileNameTV = itemView.findViewById<View>(com.veltevio.wxwork.R.id.tv_main) as ConfigurableTextView
            fileNameTV.setText(data!!.qyFile.getFileDisplayName())
            (itemView.findViewById<View>(com.veltevio.wxwork.R.id.right_opt_icon) as ImageView).setImageResource(R.drawable.icon_item_more)
            data!!.qyFile.inflateCreatorName(AuthorNameCallback(itemView))
            itemView.findViewById<View>(com.veltevio.wxwork.R.id.tv_file_size).visibility = View.GONE
            itemView.findViewById<View>(com.veltevio.wxwork.R.id.tv_comment_count).visibility = View.GONE
            itemView.findViewById<View>(com.veltevio.wxwork.R.id.tv_right_file_size).visibility = View.GONE
            val formatTimeStr = data!!.qyFile.getLastModifiedTimeFormated(true)
            if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(formatTimeStr)) {
                val fileTimeTV = itemView.findViewById<View>(com.veltevio.wxwork.R.id.tv_file_date) as ConfigurableTextView
                fileTimeTV.text = WwUtil.getString(R.string.cloud_disk_file_item_date_format, formatTimeStr)
            }
            // Scenes 1 and 3 show the more icon; tapping it runs the same permission-then-menu
            // flow as a long press.
            if (mFromScene == 1 || mFromScene == 3) {
                itemView.findViewById<View>(com.veltevio.wxwork.R.id.right_opt_icon).visibility = View.VISIBLE
                itemView.findViewById<View>(com.veltevio.wxwork.R.id.right_opt_icon).setOnClickListener(View.OnClickListener {
                    perItemLongClick(this, data!!.qyFile)
                })
            } else {
                itemView.findViewById<View>(com.veltevio.wxwork.R.id.right_opt_icon).visibility = View.GONE
            }
            val mask = itemView.findViewById<View>(com.veltevio.wxwork.R.id.disable_mode_mask)
            mask.visibility = View.GONE
            // Files that are uploading, failed, cancelled or in the recycle folder always show the
            // generic type icon. Other files whose names look like images get a thumbnail from
            // QyDiskUtil, and the rest get the type icon. The thumbnail mask is hidden in both
            // icon branches.
            if (data!!.qyFile.isUploading || data!!.qyFile.isUploadFailed || data!!.qyFile.isUploadFailed || data!!.qyFile.isUploadCanceled
                    || data!!.qyFile.isInRecycleFolder) {
                (itemView.findViewById<View>(com.veltevio.wxwork.R.id.PhotoView) as PhotoImageView).setImageResource(data!!.qyFile.getFileIcon())
                (itemView.findViewById<View>(com.veltevio.wxwork.R.id.thumb_mask_iv) as ImageView).visibility = View.GONE
            } else if (FileUtil.isImage(data!!.qyFile.getFileDisplayName())) {
                QyDiskUtil.updateThumbImageView(data!!.qyFile, itemView.findViewById<View>(com.veltevio.wxwork.R.id.PhotoView) as PhotoImageView)
            } else {
                (itemView.findViewById<View>(com.veltevio.wxwork.R.id.PhotoView) as PhotoImageView).setImageResource(data!!.qyFile.getFileIcon())
                (itemView.findViewById<View>(com.veltevio.wxwork.R.id.thumb_mask_iv) as ImageView).visibility = View.GONE
            }
            val lastItemMask = itemView.findViewById<View>(com.veltevio.wxwork.R.id.divider_short)
            lastItemMask.visibility = View.VISIBLE
            // A tap opens or selects the file through handleItemClicked with shareToWx false; a
            // long press starts perItemLongClick.
            itemView.setOnClickListener(View.OnClickListener {
                handleItemClicked(data!!.qyFile, false)
            })
            data!!.qyFile.isDoc()
            itemView.setOnLongClickListener(View.OnLongClickListener {
                perItemLongClick(this, data!!.qyFile)
            })
        }

        /**
         * Returns a new object on every call, so a payload is always supplied.
         */
        override fun getChangePayload(obj: BaseRecyclerCell<*>): Any? {
            return Any()
        }

        /**
         * Never reports equal contents, so any diff treats this cell as changed and binds it
         * again.
         */
        override fun areContentsTheSame(obj: BaseRecyclerCell<*>?): Boolean {
            return false
        }

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(com.veltevio.wxwork.R.layout.qy_cloud_disk_file_view_layout, parent)
        }
    }

    /**
     * Header row with two panels. The left panel gets PersonalHeaderCellClickListener; the right
     * panel gets PersonalHeaderCellShareClickListener, and its label text depends on the corp's
     * industry.
     */
    inner class QyDiskPersonalHeaderCell(data: String) : BaseRecyclerCell<String>(data) {
        fun getFragment(): PersonalQyDiskListFragment = this@PersonalQyDiskListFragment

        override fun onBindViewHolder(holder: BaseViewHolder) {
            val itemView = holder.itemView
            itemView.findViewById<View>(com.veltevio.wxwork.R.id.left_panel_layout).setOnClickListener(PersonalHeaderCellClickListener(this))
            (itemView.findViewById<View>(com.veltevio.wxwork.R.id.right_label) as TextView).setText(WwUtil.getString(R.string.share_team_space_title))
            // Replaces the default share-space label for internet-industry corps.
            if (IEnterpriseMgr.get().isCurrentCorpInternetIndustry()) {
                (itemView.findViewById<View>(com.veltevio.wxwork.R.id.right_label) as TextView).setText(WwUtil.getString(R.string.share_space_title))
            }

            itemView.findViewById<View>(com.veltevio.wxwork.R.id.right_panel_layout).setOnClickListener(PersonalHeaderCellShareClickListener(this))
        }

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(com.veltevio.wxwork.R.layout.qy_cloud_disk_personal_header_item_view, parent)
        }
    }

    /**
     * Sends a ShareAuthMgrReq of type 1 with the account's corp and vid. Docs are identified by
     * docId; other files by the UTF-8 bytes of their file id. It returns true once the request is
     * sent, and the menu appears later in the callback. A doc without a fileItem returns false and
     * shows no menu.
     */
    fun perItemLongClick(listCell: QyDiskFileItemCell?, file: QyDiskFile?): Boolean {
        if (file == null) return false
        val req = QyDiskProto.ShareAuthMgrReq()
        req.type = 1
        req.corpId = IAccount.get().corpId
        req.vid = IAccount.get().vid
        if (file.isDoc) {
            if (file.fileItem == null) {
                Log.e(TAG, "perItemLongClick doc type get file item is null")
                return false
            }
            req.docId = file.fileItem.docId
        } else {
            req.fileId = file.getFileId().toByteArray(Charsets.UTF_8)
        }
        // The menu is shown even when the call fails or the reply cannot be parsed; in that case
        // hasEditPermission stays false and errCode is only logged.
        QyDiskService.getService().ShareAuthOp(req, object : ICommonResultDataISBsCallback {
            override fun onResult(errCode: Int, errMsg: String?, rawData: ByteArray?) {
                var hasEditPermission = false
                // Cleared before parsing so a value left from an earlier doc cannot carry over.
                if (file.isDoc) docFileShouldShowPermissionMenu = false
                try {
                    val rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(rawData)
                    if (file.isDoc) {
                        // This is written only for docs and only when parsing succeeds. Otherwise
                        // it stays false, as cleared above, when
                        // handleItemLongClicked reads it.
                        docFileShouldShowPermissionMenu = rsp.enableModifyShareAuth
                    }
                    // Edit permission means the reply's allowOperations array contains 42; that
                    // array is spread into a list for the lookup.
                    hasEditPermission = Ints.asList(*rsp.allowOperations).contains(42)
                } catch (e: Exception) {
                    Log.w(TAG, "perItemLongClick ShareAuthOp", e)
                }
                handleItemLongClicked(listCell, file, hasEditPermission)
                Log.i(TAG, "perItemLongClick ShareAuthOp", errCode)
            }
        })
        return true
    }

    /**
     * Builds the menu in a fixed order. Forward is always added. Docs add a share-URL entry
     * labelled by isDocCollect, and non-collect docs may add permission management.
     * Non-directories add collection, editable files add rename, and downloaded local images add
     * save-to-local. Remove-record is always last.
     */
    private fun handleItemLongClicked(listCell: QyDiskFileItemCell?, file: QyDiskFile?, hasEditPermission: Boolean): Boolean {
        if (mFromScene == 3) {
            SS.addCommonRecordPbByVid(79506034, "tab2_click_more", 1)
        }
        if (file == null) return false
        val items: MutableList<DialogListData?> = ArrayList()
        val menuData = DialogListData(WwUtil.getString(R.string.common_forward), DialogListItemIds.DIALOG_LIST_ITEM_ID_FORWARD)
        items.add(menuData)
        if (file.isDoc) {
            if (file.isDocCollect) {
                items.add(DialogListData(WwUtil.getString(R.string.enterprise_disk_dropmenu_item_collect_get_url),
                        DialogListItemIds.DIALOG_LIST_ITEM_GET_SHARE_URL))
            } else {
                items.add(DialogListData(WwUtil.getString(R.string.enterprise_disk_dropmenu_item_file_get_share_url),
                        DialogListItemIds.DIALOG_LIST_ITEM_GET_SHARE_URL))
            }
            if (!file.isDocCollect) {
                // Permission management shows when the doc has a non-null but empty share code, or
                // when the ShareAuthOp reply allowed changing share auth.
                if (file.fileItem.shareCode != null && StringUtil.utf8String(file.fileItem.shareCode).isEmpty()) {//没有分享
                    items.add(DialogListData(WwUtil.getString(R.string.tcnt_doc_permission_mgr),
                            DialogListItemIds.DIALOG_LIST_ITEM_DOC_PERMISSION_MANAGE))
                } else if (docFileShouldShowPermissionMenu) {
                    items.add(DialogListData(WwUtil.getString(R.string.tcnt_doc_permission_mgr),
                            DialogListItemIds.DIALOG_LIST_ITEM_DOC_PERMISSION_MANAGE))
                }
            }
        }
        if (!file.isDirectory()) {
            items.add(DialogListData(WwUtil.getString(R.string.setting_my_collection),
                    DialogListItemIds.DIALOG_LIST_ITEM_ID_COLLECTION))
        }
        if (hasEditPermission)//有编辑权限才显示重命名
        {
            items.add(DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_rename),
                    DialogListItemIds.DIALOG_LIST_ITEM_ID_RENAME))
        }
        // Save-to-local needs a file that exists locally, is an image and has a non-empty download
        // path.
        if (file.isFileExist() && file.isImageFile && !com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(file.downloadPath)) {
            items.add(DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_image_save_local),
                    DialogListItemIds.DIALOG_LIST_ITEM_ID_IMAGE_SAVE_LOCAL))
        }
        items.add(DialogListData(WwUtil.getString(R.string.recent_list_remove_viewd_record),
                DialogListItemIds.DIALOG_LIST_ITEM_ID_DELETE))
        if (items.size <= 0) return false
        WedriveBaseDialogUtil.showListDialogWithMultiTitle(activity,
                file.getFileDisplayName(), "", 2, 1,
                items, object : CustomListDialog.IListDialogItemClickLisener {
            override fun onListItemClick(itemData: DialogListData?) {
                // The click handler acts on forward, rename and remove; itemData must be non-null
                // or the !! throws.
                when (itemData!!.mItemId) {
                    DialogListItemIds.DIALOG_LIST_ITEM_ID_FORWARD -> doSingleForward(file)
                    DialogListItemIds.DIALOG_LIST_ITEM_ID_RENAME -> onRenameClicked(file)
                    // Removal needs the list cell so it can be taken out of the adapter; calls
                    // made without a cell skip it.
                    DialogListItemIds.DIALOG_LIST_ITEM_ID_DELETE -> if (listCell != null) {
                        handleRecentItemRemove(listCell, file)
                    }
                    else -> {
                    }
                }
            }
        }, null)
        return true
    }

    /**
     * Rename goes through QyDiskFile.rename. A code of -1 ends silently, and any other non-zero
     * code shows an error dialog. On success the returned file is copied into contextFile, the
     * same object the cell holds, and the adapter redraws every row.
     */
    fun onRenameClicked(contextFile: QyDiskFile?) {
        if (contextFile == null) return
        contextFile.isDirectory()
        contextFile.rename(activity) { errorCode, errMsg, file ->
            if (errorCode == -1) return@rename
            if (errorCode != 0) {
                showCommonErrorDialog(activity, errMsg)
            } else {
                contextFile.set(file as QyDiskFile)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun showCommonErrorDialog(activity: Activity?, errMsg: String) {
        WedriveBaseDialogUtil.showCommonDialog(activity, null, errMsg,
                WwUtil.getString(R.string.common_ok), null)
    }

    /**
     * Reports the file id with operation 2. The cell is removed from the adapter only when the
     * call returns 0; on any other code the row stays and nothing is shown.
     */
    fun handleRecentItemRemove(listCell: QyDiskFileItemCell, file: QyDiskFile) {
        val service = QyDiskService.getService()
        service?.ReportRecentPreviewFileRecords(arrayOf(file.getFileId()), 2, object : ICommonStringCallback {
            override fun onResult(errCode: Int, errMsg: String?) {
                Log.d(TAG, "handleRecentItemRemove()->ReportRecentPreviewFileRecords->onResult:", errCode, errMsg, file.getFileId())
                if (errCode == 0) {
                    adapter!!.remove(listCell)
                }
            }
        })
    }

    /**
     * Opens a single-input dialog for a folder name and handles the confirmed name in
     * PersonalQyDiskListFragmentNewFolderInputListener.
     */
    fun onNewFolderClick() {
        val dialog: CustomInputDialog = WedriveBaseDialogUtil.showInputDialog(activity,
                WwUtil.getString(R.string.cloud_disk_dropmenu_item_new_folder),
                WwUtil.getString(R.string.cloud_disk_file_create_dir_tip),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                WwUtil.getString(R.string.cloud_disk_file_create_dir_hint),
                1, PersonalQyDiskListFragmentNewFolderInputListener(this))
        val editTV = dialog.inputTextView as TextView
        val inputFilters: InputFilter = InputFilterFactory.newInstance(object : InputFilterFactory.IOnInputFilterCallback {
            // Filter error types 1 and 2 show the name-limit toast; other types are only logged.
            override fun onFilter(errorType: Int) {
                Log.w(TAG, "mEditText onFilter: ", errorType)
                when (errorType) {
                    1,
                    2 -> ToastUtil.showToast(R.string.cloud_disk_file_dir_name_limit, Toast.LENGTH_SHORT)
                    else -> {
                    }
                }
            }
        }).setEnLengthFilter(255).build()
        ViewUtil.addInputFilter(editTV, inputFilters)
    }

    /**
     * Uploads into the user's file space from QyDiskEngine. An empty path or a missing space only
     * logs, and the callback is never called. On success the first returned file id goes to the
     * callback, which must then be non-null. Any failure shows the service's message in a dialog.
     */
    fun doUploadFile(path: String?, fileName: String?, callback: Callback<String>?) {
        val cloudDiskEngine = QyDiskEngine.getInstance()
        val cloudDiskDir = cloudDiskEngine.getMyFileSpace()
        if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(path) || cloudDiskDir == null) {
            Log.w(TAG, "myFileSpace is null")
            return
        }
        QyDiskService.getService().CreateFile(path, fileName, cloudDiskDir.spaceId, cloudDiskDir.spaceId,
                object : QyDiskService.IQyDiskFileListCallback {
                    override fun onResult(code: Int, errMsg: String?, fileItems: Array<QyDiskProto.FileItem>?) {
                        Log.d(TAG, "doUploadFile()", "saveToCloudDiskByPath-->onResult:", fileItems == null, code)
                        if (code == 0 && fileItems != null && fileItems.isNotEmpty()) { //上传成功
                            val fileId = fileItems[0].fileId.utf8String()
                            callback!!.call(fileId)
                        } else { //上传失败
                            WedriveBaseDialogUtil.showCommonDialog(activity, errMsg, null, WwUtil.getString(R.string.common_ok), null)
                        }
                    }
                })
    }

    /**
     * Only OnWeDocUpdated triggers a reload; OnFileListChanged is logged, and the upload and space
     * events are ignored.
     */
    private val iQyServiceObserver: IQyServiceObserver = object : IQyServiceObserver {
        override fun OnUpLoadStart(fileId: String?, total: Long) {}
        override fun OnUpLoadFinish(fileId: String?, errorcode: Int, errorMsg: String?, fileItemData: ByteArray?) {}

        override fun OnUpLoadProgress(fileId: String?, current: Long, total: Long) {}

        override fun OnSpaceInfoChanged(spaceId: String?) {}
        override fun OnFileListChanged(spaceId: String?) {
            Log.d(TAG, "OnFileListChanged()", spaceId)
        }

        override fun OnSpaceListChanged() {}
        override fun OnWeDocUpdated() {
            Log.d(TAG, "OnWeDocUpdated")
            onDataRefresh()
        }
    }
    /**
     * Keeps upload file ids in insertion order without duplicates; handleAutoJumpAfterFileUploaded
     * copies them in that order.
     */
    val uploadFileIdSet: MutableSet<String> = LinkedHashSet()

    /**
     * The first call copies uploadFileIdSet into mParams.uploadPreOrderIds, creating mParams if
     * needed; later calls return early because hasAutoJump is already set.
     */
    fun handleAutoJumpAfterFileUploaded() {
        Log.d(TAG, "handleAutoJumpAfterFileUploaded()", hasAutoJump)
        if (hasAutoJump) {
            return
        }
        hasAutoJump = true
        if (mParams == null) {
            mParams = QyDiskFragmentActivity_Params()
        }
        mParams!!.uploadPreOrderIds = uploadFileIdSet.toTypedArray()
    }

    /**
     * Scene 8 hands the file to callbackSelectFile without reporting. Otherwise the open is
     * reported with type 3, and previewable images open in the image viewer, docs in the document
     * viewer, and everything else in the file viewer. A null file throws at the !! outside scene
     * 8.
     */
    fun handleItemClicked(qyFile: QyDiskFile?, shareToWx: Boolean) {
        if (mScene == 8) {
            callbackSelectFile(qyFile)
            return
        }
        QyDiskService.getService().QyDiskReport(3, arrayOf(qyFile!!.getFileId()))
        if (isImageFile(qyFile) && FileDownloadEngine.isImageTypeCanPreview(FileUtil.getFileExtName(qyFile.getFileDisplayName()))) {
            // The viewer receives every non-doc normal file currently in the adapter, not just the
            // tapped one.
            QyDiskUtil.showImage(activity, qyFile, getNormalDataList(), shareToWx, 17, RequestCode.REQUEST_CODE_FILE_DETAIL)
        } else if (qyFile.isDoc) {
            val docItem = QyDiskUtil.buildQQDocItemByFile(qyFile)
            val docid = TextUtil.newUTF8String(qyFile.fileItem.docUrl)
            val length = 0
            // The doc's docUrl bytes are decoded as UTF-8 and passed as the id, with a length of
            // 0.
            IWeDoc.get().openDocFromQYdisk(docid, docItem, length.toLong(), activity)
        } else {
            QyDiskUtil.showFile(activity, qyFile, shareToWx, 17, false, RequestCode.REQUEST_CODE_FILE_DETAIL)
        }
    }

    private fun isImageFile(file: QyDiskFile?): Boolean {
        return file != null && FileUtil.FileType.image == FileUtil.getFileType(file.getFileDisplayName())
    }

    /**
     * Directories are not forwarded. The file is stored in QyDiskEngine because onActivityResult
     * reads it from there after the picker returns. Docs go to the picker at once with their
     * QQDocItem attached; other files first build a message item asynchronously.
     */
    fun doSingleForward(cloudDiskFile: QyDiskFile?) {
        Log.d(TAG, "doSingleForward()")
        cloudDiskFile ?: return
        if (cloudDiskFile.isDirectory()) {
            return
        }
        SS.addCommonRecordByVid(79506034, "file_forward_success", 1)
        QyDiskEngine.getInstance()!!.setSelectCloudDiskFile(cloudDiskFile)

        // 区分转发是文件还是微文档类型
        if (cloudDiskFile.isDoc) {
            val docItem = QyDiskUtil.buildQQDocItemByFile(cloudDiskFile)
            val title: CharSequence
            // Doc type 1 gets the spreadsheet summary prefix; every other doc type gets the
            // document prefix.
            title = if (docItem.doctype == 1) {
                TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc_excel), com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(docItem.title))
            } else {
                TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc), com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(docItem.title))
            }
            val data = Intent()
            // Stored under "QQDocItem"; handleFileForward parses that key from the Intent it gets
            // back in onActivityResult.
            data.putExtra("QQDocItem", MessageNano.toByteArray(docItem))
            SelectFactory.openSelectForMsgForwardSurpportMulti(this, RequestCode.REQUEST_CODE_FILE_FORWARD,
                    1, 0L, 0L, null, null, title.toString(), data)
            QyDiskService.getService()!!.DocReport(7, arrayOf(StringUtil.utf8String(cloudDiskFile.fileItem.docId)))
        } else {
            if (cloudDiskFile.isDirectory()) {
                SS.addCommonRecordByVid(79506034, "wedrive_folder_forward_ww", 1)
            } else {
                SS.addCommonRecordByVid(79506034, "wedrive_file_forward_ww", 1)
            }
            SS.addCommonRecordByVid(79506034, "wxdoc_forward_more", 1)
            var summary = WwUtil.getString(R.string.conversation_summary_file, WwUtil.getString(R.string.common_file))
            summary += cloudDiskFile.getFileDisplayName()
            QyDiskEngine.buildCloudDiskMessageItem(activity, cloudDiskFile, WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE && !BaseMessageEncryptUtil.IsEncryptEnable(),
                    object : IBuildQyDiskMessageItem {
                        override fun onBuildCloudDiskMessageItem(errorCode: Int, errMsg: String?, items: List<IMsgItem>?) {
                            val collection: Collection<IMsgItem?>? = items
                            Log.d(TAG, "doSingleForward()->onBuildCloudDiskMessageItem:", errorCode, WwUtil.getSize(collection), cloudDiskFile.toDebugString())

                            //转发，仅仅支持单个消息
                            if (errorCode == 0 && !WwUtil.isEmpty(collection)) {
                                MessageForwardHelper.setForwardMessage(items!![0])
                                SelectFactory.openSelectForMsgForwardSurpportMulti(this@PersonalQyDiskListFragment,
                                        RequestCode.REQUEST_CODE_FILE_FORWARD, 1,
                                        0L, 0L, "", null,
                                        summary, null)
                            }
                        }
                    })
        }
    }

    /**
     * Runs after the picker returns RESULT_OK. It reports with type 4, then sends docs as link
     * messages and other files through QyDiskEngine. For docs, a single target conversation with
     * external members cancels the whole send and shows an explanation dialog.
     */
    private fun handleFileForward(cloudDiskFile: QyDiskFile?, data: Intent?) {
        cloudDiskFile ?: return
        data ?: return
        if (cloudDiskFile.isDirectory()) {
            return
        }
        val service = QyDiskService.getService()
        service!!.QyDiskReport(4, arrayOf(cloudDiskFile.getFileId()))

        // 区分转发是文件还是微文档类型
        if (cloudDiskFile.isDoc) {
            var docItem: Tcntdoc.QQDocItem? = null
            try {
                // A missing or malformed extra leaves docItem null, and the method returns after
                // logging.
                docItem = Tcntdoc.QQDocItem.parseFrom(data.getByteArrayExtra("QQDocItem"))
            } catch (e: Exception) {
                Log.e(TAG, e)
            }
            if (docItem == null) {
                Log.e(TAG, "handleShareByForwardMessage parseFrom intent == null")
                return
            }
            val msgTargets: Array<ContactItem>? = SelectFactory.getSelectedResultFromIntent(data)
            if (msgTargets != null) {
                for (msgTarget in msgTargets) {
                    // 不支持微文档转发到外部群
                    if (ConversationEngine.getInstance().hasExtralMember(msgTarget.itemId)) {
                        WedriveBaseDialogUtil.showCommonDialog(activity, "",
                                WwUtil.getString(R.string.enterprise_disk_not_support_transfer_to_outer_groups),
                                WwUtil.getString(R.string.common_I_know),
                                null, DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
                        return
                    }
                }
            }

            // The callback ignores every argument, so the result of this call does not affect the
            // forward.
            QyDiskService.getService()!!.ChangeStorageIdForDownload(cloudDiskFile.getFileId(), 1, ICommonThreeStringCallback { _, _, _, _ -> })

            // 使用微文档的接口转发
            IWeDoc.get().buildLinkMessage(docItem, object : ICommonLinkMessageCallback {
                override fun onResult(errorcode: Int, linkMessage: WwRichmessage.LinkMessage?) {
                    Log.d(TAG, "handleFileForward buildLinkMessage ", errorcode)
                    var ret = errorcode == 0
                    if (ret && linkMessage != null) {
                        // The link message is wrapped as a temporary message item of type 13 and
                        // forwarded with the op type from the picker's result, defaulting to 0.
                        // The toast shows whether forwardMessageSingle succeeded.
                        val item = MessageItem.buildTemp(MessageManager.buildMessage(13, linkMessage))
                        val forwardOpType = data.getIntExtra("select_extra_key_forward_op_type", 0)
                        ret = MessageManager.forwardMessageSingle(activity, data, item, false, forwardOpType)
                        if (ret) {
                            ToastUtil.showImageToast(WwUtil.getString(R.string.send_success), R.drawable.icon_success)
                        } else {
                            ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), R.drawable.icon_fail)
                        }
                    } else {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), R.drawable.icon_fail)
                    }
                }
            })
        } else {
            // Extra send info is parsed from the picker's result Intent and handed to the engine
            // along with the file.
            val extra = MessageManager.SendExtraInfo(MessageManager.parseRichMessage(data))
            QyDiskEngine.getInstance().forwardMessage(activity, data, WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE,
                    cloudDiskFile, object : IQyDiskFile.IDiskFileCallback {
                override fun onResult(code: Int, errMsg: String, diskFile: IQyDiskFile) {
                    Log.d(TAG, "handleFileForward buildLinkMessage ", code, errMsg, cloudDiskFile.toDebugString())
                    if (code != 0) {
                        WedriveBaseDialogUtil.showCommonDialog(activity, errMsg, null, WwUtil.getString(R.string.common_ok), null)
                    } else {
                        resetListMode()
                        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG)
                    }
                }
            }, extra)
        }
    }

    /**
     * Walks the adapter's cells in display order and keeps normal, non-doc files, which feed the
     * image viewer's browsable list.
     */
    private fun getNormalDataList(): List<QyDiskFile> {
        val items: MutableList<QyDiskFile> = ArrayList()
        for ((index, obj) in adapter!!.cells.withIndex()) {
            val cell: BaseRecyclerCell<*> = obj
            if (cell is QyDiskFileItemCell) {
                val fileData: QyDiskFileItemData = cell.data
                val qyFile: QyDiskFile = fileData.qyFile
                if (qyFile.isNormalFile() && !qyFile.isDoc()) {
                    items.add(qyFile)
                }
            }
        }
        return items
    }

    /**
     * The path is resolved from the picked URI. Files that do not exist, or are larger than
     * 4194304000 bytes, end with a long toast. Otherwise a confirm dialog names the file, and
     * ExplorerFileSelectClickListener handles the upload choice.
     */
    private fun onFileSelectedFromExplorer(data: Intent?) {
        if (data == null) return
        val uri: Uri? = data.getData()
        val path = FileUtil.getFilePath(activity, uri)
        if (uri == null) return
        try {
            Log.d(TAG, "onFileSelectedFromExplorer()  ", uri, path)
            com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(path)
        } catch (e: Exception) {
            Log.e(TAG, "onFileSelectedFromExplorer Exception. ", e)
        }
        Log.d(TAG, "onFileSelectedFromExplorer()  after adapter. ", uri, path)
        if (!FileUtil.isFileExist(path)) {
            ToastUtil.showLongToastAtMainThread(R.string.cloud_disk_upload_explorer_not_exist)
            return
        }
        if (FileUtil.getFileSize(path) > 4194304000L) {
            ToastUtil.showLongToastAtMainThread(R.string.cloud_disk_error_over_size_for_select_album)
            return
        }
        WedriveBaseDialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.cloud_disk_upload_confirm_dialog_content,
                FileUtil.getFileName(path)), null, WwUtil.getString(R.string.cloud_disk_upload),
                WwUtil.getString(R.string.common_cancel),
                ExplorerFileSelectClickListener(this, path!!))
    }

    /**
     * Forward results need RESULT_OK and a network connection before the stored file is sent. A
     * detail screen that returns code 4 triggers a reload. Explorer picks need RESULT_OK and data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult()", requestCode, resultCode)
        when (requestCode) {
            RequestCode.REQUEST_CODE_FILE_FORWARD -> if (resultCode == Activity.RESULT_OK) {
                if (!BaseWeworkUtil.checkNetwork(activity)) {
                    return
                }
                if (QyDiskEngine.getInstance()!!.selectCloudDiskFile != null) {
                    handleFileForward(QyDiskEngine.getInstance()!!.selectCloudDiskFile, data)
                }
            }
            RequestCode.REQUEST_CODE_FILE_DETAIL -> if (resultCode == 4) {
                onDataRefresh()
            }
            RequestCode.REQUEST_CODE_UPLOAD_FILE_FROM_EXPLORER -> {
                if (resultCode != Activity.RESULT_OK || data == null) return
                onFileSelectedFromExplorer(data)
            }
            RequestCode.REQUEST_CODE_CHOOSE_FILES_PERSON_MODE -> {
            }
            RequestCode.REQUEST_CODE_UPLOAD_FILE_FROM_FAVORITE -> if (resultCode != Activity.RESULT_OK) {
                return
            }
            RequestCode.REQUEST_CODE_FOR_FILE_SCAN -> if (resultCode != Activity.RESULT_OK) {
                return
            }
            else -> {
            }
        }
    }

    /**
     * The dialog offers explorer upload and favorite upload. The explorer entry launches the
     * system picker through doUploadFileFromExplorer.
     */
    fun showSelectFileActionDialog() {
        val itemDatas: MutableList<DialogListData?> = ArrayList()
        itemDatas.add(DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_upload_file_from_explorer),
                MenuActionIds.MENU_ACTION_ID_UPLOAD_FILE_FROM_EXPLORER))
        itemDatas.add(DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_upload_file_from_favorite),
                MenuActionIds.MENU_ACTION_ID_UPLOAD_FILE_FROM_FAVORITE))
        if (itemDatas.size <= 0) {
            return
        }
        WedriveBaseDialogUtil.showListDialogWithMultiTitle(activity, "", "",
                2, 1, itemDatas, object : CustomListDialog.IListDialogItemClickLisener {
            override fun onListItemClick(itemData: DialogListData?) {
                when (itemData!!.mItemId) {
                    MenuActionIds.MENU_ACTION_ID_UPLOAD_FILE_FROM_FAVORITE -> doUploadFileFromFavorite()
                    MenuActionIds.MENU_ACTION_ID_FILE_SCAN -> {
                    }
                    MenuActionIds.MENU_ACTION_ID_UPLOAD_FILE_FROM_EXPLORER -> doUploadFileFromExplorer()
                    else -> {
                    }
                }
            }
        }, null)
    }

    /**
     * Asks for any openable content type and one item only, through a chooser. The result comes
     * back under REQUEST_CODE_UPLOAD_FILE_FROM_EXPLORER and is handled in
     * onFileSelectedFromExplorer.
     */
    private fun doUploadFileFromExplorer() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false)
        } catch (e: Throwable) {
        }
        intent.type = "*/*"
        val tip = WwUtil.getString(R.string.select_please)
        startActivityForResult(Intent.createChooser(intent, tip), RequestCode.REQUEST_CODE_UPLOAD_FILE_FROM_EXPLORER)
    }

    /**
     * With checkFileSize set, a file larger than maxFileSize shows the configured warning text in
     * a dialog, and the method returns.
     */
    private fun callbackSelectFile(contextFile: QyDiskFile?) {
        contextFile ?: return
        val params = mParams
        if (params != null && params.checkFileSize) {
            val maxSize: Long = params.maxFileSize.toLong()
            if (contextFile.getFileSize() > maxSize) {
                WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, params.maxFileSizeWarnText,
                        WwUtil.getString(R.string.common_ok), null, null)
                return
            }
        }
    }

    private fun doUploadFileFromFavorite() {}
    private fun resetListMode() {}

    /**
     * onActivityResult switches on these values, so each must stay distinct; they currently run
     * 257 to 265 and 272 to 276.
     */
    object RequestCode {
        val REQUEST_CODE_FILE_FORWARD = 257
        val REQUEST_CODE_UPLOAD_FILE_FROM_FAVORITE = 258
        val REQUEST_CODE_PERM_MODIFY = 259
        val REQUEST_CODE_CLOUD_DISK_CREATE = 260
        val REQUEST_CODE_FILE_MOVE = 261
        val REQUEST_CODE_FOR_FILE_SCAN = 262
        val REQUEST_CODE_UPLOAD_FILE_FROM_EXPLORER = 263
        val REQUEST_CODE_FILE_DETAIL = 264
        val REQUEST_CODE_ORDERLY_FORWARD = 265
        val REQUEST_CODE_FILE_BATCH_MOVE = 272
        val REQUEST_CODE_SELECT_DIR = 273
        val REQUEST_CODE_FILE_INNER_SHARE = 274
        val REQUEST_CODE_CHOOSE_FILES = 275
        val REQUEST_CODE_CHOOSE_FILES_PERSON_MODE = 276
    }

    /**
     * Compared with DialogListData.mItemId only inside showSelectFileActionDialog. Some values
     * overlap with DialogListItemIds (1007, 1009 and 1010); this is harmless only because the two
     * sets are used in separate dialogs.
     */
    object MenuActionIds {
        val MENU_ACTION_ID_UPLOAD_FILE_FROM_FAVORITE = 1007
        val MENU_ACTION_ID_FILE_SCAN = 1009
        val MENU_ACTION_ID_UPLOAD_FILE_FROM_EXPLORER = 1010
    }

    /**
     * Matched against mItemId in the long-press menu handler; values within this object must stay
     * unique.
     */
    object DialogListItemIds {
        val DIALOG_LIST_ITEM_ID_DELETE = 1002
        val DIALOG_LIST_ITEM_ID_FORWARD = 1003
        val DIALOG_LIST_ITEM_ID_COLLECTION = 1004
        val DIALOG_LIST_ITEM_ID_RENAME = 1006
        val DIALOG_LIST_ITEM_ID_SHARE_TO_WECHAT = 1007
        val DIALOG_LIST_ITEM_ID_DEBUG_INFO = 1008
        val DIALOG_LIST_ITEM_ID_MOVE = 1009
        val DIALOG_LIST_ITEM_ID_IMAGE_SAVE_LOCAL = 1010
        val DIALOG_LIST_ITEM_ID_MULTI_SELECT = 1011
        val DIALOG_LIST_ITEM_ID_PRINT = 1012
        val DIALOG_LIST_ITEM_GET_SHARE_URL = 1013
        val DIALOG_LIST_ITEM_DOC_PERMISSION_MANAGE = 1014
    }

    companion object {
        /**
         * Stores the flag under "onlyRecentList", the key onCreate reads back.
         */
        fun getInstance(onlyRecentList: Boolean): PersonalQyDiskListFragment {
            val fragment = PersonalQyDiskListFragment()
            val args = Bundle()
            args.putBoolean("onlyRecentList", onlyRecentList)
            fragment.arguments = args
            return fragment
        }
    }
}
