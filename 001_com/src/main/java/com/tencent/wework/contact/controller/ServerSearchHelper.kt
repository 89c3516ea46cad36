/*
 * Runs server-side search paging and data backfill for a contact search list. Scroll-idle events
 * and direct calls go through checkNeedPostCheckTask. It reads the server search state held under
 * two timestamp tokens and may post a delayed CheckSearchResultRunnable. That runnable starts user
 * and/or department searches once fewer than two screens of results remain below the first visible
 * row. Separately, checkAnyUIException scans the rows on screen for users missing job or
 * department data, asks DepartmentService to fetch it, and refreshes the adapter from the
 * callbacks.
 */
package com.tencent.wework.contact.controller

import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.AbsListView
import android.widget.ListView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.model.DataSearchHelper
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.callback.IGetUsersDepartmentsFromSvrCallback
import com.tencent.weworklocal.foundation.logic.DepartmentService
import com.tencent.weworklocal.foundation.model.Department
import com.tencent.weworklocal.foundation.model.User

/**
 * The constructor installs this helper's own scroll listener on the list, replacing whatever
 * OnScrollListener the list had before. When isFromClickMore is true, scroll-idle events never
 * post the search task.
 */
class ServerSearchHelper(dataSearchHelper: DataSearchHelper, listView: ListView, listener: ServerSearchHelper.Listener, isFromClickMore: Boolean) {
    private lateinit var mSearchHelper: DataSearchHelper
    private lateinit var mListView: ListView
    private lateinit var mListener: ServerSearchHelper.Listener

    val TAG: String = "ServerSearchHelper"
    /**
     * Pixel height of one contact row, used to turn row counts into screen distances in both the
     * runnable and the visible-row scan.
     */
    val sContactItemViewHeight: Int = WwUtil.getDimen(R.dimen.list_item_height)

    /**
     * Tokens are timestamps set by search(); 0 means that kind of search was never issued, which
     * isAllFinished relies on.
     */
    var mSearchUserToken: Long = 0L
    var mSearchDepartmentToken: Long = 0L

    /**
     * Time of the last full checkAnyUIException pass, used to throttle repeated calls.
     */
    var lastCheckAnyUIExceptionTime: Long = 0

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the helper must be built
     * on such a thread, normally the UI thread.
     */
    private val mHandler = Handler()
    private val mCheckSearchResultRunnable: CheckSearchResultRunnable = CheckSearchResultRunnable()

    interface Listener {
        fun getCurrentSearchKey(): String?
        fun getCurrentSearchResultCount(): Int
        fun needSearchUser(): Boolean
        fun needSearchDepartment(): Boolean
    }

    /**
     * Single reusable task whose flags are set right before each post, so a later post overwrites
     * what an earlier pending one would have searched.
     */
    private inner class CheckSearchResultRunnable : Runnable {
        var mSearchUser = false
        var mSearchDepartment = false
        var ignoreListLength = false

        fun setSearchWhat(searchUser: Boolean, searchDepartment: Boolean) {
            mSearchUser = searchUser
            mSearchDepartment = searchDepartment
        }

        override fun run() {
            if (WwUtil.IWWUTIL_DELEGATE.isSupportWw240MillionOrganization()) {
                if (TextUtils.isEmpty(mListener.getCurrentSearchKey())) {
                    WwLog.w(TAG, "CheckSearchResultRunnable key是空的，return")
                    return
                }
                // Set by callers that want the search even when plenty of results are already
                // listed.
                if (ignoreListLength) {
                    WwLog.i(TAG, "CheckSearchResultRunnable 忽略列表长度检查，直接发起搜索")
                    if (mSearchUser) {
                        search(mListener.getCurrentSearchKey(), true)
                    }
                    if (mSearchDepartment) {
                        search(mListener.getCurrentSearchKey(), false)
                    }
                } else {
                    val firstVPos = mListView.firstVisiblePosition
                    val searchResultCount = mListener.getCurrentSearchResultCount()
                    WwLog.i(TAG, "CheckSearchResultRunnable 搜索结果有：", searchResultCount, "第一个可见元素pos", firstVPos)
                    // Remaining rows times row height is compared with two screens. Example with
                    // row 150 px and screen 2000 px: 50 results from position 10 gives 40*150=6000
                    // > 4000, so no search; 20 results gives 1500 <= 4000, so it searches.
                    if ((searchResultCount - firstVPos) * sContactItemViewHeight <= 2 * WwUtil.getScreenHeight()) {
                        WwLog.i(TAG, "CheckSearchResultRunnable 小于2屏")
                        if (mSearchUser) {
                            search(mListener.getCurrentSearchKey(), true)
                        }
                        if (mSearchDepartment) {
                            search(mListener.getCurrentSearchKey(), false)
                        }
                    } else {
                        WwLog.i(TAG, "CheckSearchResultRunnable 大于2屏")
                    }
                }
            }
        }
    }

