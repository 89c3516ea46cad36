/*
 * Holds an optional GetLivingOnlineRsp as the response for the audience list.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.foundation.model.pb.GroupliveCgi

data class CloudLiveAudiencesListRsp(val onlineRsp: GroupliveCgi.GetLivingOnlineRsp?)
