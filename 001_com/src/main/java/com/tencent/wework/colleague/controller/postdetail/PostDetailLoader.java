/*
 * Loads one forum post for a detail view and keeps the current copy in mPost. load first tries the
 * local copy from ColleagueBbsManager and lets the callback decide whether that suffices;
 * otherwise it requests the post from the service. loadFromH5 first resolves a code to a post id
 * and then runs the same load. Copies from the cache, the server or update all pass through
 * setPost, which replaces an equal held post only when compareToUpdated returns true. The
 * accessors return null while no post is held.
 */
package com.tencent.wework.colleague.controller.postdetail;

import com.tencent.wework.colleague.controller.ColleagueBbsManager;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class PostDetailLoader {

    private static final String TAG = "PostDetailLoader";

    private ColleagueBbsPost mPost;

    public String stringPostId() {
        if (mPost == null) {
            return "null";
        }
        return mPost.stringId();
    }

    public ColleagueBbsProtocol.BBSPostId postId() {
        if (rawData() == null) {
            return null;
        }

        return rawData().id;
    }

    public ColleagueBbsPost data() {
        return mPost;
    }

    public ColleagueBbsProtocol.PostCompleteInfo rawData() {
        if (mPost == null) {
            return null;
        }

        return mPost.data;
    }

    /**
     * Without a callback nothing loads. Callback order: onLoadFromLocal when a cached post exists;
     * if it returns true, onLoadComplete and stop; otherwise onRequestPost, then either onError or
     * onLoadFromServer followed by onLoadComplete.
     */
    public void load(final ColleagueBbsProtocol.BBSPostId postid, final IOnLoadCallback callback) {
        if (callback == null) {
            return;
        }

        // A zero bbs id triggers a location report with coordinates 0, 0; its callback only logs,
        // and loading continues without waiting for it.
        if (0 == AccountHelper.getBbsId()) {
            WwLog.w(TAG, "load NO bbsid, req");
            ColleagueBbsService.getService().reportLocationCoordinate(0.0, 0.0, new ICommonCallback() {
                @Override
                public void call(int errorcode, long par1, long par2, byte[] data) {
                    WwLog.w(TAG, "load fake GetOwnBBSIdCallback errorcode=", errorcode, " new bbsId=", AccountHelper.getBbsId());
                }
            });
        }

        final List<ColleagueBbsProtocol.BBSPostId> postIds;
        final ColleagueBbsPost localData = ColleagueBbsManager.getInstance().getPost(postid);
        if (localData != null) {
            // The local copy is stored before the callback sees it, so data() already returns it
            // inside onLoadFromLocal.
            setPost(localData);
            if (!callback.onLoadFromLocal(postid, localData)) {
                // continue load remote copy
            } else {
                callback.onLoadComplete();
                return;
            }
        }

        callback.onRequestPost();

        postIds = new ArrayList<>();
        postIds.add(postid);

        ColleagueBbsService.getService().getPostInfoDetail(postIds, new ColleagueBbsService.GetPostListCallBack() {
            @Override
            public void onResult(int errorCode, List<ColleagueBbsProtocol.PostCompleteInfo> postInfos) {
                // Only the first result is used, since only one id was requested.
                if (errorCode != 0 || WwUtil.isEmpty(postInfos) || postInfos.get(0) == null) {
                    callback.onError(errorCode);
                    return;
                }
                if (postInfos.get(0).isDeleted) {
                    // A deleted post is reported with code 1001, because the service's own code is
                    // 0 at this point.
                    callback.onError(1001);
                    return;
                }

                final ColleagueBbsPost newData = ColleagueBbsPost.from(postInfos.get(0));
                setPost(newData);
                callback.onLoadFromServer(postid, newData);
                callback.onLoadComplete();
            }
        });
    }

    public void loadFromH5(final String token, final IOnLoadFromH5Callback callback) {
        if (callback == null) {
            return;
        }

        callback.onRequestPostId();

        ColleagueBbsService.getService().getPostIDByCode(token, new ColleagueBbsService.GetPostIDCallback() {
            @Override
            public void onResult(int errorCode, ColleagueBbsProtocol.BBSPostId bbsPostId) {
                if (0 != errorCode || null == bbsPostId) {
                    callback.onError(errorCode);
                    return;
                }

                callback.onGetPostId(token, bbsPostId);
                // The H5 callback extends IOnLoadCallback, so the same object serves both steps;
                // onGetPostId fires before the post load starts.
                load(bbsPostId, callback);
            }
        });
    }

    public void clearPost() {
        this.mPost = null;
    }

    /**
     * Null is ignored, so clearPost is the only way to drop the held post.
     */
    public void setPost(ColleagueBbsPost data) {
        if (data == null) {
            return;
        }

        // 缓存更新
        if (null != this.mPost && this.mPost.equals(data)) {
            if (mPost.compareToUpdated(data)) {
                this.mPost = data;
            }
        } else {
            this.mPost = data;
        }
    }

    /**
     * Writes the new copy into the shared manager cache as well as into this loader.
     */
    public void update(ColleagueBbsProtocol.PostCompleteInfo data) {
        final ColleagueBbsPost newData = ColleagueBbsPost.from(data);
        ColleagueBbsManager.getInstance().updatePost(newData);
        setPost(newData);
    }

    public void update() {
        ColleagueBbsManager.getInstance().updatePostMeta(mPost, new ColleagueBbsManager.UpdatePostMetaCallback() {
            @Override
            public void onResult(int errorCode, ColleagueBbsPost post) {
                setPost(mPost);
            }
        });
    }

    public boolean loadAnonymousUserInfo() {
        if (rawData() == null) {
            return false;
        }

        // rawData() is null when there is no post or the post has no data, so the call runs only
        // on a post with data.
        mPost.inflateAnonymous(null);
        return true;
    }

    public interface IOnLoadCallback {
        /**
         * Returning true accepts the cached post and ends the load; returning false continues to
         * the server request.
         */
        boolean onLoadFromLocal(ColleagueBbsProtocol.BBSPostId id, ColleagueBbsPost data);

        void onLoadFromServer(ColleagueBbsProtocol.BBSPostId id, ColleagueBbsPost data);

        void onLoadComplete();

        void onRequestPost();

        void onError(int errorCode);
    }

    public interface IOnLoadFromH5Callback extends IOnLoadCallback {
        void onRequestPostId();

        void onGetPostId(String token, ColleagueBbsProtocol.BBSPostId id);
    }
}