    /**
     * Deferred retry used when checkAnyUIException is called again within 100 ms.
     */
    private val checkRunnable = object : Runnable {
        override fun run() {
            checkAnyUIException()
        }
    }

    init {
        WwLog.i(TAG, "constructor 是否支持百万架构 isSupportWw240MillionOrganization", WwUtil.IWWUTIL_DELEGATE.isSupportWw240MillionOrganization())
        mSearchHelper = dataSearchHelper
        mListView = listView
        mListener = listener
        mListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // With the organization flag on, checkNeedPostCheckTask already runs
                    // checkAnyUIException, so the call just below usually lands inside the 100 ms
                    // window and is deferred by 200 ms.
                    checkNeedPostCheckTask("onScroll", 500, false, !isFromClickMore)
                    checkAnyUIException()
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    // search data models whose results contain users
    fun needSearchUserBySearchModel(): Boolean {
        // Maps the helper's current search data model to whether its results include users.
        return when (mSearchHelper.getSearchDataModel()) {
            101, 102, 103, 104, 111, 113, 114 -> true
            else -> false
        }
    }

    // search data models whose results contain departments
    fun needSearchDepartmentBySearchModel(): Boolean {
        // Same mapping for departments; a model can appear in both lists and then needs both
        // searches.
        return when (mSearchHelper.getSearchDataModel()) {
            102, 103, 104, 112 -> true
            else -> false
        }
    }

    /**
     * Counts refresh attempts per item id so a row whose job stays blank is re-requested at most
     * MAX_REQUEST_COUNT times. Example: a blank-job row seen in four scans returns true three
     * times, then false.
     */
    val vid2RequestCount = HashMap<Long, Int>()
    val MAX_REQUEST_COUNT = 3
    private val requestedSet = HashSet<Long>()

    fun isJobEmptyAndHaveChance(item: ContactItem): Boolean {
        if (item.mIsJobBlank && item.getItemId() > 0) {
            // getOrDefault exists only from API 24, hence the null-coalescing path for older
            // devices.
            val count = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                vid2RequestCount.getOrDefault(item.getItemId(), 0)
            } else {
                vid2RequestCount.get(item.getItemId()) ?: 0
            }
            if (count < MAX_REQUEST_COUNT) {
                vid2RequestCount[item.getItemId()] = count + 1
                WwLog.i(TAG, "isJobEmptyAndHaveChance true, id: ${item.getItemId()} name: ${item.getTitle()}, count: $count")
                return true
            }
        }
        return false
    }

    /**
     * True only when the full job path begins with "/" plus the user's job. For example, job "Dev"
     * with "/Dev/Team" gives true, and a null path gives false.
     */
    fun isReallyJobAfterFullPath(user: User): Boolean {
        if (user.mFullJobName == null) {
            return false
        }
        return user.mFullJobName!!.startsWith("/" + user.info.job)
    }

