package oicq.wlogin_sdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * Stand-in for the QQ sign-in SDK (a sign-in server client that is not available here). No account
 * has signed in on this device, so there is no stored signature, ticket or user information. A
 * sign-in request is taken (its answer comes later, as with the SDK) and then answered, on the main
 * thread, with a failure through the listener.
 */
public class WtloginHelper {
    /** The SDK's return code for a request whose answer comes through the listener. */
    private static final int RESULT_PENDING = -1001;
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WtloginListener listener;

    public WtloginHelper(Context context) {
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public void SetAppClientVersion(int version) {
    }

    public void SetImgType(int type) {
    }

    public void SetDevlockMobileType(int type) {
    }

    public WloginLastLoginInfo GetLastLoginInfo() {
        return null;
    }

    public List<WloginLoginInfo> GetAllLoginInfo() {
        return new ArrayList<>();
    }

    public WUserSigInfo GetLocalSig(String userAccount, long appid) {
        return new WUserSigInfo();
    }

    public boolean IsNeedLoginWithPasswd(String userAccount, long appid) {
        return true;
    }

    public boolean GetBasicUserInfo(String userAccount, WloginSimpleInfo info) {
        return false;
    }

    public DevlockInfo GetDevLockInfo(String userAccount) {
        return null;
    }

    public byte[] GetPictureData(String userAccount) {
        return null;
    }

    public String GetPicturePromptValue(String userAccount) {
        return null;
    }

    public long GetTimeDifference() {
        return 0;
    }

    public void ClearUserLoginData(String userAccount, long appid) {
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo userSigInfo, int sigType) {
        return null;
    }

    public static byte[] GetTicketSig(WUserSigInfo userSigInfo, int sigType) {
        return null;
    }

    public static byte[] GetTicketSigKey(WUserSigInfo userSigInfo, int sigType) {
        return null;
    }

    public void GetPskey(String userAccount, long appid, String[] domains, final WtTicketPromise promise) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                promise.Failed(notAvailable());
            }
        });
    }

    public int GetStWithPasswdReserved(final String userAccount, final long appid, final int mainSigMap, final long subAppid,
            final String password, final WUserSigInfo userSigInfo) {
        return answer(new Answer() {
            @Override
            public void to(WtloginListener target) {
                target.OnGetStWithPasswd(userAccount, appid, mainSigMap, subAppid, password, userSigInfo, ERROR_NOT_AVAILABLE,
                        notAvailable());
            }
        });
    }

    public int GetStWithPasswdReserved(String userAccount, long appid, int mainSigMap, long subAppid, long[] subAppidList,
            boolean passwordIsMd5, String password, WUserSigInfo userSigInfo, byte[][] reserve) {
        return GetStWithPasswdReserved(userAccount, appid, mainSigMap, subAppid, password, userSigInfo);
    }

    public int GetStWithoutPasswd(final String userAccount, final long srcAppid, final long dstAppid, final long subAppid,
            final int mainSigMap, final WUserSigInfo userSigInfo) {
        return answer(new Answer() {
            @Override
            public void to(WtloginListener target) {
                target.OnGetStWithoutPasswd(userAccount, srcAppid, dstAppid, mainSigMap, subAppid, userSigInfo,
                        ERROR_NOT_AVAILABLE, notAvailable());
            }
        });
    }

    /** Signing in by SMS is not available; no answer follows. */
    public int GetStViaSMSVerifyLogin(String mobile, long appid, long subAppid, int mainSigMap, WUserSigInfo userSigInfo) {
        return ERROR_NOT_AVAILABLE;
    }

    public int RefreshPictureData(final String userAccount, final WUserSigInfo userSigInfo) {
        return answer(new Answer() {
            @Override
            public void to(WtloginListener target) {
                target.OnRefreshPictureData(userAccount, userSigInfo, null, ERROR_NOT_AVAILABLE, notAvailable());
            }
        });
    }

    public int CheckPictureAndGetSt(final String userAccount, final byte[] userInput, final WUserSigInfo userSigInfo) {
        return answer(new Answer() {
            @Override
            public void to(WtloginListener target) {
                target.OnCheckPictureAndGetSt(userAccount, userInput, userSigInfo, ERROR_NOT_AVAILABLE, notAvailable());
            }
        });
    }

    public int RefreshSMSData(final String userAccount, final long smsAppid, final WUserSigInfo userSigInfo) {
        return answer(new Answer() {
            @Override
            public void to(WtloginListener target) {
                target.OnRefreshSMSData(userAccount, smsAppid, userSigInfo, 0, 0, ERROR_NOT_AVAILABLE, notAvailable());
            }
        });
    }

    public int CheckSMSAndGetSt(final String userAccount, final byte[] userInput, final WUserSigInfo userSigInfo) {
        return answer(new Answer() {
            @Override
            public void to(WtloginListener target) {
                target.OnCheckSMSAndGetSt(userAccount, userInput, userSigInfo, ERROR_NOT_AVAILABLE, notAvailable());
            }
        });
    }

    private interface Answer {
        void to(WtloginListener target);
    }

    /** Posts the failure answer to the listener set now and reports the request as taken. */
    private int answer(final Answer answer) {
        final WtloginListener target = listener;
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    answer.to(target);
                }
            });
        }
        return RESULT_PENDING;
    }

    private static ErrMsg notAvailable() {
        return new ErrMsg(ERROR_NOT_AVAILABLE, "", "QQ sign-in not available", "");
    }
}
