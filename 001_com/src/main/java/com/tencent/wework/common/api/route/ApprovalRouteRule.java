/*
 * Decides whether an approval web URL should open in the approval app-brand page instead of the
 * normal route, and launches that page when it should. Both accept and matchWithoutReport need two
 * checks to pass: isApprovalLink, a pattern check on the lowercased URL, and
 * isApprovalRedirectEnabled, which uses launch support, a global forbid flag, an elapsed-time
 * cutoff and a static switch. forward turns the URL path into a page path through the static
 * table, keeps the query, and starts the launcher. If the launch reports an error, failsafeHandle
 * opens a proxy activity with the original URL. The error callback and a timeout runnable share
 * one started flag, so the fallback opens at most once from those paths.
 */
package com.tencent.wework.common.api.route;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.api.AppBrandVisitScene;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.wework.api.config.AppRouteRule;
import com.tencent.wework.common.lang.Reference;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.api.IApprovalRouteRule;
import com.tencent.wework.launch.api.ILaunch;
import com.tencent.wework.transition.appbrand.ApprovalFailJumpH5UIProxy;

import java.util.HashMap;
import java.util.Map;

public class ApprovalRouteRule implements AppRouteRule, IApprovalRouteRule {
    private static final String TAG = "ApprovalRule";

    /**
     * A point on the SystemClock.elapsedRealtime clock before which redirects are off; the default
     * 0 never blocks, because elapsed time is never negative.
     */
    public static long isApprovalRedirectDisabledInTimeMillis;

    /**
     * Keys are exact paths as Uri.getPath returns them, so they are case sensitive, unlike the
     * lowercased check in isApprovalLink. Values are page paths without a query, and several paths
     * share one page.
     */
    private final static Map<String, String> map = new HashMap<>();

    static {
        map.put("/wework_admin/shenpi_mobile" , "pages/create/create.html");
        map.put("/wework_admin/shenpi_mobile_entry" , "pages/home/home.html"); // 审批列表
        map.put("/wework_admin/shenpi_mobile_entry_list" , "pages/home/home.html"); // 审批列表

        map.put("/wework_admin/shenpi_mobile_detail" , "pages/detail/detail.html");    // 审批详情
        map.put("/wework_admin/approval_mdetail" , "pages/detail/detail.html");        // 审批详情
        map.put("/wework_admin/approval/mobile/detail" , "pages/detail/detail.html");  // 审批详情

        map.put("/wework_admin/approval_expense" , "pages/create/create.html");     // 报销
        map.put("/wework_admin/approval_mdetail_opt" , "pages/detail/transfer.html");     // 转审
        map.put("/wework_admin/shenpi_create" , "pages/create/create.html");

        map.put("/wework_admin/approval/batch/approve" , "pages/batchApprove/batchApprove.html");     // 批量审批
    }

    /**
     * Checks run in order, and the first one that fails returns false: no app-brand support, then
     * the forbid flag or the cutoff time, then the stored switch.
     */
    public static boolean isApprovalRedirectEnabled() {
        if (ILaunch.get().isAppbrandNotSupport()) {
            Log.w(TAG, "isApprovalRedirectEnabled isAppbrandNotSupport");
            return false;
        }

        // Elapsed realtime keeps running when the wall clock is changed, so changing the clock
        // cannot shorten or extend the disabled window.
        long now = SystemClock.elapsedRealtime();
        if (BaseApprovalRouteRule.isApprovalRedirectForbidden || now < isApprovalRedirectDisabledInTimeMillis) {
            Log.w(TAG, "isApprovalRedirectEnabled is false, "
                    , BaseApprovalRouteRule.isApprovalRedirectForbidden, now < isApprovalRedirectDisabledInTimeMillis);
            return false;
        }

        try {
            /*
            现在使用该配置来判定审批走小程序还是传统路由
             */
            Log.d(TAG, "isApprovalRedirectEnabled ", bLastShenpiUseMp);
            return bLastShenpiUseMp;
        } catch (Throwable e) {
            return bLastShenpiUseMp;
        }
    }

    /**
     * When true, home pages are launched with isHome false.
     */
    private final boolean forceRefresh;
    /**
     * Defaults to true, so redirect is on unless the earlier checks in isApprovalRedirectEnabled
     * turn it off.
     */
    private static boolean bLastShenpiUseMp = true;

