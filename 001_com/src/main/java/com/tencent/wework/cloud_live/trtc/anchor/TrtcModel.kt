/*
 * Declares TrtcModel, an empty class with no fields or methods.
 */
package com.tencent.wework.cloud_live.trtc.anchor

class TrtcModel
