package com.tencent.mm.plugin.appbrand.jsapi.extension.voip;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.common.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Whether the user is in an answered talk now ("inTalk"), asked of the main process, which holds
 * the talk room.
 */
public class JsApiQueryCurrHWOpenTalk extends AppBrandAsyncJsApiCompat {
    private static final String TAG = "MicroMsg.JsApiQueryCurrHWOpenTalk";
    public static final String NAME = "qy__queryCurrHWOpenTalk";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiQueryCurrHWOpenTalk.class);

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        final QueryTask task = new QueryTask();
        task.onResult = new Runnable() {
            @Override
            public void run() {
                Map<String, Object> result = new HashMap<>();
                result.put("inTalk", task.inTalk);
                service.callback(callbackId, makeReturnJson("ok", result));
            }
        };
        task.keepMe();
        task.execAsync();
    }

    static class QueryTask extends MainProcessTask implements Parcelable {
        boolean inTalk;
        Runnable onResult;

        @Override
        public void runInMainProcess() {
            try {
                inTalk = SubCoreVoip.getTalkRoomService().isAck();
            } catch (Throwable e) {
                Log.w(TAG, "query talk state failed", e);
                inTalk = false;
            }
            callback();
        }

        @Override
        public void runInClientProcess() {
            releaseMe();
            if (onResult != null) {
                onResult.run();
            }
        }

        @Override
        public void parseFromParcel(Parcel in) {
            inTalk = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (inTalk ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QueryTask> CREATOR = new Creator<QueryTask>() {
            @Override
            public QueryTask createFromParcel(Parcel in) {
                QueryTask task = new QueryTask();
                task.parseFromParcel(in);
                return task;
            }

            @Override
            public QueryTask[] newArray(int size) {
                return new QueryTask[size];
            }
        };
    }
}
