package com.tencent.wework.calendar.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.logic.ShadowCalendarService;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetCalendarOpen;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.CalendarService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Behind sign-in, the calendar's colleagues: following a colleague picked from the contacts, and
 * showing the calendar to chosen colleagues only. Each change goes to the core, which can't reach
 * the server; the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CalendarMembersTest.RecordingCalendarService.class)
public class CalendarMembersTest {
    static long[] sShownTo;
    static long[] sSentMembers;

    /**
     * The stand-in's answers, but for a calendar shown to the colleagues {@link #sShownTo} when
     * set; the list of colleagues the app sends is noted.
     */
    @Implements(CalendarService.class)
    public static class RecordingCalendarService extends ShadowCalendarService {
        @Override
        @Implementation
        protected void nativeGetCalendarOpen(long nativeHandle, IGetCalendarOpen callback) {
            long[] shownTo = sShownTo;
            if (shownTo == null) {
                super.nativeGetCalendarOpen(nativeHandle, callback);
            } else {
                NativeCore.callBack(callback, () -> callback.onResult(0, false, shownTo));
            }
        }

        @Override
        @Implementation
        protected void nativeSetCalendarOpen(long nativeHandle, boolean isOpen, long[] members,
                ICommonCallback callback) {
            sSentMembers = members;
            super.nativeSetCalendarOpen(nativeHandle, isOpen, members, callback);
        }
    }

    @Before
    public void nothingShownOrSent() {
        sShownTo = null;
        sSentMembers = null;
    }

    /** What the contact picker hands back: colleague Bob. */
    private static Intent pickedBob() {
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        return new Intent().putExtra("extra_key_select_result",
                new ContactItem[]{new ContactItem(1, bob, false, false)});
    }

    @Test
    public void followingAPickedColleagueIsSentToTheCoreAndItsFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarIndexActivity index = Robolectric.buildActivity(CalendarIndexActivity.class,
                CalendarIndexActivity.obtainIntent(host)).setup().get();
        ((TopBarView) index.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        CalendarMemberActivity members = Robolectric.buildActivity(CalendarMemberActivity.class,
                Shadows.shadowOf(index).getNextStartedActivity()).setup().get();

        RecyclerView list = members.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(list.getChildCount() - 1).performClick(); // the "add" row
        Intent picker = Shadows.shadowOf(members).getNextStartedActivityForResult().intent;
        assertEquals(CommonSelectActivity.class.getName(), picker.getComponent().getClassName());
        Shadows.shadowOf(members).receiveResult(picker, Activity.RESULT_OK, pickedBob());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(members.getString(R.string.calendar_follow_add_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showingTheCalendarToAPickedColleagueIsSentToTheCoreAndItsFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarPermissionCtrlActivity visibility = Robolectric.buildActivity(CalendarPermissionCtrlActivity.class,
                CalendarPermissionCtrlActivity.createIntent(host)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View chosenOnly = visibility.findViewById(R.id.permission_to_some_choose);
        assertEquals(View.GONE, chosenOnly.getVisibility()); // the core's failure leaves "all colleagues"

        visibility.findViewById(R.id.permission_to_some).performClick();
        assertEquals(View.VISIBLE, chosenOnly.getVisibility());
        chosenOnly.performClick();
        CalendarPermissionMemberActivity chosen = Robolectric.buildActivity(CalendarPermissionMemberActivity.class,
                Shadows.shadowOf(visibility).getNextStartedActivity()).setup().get();
        ((TopBarView) chosen.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        Intent picker = Shadows.shadowOf(chosen).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(chosen).receiveResult(picker, Activity.RESULT_OK, pickedBob());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(chosen.getString(R.string.calendar_permission_member_add_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aColleagueWhoseIdIsPartOfAnotherChosensIsSentWithThem() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        sShownTo = new long[]{13003};
        WWCalendarManager.getInstance().loadCalendarOpen(WwUtil.sVid, new IGetCalendarOpen() {
            @Override
            public void onResult(int errCode, boolean isOpen, long[] vidList) {
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarPermissionMemberActivity chosen = Robolectric.buildActivity(CalendarPermissionMemberActivity.class,
                CalendarPermissionMemberActivity.createIntent(host)).setup().get();
        ((TopBarView) chosen.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        Intent picker = Shadows.shadowOf(chosen).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(chosen).receiveResult(picker, Activity.RESULT_OK, pickedBob());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new long[]{13003, 3003}, sSentMembers);
    }
}
