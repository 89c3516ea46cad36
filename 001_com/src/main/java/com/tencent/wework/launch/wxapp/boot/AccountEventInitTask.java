/*
 * Tears down and restarts the mini-program runtime whenever the login state changes. In the main
 * process, execute registers this singleton for "wework.login.event" events. onTPFEvent keeps only
 * the account-change sub-events and hands them to the main thread. On the main thread, the current
 * login state, gid and vid are read, every mini-program process is killed, and a preload is
 * scheduled. The account is logged out when needed, and the new gid is stored. The last seen gid
 * is held in a static cache backed by multi-process config, so it survives restarts and is shared
 * across processes.
 */
package com.tencent.wework.launch.wxapp.boot;

import androidx.annotation.Nullable;

import com.google.common.primitives.Ints;
import com.tencent.luggage.launch.task.WxaProcessManager;
import com.tencent.luggage.sdk.processes.KillType;
import com.tencent.mm.plugin.appbrand.config.KV_79505889;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.wxapp.WxAppAccount;
import com.tencent.wework.launch.wxapp.WxaContext;
import com.tencent.wework.login.api.IAccount;

public class AccountEventInitTask implements ITPFEventListener, WxAppBootTask {
    private static final String TAG = "AccountEventInitTask";
    public static AccountEventInitTask INSTANCE = new AccountEventInitTask();

    /**
     * Sub-event codes that trigger onAccountChanged; any other sub-event of the login event is
     * ignored.
     */
    private static final int[] AccountChangeEvent = {
            1,  //上线
            2,  //下线
            3,  //全部下线
            23, //跨企账号登录
    };

    /**
     * Subset of AccountChangeEvent for which WxAppAccount.logout runs unconditionally, whatever
     * the login state and gid comparison.
     */
    private static final int[] AccountNotUserClickLogoutEvent = {
        3, //全部下线
        23   //跨企业账号
    };

    @Nullable
    private ProcessName myProcessName;

    @Override
    public void execute(ProcessName name) {
        // The process name is stored for every process so a later account change can pass it to
        // PreloadInitTask, but only the main process subscribes to the events.
        this.myProcessName = name;
        if (ProcessName.MAIN == name) {
            WwUtil.getEventCenter().registerEventListener(this, new String[]{"wework.login.event"});
        }
    }

    @Override
    public void onTPFEvent(String event, int subEvent, int errType, int errCode, Object data) {
        if ("wework.login.event".equals(event) && Ints.contains(AccountChangeEvent, subEvent)) {
            onAccountChanged(subEvent);
        }
    }

    private void onAccountChanged(int event) {
        // Account state is read inside the main-thread runnable, so it reflects the moment the
        // runnable runs, not the moment the event arrived; any Throwable is logged and reported as
        // an error instead of propagating.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final boolean isLogin = MK.service(IAccount.class).isCurrentProfileLogin();
                    final long gid = MK.service(IAccount.class).getGid();
                    final long vid = MK.service(IAccount.class).getVid();
                    KV_79505889.report("total_wx_kernel_login_start");
                    doAccountChanged(event, isLogin, gid, vid);
                    KV_79505889.report("total_wx_kernel_login_end");
                } catch (Throwable e) {
                    Log.w(TAG, "onAccountChanged error:", e);
                    KV_79505889.report("total_wx_kernel_login_error");
                }
            }
        });


    }

    private void doAccountChanged(int event, boolean isLogin, long gid, long vid) {
        long myGid = myGid();
        Log.w(TAG, "doAccountChanged:", event, isLogin, myGid, gid, vid);
        // Nothing is killed, preloaded, logged out or stored until the runtime is attached, so an
        // account change before attachment leaves the cached gid untouched.
        if (!WxaContext.INSTANCE.isAttachedToAPI()) {
            return;
        }
        // 有账号变换就全部kill
        WxaProcessManager.INSTANCE.killAll(KillType.KILL_TYPE_SILENT_ACCOUNT_LOGOUT);

        // kill完后预启动
        if (null != myProcessName) {
            // The preload is posted 500 ms later so it starts after killAll rather than racing it;
            // it is skipped while myProcessName is still null, i.e. before execute has run.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    new PreloadInitTask("doAccountChanged").execute(myProcessName);
                }
            }, 500);
        }
        final boolean manualClick = Ints.contains(AccountNotUserClickLogoutEvent, event);
        // && binds tighter than ||, so the gid test needs a known earlier gid. Example: myGid 100,
        // gid 200, logged in, event 1 gives logout. With myGid 0 the same event does not log out.
        if (!isLogin || manualClick || 0 != myGid && myGid != gid) {
            WxAppAccount.logout();
        }
        // The gid is recorded after any logout, so the next event compares against the account
        // that was current for this one.
        setGid(gid);
    }

    /**
     * 0 means "not loaded yet"; a stored value of 0 therefore makes myGid() read config again on
     * every call.
     */
    private static long myGid = 0;

    private static long myGid() {
        if (0 != myGid) {
            return myGid;
        }
        // Lazily loaded from the multi-process config so a value written by another process or an
        // earlier run is seen.
        myGid = ConfigFactory.getInstance().getMultiProcConfig_MultiProcess().getLong("wxa_gid", 0L);
        return myGid;
    }
    private static void setGid(long gid) {
        Log.w(TAG, "setGid changed:", myGid, gid, myGid != gid);
        myGid = gid;

        // Persisted as well as cached so other processes and later launches read the same gid
        // through myGid().
        ConfigFactory.getInstance().getMultiProcConfig_MultiProcess().setLong("wxa_gid", gid);
    }
}
