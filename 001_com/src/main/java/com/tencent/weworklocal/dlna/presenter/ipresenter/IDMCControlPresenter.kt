/*
 * Declares calls to start a render link, report its failure, and start or stop playing a URL.
 */
package com.tencent.weworklocal.dlna.presenter.ipresenter

import com.tencent.weworklocal.dlna.core.JumperParam

interface IDMCControlPresenter {
    fun startLinkRender(jumperParam: JumperParam)

    fun linkFailure()

    fun starRenderPlay(url: String)

    fun stopRenderPlay()
}
