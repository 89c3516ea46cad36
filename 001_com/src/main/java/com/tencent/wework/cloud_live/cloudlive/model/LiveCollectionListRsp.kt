/*
 * Holds one live sales-info protobuf message as the collection list response.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.foundation.model.pb.GroupliveCgi

data class LiveCollectionListRsp(
        val salesInfo: GroupliveCgi.LivingSalesInfoInfo)
