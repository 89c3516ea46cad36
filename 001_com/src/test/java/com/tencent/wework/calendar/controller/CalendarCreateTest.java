package com.tencent.wework.calendar.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.logic.ShadowCalendarService;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.logic.CalendarService;
import com.tencent.weworklocal.foundation.model.pb.CalendarProtocol;
import com.veltevio.wxwork.R;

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
 * A new calendar event, from the calendar's add button to the core's answer: it goes to the core
 * as an event of the signed-in user's corp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CalendarCreateTest.RecordingCalendarService.class)
public class CalendarCreateTest {
    static CalendarProtocol.CalendarInfo sCreated;

    /** The stand-in's answer, noting the event the app sent. */
    @Implements(CalendarService.class)
    public static class RecordingCalendarService extends ShadowCalendarService {
        @Override
        @Implementation
        protected void nativeCreateCalendar(long nativeHandle, byte[] info, ICommonCallback callback) {
            try {
                sCreated = CalendarProtocol.CalendarInfo.parseFrom(info);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            super.nativeCreateCalendar(nativeHandle, info, callback);
        }
    }

    @Test
    public void newEventIsSentToTheCoreAsTheSignedInCorpsAndItsFailureIsShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarIndexActivity index = Robolectric.buildActivity(CalendarIndexActivity.class,
                CalendarIndexActivity.obtainIntent(host)).setup().get();
        index.findViewById(R.id.add_calendar).performClick();
        Intent create = Shadows.shadowOf(index).getNextStartedActivity();
        assertEquals(CalendarEditActivity.class.getName(), create.getComponent().getClassName());

        CalendarEditActivity edit = Robolectric.buildActivity(CalendarEditActivity.class, create).setup().get();
        ((EditText) edit.findViewById(R.id.calendar_subject_input)).setText("Review");
        ((TopBarView) edit.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2002, sCreated.corpid);
        assertEquals(edit.getString(R.string.calendar_create_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