    public ApprovalRouteRule(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public boolean accept(String url) {
        // The link check runs first, so non-approval URLs return before isApprovalRedirectEnabled
        // can log its warnings.
        if (!isApprovalLink(url)) {
            return false;
        }

        if (!isApprovalRedirectEnabled()) {
            return false;
        }

        return true;
    }

    /**
     * The URL is lowercased before matching. A path such as /wework_admin/approval_mdetail?id=1 on
     * either host in the pattern matches, while the openapi router path is excluded even though
     * its shenpi_ prefix would match. A null URL throws inside the try, which returns false.
     */
    public static boolean isApprovalLink(String url) {
        try {
            url =  url.toLowerCase();
            if(url.contains("/wework_admin/shenpi_openapi_router")) {
                return false;
            }
            // matches needs the whole string to fit, so an added port or another subdomain fails.
            return url.matches("((http)|(https))(://)(((apptest\\.wework)|(app\\.work\\.weixin))(\\.qq\\.com/wework_admin/)(approval|approval_|shenpi_).*)");
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean matchWithoutReport(String url) {
        if (!isApprovalRedirectEnabled()) {
            return false;
        }
        if(!isApprovalLink(url)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean forward(final String url) {
        // Example: a URL with path /wework_admin/shenpi_mobile_detail and query sp_no=5 becomes
        // pages/detail/detail.html?sp_no=5. An unmapped path becomes pages/public/router.html with
        // the same query added.
        Uri uri = Uri.parse(url);
        String wxsPath = map.get(uri.getPath());

        if (wxsPath == null) {
            Log.w(TAG, "forward reset default; fail url=", url);
            wxsPath = "pages/public/router.html";
        }

        // Only the two entry-list paths map to the home page.
        boolean home = wxsPath.startsWith("pages/home/home");
        if (uri.getQuery() != null) wxsPath += "?" + uri.getQuery();

        boolean isHome = !forceRefresh && home;

        // Captured locals must be final, so a mutable Reference holds the started flag that the
        // timeout runnable and the launch callback share.
        final Reference<Boolean> hasStart = new Reference<>();
        hasStart.value = false;
        final Runnable timeoutCallback = new Runnable() {
            @Override
            public void run() {
                // Once cancelTimeout has set the flag, this runnable does nothing, so it cannot
                // open the fallback a second time.
                if (hasStart.value) return;

                try {
                    Log.e(TAG, "forward start timeout");
                    failsafeHandle(AppBrandPreInstall.WWBIZ_APPROVAL.appid, url);
                } catch (Throwable e) {
                    Log.w(TAG, "forward timeoutCallback err:", e);
                }
            }
        };

        IAppBrandLauncher.get()
                .obtain(AppBrandPreInstall.WWBIZ_APPROVAL.appid)
                .enterPath(wxsPath)
                .visitScene(AppBrandVisitScene.transformScene(isHome, 1122))
                .fromScene(IdKey_78503230.FromScene.BIZ)
                .observeOn(new FutureCallback() {
                    // Set by onComplete, so an error reported after completion only cancels the
                    // timeout and does not open the fallback.
                    boolean skipError = false;

                    @Override
                    public void onError(int i, String s) {
                        Log.w(TAG, "forward onError: ", i, s);

                        cancelTimeout();

                        if (skipError) {
                            return;
                        }

                        // Error code 204 ends here without the fallback page; every other error
                        // not skipped opens it.
                        if (i == 204) {
                            return;
                        }

                        failsafeHandle(AppBrandPreInstall.WWBIZ_APPROVAL.appid, url);
                    }

                    @Override
                    public void onComplete() {
                        Log.w(TAG, "forward onComplete");

                        cancelTimeout();
                        skipError = true;
                    }

                    // Cancelling again does nothing. The flag is set only if the cancel call does
                    // not throw, so after a failed cancel the runnable can still open the
                    // fallback.
                    private void cancelTimeout() {
                        if (hasStart.value) return;

                        try {
                            ThreadUtils.cancleAction(timeoutCallback);
                            hasStart.value = true;
                        } catch (Throwable e){
                            Log.w(TAG, "forward cancelTimeout err:", e);
                        }
                    }
                }).launch(WwUtil.APPLICATION_CONTEXT);

        // Always returns true; launch failures are handled later in the callback.
        return true;
    }

    /**
     * Starts ApprovalFailJumpH5UIProxy with the failed URL, a jump flag and the app id. NEW_TASK
     * is needed because the start uses the application context, not an activity. Any exception is
     * logged and not rethrown.
     */
    public static void failsafeHandle(String appId, String failsafeUrl){
        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ApprovalFailJumpH5UIProxy.class);
            intent.putExtra("failsafeUrl", failsafeUrl);
            intent.putExtra("jump", true);
            intent.putExtra("appid", appId);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WwUtil.startActivitySafely(intent);
        } catch (Exception e){
            Log.w(TAG, "failsafeHandle err:", e);
        }
    }
}
