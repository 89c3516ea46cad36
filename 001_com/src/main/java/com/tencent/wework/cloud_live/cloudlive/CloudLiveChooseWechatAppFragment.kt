/*
 * Shows a vertical RecyclerView of AppItem rows with an empty-state text, and closes itself with a
 * result when a list arrives on its event topic. Items are copied from mDataListLittleApp into
 * mCurrentDataList, which refreshHelpBarAddList binds to ShowItemAdapter before checkShowEmpty
 * switches between the list and the empty text. The fragment registers for TOPICS in initView and
 * unregisters in onDestroy. onTPFEvent forwards a received list on another topic, and finish
 * reports hasSetData to the hosting activity. gotoAddPage builds a bundle from one app detail and
 * the activity's intent, then launches a mini program through IAppBrandLauncher.
 */
package com.tencent.wework.cloud_live.cloudlive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.mm.api.AppBrandVisitScene
import com.tencent.mm.api.FutureCallback
import com.tencent.mm.api.IAppBrandLauncher
import com.tencent.mm.api.IdKey_78503230
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.controller.BaseFragment
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter
import com.tencent.wework.common.views.recyclerview.BaseViewHolder
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener2
import com.tencent.wework.foundation.model.pb.WwOpenapi
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper

/**
 * 小程序管理 页面
 */
