/*
 * Callbacks a link screen implements to show link results and animation.
 */
package com.tencent.weworklocal.dlna.views.iview

interface IDMCControlView {

    fun showLinkFailure()

    fun showLinkSuccess()

    fun startLinkAnimation()

    fun stopLinkAnimation()
}
