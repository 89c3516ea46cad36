/*
 * Callback a search screen implements to display found render devices.
 */
package com.tencent.weworklocal.dlna.views.iview

import com.tencent.edu.arm.armscreenlib.model.RenderDeviceModel

interface IDMRSearchListView {

    fun showRenderDeviceList(renderDeviceList: List<RenderDeviceModel>)

}
