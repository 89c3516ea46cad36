/*
 * Casts a video to a render device and reports progress to the view. startLinkRender starts the
 * link animation. When from is 1 it plays the jumper's URL directly; otherwise it asks the model
 * to resolve a URL from the file's id, key, size and name, and the model then calls back into
 * starRenderPlay or linkFailure. Each checked render result stops the animation and shows either
 * success or failure. stopRenderPlay only stops the device.
 */
package com.tencent.weworklocal.dlna.presenter

import com.tencent.edu.arm.armscreenlib.ARMDMRControl
import com.tencent.edu.arm.armscreenlib.DLNAControlCallback
import com.tencent.weworklocal.dlna.core.DMRControl
import com.tencent.weworklocal.dlna.core.JumperParam
import com.tencent.weworklocal.dlna.model.DMCControlModel
import com.tencent.weworklocal.dlna.presenter.ipresenter.IDMCControlPresenter
import com.tencent.weworklocal.dlna.views.iview.IDMCControlView

class DMCControlPresenter(internal val idmcControlView: IDMCControlView) : IDMCControlPresenter {

    /**
     * The model is built with this presenter so that it can call starRenderPlay and linkFailure
     * back.
     */
    private val idmcControlModel: DMCControlModel = DMCControlModel(this)


    //启动链接渲染
    override fun startLinkRender(jumperParam: JumperParam) {
        idmcControlView.startLinkAnimation()
        // When from is 1 the model is skipped, so there is no Wi-Fi check and no URL resolution
        // before playback.
        if(jumperParam.from == 1){
            starRenderPlay(jumperParam.url)
        }else {
            idmcControlModel.startLinkRender(jumperParam.fileId,jumperParam.aesKey,jumperParam.fileSize,jumperParam.fileName)
        }
    }

    override fun starRenderPlay(url: String) {
        val dmrControl: ARMDMRControl = DMRControl.getDmrControl()
        // Stop, set URI and play run in this order because each starts only inside the previous
        // step's callback; the success UI appears only after play succeeds. A failed set URI or
        // play ends in linkFailure; the stop result is not checked.
        dmrControl.renderStop(DLNAControlCallback {
            dmrControl.renderSetAVTransportWithURI(
                url,
                DLNAControlCallback { setUriResult ->
                    if (setUriResult != 0) {
                        linkFailure()
                        return@DLNAControlCallback
                    }
                    dmrControl.renderPlay(DLNAControlCallback { playResult ->
                        if (playResult != 0) {
                            linkFailure()
                            return@DLNAControlCallback
                        }
                        idmcControlView.stopLinkAnimation()
                        idmcControlView.showLinkSuccess()
                    })
                })

        })

    }

    /**
     * Called by the model and by the render callbacks. The animation is always stopped before the
     * failure is shown.
     */
    override fun linkFailure() {
        idmcControlView.stopLinkAnimation()
        idmcControlView.showLinkFailure()
    }

    /**
     * Stops the device and ignores the result, with no change to the view.
     */
    override fun stopRenderPlay() {
        val dmrControl: ARMDMRControl = DMRControl.getDmrControl()
        dmrControl.renderStop(DLNAControlCallback {
        })
    }

}
