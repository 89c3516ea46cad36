/*
 * Supplies the presenter's scroll view and an optional top view, which defaults to null.
 */
package com.tencent.wework.common.controller.overscroll

import android.view.View

interface PullDownScrollView {

    val scrollView: View

    val topView: View?
        get() = null

}