    fun checkAnyUIException() {
        if (!TextUtils.isEmpty(mListener.getCurrentSearchKey())) {
            // Throttle: a call at 1000 ms after one at 950 ms is skipped, and any pending retry is
            // replaced by one 200 ms later, so a burst collapses into one trailing pass.
            if (System.currentTimeMillis() - lastCheckAnyUIExceptionTime < 100) {
                Log.i(TAG, "checkAnyUIException 太频繁跳过")
                mHandler.removeCallbacks(checkRunnable)
                mHandler.postDelayed(checkRunnable, 200)
                return
            }
            Log.i(TAG, "checkAnyUIException ------ ")
            lastCheckAnyUIExceptionTime = System.currentTimeMillis()

            var item: ContactItem? = null
            var firstIndex = mListView.firstVisiblePosition
            val userList = ArrayList<User>()
            val emptyJobUserList = ArrayList<User>()
            val rejobUserList = ArrayList<User>()
            // Scans only the rows that fit on one screen from the first visible row, capped by
            // adapter size. Example: screen 2000, row 150, first 5 gives indexes 5 to 17, or fewer
            // if the adapter is shorter.
            var count = Math.min(mListView.adapter.count, (WwUtil.getScreenHeight() / sContactItemViewHeight) + firstIndex)
            while (firstIndex < count) {
                val obj = mListView.adapter.getItem(firstIndex)
                if (obj != null && obj is ContactItem) {
                    val contactItem = obj
                    // Only items of mType 1 carry a User here. item ends as the last such row and
                    // serves only as a handle to trigger adapter refreshes.
                    if (contactItem.mType == 1) {
                        item = contactItem
                        if (TextUtils.isEmpty(contactItem.getUser().mFullJobName) && TextUtils.isEmpty(contactItem.getUser().mainDeptPath)) {
                            userList.add(contactItem.getUser())
                        }
                        if (isJobEmptyAndHaveChance(contactItem)) {
                            emptyJobUserList.add(contactItem.getUser())
                        }
                        if (TextUtils.isEmpty(contactItem.getUser().mFullJobName) && TextUtils.isEmpty(contactItem.getUser().mainDeptPath)) {
                            // requestedSet persists for the helper's lifetime and is not cleared
                            // here, so each remoteId gets at most one department-info download
                            // across all scans.
                            if (!requestedSet.contains(contactItem.getUser().remoteId)) {
                                rejobUserList.add(contactItem.getUser())
                                requestedSet.add(contactItem.getUser().remoteId)
                            }
                        }
                    }
                }
                ++firstIndex
            }
            if (userList.size > 0) {
                // On success with both arrays present, asks the last matched row to recompute its
                // job full name.
                DepartmentService.getDepartmentService().GetUsersDepartmentsFromSvr(userList, IGetUsersDepartmentsFromSvrCallback { err: Int, ids: LongArray?, departments: Array<Array<Department>>? ->
                    if (err == 0) {
                        WwLog.i(TAG, "checkAnyUIException 部门为空的人更新 callback err: $err ids.length: ${ids?.size} departments: ${departments?.size}")
                        if (ids != null && departments != null) {
                            val tmpMap = hashMapOf<Long, Array<Department>>()
                            for (i in 0 until ids.size) {
                                tmpMap[ids[i]] = departments[i]
                            }
                            item?.getUserJobFullName(true)
                        }
                    }
                })
                // Collects department info for the same users and refreshes the adapter when the
                // result arrives.
                DataSearchHelper().handleCollectUserDepartmentInfo(userList, ICommonResultCallback {
                    item?.replaceNotifyAdapterUpdate()
                })
                WwLog.i(TAG, "checkAnyUIException userList: " + userList.size)
            }

            if (emptyJobUserList.size > 0) {
                // Refetches blank-job users by id. Users returned with a non-empty job get their
                // full job name rebuilt before the adapter refresh.
                DepartmentService.getDepartmentService().nativeRefreshUserByIdWithScene(emptyJobUserList.map { it.remoteId }.toLongArray(), emptyJobUserList.toTypedArray(), 4, 0, "",
                IGetUserByIdCallback { errorCode, array ->
                    if (errorCode == 0) {
                        if (array?.size ?: 0 > 0) {
                            array?.forEach {
                                if (!TextUtils.isEmpty(it?.job)) {
                                    it?.setFullJobName("", "checkAnyUIException")
                                    WwLog.i(TAG, "checkAnyUIException 重新拉取的 user.job 不为空")
                                }
                            }
                        }
                        WwLog.i(TAG, "checkAnyUIException 没有职务的用户更新 callback err: $errorCode")
                        item?.replaceNotifyAdapterUpdate()
                    }
                })
            }

            if (rejobUserList.size > 0) {
                WwLog.i(TAG, "checkAnyUIException 需要更新部门order的人数", rejobUserList.size)
                // One download request per user, each refreshing the adapter in its own callback.
                rejobUserList.forEach { user ->
                    DepartmentService.getDepartmentService().CheckDownloadDepartmentInfoInUserProfile(user.remoteId, object : DepartmentService.IIntCallback {
                        override fun onCallback(result: Int) {
                            user.setFullJobName("", "empty")
                            item?.replaceNotifyAdapterUpdate()
                        }
                    }, true)
                }
            }
            // Refreshes immediately as well, without waiting for any of the asynchronous replies
            // above.
            item?.replaceNotifyAdapterUpdate()
        }
    }

