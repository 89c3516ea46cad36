package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Behind sign-in, a contact's detail page opens its settings (an external WeChat contact's its own),
 * whose rows show their labels, and a remark or an edit saved from there goes to the core, whose failure the page tells.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailSettingActivityTest {

    @Test
    public void remarksAndEditsFromTheSettingsReachTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();

        Activity external = openSettings(main, user((30L << 48) | 7, 0));
        assertEquals(ExternalWechatContactDetailSettingActivity.class, external.getClass());

        Activity workmate = openSettings(main, user(3003, 2002));
        // A colleague's rows say what they do: the recommend row carries its label.
        CommonItemView recommend = workmate.findViewById(R.id.contact_detail_setting_recommend_to_contact_view);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        assertEquals(workmate.getString(R.string.contact_detail_setting_recommend_to_contact), recommend.getContentInfo().toString());
        Activity colleagueRemark = open(workmate, R.id.contact_detail_setting_description_view);
        assertEquals(ContactRemarkColleagueEditActivity.class, colleagueRemark.getClass());
        assertSaveFails(colleagueRemark);

        // The edit row shows only where the corp lets its admins edit members; its click opens the editor.
        Activity edit = open(workmate, R.id.contact_detail_setting_edit_view);
        ((CommonEditTextItemView) edit.findViewById(R.id.member_position)).getContentEditTextView().setText("Chef");
        ((ContactEditActivity) edit).onTopBarViewButtonClicked(null, 32);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.modify_member_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        Activity outsider = openSettings(main, user(4004, 9009));
        Activity remark = open(outsider, R.id.contact_detail_setting_description_view);
        assertEquals(ContactRemarkEditActivity.class, remark.getClass());
        assertSaveFails(remark);
    }

    private static User user(long remoteId, long corpId) {
        User user = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = remoteId;
        info.corpid = corpId;
        info.name = "Bob";
        info.acctid = "bob";
        user.setInfo(info);
        return user;
    }

    /** The detail page as a contact row opens it, then its more button. */
    private static Activity openSettings(Activity main, User user) {
        ContactDetailActivity.start(main, user, 1L, new UserSceneType(11, 0L));
        ContactDetailActivity detail = (ContactDetailActivity) build(main);
        detail.onTopBarViewButtonClicked(null, 8);
        return build(detail);
    }

    private static Activity open(Activity settings, int itemId) {
        settings.findViewById(itemId).performClick();
        return build(settings);
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertSaveFails(Activity remark) {
        ((EditText) remark.findViewById(R.id.contact_remark_edit_view)).setText("Bobby");
        ((ContactRemarkEditActivity) remark).onTopBarViewButtonClicked(null, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(remark.getString(R.string.common_modify_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());
    }
}
