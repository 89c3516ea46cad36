package com.tencent.wework.msg.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Behind sign-in, what is forwarded to a colleague picked in the picker goes through the confirm
 * dialog, which shows the colleague and what goes; its Send puts it into the colleague's chat: a
 * colleague's card recommended from his settings (with the message typed in the dialog), and a
 * text forwarded from a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardDialogUtilTest {
    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    private WwMainActivity mMain;

    @Test
    public void aRecommendedCardGoesWithTheMessageTypedInTheDialog() {
        long caraChat = signInWithChat(user(3003, "Cara"));
        ContactDetailActivity.start(mMain, user(3004, "Dan"), 1L, new UserSceneType(11, 0L));
        ContactDetailActivity detail = (ContactDetailActivity) open(mMain).get();
        detail.onTopBarViewButtonClicked(null, 8);
        Activity settings = open(detail).get();
        settings.findViewById(R.id.contact_detail_setting_recommend_to_contact_view).performClick();
        ActivityController<?> dialog = pick(open(settings).get(), "Cara");
        assertEquals(settings.getString(R.string.friends_card_summery, "Dan"), text(dialog, R.id.forward_dialog_info_view));
        ((EditText) dialog.get().findViewById(R.id.forward_dialog_input_edit_text_view)).setText("Meet Dan");
        send(dialog);

        List<MessageItem> sent = MessageManager.getInstance().getMessageList(caraChat);
        assertEquals(2, sent.size());
        assertEquals(41, sent.get(0).getContentType());
        assertEquals("Meet Dan", sent.get(1).getContent().toString());
    }

    @Test
    public void aTextForwardedFromAChatGoesIntoTheColleaguesChat() {
        long danChat = signInWithChat(user(3004, "Dan"));
        MessageListActivity.startActivityByUser(user(3003, "Cara"), null, true, 1);
        Activity chat = open(mMain).get();
        ((EditText) chat.findViewById(R.id.message_list_input)).setText("Lunch at 12?");
        chat.findViewById(R.id.message_list_send_btn).performClick();
        idle();
        while (shadowOf(chat).getNextStartedActivityForResult() != null) {
            // the starts that opened the chats
        }
        ListView rows = chat.findViewById(R.id.message_list_view);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.message_content).performLongClick();
        idle();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list);
        clickRow(menu, chat.getString(R.string.forward));
        ShadowActivity.IntentForResult select = shadowOf(chat).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(CommonSelectActivity.class, select.intent).setup().get();
        ActivityController<?> dialog = pick(picker, "Dan");
        assertEquals("Lunch at 12?", text(dialog, R.id.forward_dialog_info_view));
        send(dialog);
        shadowOf(chat).receiveResult(select.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        assertEquals("Lunch at 12?", MessageManager.getInstance().getMessageList(danChat).get(0).getContent().toString());
    }

    /** Signs in and opens a chat with the colleague, which the picker then lists; answers its id. */
    private long signInWithChat(User colleague) {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        mMain = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        MessageListActivity.startActivityByUser(colleague, null, true, 1);
        return open(mMain).get().getIntent().getLongExtra(MessageListActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
    }

    private static User user(long remoteId, String name) {
        User user = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = remoteId;
        info.corpid = 2002;
        info.name = name;
        user.setInfo(info);
        return user;
    }

    /** Taps the colleague in the picker; answers the confirm dialog it opens. */
    private static ActivityController<?> pick(Activity picker, String name) {
        clickRow(picker.findViewById(R.id.contact_list), name);
        ActivityController<?> dialog = open(picker);
        assertEquals(name, text(dialog, R.id.dialog_multi_photo_image_view_description_view));
        return dialog;
    }

    /** Send, then the pause of the finishing dialog, which hands its answer on. */
    private static void send(ActivityController<?> dialog) {
        dialog.get().findViewById(R.id.custom_dialog_postive_btn).performClick();
        dialog.pause();
        idle();
    }

    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (hasText(row, text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(ActivityController<?> activity, int id) {
        return ((TextView) activity.get().findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<?> open(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<?> activity = Robolectric.buildActivity(type, intent).setup();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
