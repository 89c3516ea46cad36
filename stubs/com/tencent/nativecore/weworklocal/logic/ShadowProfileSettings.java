package com.tencent.nativecore.weworklocal.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.logic.RemindSetting;
import com.tencent.weworklocal.foundation.model.pb.Common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ProfileSettings} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ProfileSettings.class)
public class ShadowProfileSettings extends ShadowNativeHandleHolder {
    @Implementation
    protected boolean nativeIsContactFavorite(long nativeHandle, long beAppliedVid) {
        return NativeCore.get(nativeHandle, "ContactFavorite/" + beAppliedVid, false);
    }

    @Implementation
    protected void nativeUpdateFromServer(long nativeHandle) {
    }

    @Implementation
    protected boolean nativeIsContactStar(long nativeHandle, long senderId) {
        return NativeCore.get(nativeHandle, "ContactStar/" + senderId, false);
    }

    @Implementation
    protected void nativeUpdateCorpConfig(long nativeHandle) {
    }

    @Implementation
    protected long[] nativeGetFavoriteCollectList(long nativeHandle) {
        return new long[0];
    }

    @Implementation
    protected long[] nativeGetFavoriteDepartments(long nativeHandle) {
        return new long[0];
    }

    @Implementation
    protected boolean nativeIsApprovedChatContact(long nativeHandle, long remoteId) {
        return false;
    }

    @Implementation
    protected void nativeSetGestureEnable(long nativeHandle, boolean flag) {
        NativeCore.put(nativeHandle, "GestureEnable", flag);
    }

    @Implementation
    protected void nativeRefreshSelfSignCerts(long nativeHandle) {
    }

    @Implementation
    protected void nativeUpdateFromLocalServer(long nativeHandle) {
    }

    @Implementation
    protected void nativeSetBool(long nativeHandle, String key, boolean value) {
        NativeCore.put(nativeHandle, "Bool/" + key, value);
    }

    @Implementation
    protected boolean nativeGetBool(long nativeHandle, String key) {
        return NativeCore.get(nativeHandle, "Bool/" + key, false);
    }

    @Implementation
    protected void nativeUploadToServer(long nativeHandle) {
    }

    @Implementation
    protected boolean nativeIsContactStarNew(long nativeHandle, long userId) {
        return NativeCore.get(nativeHandle, "ContactStarNew/" + userId, false);
    }

    @Implementation
    protected void nativeSetContactStarNew(long nativeHandle, long userId) {
        NativeCore.put(nativeHandle, "ContactStarNew/" + userId, true);
    }

    @Implementation
    protected void nativeSetContactUnStarNew(long nativeHandle, long userId) {
        NativeCore.put(nativeHandle, "ContactStarNew/" + userId, false);
    }

    @Implementation
    protected void nativeSetContactStar(long nativeHandle, long userId) {
        NativeCore.put(nativeHandle, "ContactStar/" + userId, true);
    }

    @Implementation
    protected void nativeSetContactUnStar(long nativeHandle, long userId) {
        NativeCore.put(nativeHandle, "ContactStar/" + userId, false);
    }

    @Implementation
    protected void nativeSetContactFavorite(long nativeHandle, long vid) {
        NativeCore.put(nativeHandle, "ContactFavorite/" + vid, true);
    }

    @Implementation
    protected void nativeSetContactUnFavorite(long nativeHandle, long vid) {
        NativeCore.put(nativeHandle, "ContactFavorite/" + vid, false);
    }

