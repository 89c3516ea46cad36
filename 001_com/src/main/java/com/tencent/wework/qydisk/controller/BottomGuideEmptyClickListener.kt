/*
 * Click handler that ignores every click; one shared instance serves all callers.
 */
package com.tencent.wework.qydisk.controller

import android.view.View

object BottomGuideEmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // do nothing
    }
}