    /**
     * Meant to be called when the query text changes; it delegates to clearTokenMap on the search
     * helper.
     */
    fun onSearchKeyChanged() {
        if (mSearchHelper != null) {
            mSearchHelper.clearTokenMap()
        }
    }

    private val mWaitForUpdateUserId = HashSet<Long>()

    /**
     * Shorthand that posts the task and keeps the list-length check.
     */
    fun checkNeedPostCheckTask(from: String, delay: Long) {
        checkNeedPostCheckTask(from, delay, false)
    }

    /**
     * Returns [searchUser, searchDepartment], which is [false, false] when the organization flag
     * is off, nothing needs searching, or both searches have finished. mNeedPostTask is recorded
     * before any early return because isAllFinished reads it.
     */
    fun checkNeedPostCheckTask(from: String, delay: Long, ignoreListLength: Boolean = false, needPostTask: Boolean = true): Array<Boolean> {
        mNeedPostTask = needPostTask
        val debugInfo = "checkNeedPostCheckTask $from"
        val returnNothing = arrayOf(false, false)
        if (!WwUtil.IWWUTIL_DELEGATE.isSupportWw240MillionOrganization()) {
            return returnNothing
        }
        checkAnyUIException()
        mNeedSearchUser = mListener.needSearchUser()
        mNeedSearchDepartment = mListener.needSearchDepartment()
        WwLog.w(TAG, "checkNeedPostCheckTask 根据 searchMode", mSearchHelper.getSearchDataModel(), "决定，搜索用户", mNeedSearchUser, "搜索部门", mNeedSearchDepartment)
        if (!mNeedSearchUser && !mNeedSearchDepartment) {
            WwLog.w(TAG, "checkNeedPostCheckTask 什么都不需要搜索，return")
            return returnNothing
        }

        val userSearchInfo = mSearchHelper.getSearchInfo(mSearchUserToken)
        val departmentSearchInfo = mSearchHelper.getSearchInfo(mSearchDepartmentToken)
        WwLog.i(TAG, debugInfo, "SearchInfo 用户", DataSearchHelper.SearchInfo.toString(userSearchInfo), "部门", DataSearchHelper.SearchInfo.toString(departmentSearchInfo))

        // Both infos must exist and be Finished to stop here; a missing info means that search has
        // not run yet.
        if (userSearchInfo != null && departmentSearchInfo != null && userSearchInfo.state == DataSearchHelper.ServerSearchState.Finished && departmentSearchInfo.state == DataSearchHelper.ServerSearchState.Finished) {
            WwLog.w(TAG, debugInfo, "都搜索完成，不需要再搜索了")
            return returnNothing
        }

        var searchUser = mNeedSearchUser
        var searchDepartment = mNeedSearchDepartment
        // Only Finished or Processing turns a search off; a null info leaves it on. Example: user
        // Processing and department info null gives [false, true].
        if (userSearchInfo?.state == DataSearchHelper.ServerSearchState.Finished || userSearchInfo?.state == DataSearchHelper.ServerSearchState.Processing) {
            searchUser = false
        }
        if (departmentSearchInfo?.state == DataSearchHelper.ServerSearchState.Finished || departmentSearchInfo?.state == DataSearchHelper.ServerSearchState.Processing) {
            searchDepartment = false
        }
        WwLog.w(TAG, debugInfo, "最终根据 SearchInfo 决定，搜索用户", searchUser, "搜索部门", searchDepartment)
        // Removing first keeps at most one pending check. If neither search is wanted, a pending
        // check is cancelled and nothing replaces it.
        if (needPostTask) {
            mHandler.removeCallbacks(mCheckSearchResultRunnable)
            if (searchUser || searchDepartment) {
                mCheckSearchResultRunnable.setSearchWhat(searchUser, searchDepartment)
                mCheckSearchResultRunnable.ignoreListLength = ignoreListLength
                mHandler.postDelayed(mCheckSearchResultRunnable, delay)
            }
        }
        return arrayOf(searchUser, searchDepartment)
    }

