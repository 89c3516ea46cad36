/*
 * Declares the model call that gathers active render devices from a DLNA control.
 */
package com.tencent.weworklocal.dlna.model.imodel

import com.tencent.edu.arm.armscreenlib.ARMDMRControl

interface IDMRSearchListModel {

    //获取active的render列表
    fun getActiveRenderDeviceList(dmrControl: ARMDMRControl)
}
