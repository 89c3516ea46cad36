package com.tencent.wework.cloud_live.cloudlive.controller

/** Whether a protobuf bytes field of a live record holds nothing: null or no bytes. */
fun ByteArray?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()
