/*
 * Shows the document-disk home screen as a pager holding a recent list and a shared-space list. In
 * scene 1 it holds the space list alone. initData reads the scene, the forwarded bytes, the
 * inner-share path and name, the params and a pending callback from the launching intent. initView
 * copies those fields into the bundle handed to SpaceListFragment, so the fragment only receives
 * them if initData has already run. The top bar's search and create buttons start child screens,
 * and onActivityResult routes each result by request code: it refreshes the space list, hands the
 * result back to the caller and finishes, or continues to the member-permission screen.
 */
package com.tencent.wework.qydisk.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.DropdownMenu
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.qydisk.EnterpriseDiskSearchActivity
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult
import com.tencent.wework.qydisk.controller.zone.SpaceCreateActivity
import com.tencent.wework.qydisk.model.QyDiskPermEntry
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.logic.QyDiskService

class EnterpriseDiskMainActivity : SuperActivity(), IEnterpriseDiskMainActivity {
    val TAG = "EnterpriseDiskMainActivity"
    private lateinit var topBarView: TopBarView
    /**
     * Scene codes handled here are 1 (forward: single space-list page and forward search), 3
     * (third-party save search), 5 (inner share search), and 8 or 10 (no create button, search
     * does nothing). The value stays 0 when the intent has no scene extra.
     */
    final override var sceneType: Int = 0
        private set
    private lateinit var mDropdownMenu: DropdownMenu
    /**
     * Forwarded message bytes from the intent; null when the extra was not set.
     */
    final override var msgData: ByteArray? = null
        private set
    final override var innerShareFileName: String? = null
        private set
    final override var localPath: String? = null
        private set

    private lateinit var viewPager: ViewPager
    private lateinit var spacelistBundle: Bundle

    private lateinit var recentListFragment: Fragment
    private lateinit var spaceListFragment: SpaceListFragment

    private val fragmentList: MutableList<Fragment> = mutableListOf()
    private val fragmentNameList: MutableList<String> = mutableListOf()

    /**
     * Set from the intent's pending callback in initData; stays null when the intent carried none.
     */
    final override var futureResult: QyDiskFragmentActivity_SelectFutureResult? = null
        private set
    private var params: QyDiskFragmentActivity_Params? = null

    /**
     * Gives read-only access to params through the interface; only initData assigns the backing
     * field.
     */
    override val params_2: QyDiskFragmentActivity_Params?
        get() = params

    /**
     * The layout is set directly on the activity, and the inflater result of super is returned
     * unchanged.
     */
    override fun initLayout(inflater: LayoutInflater): View? {
        setContentView(com.veltevio.wxwork.R.layout.enterprise_disk_main_layout)
        return super.initLayout(inflater)
    }

    override fun initView() {
        super.initView()
        topBarView = this.findViewById(com.tencent.wework.qydisk.R.id.top_nav_bar)
        viewPager = this.findViewById(com.tencent.wework.qydisk.R.id.viewpager)
        // Takes a snapshot of the fields at this moment, so later changes to sceneType or msgData
        // do not reach the fragment; null fields are stored as null entries.
        spacelistBundle = Bundle().apply {
            putInt(IntentExtra.EXTRA_CLOUD_DISK_SCENE, sceneType)
            putByteArray(IntentExtra.EXTRA_FORWARD_BYTES_DATA, msgData)
            putString(IntentExtra.EXTRA_INNER_SHARE_FILE_NAME, innerShareFileName)
            putString(IntentExtra.EXTRA_INNER_SHARE_LOCAL_PATH, localPath)
            putParcelable(IntentExtra.EXTRA_PARAMS, params)
        }
        initTopBarView()
        recentListFragment = PersonalQyDiskListFragment.getInstance(true)
        spaceListFragment = SpaceListFragment.getInstance(spacelistBundle)

        // Scene 1 shows one page with no tabs; every other scene shows recent files first, then
        // spaces.
        if (sceneType == 1) {
            val tabLayout: TabLayout = findViewById(R.id.tabLayout)
            tabLayout.visibility = View.GONE
            fragmentList.add(spaceListFragment)
            fragmentNameList.add(WwUtil.getString(com.tencent.wework.qydisk.R.string.share_space_title))
        } else {
            fragmentList.add(recentListFragment)
            fragmentList.add(spaceListFragment)

            fragmentNameList.add(WwUtil.getString(com.tencent.wework.qydisk.R.string.recent_browse_title))
            fragmentNameList.add(WwUtil.getString(com.tencent.wework.qydisk.R.string.share_space_title))
        }

        val adapter = ViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // With two pages this opens on the space list (index 1). In scene 1 there is only one
        // page, and ViewPager clamps the index to 0.
        viewPager.setCurrentItem(1, false)
    }

