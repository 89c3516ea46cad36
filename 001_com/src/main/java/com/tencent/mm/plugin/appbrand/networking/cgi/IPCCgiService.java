package com.tencent.mm.plugin.appbrand.networking.cgi;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.networking.ICgiService;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.QuickAccess;
import com.tencent.wework.common.utils.Log;

/**
 * The app's backend calls from a process other than the main one: each call is handed to the main
 * process, where WWCgiService sends it, and the answer comes back; null when it fails.
 */
public class IPCCgiService implements ICgiService {
    private static final String TAG = "IPCCgiService";

    @Override
    public <Resp extends ResponseProtoBuf> Resp sync(String uri, @Nullable String appId, BaseProtoBuf req, Class<Resp> respClazz) {
        CgiTask task = new CgiTask();
        task.uri = uri;
        task.appId = appId;
        task.reqClassName = req.getClass().getName();
        task.respClassName = respClazz.getName();
        try {
            task.reqData = req.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, "encode request failed", uri, e);
            return null;
        }
        if (!task.execSync() || task.respData == null) {
            return null;
        }
        try {
            Resp resp = respClazz.newInstance();
            resp.parseFrom(task.respData);
            return resp;
        } catch (Exception e) {
            Log.w(TAG, "decode response failed", uri, e);
            return null;
        }
    }

    @Override
    public <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipeline(final String uri, @Nullable final String appId, final BaseProtoBuf req, final Class<Resp> respClazz) {
        return QuickAccess.pipeline().$heavyWork(new Functional<Resp, Void>() {
            @Override
            public Resp call(Void ignored) {
                return sync(uri, appId, req, respClazz);
            }
        });
    }

    static class CgiTask extends MainProcessTask implements Parcelable {
        String uri;
        String appId;
        String reqClassName;
        String respClassName;
        byte[] reqData;
        byte[] respData;

        @Override
        @SuppressWarnings("unchecked")
        public void runInMainProcess() {
            try {
                BaseProtoBuf req = (BaseProtoBuf) Class.forName(reqClassName).newInstance();
                req.parseFrom(reqData);
                Class<? extends ResponseProtoBuf> respClass = (Class<? extends ResponseProtoBuf>) Class.forName(respClassName);
                ResponseProtoBuf resp = WWCgiService.INSTANCE.sync(uri, appId, req, respClass);
                respData = resp == null ? null : resp.toByteArray();
            } catch (Exception e) {
                Log.w(TAG, "runInMainProcess failed", uri, e);
                respData = null;
            }
        }

        @Override
        public void parseFromParcel(Parcel in) {
            uri = in.readString();
            appId = in.readString();
            reqClassName = in.readString();
            respClassName = in.readString();
            reqData = in.createByteArray();
            respData = in.createByteArray();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uri);
            dest.writeString(appId);
            dest.writeString(reqClassName);
            dest.writeString(respClassName);
            dest.writeByteArray(reqData);
            dest.writeByteArray(respData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CgiTask> CREATOR = new Creator<CgiTask>() {
            @Override
            public CgiTask createFromParcel(Parcel in) {
                CgiTask task = new CgiTask();
                task.parseFromParcel(in);
                return task;
            }

            @Override
            public CgiTask[] newArray(int size) {
                return new CgiTask[size];
            }
        };
    }
}
