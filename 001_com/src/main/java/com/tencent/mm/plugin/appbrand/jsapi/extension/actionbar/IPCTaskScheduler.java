/*
 * Sends a bottom-bar action from the client process to the main process and brings its result
 * back. create looks up the operator registered for the action, copies the app id into a new task
 * and lets the operator fill extInfo from the JS data. exec holds the task and starts it
 * asynchronously. In the main process the operator is looked up again by action and runs the task,
 * which ends through finish or onFail. runInClientProcess then releases the task and passes it,
 * with errcode and errmsg, to the stored callback.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarSelectPageBase;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarFactory;
import com.tencent.wework.common.utils.Callback1;

import org.json.JSONObject;

public class IPCTaskScheduler extends MainProcessTask implements Parcelable {
    public String action;
    public String appid;
    public Bundle extInfo;

    /**
     * Set only by onFail; finish leaves them as they are, so a task that finishes normally keeps
     * errcode 0 and errmsg null.
     */
    public int errcode;
    public String errmsg;

    /**
     * Not written to the parcel, so it is present only on the instance that exec was called on.
     */
    private Callback1<IPCTaskScheduler> callback;

    @Override
    public void parseFromParcel(Parcel in) {
        // Fields must be read in the same order writeToParcel writes them, after the base class's
        // own fields.
        super.parseFromParcel( in );
        action = in.readString();
        appid = in.readString();
        extInfo = in.readBundle( getClass().getClassLoader() );
        errcode = in.readInt();
        errmsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel( dest, flags );
        dest.writeString( action );
        dest.writeString( appid );
        dest.writeBundle( extInfo );
        dest.writeInt( errcode );
        dest.writeString( errmsg );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPCTaskScheduler> CREATOR = new Creator<IPCTaskScheduler>() {
        @Override
        public IPCTaskScheduler createFromParcel(Parcel in) {
            IPCTaskScheduler ret = new IPCTaskScheduler();
            ret.parseFromParcel( in );
            return ret;
        }

        @Override
        public IPCTaskScheduler[] newArray(int size) {
            return new IPCTaskScheduler[size];
        }
    };

    @Nullable
    public static IPCTaskScheduler create(AppBrandService service, JSONObject data, String action) {
        // No bottom-bar item is registered under this action, so there is nothing to run and the
        // caller gets null.
        final IPCTaskOperator operator = findOperator( action );
        if ( null == operator ) {
            return null;
        }

        IPCTaskScheduler ret = new IPCTaskScheduler();
        ret.action = action;
        ret.appid = service.getAppId();
        ret.extInfo = new Bundle();

        operator.fillExtInfo( service, data, ret.extInfo );

        return ret;
    }

    public void exec(@NonNull Callback1<IPCTaskScheduler> callback) {
        // Paired with releaseMe in runInClientProcess.
        keepMe();
        this.callback = callback;
        execAsync();
    }

    @Override
    public void runInClientProcess() {
        releaseMe();

        super.runInClientProcess();

        if ( null != callback ) {
            callback.call( this );
        }
    }

    @Override
    public void runInMainProcess() {
        // Only strings, the bundle and the result fields cross the process boundary, so the
        // operator is looked up again here from action.
        final IPCTaskOperator operator = findOperator( action );
        if ( null == operator ) {
            onFail( -1, "unknown op: " + action );
            return;
        }

        operator.run( this );
    }

    public static IPCTaskOperator findOperator(String action) {
        AppBrandBottomBarSelectPageBase item = (AppBrandBottomBarSelectPageBase) AppBrandBottomBarFactory.get( action );
        if ( null == item ) {
            return null;
        }

        return item.getOperator();
    }

    /**
     * finish and onFail are the two methods in this file that call callback(); they are
     * package-private so only same-package operators can end the task.
     */
    final void finish() {
        callback();
    }

    final void onFail(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
        callback();
    }
}
