package com.tencent.wework.wedoc.tcntdoc2.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.logic.ShadowDepartmentService;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocComment;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A comment shows the names of the colleague it mentions and of its author. */
@RunWith(RobolectricTestRunner.class)
public class TcntDocCommentTest {

    /** The stand-in's answer for colleague 3003, Bob of the user's own corp. */
    @Implements(DepartmentService.class)
    public static class KnownColleague extends ShadowDepartmentService {
        @Override
        @Implementation
        protected void nativeGetUserByIdWithScene(long nativeHandle, long[] tinyids, int sceneType, long sceneId,
                String account, IGetUserByIdCallback callback, boolean onlyLocalData) {
            User bob = NativeHandleHolder.NewObject(6);
            WwUser.User info = new WwUser.User();
            info.remoteId = 3003;
            info.corpid = 2002;
            info.name = "Bob";
            bob.setInfo(info);
            NativeCore.callBack(callback, () -> callback.onResult(0, new User[]{bob}));
        }
    }

    @Test
    public void aMentionedNameWithADollarSignIsShownAsItIs() {
        TcntDocComment comment = new TcntDocComment();
        comment.setContentJson(JsonParser.parseString(
                "{\"comments\":\"\uFFF31001\uFFF0 look\",\"persons\":[{\"vid\":\"1001\",\"name\":\"Ca$h\"}]}").getAsJsonObject());

        assertEquals("@Ca$h  look", comment.getDisplayComment().toString());
    }

    @Test
    @Config(shadows = KnownColleague.class)
    public void theAuthorOfACommentIsNamedFromTheContacts() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        TcntDocComment comment = new TcntDocComment();
        comment.setAuthorId("3003");
        CharSequence[] named = new CharSequence[1];

        comment.inflateUpdaterName(new Callback<CharSequence>() {
            @Override
            public void call(CharSequence name) {
                named[0] = name;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bob", String.valueOf(named[0]));
        assertEquals("Bob", String.valueOf(comment.getDisplayName()));
    }
}
