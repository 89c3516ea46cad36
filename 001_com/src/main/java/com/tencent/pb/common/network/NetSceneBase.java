package com.tencent.pb.common.network;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;

/**
 * One request of the pb protocol: a subclass sets the command and body in its constructor and
 * parses the answer in data2Resp; doScene sends it and reports the end to the given listener on
 * the main thread.
 */
public abstract class NetSceneBase implements INetTaskListener {
    protected static final String TAG2 = "NetSceneBase";

    /** useNetType values: the link the request goes over. */
    public static final int NET_TYPE_SHORT = 1;
    public static final int NET_TYPE_LONG = 2;
    public static final int NET_TYPE_BOTH = 3;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private int mCmdId;
    private byte[] mReqData;
    private int mUseNetType = NET_TYPE_BOTH;
    private int mRouteId;
    private int mTaskId;
    private Object mRespObj;
    private IOnNetSceneEnd mCallback;

    protected void setReqData(int cmdId, MessageNano req) {
        setReqData(cmdId, req == null ? null : MessageNano.toByteArray(req));
    }

    protected void setReqData(int cmdId, byte[] data) {
        mCmdId = cmdId;
        mReqData = data;
    }

    public void setUseNetType(int useNetType) {
        mUseNetType = useNetType;
    }

    public void setRouteId(int routeId) {
        mRouteId = routeId;
    }

    public int getCmdId() {
        return mCmdId;
    }

    public byte[] getReqData() {
        return mReqData;
    }

    public int getUseNetType() {
        return mUseNetType;
    }

    public int getRouteId() {
        return mRouteId;
    }

    public int getTaskId() {
        return mTaskId;
    }

    /** The answer data2Resp made, or null before the end or when it could not be parsed. */
    public Object getRespObj() {
        return mRespObj;
    }

    /**
     * Sends the request. Returns the task id, or -1 when there is no request body or the task
     * could not be started; then the listener is not called.
     */
    public int doScene(IOnNetSceneEnd callback) {
        mCallback = callback;
        if (mReqData == null) {
            Log.w(TAG2, "doScene no request data ", getCmdTag());
            return -1;
        }
        mTaskId = NetTaskHelper.getSingleInstance().doSendNetScene(this);
        Log.d(TAG2, "doScene ", getCmdTag(), " taskId: ", mTaskId, getImportantParamDesc());
        return mTaskId > 0 ? mTaskId : -1;
    }

    @Override
    public void onRespData(String cmd, int taskId, final int errCode, byte[] data) {
        try {
            mRespObj = data2Resp(errCode, data);
        } catch (Exception e) {
            Log.w(TAG2, "data2Resp ", getCmdTag(), e);
        }
        final IOnNetSceneEnd callback = mCallback;
        if (callback == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNetSceneEnd(errCode == 0 ? 0 : 1, errCode, "", NetSceneBase.this);
            }
        });
    }

    public String getImportantParamDesc() {
        return "";
    }

    public abstract Object data2Resp(int code, byte[] data);

    public abstract String getCmdTag();

    public abstract int getType();
}
