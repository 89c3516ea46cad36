/*
 * Whiteboard preview frame that finds its top bar and sets it up with a back icon and an
 * announcement button, registering itself for top bar clicks. bindView must run before initView,
 * because initView uses the lateinit top bar and would otherwise throw.
 */
package com.tencent.wework.wedoc.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.qmui.R
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.wedoc.listener.WhiteBoardPreviewViewListener

class WhiteBoardPreviewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
): FrameLayout(context, attrs, defStyleAttr, defStyleRes), TopBarView.IOnButtonClickedListener {

    companion object {
        private const val TAG = "WhiteBoardPreviewView"
        private const val TEMPLATE_URL = "https://doc.weixin.qq.com/txdoc/read_template?tpl_name=wedrive-whiteboard-mobile"
    }

    private var listener: WhiteBoardPreviewViewListener? = null

    private lateinit var topBarView: TopBarView
    private var canEdit: Boolean = false
    private var isEditMode: Boolean = false

    fun bindView() {
        // R here is com.tencent.qmui.R, so top_nav_bar is looked up there. The other resources use
        // com.veltevio.wxwork.R written out in full.
        topBarView = findViewById(R.id.top_nav_bar)
    }

    fun initView(listener: WhiteBoardPreviewViewListener) {
        this.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, null)
        this.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, com.veltevio.wxwork.R.string.announcement)
        this.topBarView.setOnButtonClickedListener(this)

        // The listener is stored only after the top bar buttons and click handler are set.
        this.listener = listener
    }

    fun initData() {

    }

    fun initTopBar(canEdit: Boolean) {

    }

    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        TODO("Not yet implemented")
    }

}
