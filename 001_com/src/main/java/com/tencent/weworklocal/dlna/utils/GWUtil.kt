/*
 * Recolours the system bars and the top bar for particular screens. Each public method picks
 * colours from the concrete activity or fragment type and hands them to a private overload. The
 * overloads install draw listeners that re-apply the colours on every draw, so the colours show
 * from the next draw onward.
 */
package com.tencent.weworklocal.dlna.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import com.veltevio.wxwork.R
import com.tencent.wework.colleague.controller.ColleaguePostListActivity
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.web.JsWebFragment
import com.tencent.wework.setting.controller.MainSettingFragment

object GWUtil {

    /**
     * Returns without effect when both arguments are null; otherwise the colours depend only on
     * the concrete types passed in.
     */
    fun transColorActivity(activity: Activity? = null, fragment: Fragment? = null) {
        if (activity == null && fragment == null) {
            return
        }

        // Only a MainSettingFragment changes the status bar colour; the activity type never
        // affects it.
        val statusBarColor = when {
            fragment is MainSettingFragment -> WwUtil.getColor(R.color.common_background_color)
            else -> Color.WHITE
        }

        // The activity check comes first, so a ColleaguePostListActivity paired with a
        // JsWebFragment yields the common background colour, not white.
        val navigationBarBackgroundColor = when {
            activity is ColleaguePostListActivity -> WwUtil.getColor(R.color.common_background_color)
            fragment is JsWebFragment -> Color.WHITE
            else -> Color.rgb(250, 250, 250)
        }

        // A fragment takes precedence over the activity when both are given
        if (fragment != null) {
            // Uses the host activity's window; a detached fragment or a missing window makes this
            // a silent no-op.
            fragment.activity?.let { window ->
                window.window?.let {
                    transColorActivity(it, statusBarColor, navigationBarBackgroundColor)
                }
            }
        } else {
            activity?.let {
                it.window?.let { window ->
                    transColorActivity(window, statusBarColor, navigationBarBackgroundColor)
                }
            }
        }

    }

    private fun transColorActivity(window: Window,
                                   @ColorInt statusBarColor: Int = Color.WHITE,
                                   @ColorInt navigationBarBackgroundColor: Int = Color.rgb(250, 250, 250)) {
        val decorView = window.decorView
        // Re-applies the colours on every draw pass, so they hold even if the bar background views
        // are reset later; each call adds one more listener, and nothing here removes it.
        decorView.viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
            override fun onDraw() {
                // Either bar view may be absent from the decor view, so each lookup is null-safe
                // and a missing one is skipped.
                decorView.findViewById<View>(android.R.id.statusBarBackground)?.run {
                    setBackgroundColor(statusBarColor)
                }
                decorView.findViewById<View>(android.R.id.navigationBarBackground)?.run {
                    setBackgroundColor(navigationBarBackgroundColor)
                }
            }
        })
        StatusBarUtils.setDeepColorStatusBar(window)
    }


    /**
     * A null top bar returns at once; only the fragment type picks the background, while the title
     * and icons keep the black defaults.
     */
    fun transColorTopBarView(topBarView: TopBarView?, activity: Activity? = null, fragment: Fragment? = null) {
        val topBar = topBarView ?: return
        when (fragment) {
            is MainSettingFragment -> {
                transColorTopBarView(topBar, backgroundColor = WwUtil.getColor(R.color.common_background_color))
            }
            else -> {
                transColorTopBarView(topBar, backgroundColor = Color.WHITE)
            }
        }


    }


    private fun transColorTopBarView(topBarView: TopBarView,
                                     @ColorInt titleColor: Int = Color.BLACK,
                                     @ColorInt backgroundColor: Int = Color.WHITE,
                                     @ColorInt drawableColor: Int = Color.BLACK) {
        // As with the window overload, the colours are reset on every draw, and repeated calls
        // stack listeners.
        topBarView.viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
            override fun onDraw() {
                topBarView.setBackgroundColor(backgroundColor)
                topBarView.setTitleColor(titleColor)

                // SRC_IN keeps each icon's alpha shape but fills it with drawableColor, so icons
                // turn solid black by default.
                val colorFilter = PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN)
                // Each listed button id must exist in the top bar, since the result is used
                // without a null check; compoundDrawables gives left, top, right and bottom slots,
                // null when empty.
                topBarView.findViewById<ConfigurableTextView>(R.id.top_bar_right_button0).compoundDrawables.forEach { drawable ->
                    transDrawableColor(drawable, colorFilter)
                }
                topBarView.findViewById<ConfigurableTextView>(R.id.top_bar_right_button1).compoundDrawables.forEach { drawable ->
                    transDrawableColor(drawable, colorFilter)
                }
                topBarView.findViewById<ConfigurableTextView>(R.id.top_bar_right_button2).compoundDrawables.forEach { drawable ->
                    transDrawableColor(drawable, colorFilter)
                }
                topBarView.findViewById<ConfigurableTextView>(R.id.top_bar_right_button3).compoundDrawables.forEach { drawable ->
                    transDrawableColor(drawable, colorFilter)
                }
                topBarView.findViewById<ConfigurableTextView>(R.id.top_bar_right_button4).compoundDrawables.forEach { drawable ->
                    transDrawableColor(drawable, colorFilter)
                }
                topBarView.findViewById<ConfigurableTextView>(R.id.top_bar_left_button1).compoundDrawables.forEach { drawable ->
                    transDrawableColor(drawable, colorFilter)
                }
                topBarView.findViewById<ConfigurableTextView>(R.id.top_bar_left_button2).compoundDrawables.forEach { drawable ->
                    transDrawableColor(drawable, colorFilter)
                }
                topBarView.findViewById<ConfigurableTextView>(R.id.top_bar_left_button3).compoundDrawables.forEach { drawable ->
                    transDrawableColor(drawable, colorFilter)
                }
            }

        })
    }

    private fun transDrawableColor(drawable: Drawable?,
                                   colorFilter: ColorFilter?) {
        // mutate() gives this view its own drawable state, so the filter does not tint other views
        // that share the resource; a null drawable is skipped.
        drawable?.mutate()?.colorFilter = colorFilter
    }
}
