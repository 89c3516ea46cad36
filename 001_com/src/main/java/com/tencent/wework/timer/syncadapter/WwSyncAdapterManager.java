package com.tencent.wework.timer.syncadapter;

public class WwSyncAdapterManager {
}
