/*
 * Brings the multi-party outgoing call screen back to the foreground.
 * bringMultiPstnActivityToFront is the automatic path: it does nothing while sMultiPstnHiden is
 * set or no multi-party call is active. bringActivityToFront is started from a view: it checks
 * only the view, the profile and the context, and it never reads sMultiPstnHiden, so it reopens
 * the screen even after the user has hidden it. Both launch the screen through
 * WwUtil.startActivitySafely.
 */
package com.tencent.pb.pstn.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.controller.MultiPstnOutCallActivity;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MultiPstnHideUtil {
    public static final String TOPIC_MULTI_PSTN_HIDE = "MultiPstnHide";

    public static final int REQUEST_RESUME_SHOW_FLOATING_CALL_VIEW = 1001;

    public static final int REQUEST_DISALLOW_SHOW_FLOATING_CALL_VIEW = 1000;

    // 已主动隐藏, 不帮用户拉起
    public static boolean sMultiPstnHiden;

    public static void bringMultiPstnActivityToFront(Context context) {
        WwLog.d("pstn", "bringMultiPstnActivityToFront", sMultiPstnHiden, PstnEngine.getInstance().isMultiPstnActive());
        // If the context is already the call screen, launching it again would restart it from
        // itself, so the method returns.
        if(context == null || context instanceof MultiPstnOutCallActivity) {
            return;
        }
        if(!AccountHelper.isProfileExist()) {
            return;
        }
        if(sMultiPstnHiden) {
            return;
        }
        if(!PstnEngine.getInstance().isMultiPstnActive()) {
            return;
        }
        Intent i = new Intent(context, MultiPstnOutCallActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        WwUtil.startActivitySafely(i);
        WwLog.d("pstn", "bringMultiPstnActivityToFront done");
    }

    public static void bringActivityToFront(Context context, View v) {
        WwLog.d("pstn", "bringActivityToFront v");
        if(v == null) {
            return;
        }
        if(!AccountHelper.isProfileExist()) {
            return;
        }
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, MultiPstnOutCallActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing call screen, so the user
        // comes back to that screen and not to a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        WwUtil.startActivitySafely(intent);
        // The pop-up transition can only be overridden on an Activity; an application or service
        // context opens the screen with the default animation.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.pstn_activity_pop_up,
                    R.anim.pstn_activity_pop_down);
        }
        WwLog.d("pstn", "bringActivityToFront v done");
    }
}
