/*
 * Keeps in-memory post-list caches, board tags and display settings, and per-post scroll positions
 * for a colleague forum, and forwards post and comment operations to ColleagueBbsService. A single
 * lazily created instance registers itself as the service's post-list observer, so pushed deletes
 * and updates flow into the caches, which are keyed by data source. Operations such as create,
 * delete, star, view and comment build a protocol object, serialize it and hand it to the service
 * along with the caller's callback. Board config is requested from the local cache and from the
 * server at the same time, and a flag ignores any later result once the server copy has been
 * applied.
 */
package com.tencent.wework.colleague.controller;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.model.PostDetailViewPosition;
import com.tencent.wework.colleague.model.PostListCache;
import com.tencent.wework.colleague.util.ColleagueBbsPostComparator;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.observer.IForumServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ColleagueBbsManager implements IForumServiceObserver {
    private static final String TAG = "ColleagueBbsManager";

    /**
     * Error code reported by the single-post updatePostMeta overload when it is given a null post.
     */
    private static final int JNI_ERROR = -1;

    public interface UpdatePostMetaCallback {
        void onResult(int errorCode, ColleagueBbsPost post);
    }

    public interface UpdatePostMetaListCallback {
        void onResult(int errorCode, List<ColleagueBbsPost> posts);
    }

    public interface GetPostTagListCallback {
        void onResult(int errorCode, List<ColleagueBbsProtocol.BBSTagInfo> tags);
    }

    /**
     * onResult may run twice for one request: first with false when the cached config is parsed,
     * then with true when the server copy arrives.
     */
    public interface GetBBSConfigCallback {
        void onResult(boolean isFetchFromServer);
    }

    public interface GetPostListCallBack {
        void onResult(int errorCode, ColleagueBbsProtocol.GetPostCompleteListRsp rsp);

    }

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a reference to a half-built instance.
     */
    private static volatile ColleagueBbsManager sInstance = null;

    public static ColleagueBbsManager getInstance() {
        if (sInstance == null) {
            synchronized (ColleagueBbsManager.class) {
                if (sInstance == null) {
                    sInstance = new ColleagueBbsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Every tag from the parsed config, keyed by tagId. Only the first entry seen for each id is
     * kept, whatever its status.
     */
    private LongSparseArray<ColleagueBbsProtocol.BBSTagInfo> mTagsMap;
    /**
     * Only tags whose status is 0, in config order. These are what getBBSTag returns.
     */
    private List<ColleagueBbsProtocol.BBSTagInfo> mTagList;
    /**
     * Set once a server config has been applied, or right away when is135ServerReady is false.
     * While it is set, getBBSConfig answers at once and onGetBBSConfig drops results.
     */
    private boolean mHasFetchBBSConfig;
    /**
     * Stays null until the first config is parsed. After that it is never null, because
     * initShowParty substitutes a default instance.
     */
    private ColleagueBbsProtocol.BBSShowParty mShowParty;

    private ColleagueBbsManager() {
        mTagsMap = new LongSparseArray<>();
        mTagList = new ArrayList<>();
        // Registering here means the singleton receives service pushes for the whole life of the
        // process. No removal is done anywhere in this class.
        ColleagueBbsService.getService().addPostListObserver(this);
    }

    /**
     * Empties each cache's contents but leaves the PostListCache objects registered, so references
     * that callers already hold stay valid.
     */
    public void clearCache() {
        WwLog.w(TAG, "clearCache");
        for (int i = 0, size = postListCaches.size(); i < size; ++i) {
            postListCaches.valueAt(i).clearCache();
        }
    }

    @Override
    public void onAddPostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> list) {
        WwLog.w(TAG, "onAddPostInfo size=", list.size());
    }

    /**
     * Each pushed post is removed from every data-source cache, not only the one it came from.
     */
    @Override
    public void onDeletePostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> list) {
        WwLog.w(TAG, "onDeletePostInfo size=", list.size());

        for (ColleagueBbsProtocol.PostCompleteInfo info : list) {
            removePost(info.id);
        }
    }

    @Override
    public void onUpdatePostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> list) {
        WwLog.w(TAG, "onUpdatePostInfo size=", list.size());
        // Updates from the service reach only the cache for data source 0, because updatePost
        // writes nowhere else.
        for (ColleagueBbsProtocol.PostCompleteInfo info : list) {
            updatePost(ColleagueBbsPost.from(info));
        }
    }

    /**
     * One PostListCache per data source. SparseArray keeps its keys sorted, so every loop over
     * valueAt visits the caches in ascending data-source order.
     */
    private final SparseArray<PostListCache> postListCaches = new SparseArray<>();

    public PostListCache tmpCache() {
        // Shorthand for the cache of data source 3, which is created on first use like every other
        // cache.
        return this.getPostListCache(3);
    }

    /**
     * Lazily creates and registers a cache on first request, so repeated calls with the same data
     * source return the same instance.
     */
    public PostListCache getPostListCache(int dataSource) {
        PostListCache cache = postListCaches.get(dataSource);
        if (cache == null) {
            cache = new PostListCache();
            cache.dataSource = dataSource;
            postListCaches.put(dataSource, cache);
        }
        return cache;
    }

    /**
     * The returned filter gives true for posts that are null or have null data. For data source 1
     * it also gives true for posts that are not followed or are deleted; for any other source it
     * adds only deleted posts. Example: a followed, live post gives false for source 1, while an
     * unfollowed live post gives true for source 1 and false for source 0.
     */
    public static PostListCache.IFilter buildDataSourceFilter(int dataSource) {
        if (1 == dataSource) {
            return new PostListCache.IFilter() {
                @Override
                public boolean filter(ColleagueBbsPost post) {
                    if (post != null && post.data != null) {
                        return !post.data.hasFollowed || post.data.isDeleted;
                    }
                    return true;
                }
            };
        } else {
            return new PostListCache.IFilter() {
                @Override
                public boolean filter(ColleagueBbsPost post) {
                    if (post != null && post.data != null) {
                        return post.data.isDeleted;
                    }
                    return true;
                }
            };
        }
    }

    /**
     * Returns the first match in ascending data-source order, so a post cached under both 0 and 1
     * comes from source 0. Returns null when no cache holds the id.
     */
    public ColleagueBbsPost getPost(ColleagueBbsProtocol.BBSPostId id) {
        for (int i = 0, size = postListCaches.size(); i < size; ++i) {
            PostListCache cache = postListCaches.valueAt(i);
            ColleagueBbsPost p = cache.getPost(id);
            if (p != null) {
                WwLog.w(TAG, "getPost from dataSource=", cache.dataSource, " postid=", id);
                return p;
            }
        }
        return null;
    }

    /**
     * Writes only into the source-0 cache, and only if that cache already exists. The result is
     * false on every path, so callers cannot use it to tell whether anything changed.
     */
    public boolean updatePost(ColleagueBbsPost post) {
        if (post == null) {
            return false;
        }

        PostListCache postListCache = postListCaches.get(0);
        if (postListCache != null) {
            postListCache.updatePost(post.data);
        }

        return false;
    }

    public boolean updatePostMeta(ColleagueBbsProtocol.PostMetaInfo metaInfo) {
        boolean result = false;
        // Uses |= rather than ||, so every cache is updated even after one has reported a change.
        // The result is true if any cache changed.
        for (int i = 0, size = postListCaches.size(); i < size; ++i) {
            result |= postListCaches.valueAt(i).updatePostMeta(metaInfo);
        }

        return result;
    }

    /**
     * Wraps the post in a one-element list and forwards to the list overload. Nothing happens at
     * all when callBack is null.
     */
    public void updatePostMeta(final ColleagueBbsPost post, final UpdatePostMetaCallback callBack) {
        if (callBack == null) {
            return;
        }

        if (post == null) {
            callBack.onResult(JNI_ERROR, null);
            return;
        }

        List<ColleagueBbsPost> posts = new ArrayList<>();
        posts.add(post);

        updatePostMeta(posts, new UpdatePostMetaListCallback() {
            @Override
            public void onResult(int errorCode, List<ColleagueBbsPost> posts) {

                // The list overload can return null on error, or an empty list, so this falls back
                // to a null post in both cases.
                ColleagueBbsPost result =
                        posts == null || posts.size() <= 0 ? null : posts.get(0);
                callBack.onResult(errorCode, result);
            }
        });
    }

    public void updatePostMeta(List<ColleagueBbsPost> posts,
                               final UpdatePostMetaListCallback callBack) {
        // Without a callback the service request is never sent, so metadata is not refreshed in
        // that case either.
        if (callBack == null) {
            return;
        }

        final List<ColleagueBbsProtocol.BBSPostId> ids = ColleagueBbsUtil.idListFrom(posts);
        ColleagueBbsService.getService().getPostMetaInfo(ids,
                new ColleagueBbsService.GetPostMetaListCallBack() {
                    @Override
                    public void onResult(int errorCode, List<ColleagueBbsProtocol.PostMetaInfo> list) {
                        // On success each returned meta record is applied to all caches and then
                        // read back through getPost. An id that no cache holds therefore adds a
                        // null entry, so the list keeps one slot per returned record.
                        if (errorCode == 0) {
                            final ArrayList<ColleagueBbsPost> posts = new ArrayList<>(list.size());
                            for (ColleagueBbsProtocol.PostMetaInfo metaInfo : list) {
                                updatePostMeta(metaInfo);
                                posts.add(getPost(metaInfo.id));
                            }

                            callBack.onResult(errorCode, posts);
                        } else {
                            callBack.onResult(errorCode, null);
                        }
                    }
                });
    }

    public void removePost(ColleagueBbsProtocol.BBSPostId id) {
        for (int i = 0, size = postListCaches.size(); i < size; ++i) {
            PostListCache cache = postListCaches.valueAt(i);
            // getPost is called per cache, so the post is removed from every cache that holds it,
            // not only from the first match.
            cache.deletePost(cache.getPost(id));
        }
    }


    public void createPost(String title, String content,
                           ColleagueBbsProtocol.BBSUserInfo anonyInfo,
                           String[] imagePaths, boolean isAnonymous, long[] tagIds, final ColleagueBbsService.OperatePostCallback callback) {


        // With no images the post is sent at once. Otherwise every image is uploaded first, and
        // the post is sent only from inside the upload callbacks.
        final int total = imagePaths == null ? 0 : imagePaths.length;
        if (0 == total) {
            ColleagueBbsProtocol.CreatePostInfo postInfo = new ColleagueBbsProtocol.CreatePostInfo();
            postInfo.content = new
                    ColleagueBbsPost.ContentBuilder().setTitle(title).setContent(content).build();
            postInfo.anonyInfo = anonyInfo;
            // Anonymous posts carry flag 1 and named posts carry 0. The same encoding is used on
            // the upload path below.
            postInfo.flag = isAnonymous ? 1 : 0;
            postInfo.corpId = AccountHelper.getBbsId();
            postInfo.tagIds = tagIds;

            ColleagueBbsService.getService().operatePost(1,
                    ColleagueBbsProtocol.CreatePostInfo.toByteArray(postInfo),
                    callback);
        } else {
            // Atomic counters and a copy-on-write list keep the counts and the pairs consistent
            // even if upload callbacks arrive on different threads.
            final AtomicInteger successCount = new AtomicInteger();
            final AtomicInteger errorCount = new AtomicInteger();
            final List<Pair<String, String>> pathUrls = new CopyOnWriteArrayList<>();

            for (final String path : imagePaths) {
                DepartmentService.getDepartmentService().uploadImage(path,
                        new IUploadImageCallback() {
                            @Override
                            public void onResult(int errorCode, final String url) {
                                if (errorCode == 0) {
                                    // The pair is added before the count, so the callback that
                                    // sees the count reach total finds every pair in the list.
                                    pathUrls.add(Pair.create(path, url));
                                    final int success = successCount.incrementAndGet();
                                    WwLog.i(TAG, "uploadImage success, total: " + total +
                                            ", success: " + success +
                                            ", path: " + path +
                                            ", url: " + url);

                                    // Only the callback that raises the count to total builds the
                                    // post. If any upload fails, the success count can never reach
                                    // total, so the post is never sent and the error path below is
                                    // the only result reported.
                                    if (success == total) {
                                        // Convert file path and URL list to arrays
                                        final String[] paths = new String[total];
                                        final String[] urls = new String[total];
                                        for (int i = 0; i < total; ++i) {
                                            final Pair<String, String> pathUrl = pathUrls.get(i);
                                            paths[i] = pathUrl.first;
                                            urls[i] = pathUrl.second;
                                        }

                                        // Create post
                                        ColleagueBbsProtocol.CreatePostInfo postInfo =
                                                new ColleagueBbsProtocol.CreatePostInfo();
                                        postInfo.content = new ColleagueBbsPost.ContentBuilder()
                                                .setTitle(title)
                                                .setContent(content)
                                                .build();
                                        postInfo.anonyInfo = anonyInfo;
                                        postInfo.pictureList = ColleagueBbsUtil
                                                .toBBSPictureInfoArray(paths, urls, true);
                                        postInfo.flag = isAnonymous ? 1 : 0;
                                        postInfo.corpId = AccountHelper.getBbsId();
                                        postInfo.tagIds = tagIds;

                                        ColleagueBbsService.getService().operatePost(
                                                1,
                                                ColleagueBbsProtocol.CreatePostInfo.toByteArray(postInfo),
                                                callback);
                                    }
                                } else {
                                    final int error = errorCount.incrementAndGet();
                                    WwLog.w(TAG, "uploadImage failed, errorCode: " + errorCode +
                                            ", total: " + total +
                                            ", error: " + error +
                                            ", path: " + path +
                                            ", url: " + url);
                                    // Several failed uploads would otherwise each report a result.
                                    // The counter makes sure the caller receives exactly one error
                                    // callback.
                                    if (error == 1) { // Only the first error triggers the result callback
                                        callback.onResult(
                                                1,
                                                1000,
                                                null);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Delete, star, unstar and view share operatePost and differ only in the operation code: 2, 3,
     * 5 and 4 respectively.
     */
    public void deletePost(ColleagueBbsProtocol.BBSPostId postId,
                           ColleagueBbsService.OperatePostCallback callback) {
        operatePost(2, postId, callback);
    }

    public void starPost(ColleagueBbsProtocol.BBSPostId postId, ColleagueBbsService.OperatePostCallback callback) {
        operatePost(3, postId, callback);
    }

    public void unstarPost(ColleagueBbsProtocol.BBSPostId postId, ColleagueBbsService.OperatePostCallback callback) {
        operatePost(5, postId, callback);
    }

    public void viewPost(ColleagueBbsProtocol.BBSPostId postId,
                         ColleagueBbsService.OperatePostCallback callback) {

        // The operation request is sent first. The read mark and the unread clearing below then
        // happen locally without waiting for its callback.
        operatePost(4, postId, callback);

        // mark post as read now
        ColleagueBbsPost post = getPost(postId);
        // The service is told the post is read only when some cache holds it, but clearUnread
        // still runs for every cache.
        if (post != null) {
            ColleagueBbsService.getService().markReadPost(post.data);
        }

        clearUnread(postId);
    }

    /**
     * Unlike getPost, this does not stop at the first hit, so a post cached under several data
     * sources is cleared in each of them.
     */
    private void clearUnread(ColleagueBbsProtocol.BBSPostId postId) {
        for (int i = 0, size = postListCaches.size(); i < size; ++i) {
            final PostListCache cache = postListCaches.valueAt(i);
            ColleagueBbsPost p = cache.getPost(postId);
            if (p != null) {
                WwLog.w(TAG, "getPost from dataSource=", cache.dataSource, " postid=", postId);
                p.clearUnread();
            }
        }
    }

    /**
     * Wraps only the post id in an OperatePostInfo; the op code alone selects what the service
     * does.
     */
    private void operatePost(int op, ColleagueBbsProtocol.BBSPostId postId,
                             ColleagueBbsService.OperatePostCallback callback) {
        ColleagueBbsProtocol.OperatePostInfo operatePostInfo = new ColleagueBbsProtocol.OperatePostInfo();
        operatePostInfo.postId = postId;
        ColleagueBbsService.getService().operatePost(op, ColleagueBbsProtocol.OperatePostInfo.toByteArray(operatePostInfo), callback);
    }

    public void createComment(ColleagueBbsProtocol.BBSPostId postId, String content, boolean isAnonymous,
                              ColleagueBbsProtocol.PostCommentId commentId,
                              ColleagueBbsService.OperateCommentCallback callback) {
        ColleagueBbsProtocol.CreateCommentInfo info = new ColleagueBbsProtocol.CreateCommentInfo();
        info.postId = postId;
        info.content = content;
        // Bit 1 marks anonymous and bit 4 marks a reply to an existing comment. Example: an
        // anonymous reply gives 1 + 4 = 5, and a named top-level comment gives 0.
        info.flag = (isAnonymous ? 1 : 0) + (commentId != null ? 4 : 0);
        info.commentId = commentId;
        ColleagueBbsService.getService().operateComment(1, ColleagueBbsProtocol.CreateCommentInfo.toByteArray(info), callback);
    }

    public void deleteComment(ColleagueBbsProtocol.PostCommentId id,
                              ColleagueBbsService.OperateCommentCallback callback) {
        operateComment(2, id, callback);
    }

    private void operateComment(int op, ColleagueBbsProtocol.PostCommentId id,
                                ColleagueBbsService.OperateCommentCallback callback) {
        ColleagueBbsProtocol.OperateCommentInfo info = new ColleagueBbsProtocol.OperateCommentInfo();
        info.id = id;
        ColleagueBbsService.getService().operateComment(op, ColleagueBbsProtocol.OperateCommentInfo.toByteArray(info), callback);
    }

    /**
     * View positions are stored under this long key instead of the id object, so equal ids built
     * as different objects still find the same entry.
     */
    private static final long hash(ColleagueBbsProtocol.BBSPostId postId) {
        return ColleagueBbsUtil.hash(postId);
    }

    /**
     * Scroll positions of post detail screens, kept until cleared or overwritten. Nothing here
     * bounds the size of this cache.
     */
    private final LongSparseArray<PostDetailViewPosition> postViewPositionCache = new LongSparseArray<>();

    public void savePostViewPosition(ColleagueBbsProtocol.BBSPostId postId, PostDetailViewPosition viewPosition) {
        final long h = hash(postId);
        WwLog.d(TAG, "view position", "put", h);
        postViewPositionCache.put(h, viewPosition);
    }

    public void clearPostViewPosition(ColleagueBbsProtocol.BBSPostId postId) {
        postViewPositionCache.remove(hash(postId));
    }

    public PostDetailViewPosition getPostViewPosition(ColleagueBbsProtocol.BBSPostId postId) {
        // Returns a fresh default position when none is saved. The default is not stored, so a
        // later save is still required to keep it.
        return postViewPositionCache.get(hash(postId), new PostDetailViewPosition());
    }

    /**
     * Use this variant when the caller has to tell "never saved" apart from a default position.
     */
    public PostDetailViewPosition getPostViewPositionNullIfNotFound(ColleagueBbsProtocol.BBSPostId postId) {
        final long h = hash(postId);
        WwLog.d(TAG, "view position", "get", h);
        return postViewPositionCache.get(h);
    }



    public boolean is135ServerReady() {
        return WwUtil.IWWUTIL_DELEGATE.isSupportColleagueV2();
    }

    public void getPostList(ColleagueBbsProtocol.GetPostListReq req, final GetPostListCallBack callBack) {
        WwLog.d(TAG, "getPostList begin...");
        ICommonCallback iCallBack = new ICommonCallback() {

            @Override
            public void call(int errorCode, long param1, long param2, byte[] data) {
                // param1 and param2 are ignored, and only the error code and the payload go on to
                // the shared response handler.
                handleGetPostResp(errorCode, data, callBack);

            }
        };

        ColleagueBbsService.getService().getPostList(req, iCallBack);
    }

    private void handleGetPostResp(int errorCode, byte[] data, GetPostListCallBack callBack) {
        WwLog.d(TAG, "getPostList errorCode", errorCode);

        if (null == callBack) {
            return;
        }

        // A payload that fails to parse, including on error responses, is swallowed. The caller
        // then gets the original error code with a null rsp, so it must check both values.
        ColleagueBbsProtocol.GetPostCompleteListRsp rsp = null;
        try {
            rsp = ColleagueBbsProtocol.GetPostCompleteListRsp.parseFrom(data);
        } catch (Exception e) {
            // ignore
        }

        callBack.onResult(errorCode, rsp);
    }


    public void getBBSConfig(final GetBBSConfigCallback callback) {

        // When the server does not support this feature, the config counts as fetched, and the
        // callback reports true without any tags or show-party data having been loaded.
        if(!is135ServerReady()){
            mHasFetchBBSConfig = true;
        }
        if (mHasFetchBBSConfig) {
            if (null != callback) {
                callback.onResult(true);
            }
            return;
        }


        // Both requests go out together. The cached copy lets the UI show tags early, and the
        // server copy replaces it when it arrives, unless it arrived first.
        ColleagueBbsService.getService().getCachedBBSConfig(
                new ICommonResultDataCallback() {
                    @Override
                    public void onResult(int i, byte[] bytes) {
                        onGetBBSConfig(i, bytes, false, callback);
                    }
                }
        );

        ColleagueBbsService.getService().getBBSConfig(new ICommonResultDataCallback() {

            @Override
            public void onResult(int i, byte[] bytes) {
                onGetBBSConfig(i, bytes, true, callback);
            }
        });

    }

    private void onGetBBSConfig(int errorCode, byte[] bytes, boolean isFetchFromServer, GetBBSConfigCallback callback) {
        WwLog.d(TAG, "onGetBBSConfig:", errorCode, ",isFetchFromServer:", isFetchFromServer);

        // Failed requests are dropped silently, so the callback is not called for them.
        if (0 != errorCode) {
            return;
        }

        // This check drops a cached result that arrives after the server result, so stale data
        // never overwrites fresh data.
        if(mHasFetchBBSConfig){
            return;
        }

        try {
            // The old tags are cleared before parsing. If parsing then throws, the tag list and
            // map stay empty and the callback is not invoked.
            mTagsMap.clear();
            mTagList.clear();

            ColleagueBbsProtocol.GetBBSconfigRsp
                    rsp = com.tencent.weworklocal.foundation.model
                    .pb.ColleagueBbsProtocol.GetBBSconfigRsp.parseFrom(bytes);

            initBBSTags(rsp.tagList);
            initShowParty(rsp.showParty);

            // Only a server result sets the flag. A cached result can still be replaced by the
            // server one that follows.
            if (isFetchFromServer) {
                mHasFetchBBSConfig = true;
            }

            if (null != callback) {
                callback.onResult(isFetchFromServer);
            }

        } catch (Exception e) {
            WwLog.e(TAG, "parse GetBBSconfigRsp error");
        }
    }

    private void initBBSTags(ColleagueBbsProtocol.BBSTagInfo[] tags) {
        if (null == tags) {
            return;
        }

        WwLog.d(TAG, "BBS tag size:", tags.length);
        for (ColleagueBbsProtocol.BBSTagInfo tag : tags) {
            // The first entry for each tagId wins and later duplicates are skipped. Tags with a
            // nonzero status go into the map but not into the list, so they can still be resolved
            // for a post while staying out of getBBSTag.
            if (mTagsMap.get(tag.tagId) == null) {
                if (tag.status == 0) {
                    mTagList.add(tag);
                }
                mTagsMap.put(tag.tagId, tag);
            }
        }
    }

    private void initShowParty(ColleagueBbsProtocol.BBSShowParty showParty){
        // Replacing null with an empty instance keeps getShowPartyConfig from returning null once
        // any config has been parsed.
        if(showParty == null){
            showParty = new ColleagueBbsProtocol.BBSShowParty();
        }
        WwLog.i(TAG, "initShowParty,show party",showParty.isShow,",level:",showParty.showLevel,",type:",showParty.type);
        mShowParty = showParty;
    }

    public ColleagueBbsProtocol.BBSShowParty getShowPartyConfig(){
        return mShowParty;
    }

    /**
     * Resolves the post's tag ids against the cached map, keeping the first occurrence order and
     * skipping duplicates and unknown ids. Example: tagIds [7, 7, 9] with only 7 known gives a
     * one-element list holding tag 7.
     */
    public List<ColleagueBbsProtocol.BBSTagInfo> getPostTagsFromCache(ColleagueBbsProtocol.PostCompleteInfo postInfo) {
        List<ColleagueBbsProtocol.BBSTagInfo> tags = new ArrayList<>();

        if (null == postInfo || postInfo.tagIds.length == 0) {
            return tags;
        }

        Set<Long> tagCache = new HashSet<>();
        for (long tagId : postInfo.tagIds) {
            if (tagCache.contains(tagId)) {
                continue;
            }
            tagCache.add(tagId);

            ColleagueBbsProtocol.BBSTagInfo tagInfo = mTagsMap.get(tagId);
            if (null != tagInfo) {
                tags.add(tagInfo);
            }
        }

        return tags;
    }

    public List<ColleagueBbsProtocol.BBSTagInfo> getBBSTag() {
        // Returns a copy, so callers can change the result without touching mTagList.
        return new ArrayList<ColleagueBbsProtocol.BBSTagInfo>(mTagList);
    }

    public void setOrderType(int orderType) {
        WwLog.d(TAG, "setOrderType:", orderType);
        ColleagueBbsService.getService().setPostOrderType(orderType);
    }

    public int getOrderType() {

        // Without server support the order type is fixed at 2, and any value saved by setOrderType
        // is ignored.
        if (!is135ServerReady()) {
            return 2;
        }

        int type = ColleagueBbsService.getService().getPostOrderType();
        WwLog.d(TAG, "getOrderType:", type);
        return type;
    }

    /**
     * Shares handleGetPostResp with getPostList, so search results arrive in the same
     * GetPostCompleteListRsp form and follow the same null-on-parse-failure rule.
     */
    public void searchPost(ColleagueBbsProtocol.SearchPostReq req, final GetPostListCallBack callBack) {
        WwLog.d(TAG, "getPostList begin...");
        ICommonResultDataCallback iCallBack = new ICommonResultDataCallback() {

            @Override
            public void onResult(int i, byte[] bytes) {
                handleGetPostResp(i, bytes, callBack);
            }
        };

        ColleagueBbsService.getService().searchPost(req, iCallBack);
    }

    /**
     * Order type 1 selects create-time order and 3 selects hot order. Every other value, including
     * the 2 returned by getOrderType, falls back to comment-time order.
     */
    public ColleagueBbsPostComparator getPostComparator(int orderType) {
        ColleagueBbsPostComparator.OrderType comparatorType = ColleagueBbsPostComparator.OrderType.ORDER_TYPE_COMMENT_TIME_PRIORITY;
        switch (orderType) {
            case 1:
                comparatorType = ColleagueBbsPostComparator.OrderType.ORDER_TYPE_CREATE_TIME_PRIORITY;
                break;
            case 3:
                comparatorType = ColleagueBbsPostComparator.OrderType.ORDER_TYPE_HOT_PRIORITY;
                break;

        }

        return ColleagueBbsPostComparator.get(comparatorType);
    }


}
