/*
 * Finds active DLNA render devices through an ARMDMRControl and reports them to the search-list
 * presenter. The control is stopped, given an event callback and started again, so the callback is
 * in place before start runs. On event code 200 the control's current active render list is passed
 * to the presenter and logged.
 */
package com.tencent.weworklocal.dlna.model

import com.tencent.edu.arm.armscreenlib.ARMDMRControl
import com.tencent.edu.arm.armscreenlib.NativeDLNAEventCallback
import com.tencent.wework.common.utils.WwLog
import com.tencent.weworklocal.dlna.model.imodel.IDMRSearchListModel
import com.tencent.weworklocal.dlna.presenter.DMRSearchListPresenter

class DMRSearchListModel(private val idmrSearchListPresenter: DMRSearchListPresenter) : IDMRSearchListModel {
    val TAG = "DMRSearchListModel" //DMRSearchListModel

    //获取active的render列表
    override fun getActiveRenderDeviceList(dmrControl: ARMDMRControl) {
        dmrControl.stop()
        dmrControl.addDLNAEventCallback(NativeDLNAEventCallback { i, list ->
            when (i) {
                200 ->{
                    // The list is read from the control when the event fires, not from the
                    // callback's list argument. A null list is skipped, and the presenter is not
                    // called.
                    val activeRenders = dmrControl.activeRenders
                    if (activeRenders != null) {
                        idmrSearchListPresenter.hasActiveRenderDevices(activeRenders)
                        WwLog.i(TAG, "activeRenders size: ${activeRenders.size}")
                        for (render in activeRenders){
                            WwLog.i(TAG,"activeRenders name: ${render.name} uuid: ${render.uuid}")
                        }
                    }
                }
                201-> {
                    WwLog.i(TAG, "DLNA_MDR_REMOVE")
                }
            }
        })
        dmrControl.start()
    }
}
