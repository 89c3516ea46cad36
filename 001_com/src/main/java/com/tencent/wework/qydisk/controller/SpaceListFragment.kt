/*
 * Shows the enterprise disk's space list for a scene type read from the fragment arguments.
 * initLayout and initView set up a RecyclerView with its adapter, and initData connects the view
 * model's space LiveData to that adapter. Every refresh goes through
 * enterpriseDiskViewModel.pullSpaceListAsync. It is called at start, after a successful settings
 * fetch, from updateSpaceList, and from the service observer's space callbacks. The observer is
 * added in initData and removed in onDestroy. onResume asks the service to fetch spaces and
 * records statistics chosen by sceneType.
 */
package com.tencent.wework.qydisk.controller

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.wxwork.R
import com.tencent.qmui.widget.recyclerview.QMUIRecyclerView
import com.tencent.wework.common.controller.SuperFragment
import com.tencent.wework.common.utils.Log
import com.tencent.wework.qydisk.adapter.EnterpriseDiskListAdapter
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult
import com.tencent.wework.qydisk.data.EnterpriseDiskBaseSpace
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.qydisk.viewmodel.EnterpriseDiskViewModel
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.observer.IQyServiceObserver

/**
 * 这个Fragment用于显示企业微盘的空间列表
 */
class SpaceListFragment : SuperFragment() {

    val TAG = "SpaceListFragment"

    private lateinit var enterpriseDiskViewModel: EnterpriseDiskViewModel
    private lateinit var spaceList: RecyclerView
    private var iEnterpriseDiskMainActivity: IEnterpriseDiskMainActivity? = null
    private lateinit var adapter: EnterpriseDiskListAdapter

    // 需要从外面传递进来
    private var sceneType = 0

    private var msgData: ByteArray? = null
    private var innerShareFileName: String? = null
    private var localPath: String? = null
    private var params: QyDiskFragmentActivity_Params? = null
    private var futureResult: QyDiskFragmentActivity_SelectFutureResult? = null

    /**
     * 从arguments中读取打开时传入的参数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required: a fragment made without getInstance(bundle) fails here with
        // IllegalArgumentException.
        val args = arguments ?: throw IllegalArgumentException("you could not pass a null arguments")
        // The default passed is the current value 0, so a missing extra leaves the scene at 0.
        sceneType = args.getInt(EnterpriseDiskMainActivity.IntentExtra.EXTRA_CLOUD_DISK_SCENE, sceneType)

        msgData = args.getByteArray(EnterpriseDiskMainActivity.IntentExtra.EXTRA_FORWARD_BYTES_DATA)
        innerShareFileName = args.getString(EnterpriseDiskMainActivity.IntentExtra.EXTRA_INNER_SHARE_FILE_NAME)
        localPath = args.getString(EnterpriseDiskMainActivity.IntentExtra.EXTRA_INNER_SHARE_LOCAL_PATH)
        params = args.getParcelable(EnterpriseDiskMainActivity.IntentExtra.EXTRA_PARAMS)
    }

    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context)

    /**
     * 是否仍在等待空间变化的回调，收到回调后置为false
     */
    private var mIsLoading = true

    private var shouldEnterSavePath = true

    /**
     * 监听企业微盘服务的空间和文件变化
     */
    private val mIQyServiceObserver: IQyServiceObserver = object : IQyServiceObserver {
        // 空间列表发生变化时的回调
        override fun OnSpaceListChanged() {
            // Clearing the flag means the next list emission hides the loading view even when it
            // holds a single space.
            mIsLoading = false
            Log.d(TAG, "OnSpaceListChanged")
            enterpriseDiskViewModel.pullSpaceListAsync(sceneType)
        }

        // 空间信息发生变化时的回调
        override fun OnSpaceInfoChanged(spaceId: String) {
            mIsLoading = false
            Log.d(TAG, "OnSpaceInfoChanged: $spaceId")
            enterpriseDiskViewModel.pullSpaceListAsync(sceneType)
        }

        // 文件列表发生变化时的回调
        override fun OnFileListChanged(spaceId: String) {
            // File and upload events are only logged; they never trigger a space list refresh.
            Log.d(TAG, "OnFileListChanged: $spaceId")
        }

        // 文件上传开始时的回调
        override fun OnUpLoadStart(fileId: String, total: Long) {
            Log.d(TAG, "OnUpLoadStart fileId: $fileId total: $total")
        }

        // 文件上传进度回调
        override fun OnUpLoadProgress(fileId: String, current: Long, total: Long) {
            Log.d(TAG, "OnUpLoadProgress fileId: $fileId total: $total current: $current")
        }

        override fun OnUpLoadFinish(fileId: String, errorcode: Int, errorMsg: String, fileItemData: ByteArray) {
            Log.d(TAG, "OnUpLoadFinish fileId: $fileId errorcode: $errorcode")
        }

        // 微文档更新时的回调
        override fun OnWeDocUpdated() {}
    }

