/*
 * Specializes PreviewMoreMenuHelper: the constructor arguments go straight to the base class, and
 * only the message provider type and the factory-supplied doc util are overridden.
 */
package com.tencent.wework.wedoc.utils

import com.tencent.wework.wedoc.model.api.IDocUtil
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc

class TcntPreviewMoreMenuHelper(
    mShareCodeInfo: Tcntdoc.ShareCodeInfo?, mDocItem: Tcntdoc.QQDocItem?,
    mCreatorVid: Long, mDocTitle: String
) :
    PreviewMoreMenuHelper(mShareCodeInfo, mDocItem, mCreatorVid, mDocTitle) {
    public override fun getMsgProviderType(): Int {
        return 3
    }

    public override fun getDocUtil(docUrl: String?): IDocUtil {
        // Ignores docUrl and always returns the factory's util.
        return DocUtilFactory.getTnctDocUtil()
    }
}
