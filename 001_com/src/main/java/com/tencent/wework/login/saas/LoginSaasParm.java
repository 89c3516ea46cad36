/*
 * Carries a cloud-login request: a dialog type, a scene code, dialog texts and flags. It is passed
 * between screens as a Parcelable. Scene codes are grouped into numeric ranges, and static
 * belong2* helpers test a code against them, with exclusive upper bounds. writeToParcel and the
 * Parcel constructor must read and write the same fields in the same order.
 */
package com.tencent.wework.login.saas;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginSaasParm implements Parcelable {
    /**
     * Private range ends. Each range test uses "< last", so a last value itself is outside its
     * group; for example, 199 is not an inner VoIP scene.
     */
    private static final int    SENCE_LAST_INNER                            = 999;
    private static final int    SENCE_LAST_VOIP_INNER                       = 199;
    private static final int    SENCE_LAST_MEEGINT_INNER                    = 299;

    /**
     * Codes 0 to 3 are below 999 and so count as inner, but they fall in neither the VoIP nor the
     * meeting subrange.
     */
    public static final int     SENCE_UNKNOW                                = 0;
    public static final int     SENCE_LOGIN_AUTO_AUTH                       = 1;
    public static final int     SENCE_LOGIN_RECOVERY                        = 2;
    public static final int     SENCE_CLOUD_SERVICE_UPGRADE                 = 3;
    /**
     * 1001 and 1002 lie inside the outer-contact range 1000 to 1098, so both belong2Outer and
     * belong2OutContact return true for them.
     */
    public static final int     SENCE_COLLECT_GROUP_AUTH                    = 1001;
    public static final int     SENCE_ACCOUNT_NEED_WECHAT_AUTHORIZATION     = 1002;
    // voip发起
    public static final int     SENCE_VOIP_INNER                            = 100;
    public static final int     SENCE_VOIP_INNER_SINGLE_START               = 101;
    public static final int     SENCE_VOIP_INNER_MULTI_START                = 102;
    public static final int     SENCE_VOIP_INNER_ACCEPT                     = 103;
    public static final int     SENCE_VOIP_INNER_CLICK_ADD                  = 104;
    public static final int     SENCE_VOIP_INNER_SELECT_PAGE_ADD_OUT        = 105;
    public static final int     SENCE_VOIP_INNER_SELECT_PAGE_ADD_INNER      = 106;

    // meeting发起
    public static final int     SENCE_MEETING_INNER                         = 200;
    public static final int     SENCE_MEETING_INNER_ACCEPT                  = 201;
    public static final int     SENCE_MEETING_INNER_SELECT_PAGE_SELECT_INNER= 202;
    public static final int     SENCE_MEETING_INNER_SELECT_PAGE_SELECT_OUTER= 203;
    public static final int     SENCE_MEETING_INNER_CLICK_ADD               = 204;
    public static final int     SENCE_MEETING_INNER_SHARE                   = 205;
    public static final int     SENCE_MEETING_INNER_NORMAL_ATION            = 206;

    public static final int     SENCE_OUT_CONTECT                           = 1000;
    private static final int    SENCE_LAST_OUT_CONTECT                      = 1099;

    // 外部联系人voip发起
    public static final int     SENCE_VOIP_OUTER                            = 1100;
    public static final int     SENCE_VOIP_OUTER_SINGLE_START               = 1101;
    public static final int     SENCE_VOIP_OUTER_MULTI_START                = 1102;
    public static final int     SENCE_VOIP_OUTER_ACCEPT                     = 1103;
    public static final int     SENCE_VOIP_OUTER_CLICK_ADD                  = 1104;
    public static final int     SENCE_VOIP_OUTER_SELECT_PAGE_ADD_OUT        = 1105;
    public static final int     SENCE_VOIP_OUTER_SELECT_PAGE_ADD_INNER      = 1106;
    private static final int     SENCE_LAST_VOIP_OUTER                      = 1199;


    // 外部联系人meeting发起
    public static final int     SENCE_MEETING_OUTER                         = 1200;
    public static final int     SENCE_MEETING_OUTER_ACCEPT                  = 1201;
    public static final int     SENCE_MEETING_OUTER_SELECT_PAGE_SELECT_INNER= 1202;
    public static final int     SENCE_MEETING_OUTER_SELECT_PAGE_SELECT_OUTER= 1203;
    public static final int     SENCE_MEETING_OUTER_CLICK_ADD               = 1204;
    public static final int     SENCE_MEETING_OUTER_SHARE                   = 1205;
    public static final int     SENCE_MEETING_OUTER_NORMAL_ATION            = 1206;
    public static final int     SENCE_MEETING_START_BY_LINK                 = 1207;
    private static final int    SENCE_LAST_MEETING_OUTER                    = 1299;

    // PC登录信息
    public static final int     SENCE_CASUE_BY_PC_LOGIN                     = 1300;
    public static final int     SENCE_LIVE_APP                              = 1400;

    /**
     * LoginSaasDialog uses type to choose buttons and logging: 2 reports passive auth, 3 means PC
     * login confirmation, and other values report active auth.
     */
    public int type;
    public int sence;
    public String title;
    public String content;
    public String headerDesc;
    public String headIcon;
    public boolean needCheckRealName;
    public boolean isHalfLogin;
    public boolean halfLogin2RealLogin;
    /**
     * Not written to the parcel, so after passing through an Intent it comes back as 0.
     */
    public int mask;

    public LoginSaasParm(int type, int sence){
        this.type = type;
        this.sence = sence;
    }

    public LoginSaasParm(int type, int sence, boolean isHalfLogin){
        this.type = type;
        this.sence = sence;
        this.isHalfLogin = isHalfLogin;
    }

    public LoginSaasParm(int type, int sence, String title, String content, String headerDesc, String headIcon){
        this.type = type;
        this.sence = sence;
        this.title = title;
        this.content = content;
        this.headerDesc = headerDesc;
        this.headIcon = headIcon;
    }

    public LoginSaasParm(int type, int sence, String title, String content, String headerDesc, String headIcon, boolean needCheckRealName){
        this.type = type;
        this.sence = sence;
        this.title = title;
        this.content = content;
        this.headerDesc = headerDesc;
        this.headIcon = headIcon;
        this.needCheckRealName = needCheckRealName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; Parcel.readBoolean and
     * writeBoolean need API level 29.
     */
    public LoginSaasParm(Parcel in){
        this.type = in.readInt();
        this.sence = in.readInt();
        this.title  = in.readString();
        this.content = in.readString();
        this.headerDesc = in.readString();
        this.headIcon = in.readString();
        this.needCheckRealName = in.readBoolean();
        this.isHalfLogin = in.readBoolean();
        this.halfLogin2RealLogin = in.readBoolean();
    }

    /**
     * The static CREATOR field is required for the platform to rebuild the object from a Parcel,
     * for example when an Intent extra is read.
     */
    public static final Creator<LoginSaasParm> CREATOR = new Creator<LoginSaasParm>() {
        @Override
        public LoginSaasParm createFromParcel(Parcel in) {
            return new LoginSaasParm(in);
        }

        @Override
        public LoginSaasParm[] newArray(int size) {
            return new LoginSaasParm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.sence);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
        parcel.writeString(this.headerDesc);
        parcel.writeString(this.headIcon);
        parcel.writeBoolean(this.needCheckRealName);
        parcel.writeBoolean(this.isHalfLogin);
        parcel.writeBoolean(this.halfLogin2RealLogin);
    }

    /**
     * Example: 1207 is greater than 999, so it is outer; 205 is inner.
     */
    public static boolean belong2Outer(int sence){
        return sence > SENCE_LAST_INNER;
    }

    public static boolean belong2Inner(int sence){
        return sence < SENCE_LAST_INNER;
    }

    /**
     * Example: 103 gives true; 199 and 1103 give false.
     */
    public static boolean belong2VoipInner(int sence){
        return sence >= SENCE_VOIP_INNER && sence < SENCE_LAST_VOIP_INNER;
    }

    public static boolean belong2VoipOuter(int sence){
        return sence >= SENCE_VOIP_OUTER && sence < SENCE_LAST_VOIP_OUTER;
    }
    public static boolean belong2Voip(int sence){
        return belong2VoipInner(sence) || belong2VoipOuter(sence);
    }


    public static boolean belong2MeetingInner(int sence){
        return sence >= SENCE_MEETING_INNER && sence < SENCE_LAST_MEEGINT_INNER;
    }

    /**
     * True for 200 to 298 and for 1200 to 1298, for example 1207, meeting started by link.
     */
    public static boolean belong2Meeting(int sence){
        return LoginSaasParm.belong2MeetingInner(sence) ||
                LoginSaasParm.belong2MetingOuter(sence);

    }
    public static boolean belong2MetingOuter(int sence){
        return sence >= SENCE_MEETING_OUTER && sence < SENCE_LAST_MEETING_OUTER;
    }
    /**
     * Example: 1001 gives true; 1100 gives false, because it is in the outer VoIP range instead.
     */
    public static boolean belong2OutContact(int sence){
        return sence >= SENCE_OUT_CONTECT && sence < SENCE_LAST_OUT_CONTECT;
    }

    @Override
    public String toString() {
        // halfLogin2RealLogin is printed under the label reAutoLoginWhenFailed, and mask is left
        // out, so search logs for that label.
        return "LoginSaasParm{" +
                "type=" + type +
                ", sence=" + sence +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", headerDesc='" + headerDesc + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", needCheckRealName=" + needCheckRealName +
                ", isHalfLogin=" + isHalfLogin +
                ", reAutoLoginWhenFailed=" + halfLogin2RealLogin +
                '}';
    }

}
