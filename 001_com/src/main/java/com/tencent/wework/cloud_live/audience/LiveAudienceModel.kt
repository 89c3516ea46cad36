package com.tencent.wework.cloud_live.audience

/**
 * @des   观众model
 */
class LiveAudienceModel {

}
