// The Java class ViewExtensionKt (a first-commit file) gives Java callers these functions; the
// facade of this file takes another name so that the two classes do not collide.
@file:JvmName("ViewExtensionFacade")

package com.tencent.wework.common.utils

import android.view.View
import android.view.ViewGroup
import android.widget.Toast

/**
 * toast 相关
 */
fun String.toast(duration: Int = Toast.LENGTH_SHORT) = ToastUtil.showToast(this, duration)

fun String.debugToast(duration: Int = Toast.LENGTH_SHORT) =
    ToastUtil.showDebugToast(this, duration)

fun Int.toast(duration: Int = Toast.LENGTH_SHORT) =
    ToastUtil.showToast(getString(this), duration)

fun Int.debugToast(duration: Int = Toast.LENGTH_SHORT) =
    ToastUtil.showDebugToast(getString(this), duration)


/**
 * view显示和隐藏相关
 */
fun View.gone() = ViewUtil.setViewVisibility(this, false)

fun View.visible() = ViewUtil.setViewVisibility(this, true)

/**
 * 嵌套查找一个View
 * @param t 需要查找的View类型
 * @param deep 嵌套的深度
 */
fun <T : View> View.findViewByType(t: Class<T>, deep: Int = 5): T? {
    // The receiver itself counts as a match before any child is checked.
    if (t.isInstance(this)) return this as T?
    if (this is ViewGroup) {
        val count = this.childCount
        // All direct children are checked before descending, so a shallower match wins over one
        // nested under an earlier sibling.
        for (i in 0 until count) {
            val view = this.getChildAt(i)
            if (t.isInstance(view)) return view as T
        }
        // deep drops by one per level; at zero only this view and its direct children are checked.
        if (deep > 0) {
            for (i in 0 until count) {
                val view = this.getChildAt(i)
                val findView = view.findViewByType(t, deep - 1)
                if (findView != null) return findView
            }
        }
    }
    return null
}