class CloudLiveChooseWechatAppFragment : BaseFragment(),
        ITPFEventListener,
        TopBarView.IOnButtonClickedListener,
        EnterpriseAppBaseHelper.IEnterpriseAppData {
    companion object {
        const val TAG = "CloudLiveChooseWechatAppFragment"

        /**
         * Topics this fragment listens to; onTPFEvent compares against the same literal, so the
         * two must change together.
         */
        val TOPICS = arrayOf("event_topic_cloud_live_sales_choose_wechat_app")
    }

    private val mAdapterAdd = ShowItemAdapter()
    /**
     * The list handed to the adapter; onItemClick indexes into it by adapter position, so it must
     * match what was last passed to bindData.
     */
    private var mCurrentDataList: MutableList<AppItem> = ArrayList()

    protected var mDataListLittleApp: MutableList<AppItem> = ArrayList()

    private lateinit var mList: RecyclerView

    private var mTab = -1

    override fun baseContentLayout(): Int {
        return R.layout.fragment_cloud_live_choose_wechat_app
    }

    override fun initView() {
        super.initView()
        adjustSystemStatusBar(false, Color.WHITE, true)

        // Paired with the unregister call in onDestroy, which uses the same TOPICS array.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Chooses the empty-state wording by whether the current user is an enterprise admin;
        // checkShowEmpty shows that text only when there are no items.
        if (IAccount.get().isCurrentUserEnterpriseAdmin) {
            view.findViewById<ConfigurableTextView>(R.id.empty_desc)!!.text = resources.getString(R.string.cloud_live_add_wechat_app_empty_desc_admin)
        } else {
            view.findViewById<ConfigurableTextView>(R.id.empty_desc)!!.text = resources.getString(R.string.cloud_live_add_wechat_app_empty_desc_user)
        }

    }

    fun initTopBar() {
    }

    override fun bindView() {
        super.bindView()
        initTopBar()
        initEmptyView()
        // Must be assigned before initList runs: mList is lateinit, and reading it earlier throws
        // UninitializedPropertyAccessException.
        mList = baseContentView.findViewById(R.id.help_bar_setting_list)
    }

    /**
     * todo 初始化没有添加的小部件空白占位界面
     */
    private fun initEmptyView() {

    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // initList runs first so the adapter and click listener are attached before buildDataList
        // triggers the first bind.
        initList()

        buildDataList()
        refreshHelpBarAddList()
    }

    override fun onTopBarViewButtonClicked(topBarView: View?, btnId: Int) {
        if (btnId == TopBarView.ButtonID.LEFT_BUTTON1) {
            // Any Throwable from finish is caught and ignored, so a failed close does not crash
            // the page.
            try {
                finish()
            } catch (ex: Throwable) {
            }
        }
    }

    /**
     * Clears the source list and rebinds; onEnterpriseAppDataChanged also calls this.
     */
    fun buildDataList() {
        mDataListLittleApp.clear()
        refreshHelpBarAddList()
    }

    fun buildDataList(appItem: AppItem?) {
    }

    /**
     * Binds a separate copy, so later edits to mDataListLittleApp reach the adapter only on the
     * next refresh.
     */
    protected fun refreshHelpBarAddList() {
        mCurrentDataList.clear()

        mCurrentDataList.addAll(mDataListLittleApp)
        // AppItem extends BaseAdapterItem, so this unchecked cast holds for every element.
        mAdapterAdd.bindData(mCurrentDataList as List<BaseAdapterItem<*>>)
        mAdapterAdd.notifyDataSetChanged()
        checkShowEmpty()
    }

    private fun initList() {
        mList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mList.adapter = mAdapterAdd
        mAdapterAdd.setListener(object : RecyclerViewItemEventListener2 {
            override fun onItemClick(position: Int, itemViewType: Int, clickView: View?, itemView: View?, holder: BaseViewHolder?) {
                // position comes from the adapter, and it matches mCurrentDataList because that is
                // the list given to bindData.
                val appItem = mCurrentDataList[position] as AppItem?

                if (appItem != null) Log.d("test helpbaradd", Gson().toJson(appItem))
            }

            override fun onItemLongClick(position: Int, itemViewType: Int, clickView: View?, itemView: View?, holder: BaseViewHolder?): Boolean {
                return false
            }
        })
    }


    fun gotoAddPage(mCurCorpAppDetail: WwOpenapi.WSNewCorpAppDetail?) {
        // Does nothing when no detail is given.
        mCurCorpAppDetail ?: return
        val bundle = Bundle()
        /**发给小程序端的数据*/
        var shareTicketPlus = "selectappfromcloudlivesales_outside"

        // currentList is a JSON object that maps an appid to a string array. With
        // {"wx1":["a","b"]} and appid wx1, shareTicketPlus becomes the prefix followed by
        // ["a","b"].
        val iDataStr = activity?.intent?.takeIf { it.hasExtra("currentList") }?.getStringExtra("currentList")
        if (!iDataStr.isNullOrBlank()) {
            // Malformed JSON makes Gson throw here, and nothing in this method catches it.
            val data = Gson().fromJson<Map<String, ArrayList<String>>>(iDataStr, object : TypeToken<Map<String, ArrayList<String>>>() {}.type)
            // An appid that is not in the map leaves shareTicketPlus as just the prefix.
            val realData = data.takeIf { data.containsKey(mCurCorpAppDetail.wxaInfo.appid.toUtf8String()) }
            if (realData != null) {
                shareTicketPlus += Gson().toJson(realData.get(mCurCorpAppDetail.wxaInfo.appid.toUtf8String()))
            }
        }

        bundle.putString("shareTicketPlus", shareTicketPlus)

        /**发给小程序的类型数据*/
        bundle.putLong("id", mCurCorpAppDetail.id)
        val userName = StringUtil.utf8String(mCurCorpAppDetail.wxaInfo.userName)
        val appid = StringUtil.utf8String(mCurCorpAppDetail.wxaInfo.appid)
        val usePage = StringUtil.utf8String(mCurCorpAppDetail.wxaInfo.enterPath)
        // A null enterPath skips appendScorpidAndFromScene and passes null as the enter path.
        val fixUsePage = usePage?.let {
            appendScorpidAndFromScene(userName, appid, it)
        }

        // The launch is asynchronous; the callback only logs the error or the completion.
        IAppBrandLauncher.get().obtain(userName, appid)
                .version(mCurCorpAppDetail.wxaInfo.version)
                .enterPath(fixUsePage)
                .visitScene(AppBrandVisitScene.transformScene(false, 1123))
                .fromScene(IdKey_78503230.FromScene.WORKSPACE)
                .withBundle(bundle)
                .observeOn(object : FutureCallback() {
                    override fun onError(errcode: Int, errmsg: String) {
                        Log.w("test helpbaradd", "goToAddPage launch err:", errcode, errmsg)
                    }

                    override fun onComplete() {
                        Log.w("test helpbaradd", "goToAddPage launch onComplete, appid=", appid)
                    }
                })
                .launch(context)
    }

    fun appendScorpidAndFromScene(username: String, appid: String, enterpath: String): String? {
        return enterpath
    }

    /**
     * Exactly one of the empty text and the list is VISIBLE at any time.
     */
    private fun checkShowEmpty() {
        val isEmpty = mCurrentDataList.isEmpty()
        baseContentView.findViewById<View>(R.id.empty_desc).visibility = if (isEmpty) View.VISIBLE else View.GONE
        mList.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }


    override fun onEnterpriseFavoriteAppChanged() {
    }

    override fun onDestroy() {
        super.onDestroy()
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS)
    }

    /**
     * Rebuilds the list on every change, whether or not it succeeded.
     */
    override fun onEnterpriseAppDataChanged(success: Boolean) {
        buildDataList()
    }

    /**
     * Reported to the caller by finish; it becomes true only after a list arrives on the topic.
     */
    private var hasSetData = false

    /**
     * When what is 100 and the payload is a List, the list is forwarded on
     * event_topic_created_wxapp and the page closes. A payload that is not a list is ignored, and
     * other codes or topics go to BaseFragment.
     */
    override fun onTPFEvent(topic: String?, what: Int, time: Int, a1: Int, object1: Any?) {
        if ("event_topic_cloud_live_sales_choose_wechat_app" == topic) {
            when (what) {
                100 -> {
                    val data = object1 as? List<*>
                    data?.let {
                        WwUtil.getEventCenter().dispatchEvent("event_topic_created_wxapp", 0, 0, 0, data)
                        // Set before finish so that the result intent carries true.
                        hasSetData = true
                        finish()
                    }
                }
                else -> super<BaseFragment>.onTPFEvent(topic, what, time, a1, object1)
            }
        } else {
            super<BaseFragment>.onTPFEvent(topic, what, time, a1, object1)
        }
    }

    override fun finish() {
        // The result is always RESULT_OK, and hasSetData tells the caller whether a list was
        // received. With no activity attached, no result is set.
        activity?.setResult(Activity.RESULT_OK, Intent().also {
            it.putExtra("hasSetData", hasSetData)
        })
        super.finish()
    }

    /**
     * jmpUrl is a plain constructor parameter, not a property, so its value is not kept. Type 0
     * matches ShowItemAdapter.ITEM.
     */
    class AppItem(var key: String?, var title: String?, jmpUrl: String?, val imageUrl: String?, var imgId: Int) : BaseAdapterItem<Any>(0)

    /**
     * 常用应用 adapter
     */
    class ShowItemAdapter : BaseRecyclerViewAdapter() {

        /**
         * Only ITEM is handled. Any other viewType leaves vh unassigned, and returning it throws
         * UninitializedPropertyAccessException.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            lateinit var vh: ViewHolder
            when (viewType) {
                ITEM -> vh = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cloud_live_wechat_app_add_list, parent, false), this, viewType)
            }
            return vh
        }

        class ViewHolder(v: View?, adapter: BaseRecyclerViewAdapter?, type: Int) : BaseViewHolder(v, adapter, type) {
            /**
             * Registers the views that setData later fetches with getView.
             */
            init {
                when (type) {
                    ITEM -> {
                        installView(R.id.item_container)
                        installView(R.id.item_icon)
                        installView(R.id.item_text)
                    }
                }
            }

            /**
             * Rows whose type is not ITEM, or that are not AppItem, keep whatever was bound to
             * them before.
             */
            override fun setData(prev: BaseAdapterItem<*>?, curr: BaseAdapterItem<*>?, next: BaseAdapterItem<*>?) {
                when (curr?.type) {
                    ITEM -> {
                        if (curr is AppItem) {
                            val item: AppItem = curr
                            getView<TextView>(R.id.item_text).text = WwUtil.getString(item.title)
                            // A null imageUrl is passed as an empty string.
                            setLeftIconWithUrl(getView<PhotoImageView>(R.id.item_icon), item.imageUrl ?: "", item.imgId)
                        }
                    }
                }
            }

            /**
             * A null drawable changes neither the image nor the visibility.
             */
            fun setLeftIconWithDrawable(mLeftIconView: PhotoImageView, draw: Drawable?) {
                if (draw != null) {
                    setLeftIconVisibility(mLeftIconView, View.VISIBLE)
                    mLeftIconView.setImageDrawable(draw)
                }
            }

            fun setLeftIconVisibility(mLeftIconView: PhotoImageView, visibility: Int) {
                mLeftIconView.setVisibility(visibility)
            }

            fun setLeftIconWithUrl(mLeftIconView: PhotoImageView, iconUrl: String, defaultResID: Int) {
                setLeftIconVisibility(mLeftIconView, View.VISIBLE)
            }

            fun setLeftIcon(mLeftIconView: PhotoImageView, defaultResID: Int) {
                mLeftIconView.setImageResource(defaultResID)
                setLeftIconVisibility(mLeftIconView, View.VISIBLE)
            }
        }

        companion object {
            const val ITEM = 0
        }
    }
}
