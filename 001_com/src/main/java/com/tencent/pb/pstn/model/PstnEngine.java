/*
 * Runs phone-callback (PSTN) calls for both two-party calls and multi-party rooms, and keeps the
 * PSTN call log shown in the UI. A two-party call starts with sendInvite, which resolves the
 * callee's area code and sends a serialized invite through SendPstnRequest; replies come back
 * through onResult to handleInviteResp, which stores the room id and key. A broadcast receiver set
 * up in the constructor passes system phone-state changes to onCallStateChanged, which moves
 * mState forward, reports timestamps and shows or hides a top status bar for incoming calls.
 * Multi-party service events are wrapped into MultiPstnRoom objects and passed to the one
 * registered IMultiPstnObserver. Call-log results become PbCallLogItem lists for
 * CallLogDisplayListMgr, whose changes reach the reload listeners.
 */
package com.tencent.pb.pstn.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LongSparseArray;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.pb.pstn.controller.MultiPstnOutCallActivity;
import com.tencent.pb.pstn.util.PstnDialBackNumsUtil;
import com.tencent.pb.pstn.view.ToastWindow;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IPstnCallLogListCallack;
import com.tencent.weworklocal.foundation.callback.IPstnNetRespCallBack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.PstnService;
import com.tencent.weworklocal.foundation.model.CallLog;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.PstnMessage;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.observer.IPstncbMultiServiceObserver;
import com.tencent.weworklocal.foundation.observer.IPstncbServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Process-wide singleton that receives replies to its own PSTN requests, multi-party room events,
 * call-log results, system phone-state broadcasts and event-center topics, and passes each of them
 * on to UI callbacks and observers.
 */
