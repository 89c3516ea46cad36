/*
 * Declares callbacks reporting whether active render devices were found, plus a request to fetch
 * them through the given ARMDMRControl.
 */
package com.tencent.weworklocal.dlna.presenter.ipresenter

import com.tencent.edu.arm.armscreenlib.ARMDMRControl
import com.tencent.edu.arm.armscreenlib.model.RenderDeviceModel

interface IDMRSearchListPresenter {

    fun hasActiveRenderDevices(renderDeviceList: List<RenderDeviceModel>)

    fun hasNotActiveRenderDevices()

    fun getActiveRenderDevices(dmrControl: ARMDMRControl)
}
