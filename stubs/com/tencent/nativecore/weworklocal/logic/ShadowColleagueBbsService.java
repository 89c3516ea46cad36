package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.BothwardGetPostCommentListCallBack;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.GetAnonyInfoCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.GetPostIDCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.GetPostListCallBack;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.GetPostMetaListCallBack;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.GetPostSharedInfoCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.OperateCommentCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.OperatePostCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.SyncPostNoticeListCallBack;
import com.tencent.weworklocal.foundation.observer.IForumServiceObserver;
import com.tencent.weworklocal.foundation.observer.IPostListChangeListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * The native core's stand-in for the native methods of {@link ColleagueBbsService} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(ColleagueBbsService.class)
public class ShadowColleagueBbsService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeRecordOpenAppReadMaxSeq(long nativeHandle) {
    }

    @Implementation
    protected byte[] nativeGetNoticeUnreadCount(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeAddPostListObserver(
            long nativeHandle,
            IForumServiceObserver colleaguePostListBaseActivity) {
    }

    @Implementation
    protected void nativeRemovePostListObserver(
            long nativeHandle,
            IForumServiceObserver colleaguePostListBaseActivity) {
    }

    @Implementation
    protected void nativeAddPostListChangeListener(
            long nativeHandle,
            IPostListChangeListener colleaguePostListBakActivity) {
    }

    @Implementation
    protected void nativeRemovePostListChangeListener(
            long nativeHandle,
            IPostListChangeListener colleaguePostListBakActivity) {
    }

    @Implementation
    protected void nativeMarkAllPostRead(long nativeHandle) {
    }

    @Implementation
    protected void nativeMarkReadConversation(long nativeHandle) {
    }

    @Implementation
    protected void nativeReportLocationCoordinate(
            long nativeHandle,
            double latitude,
            double longitude,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeGetCachedBBSConfig(long nativeHandle, ICommonResultDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0]));
    }

    @Implementation
    protected void nativeGetBBSConfig(long nativeHandle, ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeSetPostOrderType(long nativeHandle, int orderType) {
        NativeCore.put(nativeHandle, "PostOrderType", orderType);
    }

    @Implementation
    protected int nativeGetPostOrderType(long nativeHandle) {
        return NativeCore.get(nativeHandle, "PostOrderType", 0);
    }

    @Implementation
    protected boolean nativeShouldShowRedPoint(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeGetAnonyInfo(
            long nativeHandle,
            byte[] postId,
            GetAnonyInfoCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetCachedPostList(long nativeHandle, GetPostListCallBack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new ArrayList<>()));
    }

    @Implementation
    protected void nativeGetCachedSelfRelatedPostList(
            long nativeHandle,
            int dataSourceType,
            GetPostListCallBack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new ArrayList<>()));
    }

    @Implementation
    protected void nativeGetSelfRelatedPostList(
            long nativeHandle,
            int dataSourceType,
            int lastUpdateTime,
            int maxCount,
            GetPostListCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new ArrayList<>()));
    }

    @Implementation
    protected void nativeGetNoticePostList(long nativeHandle, GetPostListCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new ArrayList<>()));
    }

    @Implementation
    protected void nativeGetPostIDByCode(
            long nativeHandle,
            String code,
            GetPostIDCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeGetPostMetaInfo(
            long nativeHandle,
            byte[][] postIds,
            GetPostMetaListCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new ArrayList<>()));
    }

    @Implementation
    protected void nativeGetPostInfoDetail(
            long nativeHandle,
            byte[][] postIds,
            GetPostListCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new ArrayList<>()));
    }

    @Implementation
    protected void nativeOperatePost(
            long nativeHandle,
            int opcode,
            byte[] data,
            OperatePostCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(opcode, NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeOperateComment(
            long nativeHandle,
            int opcode,
            byte[] data,
            OperateCommentCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(opcode, NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeMarkReadPost(long nativeHandle, byte[] post) {
    }

    @Implementation
    protected void nativeGetPostList(long nativeHandle, byte[] req, ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeSearchPost(
            long nativeHandle,
            byte[] req,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0]));
    }

    @Implementation
    protected void nativeGetPostSharedInfo(
            long nativeHandle,
            byte[] post,
            GetPostSharedInfoCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetForumPostNotices(
            long nativeHandle,
            byte[] postId,
            SyncPostNoticeListCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new ArrayList<>()));
    }

    @Implementation
    protected void nativeGetPostCommentList(
            long nativeHandle,
            byte[] pid,
            int forwardCount,
            int backwardCount,
            boolean useCache,
            BothwardGetPostCommentListCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, new ArrayList<>(), false, new ArrayList<>(), false));
    }

    @Implementation
    protected void nativeGetPostCommentListFromLocal(
            long nativeHandle,
            byte[] pid,
            int count,
            BothwardGetPostCommentListCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(0, null, new ArrayList<>(), false, new ArrayList<>(), false));
    }

    @Implementation
    protected void nativeGetPostCommentListFromServer(
            long nativeHandle,
            byte[] pid,
            int forwardCount,
            int backwardCount,
            BothwardGetPostCommentListCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, new ArrayList<>(), false, new ArrayList<>(), false));
    }
}
