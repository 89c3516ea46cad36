/*
 * Provides the search screen of the enterprise disk, re-running a view-model search as the user
 * types. The launching Intent supplies a scene number, an optional space and folder, forward
 * bytes, an inner-share path and name, params and a pending select callback, all read in initData.
 * Top-bar keystrokes go into a PublishSubject that is debounced and deduplicated, then call
 * searchAsync on the main thread. Results return through spacesListLiveData, which fills the
 * adapter and toggles the empty view. Child screens report back through onActivityResult, which
 * either forwards a file, re-runs the search, or passes the result to the caller and finishes.
 */
package com.tencent.wework.qydisk

import com.tencent.wework.qydisk.controller.IEnterpriseDiskMainActivity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.tencent.qmui.widget.recyclerview.QMUIRecyclerView
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.BaseWeworkUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.EmptyViewStub
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.msg.model.MessageManager
import com.tencent.wework.qydisk.adapter.EnterpriseDiskSearchListAdapter
import com.tencent.wework.qydisk.api.IQyDiskFile
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult
import com.tencent.wework.qydisk.controller.QyDiskEngine
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResult
import com.tencent.wework.qydisk.model.QyDiskFile
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil
import com.tencent.wework.qydisk.util.EnterpriseDiskSearchFileOptHelper
import com.tencent.wework.qydisk.viewmodel.EnterpriseDiskSearchViewModel
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import rx.subjects.PublishSubject

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

@SwipeBackAttribute(0x20)
class EnterpriseDiskSearchActivity : SuperActivity(), IEnterpriseDiskMainActivity {

    /**
     * Tag used by every Log call in this class.
     */
    val TAG = "EnterpriseDiskSearchActivity"
    private lateinit var enterpriseDiskSearchListAdapter: EnterpriseDiskSearchListAdapter
    private lateinit var enterpriseDiskSearchViewModel: EnterpriseDiskSearchViewModel
    /**
     * Last keyword actually searched. It starts empty, is given to setSearchMode as the initial
     * text, and is reused by refreshList and onActivityResult so every re-run repeats the same
     * query.
     */
    var searchKeyWord = ""
    /**
     * Created when the activity is constructed, with the activity as context, and attached to the
     * result list in initView.
     */
    private val linearLayoutManager = LinearLayoutManager(this)
    /**
     * Assigned in initView and unsubscribed in onDestroy, so onDestroy relies on initView having
     * run first.
     */
    private lateinit var textInputDisposable: Subscription
    /**
     * Set in initData only when the Intent carries a pending callback under
     * EXTRA_SELECT_FUTURE_RESULT; otherwise it stays null.
     */
    final override var futureResult: QyDiskFragmentActivity_SelectFutureResult? = null
    var params: QyDiskFragmentActivity_Params? = null
    /**
     * Becomes an empty string when the Intent has no EXTRA_SPACE_ID; it is passed unchanged to
     * every searchAsync call, like folderId below.
     */
    private var spaceId = ""
    private var folderId = ""
    /**
     * Keeps 0 when the Intent has no scene extra; the private setter leaves initData as its only
     * writer here.
     */
    final override var sceneType = 0
        private set
    final override var msgData: ByteArray? = null
        private set
    final override var innerShareFileName: String? = null
        private set
    final override var localPath: String? = null
        private set
    /**
     * Exposes params through the interface property.
     */
    override val params_2: QyDiskFragmentActivity_Params?
        get() = params

    companion object {
        /**
         * These keys hold the literal values "EXTRA_SPACE_ID" and "EXTRA_FOLDER_ID", so they
         * differ from IntentExtra.EXTRA_SPACE_ID. All factories and initData here use these
         * companion keys.
         */
        const val EXTRA_SPACE_ID = "EXTRA_SPACE_ID"
        const val EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID"

        /**
         * Request codes 0x101 to 0x108 for child screens. onActivityResult sorts them into three
         * groups: forward, re-search, and pass-through-and-finish.
         */
        const val REQUEST_CODE_FILE_FORWARD  = 0x101
        const val REQUEST_CODE_FILE_MOVE  = 0x102
        const val REQUEST_CODE_FILE_DETAIL  = 0x103
        const val REQUEST_CODE_FILE_SELECT_DIR  = 0x104
        const val REQUEST_CODE_FILE_INNER_SHARE  = 0x105
        const val REQUEST_CODE_CHOOSE_FILES  = 0x106
        const val REQUEST_CODE_MOVE_FILES  = 0x107
        const val REQUEST_CODE_THIRD_SAVE_FILES  = 0x108

        @JvmStatic
        fun obtainIntent(): Intent {
            return Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseDiskSearchActivity::class.java)
        }

