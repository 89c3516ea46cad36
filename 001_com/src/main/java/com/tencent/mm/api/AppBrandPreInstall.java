/*
 * Lists mini programs known in advance, each with a username, an appid, a version type, a version
 * and a flag for plugin forwarding. From a few of them it builds fixed lookup sets of ids. The
 * static blocks run during enum initialisation after all constants exist, so they can read the
 * constants' fields. An entry matches when either its username or its appid matches.
 */
package com.tencent.mm.api;

import com.tencent.pb.common.util.TextUtil;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public enum AppBrandPreInstall {
    WWBIZ_APPROVAL("gh_approval_example@app", "<WX_APPID_APPROVAL>", 0, 0, true),
    WXBIZ_PAYBILL("gh_paybill_example@app","<WX_APPID_PAYBILL>", 0, 0, false),
    WWBIZ_HONGBAO("gh_hongbao_example@app","<WX_APPID_HONGBAO>", 0, 0, false),
    WWBIZ_FULI("gh_fuli_example@app","<WX_APPID_FULI>", 0, 0, true),
    WXBIZ_DEMO("gh_demo_example@app","<WX_APPID_DEMO>", 0, 0, false),
    WXBIZ_WEIXIN_HONGBAO_COVER("gh_hongbao_cover_example@app","<WX_APPID_HONGBAO_COVER>", 0, 0, false),


    WWBIZ_TESTCASE_CORP_WX_WORK("gh_corp_example@app","<WX_APPID_CORP>", 0, 0, false),
    WXBIZ_TESTCASE_JONYQIN("gh_testcase_one_example@app","<WX_APPID_TESTCASE_ONE>", 0, 0, false),
    WXBIZ_TESTCASE_WEIQI("gh_testcase_two_example@app","<WX_APPID_TESTCASE_TWO>", 0, 0, false),
    /**
     * Carries the same username and appid as WXBIZ_DEMO, so both constants match the same
     * arguments.
     */
    WXBIZ_TESTCASE_DEMO("gh_demo_example@app","<WX_APPID_DEMO>", 0, 0, false),
    WXBIZ_TESTCASE_XYYL("gh_testcase_three_example@app","<WX_APPID_TESTCASE_THREE>", 0, 0, false),

    ;

    /**
     * Holds both the usernames and the appids of WWBIZ_APPROVAL and WXBIZ_PAYBILL, so a lookup may
     * pass either kind of id.
     */
    public final static HashSet<String> hardcodeUseWwCgi = new LinkedHashSet<String>();

    static{
        hardcodeUseWwCgi.add(WWBIZ_APPROVAL.username);
        hardcodeUseWwCgi.add(WWBIZ_APPROVAL.appid);
        hardcodeUseWwCgi.add(WXBIZ_PAYBILL.username);
        hardcodeUseWwCgi.add(WXBIZ_PAYBILL.appid);
    }

    public final String username;

    public final String appid;

    public final int versionType;
    /**
     * 版本
     */
    public final int version;

    /**
     * 启用做成插件转发
     */
    private final boolean plugin;

    private AppBrandPreInstall(String username,String appid,int versionType,int version,boolean plugin){
        this.username = username;
        this.appid = appid;
        this.versionType = versionType;
        this.version = version;
        this.plugin = plugin;
    }

    /**
     * True only for entries with plugin set whose username or appid matches; for example
     * WWBIZ_FULI with its appid and any user gives true, while WXBIZ_DEMO never does.
     */
    public boolean isAppPlugin(String user,String appId){
        boolean isEquals = TextUtil.equalsString(this.username,user)
                || TextUtil.equalsString(this.appid,appId);
        return isEquals && this.plugin;
    }

    /**
     * Same match as isAppPlugin, without the plugin check.
     */
    public boolean equalsId(String user,String appId){
        return TextUtil.equalsString(user,this.username)
                || TextUtil.equalsString(appId,this.appid);
    }

    /**
     * Holds only appids, those of WWBIZ_APPROVAL and WXBIZ_PAYBILL.
     */
    public final static HashSet<String> hardcodeQyLoginUseExchangeSt = new LinkedHashSet<String>();

    static{
        hardcodeQyLoginUseExchangeSt.add(WWBIZ_APPROVAL.appid);
        hardcodeQyLoginUseExchangeSt.add(WXBIZ_PAYBILL.appid);
    }

    /**
     * 禁止离开企业通讯录
     */
    public final static HashSet<String>  hardcodeDisallowShareAppMsgToWx =new LinkedHashSet<String>();

    static {
        hardcodeDisallowShareAppMsgToWx.add(WWBIZ_APPROVAL.appid);
        hardcodeDisallowShareAppMsgToWx.add(WXBIZ_PAYBILL.appid);
        hardcodeDisallowShareAppMsgToWx.add(WWBIZ_HONGBAO.appid);
    }
    /**
     * 使用原生样式
     */
    public static final Set<String> hardcodeUseNativeStyleUI = new LinkedHashSet<String>();
    static {
        hardcodeUseNativeStyleUI.add(AppBrandPreInstall.WWBIZ_APPROVAL.appid);

        // Two more appids are listed as literals rather than taken from enum constants.
        hardcodeUseNativeStyleUI.add("<WX_APPID_NATIVE_STYLE_PREVIEW>");
        hardcodeUseNativeStyleUI.add("<WX_APPID_NATIVE_STYLE_RELEASE>");
    }

    /**
     * 强制升级
     */
    public static final Set<String> hardcodeForceUpgrade = new LinkedHashSet<String>();
    static {
        // Holds WWBIZ_APPROVAL's appid plus one literal appid that is also in
        // hardcodeUseNativeStyleUI.
        hardcodeForceUpgrade.add(AppBrandPreInstall.WWBIZ_APPROVAL.appid);

        hardcodeForceUpgrade.add("<WX_APPID_NATIVE_STYLE_PREVIEW>");
    }
}
