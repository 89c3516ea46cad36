/*
 * Adds a child View to a ViewGroup by reflection: the View class's Context constructor is called,
 * the block configures the new View, and then it is attached. Also joins category labels into one
 * string separated by "、".
 */
package com.tencent.wework.plugin.wxapp.ui

import android.content.Context
import android.util.AndroidRuntimeException
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import com.tencent.mm.sdk.platformtools.Util

/** 添加一个 View */
inline fun <reified T : View> ViewGroup.child(
    /** 这个 block 就是该 View 的配置项 */
    block: T.() -> Unit = {}
) {
    try {
        val elementClz = T::class.java
        // The View type must declare a constructor that takes only a Context, and it is made
        // accessible so that a non-public one also works.
        elementClz.getDeclaredConstructor(Context::class.java).run {
            isAccessible = true
            // ~构造新实例
            newInstance(context).apply(block).also {
                // ~挂上父布局
                this@child.addView(it)
            }
        }
    } catch (e: Throwable) {
        // Any failure is rethrown with the View class name, including a missing constructor, an
        // exception from the block, or an error from addView.
        throw AndroidRuntimeException("addView fail, child is '${T::class.java.name}'", e)
    }
}

/**
 * 服务标签
 * 每项取 second，为空时取 first，以 "、" 连接
 */
internal fun serviceScope(
    categories: List<Pair<String, String>>?,
): String {
    if (categories == null) return ""
    var ret = ""
    if (Util.isNullOrNil(ret) && !Util.isNullOrNil(categories)) {
        val sb = StringBuilder()
        for (pair in categories) {
            val name = if (Util.isNullOrNil(pair.second)) pair.first else pair.second
            if (Util.isNullOrNil(name)) continue
            // A separator goes before every name, and the first one is removed afterwards, so
            // [("a",""),("","b")] becomes "、a、b" and then "a、b".
            sb.append("、")
            sb.append(name)
        }
        ret = sb.toString()
        if (!Util.isNullOrNil(ret)) {
            ret = Regex("、").replaceFirst(ret, "")
        }
    }
    return Util.nullAsNil(ret)
}
