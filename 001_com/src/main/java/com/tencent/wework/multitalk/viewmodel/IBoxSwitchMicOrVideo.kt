/*
 * Declares one callback that receives an error code and a PVControlResp that may be null.
 */
package com.tencent.wework.multitalk.viewmodel

import com.tencent.wework.foundation.model.pb.VoipConference

interface IBoxSwitchMicOrVideo {
    fun onResult(errorCode: Int, resp: VoipConference.PVControlResp?)
}
