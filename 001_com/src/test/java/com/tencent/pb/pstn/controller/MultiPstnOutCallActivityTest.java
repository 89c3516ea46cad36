package com.tencent.pb.pstn.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiPstnOutCallActivityTest {

    @Test
    public void removingTheOwnNumberKeepsTheSecondAttributesBesideTheirNumbers() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        User me = AccountHelper.getLoginUser();
        WwUser.User info = me.getInfo();
        info.mobile = "13800000001";
        me.setInfo(info);
        AccountHelper.updateLoginUserInfo(null);

        MultiPstnOutCallActivity.openMultiPstnCallActivity(main, new ContactItem[] {
                new ContactItem(ContactItem.ContactType.CONTACT_TYPE_TEMP_PHONE_PSTN, "13800000001", false),
                new ContactItem(ContactItem.ContactType.CONTACT_TYPE_TEMP_PHONE_PSTN, "13800000002", false)},
                3, new UserSceneType(11, 0L));

        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, call.getStringArrayExtra(
                MultiPstnOutCallActivity.PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_NUMBER).length);
        assertEquals(1, call.getLongArrayExtra(
                MultiPstnOutCallActivity.PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_ATTR2).length);
    }
}
