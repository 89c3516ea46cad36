/*
 * Holds an optional GetLivingOnlineRsp as the request for the audience list.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.foundation.model.pb.GroupliveCgi

data class CloudLiveAudiencesListReq(val onlineRsp: GroupliveCgi.GetLivingOnlineRsp?)
