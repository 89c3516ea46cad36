package com.tencent.wework.enterprise.attendance.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mail.calendar.view.CalendarScrollView;
import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Behind sign-in, a user's check-in records: the record calendar of the check-in screen asks the
 * core for the day picked (it holds none), and a record's detail page, as the calendar's list
 * opens it, edits the record's note through the core (which can't reach the server) and shares
 * the record with a colleague.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRecordTest {

    @Test
    public void theCalendarAsksTheCoreForTheDayPickedAndListsNothing() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        OpenApiEngine.openEnterpriseApp(main, OpenApiEngine.buildSystemApp(10011, "", true));
        AttendanceActivity2 checkIn = Robolectric.buildActivity(AttendanceActivity2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        checkIn.onTopBarViewButtonClicked(null, 8);
        AttendanceRecordActivity records = Robolectric.buildActivity(AttendanceRecordActivity.class,
                shadowOf(checkIn).getNextStartedActivity()).setup().get();
        idle();

        findText(records.<CalendarScrollView>findViewById(R.id.calendar_scroll_view), "1").performClick();
        idle();
        Calendar today = Calendar.getInstance();
        assertEquals(records.getString(R.string.attendance_year_month_template, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1),
                records.<TextView>findViewById(R.id.date).getText().toString());
        assertEquals(0, records.<ListView>findViewById(R.id.lv_checkin_list).getAdapter().getCount());
    }

    @Test
    public void editingTheNoteAndPhotosFailsAndSaysSo() {
        AttendanceRecordDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_checkin_note_value).performClick();
        AttendanceModifyActivity modify = Robolectric.buildActivity(AttendanceModifyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        modify.<TextView>findViewById(R.id.et_check_in_note).setText("Client visit");

        // the first photo is dropped in the photo viewer
        modify.findViewById(R.id.image0).performClick();
        ShadowActivity.IntentForResult look = shadowOf(modify).getNextStartedActivityForResult();
        AttendanceImageLookActivity photos = Robolectric.buildActivity(AttendanceImageLookActivity.class, look.intent).setup().get();
        photos.onTopBarViewButtonClicked(null, 8);
        photos.onTopBarViewButtonClicked(null, 1);
        shadowOf(modify).receiveResult(look.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertEquals(View.VISIBLE, modify.findViewById(R.id.image0).getVisibility());
        assertEquals(View.GONE, modify.findViewById(R.id.image1).getVisibility());

        modify.onTopBarViewButtonClicked(null, 32);
        idle();

        assertEquals(modify.getString(R.string.attendance_error_failure_for_modify), ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("Visit", detail.<TextView>findViewById(R.id.tv_checkin_note_value).getText().toString());
    }

    @Test
    public void aSavedEditStillRefreshesTheCallerAfterALaterEditIsCancelled() {
        AttendanceRecordDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_checkin_note_value).performClick();
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, null);
        detail.findViewById(R.id.tv_checkin_note_value).performClick();
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        detail.onTopBarViewButtonClicked(null, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aPhotoThatMayNotBeDeletedStaysSoWhenThePhotoBeforeItIsDeleted() {
        // the photos of a record's note, as its edit screen opens them: the second one is locked
        Activity modify = Robolectric.buildActivity(Activity.class).setup().get();
        AttendanceImageLookActivity.Params params = new AttendanceImageLookActivity.Params();
        params.needDeleteAction = true;
        params.imageList = new String[]{"/sdcard/harbour.jpg", "/sdcard/desk.jpg"};
        params.unableDelete = new boolean[]{false, true};
        AttendanceImageLookActivity photos = Robolectric.buildActivity(AttendanceImageLookActivity.class,
                AttendanceImageLookActivity.obtainIntent(modify, params)).setup().get();

        photos.onTopBarViewButtonClicked(null, 8);

        assertEquals("1/1", photos.<TextView>findViewById(R.id.page_display).getText().toString());
        assertFalse(photos.<TopBarView>findViewById(com.tencent.qmui.R.id.top_bar_view).getButton(8).isEnabled());
    }

    @Test
    public void theRecordIsSharedWithAColleague() {
        AttendanceRecordDetailActivity detail = openDetail();
        detail.onTopBarViewButtonClicked(null, 8);
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_key_select_result", new Parcelable[]{new ContactItem(bob, false)}));
        idle();

        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(detail.getString(R.string.attendance_send_ok), toast.getText().toString());
    }

    /** An outside check-in of the user's own, as the record calendar's list opens it. */
    private static AttendanceRecordDetailActivity openDetail() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity records = Robolectric.buildActivity(Activity.class).setup().get();
        AttendanceRecordDetailActivity.Param param = new AttendanceRecordDetailActivity.Param();
        param.checkinData = new WwAttendance.CheckinData();
        param.checkinData.vid = AccountHelper.getVid();
        param.checkinData.username = "Ann".getBytes();
        param.checkinData.checkinType = 3;
        param.checkinData.checkinTime = 1700000000;
        param.checkinData.notes = "Visit".getBytes();
        param.checkinData.location = new WwAttendance.LocationInfo();
        param.checkinData.location.locationTitle = "Harbour Office".getBytes();
        param.checkinData.celllist = new WwAttendance.ImageCell[]{new WwAttendance.ImageCell(), new WwAttendance.ImageCell()};
        param.checkinData.celllist[0].imageurl = "/sdcard/harbour.jpg".getBytes();
        param.checkinData.celllist[1].imageurl = "/sdcard/desk.jpg".getBytes();
        AttendanceRecordDetailActivity detail = Robolectric.buildActivity(AttendanceRecordDetailActivity.class,
                AttendanceRecordDetailActivity.obtainIntent(records, param)).setup().get();
        idle();
        return detail;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
