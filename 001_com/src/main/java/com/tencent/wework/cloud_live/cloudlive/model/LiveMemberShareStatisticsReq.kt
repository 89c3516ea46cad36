/*
 * Wraps the share-info list protobuf request as the repository's parameter type.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.foundation.model.pb.GroupliveCgi

data class LiveMemberShareStatisticsReq(val request: GroupliveCgi.GetMemberShareInfoListReq)