    private var mNeedPostTask = false

    /**
     * A null key does nothing. Each call stamps a new token, so state from earlier searches is no
     * longer read through the token fields.
     */
    fun search(key: String?, searchUser: Boolean) {
        WwLog.i(TAG, "search", key)
        if (null == key) return
        if (searchUser) {
            mSearchUserToken = System.currentTimeMillis()
            mSearchHelper.searchDataWith100WArch(key, mSearchUserToken, true, true)
        } else {
            // The +1 keeps the department token distinct from a user token created in the same
            // millisecond.
            mSearchDepartmentToken = System.currentTimeMillis() + 1
            mSearchHelper.searchDataWith100WArch(key, mSearchDepartmentToken, true, false)
        }
    }

    /**
     * Defaults are overwritten from the listener on every checkNeedPostCheckTask pass that gets
     * past the organization check.
     */
    private var mNeedSearchUser = true
    private var mNeedSearchDepartment = true // 根据当前searchModel会自动决定是否需要搜索

    /**
     * True while either token's server search reports Processing.
     */
    fun isStillSearching(): Boolean {
        return if (mSearchHelper.getServerSearchState(mSearchUserToken) == DataSearchHelper.ServerSearchState.Processing
                || mSearchHelper.getServerSearchState(mSearchDepartmentToken) == DataSearchHelper.ServerSearchState.Processing)
            true
        else
            false
    }

    /**
     * Reports done when no task was requested or the listener needs nothing. Otherwise only the
     * tokens actually issued (> 0) are checked; if neither was issued, both token-0 states must
     * read Finished.
     */
    fun isAllFinished(): Boolean {
        if (!mNeedPostTask) {
            return true
        }
        if (!mListener.needSearchUser() && !mListener.needSearchDepartment()) {
            return true
        }
        var userFinished = mSearchHelper.getServerSearchState(mSearchUserToken) == DataSearchHelper.ServerSearchState.Finished
        var departmentFinished = mSearchHelper.getServerSearchState(mSearchDepartmentToken) == DataSearchHelper.ServerSearchState.Finished
        return if (mSearchUserToken > 0 && mSearchDepartmentToken > 0) {
            userFinished && departmentFinished
        } else if (mSearchDepartmentToken > 0) {
            departmentFinished
        } else if (mSearchUserToken > 0) {
            userFinished
        } else {
            userFinished && departmentFinished
        }
    }
}
