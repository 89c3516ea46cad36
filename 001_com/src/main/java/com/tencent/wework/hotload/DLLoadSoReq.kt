/*
 * Request of type 1 for a native library, with a preload flag.
 */
package com.tencent.wework.hotload

class DLLoadSoReq(name: String, callback: IDLLoadCallback, val preload: Boolean) :
        DLLoadReq(name, 1, callback)
