package com.tencent.wework.calendar.sqlite;

import static org.junit.Assert.assertArrayEquals;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.wework.calendar.model.WWCalendarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar's local store of events and their attendants. */
@RunWith(RobolectricTestRunner.class)
public class WWCalendarSQLiteHelperTest {

    @Test
    public void attendantsAddedToAnEventWithoutAnyAreKept() {
        WWCalendarSQLiteHelper helper = new WWCalendarSQLiteHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        WWCalendarInfo event = new WWCalendarInfo();
        event.setCalendarId(77);
        event.setCreator(1001);
        event.setSubject("Review");
        event.setRemark("");
        helper.insertCalendarInfo(db, event);

        helper.updateCalendarInfoAttendantList(db, db, 77, new long[]{5, 7});

        assertArrayEquals(new long[]{5, 7}, helper.getCalendarInfoByCalendarId(db, 77).getAttendantList());
    }
}