    /**
     * Only triggers the fetch on the service; this method does not deliver or apply the result.
     */
    fun updateSpaceListData() {
        QyDiskService.getService().FetchSpaceList()
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // Passing the current value as the default keeps 0 when no scene extra is present.
        sceneType = intent.getIntExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, sceneType)
        msgData = intent.getByteArrayExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA)
        innerShareFileName = intent.getStringExtra(IntentExtra.EXTRA_INNER_SHARE_FILE_NAME)
        localPath = intent.getStringExtra(IntentExtra.EXTRA_INNER_SHARE_LOCAL_PATH)
        params = intent.getParcelableExtra(IntentExtra.EXTRA_PARAMS)

        // A cast is applied only after a non-null check, so futureResult stays null when the
        // intent carries no callback.
        if (PendingMethod.obtainPendingCallback(intent, IntentExtra.EXTRA_SELECT_FUTURE_RESULT) != null) {
            futureResult = PendingMethod.obtainPendingCallback(intent, IntentExtra.EXTRA_SELECT_FUTURE_RESULT) as QyDiskFragmentActivity_SelectFutureResult
        }
    }

    fun initTopBarView() {

        // Personal-mode corps get the document-space title and others get the enterprise-disk
        // title; an internet-industry corp overrides either with the shared-space title.
        var topBarTitle: Int
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp) {
            topBarTitle = com.tencent.wework.qydisk.R.string.docment_space_title
        } else {
            topBarTitle = R.string.enterprise_disk
        }

        if (IEnterpriseMgr.get().isCurrentCorpInternetIndustry) {
            topBarTitle = com.tencent.wework.qydisk.R.string.share_space_title
        }

        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_back, null)
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, topBarTitle)
        topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_search, 0)
        val settingRsp = QyDiskService.getService().GetEnterpriseDiskSettingResp()

        // A missing settings response counts as opflag 1, so the create button still shows. For
        // example, settingRsp null gives 1 > 0, which is true, in a non-personal corp with scene
        // 0. Scenes 8 and 10 never get the button.
        if (!IEnterpriseMgr.get().isCurrentPersonalModeCorp && ((settingRsp?.opflag
                        ?: 1) > 0) && (sceneType != 8) && (sceneType != 10)
        ) {
            topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_add, 0)
        }
        topBarView.setOnButtonClickedListener { _, buttonId ->
            when (buttonId) {
                TopBarView.ButtonID.LEFT_BUTTON1 -> { // 返回
                    onBackClick()
                }

                TopBarView.ButtonID.RIGHT_BUTTON1 -> { // 新建空间
                    // A RESULT_OK from the create screen makes onActivityResult refresh the space
                    // list.
                    startActivityForResult(SpaceCreateActivity.obtainIntent(this), REQUEST_CODE_ENTERPRISE_DISK_CREATE_SPACE)
                }

                TopBarView.ButtonID.RIGHT_BUTTON4 -> { // 搜索
                    SS.addCommonRecordByVid(79506034, "search_in_index", 1)
                    // Each scene opens search with a request code whose result onActivityResult
                    // forwards back to this activity's caller. Scene 5 forwards localPath and
                    // innerShareFileName, and scene 1 forwards msgData.
                    if (sceneType == 5) {
                        startActivityForResult(EnterpriseDiskSearchActivity.obtainInnerShareIntent(
                                this,
                                localPath,
                                innerShareFileName,
                                null
                        ), REQUEST_CODE_FILE_INNER_SHARE)
                    } else if (sceneType == 1) {
                        startActivityForResult(EnterpriseDiskSearchActivity.obtainForwardIntent(
                                this,
                                msgData,
                                null
                        ), REQUEST_CODE_FILE_SELECT_DIR)
                    } else if ((sceneType == 8) or (sceneType == 10)) {
                        //not support
                    } else if (sceneType == 3) {
                        startActivityForResult(EnterpriseDiskSearchActivity.obtainIntentForThirdSave(), REQUEST_CODE_CHOOSE_FILES)
                    } else {
                        // Plain browsing starts search without a request code, so its result never
                        // reaches onActivityResult.
                        startActivity(EnterpriseDiskSearchActivity.obtainIntent())
                    }
                }

                256 -> {
                    openCloudDiskInfoPage()
                }
            }
        }
    }

    /**
     * Pages and titles are read from fragmentList and fragmentNameList each time, so both lists
     * must stay the same length and in the same order.
     */
    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList.get(position)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentNameList.get(position)
        }

        // 适用于FragmentStatePagerAdapter 否则不刷新
        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes the adapter drop and recreate every page on
            // notifyDataSetChanged, not only the changed ones.
            return PagerAdapter.POSITION_NONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun showDropdownMenu(view: View) {
        initDropdownMenuOnce()
        mDropdownMenu.show(view)
    }

    /**
     * Builds a new menu and replaces mDropdownMenu on every call, so listeners and items from
     * earlier calls are not kept.
     */
    private fun initDropdownMenuOnce() {
        mDropdownMenu = DropdownMenu(this)
        mDropdownMenu.setOnItemClickListener { parent, view, position, id ->
            Log.v(TAG, "DropdownMenu onItemClick", position, id)
            // Each item's id is a string resource id, so the branches compare against the same ids
            // passed as the third ItemData argument below.
            when (id.toInt()) {
                com.tencent.wework.qydisk.R.string.cloud_disk_dropmenu_item_sort -> { // 排序方式
                    showSortChangeDialog()
                }
                com.tencent.wework.qydisk.R.string.cloud_disk_dropmenu_item_about -> {
                    openCloudDiskInfoPage()
                }
            }
        }

        // Only the about entry is added; its string resource id serves as both its label source
        // and its click id.
        var items = ArrayList<DropdownMenu.ItemData>()
        items.add(DropdownMenu.ItemData(com.tencent.wework.qydisk.R.drawable.drop_down_list_info_item, WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_dropmenu_item_about), com.tencent.wework.qydisk.R.string.cloud_disk_dropmenu_item_about))

        mDropdownMenu.setData(items)
    }

    private fun showSortChangeDialog() {

    }

    private fun openCloudDiskInfoPage() {

    }


    /**
     * Returns false on every path. When the user cancels nothing happens. Otherwise each chosen
     * contact with a user gets one permission level, taken from the selected file's
     * authBeforeDelete (0 if no file is selected), and the entries open the member-check screen.
     */
    fun handleChoose(
            activity: Activity,
            canceled: Boolean,
            checked: Boolean,
            contactItems: List<ContactItem>
    ): Boolean {
        if (canceled) {
            return false
        }
        // Contacts without a user object, such as non-user entries, are dropped before the
        // permission map is built.
        val user = contactItems.filter { it.mUser != null }.mapNotNull { it.mUser }
        val checkedPermList = mutableListOf<QyDiskPermEntry>()

        /**
         * 获取当前选中文件的操作权限
         */
        var permissions = QyDiskEngine.getInstance().selectCloudDiskFile?.authBeforeDelete ?: 0
        // Level 3 is lowered to 2 before it is granted. For example, authBeforeDelete 3 gives
        // every selected user the value 2, while 1 stays 1.
        if (permissions == 3) {
            permissions = 2
        }
        // The LinkedHashMap keeps the selection order. A repeated remoteId collapses into one
        // entry with the same level.
        var permMap = LinkedHashMap<Long, Int>()
        user.forEach {
            permMap.put(it.info.remoteId, permissions)
        }
        // checkedPermList is passed in empty here, and the same list is then sent to the next
        // screen.
        QyDiskPermEntry.toCloudDiskPermEntryList(contactItems, permMap, null, checkedPermList, false)
        // REQUEST_CODE_PERM_MODIFY has no branch in onActivityResult, so its result goes straight
        // to super.
        startActivityForResult(QyDiskMemberAddCheckedActivity.obtainIntent(this, QyDiskEngine.getInstance().selectCloudDiskFile, checkedPermList), REQUEST_CODE_PERM_MODIFY)
        return false
    }

    /**
     * A null result intent is ignored. The selection is copied into an ArrayList and handled as a
     * confirmed, non-cancelled choice.
     */
    fun handleChooseUser(data: Intent?) {
        data ?: return
        val resultList = SelectFactory.getSelectedResultFromIntent(data)
        if (resultList != null) {
            val items = ArrayList<ContactItem>()
            for (item in resultList) {
                items.add(item)
            }
            handleChoose(this, false, false, items)
        }
    }

    /**
     * Each branch returns early on a non-OK result, which also skips the super call at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_ENTERPRISE_DISK_CREATE_SPACE -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                // The refresh reuses the scene this activity was opened with.
                spaceListFragment.updateSpaceList(sceneType)
            }

            // 转发到文档空间
            REQUEST_CODE_FILE_SELECT_DIR,
            //内部分享,
            REQUEST_CODE_FILE_INNER_SHARE,
            // 移动到文档空间
            REQUEST_CODE_FILE_MOVE_FILES,
            REQUEST_CODE_CHOOSE_FILES,
            REQUEST_CODE_THIRD_SAVE_FILES -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                // The child's result intent is passed upward unchanged, and this activity closes,
                // so the caller receives the final selection directly.
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            REQUEST_CODE_ADD_MEMBER -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                // Member selection results continue through handleChoose to the permission screen.
                handleChooseUser(data)
            }
        }
        // Reached for every OK result and for request codes without a branch above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Codes 257 to 265 are distinct so onActivityResult can tell the child screens apart;
     * REQUEST_CODE_OPEN_SPACE has no branch here.
     */
    companion object {
        const val REQUEST_CODE_ENTERPRISE_DISK_CREATE_SPACE = 257
        const val REQUEST_CODE_FILE_SELECT_DIR = 258
        const val REQUEST_CODE_FILE_INNER_SHARE = 259
        const val REQUEST_CODE_FILE_MOVE_FILES = 260
        const val REQUEST_CODE_ADD_MEMBER = 261
        const val REQUEST_CODE_CHOOSE_FILES = 262
        const val REQUEST_CODE_OPEN_SPACE = 263
        const val REQUEST_CODE_THIRD_SAVE_FILES = 264
        const val REQUEST_CODE_PERM_MODIFY = 265

        @JvmStatic
        fun obtainIntent(): Intent {
            // No extras are set, so the screen opens in scene 0 with both pages.
            return Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseDiskMainActivity::class.java)
        }

        @JvmStatic
        fun obtainIntentBy(activity: Activity): Intent {
            return Intent(activity, EnterpriseDiskMainActivity::class.java)
        }

        /**
         * 内部转发
         * */
        @JvmStatic
        fun obtainInnerShareIntent(activity: Activity, localPath: String, fileName: String): Intent {
            // Scene 5 makes search return its result through REQUEST_CODE_FILE_INNER_SHARE.
            return Intent(activity, EnterpriseDiskMainActivity::class.java).apply {
                putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, 5)
                putExtra(IntentExtra.EXTRA_INNER_SHARE_LOCAL_PATH, localPath)
                putExtra(IntentExtra.EXTRA_INNER_SHARE_FILE_NAME, fileName)
            }
        }

        /** 转发到文档空间场景 */
        @JvmStatic
        fun obtainIntent(scene: Int, data: ByteArray?): Intent {
            // The bytes extra is only added when data is non-null; initData then reads null for
            // msgData.
            return Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseDiskMainActivity::class.java).apply {
                putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene)
                if (data != null) {
                    putExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA, data)
                }
            }
        }

        /**
         * 传递参数
         */
        @JvmStatic
        fun obtainIntent(scene: Int, data: ByteArray?, params: QyDiskFragmentActivity_Params?): Intent {
            return Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseDiskMainActivity::class.java).apply {
                putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene)
                if (data != null) {
                    putExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA, data)
                }
                if (params != null) {
                    putExtra(IntentExtra.EXTRA_PARAMS, params)
                }
            }
        }

        /**
         * 传递参数
         */
        @JvmStatic
        fun obtainIntentChooseFile(scene: Int, futureResult: QyDiskFragmentActivity_SelectFutureResult?, params: QyDiskFragmentActivity_Params?): Intent {
            return Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseDiskMainActivity::class.java).apply {
                putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene)
                if (futureResult != null) {
                    // The callback is wrapped with IntentFactory.build, and initData reads it back
                    // with PendingMethod.obtainPendingCallback under the same key.
                    putExtra(IntentExtra.EXTRA_SELECT_FUTURE_RESULT, IntentFactory.build(futureResult))
                }
                if (params != null) {
                    putExtra(IntentExtra.EXTRA_PARAMS, params)
                }
            }
        }
    }

    /**
     * These keys serve both as intent extra names and as keys in the bundle given to
     * SpaceListFragment, so any reader must use the same strings.
     */
    object IntentExtra {
        val EXTRA_CLOUD_DISK_SCENE = "extra_cloud_disk_scene"
        val EXTRA_FORWARD_BYTES_DATA = "extra_forward_bytes_data"
        val EXTRA_OBJECT_ID = "extra_object_id"
        val EXTRA_SELECTED_OBJECT_IDS = "extra_selected_object_ids"
        val EXTRA_TITLE = "extra_title"
        val EXTRA_INNER_SHARE_LOCAL_PATH = "extra_inner_share_local_path"
        val EXTRA_INNER_SHARE_FILE_NAME = "extra_inner_share_file_name"
        val EXTRA_SEARCH_MODE = "extra_search_mode"
        val EXTRA_SELECT_RESULT = "extra_select_result"
        val EXTRA_SELECT_FUTURE_RESULT = "extra_select_future_result"
        val EXTRA_PARAMS = "extra_params"
        val EXTRA_SPACE_ID = "extra_space_id"
        val EXTRA_NEED_FINISH = "extra_need_finish"
    }

    val KEY_QY_DISK_PAGER_CURRENT_ITEM = "key_qy_disk_pager_current_item"
}
