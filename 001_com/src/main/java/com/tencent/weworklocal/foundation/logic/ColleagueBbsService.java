package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.observer.IForumServiceObserver;
import com.tencent.weworklocal.foundation.observer.IPostListChangeListener;

import java.util.List;

public class ColleagueBbsService extends NativeHandleHolder {
    private static final String TAG = "ColleagueBbsService";

    protected ColleagueBbsService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public interface BothwardGetPostCommentListCallBack {
        void onResult(int errcode, ColleagueBbsProtocol.PostCommentId pid, List<ColleagueBbsProtocol.PostCommentInfo> forwardList, boolean forwardEnd,
                      List<ColleagueBbsProtocol.PostCommentInfo> backwardList, boolean backwardEnd);
    }

    public interface GetAnonyInfoCallback {
        void onResult(int errcode, ColleagueBbsProtocol.BBSUserInfo userInfo);
    }

    public interface GetPostIDCallback {
        void onResult(int errcode, ColleagueBbsProtocol.BBSPostId postId);
    }

    public interface GetPostListCallBack {
        void onResult(int errcode, List<ColleagueBbsProtocol.PostCompleteInfo> postList);
    }

    public interface GetPostMetaListCallBack {
        void onResult(int errcode, List<ColleagueBbsProtocol.PostMetaInfo> postMetaList);
    }

    public interface GetPostSharedInfoCallback {
        void onResult(int errcode, ColleagueBbsProtocol.BBSPostShareInfo shareInfo);
    }

    public interface OperateCommentCallback {
        void onResult(int opcode, int errorcode, ColleagueBbsProtocol.PostCommentInfo comment);
    }

    public interface OperatePostCallback {
        void onResult(int opcode, int errorcode, ColleagueBbsProtocol.PostCompleteInfo post);
    }

    public interface SyncPostNoticeListCallBack {
        void onResult(int errcode, List<ColleagueBbsProtocol.BBSNoticeRecord> noticeList);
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

    /**
     * The anonymous identity used for the post; postId null for a new post.
     */
    public void getAnonyInfo(ColleagueBbsProtocol.BBSPostId postId, GetAnonyInfoCallback callback) {
        nativeGetAnonyInfo(mNativeHandle, postId == null ? null : MessageNano.toByteArray(postId), callback);
    }

    public void getCachedPostList(GetPostListCallBack callback) {
        nativeGetCachedPostList(mNativeHandle, callback);
    }

    public void getCachedSelfRelatedPostList(int dataSourceType, GetPostListCallBack callback) {
        nativeGetCachedSelfRelatedPostList(mNativeHandle, dataSourceType, callback);
    }

    public void getSelfRelatedPostList(int dataSourceType, int lastUpdateTime, int maxCount, GetPostListCallBack callback) {
        nativeGetSelfRelatedPostList(mNativeHandle, dataSourceType, lastUpdateTime, maxCount, callback);
    }

    public void getNoticePostList(GetPostListCallBack callback) {
        nativeGetNoticePostList(mNativeHandle, callback);
    }

    public void getPostIDByCode(String code, GetPostIDCallback callback) {
        nativeGetPostIDByCode(mNativeHandle, code, callback);
    }

    private native void nativeGetAnonyInfo(long nativeHandle, byte[] postId, GetAnonyInfoCallback callback);

    private native void nativeGetCachedPostList(long nativeHandle, GetPostListCallBack callback);

    private native void nativeGetCachedSelfRelatedPostList(long nativeHandle, int dataSourceType, GetPostListCallBack callback);

    private native void nativeGetSelfRelatedPostList(long nativeHandle, int dataSourceType, int lastUpdateTime, int maxCount, GetPostListCallBack callback);

    private native void nativeGetNoticePostList(long nativeHandle, GetPostListCallBack callback);

    private native void nativeGetPostIDByCode(long nativeHandle, String code, GetPostIDCallback callback);

    public void getPostMetaInfo(List<ColleagueBbsProtocol.BBSPostId> postIds, GetPostMetaListCallBack callback) {
        nativeGetPostMetaInfo(mNativeHandle, toByteArrays(postIds), callback);
    }

    public void getPostInfoDetail(List<ColleagueBbsProtocol.BBSPostId> postIds, GetPostListCallBack callback) {
        nativeGetPostInfoDetail(mNativeHandle, toByteArrays(postIds), callback);
    }

