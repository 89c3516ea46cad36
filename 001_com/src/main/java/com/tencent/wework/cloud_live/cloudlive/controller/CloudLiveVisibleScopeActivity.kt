/*
 * Lets the user choose whether a live broadcast is visible to all members or only to chosen
 * departments and contacts. It starts from a serialized LivingWhiteList passed in the launch
 * intent. initData resets the selection, resolves the whitelist's department ids through
 * DepartmentService and redraws each time a department arrives. The two rows toggle mSelectedAll,
 * and onActivityResult replaces the selection with a returned VisualRange. Confirming writes the
 * selected ids back into a whitelist, hands it to LiveVideoEngine and returns it as the activity
 * result. The selection lists and mSelectedAll live in the companion object, so every instance of
 * this activity shares them.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.model.OpenApiEngineKey
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.enterprisemgr.api.EnterpriseAppManagerVisualRangeActivity_Param
import com.tencent.wework.foundation.callback.IGetChildDepartmentsCallback
import com.tencent.wework.foundation.logic.DepartmentService
import com.tencent.wework.foundation.model.Department
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.setting.views.CommonItemView

class CloudLiveVisibleScopeActivity : SuperActivity(), TopBarView.IOnButtonClickedListener {

    /**
     * The layout is set here with setContentView, and null is returned instead of an inflated
     * view.
     */
    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_cloud_live_visible_scope);
        return null
    }

    override fun initView() {
        super.initView()
        // livingCategory is read from the intent in initData. Category 1 or 2 uses the education
        // title; any other value, including the default 0, uses the corporate title.
        when (livingCategory) {
            // educational live categories
            2, 1 -> {
                findViewById<CommonItemView>(R.id.all_filter).setTitle(WwUtil.getString(R.string.cloud_live_authority_edu_all_members))
            }
            else -> {
                findViewById<CommonItemView>(R.id.all_filter).setTitle(WwUtil.getString(R.string.cloud_live_authority_corp_all_members))
            }
        }
        // This starting state has the all-members row checked and the limited row unchecked;
        // updateView then redraws both rows from the current selection.
        findViewById<CommonItemView>(R.id.all_filter).setItemIconWithDrawable(WwUtil.getDrawable(R.drawable.moments_check))
        findViewById<CommonItemView>(R.id.all_filter).setTitleColor(Color.parseColor("#000000"))
        findViewById<CommonItemView>(R.id.part_filter).setItemIconVisibility(View.INVISIBLE)
        findViewById<CommonItemView>(R.id.part_filter).setTitle(WwUtil.getString(R.string.cloud_live_authority_corp_limit_members))
        findViewById<CommonItemView>(R.id.part_filter).setTitleColor(Color.parseColor("#000000"))
        initTopBarView()
        updateView()
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // processWhiteList runs before livingCategory is read, and it replaces both selection
        // lists with empty ones on every launch.
        processWhiteList()
        intent?.run {
            livingCategory = getIntExtra(LIVING_CATEGORY, 0)
        }
    }

    private fun processWhiteList() {
        // New lists are assigned to the shared companion fields, so any selection left by an
        // earlier instance is dropped.
        selectedDeps = ArrayList<OpenApiEngineKey.VisualRange.InternalData>()
        selectedUsers = ArrayList<OpenApiEngineKey.VisualRange.InternalData>()

        // Only partyidList is resolved below; user ids (vidList) in the incoming whitelist are not
        // copied into selectedUsers.
        val whiteList = GroupliveCgi.LivingWhiteList.parseFrom(intent.getByteArrayExtra(LIVING_WHITE_LIST));
        DepartmentService.getDepartmentService().getDepartmentsByIds(whiteList.partyidList, object : IGetChildDepartmentsCallback {
            // A null departments array adds nothing and leaves mSelectedAll unchanged.
            override fun onResult(code: Int, departments: Array<out Department>?) {
                departments?.run {
                    for (department in departments) {
                        val internalData = OpenApiEngineKey.VisualRange.InternalData()
                        internalData.id = department.remoteId
                        internalData.name = department.info.name
                        internalData.type = "party"
                        selectedDeps?.add(internalData)
                        // Any resolved department switches to limited mode. updateView runs once
                        // per department, so three departments cause three redraws, and the last
                        // one lists all three names.
                        mSelectedAll = false
                        updateView()
                    }
                }
            }
        })
    }

    private fun initTopBarView() {
        // LEFT_BUTTON2 only shows a label; onTopBarViewButtonClicked has no branch for it.
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_ok)
        findViewById<TopBarView>(R.id.top_bar).setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.cloud_live_authority_corp_limit_label)
        findViewById<TopBarView>(R.id.top_bar).setOnButtonClickedListener(this)
    }

    /**
     * Back closes the screen without setting a result; confirm returns the result; other button
     * ids are ignored.
     */
    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when (buttonID) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                finish()
            }
            TopBarView.ButtonID.RIGHT_BUTTON1 -> {
                handleConfirmFinish()
            }
        }
    }

    /**
     * When mSelectedAll is true, an empty LivingWhiteList is sent even if the lists still hold
     * entries. Otherwise the ids are copied out, e.g. departments 10 and 11 plus user 7 give
     * partyidList [10, 11] and vidList [7].
     */
    private fun handleConfirmFinish() {
        val intent = Intent()
        val whiteList = GroupliveCgi.LivingWhiteList()
        if (!mSelectedAll) {
            val users = ArrayList<Long>()
            val deps = ArrayList<Long>()
            selectedUsers?.run {
                val iterator = selectedUsers?.iterator()
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        val data = iterator.next()
                        users.add(data.id)
                    }
                }
            }

            selectedDeps?.run {
                val iterator = selectedDeps?.iterator()
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        val data = iterator.next()
                        deps.add(data.id)
                    }
                }
            }
            whiteList.vidList = users.toLongArray()
            whiteList.partyidList = deps.toLongArray()
            intent.putExtra(LIVING_WHITE_LIST, GroupliveCgi.LivingWhiteList.toByteArray(whiteList))
        }else{
            intent.putExtra(LIVING_WHITE_LIST, GroupliveCgi.LivingWhiteList.toByteArray(whiteList))
        }

        // The same whitelist object is stored on the engine singleton before the result is
        // returned.
        val instance = LiveVideoEngine.getInstance()
        instance.setLivingWhiteList(whiteList)

        // The result uses the LIVING_WHITE_LIST key that start uses for input, so a caller can
        // pass the bytes straight back into start.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun updateView() {
        // A new param is built on every redraw and captured by the row click listeners.
        val param = EnterpriseAppManagerVisualRangeActivity_Param()
        param.mAllowRemoveAll = false
        param.mTitle = WwUtil.getString(R.string.cloud_live_authority_scope)
        param.mIsChooseContactNativeImpl = true

        findViewById<CommonItemView>(R.id.part_filter).setRightTextEllipsize(TextUtils.TruncateAt.MIDDLE)
        // Both lists are dereferenced with !!, so processWhiteList must have assigned them before
        // this runs.
        val userCount = selectedUsers!!.size

        // The checked row is chosen from whether any department or user is selected, not from
        // mSelectedAll. Both branches install the same click handler on the limited row.
        if (userCount > 0 || selectedDeps!!.size > 0) {
            findViewById<CommonItemView>(R.id.all_filter).setRightText("")
            findViewById<CommonItemView>(R.id.all_filter).setItemIconVisibility(View.INVISIBLE)
            findViewById<CommonItemView>(R.id.part_filter).setItemIconWithDrawable(WwUtil.getDrawable(R.drawable.moments_check))
            findViewById<CommonItemView>(R.id.part_filter).setItemIconVisibility(View.VISIBLE);
            findViewById<CommonItemView>(R.id.part_filter).setRightTextEllipsize(TextUtils.TruncateAt.MIDDLE)
            findViewById<CommonItemView>(R.id.part_filter).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    findViewById<CommonItemView>(R.id.all_filter).setItemIconVisibility(View.INVISIBLE)
                    findViewById<CommonItemView>(R.id.part_filter).setItemIconWithDrawable(WwUtil.getDrawable(R.drawable.moments_check))
                    findViewById<CommonItemView>(R.id.part_filter).setItemIconVisibility(View.VISIBLE);
                    mSelectedAll = false
                    selectDirect(param)
                }
            })
        } else {
            findViewById<CommonItemView>(R.id.all_filter).setItemIconVisibility(View.VISIBLE)
            findViewById<CommonItemView>(R.id.all_filter).setItemIconWithDrawable(WwUtil.getDrawable(R.drawable.moments_check))
            findViewById<CommonItemView>(R.id.part_filter).setItemIconVisibility(View.INVISIBLE)
            findViewById<CommonItemView>(R.id.part_filter).setRightText("")
            findViewById<CommonItemView>(R.id.part_filter).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    findViewById<CommonItemView>(R.id.all_filter).setItemIconVisibility(View.INVISIBLE)
                    findViewById<CommonItemView>(R.id.part_filter).setItemIconWithDrawable(WwUtil.getDrawable(R.drawable.moments_check))
                    findViewById<CommonItemView>(R.id.part_filter).setItemIconVisibility(View.VISIBLE);
                    mSelectedAll = false
                    selectDirect(param)
                }
            })
        }

        // Choosing all members sets the flag but keeps the lists, so tapping the limited row again
        // still shows the earlier selection.
        findViewById<CommonItemView>(R.id.all_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findViewById<CommonItemView>(R.id.all_filter).setItemIconVisibility(View.VISIBLE)
                findViewById<CommonItemView>(R.id.all_filter).setItemIconWithDrawable(WwUtil.getDrawable(R.drawable.moments_check))
                findViewById<CommonItemView>(R.id.part_filter).setItemIconVisibility(View.INVISIBLE)
                mSelectedAll = true
            }
        })

        // This runs last and overwrites the limited row's right text, including the empty text set
        // in the else branch above.
        generateSelectText()
    }

    private fun selectDirect(param: EnterpriseAppManagerVisualRangeActivity_Param) {
    }

    /**
     * Joins departments first, then users, with commas and no trailing comma. Departments "A" and
     * "B" plus user "C" give "A,B,C". An empty selection gives an empty string.
     */
    private fun generateSelectText() {
        var selectedText = ""
        selectedDeps?.run {
            val iterator = selectedDeps?.iterator()
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    selectedText += (data.name + ",")
                }
            }
        }
        selectedUsers?.run {
            val iterator = selectedUsers?.iterator()
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    selectedText += (data.name + ",")
                }
            }
        }
        selectedText = selectedText.removeSuffix(",")
        findViewById<CommonItemView>(R.id.part_filter).setRightText(selectedText)
    }

    companion object {
        const val TAG = "CloudLiveVisibleScopeActivity"

        const val LIVING_WHITE_LIST = "LIVING_WHITE_LIST"
        const val LIVING_CATEGORY = "LIVING_CATEGORY"
        /**
         * Passed to startActivitySafely by start and matched in onActivityResult to recognize the
         * member picker's reply.
         */
        const val REQUEST_CODE_SELECT_MEMBER = 17

        /**
         * These are companion (static) fields, so they outlive a single activity and are shared by
         * all of its instances.
         */
        private var selectedDeps: ArrayList<OpenApiEngineKey.VisualRange.InternalData>? = null
        private var selectedUsers: ArrayList<OpenApiEngineKey.VisualRange.InternalData>? = null
        /**
         * Starts as true; only a resolved department, a limited-row tap or a picker result with
         * entries moves the screen into limited mode.
         */
        private var mSelectedAll: Boolean = true

        /**
         * @param whiteList @See GroupliveCgi.LivingWhiteList
         */
        @JvmStatic
        fun start(context: Context, whiteList: ByteArray, livingCategory: Int) {
            // Packs the two extras that initData reads back.
            val intent = Intent(context, CloudLiveVisibleScopeActivity::class.java)
            intent.putExtra(LIVING_WHITE_LIST, whiteList)
            intent.putExtra(LIVING_CATEGORY, livingCategory)
            WwUtil.startActivitySafely(context, REQUEST_CODE_SELECT_MEMBER, intent)
        }
    }

    /**
     * If the intent or its "extra_key_js_visual_range" parcelable is missing, the current
     * selection is kept. Otherwise both lists are cleared and refilled by type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            REQUEST_CODE_SELECT_MEMBER -> {
                intent?.run {
                    var visualRange = intent.getParcelableExtra<OpenApiEngineKey.VisualRange>("extra_key_js_visual_range")
                    if (visualRange != null) {
                        selectedDeps?.clear()
                        selectedUsers?.clear()

                        for (param in visualRange.selectList) {
                            // Entries whose type is neither "party" nor "contact" are dropped.
                            when (param.type) {
                                "party" -> {
                                    selectedDeps?.add(param)
                                }
                                "contact" -> {
                                    selectedUsers?.add(param)
                                }
                            }
                        }
                        updateView()
                    }
                }
                // This log runs whenever the request code matches, even when nothing was replaced.
                Log.d(TAG, "result form visual range, deps size ", selectedDeps?.size, "user size ", selectedUsers?.size)
            }
        }
    }

    /**
     * Builds a VisualRange whose selectList holds all departments followed by all users, the same
     * order generateSelectText uses.
     */
    private fun getVisualRange(): OpenApiEngineKey.VisualRange {
        var visualRange = OpenApiEngineKey.VisualRange()
        var selectList = ArrayList<OpenApiEngineKey.VisualRange.InternalData>()

        selectedDeps?.run {
            val iterator = selectedDeps?.iterator()
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    selectList.add(data)
                }
            }
        }

        selectedUsers?.run {
            val iterator = selectedUsers?.iterator()
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    selectList.add(data)
                }
            }
        }

        visualRange.selectList = selectList.toTypedArray()
        return visualRange
    }

    /**
     * Returns user ids in list order; a null or empty list gives an empty array.
     */
    private fun getSelectedUserIds(): LongArray {
        var users = ArrayList<Long>()
        selectedUsers?.run {
            val iterator = selectedUsers?.iterator()
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    users.add(data.id)
                }
            }
        }
        return users.toLongArray()
    }

    /**
     * Same as getSelectedUserIds, but reads selectedDeps.
     */
    private fun getSelectedDepIds(): LongArray {
        val users = ArrayList<Long>()
        selectedDeps?.run {
            val iterator = selectedDeps?.iterator()
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    users.add(data.id)
                }
            }
        }
        return users.toLongArray()
    }

    /**
     * Stays 0 when the intent has no LIVING_CATEGORY extra, which selects the corporate title in
     * initView.
     */
    private var livingCategory = 0
    private var mSendCount = 0
}
