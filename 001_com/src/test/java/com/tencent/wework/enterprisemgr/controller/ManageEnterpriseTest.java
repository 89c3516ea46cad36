package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.ApplyMemberEntity;
import com.tencent.wework.setting.controller.AvatarSelectAlbumActivity;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The manage screen the settings open, behind sign-in: editing the enterprise's description,
 * changing its logo and seeing the applications to join it.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageEnterpriseTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void anEditedDescriptionGoesToTheCoreAndStaysUnchangedWhenItRefuses() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ManageEnterpriseActivity manage = Robolectric.buildActivity(ManageEnterpriseActivity.class).setup().get();
        manage.findViewById(R.id.enterprise_description_view).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(EnterpriseDesEditActivity.class.getName(), edit.intent.getComponent().getClassName());

        EnterpriseDesEditActivity editor = Robolectric.buildActivity(EnterpriseDesEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.group_name_edit_view)).setText("We make things");
        ((TopBarView) editor.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("We make things", result.getStringExtra(EnterpriseDesEditActivity.IntentData.EXTRA_KEY_ENTERPRISE_DESCRIPTION));

        // the core's modify request fails for want of a server: the enterprise keeps its description,
        // which the editor is opened with again
        shadowOf(manage).receiveResult(edit.intent, shadowOf(editor).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        manage.findViewById(R.id.enterprise_description_view).performClick();
        Intent again = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals("", again.getStringExtra(EnterpriseDesEditActivity.IntentData.EXTRA_KEY_ENTERPRISE_DESCRIPTION));
    }

    @Test
    public void aLogoPickedFromTheAlbumIsPreviewedThenSentToTheCore() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ManageEnterpriseActivity manage = Robolectric.buildActivity(ManageEnterpriseActivity.class).setup().get();
        manage.findViewById(R.id.enterprise_logo_view).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult album = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(AvatarSelectAlbumActivity.class.getName(), album.intent.getComponent().getClassName());

        Uri logo = Uri.fromFile(File.createTempFile("logo", ".png"));
        shadowOf(manage).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra(AvatarSelectAlbumActivity.IntentData.EXTRA_KEY_ALBUM_SELECT_URI, logo));
        ShadowActivity.IntentForResult preview = shadowOf(manage).getNextStartedActivityForResult();
        PreviewEnterpriseLogoActivity previewer = Robolectric.buildActivity(PreviewEnterpriseLogoActivity.class, preview.intent).setup().get();
        assertEquals("Acme", ((TextView) previewer.findViewById(R.id.corp_name)).getText().toString());
        ((TopBarView) previewer.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(previewer).getResultCode());

        // the confirmed logo goes to the core's modify request, which fails for want of a server:
        // the logo stays as it was, and nothing tells of a missing network
        shadowOf(manage).receiveResult(preview.intent, shadowOf(previewer).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theApplicationsToJoinAreAskedOfTheCoreAndNoneAreListedWhenItFails() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ManageEnterpriseActivity manage = Robolectric.buildActivity(ManageEnterpriseActivity.class).setup().get();
        manage.findViewById(R.id.apply_for_join_view).performClick();
        ApplyForJoinMemberListActivity applications = Robolectric.buildActivity(ApplyForJoinMemberListActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) applications.findViewById(R.id.member_list)).getAdapter().getCount());
    }

    @Test
    public void aRowReusedForAHandledApplicationDoesNotPassTheEarlierOne() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ApplyMemberEntity> passed = new ArrayList<>();
        ApplyForJoinMemberListAdapter adapter = new ApplyForJoinMemberListAdapter(host, (v, member) -> passed.add(member));
        ListView list = new ListView(host);
        adapter.updateDataList(Collections.singletonList(application(1)));
        View row = adapter.getView(0, null, list);
        // the list scrolls and the same row now shows an application that was refused
        adapter.updateDataList(Collections.singletonList(application(3)));
        assertEquals(row, adapter.getView(0, row, list));
        row.findViewById(R.id.pass_action).performClick();
        assertTrue(passed.isEmpty());
    }

    private static ApplyMemberEntity application(int status) {
        TeamCommon.ApplicationRecord record = new TeamCommon.ApplicationRecord();
        record.name = "Bob".getBytes();
        record.status = status;
        return new ApplyMemberEntity(record);
    }
}
