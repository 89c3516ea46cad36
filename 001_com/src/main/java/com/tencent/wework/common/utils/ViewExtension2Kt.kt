/*
 * Installs click listeners through ViewUtil.setOnSingleClickListener, passing an adapter that sets
 * the resulting listener on this view. The one-argument form uses ViewUtil.DEFAULT_CLICK_INTERVAL.
 */
package com.tencent.wework.common.utils

import android.view.View

fun View.setOnSingleClickListener(l: View.OnClickListener?, interval:Int) {
    ViewUtil.setOnSingleClickListener(object : ViewUtil.ISetOnClickListener {
        override fun setOnClickListener(listener: View.OnClickListener?) {
            this@setOnSingleClickListener.setOnClickListener(listener)
        }
    }, l, interval)
}

fun View.setOnSingleClickListener(l: View.OnClickListener?) {
    setOnSingleClickListener(l, ViewUtil.DEFAULT_CLICK_INTERVAL)
}
