/*
 * Passes a DLNA control to the search-list model and shows the active render devices it reports in
 * the view. The model calls hasActiveRenderDevices from its event callback, so the list can reach
 * the view after getActiveRenderDevices has returned.
 */
package com.tencent.weworklocal.dlna.presenter

import com.tencent.edu.arm.armscreenlib.ARMDMRControl
import com.tencent.edu.arm.armscreenlib.model.RenderDeviceModel
import com.tencent.weworklocal.dlna.model.DMRSearchListModel
import com.tencent.weworklocal.dlna.presenter.ipresenter.IDMRSearchListPresenter
import com.tencent.weworklocal.dlna.views.iview.IDMRSearchListView

class DMRSearchListPresenter(private val idmrSearchListView: IDMRSearchListView) : IDMRSearchListPresenter {

    private val idmrSearchListModel: DMRSearchListModel = DMRSearchListModel(this)

    //获取active的render列表
    override fun getActiveRenderDevices(dmrControl :ARMDMRControl) {
      idmrSearchListModel.getActiveRenderDeviceList(dmrControl)
    }

    override fun hasActiveRenderDevices(renderDeviceList: List<RenderDeviceModel>) {
        idmrSearchListView.showRenderDeviceList(renderDeviceList)
    }

    override fun hasNotActiveRenderDevices() {}
}
