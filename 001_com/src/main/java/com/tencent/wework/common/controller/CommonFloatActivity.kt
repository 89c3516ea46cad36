/*
 * Shows a subclass's layout as a floating panel (customLayoutContainer inside a
 * BottomPopScrollView) over a dimmed, partly transparent window. initLayout applies the theme,
 * inflates the root layout, fills its content ViewStub with customLayoutId() and sets it as
 * content view. initView then styles the window and panel, installs the overscroll listener and
 * reapplies orientation margins, and every findViewById it relies on needs that content already
 * set. Subclasses shape the page through the open hooks, with isLayoutFromBottom,
 * isOverrideActivityPendingTransition and isForceSlideAnim choosing the background, the animation
 * path and which of the three exit paths finish takes.
 */
package com.tencent.wework.common.controller

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.wework.basemodel.R
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BottomPopScrollView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.CustomScrollView
import com.tencent.wework.uitest.RoundedLinearLayout

import kotlin.math.abs

/**
 * 悬浮页面Activity，通过子类继承只需关注内容布局区域的定制
 */


abstract class CommonFloatActivity : SuperActivity(), View.OnClickListener {
//------------------------------------------------ 底部页面部分 ---------------------------------------------------------

    // rootView
    var rootView: View? = null

    /**
     * Values accepted by setTopBarStyle's buttonId; any other value only shows the bar and title
     * without making a button visible.
     */
    object ButtonID {
        const val LEFT_BUTTON = 1
        const val RIGHT_BUTTON = 2
        const val RIGHT_BUTTON2 = 3
    }

    // Activity 是否失去焦点
    var hasLostFocus: Boolean = false
    /**
     * Last translateY passed to handleOverScrollEvent, used to tell which way the drag moved.
     */
    var formerTranslationY: Int = 0

    private var customTopBarLayout: View? = null

    /**
     * Filled by setTopBarStyle from its ViewStub on each call.
     */
    private var topBarLayout: View? = null

    companion object {
        const val TAG: String = "CommonFloatActivity"

        /**
         * Pixel distance from WwUtil.dip2px(100f), computed once when the companion initializes;
         * an overscroll farther than this may close the page.
         */
        val SCROLL_CRITICAL_POINT = WwUtil.dip2px(100f)
    }

    override fun isSwipeBackSupported(): Boolean {

        // Swipe-back is off; the page closes by drag past SCROLL_CRITICAL_POINT, the top bar
        // buttons, the placeholder tap or blank-area touch.
        return false
    }

    // 获取自定义顶部bar资源Id，默认返回为0（即没有顶部bar，如需要顶部bar则重写该方法，并返回一个自定义的顶部bar布局）
    open fun getCustomTopBarLayoutId(): Int {

        // Zero or a negative id makes setCustomTopBarView return without touching the stub.
        return 0
    }

    // 子类实现该方法，并返回对应子类的layout
    abstract fun customLayoutId(): Int

    // layout里必须有R.id.customLayoutContainer的View存在
    open fun getCustomLayoutContainer(): View {

        // The cast throws if the view is missing or is not a RoundedLinearLayout.
        return findViewById<View>(R.id.customLayoutContainer) as RoundedLinearLayout
    }

