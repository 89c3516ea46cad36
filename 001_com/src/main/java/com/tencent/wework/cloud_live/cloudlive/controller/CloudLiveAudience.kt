/*
 * Wraps one protobuf live watcher as a mutable audience entry.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import com.tencent.wework.foundation.model.pb.GroupliveCgi

data class CloudLiveAudience(var watcher: GroupliveCgi.Watcher)
