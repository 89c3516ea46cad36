/*
 * Panel activity variant with the alpha-translation root layout and a light status bar; after base
 * setup it applies full-screen styling and then resets the container to the white background
 * color.
 */
package com.tencent.wework.common.controller

import com.tencent.wework.basemodel.R

abstract class CommonFloatWithCardAnimationActivity: CommonFloatActivity() {

    override fun getLayoutId(): Int {

        return R.layout.common_float_with_alpha_translation_layout
    }

    override fun initView() {

        super.initView()

        setPageFullScreenStyle()
    }

    override fun setPageFullScreenStyle(color: Int) {

        super.setPageFullScreenStyle(color)

        setContentLayoutBackgroundColor()
    }

    override fun isStatusBarWithLightColor(): Boolean? {
        return true
    }
}
