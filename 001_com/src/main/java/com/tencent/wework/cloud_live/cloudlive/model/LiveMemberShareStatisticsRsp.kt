/*
 * Wraps the share-info list reply, which may be null, as the response type.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.foundation.model.pb.GroupliveCgi

data class LiveMemberShareStatisticsRsp(val response: GroupliveCgi.GetMemberShareInfoListRsp?)
