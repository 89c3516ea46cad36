// Stand-in for the mini-program runtime's reasons to end mini-program processes.
package com.tencent.luggage.sdk.processes;

public enum KillType {
    KILL_TYPE_SILENT,
    KILL_TYPE_SILENT_IF_INACTIVE,
    KILL_TYPE_SILENT_ACCOUNT_LOGOUT,
    KILL_TYPE_NOTIFY_ACCOUNT_RELEASE
}
