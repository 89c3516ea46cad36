/*
 * Keeps colleague BBS posts in a HashMap keyed by ColleagueBbsUtil.hash of each post id, so there
 * is at most one entry per hashed id. addPost and addAllPost store only posts that are non-null,
 * not already present and not rejected by the optional IFilter. The update methods change cached
 * posts in place and never insert new ones. getPostList copies the map values into a new list and
 * sorts it only when a comparator is set. The filter is read each time a post is added and the
 * comparator each time the list is built, so setting either one later affects only later calls.
 */
package com.tencent.wework.colleague.model;

import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子列表
 *
 */
public class PostListCache {

    private static final String TAG = "PostListBaseCache";

    public int dataSource;

    /** 帖子缓存 */
    protected Map<Long, ColleagueBbsPost> timelinePostMap = new HashMap<Long, ColleagueBbsPost>();
    /** 帖子过滤器 */
    private IFilter filter;
    /** 帖子排序 */
    protected Comparator<ColleagueBbsPost> comparator;

    public PostListCache() {}

    public void setFilter(IFilter filter) {
        this.filter = filter;
    }

    public void setComparator(Comparator<ColleagueBbsPost> comparator) {
        this.comparator = comparator;
    }

    /**
     * 批量添加帖子到缓存
     */
    public void addAllPost(List<ColleagueBbsPost> postArray) {
        if (postArray == null || postArray.isEmpty()) {
            return;
        }

        for (ColleagueBbsPost post : postArray) {
            addPost(post);
        }
    }

    /**
     * Returns true only when the post was stored; an id already in the map keeps the old entry
     * instead of replacing it, so refreshed data must go through updatePost.
     */
    public boolean addPost(ColleagueBbsPost post) {
        if (post == null) {
            return false;
        }
        if (filter(post)) {
            return false;
        }
        // The hash of the id is the map key used by every lookup, add and delete here, so all of
        // them must hash the same way.
        long hash = ColleagueBbsUtil.hash(post.data.id);
        timelinePostMap.put(hash, post);
        return true;
    }

    public void deletePosts(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> postArray) {
        for (ColleagueBbsProtocol.PostCompleteInfo post : postArray) {
            deletePost(post);
        }
    }

    public void deletePost(ColleagueBbsProtocol.PostCompleteInfo postComplete) {
        if (postComplete == null) {
            return;
        }
        long hashKey = ColleagueBbsUtil.hash(postComplete.id);
        if (!timelinePostMap.containsKey(hashKey)) {
            return;
        }
        timelinePostMap.remove(hashKey);
    }

    public void deletePost(ColleagueBbsPost post) {
        long hashKey = (post == null ? 0: ColleagueBbsUtil.hash(post.data.id));
        timelinePostMap.remove(hashKey);
    }

    public void updatePosts(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> postArray) {
        for (ColleagueBbsProtocol.PostCompleteInfo post : postArray) {
            updatePost(post);
        }
    }

    public void updateFollowedPost(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> postArray) {
        if (WwUtil.isEmpty(postArray)) {
            return;
        }

        //为了不覆盖自己已有的值，先把自己的填进去
        for (ColleagueBbsProtocol.PostCompleteInfo result : postArray) {
            if (result == null) {
                continue;
            }

            ColleagueBbsPost oldPost = getPost(result.id);
            if (oldPost != null) {
                // A link time of zero counts as unset and is not copied, so a cached non-zero link
                // time survives the post.set() call made in updatePost.
                if (oldPost.getLinkTime() != 0) {
                    result.setExtension(ColleagueBbsProtocol.lINKTIME, oldPost.getLinkTime());
                }
            }
        }

        updatePosts(postArray);
    }

    public void updatePost(ColleagueBbsProtocol.PostCompleteInfo postComplete) {
        if (postComplete == null) {
            return;
        }

        long hashKey = ColleagueBbsUtil.hash(postComplete.id);
        // Posts that are not cached are skipped, so an update never adds an entry.
        if (!timelinePostMap.containsKey(hashKey)) {
            return;
        }
        ColleagueBbsPost post = timelinePostMap.get(hashKey);
        if (postComplete  != null) {
            post.set(postComplete);
        }
    }

    public boolean updatePostMeta(ColleagueBbsProtocol.PostMetaInfo postMeta) {
        if (postMeta == null) {
            return false;
        }

        long hashKey = ColleagueBbsUtil.hash(postMeta.id);
        ColleagueBbsPost post = timelinePostMap.get(hashKey);
        if (post != null) {
            // Returns whatever ColleagueBbsUtil.updatePostMeta reports; returns false when
            // postMeta is null or the post is not cached.
            return ColleagueBbsUtil.updatePostMeta(post.data, postMeta);
        }
        return false;
    }

    public ArrayList<ColleagueBbsPost> getPostList() {
        ArrayList<ColleagueBbsPost> list = new ArrayList<ColleagueBbsPost>();
        // A new list is built on each call, so sorting or editing it leaves the map unchanged,
        // although the post objects are shared with the cache.
        list.addAll(timelinePostMap.values());
        if (comparator != null) {
            Collections.sort(list, comparator);
        }
        return list;
    }

    public ColleagueBbsPost getPost(ColleagueBbsProtocol.BBSPostId postId) {
        return timelinePostMap.get(ColleagueBbsUtil.hash(postId));
    }

    public void clearCache() {
        timelinePostMap.clear();
    }

    /**
     * Returns true to reject a post, checking in this order: a null post, an id whose hash is
     * already a key, then the IFilter, if one is set.
     */
    private boolean filter(ColleagueBbsPost post) {
        if (post == null) {
            return true;
        }
        long hashKey = ColleagueBbsUtil.hash(post.data.id);
        if (timelinePostMap.containsKey(hashKey)) {
            WwLog.d(TAG, "add post to cache error:post has exist");
            return true;
        }
        if (filter != null && filter.filter(post)) {
            WwLog.d(TAG, "add post to cache error:post filtered");
            return true;
        }
        return false;
    }

    /**
     * An implementation returns true to keep a post out of the cache.
     */
    public interface IFilter {

        boolean filter(ColleagueBbsPost post);
    }
}
