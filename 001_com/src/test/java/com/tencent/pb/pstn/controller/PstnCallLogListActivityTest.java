package com.tencent.pb.pstn.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.wework.contact.controller.DialPadActivity;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The call log behind sign-in: it opens for a user with a mobile number with the log the core
 * holds (none), and a number dialled from its menu goes out as a call invite, whose failure the
 * core answers at once, as no server can be reached. A call's detail rows show its day and time.
 */
@RunWith(RobolectricTestRunner.class)
public class PstnCallLogListActivityTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aNumberDialledFromTheEmptyCallLogIsInvitedAndTheCoresFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        User me = AccountHelper.getLoginUser();
        WwUser.User info = me.getInfo();
        info.mobile = "13800000001";
        me.setInfo(info);

        PstnCallLogListActivity.startPstnCallLogList(main, true);
        PstnCallLogListActivity log = Robolectric.buildActivity(PstnCallLogListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ListView) log.findViewById(R.id.callog_list)).getAdapter().isEmpty());

        log.phoneBtnClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list);
        menu.performItemClick(null, 2, 2);
        DialPadActivity pad = Robolectric.buildActivity(DialPadActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
        pad.onCallButtonClick("13800000002");
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(pad).getNextStartedActivity();
        assertEquals("13800000002", call.getStringExtra(PstnOutCallActivity.PstnExtraKey.EXTRA_KEY_NUMBER));

        PstnOutCallActivity out = Robolectric.buildActivity(PstnOutCallActivity.class, call).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holds(out, out.getString(R.string.pstn_fail)));
    }

    @Test
    public void aCallMadeJustNowShowsTodayAndJustNowInItsDetail() {
        long now = ShadowSystem.currentTimeMillis() / 1000;
        PstnCallLogDetailAdapter calls = new PstnCallLogDetailAdapter(RuntimeEnvironment.getApplication());
        calls.setData(Collections.singletonList(new PbCallLogItem("13800000002", 0, now, now, 2)));
        View row = calls.getView(0, null, null);
        assertEquals("Today", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Just\u00A0now", ((TextView) row.findViewById(R.id.tv_dateinfo)).getText().toString());
    }

    private static boolean holds(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
