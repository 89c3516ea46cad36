package oicq.wlogin_sdk.sharemem;

/**
 * Stand-in for the QQ sign-in SDK's record of an account signed in on this device.
 */
public class WloginLoginInfo {
    public String mAccount = "";
    public long mUin;
    public long mAppid;
}
