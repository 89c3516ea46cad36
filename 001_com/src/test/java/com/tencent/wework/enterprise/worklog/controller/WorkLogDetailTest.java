package com.tencent.wework.enterprise.worklog.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.enterprise.worklog.model.JournalEntryId;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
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
 * Behind sign-in, Ann's own work log, opened as a favourite opens it: its menu edits it in the
 * editor, or deletes it after a confirmation; the deletion goes to the core, which can't reach the
 * server, and the screen says it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkLogDetailTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    private static LogDetailActivity openAnnsLog() {
        WwJournal.JournalEntry log = new WwJournal.JournalEntry();
        log.journalid = 5;
        log.createvid = 1001;
        log.corpid = 2002;
        log.createtime = (int) (System.currentTimeMillis() / 1000);
        LogDetailActivity.startLogDetailActivity(log, false);
        Application app = ApplicationProvider.getApplicationContext();
        LogDetailActivity detail = Robolectric.buildActivity(LogDetailActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((TopBarView) detail.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        return detail;
    }

    private static void chooseMenuItem(int which) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list)).performItemClick(null, which, which);
    }

    @Test
    public void editOpensTheLogInTheEditor() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        LogDetailActivity detail = openAnnsLog();
        chooseMenuItem(0);

        Intent editor = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(LogEditActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void deleteIsConfirmedThenSentToTheCoreAndItsFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        LogDetailActivity detail = openAnnsLog();
        chooseMenuItem(2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_postive_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(detail.getString(R.string.work_log_detail_delete_fail), toast.getText().toString());
        assertFalse(detail.isFinishing());
    }

    /** Before its log has come from the core, a tap on the creator opens nothing and the screen stays. */
    @Test
    public void creatorTapBeforeTheLogLoadsDoesNothing() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        LogDetailActivity detail = Robolectric.buildActivity(LogDetailActivity.class,
                LogDetailActivity.obtainIntent(new JournalEntryId(7, 1001, 2002), false)).setup().get();
        detail.findViewById(R.id.creator).performClick();

        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
    }
}
