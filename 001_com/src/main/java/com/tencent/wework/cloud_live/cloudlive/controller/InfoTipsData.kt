/*
 * Holds one info-tips row: its cell type, its title and a nullable GetLivingDetailRsp that can be
 * replaced later.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingDetailRsp

data class InfoTipsData(
    val cellType: Int ,
    val title: String ,
    var data: GetLivingDetailRsp?
)