    @Implementation
    protected byte[] nativeGetChatApplyList(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeDoInitSetting(long nativeHandle) {
    }

    @Implementation
    protected void nativeSetGesturePwd(long nativeHandle, int gesturePwd) {
        NativeCore.put(nativeHandle, "GesturePwd", gesturePwd);
    }

    @Implementation
    protected boolean nativeHasFavoriteSaasUser(long nativeHandle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsDepartmentFavorite(long nativeHandle, long remoteId) {
        return NativeCore.get(nativeHandle, "DepartmentFavorite/" + remoteId, false);
    }

    @Implementation
    protected void nativeSetDepartmentFavorite(long nativeHandle, long remoteId) {
        NativeCore.put(nativeHandle, "DepartmentFavorite/" + remoteId, true);
    }

    @Implementation
    protected void nativeSetDepartmentUnFavorite(long nativeHandle, long remoteId) {
        NativeCore.put(nativeHandle, "DepartmentFavorite/" + remoteId, false);
    }

    @Implementation
    protected void nativeSetInt(long nativeHandle, String key, int value) {
        NativeCore.put(nativeHandle, "Int/" + key, value);
    }

    @Implementation
    protected int nativeGetInt(long nativeHandle, String key) {
        return NativeCore.get(nativeHandle, "Int/" + key, 0);
    }

    @Implementation
    protected boolean nativeIsRelaxTime(long nativeHandle) {
        return false;
    }

    @Implementation
    protected long[] nativeGetContactStarList(long nativeHandle) {
        return new long[0];
    }

    @Implementation
    protected int nativeGetRelaxEndTime(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected byte[] nativeGetImageAndVideoSetting(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected boolean nativeHasStopShowUserEnterpriseCommonApps(long nativeHandle) {
        return NativeCore.get(nativeHandle, "StopShowUserEnterpriseCommonApps", false);
    }

    @Implementation
    protected void nativeSetStopShowUserEnterpriseCommonApps(long nativeHandle, boolean flag) {
        NativeCore.put(nativeHandle, "StopShowUserEnterpriseCommonApps", flag);
    }

    @Implementation
    protected void nativeGetContactWhiteList(long nativeHandle) {
    }

    @Implementation
    protected byte[] nativeGetEmotionListSetting(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected byte[][] nativeGetSelfSignCertsFromCache(long nativeHandle) {
        return new byte[0][];
    }

    @Implementation
    protected RemindSetting nativeGetRemindSetting(long nativeHandle) {
        return NativeCore.get(nativeHandle, "RemindSetting", new RemindSetting());
    }

    @Implementation
    protected void nativeSetRemindSetting(long nativeHandle, RemindSetting setting) {
        NativeCore.put(nativeHandle, "RemindSetting", setting);
    }

    @Implementation
    protected int nativeGetOtherCorpMsgNotifyType(long nativeHandle) {
        return NativeCore.get(nativeHandle, "OtherCorpMsgNotifyType", 0);
    }

    @Implementation
    protected void nativeSetOtherCorpMsgNotifyType(long nativeHandle, int value) {
        NativeCore.put(nativeHandle, "OtherCorpMsgNotifyType", value);
    }

    @Implementation
    protected boolean nativeContains(long nativeHandle, String key) {
        return false;
    }

    @Implementation
    protected boolean nativeHasStarSaasUser(long nativeHandle) {
        return false;
    }

    @Implementation
    protected boolean nativeHasSaasCollectConversation(long nativeHandle) {
        return NativeCore.get(nativeHandle, "SaasCollectConversation", false);
    }

    @Implementation
    protected void nativeSetSaasCollectConversation(long nativeHandle, boolean isCollect) {
        NativeCore.put(nativeHandle, "SaasCollectConversation", isCollect);
    }

    @Implementation
    protected byte[] nativeGetGesturePwd(long nativeHandle) {
        Common.GlobalGestureInfo info = new Common.GlobalGestureInfo();
        info.enable = NativeCore.get(nativeHandle, "GestureEnable", false);
        info.gesture = NativeCore.get(nativeHandle, "GesturePwd", 0);
        return MessageNano.toByteArray(info);
    }

    @Implementation
    protected void nativeSetChatApplyList(long nativeHandle, long[] vids) {
    }

    @Implementation
    protected void nativeSetContactStars(long nativeHandle, long[] vids) {
    }

    @Implementation
    protected byte[] nativeGetValue(long nativeHandle, int key) {
        return NativeCore.get(nativeHandle, "Value/" + key, new byte[0]);
    }

    @Implementation
    protected void nativeSetValue(long nativeHandle, int key, byte[] item) {
        NativeCore.put(nativeHandle, "Value/" + key, item);
    }

    @Implementation
    protected void nativeSetAppSecondAuth(long nativeHandle, long[] appIds) {
    }
}
