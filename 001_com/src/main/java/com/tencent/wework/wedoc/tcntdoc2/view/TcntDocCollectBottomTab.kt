/*
 * Bottom tab that keeps the MainBottomTabView layout but recolors its main_content text from a
 * color state list, so the label color follows the tab's view state.
 */
package com.tencent.wework.wedoc.tcntdoc2.view

import android.content.Context
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.MainBottomTabView

class TcntDocCollectBottomTab : MainBottomTabView {

    constructor(context: Context) : super(context)

    override fun bindView() {
        super.bindView()

        findViewById<TextView>(com.tencent.qmui.R.id.main_content)
            .setTextColor(WwUtil.getStateColor(R.color.doc_smart_collect_tab_text_color_selector))
    }
}