    override fun initLayout(inflater: LayoutInflater): View {
        super.initLayout(inflater)
        // Inflated without a parent, so the XML root's layout params are not resolved against a
        // container.
        mRootView = inflater.inflate(R.layout.fragment_spacelist, null)
        // spaceList is lateinit and initView reads it, so initView throws if it runs before this
        // assignment.
        spaceList = mRootView.findViewById<QMUIRecyclerView>(R.id.space_list)
        return mRootView
    }

    override fun initView() {
        super.initView()

        // The cast throws if the fragment has no activity at this point.
        adapter = EnterpriseDiskListAdapter(activity as Activity)

        spaceList.layoutManager = layoutManager
        spaceList.adapter = adapter
    }

    /**
     * The scene passed here is not stored, so observer-driven refreshes still use sceneType.
     */
    fun updateSpaceList(scene: Int) {
        enterpriseDiskViewModel.pullSpaceListAsync(scene)
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // Scoped to this fragment, so the view model is not shared with the host activity.
        enterpriseDiskViewModel = ViewModelProviders.of(this).get(EnterpriseDiskViewModel::class.java)
        enterpriseDiskViewModel.spacesListLiveData.observe(this, object : Observer<List<EnterpriseDiskBaseSpace>?> {
            override fun onChanged(t: List<EnterpriseDiskBaseSpace>?) {
                if (t != null) {
                    Log.i(TAG, "fetch space list ", t.size)
                    // If a pull returns one space before any service callback, mIsLoading is still
                    // true and the loading view stays visible. Two spaces, or one space after a
                    // callback, hide it.
                    if (t.size == 1 && mIsLoading) {
                        view!!.findViewById<View>(R.id.list_loading_view).visibility = View.VISIBLE;
                    } else {
                        view!!.findViewById<View>(R.id.list_loading_view).visibility = View.GONE;
                    }
                    // The whole list is replaced and redrawn rather than diffed.
                    adapter.dataList = t
                    adapter.notifyDataSetChanged()
                }
            }

        })
        // This is the first pull for the argument scene; its result arrives through the LiveData
        // observer above.
        enterpriseDiskViewModel.pullSpaceListAsync(sceneType)
        QyDiskService.getService()?.addObserver(mIQyServiceObserver)
        QyDiskService.getService().FetchEnterpriseDiskSetting(object : ICommonResultDataISBsCallback {
            override fun onResult(errorcode: Int, errorMsg: String?, data: ByteArray?) {
                Log.d(TAG, "FetchEnterpriseDiskSetting()", errorcode, errorMsg)
                // On success the response is parsed but not kept. If parsing throws, the exception
                // is logged and the refresh is skipped.
                if (errorcode == 0) {
                    try {
                        QyDiskProto.GetEnterpriseDiskSettingResp.parseFrom(data)
                        enterpriseDiskViewModel.pullSpaceListAsync(sceneType)
                    } catch (e: Exception) {
                        Log.w(TAG, "FetchEnterpriseDiskSetting() Exception.", e)
                    }

                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Refetches on each resume; any change comes back through OnSpaceListChanged, which pulls
        // from the view model.
        QyDiskService.getService().FetchSpaceList()
        SS.addCommonRecordByVid(79506034, "index_view", 1)
        // Scenes 0 and 1 each add their own extra record; other scenes get only the common one.
        if (sceneType == 0) {
            QyDiskService.getService().QyDiskReport(1, null)
        }
        if (sceneType == 1) {
            SS.addCommonRecordByVid(79506034, "forward_to_drive_view", 1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the scene-0 report made in onResume, using a different report code.
        if (sceneType == 0) {
            QyDiskService.getService().QyDiskReport(2, null)
        }
        // Stops service callbacks from reaching this fragment and its view model after
        // destruction.
        QyDiskService.getService()?.removeObserver(mIQyServiceObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement
        // IEnterpriseDiskMainActivity.
        iEnterpriseDiskMainActivity = activity as IEnterpriseDiskMainActivity
    }

    companion object {

        /**
         * Supplies the arguments onCreate requires; the bundle keys are the
         * EnterpriseDiskMainActivity.IntentExtra constants.
         */
        fun getInstance(bundle: Bundle): SpaceListFragment {
            val fragment = SpaceListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
