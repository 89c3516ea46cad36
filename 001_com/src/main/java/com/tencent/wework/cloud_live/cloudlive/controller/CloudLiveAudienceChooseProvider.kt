/*
 * Feeds a generic chooser with one item per live watcher taken from the parameters. Each
 * loadDataList call maps every entry of mParams.watchers into item data and passes it to the
 * callback together with the initial selection. That selection is handed out only on the first
 * load, because reading initSelectedList flips a flag. onPreItemSelected returns false for every
 * item. The empty-state icon and tip depend on search mode and on whether a search key is present.
 * Subclasses inherit all of this, since the class is abstract.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.app.Activity
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudienceChooseItemData
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudienceChooseProvider_Params
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.msg.model.contact.ICommonChooseCallback
import com.tencent.wework.msg.model.contact.ICommonChooseDataCallback

/**
 * 构建直播观众选择列表数据
 */
abstract class CloudLiveAudienceChooseProvider(val mHostActivity: Activity,
                                               val mParams: CloudLiveAudienceChooseProvider_Params)
    : ICommonChooseCallback<CloudLiveAudienceChooseItemData>() {

    private val TAG = "CloudLiveAudienceChooseProvider"

    /**
     * Set on the first read of initSelectedList and never reset in this class, so one provider
     * instance hands out the initial selection once.
     */
    private var isInitDataUsed = false

    override fun getCurrentPageTitle(
            parent: CloudLiveAudienceChooseItemData?,
            currSelectedCount: Int): String? {
        return super.getCurrentPageTitle(parent, currSelectedCount)
    }

    override fun loadDataList(currentItem: CloudLiveAudienceChooseItemData?,
                              currPageDataList: MutableList<CloudLiveAudienceChooseItemData>?,
                              currSelectedList: MutableList<CloudLiveAudienceChooseItemData>?,
                              loadType: Int,
                              callback: ICommonChooseDataCallback<CloudLiveAudienceChooseItemData>?) {

        // The list is rebuilt from the full watcher list on every call; currentItem, loadType and
        // the current page do not filter it, so every load type gets the same items.
        val watchers = mParams.watchers
        val data = watchers.map { buildNewStudentPartyChooseItemData(it, currentItem, currSelectedList, false) }
        // Reading initSelectedList here consumes it: the first call passes
        // mParams.initSelectedItemList and later calls pass null. The leading 0 and the trailing
        // empty list are fixed arguments.
        callback?.onDataListReady(0, currentItem, data, initSelectedList, false, isShowAllBtn(currentItem), ArrayList())

    }

    /**
     * 初始选中列表只在首次加载时返回
     */
    private val initSelectedList: MutableList<CloudLiveAudienceChooseItemData>?
        get() {
            // Only the first read sees the initial list; for example, the first load gets it and
            // the second and later loads get null.
            if (isInitDataUsed) return null
            isInitDataUsed = true
            return mParams.initSelectedItemList
        }


    override fun onPreItemSelected(activity: Activity?,
                                   selectedItem: CloudLiveAudienceChooseItemData?,
                                   selected: Boolean,
                                   currSelectedList: MutableList<CloudLiveAudienceChooseItemData>?): Boolean {
        return false
    }

    protected fun buildNewStudentPartyChooseItemData(
            watcher: GroupliveCgi.Watcher,
            parent: CloudLiveAudienceChooseItemData?,
            currSelectedList: List<CloudLiveAudienceChooseItemData>?,
            isSearchMode: Boolean): CloudLiveAudienceChooseItemData {
        // The parent, the current selection and the search flag are not used; each item wraps only
        // its watcher.
        return CloudLiveAudienceChooseItemData(watcher)
    }

    override fun getEmptyIconResId(
            parent: CloudLiveAudienceChooseItemData?, isSearchMode: Boolean,
            searchKey: String?): Int {
        // Search mode with a null or empty key gives no icon (0). Search mode with a key gives the
        // search icon. Outside search mode the result is also 0.
        if (isSearchMode && StringUtil.isNullOrEmpty(searchKey)) {
            return 0
        }
        return if (isSearchMode) {
            R.drawable.myfile_list_search
        } else {
            0
        }
    }

    override fun getEmptyTips(
            parent: CloudLiveAudienceChooseItemData?, isSearchMode: Boolean,
            searchKey: String?): String {
        // Search mode with an empty key gives an empty tip, and a non-empty key gives the
        // no-result text. Outside search mode the audience-empty text is shown.
        if (isSearchMode && StringUtil.isNullOrEmpty(searchKey)) {
            return ""
        }
        return if (isSearchMode) {
            WwUtil.getString(R.string.common_search_no_result)
        } else {
            WwUtil.getString(R.string.cloud_live_audience_choose_empty)
        }
    }

    private fun isShowAllBtn(parent: CloudLiveAudienceChooseItemData?): Boolean {
        // The show-all flag passed to onDataListReady is false for every parent.
        return false
    }

}
