/*
 * Static helpers that connect mail code to the login SDK, notifications, the system calendar and a
 * background HTTP channel. GetAuthData either builds a serialized login-key message from locally
 * stored signatures or, in async mode, asks the SDK for fresh signatures and reports back through
 * a CommonNativeCallback. DisplayMailTip turns serialized mail into a Message built here and
 * dispatches a notification event. AddCalendarToSys parses a calendar and hands it to
 * InsertCalendarToSys. ActivesyncPingRequest runs every POST on one lazily created handler thread
 * and delivers each result on the main thread.
 */
package com.tencent.wework.enterprise.mail.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.ProxySettings;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CommonNativeCallback;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class MailAuthHelper {

    private static final String TAG = "MailAuthHelper";

    /**
     * The numbering has gaps: there is no code 2.
     */
    public class ProtocolType {
        public static final int PT_UNKNOWN = 0;
        public static final int PT_IMAP = 1;
        public static final int PT_POP3 = 3;
        public static final int PT_ACTIVESYNC = 4;
        public static final int PT_BIZMAIL = 5;
        public static final int PT_QQMAIL = 6;
        public static final int PT_GMAIL = 7;
    }

    public static final long mAppid = 756044602;
    public static final long mSubAppid = 2;
    public static final long mSmsAppid = 10;
    /**
     * Combines the two signature bits, 64 and 4096, that GetAuthDataInner later reads from the
     * stored signature info.
     */
    public static final int mMainSigMap = 0x1040; // 4096 + 64
    /**
     * Read once, when the class is initialized, from the single-process config, with true passed
     * as the fallback value.
     */
    public static boolean SUPPORT_MULTTY_PROTOCOL = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("key_support_multi_proto", true);

    /**
     * With isAsync set and a callback given, this returns null and signals completion through the
     * callback; otherwise it returns the serialized keys from GetAuthDataInner. A null callback
     * forces the synchronous path even when isAsync is true.
     */
    public static byte[] GetAuthData(final String account, boolean isAsync, final CommonNativeCallback callback) {
        WwLog.d(TAG, "GetAuthData", account, isAsync, callback);

        if (isAsync && callback != null) {

            String acc = account;
            // An empty account falls back to the last login account. Any failure during that
            // lookup leaves acc unchanged, and the null check below then turns a null into an
            // empty string.
            if (TextUtils.isEmpty(acc)) {
                try {
                    acc = Application.getInstance().GetWtloginHelper().GetLastLoginInfo().mAccount;
                } catch (Throwable ex) {

                }
            }

            if (acc == null)
                acc = "";

            final String finalAcc = acc;

            // The listener is set on the login helper before the request is made, so it is already
            // in place if the SDK answers through OnGetStWithoutPasswd.
            Application.getInstance().GetWtloginHelper().SetListener(new WtloginListener() {

                @Override
                public void OnGetStWithoutPasswd(String userAccount, long srcAppid, long dstAppid, int mainSigMap, long subAppid,
                                                 WUserSigInfo userSigInfo, int errcode, ErrMsg errMsg) {
                    WwLog.d(TAG, "GetAuthData OnGetStWithoutPasswd", userAccount, errMsg);
                    callback.callBack();
                }

            });

            int ret = Application.getInstance().GetWtloginHelper().GetStWithoutPasswd(finalAcc, mAppid, mAppid,
                    mSubAppid, mMainSigMap, new WUserSigInfo());
            // Only a return of -1001 leaves the notification to the listener; any other return
            // code invokes the callback right here.
            if (ret != -1001)
                callback.callBack();
            return null;
        } else {
            return GetAuthDataInner(account);
        }

    }

    /**
     * Builds a GrandLoginKeys message from signatures already cached locally, without any network
     * request. vidToken is the decimal text of the uin, tgt comes from the ticket under bit 64,
     * and sk1 comes from the ticket under bit 4096.
     */
    private static byte[] GetAuthDataInner(String account) {
        WwLog.d(TAG, "GetAuthDataInner", account);

        String acc = account;
        if (TextUtils.isEmpty(acc)) {
            try {
                acc = Application.getInstance().GetWtloginHelper().GetLastLoginInfo().mAccount;
            } catch (Throwable ex) {

            }
        }

        if (acc == null)
            acc = "";

        final WUserSigInfo sigInfo = Application.getInstance().GetWtloginHelper().GetLocalSig(acc, mAppid);
        WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
        Application.getInstance().GetWtloginHelper().GetBasicUserInfo(acc, simpleInfo);
        Ticket tgtTicket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 64);
        Ticket stkey1Ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 4096);
        WwLoginKeys.GrandLoginKeys loginKeys = new WwLoginKeys.GrandLoginKeys();
        loginKeys.vidToken = String.valueOf(simpleInfo._uin).getBytes();
        try {
            // Both ticket strings have every '>', '<' and space removed before being turned back
            // into bytes. If a conversion throws, the error is printed and the message is still
            // serialized with whatever fields were set.
            loginKeys.tgt = util.buf_to_string(tgtTicket._sig).replaceAll(">", "").replaceAll("<", "").replaceAll(" ", "").getBytes();
            loginKeys.sk1 = new String(stkey1Ticket._sig, StandardCharsets.UTF_8).replaceAll(">", "").replaceAll("<", "").replaceAll(" ", "").getBytes();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return MessageNano.toByteArray(loginKeys);
    }

    /**
     * The notification text fills the email_notification_tpl string with the sender name and the
     * subject. Any failure in parsing or dispatch is logged and swallowed, so a malformed payload
     * shows no notification.
     */
    public static void DisplayMailTip(byte[] mailBytes) {
        try {
            WwMail.Mail mail = WwMail.Mail.parseFrom(mailBytes);
            Message message = getMailMessage(mail);
            NotificationInfo info = new NotificationInfo(message, String.format(WwUtil.getString(R.string.email_notification_tpl),
                    StringUtil.getStringFromUTF8ByteString(mail.from.name),
                    StringUtil.getStringFromUTF8ByteString(mail.subject)));
            WwLog.d(TAG, "DisplayMailTip");
            WwUtil.getEventCenter().dispatchEvent("wework.msg.event", 1, 0, 0, info);
        } catch (Throwable e) {
            WwLog.w(TAG, "DisplayMailTip: ", e);
        }

    }

    /**
     * Returns false when parsing throws or when InsertCalendarToSys returns false.
     */
    public static boolean AddCalendarToSys(byte[] calendar) {
        WwLog.d(TAG, "AddCalendarToSys: ");
        try {
            WwMail.Calendar calendarnano = WwMail.Calendar.parseFrom(calendar);
            boolean ret = InsertCalendarToSys(calendarnano);
            WwLog.d(TAG, "AddCalendarToSys: ret", ret);
            return ret;
        } catch (Throwable e) {
            WwLog.w(TAG, "AddCalendarToSys: ", e);
            return false;
        }

    }

    /**
     * Returns false without inserting unless saving to the calendar is enabled. The event is
     * inserted under the login user's email, and any exception yields false.
     */
    public static boolean InsertCalendarToSys(WwMail.Calendar calendar) {
        WwLog.d(TAG, "InsertCalendarToSys: ");
        try {
            boolean saveCalendar = CalendarUtils.IsSaveCalendarEnabled();
            WwLog.d(TAG, "InsertCalendarToSys: saveCalendar", saveCalendar);
            if (!saveCalendar)
                return false;
            boolean ret = CanlenderHelper.getInstance().insertEvent(AccountHelper.getLoginUserInfo(null).mEmail, calendar);
            WwLog.d(TAG, "InsertCalendarToSys: ret", ret);
            return ret;
        } catch (Throwable e) {
            WwLog.w(TAG, "InsertCalendarToSys: ", e);
            return false;
        }
    }

    /**
     * Reflects only the stored config flag and does not query the calendar permission itself; any
     * exception reads as false.
     */
    public static boolean CanAccessSystemCalendar() {
        WwLog.d(TAG, "CanAccessSystemCalendar: ");
        try {
            boolean ret = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("key_calender_authed");
            WwLog.d(TAG, "CanAccessSystemCalendar: ret", ret);
            return ret;
        } catch (Throwable e) {
            WwLog.w(TAG, "CanAccessSystemCalendar: ", e);
        }

        return false;
    }

    /**
     * Wraps a mail in a message with a fixed conversation type, conversation id and content type,
     * and serializes a NewMailTips into its content. Returns null if any step throws, including
     * when the mail's from field is null.
     */
    public static Message getMailMessage(WwMail.Mail mail) {
        try {
            WwMessage.Message msg = new WwMessage.Message();
            msg.convType = 3;
            msg.conversationId = 10004L;
            msg.sender = 0;
            msg.id = mail.msgId;
            msg.contentType = 10;
            // The cast keeps only the low 32 bits of the date, and the same value is reused below
            // as the tip's receive time.
            msg.sendTime = (int) mail.date;

            WwMail.NewMailTips tips = new WwMail.NewMailTips();
            tips.mailid = mail.remoteId;
            tips.subject = mail.subject;
            tips.abstract_ = mail.abstract_;
            tips.senderName = mail.from.name;
            tips.fromAddr = mail.from.address;
            tips.attachments = mail.attachList;
            tips.recvTime = msg.sendTime;

            // Recipient addresses are copied in order; for example, two entries in toList give a
            // recvAddrs array of length 2.
            if (mail.toList != null && mail.toList.length > 0) {
                tips.recvAddrs = new byte[mail.toList.length][];
                for (int i = 0; i < mail.toList.length; i++) {
                    tips.recvAddrs[i] = mail.toList[i].address;
                }
            } else {
                // no recipients: fall back to the current account's address
                tips.recvAddrs = new byte[1][];
                // The fallback address is encoded with the platform default charset.
                tips.recvAddrs[0] = Application.getInstance().GetProfileManager().GetCurrentProfile()
                        .getServiceManager().GetMailService().GetProtocolInfo().emailAddress.getBytes();
            }

            msg.content = MessageNano.toByteArray(tips);
            Message retMsg = Message.NewMessage();
            retMsg.setInfo(msg);
            return retMsg;
        } catch (Throwable throwable) {
            WwLog.w(TAG, "DisplayMailTip: ", throwable);
        }

        return null;
    }

    /**
     * Records a statistic only when mail is valid for the account but the corporate mailbox is
     * reported unavailable; otherwise it does nothing.
     */
    public static void reportStatus() {

        if (!AccountHelper.isMailValid()) {
            return;
        }

        if (!AccountHelper.isCorpMailAvailabel()) {
            // 邮箱不可用广播上报
            StatisticsUtil.addCommonRecordByVid(78502205, "MailUnbound_uniq", 1);
        }
    }

    /**
     * Kept in a static field so the same listener is passed to updateLoginUserInfo on every call.
     * Its callback has an empty body, so refreshUserInfo ignores the outcome.
     */
    private static UserInfo.IUserInfoUpdate iUserInfoUpdate = new UserInfo.IUserInfoUpdate() {
        @Override
        public void onUserInfoUpdate(User user, UserInfo userInfo) {}
    };

    /**
     * Any throwable from the update call is swallowed.
     */
    public static void refreshUserInfo() {
        try {
            AccountHelper.updateLoginUserInfo(iUserInfoUpdate);
        } catch (Throwable throwable) {}
    }

    /**
     * Stays null until getPingHandler succeeds in creating the thread.
     */
    private static Handler shandler = null;

    /**
     * The first successful call starts a HandlerThread named ActivesyncPing and keeps a handler on
     * its looper. Later calls reuse it, so ping requests run one at a time in posting order. If
     * creation throws, null is returned and the next call tries again.
     */
    private static Handler getPingHandler() {
        if (shandler == null) {
            try {
                HandlerThread hthread = new HandlerThread("ActivesyncPing");
                hthread.start();
                Handler pingHandler = new Handler(hthread.getLooper());
                shandler = pingHandler;
            } catch (Throwable throwable) {

            }
        }
        return shandler;
    }

    /**
     * Posts a blocking HTTP POST of req to url onto the ping thread and returns immediately. The
     * callback runs on the main thread with (0, body) for a 200 response with a non-empty body,
     * (response code, null) otherwise, and (-1, null) when no HttpUtil is available or anything
     * throws. If no handler can be created, the method returns without calling back.
     */
    public static void ActivesyncPingRequest(final String url, final HashMap<String, String> headerlist, final byte[] req, final int tOut, final CommonNativeCallback callback) {
        WwLog.d(TAG, "ActivesyncPingRequest ", url, tOut);
        final Handler pingHandler = getPingHandler();
        if (pingHandler == null)
            return;

        pingHandler.post(new Runnable() {
            @Override
            public void run() {

                HttpUtil httpUtil = null;
                byte[] ret = null;

                try {

                    try {
                        httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(url);
                        if (httpUtil != null) {

                            Proxy proxy = null;
                            if (ProxySettings.proxyMailIsOpen())
                                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1",
                                        Application.getInstance().GetProfileManager().GetCurrentProfile()
                                                .getServiceManager().GetProxySrvice().getLocalProxyPort()));

                            // tOut is in seconds and is used for both timeouts; a tOut of 30 gives
                            // 30000 ms.
                            httpUtil.openConnection(null, headerlist, tOut * 1000, tOut * 1000, true,
                                    proxy);

                            httpUtil.post(req, false, true, null);
                            int resposeCode = httpUtil.getResposeCode();
                            if (200 == resposeCode) {
                                ret = httpUtil.getResponse();
                            }

                            // A 200 response with an empty body falls into the else branch and
                            // reports code 200 with null data.
                            if (ret != null && ret.length > 0) {
                                Log.d("NETFLOW", "NETFLOW MailAuthHelper download length :", ret.length);
                                // Copied into a final local so the main-thread runnable can
                                // capture it.
                                final byte[] rret = ret;
                                Threads.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.callBack(0, rret);
                                    }
                                });
                            } else {
                                final int rett = resposeCode;
                                Threads.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.callBack(rett, null);
                                    }
                                });
                            }

                            try {
                                WwLog.w(TAG, "ActivesyncPingRequest Http DownloadPhoto flow:",
                                        ret == null ? 0 : ret.length, " respCode: ", resposeCode);
                            } catch (Exception e) {

                            }
                        } else {

                            WwLog.w(TAG, "ActivesyncPingRequest httpUtil is null url: ", url);
                            Threads.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.callBack(-1, null);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        WwLog.w(TAG, "ActivesyncPingRequest Http DownloadPhoto: ", e);
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.callBack(-1, null);
                            }
                        });
                    }

                } finally {
                    // Releases the HttpUtil on every path, including when acquisition returned
                    // null or an exception was thrown.
                    HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
                }
            }
        });
    }
}
