package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.logic.ShadowAnnouncementService;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.setting.model.AnnouncementDataManager;
import com.tencent.wework.setting.model.IAnnounceItem;
import com.tencent.wework.setting.views.AnnounceAttachPanelView;
import com.tencent.wework.setting.views.AnnounceRecipientItemView;
import com.tencent.wework.setting.views.AnnounceRecipientItemViewGroup;
import com.tencent.weworklocal.foundation.callback.IGetAnnouncementListCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.AnnouncementService;
import com.tencent.weworklocal.foundation.model.Announcement;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.observer.IAnnouncementServiceObserver;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Announcements behind sign-in: the received list from the core, and the editor's recipients and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnnouncementJobsTest.RecordingAnnouncementService.class)
public class AnnouncementJobsTest {
    static int sListRequests;
    static Object sObserver;

    /** The stand-in's answer, counting the list requests. */
    @Implements(AnnouncementService.class)
    public static class RecordingAnnouncementService extends ShadowAnnouncementService {
        @Override
        @Implementation
        protected void nativeGetAnnouncementList(long handle, IGetAnnouncementListCallback callback) {
            sListRequests++;
            super.nativeGetAnnouncementList(handle, callback);
        }

        @Override
        @Implementation
        protected void nativeAddObserver(long handle,
                @ClassName("com.tencent.weworklocal.foundation.logic.AnnouncementService$AnnouncementServiceObserverInternal") Object observer) {
            sObserver = observer;
        }
    }

    @Before
    public void countAfresh() {
        sListRequests = 0;
    }

    @Test
    public void theReceivedListAsksTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        AnnouncementListActivity.startAnouncement();
        Intent open = Shadows.shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
        ActivityController<AnnouncementListActivity> controller = Robolectric.buildActivity(AnnouncementListActivity.class, open).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sListRequests);
        AnnouncementListFragment received = (AnnouncementListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(received.isVisible());
        // back closes the list with its fragment
        controller.pause().stop().destroy();
        assertTrue(received.isDetached() || !received.isAdded());
    }

    @Test
    public void aListLoadedTwiceHearsAnAddedAnnouncementOnce() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        final int[] heard = {0};
        AnnouncementDataManager.IAnnounceDataLoadLisener lisener = (type, hasMore) -> heard[0] += hasMore ? 1 : 0;
        AnnouncementDataManager.getInstance().getMoreAnnounceData(IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_RECEIVED, 0L, null, lisener);
        AnnouncementDataManager.getInstance().getMoreAnnounceData(IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_RECEIVED, 0L, null, lisener);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ((IAnnouncementServiceObserver) sObserver).onAddAnnouncements(new Announcement[0]);
        assertEquals(1, heard[0]);
    }

    @Test
    public void theEditorTakesPickedRecipientsAndPictures() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        AnnouncementEditActivity edit = Robolectric.buildActivity(AnnouncementEditActivity.class).setup().get();

        // the add icon opens the colleague picker; the picked colleague shows as a recipient
        AnnounceRecipientItemViewGroup recipients = edit.findViewById(R.id.recipient_group);
        recipients.getChildAt(recipients.getChildCount() - 1).performClick();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        Shadows.shadowOf(edit).receiveResult(Shadows.shadowOf(edit).getNextStartedActivity(), -1,
                new Intent().putExtra("extra_key_select_result", new ContactItem[]{new ContactItem(1, bob, false, false)}));
        assertEquals("Bob", ((AnnounceRecipientItemView) recipients.getChildAt(1)).getRecipient().getContactListMainText().toString());

        // the panel's picture button opens the album; the picked picture is attached and goes into the text
        AnnounceAttachPanelView panel = edit.findViewById(R.id.attach_panel);
        ((LinearLayout) panel.findViewById(R.id.attach_op_panel)).getChildAt(0).performClick();
        File picture = new File(edit.getCacheDir(), "plan.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<MediaSendData> picked = new ArrayList<>();
        picked.add(new MediaSendData(3, picture.getPath(), picture.getPath()));
        Shadows.shadowOf(edit).receiveResult(Shadows.shadowOf(edit).getNextStartedActivity(), -1,
                new Intent().putExtra("album_extra_key_extra_data", picked));
        assertEquals(1, panel.getAttachmentList().size());
        ((LinearLayout) panel.findViewById(R.id.attach_zone_panel)).getChildAt(0).performClick();
        edit.onListItemClick(new DialogListData("", AnnouncementEditActivity.AnnounceActionId.ANNOUNCE_ACTION_ATTACH_ITEM_INSERT_CONTENT));
        EditText content = edit.findViewById(R.id.announce_content);
        assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);
    }

    @Test
    public void aRemovedRecipientLeavesNoGap() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        AnnouncementEditActivity edit = Robolectric.buildActivity(AnnouncementEditActivity.class).setup().get();
        AnnounceRecipientItemViewGroup recipients = edit.findViewById(R.id.recipient_group);
        recipients.addRecipientViews(Arrays.asList(contact(3003, "Bob"), contact(3004, "Cid")));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View bob = recipients.getChildAt(1);
        View cid = recipients.getChildAt(2);
        int bobLeft = bob.getLeft();

        // select Bob, then the action icon removes him; Cid moves up into his place
        bob.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        recipients.getChildAt(recipients.getChildCount() - 1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(bobLeft, cid.getLeft());
    }

    private static ContactItem contact(long remoteId, String name) {
        User user = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = remoteId;
        info.name = name;
        user.setInfo(info);
        return new ContactItem(1, user, false, false);
    }
}
