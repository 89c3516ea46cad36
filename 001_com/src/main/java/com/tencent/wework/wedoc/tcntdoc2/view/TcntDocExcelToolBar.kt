/*
 * DocExcelToolBar variant; the attribute-taking constructor, which XML inflation calls, sets
 * mentionIv's visibility to the toolbar's own visibility.
 */
package com.tencent.wework.wedoc.tcntdoc2.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.wework.wedoc.view.DocExcelToolBar

class TcntDocExcelToolBar : DocExcelToolBar {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mentionIv.visibility = visibility
    }

}
