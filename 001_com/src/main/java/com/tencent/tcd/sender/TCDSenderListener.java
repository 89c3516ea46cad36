package com.tencent.tcd.sender;

import com.tencent.tcd.bean.PingTask;
import com.tencent.tcd.bean.TCDUser;

import java.util.List;

/**
 * The engine's events, called on the engine's thread.
 */
public interface TCDSenderListener {
    void onEngineStarted(int result, TCDUser user);

    void onStreamInfoUpdated();

    void onAuthInfoExpired();

    void onCastAdded(int castId, TCDCastConfig config);

    void onCastStateChanged(int castId, int state);

    void onUserChanged(int code, List<TCDUser> addedUsers, List<TCDUser> removedUsers);

    void onTipsUpdated(String tips);

    void onCastStarted(int castId);

    void onNetStateChanged(boolean connected);

    void onCastStopped(int castId);

    void onRecoveryNotify(TCDRecoveryInfo info);

    void onRecoveryCompleted(int code, TCDRecoveryInfo info);

    void onNetworkCheckProgress(String detectId, String detectTag, int errorCode, int progress);

    void onNetworkCheckFinished(List<PingTask> pingTasks);

    void onKickOut();
}