    open fun getCustomLayoutContainerLayoutParams(): LinearLayout.LayoutParams {

        // Applied to the container only when isLayoutFromBottom() is true; otherwise the layout
        // file's params stay.
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    // 设置底部弹出框容器的背景色
    open fun setCustomLayoutContainerBackgroundColor(container: RoundedLinearLayout?) {

        container?.setBackgroundColor(WwUtil.getColor(R.color.common_color_1))
    }

    open fun setCustomLayoutContainerCorners(container: RoundedLinearLayout?) {

        // Passes two radii of 10 dip converted to pixels followed by two zero radii.
        container?.setCorners(
            WwUtil.dip2px(10f).toFloat(),
            WwUtil.dip2px(10f).toFloat(),
            0f,
            0f
        )
    }

    /**
     * Called last in setCustomerLayoutContainer, so an override can replace the color and corners
     * set just before it.
     */
    open fun setCustomLayoutContainerBackground() {}

    // 重写该方法，设置页面的布局，相对于activity,底部弹出框的高度（弹出框的上边缘与activity设定的上边缘的间距）
    open fun getCustomLayoutTopMargin(): Int {

        // Also decides the window background in getLayerDrawable: below 100 dip the gradient is
        // used, otherwise a layered drawable.
        return WwUtil.getStatusBarHeight()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets subclasses reposition the panel after rotation through the two-argument hook.
        setRootViewMarginOnConfigurationChange()
    }

    override fun initLayout(inflater: LayoutInflater?): View {

        // Theme goes first so the views inflated next pick up the FloatLayout style.
        setFloatActivityDefaultTheme()

        if (inflater != null) {

            // Inflated with no parent; the result becomes rootView and the content view.
            val layout = inflater.inflate(getLayoutId(), null)

            if (layout != null) {

                rootView = layout

                // 根布局元素查找并填充ViewStub
                ViewUtil.inflateViewStub(rootView, R.id.vs_base_content_layout, R.id.base_content_view, customLayoutId())

                // 修改页面转场方式
                overridePendingTransition(0, 0)

                // Set here so the findViewById calls in initView can find the scroll view,
                // container and placeholder.
                setContentView(layout)

                // 设置顶部间距
                ViewUtil.adjustMargin(rootView, -1, getCustomLayoutTopMargin(), -1, -1)

                return layout
            }
        }

        // With no inflater or no inflated view, a blank View is returned and rootView stays null.
        return View(this)
    }

    // 初始化页面视图
    override fun initView() {
        super.initView()

        // 检测Activity的属性是否有问题
        checkoutActivityScreenOrientation()

        // 设置window的背景
        setWindowBackgroundWithAlpha()

        adjustSystemStatusBar(true, rootView, 0, isStatusBarWithLightColor())

        setIgnoreStatusBar(R.id.scrollView)

        // 设置页面入场动画
        setActivityInAnimation()

        // 设置ScrollView的OverScroll事件
        setScrollView()

        // 设置自定义顶部bar
        setCustomTopBarView()

        // 设置底部弹出框容器的默认属性
        setCustomerLayoutContainer()

        // 设置透明占位view
        setPlaceHolderView()

        // 初始化页面rootview的边距
        setRootViewMarginOnConfigurationChange()
    }

    // 初始化floatActivityTheme
    private fun setFloatActivityDefaultTheme() {
        if(isSupportFloatActivityDefaultTheme()) {
            // A subclass returning false keeps whatever theme it already has.
            setTheme(R.style.FloatLayout)
        }
    }

    /**
     * 屏幕方向变化
     */
    private fun setRootViewMarginOnConfigurationChange() {
        val scrollView: BottomPopScrollView? = findViewById(R.id.scrollView)
        // Reads the orientation from the shared resources rather than the incoming Configuration;
        // a null configuration counts as not portrait.
        val configuration: Configuration? = WwUtil.getResource().configuration
        setRootViewMarginOnConfigurationChange(
            scrollView,
            configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
        )
    }

    /**
     * No-op by default; receives the scroll view, which may be null, and whether the screen is
     * portrait.
     */
    open fun setRootViewMarginOnConfigurationChange(container: BottomPopScrollView?, isOrientationPortrait: Boolean) {}

    // 设置Window的alpha
    private fun setWindowBackgroundWithAlpha() {
        window.setBackgroundDrawable(getLayerDrawable())
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Dims content behind the window by 0.4; onPause and clearDimBehindFlag remove the flag
        // and onWindowFocusChanged adds it back.
        window.setDimAmount(0.4f)
    }

    // 获取该页面包裹树LayerDrawable
    private fun getLayerDrawable(): Drawable {

        // Bottom mode or blank-area closing give a fully transparent window, so only the dim shows
        // around the panel.
        return if (isLayoutFromBottom() || isSupportBlankAreaAutoClose())

        // 底部出框模式
            ColorDrawable(Color.TRANSPARENT)

        // 顶部出框模式
        else {

            // 顶部出框,顶部距离太近，仅画线性渐变
            if (getCustomLayoutTopMargin() < WwUtil.dip2px(100f)) {

                WwUtil.getDrawable(R.drawable.common_float_gradient_bg)
            }
            else {

                // Top inset of the opaque layer: top margin plus 50 dip, so with a 200 px margin
                // and 150 px for 50 dip, BK100 starts 350 px down and the strip above stays
                // transparent.
                val colorDrawable: Int = getCustomLayoutTopMargin() + WwUtil.dip2px(50f)

                val transparentDrawable = GradientDrawable().apply {

                    this.setColor(WwUtil.getColor(R.color.transparent))
                }

                val baseDrawable = GradientDrawable().apply {

                    setColor(WwUtil.getColor(R.color.BK100))
                }

                val layers = arrayOf<Drawable>(transparentDrawable, baseDrawable)

                LayerDrawable(layers).apply {

                    setLayerInset(1, 0, colorDrawable, 0, 0)
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (!hasFocus) {

            // Never reset, so after the first loss of focus every later focus gain re-adds the dim
            // flag.
            hasLostFocus = true
        }

        // 重新获得焦点时恢复背景变暗
        if (hasLostFocus && hasFocus) {

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onPause() {
        super.onPause()

        // Cleared on every pause; it stays off until focus comes back after a recorded loss.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    open fun clearDimBehindFlag() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    // 是否使用页面转场动画代替容器动画
    open fun isOverrideActivityPendingTransition(): Boolean {
        // True uses activity transitions in setActivityInAnimation and finish; false animates the
        // container view instead.
        return true
    }

    // 页面根布局
    open fun getLayoutId(): Int {

        return R.layout.common_float_layout
    }

    /**
     * 设置WWActivity入场动画
     */
    private fun setActivityInAnimation() {

        if (isForceSlideAnim()) {

            // No enter animation is set here, and finish then takes the plain super.finish path.
            return
        }

        // 底部滑动转场
        if (isOverrideActivityPendingTransition()) {

            // Replaces the zero transition set in initLayout with the bottom slide.
            overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out)
        }
        else {

            // View-animation path: the slide-in runs on the container only if it exists.
            val anim = AnimationUtils.loadAnimation(this, R.anim.common_slide_bottom_in)

            anim?.apply {

                val container: RoundedLinearLayout? = findViewById(R.id.customLayoutContainer)

                container?.startAnimation(anim)
            }
        }
    }

    // 返回true时跳过自定义的进出场动画
    open fun isForceSlideAnim(): Boolean {

        return false
    }

    /**
     * 设置ScrollView的OverScroll事件
     */
    private fun setScrollView() {
        (findViewById<View>(R.id.scrollView) as BottomPopScrollView).setViewOverScrollMode(isGestureDropDownSupported())
        (findViewById<View>(R.id.scrollView) as BottomPopScrollView).setOverScrollListener(object : CustomScrollView.OverScrollListener {

            override fun onScrollY(translateY: Int, canFinish: Boolean) {
                // The keyboard is hidden on every overscroll callback, not only when closing.
                WwUtil.hideSoftInput(this@CommonFloatActivity)

                // With a 300 px threshold, a 350 px drag with canFinish closes the page, while a
                // 200 px drag only updates the background.
                if (canFinish && abs(translateY) > SCROLL_CRITICAL_POINT) {

                    finish()
                } else {

                    handleOverScrollEvent(translateY)
                }
            }
        })
    }

    // 设置弹出框容器的默认属性
    private fun setCustomerLayoutContainer() {
        // Order matters: color, then corners, then layout params, and the subclass background hook
        // last.
        setCustomLayoutContainerBackgroundColor(findViewById(R.id.customLayoutContainer))
        setCustomLayoutContainerCorners(findViewById(R.id.customLayoutContainer))
        setCustomerLayoutContainerParam()
        setCustomLayoutContainerBackground()
    }

    private fun setPlaceHolderView() {
        (findViewById<View>(R.id.transparentPlaceHolderView) as View).setOnClickListener(this)

        if (isLayoutFromBottom()) {

            (findViewById<View>(R.id.transparentPlaceHolderView) as View).visibility = View.VISIBLE
        }
    }

    private fun setCustomerLayoutContainerParam() {

        if (isLayoutFromBottom()) {
            val params = getCustomLayoutContainerLayoutParams()

            val container = (findViewById<View>(R.id.customLayoutContainer) as RoundedLinearLayout)
            container.layoutParams = params
        }
    }

    /**
     *  是否从下提出, 默认不是
     */
    open fun isLayoutFromBottom(): Boolean {

        // Bottom mode makes the window background transparent, shows the placeholder and applies
        // getCustomLayoutContainerLayoutParams.
        return false
    }

    // 是否支持手势下滑关闭
    open fun isGestureDropDownSupported(): Boolean {
        // Read once in setScrollView to set the scroll view's overscroll mode.
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // Touches no view consumed reach here; with blank-area closing any such event, including a
        // down, closes the page and is consumed.
        return if (isSupportBlankAreaAutoClose()) {

            finish()

            true
        }
        else {

            super.onTouchEvent(event)
        }
    }

    // 是否支持点击空白区域自动关闭
    open fun isSupportBlankAreaAutoClose(): Boolean {

        return false
    }

    // 处理下滑事件
    private fun handleOverScrollEvent(translateY: Int) {

        // Restores the background only when translateY reaches 0 from a negative value: -40 then 0
        // restores, 20 then 0 stays transparent, and any nonzero value hides it.
        if (translateY > formerTranslationY && translateY == 0) {

            // 往上滑动且translateY回到0时，还原背景色
            window.setBackgroundDrawable(getLayerDrawable())
        } else {

            // 隐藏背景色
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        formerTranslationY = translateY
    }

    private fun setCustomTopBarView() {

        // Without a positive id no custom top bar is set up.
        if (getCustomTopBarLayoutId() <= 0) {

            return
        }

        customTopBarLayout = ViewUtil.findViewFromViewStub(
            rootView, R.id.vs_custom_top_bar_layout, R.id.custom_top_bar_layout,
            getCustomTopBarLayoutId()
        )
    }

    /**
     * Null by default and passed on to adjustSystemStatusBar.
     */
    open fun isStatusBarWithLightColor(): Boolean? {
        return null
    }

    open fun isSupportFloatActivityDefaultTheme(): Boolean {
        return true
    }

    /**
     * 检查acitivity不能引入横竖屏的切换
     */
    private fun checkoutActivityScreenOrientation() {

        val info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)

        // Any portrait variant declared for this activity makes initView throw
        // IllegalStateException.
        if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            || info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            || info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            || info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {

            throw IllegalStateException("Only fullscreen activities can request orientation!Please use behind instead of portrait!")
        }
    }

//---------------------------------------------------设置标题状态---------------------------------------------------

    fun showTopBarBottomDivider() {

        ViewUtil.setViewVisible(findViewById<View>(R.id.divider))
    }

    /**
     * 传入按钮id，设置标题文字和图标
     */
    fun setTopBarStyle(
        buttonId: Int = ButtonID.LEFT_BUTTON,
        title: String = "",
        resourceId: Int = 0,
        listener: View.OnClickListener? = null,
        rightStr: String = ""
    ) {
        // Each call shows the bar, overwrites the title (the empty default clears it) and sets
        // this as the left and right buttons' listener, so both close the page unless the branch
        // below replaces it.
        topBarLayout = ViewUtil.findViewFromViewStub(rootView, R.id.vs_top_bar_layout, R.id.topBarLayout, R.layout.common_float_top_bar_layout)

        (findViewById<View>(R.id.mainTitle) as TextView?)?.text = title

        topBarLayout?.visibility = View.VISIBLE

        (findViewById<View>(R.id.leftButton) as ImageView?)?.setOnClickListener(this)
        (findViewById<View>(R.id.rightButton) as ImageView?)?.setOnClickListener(this)

        // Only the chosen button is made visible here; buttons shown by earlier calls stay
        // visible.
        when (buttonId) {

            ButtonID.LEFT_BUTTON -> {

                // 默认设置返回点击事件
                ViewUtil.setViewVisible(findViewById<ImageView>(R.id.leftButton))

                if (resourceId > 0) {

                    (findViewById<View>(R.id.leftButton) as ImageView?)?.setImageResource(resourceId)
                }

                listener?.apply { (findViewById<View>(R.id.leftButton) as ImageView?)?.setOnClickListener(this) }
            }

            ButtonID.RIGHT_BUTTON -> {

                // 默认设置返回点击事件
                ViewUtil.setViewVisible(findViewById<ImageView>(R.id.rightButton))

                if (resourceId > 0) {

                    (findViewById<View>(R.id.rightButton) as ImageView?)?.setImageResource(resourceId)
                }

                listener?.apply { (findViewById<View>(R.id.rightButton) as ImageView?)?.setOnClickListener(this) }
            }

            ButtonID.RIGHT_BUTTON2 -> {

                // rightButton2 gets no default listener, and onClick has no case for it.
                ViewUtil.setViewVisible(findViewById<ConfigurableTextView>(R.id.rightButton2))

                // Text changes only when rightStr is non-empty.
                if (!StringUtil.isNullOrEmpty(rightStr)) {

                    (findViewById<View>(R.id.rightButton2) as ConfigurableTextView?)?.apply { text = rightStr }
                }

                listener?.apply { (findViewById<View>(R.id.rightButton2) as ConfigurableTextView?)?.setOnClickListener(this) }
            }
        }
    }

    /**
     * 设置页面全屏效果
     */
    open fun setPageFullScreenStyle(color: Int = WwUtil.getColor(R.color.white)) {

        (findViewById<View>(R.id.customLayoutContainer) as RoundedLinearLayout).background = null
        (findViewById<View>(R.id.customLayoutContainer) as RoundedLinearLayout?)?.setBackgroundColor(color)

        // Drops the top margin from initLayout and moves the status bar gap into the container's
        // top padding.
        ViewUtil.adjustMargin(rootView, -1, 0, -1, -1)

        ViewUtil.setPadding(
            findViewById<RoundedLinearLayout>(R.id.customLayoutContainer),
            -1,
            WwUtil.getStatusBarHeight(),
            -1,
            -1
        )
    }

    open fun setContentLayoutBackgroundColor() {

        findViewById<RoundedLinearLayout>(R.id.customLayoutContainer).setBackgroundColor(
            WwUtil.getColor(
                R.color.common_white_bg_color
            )
        )
    }

    override fun onClick(v: View?) {

        // Left button, right button and placeholder all close the page; other ids are ignored.
        when (v?.id) {

            R.id.leftButton -> {

                finish()
            }

            R.id.rightButton -> {

                finish()
            }

            // 点击透明区域关闭
            R.id.transparentPlaceHolderView -> {

                finish()
            }
        }
    }

    override fun finish() {

        // Plain finish with the system's default transition.
        if (isForceSlideAnim()) {

            super.finish()

            return
        }

        if (isOverrideActivityPendingTransition()) {

            super.finish()
            // Runs after super.finish so this transition replaces the default exit animation.
            overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out)
            return
        }

        // Finishes with no transition because the container has already slid out.
        val finishCallback = {

            super.finish()

            overridePendingTransition(0, 0)
        }

        val container: RoundedLinearLayout? = findViewById(R.id.customLayoutContainer)

        if (container != null) {

            val containerAnim = container.animation

            // 容器动画已经结束了
            if (containerAnim != null && containerAnim.hasEnded()) {

                finishCallback()
                return
            }
        }

        WwUtil.hideSoftInput(this@CommonFloatActivity)

        // The container slides out first and the activity finishes only when that animation ends.
        AnimationUtils.loadAnimation(this@CommonFloatActivity, R.anim.common_slide_bottom_out)?.apply {

            setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationEnd(animation: Animation?) {

                    finishCallback()
                }

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationStart(animation: Animation?) {}
            })

            (findViewById<View>(R.id.customLayoutContainer) as RoundedLinearLayout?)?.startAnimation(this)
        }
    }
}
