/*
 * Adds nothing to DocPreviewExcelToolPanel; both constructors forward to the parent, the second
 * also passing XML attributes.
 */
package com.tencent.wework.wedoc.tcntdoc2.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.wework.wedoc.view.DocPreviewExcelToolPanel

class TcntDocPreviewExcelToolPanel : DocPreviewExcelToolPanel {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