public class PstnEngine implements CallLogDisplayListMgr.CalllogDispListCallBack,
        ITPFEventListener, IPstnCallLogListCallack, IPstnNetRespCallBack,
        IPstncbMultiServiceObserver, IPstncbServiceObserver {
    /**
     * Error code sent to every multi-party observer's onErr when a login event arrives, so that an
     * open room screen can react to the account change.
     */
    public static final int ERR_CHANGE_ACCOUNT = 10000;
    static final String TAG = "pstn";
    private static final boolean test = false;

    /**
     * Created by showInCallTopStatusBar and set back to null by dismissInCallTopStatusBar; null
     * means no bar is shown at the moment.
     */
    ToastWindow inCallTopStatusBar;
    private UserSceneType mUserSceneType;
    /**
     * Two-party call progress. sendInviteInternal and the room calls set it to 1, and
     * onCallStateChanged moves 1 to 2 on ringing, 2 to 3 on off-hook, and 2 to 4 or 3 to 5 on
     * idle. Cancel or exit sets 7, and a failed invite sets 6 or 8. Its value is sent in
     * reportState and to CallBack.onCallState.
     */
    private int mState;
    /**
     * Last system call state processed; repeated broadcasts of the same state are ignored. It
     * starts at IDLE, so an IDLE broadcast that arrives first does nothing.
     */
    private int mSysCallState = TelephonyManager.CALL_STATE_IDLE;
    private CallBack mCallBack;
    /**
     * Room id and key from a successful invite reply, set to zero on every new invite. State
     * reports are sent only while mRoomId is positive.
     */
    private int mRoomId;
    private long mRoomKey;

    /**
     * Timestamps and caller/callee fields collected during one call. It is cleared at each invite
     * and sent in full with every reportState.
     */
    private WwPstncb.WWPstnCBReportInfo mReport = new WwPstncb.WWPstnCBReportInfo();

    /**
     * Client id of the latest new invite, taken from SystemClock.uptimeMillis; handleInviteResp
     * drops replies that carry any other id.
     */
    private long mCurrentClientId = 0;
    /**
     * Call id from the last successful invite reply, sent with the next invite; cancelInvite and
     * removeCallBack reset it to empty.
     */
    private String mCallId = "";

    /**
     * True from sendInviteInternal until the phone goes idle, the invite is cancelled or the room
     * is exited. While it is true, incoming calls do not bring up the top status bar.
     */
    private boolean isCallOut = false;
    /**
     * Written by shouldShowInCallTopStatusBar according to which configured number list matched,
     * then read when the bar's text is built.
     */
    private boolean isCallInMulti = false;

    /**
     * Guarded by its own monitor in register, unregister and notify.
     */
    private HashSet<ICallLogReloadedListener> mCallLogReloadedListeners = new HashSet<ICallLogReloadedListener>();

    /**
     * Built with this engine as its callback, so list changes come back through dataChanged.
     */
    private CallLogDisplayListMgr mCallLogDisplayListMgr = new CallLogDisplayListMgr(
            this);

    /**
     * Event-center topics handled in onTPFEvent: a config change reloads the listeners, and a
     * login event re-registers the observers.
     */
    private static final String[] TOPICS = new String[] {
            "com.wework.config", "wework.login.event"};
    /**
     * Holds at most one observer, because addPstnMultiServiceObserver clears the list before
     * adding.
     */
    private List<IMultiPstnObserver> multiPstnObservers = new ArrayList<IMultiPstnObserver>();

    public static boolean isSinglePstnEnabled() {
        return isPstnEnabled(true, false);
    }

    public static boolean isMultiPstnEnabled() {
        return isPstnEnabled(true, true);
    }

    public static boolean isPstnEnabled() {
        return isPstnEnabled(true, true);
    }

    /**
     * The first default-app entry that matches an enabled flag decides the result: with single
     * set, businessId 10007 matches; with multi set, 10012 matches. A match returns false on local
     * deployments, otherwise appState == 1. For example, a single entry {10012, appState 1} gives
     * false for (true,false) and true for (true,true). No match, or any exception such as a
     * missing profile, gives false.
     */
    static boolean isPstnEnabled(boolean single, boolean multi) {
        boolean enable = false;
        try {
            for (Corpinfo.DefaultApplication defaultApplication : Application.getInstance()
                    .GetProfileManager().GetCurrentProfile().getCorpInfo().defaultApp) {
                if (single && 10007 == defaultApplication.businessId) {
                    WwLog.w(TAG, "isPstnEnabled true: ", single, multi);
                    return WwConfig.IS_LOCAL_DEPLOY ? false :
                            1 == defaultApplication.appState;
                }

                if (multi && 10012 == defaultApplication.businessId) {
                    WwLog.w(TAG, "isPstnEnabled true", single, multi);
                    return WwConfig.IS_LOCAL_DEPLOY ? false :
                            1 == defaultApplication.appState;
                }
            }

            WwLog.w(TAG, "isPstnEnabled false: ", single, multi);

            // enable is never changed, so this path always returns false.
            return enable;
        } catch (Exception e) {
            WwLog.w(TAG, "isPstnEnabled err: ", e);

            return false;
        }

    }

    /**
     * Returns true only when the limit dialog was shown, so the caller can stop the call it was
     * about to place. A null activity or no limit returns false and shows nothing.
     */
    public static boolean showPstnPermLimitDialogForSingle(Activity activity) {
        if (null == activity) {
            return false;
        }

        if (!isPstnPermLimit()) {
            return false;
        }

        // Counted before the dialog opens, so each time the limit is hit one record is added.
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_SIGLE_LIMIT, 1);
        DialogUtil.showCommonDialogNoCancelOutside(activity, null, WwUtil.getString(R.string.pstn_perm_limit_single),
                WwUtil.getString(R.string.common_ok), null, null);
        return true;
    }

    /**
     * Multi-party variant of the limit check: a short toast instead of a dialog, and one extra
     * counter when a call is already in progress.
     */
    public static boolean toastPstnPermLimitForMulti(Activity activity) {
        if (null == activity) {
            return false;
        }

        if (!isPstnPermLimit()) {
            return false;
        }

        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_MULTI_LIMIT, 1);

        // An exception while reading the busy state is swallowed, so the toast is still shown and
        // true is still returned.
        try {
            if (getInstance().isPstnBusyOnly()) {
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_MULTI_ADD_MEMBER_LIMIT, 1);
            }

        } catch (Exception e) {
        }

        ToastUtil.showToast(R.string.pstn_perm_limit_multi, Toast.LENGTH_SHORT);
        return true;
    }

    /**
     * Reads the profile's cMDBOOLVOIPRANGE setting, with false as default. Without a profile it
     * returns false before touching the profile manager.
     */
    public static boolean isPstnPermLimit() {
        if (!AccountHelper.isProfileExist()) {
            WwLog.w(TAG, "isPstnPermLimit not isProfileExist, default false");
            return false;
        }

        boolean enable = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getValueBool(Common.cMDBOOLVOIPRANGE, false);
        WwLog.w(TAG, "isPstnPermLimit:", enable);
        return enable;
    }

    /**
     * volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile PstnEngine sInstance = null;

    /**
     * Double-checked locking: only the first caller builds the engine. That first call runs the
     * constructor, which registers the receiver and observers and starts a call-log fetch.
     */
    public static PstnEngine getInstance() {
        if (sInstance == null) {
            synchronized (PstnEngine.class) {
                if (sInstance == null) {
                    sInstance = new PstnEngine();
                }
            }
        }
        return sInstance;
    }

    private PstnEngine() {
        IntentFilter intentFilter = new IntentFilter();
        // Highest priority, so this receiver gets the phone-state broadcast as early as the system
        // allows.
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Several phone-state action names are listened for; all of them go to the same handler
        // and are read through EXTRA_STATE.
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.PHONE_STATE2");
        intentFilter.addAction("android.intent.action.PHONE_STATE_2");
        intentFilter.addAction("android.intent.action.PHONE_STATE_EXT");
        intentFilter.addAction("android.intent.action.DUAL_PHONE_STATE");
        WwUtil.APPLICATION_CONTEXT.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                WwLog.i(TAG, "onReceive", intent);
                // A null intent is mapped to state -1 and an empty number.
                onCallStateChanged(getPhoneState(intent),
                        intent == null ? "" : intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            }
        }, intentFilter);

        // Subscribes to two-party replies and to multi-party service events on the current
        // profile; onTPFEvent repeats this after a login.
        Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetCollectionProtocol()
                .AddPstnServiceObserver(this);
        Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetPstnService()
                .addPstncbMultiServiceObserver(this);

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        // Default user scene (11, 0), the same pair fillUserInfo uses for its lookups.
        mUserSceneType = new UserSceneType(11, 0);
        // Starts an asynchronous fetch; the display list fills when onResult(int, CallLog[])
        // arrives.
        getCallLogDisplayList(true);
    }

    /**
     * A bar made with a different context is replaced. The new bar is shown before the old one is
     * dismissed, so the two switch with no gap on screen.
     */
    public void showInCallTopStatusBar(Context context, String incomingNumber) {
        ToastWindow oldToastWindow = null;
        if (inCallTopStatusBar != null && inCallTopStatusBar.getContext() != context) {
            oldToastWindow = inCallTopStatusBar;
            inCallTopStatusBar = null;
        }

        if (inCallTopStatusBar == null) {
            WwLog.w(TAG, "showInCallTopStatusBar isCallOut=", isCallOut, " isCallInMulti=", isCallInMulti);
            View contentView = LayoutInflater.from(context).inflate(R.layout.pstn_in_call_top_status_bar_layout, null);

            // The text depends on isCallInMulti, so shouldShowInCallTopStatusBar must run first to
            // set it.
            String phoneName = PstnDialBackNumsUtil.currentCorpName(incomingNumber, isCallInMulti);
            TextView contentText = (TextView) contentView.findViewById(R.id.content_text);
            contentText.setText(phoneName);

            // Full width; height is twice what ViewUtil.getSystemStatusBarHeight returns for a
            // 25dp argument.
            RelativeLayout.LayoutParams toastParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtil.getSystemStatusBarHeight(
                    WwUtil.dip2px(25.f)) * 2);
            toastParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            toastParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            inCallTopStatusBar = ToastWindow.attachToWindow(contentView, toastParam, true);
        }

        inCallTopStatusBar.show();
        if (null != oldToastWindow) {
            oldToastWindow.dismiss();
        }
    }

    /**
     * Returns true when the incoming number exactly matches an entry of the single-call number
     * list or, failing that, the multi-call list, and sets isCallInMulti to match. A number found
     * in both lists counts as single. Blank numbers and calls while isCallOut is set return false
     * without touching isCallInMulti. No formatting is removed before the match, so "+86 1" does
     * not match "+861".
     */
    private boolean shouldShowInCallTopStatusBar(String incomingNumber) {
        WwLog.w(TAG, "shouldShowInCallTopStatusBar incomingNumber=", incomingNumber,
                " isCallOut=", isCallOut);
        if (TextUtil.isNullOrEmptyWithTrim(incomingNumber)) {
            return false;
        }

        if (isCallOut) {
            return false;
        }

        boolean ret = false;

        try {
            WwAllconfig.systemconfig systemconfig = Application.getInstance().GetSettingManager().readSystemInfo();
            if (null != systemconfig.singlePstnNums) {
                WwLog.w(TAG, "shouldShowInCallTopStatusBar incomingNumber=", incomingNumber,
                        " singlePstnNums.numberList=", Arrays.toString(systemconfig.singlePstnNums.numberList));
                List<String> numbers = Arrays.asList(systemconfig.singlePstnNums.numberList);
                if (numbers.contains(incomingNumber)) {
                    ret = true;
                    isCallInMulti = false;
                    return ret;
                }
            }
            if (null != systemconfig.multPstnNums) {
                WwLog.w(TAG, "shouldShowInCallTopStatusBar incomingNumber=", incomingNumber,
                        " multPstnNums.numberList=", Arrays.toString(systemconfig.multPstnNums.numberList));
                List<String> numbers = Arrays.asList(systemconfig.multPstnNums.numberList);
                if (numbers.contains(incomingNumber)) {
                    ret = true;
                    isCallInMulti = true;
                    return ret;
                }
            }
            isCallInMulti = false;
        } catch (Exception e) {
        } finally {
            WwLog.w(TAG, "shouldShowInCallTopStatusBar incomingNumber=", incomingNumber, " isCallInMulti=", isCallInMulti);
        }
        return ret;
    }

    /**
     * Safe to call repeatedly; the field is set to null so the next show builds a new bar.
     */
    public void dismissInCallTopStatusBar() {
        if (null != inCallTopStatusBar) {
            inCallTopStatusBar.dismiss();
            inCallTopStatusBar = null;
        }
    }

    /**
     * With peerId 0 the given areaCode is used directly with attribute 0. Otherwise the user is
     * looked up, and the user's international code and attr replace areaCode. A failed or empty
     * lookup, or an exception, sends the invite with an empty area code and attr 0, so areaCode is
     * used only when peerId is 0.
     */
    public void sendInvite(String areaCode, String phoneNumber, final long peerId,
                           final CallBack cb, final boolean isAutoRedo, UserSceneType userSceneType) {
        WwLog.d(TAG, "sendInvite", areaCode, phoneNumber, peerId);

        mUserSceneType = userSceneType;
        if (0 == peerId) {
            sendInviteInternal(areaCode, phoneNumber, peerId, 0, cb, isAutoRedo, mUserSceneType);
        } else {
            long[] ids = {peerId};
            UserManager.getUserByIdWithScene(ids, mUserSceneType, new IGetUserByIdCallback() {
                @Override
                public void onResult(int res, User[] users) {
                    try {
                        if (0 == res && null != users
                                && users.length > 0 && users.length > 0) {
                            User user = users[0];
                            UserInfo userInfo = UserInfo.getUserInfoFromUser(user, null);
                            sendInviteInternal(userInfo.mInternationalCode, phoneNumber, peerId, user.getInfo().attr,
                                    cb, isAutoRedo, mUserSceneType);
                        } else {
                            sendInviteInternal("", phoneNumber, peerId, 0, cb, isAutoRedo, mUserSceneType);
                        }
                    } catch (Exception e) {
                        sendInviteInternal("", phoneNumber, peerId, 0, cb, isAutoRedo, mUserSceneType);
                    }
                }
            });
        }
    }

    /**
     * Builds and sends the invite, then resets the call bookkeeping. isAutoRedo reuses the
     * previous client id so that a reply to an earlier attempt still matches.
     */
    public void sendInviteInternal(String areaCode, String phoneNumber, final long peerId, long peerAttr,
                                   final CallBack cb, final boolean isAutoRedo, UserSceneType userSceneType) {
        WwLog.d(TAG, "sendInviteInternal", "areaCode", areaCode, "phoneNumber", phoneNumber, "peerId", peerId,
                "isCallOut", isCallOut, "userSceneType", userSceneType);
        // Set before anything else, so a ring that follows this invite does not show the
        // incoming-call bar.
        isCallOut = true;
        mUserSceneType = userSceneType;
        final WwPstncb.WWPstnCBInviteReq req = new WwPstncb.WWPstnCBInviteReq();

        try {
            // A missing login user or other failure gives an empty caller area code.
            req.callerareacode = AccountHelper.getLoginUserInfo(null).mInternationalCode;
        } catch (Exception e) {
            req.callerareacode = "";
        }

        // Used only when the local caller phone is empty: it waits for the login user info, sends
        // then, and fills mReport.callerphone, which was copied while still empty below.
        UserInfo.IUserInfoUpdate callback = new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                req.callerphone = AccountHelper.getLoginUserInfo(null).mMobile;
                SendPstnRequest(1, req);
                mReport.callerphone = req.callerphone;
            }
        };

        req.callerphone = AccountHelper.getLoginUserInfo(null).mMobile;

        if (!isAutoRedo) {
            // uptimeMillis gives a new id for each new invite; handleInviteResp compares it with
            // the reply's clientid.
            mCurrentClientId = req.clientid = SystemClock.uptimeMillis();
        } else {
            req.clientid = mCurrentClientId;
        }

        req.calleeareacode = areaCode;
        // Formatting characters are removed before the number goes into the request and the
        // report.
        phoneNumber = PhoneUtil.unformatPhoneNumber(phoneNumber);
        req.calleephone = phoneNumber;
        req.calleevid = peerId;
        req.callId = mCallId;
        // hide the callee number when it is empty and the peer carries the hidden-number attribute
        req.calleephonehidden = (TextUtils.isEmpty(req.calleephone) && ((peerAttr & 0x800L) == 0x800L)) ? 1 : 0;

        // The invite is sent at once when the caller phone is known, otherwise after the async
        // login-info callback.
        if (!TextUtils.isEmpty(req.callerphone)) {
            SendPstnRequest(1, req);
        } else {
            AccountHelper.getLoginUserInfo(callback);
        }

        // State goes back to 1 and the room to 0, so reports are held back until a successful
        // reply supplies a room id.
        mState = 1;
        mCallBack = cb;
        mRoomId = 0;
        mRoomKey = 0;
        // Cleared first so that timestamps from a previous call do not carry into this report.
        mReport.clear();
        mReport.calleeareacode = areaCode;
        mReport.calleephone = req.calleephone;
        mReport.calleevid = req.calleevid;
        mReport.callerareacode = req.callerareacode;
        mReport.callerphone = req.callerphone;
    }

    /**
     * Sends a cancel with whatever ids are stored, even before an invite reply (room id 0). The
     * final state 7 is reported only once a room is known.
     */
    public void cancelInvite() {
        WwLog.d(TAG, "cancelInvite isCallOut=", isCallOut);
        WwPstncb.WWPstnCBCancelReq req = new WwPstncb.WWPstnCBCancelReq();
        req.clientid = mCurrentClientId;
        req.roomid = mRoomId;
        req.roomkey = mRoomKey;

        SendPstnRequest(3, req);
        mState = 7;
        if (mRoomId > 0) {
            reportState();
        }
        mCallId = "";
        isCallOut = false;
    }

    /**
     * Only the matching callback is cleared, but the call id and user scene are reset every time.
     */
    public void removeCallBack(CallBack callBack) {
        if (mCallBack == callBack) {
            mCallBack = null;
        }
        mCallId = "";
        mUserSceneType = null;
    }

    /**
     * Sends a snapshot of mState and the collected report as request type 5.
     */
    public void reportState() {
        WwPstncb.WWPstnCBReportReq req = new WwPstncb.WWPstnCBReportReq();
        req.roomid = mRoomId;
        req.roomkey = mRoomKey;
        req.state = mState;
        req.info = mReport;
        SendPstnRequest(5, req);
    }

    /**
     * Request types used here are 1 invite, 3 cancel and 5 report. The reply comes to onResult
     * with types 2, 4 and 6.
     */
    private void SendPstnRequest(int requestType, MessageNano messageNano) {
        WwLog.d(TAG, "SendPstnRequest", requestType);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol().SendPstnRequest(requestType, MessageNano.toByteArray(messageNano), this);
    }

    /**
     * Dispatches replies by type; unknown types are ignored.
     */
    public void onResult(int err, int rspType, byte[] data) {
        WwLog.d(TAG, "onResult", rspType, err, mCallBack, mState);
        switch (rspType) {
            case 2:
                handleInviteResp(err, data);
                break;
            case 4:
                handleCancelResp(err, data);
                break;
            case 6:
                handleReportResp(err, data);
                break;
        }
    }

    private void handleReportResp(int errorCode, byte[] data) {
    }

    /**
     * Replies whose clientid is not the latest invite's are dropped. On err 0 it stores the room,
     * calls onReady, keeps the call id and saves the returned contact under the corp short name. A
     * non-zero err sets state 6 for err 1 and 8 otherwise, then calls onFail with the reply's
     * extra info. Any Throwable, such as unparsable data, maps the same way with null extra; for
     * err 0 it sets 8 and onFail(20), even when onReady already ran.
     */
    private void handleInviteResp(int err, byte[] data) {
        WwPstncb.WWPstnCBInviteResp resp = null;
        try {
            resp = WwPstncb.WWPstnCBInviteResp.parseFrom(data);
            if (resp.clientid != mCurrentClientId) {
                WwLog.d(TAG, "handleInviteResp client id missmatch", mCurrentClientId, resp.clientid);
                return;
            }

            if (err == 0) {
                mRoomId = resp.roomid;
                mRoomKey = resp.roomkey;
                if (mCallBack != null) {
                    mCallBack.onReady(resp.waitTime, resp.retryTime);
                }

                mCallId = resp.callId;

                ProtocolContacts.VoipPstnContactInfo contact = new ProtocolContacts.VoipPstnContactInfo();
                contact.contactName = resp.contactName;
                contact.numberList = resp.numberList;
                contact.numberLabel = resp.numberLabel;

                // One-element array holding the corp name; it keeps the special-line string when
                // the short-name lookup throws.
                String[] corpName = {WwUtil.getString(R.string.pstn_special_line)};
                try {
                    corpName[0] = EnterpriseManagerEngine.getCurrentCorpShortName();
                } catch (Exception e) {
                    WwLog.w(TAG, "handleInviteResp get cop", e);
                }
                ContactUtil.addOrModifyPstnContact(contact, corpName[0], false);
                WwLog.d(TAG, "handleInviteResp", mRoomId, mRoomKey, corpName, resp.numberList);
            } else {
                if (err == 1) {
                    mState = 6;
                } else {
                    mState = 8;
                }
                if (mCallBack != null) {
                    mCallBack.onFail(err, resp.extra);
                }
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "handleInviteResp contact", t);
            if (err == 0) {
                mState = 8;
                if (mCallBack != null) {
                    mCallBack.onFail(20, null);
                }
            } else {
                if (err == 1) {
                    mState = 6;
                } else {
                    mState = 8;
                }
                if (mCallBack != null) {
                    mCallBack.onFail(err, null);
                }
            }
        }
    }

    private void handleCancelResp(int errorCode, byte[] data) {

    }

    /**
     * Maps EXTRA_STATE to the TelephonyManager CALL_STATE constants; a null intent, missing extra
     * or unknown text gives -1.
     */
    private int getPhoneState(Intent intent) {
        WwLog.log(Log.INFO, TAG, "getPhoneState intent != null:" + (intent != null));
        if (intent != null) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            WwLog.i(TAG, "getPhoneState state:", state);
            if (state != null) {
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    return TelephonyManager.CALL_STATE_IDLE;
                }

                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    return TelephonyManager.CALL_STATE_RINGING;
                }

                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    return TelephonyManager.CALL_STATE_OFFHOOK;
                }
            }
        }
        return -1;
    }

    /**
     * Drops repeats of the last state. IDLE moves 2 to 4 or 3 to 5 with an end time; RINGING moves
     * 1 to 2 with a ring time; OFF-HOOK moves 2 to 3 with an accept time. Each change is reported
     * when a room exists. For example, invite then ring, answer and hang up gives 1, 2, 3, 5,
     * while an unanswered ring gives 1, 2, 4.
     */
    private void onCallStateChanged(int state, String incomingNumber) {
        WwLog.log(Log.INFO, TAG, "onCallStateChanged state:" + state + ",incomingNumber:"
                + incomingNumber + ",mState:" + mState + ",mSysCallState:" + mSysCallState);

        if (mSysCallState == state) {
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (mState == 2) {
                    mState = 4;
                    mReport.endtime = System.currentTimeMillis();
                    if (mRoomId > 0) {
                        reportState();
                    }
                }
                // Checked after the first branch on purpose: a call that moved 2 to 4 just now is
                // not 3, so only one transition happens per broadcast.
                if (mState == 3) {
                    mState = 5;
                    mReport.endtime = System.currentTimeMillis();
                    if (mRoomId > 0) {
                        reportState();
                    }
                }
                // Any idle ends the outgoing-call mode and removes the bar, whatever mState was.
                isCallOut = false;
                dismissInCallTopStatusBar();
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                if (mState == 1) {
                    mState = 2;
                    mReport.ringtime = System.currentTimeMillis();
                    if (mRoomId > 0) {
                        reportState();
                    }
                }
                // The bar's own checks decide; an outgoing callback ring is skipped because
                // isCallOut is set.
                if (shouldShowInCallTopStatusBar(incomingNumber)) {
                    showInCallTopStatusBar(WwUtil.APPLICATION_CONTEXT, incomingNumber);
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
            // A raw value of 3 is handled the same as OFF-HOOK.
            case 3:
                if (mState == 2) {
                    mState = 3;
                    mReport.accepttime = System.currentTimeMillis();
                    if (mRoomId > 0) {
                        reportState();
                    }
                }
                dismissInCallTopStatusBar();
                break;
        }

        // The callback gets the engine's mState, while multi-party observers get the raw system
        // state.
        if (mCallBack != null) {
            mCallBack.onCallState(mState);
        }

        for (IMultiPstnObserver observer : multiPstnObservers) {
            observer.onCallState(state);
        }

        // Stored last so that the duplicate check above compares with the previous broadcast. An
        // unmapped state of -1 is stored too.
        mSysCallState = state;
    }

    /**
     * Two-party call listener: onReady after a successful invite with the reply's wait and retry
     * times, onFail with the error code and optional extra info, onCallState with the engine's
     * mState after each system phone-state change.
     */
    public static interface CallBack {
        public void onReady(long waitTime, int retryTime);

        public void onFail(int err, WwPstncb.PstnExtraInfo extra);

        public void onCallState(int state);
    }

    /**
     * Multi-party listener fed from the service observer methods below. onCallState gets raw
     * system call states, and onErr also receives ERR_CHANGE_ACCOUNT on login.
     */
    public static interface IMultiPstnObserver {
        void onCallState(int state);

        void onCreateRoomSucc();

        void onAddMemberSucc();

        void onEnterRoomSucc();

        void onMemberStateChange(MultiPstnRoom room);

        void OnInviteRoom(MultiPstnRoom room);

        void onTalkingMember(MultiPstnMember[] members);

        void onErr(int ret, WwPstncb.PstnExtraInfo extra);
    }

    /**
     * Notified when call-log display data changes or the config topic fires.
     */
    public static interface ICallLogReloadedListener {
        void onCallLogReloaded();
    }

    /**
     * Null is ignored. Removing before adding makes the stored element this instance even if an
     * equal one was already there.
     */
    public void registerCallLogReloadedListener(ICallLogReloadedListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (mCallLogReloadedListeners) {
            mCallLogReloadedListeners.remove(listener);
            mCallLogReloadedListeners.add(listener);
        }
    }

    public void unregisterCallLogReloadedListener(ICallLogReloadedListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (mCallLogReloadedListeners) {
            mCallLogReloadedListeners.remove(listener);
        }
    }

    /**
     * Called under the set's lock, so register and unregister from other threads wait until every
     * listener has run.
     */
    public void notifyReloadListeners() {
        synchronized (mCallLogReloadedListeners) {
            for (ICallLogReloadedListener listener : mCallLogReloadedListeners) {
                listener.onCallLogReloaded();
            }
        }
    }

    /**
     * reload only starts an asynchronous fetch. The list returned is the one already cached, so it
     * reflects the fetch only after onResult(int, CallLog[]) has regenerated it.
     */
    public List<PbCallLogItem> getCallLogDisplayList(boolean reload) {
        WwLog.d(TAG, "getCallLogDisplayList", reload);
        if (reload) {
            Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getServiceManager().GetCollectionProtocol()
                    .getPstnCallLogList(this);
        }

        return mCallLogDisplayListMgr.getCallLogDisplayList();
    }

    /**
     * Same reload rule, with the list filtered by type 1 for multi-party and 0 for two-party.
     */
    public List<PbCallLogItem> getCallLogCountList(boolean reload, boolean isMultiPstn) {
        WwLog.d(TAG, "getCallLogDisplayList", reload);
        if (reload) {
            Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getServiceManager().GetCollectionProtocol()
                    .getPstnCallLogList(this);
        }

        return mCallLogDisplayListMgr.getCallLogCountList(isMultiPstn ? 1 : 0);
    }

    public List<PbCallLogItem> getAllCalllogListByPhone(String phone) {
        WwLog.d(TAG, "getAllCalllogListByPhone", phone);
        return mCallLogDisplayListMgr.getAllCalllogListByPhone(phone);
    }

    public void handleContactChanged(CallsContactLoaderManager mgr, boolean sync) {
        mCallLogDisplayListMgr.handleContactsChanged(mgr, sync);
    }

    public void handleContactChanged(String phone, Contact contact) {
        mCallLogDisplayListMgr.handleContactsChanged(phone, contact);
    }

    /**
     * Called back by CallLogDisplayListMgr whenever its lists change.
     */
    public void dataChanged() {
        notifyReloadListeners();
    }

    /**
     * A null result is treated as empty, so the display list is regenerated as empty rather than
     * left unchanged. Logs that fail to convert are logged and skipped.
     */
    public void onResult(int err, CallLog[] logs) {
        WwLog.d(TAG, "onResult calllog", err, logs == null ? 0 : logs.length);
        if (logs == null) {
            logs = new CallLog[0];
        }

        List<PbCallLogItem> list = new ArrayList<PbCallLogItem>();
        for (int i = 0; i < logs.length; i++) {
            try {
                list.add(new PbCallLogItem(logs[i]));
            } catch (Exception e) {
                WwLog.w(TAG, "onResult", e);
            }
        }
        mCallLogDisplayListMgr.GenerateDisplayList(list);
    }

    /**
     * Only PSTN data with subtype 3 gives its card title; other subtypes, null content or a parse
     * error give an empty string.
     */
    public static CharSequence getPstnCardSummary(WwMessage.Message message) {
        String str = "";
        if (message != null && message.content != null) {
            try {
                WwPstncb.WWPstnData data = WwPstncb.WWPstnData.parseFrom(message.content);
                if (data.subtype == 3) {
                    str = data.carditem.title;
                }
            } catch (Exception e) {
                WwLog.w(TAG, "getPstnCardSummary", e);
            }
        }

        return str;
    }

    /**
     * A card title is returned first. Otherwise the item (or the starter of a multi-party call) is
     * updated from the cached user. With no cached user and a positive vid, a lookup starts; an
     * empty result schedules one retry after 1000 ms. The summary is built right away from what is
     * cached, and fetched users only help later calls. Users from another corp give "name corp"
     * instead of title and job.
     */
    public static CharSequence getMessageSummary(WwMessage.Message message, final long conversationId) {
        CharSequence summary = getPstnCardSummary(message);
        if (!TextUtils.isEmpty(summary)) {
            return summary;
        }

        PbCallLogItem item = new PbCallLogItem(message);
        if (item.isMultiPstn()) {
            item = item.getStarter();
        }

        User user = ConversationEngine.getInstance().getUserWithoutUpate(
                item.getVid());
        if (null != user) {
            item.update(user);
        }

        final long vid = item.getVid();
        if (vid > 0 && null == user) {
            // One-element array so the runnable can schedule itself; setting it to null after the
            // first retry allows at most one retry.
            final Runnable[] getUser = {null};
            getUser[0] = new Runnable() {
                @Override
                public void run() {
                    UserManager.getUserByIdWithConversation(vid, conversationId,
                            new IGetUserByIdCallback() {

                                @Override
                                public void onResult(int rcode, final User[] users) {
                                    if (users != null && users.length > 0) {
                                        // Users are written back on the main looper.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ConversationEngine.getInstance().updateUsers(users, conversationId, true);
                                            }
                                        });

                                    } else {
                                        if (null != getUser[0]) {
                                            Threads.runOnMainThread(getUser[0], 1000);
                                            getUser[0] = null;

                                        }
                                    }

                                }
                            });
                }
            };
            getUser[0].run();
        }

        WwLog.d(TAG, "getMessageSummary", conversationId, item.getTitle() +
                " " + item.getJob() + " " + item.getVid());
        String extContact = getExtContactTitleDesc(user, true);
        if (!TextUtil.isNullOrEmptyWithTrim(extContact)) {
            return extContact;
        }

        return item.getTitle() + " " + item.getJob();
    }

    /**
     * Multi-party messages replace the given title with the missed multi-party string. Parse
     * failures keep the given title.
     */
    public static String getMessagePushTitle(Message message, String title) {
        try {
            PbCallLogItem item = new PbCallLogItem(message.getInfo());
            if (item.isMultiPstn()) {
                title = WwUtil.getString(R.string.pstn_call_missing_multi);
            }
            WwLog.d(TAG, "getMessagePushTitle", title);
        } catch (Exception e) {
            WwLog.w(TAG, "getMessagePushTitle", e);
        }
        return title;
    }

    /**
     * A PSTN card notice description comes first. Otherwise it returns the cross-corp "name corp"
     * form or title plus job of the caller (or the multi-party starter). Any exception gives an
     * empty string.
     */
    public static CharSequence getMessagePushTips(Message message) {
        try {
            String pstnDescription = MessageItem.getPstnCardNoticeDescription(message.getInfo());
            if (!TextUtils.isEmpty(pstnDescription)) {
                WwLog.d(TAG, "getMessagePushTips", pstnDescription);
                return pstnDescription;
            }

            PbCallLogItem item = new PbCallLogItem(message.getInfo());

            if (item.isMultiPstn()) {
                item = item.getStarter();
            }

            ConversationEngine.getInstance().getUserName(item.getVid(),
                    message.getInfo().conversationId);

            User user = ConversationEngine.getInstance().getUserWithoutUpate(item.getVid());
            item.update(user);

            WwLog.d(TAG, "getMessagePushTips", item.getTitle() + " " + item.getJob());
            String extContact = getExtContactTitleDesc(user, true);
            if (!TextUtil.isNullOrEmptyWithTrim(extContact)) {
                return extContact;
            }

            return item.getTitle() + " " + item.getJob();
        } catch (Exception e) {
            WwLog.w(TAG, "getMessagePushTips", e);
        }

        return "";
    }

    /**
     * Returns null for users of the logged-in corp. For other corps it returns the masked short
     * corp name, with the display name and a space in front when appendPrefix is set. A failed
     * lookup leaves the corp name empty.
     */
    public static String getExtContactTitleDesc(User user, boolean appendPrefix) {
        ConversationEngineDefine.UserAbstract userAbstract = ConversationEngineDefine.UserAbstract.getTemp(user);
        if (userAbstract.getCorpId() != AccountHelper.getCorpId()) {
            String corpName = "";
            try {
                EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(userAbstract.getCorpId());
                corpName = EnterpriseManagerEngine.getMaskedCorpShortName(user);
            } catch (Exception e) {

            }

            if (appendPrefix) {
                return userAbstract.getDisplayName() + " " + corpName;
            } else {
                return corpName;
            }
        }
        return null;
    }

    /**
     * Resolves user details for call-log items that need them, asking once for each distinct vid.
     * cb gets 2 when nothing is pending. It gets 1 when department names are still loading, then 2
     * again once the last of them arrives. For example, items with vids 5, 5, 7 request [5, 7]; if
     * only vid 7 needs a department, cb(1) fires now and cb(2) fires later.
     */
    public static void fillUserInfo(final List<PbCallLogItem> list, final IGetCallsUserInfoCallback cb) {
        WwLog.d(TAG, "fillUserInfo", list == null ? 0 : list.size(), cb);
        if (list == null || list.size() <= 0) {
            if (null != cb) {
                cb.onResult(2);
            }
            return;
        }

        final LongSparseArray<List<PbCallLogItem>> vidToPhoneMap = new LongSparseArray<List<PbCallLogItem>>();
        long[] requestIds = new long[list.size()];
        int count = 0;

        for (PbCallLogItem item : list) {
            if (item.needResolvVInfo()) {
                // Items are grouped by vid, and each new vid is added once to requestIds; count
                // therefore always equals the map size used to trim the array below.
                List<PbCallLogItem> itemList = vidToPhoneMap.get(item.getVid());
                if (itemList == null) {
                    itemList = new ArrayList<PbCallLogItem>();
                    vidToPhoneMap.put(item.getVid(), itemList);
                    requestIds[count++] = item.getVid();
                }
                // vid is set to 0 before the lookup. Items that update() does not give a vid again
                // are skipped by the department callbacks below.
                item.setVid(0);
                itemList.add(item);
            }
        }

        if (vidToPhoneMap.size() <= 0) {
            if (null != cb) {
                cb.onResult(2);
            }
            return;
        }

        UserManager.getUserByIdWithScene(Arrays.copyOfRange(requestIds, 0, vidToPhoneMap.size()),
                11, 0, new IGetUserByIdCallback() {
                    @Override
                    public void onResult(int rcode, User[] users) {
                        if (users != null && users.length > 0) {
                            // Keys are vids whose department or corp name is still loading; the
                            // final cb(2) fires when it becomes empty.
                            final LongSparseArray<List<PbCallLogItem>> removeArray = new LongSparseArray<List<PbCallLogItem>>();
                            for (int i = 0; i < users.length; i++) {
                                try {
                                    final List<PbCallLogItem> items = vidToPhoneMap.get(users[i].getInfo().remoteId);
                                    if (items != null) {
                                        Iterator<PbCallLogItem> itemItor = items
                                                .iterator();
                                        long needResolveDeptVid = -1;
                                        long mainDeptId = -1;
                                        while (itemItor.hasNext()) {
                                            PbCallLogItem item = itemItor.next();
                                            item.update(users[i]);
                                            // The last non-negative main department id among this
                                            // user's items picks the department below.
                                            if (item.getMainDeptId() >= 0) {
                                                mainDeptId = item.getMainDeptId();
                                            }
                                            if (item.resolveDept()) {
                                                needResolveDeptVid = item.getVid();
                                            }
                                        }

                                        if (needResolveDeptVid > 0) {
                                            removeArray.put(needResolveDeptVid, null);

                                            final long vid = needResolveDeptVid;
                                            final long depId = mainDeptId;
                                            final long usrcorpid = users[i].getInfo().corpid;
                                            // Users from an outside corp get their corp name as
                                            // both department and job, with no department chain.
                                            if (EnterpriseManagerEngine.isOuterFriend(usrcorpid)) {
                                                final long corpid = users[i].getInfo().corpid;
                                                EnterpriseManagerEngine.getCorpName(corpid, new CommonCallbacks.ICallback() {

                                                    @Override
                                                    public void commonCallback(int errorCode, int arg1,
                                                                               int arg2, String str, Object data) {
                                                        final String corpNameByCorpId = EnterpriseManagerEngine.getCorpName(usrcorpid);
                                                        for (PbCallLogItem item : items) {
                                                            if (item.getVid() <= 0) {
                                                                continue;
                                                            }
                                                            item.setDepartment(corpNameByCorpId);
                                                            item.setJob(corpNameByCorpId);
                                                            item.setUserResolved(2);
                                                        }

                                                        removeArray.remove(vid);
                                                        if (removeArray.size() <= 0) {
                                                            if (null != cb) {
                                                                cb.onResult(2);
                                                            }
                                                        }
                                                    }
                                                });

                                            } else {
                                                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetUserDepartments(users[i], new IGetUserDepartmentsCallback() {
                                                    @Override
                                                    public void onResult(int rcode, Department[] departs) {
                                                        // A failed or empty department fetch still removes
                                                        // the vid, so completion is reached with the
                                                        // department left unresolved.
                                                        if (rcode != 0 || departs == null || departs.length == 0) {
                                                            removeArray.remove(vid);
                                                            if (removeArray.size() <= 0) {
                                                                if (null != cb) {
                                                                    cb.onResult(2);
                                                                }
                                                            }
                                                            return;
                                                        }

                                                        // Defaults to the first department, and uses the one
                                                        // whose remoteId equals the main department id when
                                                        // that id is positive.
                                                        Department lastDep = departs[0];
                                                        if (depId > 0) {
                                                            for (int i = 0; i < departs.length; i++) {
                                                                if (departs[i].getInfo().remoteId == depId) {
                                                                    lastDep = departs[i];
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // The department's own name is left out when it has
                                                        // no child departments and has a parent; otherwise
                                                        // it is appended to the parent chain.
                                                        final String DepartmentName = !lastDep.getInfo().hasSon && lastDep.getInfo().parentDepartmentRemoteId > 0 ? "" : lastDep.getInfo().name;

                                                        DepartmentManager.getInstance().GetParentDepartmentsChain(lastDep, new IGetParentDepartmentsChainCallback() {
                                                            @Override
                                                            public void onResult(int errorCode, Department[] departments) {
                                                                WwLog.d(TAG, "filluserInfo errorCode:", errorCode);

                                                                String department = getDepartmentsChainname(departments);
                                                                String departmentFull = "";
                                                                // Joins the chain and the name, e.g. "Sales/East"
                                                                // plus "Team" gives "Sales/East/Team"; with no chain
                                                                // just the name is used.
                                                                if (!TextUtils.isEmpty(department)) {
                                                                    departmentFull = department + "/" + DepartmentName;
                                                                } else {
                                                                    departmentFull = DepartmentName;
                                                                }

                                                                for (PbCallLogItem item : items) {
                                                                    if (item.getVid() <= 0) {
                                                                        continue;
                                                                    }
                                                                    item.setDepartment(departmentFull);
                                                                    item.setUserResolved(2);
                                                                }

                                                                removeArray.remove(vid);
                                                                if (removeArray.size() <= 0) {
                                                                    if (null != cb) {
                                                                        cb.onResult(2);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    WwLog.w(TAG, "onResult", e);
                                }
                            }

                            if (null != cb) {
                                // Reports 1 while department lookups are still pending, else 2.
                                cb.onResult(removeArray.size() <= 0 ? 2 : 1);
                            }
                        } else {
                            if (null != cb) {
                                cb.onResult(2);
                            }
                        }
                    }
                });
    }

    /**
     * Joins department names in reverse array order with "/" and skips empty names. For example
     * [D0, D1, D2] gives "D1/D0", and a single [D0] gives "D0". Null or empty input gives null.
     */
    public static String getDepartmentsChainname(Department[] departs) {
        if (departs == null || departs.length == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder(100);
        int length = departs.length;
        if (departs.length > 1) {
            // the last entry of the chain is left out
            length--;
        }

        for (int i = length - 1; i >= 0; i--) {
            String name = departs[i].getInfo().name;
            if (StringUtil.isNullOrEmpty(name)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Empties the display lists held by the manager; used on login before a new fetch.
     */
    public void clearCallog() {
        mCallLogDisplayListMgr.deleteAllCallLogDisplayList();
    }

    /**
     * Service notification that is only logged here.
     */
    public void OnPstncbNetworkDataNotify(final int rspType, byte[] data) {
        WwLog.d(TAG, "OnPstncbNetworkDataNotify", rspType);
    }

    /**
     * Storage changed, so a full reload is started on the main thread.
     */
    public void OnPstncbCallLogDataChanged() {
        WwLog.d(TAG, "OnPstncbCallLogDataChanged");
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PstnEngine.this.getCallLogDisplayList(true);
            }
        });
    }

    /**
     * A config change tells the reload listeners. A login event with code 1 registers the
     * observers on the new profile again, clears and fetches the call log, and clears the head-url
     * caches. Every multi-party observer then gets ERR_CHANGE_ACCOUNT, even when no profile
     * exists.
     */
    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object data) {
        WwLog.d(TAG, "onTPFEvent", topic, msgCode, arg1, arg2, data);
        if (TextUtils.equals(topic, "com.wework.config")) {
            notifyReloadListeners();
        }
        if (TextUtils.equals(topic, "wework.login.event") && msgCode == 1) {
            if (AccountHelper.isProfileExist()) {
                Application.getInstance().GetProfileManager().GetCurrentProfile()
                        .getServiceManager().GetCollectionProtocol()
                        .AddPstnServiceObserver(this);
                Application.getInstance().GetProfileManager().GetCurrentProfile()
                        .getServiceManager().GetPstnService()
                        .addPstncbMultiServiceObserver(this);
                clearCallog();
                getCallLogDisplayList(true);
                ContactLoaderManager.sRtxNumberHeadUrlMap.clear();
                ContactLoaderManager.sRtxContactHeadUrlMap.clear();

            }

            for (IMultiPstnObserver observer : multiPstnObservers) {
                observer.onErr(ERR_CHANGE_ACCOUNT, null);
            }
        }
    }

    public static interface PstnCorpRemainMinCallback {
        public void onResult(int errorCode, long remainMin);
    }

    /**
     * Passes on the service result code and the first long value as the remaining minutes; the
     * second value and the byte payload are not used.
     */
    public void queryPstnCorpRemainMin(final PstnCorpRemainMinCallback callback) {
        Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetCollectionProtocol().queryPstnCorpRemainMin(new ICommonCallback() {
            @Override
            public void call(int result, long param1,
                             long param2, byte[] pb) {
                if (callback != null) {
                    callback.onResult(result, param1);
                }
            }
        });
    }

    public static interface IErrorNumberCallback {
        void onErr(String[] numbers, int err);
    }

    /**
     * Null or empty members return false without a request. Otherwise mState becomes 1 and the
     * service's boolean is returned. The callback always calls cb.onErr, on success with an empty
     * array and serverErr 0.
     */
    public boolean createPstnRoom(final MultiPstnMember[] members, final IErrorNumberCallback cb) {
        WwLog.d(TAG, "createPstnRoom:", members == null ? 0 : members.length);
        if (members != null && members.length > 0) {
            PstnMessage[] roomMembers = new PstnMessage[members.length];
            for (int i = 0; i < members.length; i++) {
                roomMembers[i] = members[i].toMessage();
            }

            mState = 1;
            return Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getServiceManager().GetPstnService().createPstnRoom(roomMembers, new PstnService.ICreatePstnRoomCallback() {
                        @Override
                        public void onResult(int localErr, int serverErr, Pstncb.PstnMultiCreateResp resp) {
                            WwLog.w(TAG, "createPstnRoom callback, ret=", localErr, serverErr);
                            Set<String> errorMembers = new HashSet<String>();
                            dump(localErr, members, serverErr, resp == null ? null : resp.members,
                                    resp == null ? null : resp.illegalMembers, errorMembers);
                            if (null != cb) {
                                cb.onErr(errorMembers.toArray(new String[errorMembers.size()]), serverErr);
                            }
                        }
                    });
        }
        return false;
    }

    /**
     * Same flow as createPstnRoom, except that mState is left unchanged.
     */
    public boolean addPstnRoomMember(final MultiPstnMember[] members, final IErrorNumberCallback cb) {
        WwLog.d(TAG, "addPstnRoomMember:", members == null ? 0 : members.length);
        if (members != null && members.length > 0) {
            PstnMessage[] roomMembers = new PstnMessage[members.length];
            for (int i = 0; i < members.length; i++) {
                roomMembers[i] = members[i].toMessage();
            }

            return Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getServiceManager().GetPstnService().addPstnRoomMember(roomMembers, new PstnService.IAddPstnRoomCallback() {
                        @Override
                        public void onResult(int localErr, int serverErr, Pstncb.PstnMultiAddResp resp) {
                            WwLog.w(TAG, "addPstnRoomMember callback, ret=", localErr, serverErr);
                            Set<String> errorMembers = new HashSet<String>();
                            dump(localErr, members, serverErr, resp == null ? null : resp.members,
                                    resp == null ? null : resp.illegalMembers, errorMembers);
                            if (null != cb) {
                                cb.onErr(errorMembers.toArray(new String[errorMembers.size()]), serverErr);
                            }
                        }
                    });
        }

        return false;
    }

    /**
     * Logs the requested, succeeded and illegal phones and collects the failed ones. A non-zero
     * server error marks every requested phone as failed. Illegal members are always added, and
     * the set removes duplicates. For example, localErr 3 with serverErr 0 adds only the illegal
     * phones.
     */
    private void dump(int localErr, MultiPstnMember[] members, int serverErr, WwPstncb.PstnMultiMember[] succMembers,
                      WwPstncb.PstnMultiMember[] illegalMembers, Set<String> errorMembers) {
        if (members != null && members.length > 0) {
            String[] phones = new String[members.length];
            for (int i = 0; i < members.length; i++) {
                phones[i] = members[i].getPhone();
            }

            if (localErr == 0
                    && serverErr == 0) {
                WwLog.w(TAG, "dump local succ:", Arrays.toString(phones));
            } else {
                WwLog.w(TAG, "dump local fail:", localErr, serverErr, Arrays.toString(phones));
                if (0 != serverErr) {
                    errorMembers.addAll(Arrays.asList(phones));
                }
            }
        }

        if (succMembers != null && succMembers.length > 0) {
            String[] phones = new String[succMembers.length];
            for (int i = 0; i < succMembers.length; i++) {
                phones[i] = succMembers[i].phone;
            }
            WwLog.w(TAG, "dump server succ:", Arrays.toString(phones));
        }

        if (illegalMembers != null && illegalMembers.length > 0) {
            String[] phones = new String[illegalMembers.length];
            for (int i = 0; i < illegalMembers.length; i++) {
                phones[i] = illegalMembers[i].phone;
            }

            WwLog.w(TAG, "dump server fail:", Arrays.toString(phones));
            errorMembers.addAll(Arrays.asList(phones));
        }
    }

    /**
     * Fails without a request when the room or its info is missing; otherwise mState becomes 1
     * before the service call.
     */
    public boolean enterPstnRoom(MultiPstnRoom room) {
        if (room == null || room.mInfo == null) {
            WwLog.d(TAG, "enterPstnRoom empty");
            return false;
        }
        WwLog.d(TAG, "enterPstnRoom:", room.mInfo.groupId);
        mState = 1;
        return Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetPstnService().enterPstnRoom(room.toMessage());
    }

    /**
     * mState and isCallOut are reset whatever the service returns; type is only logged.
     */
    public boolean exitPstnRoom(String type) {
        WwLog.w(TAG, "exitPstnRoom: ", type, " isCallOut=", isCallOut);
        mState = 7;
        isCallOut = false;
        return Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetPstnService().exitPstnRoom();
    }

    /**
     * True for a valid active room or, failing that, whenever an observer is registered, so an
     * open room screen also counts as active. Errors reading the room fall through to the observer
     * check.
     */
    public boolean isMultiPstnActive() {
        try {
            MultiPstnRoom room = getCurrentActiveRoom();
            if (room != null && room.isValid()) {
                WwLog.d(TAG, "isMultiPstnActive  active room valid");
                return true;
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "isMultiPstnActive", t);
        }

        WwLog.d(TAG, "isMultiPstnActive observers", multiPstnObservers.size());

        return !multiPstnObservers.isEmpty();
    }

    /**
     * The room is wrapped with the current user scene; no active room gives null.
     */
    public MultiPstnRoom getCurrentActiveRoom() {
        PstnMessage msg = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetPstnService().getCurrentActiveRoom();
        if (msg == null) {
            return null;
        }
        return new MultiPstnRoom(msg, mUserSceneType);
    }

    /**
     * Replaces any earlier observer, so only the latest screen receives events. The scene is kept
     * for wrapping later room messages.
     */
    public void addPstnMultiServiceObserver(IMultiPstnObserver observer, UserSceneType userSceneType) {
        if (observer == null) {
            return;
        }

        mUserSceneType = userSceneType;
        multiPstnObservers.clear();
        multiPstnObservers.add(observer);
    }

    /**
     * Any non-null argument clears every observer and the scene, whichever observer is passed.
     */
    public void removePstnMultiServiceObserver(IMultiPstnObserver observer) {
        if (observer == null) {
            return;
        }
        mUserSceneType = null;
        multiPstnObservers.clear();
    }


    @Override
    public void OnCreateRoomSucc() {
        WwLog.d(TAG, "OnCreateRoomSucc");
        for (IMultiPstnObserver ob : multiPstnObservers) {
            ob.onCreateRoomSucc();
        }
    }

    @Override
    public void OnAddMemberSucc() {
        WwLog.d(TAG, "OnAddMemberSucc");
        for (IMultiPstnObserver ob : multiPstnObservers) {
            ob.onAddMemberSucc();
        }
    }

    @Override
    public void OnEnterRoomSucc() {
        WwLog.d(TAG, "OnAddMemberSucc");
        for (IMultiPstnObserver ob : multiPstnObservers) {
            ob.onEnterRoomSucc();
        }
    }

    /**
     * A null message is ignored; otherwise each observer gets the room wrapped with the current
     * scene.
     */
    @Override
    public void OnMemberStateChange(PstnMessage msg) {
        if (msg == null) {
            WwLog.d(TAG, "OnMemberStateChange info null");
            return;
        }

        MultiPstnRoom room = new MultiPstnRoom(msg, mUserSceneType);
        WwLog.d(TAG, "OnMemberStateChange", room.mInfo.groupId);
        for (IMultiPstnObserver ob : multiPstnObservers) {
            ob.onMemberStateChange(room);
        }
    }

    /**
     * An incoming room invite sets mState to 3 and opens the multi-party call screen with the
     * serialized room info.
     */
    @Override
    public void OnInviteRoom(PstnMessage msg) {
        MultiPstnRoom room = new MultiPstnRoom(msg, mUserSceneType);
        WwLog.d(TAG, "OnInviteRoom", room.mInfo.groupId, mUserSceneType);
        mState = 3;
        MultiPstnOutCallActivity.openMultiPstnCallActivity(WwUtil.APPLICATION_CONTEXT,
                MessageNano.toByteArray(room.mInfo), true, 4,
                mUserSceneType);
    }

    /**
     * Each member is wrapped with the current scene before observers are notified.
     */
    @Override
    public void OnTalkingMember(PstnMessage[] members) {
        WwLog.d(TAG, "OnTalkingMember");
        MultiPstnMember[] ms = new MultiPstnMember[members.length];
        for (int i = 0; i < members.length; i++) {
            ms[i] = new MultiPstnMember(members[i], mUserSceneType);
        }

        for (IMultiPstnObserver ob : multiPstnObservers) {
            ob.onTalkingMember(ms);
        }
    }

    /**
     * An unparsable payload leaves info null; observers are still told of the error.
     */
    @Override
    public void OnErr(int err, byte[] pb) {
        WwLog.d(TAG, "OnErr", err);
        WwPstncb.PstnExtraInfo info = null;
        try {
            info = WwPstncb.PstnExtraInfo.parseFrom(pb);
        } catch (Throwable t) {
        }

        for (IMultiPstnObserver ob : multiPstnObservers) {
            ob.onErr(err, info);
        }
    }

    public void resolveCalllogByCache(PbCallLogItem callLogItem) {
        mCallLogDisplayListMgr.resolveCalllogByCache(callLogItem);
    }

    public String getName(String phone) {
        return mCallLogDisplayListMgr.getName(phone);
    }

    /**
     * A parse failure returns without changing any contact. Otherwise the numbers are saved under
     * a name built from the pstn_multi_callin string and the corp short name, which keeps its
     * default if the lookup throws.
     */
    public void OnUpdatePstnContactInfo(byte[] pb) {
        WwLog.d(TAG, "OnUpdatePstnContactInfo");
        ProtocolContacts.VoipPstnContactInfo info = new ProtocolContacts.VoipPstnContactInfo();
        try {
            WwPstncb.PstnDialBackContactInfo pb1 = WwPstncb.PstnDialBackContactInfo.parseFrom(pb);
            info.contactName = pb1.contactName;
            info.numberList = pb1.numberList;
            info.numberLabel = pb1.numberLabel;
        } catch (Throwable t) {
            WwLog.w(TAG, "OnUpdatePstnContactInfo", t);
            return;
        }

        String[] corpName = {"rtx专线"};
        try {
            corpName[0] = EnterpriseManagerEngine.getCurrentCorpShortName();
        } catch (Exception e) {
            WwLog.w(TAG, "OnUpdatePstnContactInfo 2", e);
        }

        WwLog.d(TAG, "OnUpdatePstnContactInfo corp", corpName[0], Arrays.toString(info.numberList));
        ContactUtil.addOrModifyPstnContact(info, WwUtil.getString(R.string.pstn_multi_callin, corpName[0]),
                true);
    }

    /**
     * Reports only whether the VoIP SDK is working, not the PSTN or system call state.
     */
    public boolean isBusy() {
        return VoipSdkFactory.getVoipSdkapi().isWorking();
    }

    /**
     * Created lazily in phoneInUse and set to null after a failure, so the next call fetches a new
     * one.
     */
    private TelephonyManager mTelephonyManager = null;

    /**
     * If the live query throws, the cached mSysCallState decides instead. A system call that is
     * ringing or off-hook counts as busy, and so does an active multi-party room or registered
     * observer.
     */
    public boolean isPstnBusyOnly() {
        boolean syscall_phoneInUse = mSysCallState != 0;
        try {
            syscall_phoneInUse = phoneInUse();
        } catch (Throwable t) {
            //exception 需要重新生成
            mTelephonyManager = null;
            WwLog.log(Log.ERROR, PstnEngine.TAG, "get callState error , errMsg is %s", t.getLocalizedMessage());
        }
        if (syscall_phoneInUse) {
            WwLog.log(Log.INFO, PstnEngine.TAG, "isBusy syscall");
            return true;
        }

        if (isMultiPstnActive()) {
            WwLog.log(Log.INFO, PstnEngine.TAG, "isBusy multi pstn");
            return true;
        }

        WwLog.log(Log.INFO, PstnEngine.TAG, "isBusy false");
        return false;
    }

    /**
     * Only RINGING and OFF-HOOK count as in use; a missing telephony service is treated as idle. A
     * live state that differs from mSysCallState is logged but does not change the result.
     */
    private boolean phoneInUse() throws Exception {
        if (null == mTelephonyManager) {
            mTelephonyManager = (TelephonyManager) WwUtil.APPLICATION_CONTEXT.getSystemService(
                    Context.TELEPHONY_SERVICE);
        }

        boolean callReady = false;
        int callState = TelephonyManager.CALL_STATE_IDLE;
        if (mTelephonyManager != null) callState = mTelephonyManager.getCallState();
        switch (callState) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callReady = true;
                break;
        }

        if (callState != mSysCallState) {
            WwLog.log(Log.INFO, PstnEngine.TAG, "TelephoneManager.callState assert equals fail:", callState, mSysCallState);
        } else {
            WwLog.log(Log.INFO, PstnEngine.TAG, "TelephoneManager.callState is ", callState, callReady);
        }
        return callReady;
    }

    /**
     * True when any non-null member of the call-log item has status 10; null items or no members
     * give false.
     */
    public static boolean isMultiPstnActive(WwPstncb.WWPstnMultiCalllogItem calllog) {
        if (calllog == null) {
            return false;
        }

        if (calllog.members == null || calllog.members.length <= 0) {
            return false;
        }

        boolean active = false;
        for (WwPstncb.PstnMultiMember member : calllog.members) {
            if (member == null) {
                continue;
            }
            // 10: member is talking
            if (member.status == 10) {
                active = true;
                break;
            }
        }
        return active;
    }

    /**
     * Same status check on a room, which must pass isValid first.
     */
    public static boolean isMultiPstnActive(MultiPstnRoom room) {
        if (room == null) {
            return false;
        }

        if (!room.isValid()) {
            return false;
        }

        boolean active = false;
        for (WwPstncb.PstnMultiMember member : room.mInfo.members) {
            if (member == null) {
                continue;
            }
            if (member.status == 10) {
                active = true;
                break;
            }
        }
        return active;
    }

    /**
     * Like the room check, but only the logged-in user's own member with status 10 counts.
     */
    public static boolean isInMultiPstn(MultiPstnRoom room) {
        if (room == null) {
            return false;
        }

        if (!room.isValid()) {
            return false;
        }

        boolean active = false;
        for (WwPstncb.PstnMultiMember member : room.mInfo.members) {
            if (member == null) {
                continue;
            }
            if (member.vid == AccountHelper.getLoginUserId() &&
                    member.status == 10) {
                active = true;
                break;
            }
        }
        return active;
    }
}
