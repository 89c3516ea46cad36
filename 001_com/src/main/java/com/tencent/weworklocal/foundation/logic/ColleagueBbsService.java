package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.observer.IForumServiceObserver;
import com.tencent.weworklocal.foundation.observer.IPostListChangeListener;

public class ColleagueBbsService extends NativeHandleHolder {
    private static final String TAG = "ColleagueBbsService";

    protected ColleagueBbsService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static ColleagueBbsService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetColleagueBbsService();
    }

    public void recordOpenAppReadMaxSeq() {
        nativeRecordOpenAppReadMaxSeq(mNativeHandle);
    }

    public ColleagueBbsProtocol.NoticeUnReadDigest getNoticeUnreadCount() {
        try {
            return ColleagueBbsProtocol.NoticeUnReadDigest.parseFrom(nativeGetNoticeUnreadCount(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getNoticeUnreadCount", throwable);
            return null;
        }
    }

    public void addPostListObserver(IForumServiceObserver colleaguePostListBaseActivity) {
        nativeAddPostListObserver(mNativeHandle, colleaguePostListBaseActivity);
    }

    public void removePostListObserver(IForumServiceObserver colleaguePostListBaseActivity) {
        nativeRemovePostListObserver(mNativeHandle, colleaguePostListBaseActivity);
    }

    public void addPostListChangeListener(IPostListChangeListener colleaguePostListBakActivity) {
        nativeAddPostListChangeListener(mNativeHandle, colleaguePostListBakActivity);
    }

    public void removePostListChangeListener(IPostListChangeListener colleaguePostListBakActivity) {
        nativeRemovePostListChangeListener(mNativeHandle, colleaguePostListBakActivity);
    }

    public void markAllPostRead() {
        nativeMarkAllPostRead(mNativeHandle);
    }

    public void markReadConversation() {
        nativeMarkReadConversation(mNativeHandle);
    }

    public void reportLocationCoordinate(double latitude, double longitude, ICommonCallback callback) {
        nativeReportLocationCoordinate(mNativeHandle, latitude, longitude, callback);
    }

    public void getCachedBBSConfig(ICommonResultDataCallback callback) {
        nativeGetCachedBBSConfig(mNativeHandle, callback);
    }

    public void getBBSConfig(ICommonResultDataCallback callback) {
        nativeGetBBSConfig(mNativeHandle, callback);
    }

    public void setPostOrderType(int orderType) {
        nativeSetPostOrderType(mNativeHandle, orderType);
    }

    public int getPostOrderType() {
        return nativeGetPostOrderType(mNativeHandle);
    }

    public boolean shouldShowRedPoint() {
        return nativeShouldShowRedPoint(mNativeHandle);
    }

    private native void nativeRecordOpenAppReadMaxSeq(long nativeHandle);

    private native byte[] nativeGetNoticeUnreadCount(long nativeHandle);

    private native void nativeAddPostListObserver(long nativeHandle, IForumServiceObserver colleaguePostListBaseActivity);

    private native void nativeRemovePostListObserver(long nativeHandle, IForumServiceObserver colleaguePostListBaseActivity);

    private native void nativeAddPostListChangeListener(long nativeHandle, IPostListChangeListener colleaguePostListBakActivity);

    private native void nativeRemovePostListChangeListener(long nativeHandle, IPostListChangeListener colleaguePostListBakActivity);

    private native void nativeMarkAllPostRead(long nativeHandle);

    private native void nativeMarkReadConversation(long nativeHandle);

    private native void nativeReportLocationCoordinate(long nativeHandle, double latitude, double longitude, ICommonCallback callback);

    private native void nativeGetCachedBBSConfig(long nativeHandle, ICommonResultDataCallback callback);

    private native void nativeGetBBSConfig(long nativeHandle, ICommonResultDataCallback callback);

    private native void nativeSetPostOrderType(long nativeHandle, int orderType);

    private native int nativeGetPostOrderType(long nativeHandle);

    private native boolean nativeShouldShowRedPoint(long nativeHandle);
}
