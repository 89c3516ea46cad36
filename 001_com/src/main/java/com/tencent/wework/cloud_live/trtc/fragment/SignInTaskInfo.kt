/*
 * Holds what one list row needs: a task's stat, its descending number, the shared task info and
 * the list's total size.
 */
package com.tencent.wework.cloud_live.trtc.fragment

import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskInfoRsp
import com.tencent.wework.foundation.model.pb.GroupliveCgi.LiveSignInStat

data class SignInTaskInfo(var signInStat: LiveSignInStat?, var seq : Int, var signInTaskInfo: GetLivingSignInTaskInfoRsp?, var signInListSize : Int)
