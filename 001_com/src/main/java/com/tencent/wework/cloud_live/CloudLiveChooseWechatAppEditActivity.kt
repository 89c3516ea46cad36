/*
 * Lets the user type a short title for a link and sends the title back to whoever listens on an
 * event topic. initData reads the link data from the intent, and bindView looks up the views.
 * initView fills the link preview and adds a watcher that caps the title at 8 width units and
 * enables the finish button only for non-blank text. initView needs the lateinit views from
 * bindView. The finish button copies the title into the link data, dispatches it through the event
 * center, sets RESULT_CODE_OK and closes the screen, hiding the keyboard first.
 */
package com.tencent.wework.cloud_live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.qmui.R as QmuiR
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveChooseWeChatAppLinkData
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView

import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

class CloudLiveChooseWechatAppEditActivity : SuperActivity() {
    /** 链接数据 */
    var linkData: CloudLiveChooseWeChatAppLinkData? = null

    /** 标题栏 */
    lateinit var mTopBarView: TopBarView

    /** 标题输入框 */
    lateinit var mBarEdit: EditText

    /** 链接图标 */
    lateinit var mLinkImg: PhotoImageView

    /** 链接标题 */
    lateinit var mLinkTitle: TextView

    /** 链接网址 */
    lateinit var mLinkUrl: TextView

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_cloud_live_choose_wechat_app_edit_layout)
        return super.initLayout(inflater)
    }

    override fun bindView() {
        super.bindView()
        mTopBarView = findViewById(QmuiR.id.top_bar_view)
        mBarEdit = findViewById(R.id.bar_edit)
        mLinkImg = findViewById(R.id.link_img)
        mLinkTitle = findViewById(R.id.link_title)
        mLinkUrl = findViewById(R.id.link_url)

        mBarEdit.callOnClick()
    }

    /** 初始化数据 */
    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        linkData = getIntent().getParcelableExtra(EXTRA_LINK_DATA)
    }

    /** 初始化标题 */
    fun initTopBarView() {
        mTopBarView.setBackgroundColor(Color.WHITE)
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.cloud_live_sales_choose_wechat_app_edit_top_bar_title)
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false)
        // The finish button starts disabled. The text watcher in initView is what enables it.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.help_bar_add_edit_top_bar_finish)
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false)
        mTopBarView.setTitleColor(WwUtil.getColor(R.color.text_black))
        mTopBarView.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
                when (buttonID) {
                    TopBarView.ButtonID.LEFT_BUTTON1 -> {
                        // 返回
                        try {
                            // Any Throwable thrown while closing is swallowed, so a back tap never
                            // crashes the screen.
                            finishActivity()
                        } catch (ignored: Throwable) {
                        }
                    }
                    TopBarView.ButtonID.RIGHT_BUTTON1 -> {
                        // 提交
                        try {
                            // With no link data in the intent, a fresh object is made so the typed
                            // title can still be sent.
                            if (linkData == null) {
                                linkData = CloudLiveChooseWeChatAppLinkData()
                            }
                            linkData!!.title = mBarEdit.text.toString()

                            // linkData is the event payload. Subscribers to this topic and code
                            // receive the object with its new title.
                            WwUtil.getEventCenter().dispatchEvent(EVENT_TOPIC_CLOUD_LIVE_SALES_CHOOSE_WECHAT_APP,
                                    EVENT_CODE_CLOUD_LIVE_SALES_CHOOSE_WECHAT_APP,
                                    0, 0, linkData)
                            setResult(RESULT_CODE_OK)
                            finishActivity()
                        } catch (ignored : Throwable) {}
                    }
                }
            }

        })
    }

    /** 结束当前activity */
    fun finishActivity() {
        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        WwUtil.hideSoftInput(this as Activity?)
        this@CloudLiveChooseWechatAppEditActivity.finish()
    }

    override fun initView() {
        super.initView()
        adjustSystemStatusBar(true,Color.WHITE,true)
        initTopBarView()

        // When linkData is null, null values reach the preview views.
        mLinkImg.setContact(linkData?.linkImgUrl, 0)
        mLinkTitle.setText(linkData?.linkTitle)
        mLinkUrl.setText(linkData?.linkUrl)

        mBarEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {

            }

            override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {
                // The whole current text is re-read and truncated. Setting a shorter text
                // re-enters this watcher, but on that second pass the text already equals its
                // limit, so the recursion stops.
                var et = mBarEdit.text.toString()
                //刷新后的内容
                var editable = et.toString()
                val str: String = getLimitString(editable)
                if (!et.equals(str)) {
                    mBarEdit.setText(str)
                    //设置新的光标所在位置
                    mBarEdit.setSelection(str.length)
                }

                // The finish button stays disabled while the title is empty or only whitespace.
                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, !mBarEdit.text.toString().isBlank())
            }

            override fun afterTextChanged(s : Editable?) {

            }

        })

        WwUtil.showSoftInput(mBarEdit)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen is paused, not only when it finishes.
        WwUtil.hideSoftInput(mBarEdit as View?)
    }

    /**
     * 去除字符串中字母、数字和汉字以外的字符，并去掉首尾空白
     */
    fun stringFilter(str: String): String {
        // For example, "a b!中" becomes "ab中": the space and "!" match the pattern and are removed.
        var str = str
        val regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"
        val pattern = Pattern.compile(regEx)
        val matcher = pattern.matcher(str)
        str = matcher.replaceAll("")
        return str.trim()
    }

    /*** 计算字符串的字数（0-255 的字符计 1，其余计 2）  */
    fun getWordCount(s: String): Int {
        // Worked example: "ab中" gives 1 + 1 + 2 = 4.
        var length = 0
        for (i in 0 until s.length) {
            val ascii: Int = Character.codePointAt(s, i)
            if (ascii in 0..255) length++ else length += 2
        }
        return length
    }

    /**
     * 截取字符串str中不超过8个字数的内容（0-255 的字符计 1，其余计 2）
     * @param str 原字符串
     * @return 返回截取的内容
     */
    fun getLimitString(str: CharSequence): String {
        // Worked example: "abcdefghij" gives "abcdefgh". "abc中文字" counts 3, 5, 7, then 9, which is
        // over 8, so it returns "abc中文".
        val sb = StringBuilder()
        var count = 0
        var i = 0
        while (i < str.length) {
            val ascii: Int = Character.codePointAt(str, i)
            if (ascii in 0..255) {
                // A Latin-1 character is refused only once the count has already reached 8, so it
                // can fill the last free unit.
                if (count >= 8) break
                count++
                sb.append(str[i])
            } else {
                // A wide code point is counted before the check, so one that would pass 8 is
                // dropped whole. A surrogate pair counts 4.
                count += 2 * Character.charCount(ascii)
                if (count > 8) break
                sb.appendCodePoint(ascii)
            }
            // Advancing by the code point's char count keeps both halves of a surrogate pair
            // together.
            i += Character.charCount(ascii)
        }
        return sb.toString()
    }

    companion object {
        /** link data key */
        const val EXTRA_LINK_DATA = "extra_link_data"

        /**
         * Same value as the 8-unit cap that getLimitString hard-codes.
         */
        const val MAX_ENUM = 8

        /** 事件中心的唯一标识 */
        const val EVENT_TOPIC_CLOUD_LIVE_SALES_CHOOSE_WECHAT_APP = "event_topic_cloud_live_sales_choose_wechat_app"
        const val EVENT_CODE_CLOUD_LIVE_SALES_CHOOSE_WECHAT_APP = 100

        /**
         * Result code set on a successful finish. REQUEST_CODE is the code passed when this screen
         * is started.
         */
        const val RESULT_CODE_OK = 200
        const val REQUEST_CODE = 1

        @JvmStatic
        fun startHelpBarAddEditActivity(data : CloudLiveChooseWeChatAppLinkData?) {
            val intent = Intent(WwUtil.APPLICATION_CONTEXT, CloudLiveChooseWechatAppEditActivity::class.java)
            // A null data is stored as a null extra, so linkData stays null until the finish
            // button creates one.
            intent.putExtra (EXTRA_LINK_DATA, data as Parcelable?)
            WwUtil.startActivitySafely(WwUtil.APPLICATION_CONTEXT, REQUEST_CODE, intent)
        }
    }

}
