package com.tencent.wework.calendar.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Behind sign-in, an event's own jobs: its reminder chosen from the reminder list, and, opened
 * from its notice in a chat, its deletion and its edit, which go to the core after the user
 * confirms (the event has another attendee), and its sharing with a colleague picked from the
 * contacts; the core can't reach the server and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the dialog's action {@code index} (its last row holds the actions). */
    private static void clickAction(Dialog dialog, int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(index).performClick();
    }

    /** Ann's event with Bob, opened from its notice in a chat, as the notice's card opens it. */
    private static CalendarDetailActivity openFromNotice() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis() / 1000;
        WWCalendarInfo event = new WWCalendarInfo();
        event.setCalendarId(77);
        event.setCreator(1001);
        event.setAttendantList(new long[]{1001, 3003});
        event.setSubject("Review");
        event.setRemark("");
        event.setStartTime(now + 3600);
        event.setEndTime(now + 7200);
        event.setCalendarLabel(new WWCalendarInfo.CalendarLabel());
        Intent intent = CalendarDetailActivity.createIntent(host, 77, event, 1, "Ann invited you", 1001,
                CalendarDetailActivity.FromType.FROM_NOTIFY_MESSAGE.ordinal());
        return Robolectric.buildActivity(CalendarDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theReminderChosenFromTheListIsShownOnTheNewEvent() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarEditActivity edit = Robolectric.buildActivity(CalendarEditActivity.class,
                CalendarEditActivity.createIntent(host, true, true, 0, 0)).setup().get();
        edit.findViewById(R.id.calendar_item_remind).performClick();
        Intent remind = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        CalendarRemindSelectActivity select = Robolectric.buildActivity(CalendarRemindSelectActivity.class, remind).setup().get();
        ListView list = select.findViewById(R.id.list_view);
        list.performItemClick(null, 2, 2); // five minutes before
        Shadows.shadowOf(edit).receiveResult(remind, Shadows.shadowOf(select).getResultCode(),
                Shadows.shadowOf(select).getResultIntent());

        TextView detail = (TextView) edit.mRemindItemView.getChildAt(1);
        assertEquals(edit.getString(R.string.calendar_remind_5_minute), detail.getText().toString());
    }

    @Test
    public void deletingTheEventIsConfirmedThenSentToTheCoreAndItsFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        CalendarDetailActivity detail = openFromNotice();
        idle();
        detail.findViewById(R.id.delete_button).performClick();
        clickAction(ShadowDialog.getLatestDialog(), 1);
        idle();

        assertEquals(detail.getString(R.string.calendar_delete_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theEditedEventIsConfirmedThenSentToTheCoreAndItsFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        CalendarDetailActivity detail = openFromNotice();
        idle();
        ((TopBarView) detail.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        CalendarEditActivity edit = Robolectric.buildActivity(CalendarEditActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        idle();
        ((TopBarView) edit.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        clickAction(ShadowDialog.getLatestDialog(), 1);
        idle();

        assertEquals(edit.getString(R.string.calendar_modify_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theEventSharedWithAPickedColleagueIsSentToTheCoreAndItsFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        CalendarDetailActivity detail = openFromNotice();
        idle();
        detail.findViewById(R.id.share_button).performClick();
        Intent picker = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(CommonSelectActivity.class.getName(), picker.getComponent().getClassName());

        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        PendingMethod.obtainPendingCallback(picker, "select_extra_key_on_select_result")
                .onCallback(detail, new ContactItem[]{new ContactItem(1, bob, false, false)}, 0);
        idle();

        assertEquals(detail.getString(R.string.calendar_share_fail), ShadowToast.getTextOfLatestToast());
    }
}