        @JvmStatic
        fun obtainIntentForThirdSave(): Intent {
            // Only the scene extra is set, to 3; initData reads it back into sceneType.
            val intent = Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseDiskSearchActivity::class.java)
            intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, 3)
            return intent
        }

        @JvmStatic
        fun obtainIntent(spaceId: String): Intent {
            // Scopes the search to one space. folderId falls back to an empty string.
            val intent = Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseDiskSearchActivity::class.java)
            intent.putExtra(EXTRA_SPACE_ID, spaceId)
            return intent
        }

        @JvmStatic
        fun obtainIntent(spaceId: String, folderId: String): Intent {
            val intent = Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseDiskSearchActivity::class.java)
            intent.putExtra(EXTRA_SPACE_ID, spaceId)
            intent.putExtra(EXTRA_FOLDER_ID, folderId)
            return intent
        }

        @JvmStatic
        fun obtainInnerShareIntent(activity: Activity, localPath: String?, fileName: String?, spaceId: String?): Intent {
            val intent = Intent(activity, EnterpriseDiskSearchActivity::class.java)
            intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, 5)
            intent.putExtra(IntentExtra.EXTRA_INNER_SHARE_LOCAL_PATH, localPath)
            intent.putExtra(IntentExtra.EXTRA_INNER_SHARE_FILE_NAME, fileName)
            if (null != spaceId) {
                intent.putExtra(EXTRA_SPACE_ID, spaceId)
            }
            return intent
        }

        @JvmStatic
        fun obtainForwardIntent(activity: Activity, data: ByteArray?, spaceId: String?): Intent {
            val intent = Intent(activity, EnterpriseDiskSearchActivity::class.java)
            intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, 1)
            if (null != data) {
                intent.putExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA, data)
            }
            if (null != spaceId) {
                intent.putExtra(EXTRA_SPACE_ID, spaceId)
            }
            return intent
        }

        @JvmStatic
        fun obtainIntentChooseFile(scene: Int, futureResult: QyDiskFragmentActivity_SelectFutureResult?, params: QyDiskFragmentActivity_Params?, spaceId: String?, folderId: String?): Intent {
            // Uses the application context rather than an Activity. The future result is wrapped
            // by IntentFactory.build and stored as a Parcelable, and initData recovers it with
            // PendingMethod.obtainPendingCallback under the same key. Every other argument is
            // added only when non-null.
            val intent = Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseDiskSearchActivity::class.java)
            intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene)
            if (null != futureResult) {
                val callback = IntentFactory.build(futureResult)
                intent.putExtra(IntentExtra.EXTRA_SELECT_FUTURE_RESULT, callback as Parcelable)
            }
            if (null != params) {
                intent.putExtra(IntentExtra.EXTRA_PARAMS, params as Parcelable)
            }
            if (null != spaceId) {
                intent.putExtra(EXTRA_SPACE_ID, spaceId)
            }
            if (null != folderId) {
                intent.putExtra(EXTRA_FOLDER_ID, folderId)
            }
            return intent
        }
    }

    /**
     * String keys for the extras exchanged with this screen.
     */
    object IntentExtra {
        const val EXTRA_CLOUD_DISK_SCENE = "extra_cloud_disk_scene"
        const val EXTRA_FORWARD_BYTES_DATA = "extra_forward_bytes_data"
        const val EXTRA_INNER_SHARE_LOCAL_PATH = "extra_inner_share_local_path"
        const val EXTRA_INNER_SHARE_FILE_NAME = "extra_inner_share_file_name"
        const val EXTRA_SELECT_RESULT = "extra_select_result"
        const val EXTRA_SELECTED_OBJECT_IDS = "extra_selected_object_ids"
        const val EXTRA_SELECT_FUTURE_RESULT = "extra_select_future_result"
        const val EXTRA_PARAMS = "extra_params"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_SEARCH_MODE = "extra_search_mode"
        const val EXTRA_OBJECT_ID = "extra_object_id"
        const val EXTRA_SPACE_ID = "extra_space_id"
    }

    override fun initLayout(layoutInflater: LayoutInflater?): View? {
        // Passing 0 for both animations removes the transition when this screen opens. The layout
        // is set before super.initLayout runs.
        this.overridePendingTransition(0, 0);
        this.setContentView(com.veltevio.wxwork.R.layout.enterprise_disk_search_layout)
        return super.initLayout(layoutInflater)
    }

    override fun initView() {
        super.initView()
        // Asks the top bar to show the soft keyboard on its own, so typing can start at once.
        findViewById<TopBarView>(com.veltevio.wxwork.R.id.top_nav_bar).setIsAutoShowSoftInput(true)
        enterpriseDiskSearchListAdapter = EnterpriseDiskSearchListAdapter(this)
        val searchResultListView = findViewById<QMUIRecyclerView>(com.veltevio.wxwork.R.id.search_result_list)
        searchResultListView.setAdapter(enterpriseDiskSearchListAdapter)
        searchResultListView.setLayoutManager(linearLayoutManager)
        // Hides the keyboard on any touch of the list. Returning false leaves the event
        // unconsumed, so scrolling and item clicks still reach the list.
        searchResultListView.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                WwUtil.hideSoftInput(searchResultListView)
                return false
            }

        })
        // Bridges TextWatcher callbacks into Rx so that keystrokes can be debounced before a
        // search starts.
        var textChangeSubject = PublishSubject.create<String>()
        findViewById<TopBarView>(com.veltevio.wxwork.R.id.top_nav_bar).setSearchMode(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(content: CharSequence?, start: Int, before: Int, count: Int) {
                // Text equal to the current keyword emits nothing. Null or empty text is sent as
                // an empty string, so the subject only ever receives non-null values.
                if (!StringUtil.isStringsEqual(searchKeyWord, content.toString())) {
                    if (content == null || content.isEmpty()){
                        textChangeSubject.onNext("")
                    } else {
                        textChangeSubject.onNext(content.toString())
                    }
                }
            }

        }, searchKeyWord, R.string.cloud_disk_search_hint)
        // Search only once typing pauses for 200 ms
        textInputDisposable = textChangeSubject.debounce(200L, TimeUnit.MILLISECONDS).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<String> {
            // Runs on the main thread after debounce and distinctUntilChanged. For example, if
            // "ab" was searched and the user types "abc" then deletes back to "ab" within 200 ms,
            // the settled value "ab" equals the last emission and is dropped. content!! holds
            // because the subject only receives non-null strings.
            override fun call(content: String?) {
                Log.i(TAG, "triger searchAsync keyWord: ${content}")
                searchKeyWord = content!!
                enterpriseDiskSearchViewModel.searchAsync(searchKeyWord, spaceId, folderId, sceneType, params)
            }

        }, object : Action1<Throwable> {
            // Under the Rx contract an error ends the subscription, so text changes after this
            // point start no new searches.
            override fun call(throwable: Throwable?) {
                Log.e(TAG, "textChangeSubject error: ${throwable}")
            }
        })
        initTopBarView()
    }

    private fun initTopBarView() {
        findViewById<TopBarView>(com.veltevio.wxwork.R.id.top_nav_bar).setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            override fun onTopBarViewButtonClicked(view: View, buttonType: Int) {
                // Only the first left button is handled. The keyboard is hidden before
                // onBackClick.
                if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
                    WwUtil.hideSoftInput(this@EnterpriseDiskSearchActivity)
                    onBackClick()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        SS.addCommonRecordByVid(79506034, "View_search", 1)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen loses the foreground, including when a child
        // screen opens.
        WwUtil.hideSoftInput(this)
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // The current sceneType, 0 at this point, serves as the default when the extra is missing.
        sceneType = intent.getIntExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, sceneType)
        msgData = intent.getByteArrayExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA)
        innerShareFileName = intent.getStringExtra(IntentExtra.EXTRA_INNER_SHARE_FILE_NAME)
        localPath = intent.getStringExtra(IntentExtra.EXTRA_INNER_SHARE_LOCAL_PATH)
        params = intent.getParcelableExtra<QyDiskFragmentActivity_Params>(IntentExtra.EXTRA_PARAMS)
        // The callback is stored only when one exists, so futureResult is never overwritten with
        // null here.
        if(PendingMethod.obtainPendingCallback(intent, IntentExtra.EXTRA_SELECT_FUTURE_RESULT) != null){
            futureResult = PendingMethod.obtainPendingCallback(intent, IntentExtra.EXTRA_SELECT_FUTURE_RESULT) as QyDiskFragmentActivity_SelectFutureResult
        }
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes and keeps its LiveData.
        enterpriseDiskSearchViewModel = ViewModelProviders.of(this).get(EnterpriseDiskSearchViewModel::class.java)
        // The observer is tied to this activity's lifecycle. A null list is submitted as an empty
        // list, and both null and empty show the empty view.
        enterpriseDiskSearchViewModel.spacesListLiveData.observe(this, object: Observer<List<EnterpriseDiskSearchResult>> {
            override fun onChanged(list: List<EnterpriseDiskSearchResult>?) {
                Log.i(TAG, "Observer list changed: ${list?.size}")
                enterpriseDiskSearchListAdapter.submitList(list ?: ArrayList())
                updateEmptyView(list == null || list.isEmpty())
            }
        })

        // Uses the companion keys, matching the factory methods.
        spaceId = intent.getStringExtra(EXTRA_SPACE_ID) ?: ""
        folderId = intent.getStringExtra(EXTRA_FOLDER_ID) ?: ""
    }

    /**
     * Shows the two-line search empty state with the search icon and sub tips when isEmpty is
     * true, and hides the stub otherwise. The stub is rebuilt on every empty result.
     */
    private fun updateEmptyView(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<EmptyViewStub>(com.veltevio.wxwork.R.id.empty_view).switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_TWO_LINE_NORMAL)
            findViewById<EmptyViewStub>(com.veltevio.wxwork.R.id.empty_view).installViews()
                .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, com.veltevio.wxwork.R.drawable.myfile_list_search)
                .setVisibilityGone(EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS, false)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_SUB_TIPS, R.string.cloud_disk_root_list_empty_search)
            ViewUtil.setViewVisible(findViewById<EmptyViewStub>(com.veltevio.wxwork.R.id.empty_view))
        } else {
            ViewUtil.setViewGone(findViewById<EmptyViewStub>(com.veltevio.wxwork.R.id.empty_view))
        }
    }

    /**
     * Re-runs the last keyword immediately, without going through the debounced subject.
     */
    fun refreshList() {
        enterpriseDiskSearchViewModel.searchAsync(searchKeyWord, spaceId, folderId, sceneType, params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the debounced pipeline so no search fires after the activity is destroyed.
        textInputDisposable.unsubscribe()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        when(requestCode) {
            REQUEST_CODE_FILE_FORWARD -> {
                Log.i(TAG, "onActivityResult REQUEST_CODE_FILE_FORWARD")
                // A cancelled result or no network ends here without forwarding.
                if (resultCode != RESULT_OK || !BaseWeworkUtil.checkNetwork(this)) {
                    return
                }

                // The file to forward comes from the engine's current selection, not from the
                // result Intent; the Intent is passed on as the forward target data.
                val cloudDiskFile: QyDiskFile? = QyDiskEngine.getInstance().selectCloudDiskFile
                if (cloudDiskFile != null) {
                    handleFileForward(cloudDiskFile, data)
                }
            }
            // Re-runs the search whatever the resultCode, so moved or changed files show up to
            // date.
            REQUEST_CODE_FILE_MOVE, REQUEST_CODE_FILE_DETAIL -> {
                Log.i(TAG, "onActivityResult triger searchAsync keyWord: ${searchKeyWord}")
                enterpriseDiskSearchViewModel.searchAsync(searchKeyWord, spaceId, folderId, sceneType, params)
            }
            // On RESULT_OK the child's data goes unchanged to this screen's caller and the search
            // screen closes. On cancel, the user stays on the search screen.
            REQUEST_CODE_FILE_SELECT_DIR, REQUEST_CODE_FILE_INNER_SHARE, REQUEST_CODE_CHOOSE_FILES, REQUEST_CODE_MOVE_FILES, REQUEST_CODE_THIRD_SAVE_FILES -> {
                if (resultCode != RESULT_OK) {
                    return
                }
                setResult(RESULT_OK, data)
                finish()
            }
        }
        // Reached only when no branch returned early.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleFileForward(cloudDiskFile: QyDiskFile?, intent: Intent?) {
        // Either argument being null ends the forward silently.
        if (intent == null || cloudDiskFile == null) {
            return
        }
        // Reports the file id before the document and non-document branches split.
        QyDiskService.getService().QyDiskReport(4, arrayOf(cloudDiskFile.fileId))
        // Documents expect a serialized QQDocItem under the "QQDocItem" extra. A parse failure is
        // logged, and a null item logs and returns.
        if (cloudDiskFile.isDoc()) {
            var qqDocItem: Tcntdoc.QQDocItem? = null
            try {
                qqDocItem = Tcntdoc.QQDocItem.parseFrom(intent.getByteArrayExtra("QQDocItem"))
            } catch (e: java.lang.Exception) {
                Log.e(TAG, e)
            }

            if (qqDocItem == null) {
                Log.e(TAG, "handleShareByForwardMessage parseFrom intent == null")
                return
            }
        } else {
            // Extra send info is built from the rich message in the Intent and shared by both the
            // plain and the storage-id paths below.
            val extraInfo: MessageManager.SendExtraInfo = MessageManager.SendExtraInfo(
                MessageManager.parseRichMessage(intent)
            )
            // With encryption disabled, the message is forwarded directly through the engine, and
            // the "sent" toast appears only when the callback reports errorCode 0.
            if (!BaseMessageEncryptUtil.IsEncryptEnable()) {
                QyDiskEngine.getInstance().forwardMessage(
                    this,
                    intent,
                    WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE,
                    QyDiskEngine.getInstance().selectCloudDiskFile,
                    object: IQyDiskFile.IDiskFileCallback {
                        override fun onResult(errorCode: Int, errorMsg: String?, file: IQyDiskFile?) {
                            if (errorCode == 0) {
                                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG)
                            }
                        }

                    },
                    extraInfo
                )
                // Returns so the encrypted path below does not also run.
                return
            }

            // With encryption enabled, a store id is requested for the file first. A non-zero
            // error code or an empty store id ends the flow without any message to the user.
            QyDiskService.getService().ChangeStorageIdForDownload(cloudDiskFile.fileId, 2, object: ICommonThreeStringCallback {
                override fun onResult(errorCode: Int, errorMsg: String?, storeId: String?, extraMsg: String?) {
                    Log.w(
                        TAG,
                        "handleFileForward()->ChangeStorageIdForDownload()->onResult:",
                        errorCode,
                        errorMsg,
                        storeId,
                        extraMsg
                    )
                    if (errorCode != 0 || StringUtil.isNullOrEmpty(storeId)) {
                        return
                    }
                    // The new store id is written onto the file before its local presence is
                    // checked.
                    cloudDiskFile.fileStoreId = (storeId)
                    // If the file is not on the device, a dialog offers to download it. The
                    // positive button opens the file through the helper, and the forward is
                    // abandoned either way, so it must be started again.
                    if (!cloudDiskFile.isFileExist()) {
                        BaseDialogUtil.showCommonDialog(
                            this@EnterpriseDiskSearchActivity,
                            WwUtil.getString(R.string.cloud_disk_file_encrypted_forward_after_download),
                            null,
                            WwUtil.getString(R.string.cloud_disk_goto_download),
                            WwUtil.getString(R.string.common_cancel),
                            object: DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        EnterpriseDiskSearchFileOptHelper.openFile(
                                            cloudDiskFile.getFileItem(),
                                            this@EnterpriseDiskSearchActivity
                                        )
                                    }
                                }

                            }
                        )
                        return
                    }
                    // A file without a download path cannot be forwarded by local path.
                    if (!cloudDiskFile.isFileExist || StringUtil.isNullOrEmpty(cloudDiskFile.downloadPath)) {
                        return
                    }
                    // The batch API takes a list, so the single download path is wrapped in a
                    // one-element list.
                    val filePathList: MutableList<String?> = ArrayList()
                    filePathList.add(cloudDiskFile.downloadPath)
                    QyDiskEngine.getInstance().batchForwardMessageByLocalPath(
                        this@EnterpriseDiskSearchActivity,
                        intent,
                        filePathList,
                        extraInfo,
                        null
                    )
                    // The toast shows as soon as the batch forward is requested, since no
                    // completion callback is passed.
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG)
                }

            })
        }
    }
}
