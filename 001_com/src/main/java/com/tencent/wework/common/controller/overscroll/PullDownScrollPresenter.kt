/*
 * Turns a pull-down on a PullDownScrollView into fading and closing the page. Factory.create picks
 * an over-scroll adapter that matches the scroll view's type and wraps it in a proxy. It then
 * builds a vertical bounce decorator and passes it to the constructor. The constructor's init
 * block registers a listener. On each update the listener computes the pull as a fraction of the
 * parent's height, fades the scroll view and the top view, and calls pullDownClose once the
 * fraction passes pulldownOffset outside state 1. The fields are public, so callers can change the
 * threshold, the close action and the fading after creation.
 */
package com.tencent.wework.common.controller.overscroll

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.wxwork.R
import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.IOverScrollUpdateListener
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator
import me.everything.android.ui.overscroll.adapters.AbsListViewOverScrollDecorAdapter
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter
import me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter
import me.everything.android.ui.overscroll.adapters.StaticOverScrollDecorAdapter

class PullDownScrollPresenter(view: PullDownScrollView, scrollDecor: IOverScrollDecor) {

    /// 触发关闭页面的下拉比例（相对父视图高度）
    var pulldownOffset: Float = 0.3f

    /// 按需摧毁页面
    var pullDownClose: (Float) -> Unit = { offset ->
        if (scrollView.context is Activity) {
            (scrollView.context as Activity).apply {
                // If the context is not an Activity, nothing happens. Otherwise the exit animation
                // becomes a slide out to the bottom.
                overridePendingTransition(R.anim.no_anim, R.anim.common_slide_bottom_out)
                finish()
            }
        }
    }

    /// 下拉时是否让视图渐变透明
    var alphaOut: Boolean = true

    /**
     * Both values are lazy and are first read on an over-scroll update. parentHeight is therefore
     * measured once at that point and cached, so later size changes are not seen.
     */
    private val scrollView by lazy { view.scrollView }
    private val parentHeight by lazy { (scrollView.parent as View).measuredHeight }


    object Factory {

        fun create(view: PullDownScrollView): PullDownScrollPresenter {

            val scrollView = view.scrollView

            // Chosen by the runtime type of the scroll view. Any other view type falls through to
            // StaticOverScrollDecorAdapter.
            val decor: IOverScrollDecoratorAdapter = when (scrollView) {

                is ScrollView -> {
                    ScrollViewOverScrollDecorAdapter(scrollView)
                }
                is ListView -> {
                    AbsListViewOverScrollDecorAdapter(scrollView)
                }
                is RecyclerView -> {
                    RecyclerViewOverScrollDecorAdapter(scrollView)
                }
                else -> StaticOverScrollDecorAdapter(scrollView)
            }

            // Delegates every adapter call to decor except isInAbsoluteEnd, which always reports
            // false. The decorator therefore never sees the content as being at its absolute end.
            val proxy = object : IOverScrollDecoratorAdapter by decor {
                override fun isInAbsoluteEnd(): Boolean {
                    return false // 下拉使用一把梭哈方案（突破了滚动视图的底部）
                }

            }


            // 使用组合模式
            val overScrollDecor = VerticalOverScrollBounceEffectDecorator(proxy, 1.5f, 1f, -2f)

            return PullDownScrollPresenter(view, overScrollDecor)
        }
    }


    init {

        scrollDecor.setOverScrollUpdateListener(object : IOverScrollUpdateListener {

            override fun onOverScrollUpdate(decor: IOverScrollDecor, state: Int, offset: Float) {

                // A null window token means the view is detached. Updates that arrive then are
                // ignored, so no fading or close happens.
                if (!scrollView.isAttachedToWindowCompat()) {
                    return
                }

                // 渐变设置
                val per = Math.abs(offset / parentHeight)

                // Example: with parentHeight 1000 and offset 100, per is 0.1. The scroll view's
                // alpha becomes 0.9 and the top view's becomes 0.2. At per 0.125 or more the top
                // view is fully transparent, because it fades eight times faster.
                if (alphaOut) {
                    val alpha = Math.max(1f - per, 0f)
                    val alpha2 = Math.max(1f - per * 8f, 0f)
                    scrollView.alpha = alpha

                    view.topView?.let {
                        it.alpha = alpha2
                    }
                }

                // Fading happens in every state, but closing is checked only when state is not 1.
                // Example: with the default 0.3, an offset of 350 against a height of 1000 gives
                // 0.35 and calls pullDownClose with the raw offset. A listener can fire more than
                // once, so pullDownClose may be called repeatedly.
                if (state != 1) {

                    if (per > pulldownOffset) {
                        pullDownClose(offset)
                    }
                }
            }
        })
    }

    /**
     * Treats a non-null windowToken as the sign that the view is attached to a window.
     */
    private fun View.isAttachedToWindowCompat(): Boolean {
        return this.windowToken != null
    }

}
