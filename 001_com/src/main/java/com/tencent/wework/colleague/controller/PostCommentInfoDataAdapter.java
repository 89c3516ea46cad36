/*
 * Maps list positions to comment ids for one post, treating ids as the sequence 1..N with deleted
 * or hidden ids taken out. update takes the server's PostCompleteInfo, merges its deleted ids into
 * deletedCommentIdSet and raises maxCommentId. flatmap and notifyItemInserted fill the
 * id-to-comment map, while notifyItemRemoved and rejected comments in checkValidComment add ids to
 * the deleted set. Each change to that set is followed by updateDeletedCommentIds, which rebuilds
 * the sorted list and clears the position cache that commentIdOfPosition reads. getCount is the
 * larger of the total count and maxCommentId, minus the deleted ids.
 */
package com.tencent.wework.colleague.controller;

import android.util.SparseArray;

import com.google.common.primitives.Longs;
import com.tencent.wework.colleague.model.ColleagueBbsComment;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ReverseIterator;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostCommentInfoDataAdapter {
    /**
     * DEUBG is set to false in the static block, so the guarded log calls do not run.
     */
    private static final boolean DEUBG;
    private static final String TAG = "PostCommentInfoDataAdapter";
    /**
     * Ascending copy of deletedCommentIdSet, rebuilt by updateDeletedCommentIds. Both position
     * lookups rely on its order.
     */
    private List<Long> deletedCommentIdList = new ArrayList();
    private Set<Long> deletedCommentIdSet = new HashSet();
    private Set<Long> reviewCommentIdSet = new HashSet();
    /**
     * Maps a position to its comment id. It is valid only until the deleted list changes.
     */
    private SparseArray<Long> commentOfPositionCache = new SparseArray<>();
    /**
     * Highest comment id seen from any source; getCount never drops below it.
     */
    private long maxCommentId = 0;
    private ColleagueBbsProtocol.PostCompleteInfo postCompleteInfo;
    /**
     * Maps a comment id to its comment. notifyItemRemoved stores null for an id instead of
     * removing the key.
     */
    private Map<Long, ColleagueBbsComment> postCompleteInfoList = new HashMap();

    static {
        boolean isPublish = WwConfig.IS_PUBLISH;
        DEUBG = false;
    }

    public void update(ColleagueBbsProtocol.PostCompleteInfo completeInfo) {
        if (completeInfo == null) {
            WwLog.w(TAG, "update null ignore");
            return;
        }
        ColleagueBbsProtocol.PostCompleteInfo postCompleteInfo = this.postCompleteInfo;
        long updateTime = postCompleteInfo == null ? 0L : postCompleteInfo.updateTime;
        ColleagueBbsProtocol.PostCompleteInfo postCompleteInfo2 = this.postCompleteInfo;
        long updateSeq = postCompleteInfo2 == null ? 0L : postCompleteInfo2.updateSeq;
        // Counts as newer if either the update time or the sequence grew. The incoming info
        // replaces the stored one even when it is not newer.
        boolean updated = completeInfo.updateTime > updateTime || completeInfo.updateSeq > updateSeq;
        this.postCompleteInfo = completeInfo;
        int delSize = this.deletedCommentIdSet.size();
        List<Long> delList = Longs.asList(completeInfo.delList);
        this.deletedCommentIdSet.addAll(delList);
        int newDelSize = this.deletedCommentIdSet.size();
        if (updated || newDelSize > delSize) {
            // Estimates the highest id as the live count plus the deleted ids. For example, 10
            // comments and 2 deletions give 12.
            this.maxCommentId = Math.max(this.maxCommentId, completeInfo.commentCount + delList.size());
            updateDeletedCommentIds();
        }
        WwLog.w(TAG, "updated=", Boolean.valueOf(updated), " diff delCnt=", Integer.valueOf(delSize), Integer.valueOf(newDelSize), " diff updateTime=", Long.valueOf(updateTime), Long.valueOf(completeInfo.updateTime), " diff updateSeq=", Long.valueOf(updateSeq), Long.valueOf(completeInfo.updateSeq), " localCnt=", Integer.valueOf(getCount()), " serverCnt=", Integer.valueOf(completeInfo.commentCount));
    }

    /**
     * Walks the sorted deleted ids, trying candidate pos + 1 + i after skipping i deletions. With
     * deleted [2, 4]: pos 0 gives 1 (1 < 2); pos 1 gives 3 (3 < 4); pos 2 runs past both checks
     * and gives 3 + 2 = 5.
     */
    public long commentIdOfPosition(int pos) {
        Long cache = this.commentOfPositionCache.get(pos);
        if (cache != null) {
            return cache.longValue();
        }
        // Comment ids are 1-based, so position 0 starts at id 1.
        Long val = Long.valueOf(pos + 1L);
        long delCount = this.deletedCommentIdList.size();
        for (int i = 0; i < delCount; i++) {
            if (val + i < this.deletedCommentIdList.get(i).longValue()) {
                Long commentId = Long.valueOf(val + i);
                this.commentOfPositionCache.put(pos, commentId);
                return commentId.longValue();
            }
        }
        Long commentId = Long.valueOf(val + delCount);
        this.commentOfPositionCache.put(pos, commentId);
        return commentId.longValue();
    }

    /**
     * Counts the deleted ids below commentId by walking down from the largest and stopping at the
     * first smaller one, then subtracts that count. With deleted [2, 4], id 5 gives offset 2 and
     * position 5 - 2 - 1 = 2. A deleted id such as 4 maps to the position of the next visible id.
     */
    public int positionOfCommentId(long commentId) {
        // Non-positive ids are treated as the first comment.
        if (commentId <= 0) {
            commentId = 1;
        }
        int pos = this.deletedCommentIdList.size();
        Iterator iterator = new ReverseIterator<>(this.deletedCommentIdList).iterator();
        while (iterator.hasNext()) {
            Long comment = (Long) iterator.next();
            if (commentId > comment.longValue()) {
                break;
            }
            pos--;
        }
        int pos2 = (int) (commentId - pos) - 1;
        if (DEUBG) {
            WwLog.w(TAG, "positionOfCommentId: ", Integer.valueOf(pos2), Long.valueOf(commentId), " offset=", Integer.valueOf(pos));
        }
        // Clamps the result into 0..getCount()-1. When getCount() is 0 and pos2 is not negative,
        // -1 is returned.
        int maxPos = getCount() - 1;
        if (pos2 <= maxPos) {
            maxPos = pos2 < 0 ? 0 : pos2;
        }
        return maxPos;
    }

    /**
     * Adds each valid comment whose id has no stored comment yet, and returns true if any was
     * added. maxCommentId is raised for every entry that has an id, including ones that are
     * rejected.
     */
    public boolean flatmap(List<ColleagueBbsProtocol.PostCommentInfo> commentInfoList, boolean removeReviewComment) {
        if (commentInfoList == null) {
            return false;
        }
        boolean added = false;
        Iterator<ColleagueBbsProtocol.PostCommentInfo> iterator = commentInfoList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            ColleagueBbsProtocol.PostCommentInfo postCommentInfo = iterator.next();
            if (postCommentInfo != null && postCommentInfo.id != null) {
                long commentId = postCommentInfo.id.commentId;
                this.maxCommentId = Math.max(this.maxCommentId, commentId);
                ColleagueBbsComment comment = ColleagueBbsComment.from(postCommentInfo);
                if (checkValidComment(comment, removeReviewComment) && this.postCompleteInfoList.get(Long.valueOf(commentId)) == null) {
                    this.postCompleteInfoList.put(Long.valueOf(commentId), comment);
                    added = true;
                }
            }
        }
        return added;
    }

    /**
     * The author's own comments pass unless their status is 3. Other users' comments pass only at
     * status 0. A status of 1 from another user is rejected, but it is recorded as deleted only
     * when removeReviewComment is true; any other rejected status is always recorded.
     */
    private boolean checkValidComment(ColleagueBbsComment comment, boolean removeReviewComment) {
        if (comment == null || comment.data == null) {
            return false;
        }
        if (comment.isSelf()) {
            if (comment.getStatus() == 3) {
                recordInValidCommentId(comment);
                return false;
            }
            return true;
        } else if (comment.getStatus() == 0) {
            return true;
        } else {
            if (removeReviewComment || comment.getStatus() != 1) {
                recordInValidCommentId(comment);
            }
            return false;
        }
    }

    private void recordInValidCommentId(ColleagueBbsComment comment) {
        if (comment == null) {
            return;
        }
        // Recording sorts the whole set again on each call, and the recorded id drops out of the
        // position mapping.
        this.deletedCommentIdSet.add(comment.getCommentId());
        updateDeletedCommentIds();
    }

    public void notifyItemInserted(ColleagueBbsProtocol.PostCommentInfo commentInfo) {
        if (commentInfo == null || commentInfo.id == null) {
            return;
        }
        // containsKey is also true for ids that notifyItemRemoved mapped to null, so a removed id
        // is not inserted again here.
        if (this.postCompleteInfoList.containsKey(commentInfo.id.commentId)) {
            return;
        }
        this.postCompleteInfoList.put(Long.valueOf(commentInfo.id.commentId), ColleagueBbsComment.from(commentInfo));
        this.maxCommentId = Math.max(this.maxCommentId, commentInfo.id.commentId);
    }

    public void notifyItemRemoved(ColleagueBbsProtocol.PostCommentInfo commentInfo) {
        if (commentInfo == null || commentInfo.id == null) {
            return;
        }
        // Stores null rather than removing the key, and marks the id deleted so positions skip it.
        this.postCompleteInfoList.put(Long.valueOf(commentInfo.id.commentId), null);
        this.deletedCommentIdSet.add(Long.valueOf(commentInfo.id.commentId));
        updateDeletedCommentIds();
    }

    private void updateDeletedCommentIds() {
        List<Long> list = new ArrayList<>(this.deletedCommentIdSet);
        Collections.sort(list);
        if (DEUBG) {
            WwLog.w(TAG, "updateDeletedCommentIds", list);
        }
        if (list.size() > 0) {
            long currentMax = this.maxCommentId;
            // A deleted id above the current maximum still counts toward getCount's total.
            this.maxCommentId = Math.max(currentMax, list.get(list.size() - 1).longValue());
        }
        this.deletedCommentIdList = list;
        // Cached positions become stale once the deleted list changes, so the cache is cleared.
        this.commentOfPositionCache.clear();
    }

    public int getCount() {
        if (this.postCompleteInfo == null) {
            return 0;
        }
        if (this.postCompleteInfo.totalCommentCount == 0) {
            // A missing total is filled in as live comments plus deleted ids and written back into
            // the shared PostCompleteInfo object.
            this.postCompleteInfo.totalCommentCount = this.postCompleteInfo.commentCount + this.postCompleteInfo.delList.length;
        }
        // The total is raised to maxCommentId. For example, a total of 12 with max id 15 and 3
        // deletions gives a count of 12.
        this.postCompleteInfo.totalCommentCount = (int) Math.max(this.postCompleteInfo.totalCommentCount, this.maxCommentId);
        int count = this.postCompleteInfo.totalCommentCount - this.deletedCommentIdList.size();
        return count < 0 ? 0 : count;
    }

    public ColleagueBbsComment getItemOfPosition(int pos) {
        long commentId = commentIdOfPosition(pos);
        if (DEUBG) {
            WwLog.w(TAG, "commentIdOfPosition: ", Integer.valueOf(pos), Long.valueOf(commentId));
        }
        return getItemOfCommentId(commentId);
    }

    public ColleagueBbsComment getItemOfCommentId(long commentId) {
        // Deleted ids return null even if the map still holds a comment for them.
        if (this.deletedCommentIdSet.contains(Long.valueOf(commentId))) {
            return null;
        }
        return this.postCompleteInfoList.get(Long.valueOf(commentId));
    }

    public ColleagueBbsProtocol.PostCompleteInfo getPostCompleteInfo() {
        return this.postCompleteInfo;
    }
}