    /**
     * data is the serialized request of the operation (e.g. CreatePostInfo for opcode 1).
     */
    public void operatePost(int opcode, byte[] data, OperatePostCallback callback) {
        nativeOperatePost(mNativeHandle, opcode, data, callback);
    }

    public void operateComment(int opcode, byte[] data, OperateCommentCallback callback) {
        nativeOperateComment(mNativeHandle, opcode, data, callback);
    }

    public void markReadPost(ColleagueBbsProtocol.PostCompleteInfo post) {
        nativeMarkReadPost(mNativeHandle, MessageNano.toByteArray(post));
    }

    public void getPostList(ColleagueBbsProtocol.GetPostListReq req, ICommonCallback callback) {
        nativeGetPostList(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    public void searchPost(ColleagueBbsProtocol.SearchPostReq req, ICommonResultDataCallback callback) {
        nativeSearchPost(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    public void getPostSharedInfo(ColleagueBbsProtocol.PostCompleteInfo post, GetPostSharedInfoCallback callback) {
        nativeGetPostSharedInfo(mNativeHandle, MessageNano.toByteArray(post), callback);
    }

    public void getForumPostNotices(ColleagueBbsProtocol.BBSPostId postId, SyncPostNoticeListCallBack callback) {
        nativeGetForumPostNotices(mNativeHandle, postId == null ? null : MessageNano.toByteArray(postId), callback);
    }

    /**
     * Comments around pid: up to forwardCount after it and backwardCount before it, from the
     * cache when useCache is set.
     */
    public void getPostCommentList(ColleagueBbsProtocol.PostCommentId pid, int forwardCount, int backwardCount, boolean useCache, BothwardGetPostCommentListCallBack callback) {
        nativeGetPostCommentList(mNativeHandle, MessageNano.toByteArray(pid), forwardCount, backwardCount, useCache, callback);
    }

    public void getPostCommentListFromLocal(ColleagueBbsProtocol.PostCommentId pid, int count, BothwardGetPostCommentListCallBack callback) {
        nativeGetPostCommentListFromLocal(mNativeHandle, MessageNano.toByteArray(pid), count, callback);
    }

    public void getPostCommentListFromServer(ColleagueBbsProtocol.PostCommentId pid, int forwardCount, int backwardCount, BothwardGetPostCommentListCallBack callback) {
        nativeGetPostCommentListFromServer(mNativeHandle, MessageNano.toByteArray(pid), forwardCount, backwardCount, callback);
    }

    private static byte[][] toByteArrays(List<ColleagueBbsProtocol.BBSPostId> postIds) {
        byte[][] result = new byte[postIds == null ? 0 : postIds.size()][];
        for (int i = 0; i < result.length; i++) {
            result[i] = MessageNano.toByteArray(postIds.get(i));
        }
        return result;
    }

    private native void nativeGetPostMetaInfo(long nativeHandle, byte[][] postIds, GetPostMetaListCallBack callback);

    private native void nativeGetPostInfoDetail(long nativeHandle, byte[][] postIds, GetPostListCallBack callback);

    private native void nativeOperatePost(long nativeHandle, int opcode, byte[] data, OperatePostCallback callback);

    private native void nativeOperateComment(long nativeHandle, int opcode, byte[] data, OperateCommentCallback callback);

    private native void nativeMarkReadPost(long nativeHandle, byte[] post);

    private native void nativeGetPostList(long nativeHandle, byte[] req, ICommonCallback callback);

    private native void nativeSearchPost(long nativeHandle, byte[] req, ICommonResultDataCallback callback);

    private native void nativeGetPostSharedInfo(long nativeHandle, byte[] post, GetPostSharedInfoCallback callback);

    private native void nativeGetForumPostNotices(long nativeHandle, byte[] postId, SyncPostNoticeListCallBack callback);

    private native void nativeGetPostCommentList(long nativeHandle, byte[] pid, int forwardCount, int backwardCount, boolean useCache, BothwardGetPostCommentListCallBack callback);

    private native void nativeGetPostCommentListFromLocal(long nativeHandle, byte[] pid, int count, BothwardGetPostCommentListCallBack callback);

    private native void nativeGetPostCommentListFromServer(long nativeHandle, byte[] pid, int forwardCount, int backwardCount, BothwardGetPostCommentListCallBack callback);
}
