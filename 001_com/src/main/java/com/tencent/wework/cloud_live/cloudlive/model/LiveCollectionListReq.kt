/*
 * Request that holds the sales info LiveCollectionListRepo passes back as its response.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.foundation.model.pb.GroupliveCgi

data class LiveCollectionListReq(val salesInfo: GroupliveCgi.LivingSalesInfoInfo)
