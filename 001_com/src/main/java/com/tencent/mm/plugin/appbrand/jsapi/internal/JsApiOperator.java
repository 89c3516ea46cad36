/*
 * Runs a named JS API call for a mini program, either directly in the client process or by sending
 * its JSON arguments to the main process and bringing back a result string or a CgiError. invoke
 * keeps the last promise and lets only one call be pending at a time, except that a MultipleCall
 * past its deadline is rejected so a new call can start. Subclasses implement client, and when
 * they need main-process work they call scheduleMainProc, which ships the arguments through
 * IPCTask and settles a Deferred when the answer returns. The promise helpers and JSON builders
 * give subclasses ready-made results.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public abstract class JsApiOperator {
    /**
     * Promise of the latest call accepted by invoke; kept so a second call can be refused while
     * this one is still pending.
     */
    private Promise<String, CgiError, Void> promise;
    int taskId;
    
    public final Promise<String, CgiError, Void> invoke(AppBrandService appService, JSONObject data) {
        // A pending MultipleCall past its deadline is rejected with -1 and dropped, so the check
        // below lets the new call through; a pending promise of any other kind is never expired
        // here.
        if (promise != null && promise.isPending()) {
            if (promise instanceof MultipleCall && ((MultipleCall) promise).isTimeout()) {
                ((MultipleCall) promise).reject(CgiError.makeReturn(-1, getName() + " last call timeout"));
                promise = null;
            }
        }
        // Still pending after the timeout step: the new call gets an already rejected promise and
        // the stored one is left untouched.
        if (promise != null && promise.isPending()) {
            return new DeferredObject<String, CgiError, Void>().reject(CgiError.makeReturn(-1, getName() + " too many calls")).promise();
        }
        // The stored promise is replaced only here, so a refused call never changes what the next
        // invoke checks.
        promise = client(appService, data);
        return promise;
    }
    
    public abstract String getName();
    
    public boolean acceptNoData() {
        return false;
    }
    
    public abstract Promise<String, CgiError, Void> client(AppBrandService appService, JSONObject data);
    
    /**
     * Main-process half of the call, run by IPCTask; operators that never call scheduleMainProc
     * can keep this default, which fails with 404.
     */
    public Promise<String, CgiError, Void> main(JSONObject json) {
        return notImpl();
    }
    
    /**
     * When true, scheduleMainProc settles through a MultipleCall, so a call still pending after
     * 1000 ms is expired by the next invoke instead of blocking it.
     */
    protected boolean allowMultipleCall() {
        return false;
    }
    
    protected Promise<String, CgiError, Void> notImpl() {
        return new DeferredObject<String, CgiError, Void>().reject(CgiError.makeReturn(404, getName() + " not impl")).promise();
    }
    
    /**
     * The Deferred is created here in the client and handed to IPCTask, which settles it in
     * runInClientProcess once the main process answers.
     */
    protected final Promise<String, CgiError, Void> scheduleMainProc(JSONObject json) {
        Deferred<String, CgiError, Void> deferred;
        if (allowMultipleCall()) {
            deferred = new MultipleCall();
        } else {
            deferred = new DeferredObject<>();
        }
        new IPCTask(this, deferred).run(json);
        return deferred.promise();
    }
    
    protected final Promise<String, CgiError, Void> promiseOk() {
        Deferred<String, CgiError, Void> deferred = new DeferredObject<>();
        deferred.resolve("{}");
        return deferred.promise();
    }
    
    protected final Promise<String, CgiError, Void> promiseFail(int retCode, String message) {
        Deferred<String, CgiError, Void> deferred = new DeferredObject<>();
        deferred.reject(CgiError.makeExcept(retCode, message));
        return deferred.promise();
    }
    
    /**
     * The value is always stored as its string, so makePairJson("n", 5) gives {"n":"5"}; a null
     * value throws here, outside the try in makeSimpleJson.
     */
    protected final String makePairJson(String key, Object value) {
        LinkedHashMap map = new LinkedHashMap();
        map.put(key, value.toString());
        return makeSimpleJson(map);
    }
    
    /**
     * Integer, Long and Double keep their numeric type, other values become strings and null
     * values are dropped: {a=1, b=null, c=x} gives {"a":1,"c":"x"}. Any exception is logged and
     * answered with "{}".
     */
    protected final String makeSimpleJson(Map<String, Object> map) {
        try {
            JSONObject json = new JSONObject();
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    json.put(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    json.put(key, ((Long) value).longValue());
                } else if (value instanceof Double) {
                    json.put(key, ((Double) value).doubleValue());
                } else if (value != null) {
                    json.put(key, value.toString());
                }
            }
            return json.toString();
        } catch (Exception exception) {
            Log.w(getName(), "makeSimpleJson err:", exception);
            return "{}";
        }
    }
    
    /**
     * Carries one call across processes: built in the client with the operator and Deferred,
     * parcelled to the main process where a copy made by CREATOR runs the operator's main, then
     * parcelled back with resultInProc or errorInProc set.
     */
    static class IPCTask extends MainProcessTask implements Parcelable {
        public static final Parcelable.Creator<IPCTask> CREATOR = new Parcelable.Creator<IPCTask>() {
            @Override
            public IPCTask createFromParcel(Parcel parcel) {
                // The private constructor marks the copy as not the client, which decides whether
                // parseFromParcel reads the arguments.
                IPCTask task = new IPCTask();
                task.parseFromParcel(parcel);
                return task;
            }
            
            @Override
            public IPCTask[] newArray(int i) {
                return new IPCTask[i];
            }
        };
        
        private Deferred<String, CgiError, Void> deferredInClient;
        private CgiError errorInProc;
        private String name;
        private JsApiOperator op;
        /**
         * True only for the instance built in the client; the parcel layout depends on it, since
         * args are written only by the client side and read only by the copy.
         */
        private final boolean isClient;
        private String resultInProc;
        @Nullable
        private JSONObject args;
        
        public IPCTask(JsApiOperator op, Deferred<String, CgiError, Void> deferred) {
            isClient = true;
            name = op.getName();
            this.op = op;
            deferredInClient = deferred;
        }
        
        private IPCTask() {
            isClient = false;
        }
        
        /**
         * Field order here must match parseFromParcel. Null args are written as an empty string,
         * which fails to parse on the other side and leaves args null, so main then receives null.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeString(name);
            parcel.writeString(resultInProc);
            parcel.writeParcelable(errorInProc, 0);
            if (isClient) {
                parcel.writeString((args == null ? "" : args).toString());
            }
        }
        
        @Override
        public void parseFromParcel(Parcel parcel) {
            name = parcel.readString();
            // The operator object is not parcelled; the receiving side looks it up again by the
            // name written with the task.
            op = JsApiOperatorPool.get(name);
            resultInProc = parcel.readString();
            errorInProc = parcel.readParcelable(CgiError.class.getClassLoader());
            if (!isClient) {
                String jsonStr = parcel.readString();
                try {
                    args = new JSONObject(jsonStr);
                } catch (Exception exception) {
                }
            }
        }
        
        /**
         * args is set before execAsync so the arguments are in place whenever the task is written
         * to a parcel.
         */
        public void run(JSONObject json) {
            args = json;
            keepMe();
            execAsync();
        }
        
        @Override
        public void runInMainProcess() {
            // One of resultInProc or errorInProc is set before callback, which carries the task
            // back to the client.
            op.main(args)
                    .done(new DoneCallback<String>() {
                        @Override
                        public void onDone(String r) {
                            resultInProc = r;
                            callback();
                        }
                    })
                    .fail(new FailCallback<CgiError>() {
                        @Override
                        public void onFail(CgiError r) {
                            errorInProc = r;
                            callback();
                        }
                    });
        }
        
        @Override
        public void runInClientProcess() {
            super.runInClientProcess();
            // Nothing to settle on a copy without a Deferred, or when the call was already
            // settled, for example rejected by invoke after its deadline.
            if (deferredInClient == null || !deferredInClient.isPending()) {
                return;
            }
            // A missing error or errcode 0 counts as success; resultInProc may then be null.
            if (errorInProc == null || errorInProc.errcode == 0) {
                deferredInClient.resolve(resultInProc);
            } else {
                deferredInClient.reject(errorInProc);
            }
        }
        
        @Override
        public int describeContents() {
            return 0;
        }
        
    }
    
    /**
     * Deferred with a deadline: createTime holds the uptime at creation plus the timeout, 1000 ms
     * by default, and isTimeout turns true once uptime passes it.
     */
    public static class MultipleCall extends DeferredObject<String, CgiError, Void> {
        final long createTime;
        
        public MultipleCall() {
            createTime = SystemClock.uptimeMillis() + 1000;
        }
        
        public MultipleCall(long timeout) {
            // Example: new MultipleCall(3000) made at uptime 10000 times out once uptime exceeds
            // 13000.
            createTime = SystemClock.uptimeMillis() + timeout;
        }
        
        public boolean isTimeout() {
            return createTime < SystemClock.uptimeMillis();
        }
        
        @Override
        public Deferred<String, CgiError, Void> resolve(String msg) {
            // A result arriving after the deferred is settled, such as a main-process answer after
            // invoke expired the call, is ignored and the same object is returned.
            if (!isPending()) {
                return this;
            }
            return super.resolve(msg);
        }
        
        @Override
        public Deferred<String, CgiError, Void> reject(CgiError error) {
            if (!isPending()) {
                return this;
            }
            return super.reject(error);
        }
    }
}
