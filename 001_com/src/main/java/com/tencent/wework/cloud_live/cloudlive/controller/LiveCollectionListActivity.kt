/*
 * A floating activity, laid out from the bottom, that hosts a LiveCollectionListFragment and hands
 * it a serialized LivingSalesInfoInfo and an edit flag taken from its intent. show starts it for a
 * result. initData parses the extras into fields, and attachFragment, called from initView, copies
 * those fields into the fragment's arguments under the same keys. Activity results and finish are
 * passed on to the fragment, so the fragment reference stays the single owner of the page's state.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.foundation.model.pb.GroupliveCgi.LivingSalesInfoInfo

/**
 * 销售当前关联的商品页面
 */
class LiveCollectionListActivity : CommonFloatActivity() {

    private var mSalesInfo: LivingSalesInfoInfo? = null
    private var mCurrFragment: LiveCollectionListFragment? = null
    /**
     * Starts as true and stays true when the intent carries no CAN_BE_EDIT extra.
     */
    private var mCanBeEdit = true

    companion object {
        const val TAG = "LiveCollectionListActivity"
        /**
         * These keys name both the intent extras and the fragment's argument entries.
         */
        private const val SALES_INFO = "sales_info"
        private const val CAN_BE_EDIT = "can_be_edit"

        @JvmStatic
        fun show(context: Activity, salesInfo: ByteArray, requestCode: Int, canEdit: Boolean = true) {
            val intent = Intent(context, LiveCollectionListActivity::class.java)
            intent.putExtra(SALES_INFO, salesInfo)
            intent.putExtra(CAN_BE_EDIT, canEdit)
            context.startActivityForResult(intent, requestCode)
        }
    }
    override fun customLayoutId(): Int {
        return R.layout.activity_live_collection_list
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // Stays null when the extra is absent. In that case the fragment's bundle gets no
        // SALES_INFO entry.
        this.mSalesInfo = if (intent?.hasExtra(SALES_INFO) == true) {
            LivingSalesInfoInfo.parseFrom(intent.getByteArrayExtra(SALES_INFO))
        } else null

        if (intent?.hasExtra(CAN_BE_EDIT) == true) {
            this.mCanBeEdit = intent.getBooleanExtra(CAN_BE_EDIT, true)
        }
    }

    override fun initView() {
        super.initView()
        attachFragment()
    }

    private fun attachFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        mCurrFragment = LiveCollectionListFragment()
        val bundle = Bundle().apply {
            // The sales info goes back into bytes for the bundle only when it is present. The edit
            // flag is always written.
            mSalesInfo?.also {
                putByteArray(SALES_INFO, LivingSalesInfoInfo.toByteArray(it))
            }
            putBoolean(CAN_BE_EDIT, mCanBeEdit)
        }
        mCurrFragment!!.arguments = bundle
        // replace removes any fragment already in fragment_container before adding this one.
        transaction.replace(R.id.fragment_container, mCurrFragment!!)
        transaction.commit()
    }

    override fun isGestureDropDownSupported(): Boolean {
        return false
    }

    override fun isLayoutFromBottom(): Boolean {
        return true
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Any exception from the fragment's handler is logged and swallowed, so the activity
            // keeps running.
            mCurrFragment?.onActivityResult(requestCode, resultCode, data)
        } catch (th: Throwable) {
            Log.w(TAG, "onActivityResult() Exception. ", th)
        }
    }

    override fun finish() {
        // The fragment's finish runs before the activity's own finish.
        mCurrFragment?.finish()
        super.finish()
    }

}
