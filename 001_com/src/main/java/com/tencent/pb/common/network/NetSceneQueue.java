package com.tencent.pb.common.network;

/**
 * Sends scenes that nobody waits for; the sent scenes are kept until their end arrives.
 */
public class NetSceneQueue {
    private static volatile NetSceneQueue sInstance;
    private final java.util.Set<NetSceneBase> mRunning = java.util.Collections.synchronizedSet(new java.util.HashSet<NetSceneBase>());

    public static NetSceneQueue getInstance() {
        if (sInstance == null) {
            synchronized (NetSceneQueue.class) {
                if (sInstance == null) {
                    sInstance = new NetSceneQueue();
                }
            }
        }
        return sInstance;
    }

    public int doScene(NetSceneBase scene) {
        mRunning.add(scene);
        int ret = scene.doScene(new IOnNetSceneEnd() {
            @Override
            public void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase ended) {
                mRunning.remove(ended);
            }
        });
        if (ret < 0) {
            mRunning.remove(scene);
        }
        return ret;
    }
}
