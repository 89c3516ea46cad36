/*
 * Integer codes passed as enterType to choose which scenario the step-one verify screen runs, such
 * as completing a phone number, confirming a new phone or email, or finding corp info. Codes are
 * declared out of numeric order. Each value from 0x01 to 0x16 except 0x05 appears exactly once, so
 * a new code must avoid these to stay distinct. Two entries are @Deprecated but still hold their
 * values.
 */
package com.tencent.wework.login.api;

public class LoginVeryfyStep1Activity_EnterType {

    /**
     * 补完手机号码
     */
    public static final int ENTER_TYPE_COMPLEMENT_PHONE = 0x01;

    /***
     * 注册页面跳转过来的
     */
    @Deprecated
    public static final int ENTER_TYPE_PHONE_REGISTER = 0x02;

    /***
     * 从手机登陆页面的但是手机号不能用的时候跳转过来
     */
    public static final int ENTER_TYPE_PHONE_LOGIN = 0x03;

    /**
     * 离职页面换绑邮箱或者手机号入口路由进入
     */
    @Deprecated
    public static final int ENTER_TYPE_CHANGE_PHONE = 0x04;

    /**
     * 通过手机号来查找公司信息
     */
    public static final int ENTER_TYPE_SEARCH_CORP_INFO_BY_PHONE = 0x08;

    /**
     * 通过phone查找公司信息(已有扫码登录模式)
     */
    public static final int ENTER_TYPE_FIND_CORP_INFO_BY_PHONE = 0x0a;

    /**
     * 通过email查找公司信息(已有扫码登录模式)
     */
    public static final int ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL = 0x0b;

    // 确认新的 phone, 前提是老的已经不可用了, 跟 complement 有一些不一样
    public static final int ENTER_TYPE_CONFIRM_PHONE = 0x06;
    // 确认新的 email, 前提是老的已经不可用了
    public static final int ENTER_TYPE_CONFIRM_EMAIL = 0x07;

    /**
     * Four login-flow confirmations of a recommended corp, split by personal versus QYH and by
     * phone versus email, numbered 0x11 to 0x14.
     */
    public static final int ENTER_TYPE_PERSONAL_CONFIRM_RECOMM_CORP_PHONE_FROM_LOGIN = 0x11;
    public static final int ENTER_TYPE_PERSONAL_CONFIRM_RECOMM_CORP_EMAIL_FROM_LOGIN = 0x12;
    public static final int ENTER_TYPE_QYH_CONFIRM_RECOMM_CORP_PHONE_FROM_LOGIN = 0x13;
    public static final int ENTER_TYPE_QYH_CONFIRM_RECOMM_CORP_EMAIL_FROM_LOGIN = 0x14;

    /**
     * 通过邮箱来查找公司信息
     */
    public static final int ENTER_TYPE_SEARCH_CORP_INFO_BY_EMAIL = 0x09;
    /**
     * 跟SearchCorpInfoByPhoneOrEmail 一样, 只不过这里有个前置页面
     * 确认自己的手机号
     */
    public static final int ENTER_TYPE_CONFIRM_PHONE_FROM_LOGIN = 0x0C;
    /**
     * Email counterpart of ENTER_TYPE_CONFIRM_PHONE_FROM_LOGIN.
     */
    public static final int ENTER_TYPE_CONFIRM_EMAIL_FROM_LOGIN = 0x0D;

    /**通过归属企业的手机号查找公司信息
     * */
    public static final int ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_PHONE = 0xF;
    /**通过归属企业的邮箱查找公司信息
     * */
    public static final int ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_EMAIL = 0x10;

    /**通过归属企业的邮箱查找公司信息
     * mobile login需求
     * */
    public static final int ENTER_TYPE_MOBILE_LOGIN_FIND_VIRTUAL_CORP_INFO_BY_EMAIL = 0x15;

    /**
     * 从企业创建流程过来的场景
     */
    public static final int ENTER_TYPE_FROM_ENTERPRISE_CREATE_PAGE = 0x16;

    /**
     * Takes 0x0E, the value between 0x0D and 0x0F above.
     */
    public static final int ENTER_TYPE_FETCH_CORP = 0x0E;
}
