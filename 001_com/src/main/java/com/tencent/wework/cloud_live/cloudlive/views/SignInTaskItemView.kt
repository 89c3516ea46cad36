/*
 * Shows one sign-in task as a row built from an inflated layout. Every constructor calls initView,
 * so the lateinit child views are set before updateView can run. updateView fills them from a
 * SignInTaskInfo: the sequence title, the formatted begin time, the read and unread counts,
 * whether the unsigned block is shown, and the colour of the unread figures. Under a stricter set
 * of conditions it also builds a comma-joined list of unread members' names, shows it in full, and
 * then swaps in a shortened version when the asynchronous ellipsizing calls back.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.wework.cloud_live.trtc.fragment.SignInTaskInfo
import com.tencent.wework.common.utils.EllipsizeUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.BaseRelativeLayout
import com.tencent.wework.common.views.ConfigurableTextView

class SignInTaskItemView: LinearLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }

    private lateinit var signTaskName: ConfigurableTextView
    private lateinit var signTaskTime: ConfigurableTextView
    private lateinit var signedNumTxt: ConfigurableTextView
    private lateinit var signedDescTxt: ConfigurableTextView
    private lateinit var unSignedNumTxt: ConfigurableTextView
    private lateinit var unSignedDescTxt: ConfigurableTextView
    private lateinit var unSignedLayout: LinearLayout
    private lateinit var unSignedMemberInfoLayout: BaseRelativeLayout
    private lateinit var unSignedMemberTxt: ConfigurableTextView

    private fun initView() {
        // With attachToRoot set to true, the layout's root is added under this view and inflate
        // returns this view, so every findViewById below searches this view's own hierarchy.
        val mainView = LayoutInflater.from(context).inflate(R.layout.sign_in_task_item_view, this, true)
        signTaskName = mainView.findViewById(R.id.signInTaskName)
        signTaskTime = mainView.findViewById(R.id.signInTaskTime)
        signedNumTxt = mainView.findViewById(R.id.signedNumTxt)
        signedDescTxt = mainView.findViewById(R.id.signedDescTxt)
        unSignedNumTxt = mainView.findViewById(R.id.unSignedNumTxt)
        unSignedDescTxt = mainView.findViewById(R.id.unSignedDescTxt)
        unSignedLayout = mainView.findViewById(R.id.unSignedLayout)
        unSignedMemberInfoLayout = mainView.findViewById(R.id.unSignedMemberInfoLayout)
        unSignedMemberTxt = mainView.findViewById(R.id.unSignedMemberTxt)
    }

    fun updateView(data: SignInTaskInfo?) {
        // If data, its signInStat or that stat's signinInfo is null, the method returns before
        // changing any child, so the row keeps whatever it showed before.
        if (data == null || data.signInStat == null || data.signInStat?.signinInfo == null) {
            return
        }

        signTaskName.setText(WwUtil.getString(R.string.cloud_live_sign_in_task_seq, data.seq))

        val signInStat = data.signInStat!!

        // beginSvrTime is multiplied by 1000 before it is formatted with the pattern string; for
        // example, a value of 1600 is passed on as 1,600,000.
        signTaskTime.setText(WwUtil.getString(R.string.cloud_live_sign_in_task_time_info,
            DateTimeUtil.timestamp2string(
                    WwUtil.getString(R.string.cloud_live_sign_in_task_time_pattern),
                        signInStat.signinInfo.beginSvrTime * 1000L)))

        signedNumTxt.setText(signInStat.readCnt.toString())
        unSignedNumTxt.setText(signInStat.unreadCnt.toString())

        // Both branches set the visibility, so a later call with different data never keeps the
        // previous task's setting.
        if (signInStat.signinInfo.hideUnreadCnt) {
            unSignedLayout.visibility = View.GONE
        }else{
            unSignedLayout.visibility = View.VISIBLE
        }

        // The colour depends only on unreadCnt, so it is applied even when the unsigned block has
        // been hidden above.
        if (signInStat.unreadCnt == 0L) {
            unSignedNumTxt.setTextColor(WwUtil.getColor(R.color.common_color_10))
            unSignedDescTxt.setTextColor(WwUtil.getColor(R.color.common_color_10))
        } else {
            unSignedNumTxt.setTextColor(WwUtil.getColor(R.color.cloud_live_unsign_in_text_color))
            unSignedDescTxt.setTextColor(WwUtil.getColor(R.color.cloud_live_unsign_in_text_color))
        }

        if (signInStat.signinInfo.svrStatus == 1) {
            // The name list is shown only when svrStatus equals 1, unreadCnt is non-zero,
            // signInTaskInfo is present and signInListSize equals seq; in every other case it is
            // hidden.
            if (signInStat.unreadCnt == 0L || data.signInTaskInfo == null || data.signInListSize != data.seq) {
                unSignedMemberInfoLayout.visibility = View.GONE
            } else{
                //显示未签到成员的名字
                val sb = SpannableStringBuilder()
                data.signInTaskInfo!!.unreadList.forEach {
                    // The separator is added only when the builder already holds text, so the
                    // first name gets no leading comma.
                    if (sb.isNotEmpty()) {
                        sb.append(WwUtil.getString(R.string.common_comma2))
                    }
                    val name = if (null != it.profile && null != it.profile?.name) {
                        it.profile?.name?.toUtf8String()
                    } else {
                        null
                    }
                    sb.append(name)
                }
                // The suffix is appended once, after all the names.
                sb.append(WwUtil.getString(R.string.cloud_live_unsigned_in))
                // The full text is shown right away; the ellipsized text replaces it only when
                // onFinished is called.
                unSignedMemberTxt.setText(sb)
                // The omission text takes the size of the whole unread list, for example 12 for
                // twelve members, however many names fit after shortening.
                EllipsizeUtil.ellipsizeAsync(sb, unSignedMemberTxt, WwUtil.getString(R.string.cloud_live_unsign_in_ellipsize_omit,
                    data.signInTaskInfo!!.unreadList.size), object : EllipsizeUtil.IOnEllipsize{
                    override fun onFinished(ellipsizedText: CharSequence?) {
                        unSignedMemberTxt.setText(ellipsizedText)
                    }
                })
                unSignedMemberInfoLayout.visibility = View.VISIBLE
            }
        } else {
            unSignedMemberInfoLayout.visibility = View.GONE
        }
    }
}
