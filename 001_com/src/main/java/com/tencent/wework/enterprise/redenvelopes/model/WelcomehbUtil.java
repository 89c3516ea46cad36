/*
 * Recognizes welcome red-envelope links by their endings and opens the matching page of a
 * preinstalled app-brand package. The check methods and jumpToAppBrandFrom all compare with
 * String.endsWith, so only the tail of a link matters and any prefix is ignored.
 * jumpToAppBrandFrom maps each recognized ending to a page path and passes it to
 * jumpToWelcomeHongbao, which builds the launch through IAppBrandLauncher;
 * jumpToWelcomeHongbaoWithCallback builds the same launch with a callback attached.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

import android.content.Context;

import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.wework.common.utils.StringUtil;

public class WelcomehbUtil {

    public static final String WELCOME_HONGBAO_SCAN_INDEX = "http://url.cn/5bE9bFk";
    /**
     * Each private ending below is what a link is matched against, and the public *_SUFFIX
     * constant next to it is the page path opened for that ending.
     */
    private static final String WELCOME_HONGBAO_INDEX_1 = "welcome_hongbao?type=1";
    public static final String WELCOME_HONGBAO_INDEX_1_SUFFIX = "pages/index/index.html?type=1";
    private static final String WELCOME_HONGBAO_INDEX_2 = "welcome_hongbao?type=2";
    public static final String WELCOME_HONGBAO_INDEX_2_SUFFIX = "pages/index/index.html?type=2";
    private static final String WELCOME_HONGBAO_RANK = "welcome_rank";
    public static final String WELCOME_HONGBAO_RANK_SUFFIX = "pages/rank/rank.html";
    private static final String WELCOME_HONGBAO_GUIDE = "guide_install";
    public static final String WELCOME_HONGBAO_GUIDE_SUFFIX = "pages/guide/guide.html";

    /**
     * The guide ending is not counted here, so a link ending in guide_install gives false even
     * though jumpToAppBrandFrom opens a page for it.
     */
    public static boolean isIndexCard(String url){
        if (StringUtil.isNullOrEmpty(url)){
            return false;
        }
        if (url.endsWith(WELCOME_HONGBAO_INDEX_1) || url.endsWith(WELCOME_HONGBAO_INDEX_2)){
            return true;
        }
        return false;
    }

    public static boolean isRankCard(String url){
        if (StringUtil.isNullOrEmpty(url)){
            return false;
        }
        if (url.endsWith(WELCOME_HONGBAO_RANK)){
            return true;
        }
        return false;
    }

    /**
     * 根据链接后缀打开对应的欢迎红包小程序页面
     * @return 链接可识别并已跳转时返回 true
     */
    public static boolean jumpToAppBrandFrom(final Context context, final String url) {
        // Null or empty links are rejected before any endsWith call, which would throw on a null
        // link.
        if (StringUtil.isNullOrEmpty(url)){
            return false;
        }
        // Example: a link ending in welcome_hongbao?type=2 fails this test, passes the next one
        // and opens pages/index/index.html?type=2; a link matching none of the four endings
        // returns false without launching anything.
        if (url.endsWith(WELCOME_HONGBAO_INDEX_1)){
            jumpToWelcomeHongbao(context, WELCOME_HONGBAO_INDEX_1_SUFFIX);
            return true;
        }else if (url.endsWith(WELCOME_HONGBAO_INDEX_2)){
            jumpToWelcomeHongbao(context, WELCOME_HONGBAO_INDEX_2_SUFFIX);
            return true;
        }else if (url.endsWith(WELCOME_HONGBAO_RANK)){
            jumpToWelcomeHongbao(context, WELCOME_HONGBAO_RANK_SUFFIX);
            return true;
        }else if (url.endsWith(WELCOME_HONGBAO_GUIDE)){
            jumpToWelcomeHongbao(context, WELCOME_HONGBAO_GUIDE_SUFFIX);
            return true;
        }
        return false;
    }

    public static void jumpToWelcomeHongbao(final Context context, final String url) {
        // The page path, the fixed visit scene 1122 and the BIZ from-scene are set on the builder,
        // and launch(context) comes last to start it.
        IAppBrandLauncher.get().obtainPreInstall(AppBrandPreInstall.WWBIZ_HONGBAO)
                .enterPath(url)
                .visitScene(1122)
                .fromScene(IdKey_78503230.FromScene.BIZ)
                .launch(context);
    }

    /**
     * Same launch chain as jumpToWelcomeHongbao, with observeOn(callback) registered on the
     * builder before launch(context) starts it.
     */
    public static void jumpToWelcomeHongbaoWithCallback(final Context context, final String url, FutureCallback callback){
        IAppBrandLauncher.get().obtainPreInstall(AppBrandPreInstall.WWBIZ_HONGBAO)
                .enterPath(url)
                .visitScene(1122)
                .fromScene(IdKey_78503230.FromScene.BIZ)
                .observeOn(callback)
                .launch(context);
    }

}
