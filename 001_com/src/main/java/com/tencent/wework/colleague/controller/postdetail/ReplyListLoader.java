/*
 * Loads a post's comments in windows around a comment id, reading the local store first and
 * falling back to the server. commentIdRanges records id spans already fetched from the server, so
 * loadMore can skip a window that is fully covered or shrink one that is partly covered.
 * mDeleteSet holds the post's deleted comment ids, so gaps they leave in local results are not
 * treated as missing. Once a server reply sets forwardEnd, further loadMore calls stop unless
 * ignoreForwardEnd is passed. setPost must run before loadMore, which returns at once while no
 * post is held.
 */
package com.tencent.wework.colleague.controller.postdetail;

import android.util.RangeCompat;

import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReplyListLoader {
	static final String TAG = "ReplyListLoader";
	static final boolean DEBUG = false;

	/**
	 * Window sizes in comment ids: loadMore reaches 200 ids back and 200 forward from the given
	 * id; loadFromLocalCache clamps its count to at most 500 and uses 200 for a non-positive
	 * count.
	 */
	public static final int DEFAULT_BACKWARD_QUERY_COUNT = 200;
	public static final int DEFAULT_FORWARD_QUERY_COUNT = 200;
	public static final int DEFAULT_FORWARD_QUERY_MAX_LIMIT = 500;

	/**
	 * Only ever set to true, from a server reply; nothing in this class resets it.
	 */
	private boolean forwardEnd;
	/**
	 * Only grows: setDeleteList adds ids and nothing removes them.
	 */
	private Set<Long> mDeleteSet = new HashSet<Long>();
	private CommentIdRange commentIdRanges = new CommentIdRange();
	private ColleagueBbsPost mPost;

	/**
	 * Sorts by commentId ascending; comments without an id sort after those that have one.
	 */
	public Comparator<ColleagueBbsProtocol.PostCommentInfo> DefaultCommentOrder = new Comparator<ColleagueBbsProtocol.PostCommentInfo>() {
		@Override
		public int compare(ColleagueBbsProtocol.PostCommentInfo commentA, ColleagueBbsProtocol.PostCommentInfo commentB) {

			if (commentA == null || commentA.id == null) return 1;
			if (commentB == null || commentB.id == null) return -1;

			return (int) commentA.id.commentId - (int) commentB.id.commentId;
		}
	};

	/**
	 * Adds to the ids already held; an empty array adds nothing.
	 */
	public void setDeleteList(long[] ids) {
		if (WwUtil.isEmpty(ids)) return;
		mDeleteSet.addAll(WwUtil.toList(ids));
	}

	public void setPost(ColleagueBbsPost post) {
		mPost = post;
		if (mPost == null || mPost.data == null) return;
		setDeleteList(mPost.data.delList);
	}

	public interface IOnLoadNoticeCommentListCallback {
		void loadComplete(ColleagueBbsProtocol.BBSPostId id, ColleagueBbsProtocol.PostCommentId first, List<Long> list);
	}


	/**
	 * Returns false without a request when id or callback is null. The callback always gets a
	 * list: empty on error or when there are no records, otherwise one hash per notice comment in
	 * record order, plus the id of the lowest-numbered comment as first.
	 */
	public boolean loadNoticeCommentList(final ColleagueBbsProtocol.BBSPostId id,
									  final IOnLoadNoticeCommentListCallback callback) {
		if (id == null || callback == null) return false;

		ColleagueBbsService.getService().getForumPostNotices(id, new ColleagueBbsService.SyncPostNoticeListCallBack() {
			@Override
			public void onResult(int errorCode, List<ColleagueBbsProtocol.BBSNoticeRecord> noticeRecords) {
				if (errorCode != 0 || noticeRecords == null || noticeRecords.size() <= 0) {
					callback.loadComplete(id, null, new ArrayList<Long>(0));
					return;
				}
				List<Long> noticeIdList = new ArrayList<>();
				List<ColleagueBbsProtocol.PostCommentInfo> comments = new ArrayList<>();
				for (ColleagueBbsProtocol.BBSNoticeRecord record: noticeRecords) {
					if (record == null || record.comment == null) continue;
					comments.add(record.comment);
					noticeIdList.add(ColleagueBbsUtil.hashOfPostCommentId(record.comment.id));
				}
				ColleagueBbsProtocol.PostCommentId firstCommentId = null;
				if (comments.size() > 0) {
					// Sorting only picks the first comment; noticeIdList was built before the
					// sort, so it keeps record order.
					Collections.sort(comments, DefaultCommentOrder);
					firstCommentId = comments.get(0).id;
				}
				callback.loadComplete(id, firstCommentId, noticeIdList);
			}
		});

		return true;
	}

	public void loadFromLocalCache(final ColleagueBbsProtocol.BBSPostId id, final long commentId, final int count,
								   final ColleagueBbsService.BothwardGetPostCommentListCallBack callback) {
		if (id == null) return;
		final ColleagueBbsProtocol.PostCommentId pid = new ColleagueBbsProtocol.PostCommentId();
		pid.postId = id;
		pid.commentId = commentId;
		loadFromLocalCache(pid, count, callback);
	}

	public void loadFromLocalCache(final ColleagueBbsProtocol.PostCommentId id, final int _count,
								   final ColleagueBbsService.BothwardGetPostCommentListCallBack callback) {
		int count = _count;
		if (count > DEFAULT_FORWARD_QUERY_MAX_LIMIT) {
			count = DEFAULT_FORWARD_QUERY_MAX_LIMIT;
		} else if (count <= 0) {
			count = DEFAULT_FORWARD_QUERY_COUNT;
		}

		// A null id starts the window at comment 1; for example, count 200 from id 1 spans ids 1
		// to 200.
		final long start = id == null ? 1 : id.commentId;
		final long end = start + count - 1;
		// Skips the request when the whole window was already fetched from the server; in that
		// case the callback is never called.
		if (commentIdRanges.contains(start, end)) {
			if (DEBUG) WwLog.w(TAG, "loadFromLocalCache ignore start=", start, count);
			return;
		}

		ColleagueBbsService.getService().getPostCommentList(id, count, 0, true, new ColleagueBbsService.BothwardGetPostCommentListCallBack() {
			@Override
			public void onResult(int errcode, ColleagueBbsProtocol.PostCommentId pid, List<ColleagueBbsProtocol.PostCommentInfo> forwardList, boolean forwardEnd, List<ColleagueBbsProtocol.PostCommentInfo> backwardList, boolean backwardEnd) {
				if (callback != null) {
					// end flags are always reported as false for cached results
					forwardEnd = backwardEnd = false;
					callback.onResult(errcode, pid, forwardList, forwardEnd, backwardList, backwardEnd);
				}
			}
		});
	}

	public void loadMore(final ColleagueBbsProtocol.BBSPostId id, final long commentId, boolean ignoreForwardEnd, final ColleagueBbsService.BothwardGetPostCommentListCallBack callback) {
		if (id == null) return;
		final ColleagueBbsProtocol.PostCommentId pid = new ColleagueBbsProtocol.PostCommentId();
		pid.postId = id;
		pid.commentId = commentId;
		loadMore(pid, ignoreForwardEnd, callback);
	}

	/**
	 * Builds a window reaching up to 200 ids before and 200 after the given id, bounded below by 1
	 * and above by the post's total comment count. It trims off the parts already fetched and
	 * reads the rest from local storage; if the local result looks incomplete, it refetches the
	 * same window from the server.
	 */
	public void loadMore(final ColleagueBbsProtocol.PostCommentId id, boolean ignoreForwardEnd, final ColleagueBbsService.BothwardGetPostCommentListCallBack callback) {
		WwLog.i(TAG, "loadMore");
		if (mPost == null || id == null) return;
		if (!ignoreForwardEnd && forwardEnd) {
			WwLog.w(TAG, "loadMore forwardEnd=true, ignore start.commentId=", id == null ? 0 : id.commentId);
			return;
		}

		// Example: id 250 on a post with 300 comments gives start 50 and end min(450, 300) = 300,
		// a count of 251 before trimming.
		long start = id.commentId, end = start;
		start = start - DEFAULT_BACKWARD_QUERY_COUNT;
		if (start < 1) {
			start = 1;
		}
		// crop, to avoid error above query end
		end = Math.min(end + DEFAULT_FORWARD_QUERY_COUNT, mPost.getTotalCommentCount());
		// An id far enough past the last comment pushes start above end, and no request is made.
		if (end < start) return;
		if (commentIdRanges.contains(start, end)) return;
		final RangeCompat<Long> range = commentIdRanges.trim(start, end);
		start = range.getLower();
		end = range.getUpper();
		final int count = (int) (end - start) + 1;
		if (count <= 0) return;
		// The caller's id object is changed in place to hold the trimmed start, and that object is
		// what the service receives.
		id.commentId = start;
		WwLog.i(TAG, "get comment from local", start, count);
		ColleagueBbsService.getService().getPostCommentListFromLocal(id, count,
				new ColleagueBbsService.BothwardGetPostCommentListCallBack() {
					@Override
					public void onResult(int errcode, ColleagueBbsProtocol.PostCommentId pid,
										 List<ColleagueBbsProtocol.PostCommentInfo> forwardList, boolean forwardEnd,
										 List<ColleagueBbsProtocol.PostCommentInfo> backwardList, boolean backwardEnd) {
						if (!isNeedLoadFromServer(pid, count, forwardList)) {
							WwLog.i(TAG, "local comment data is valid");
							if (callback != null) {
								callback.onResult(errcode, pid, forwardList, forwardEnd, backwardList, backwardEnd);
							}
						} else {
							WwLog.i(TAG, "After get comment from local,need load from server");
							loadMoreFromServer(pid, count, callback);
						}
					}
				});
	}

	/**
	 * Fetches the window from the server; on success both returned lists are recorded in
	 * commentIdRanges and merged, so later windows over those ids are skipped or trimmed.
	 */
	private void loadMoreFromServer(ColleagueBbsProtocol.PostCommentId id, final int count, final ColleagueBbsService.BothwardGetPostCommentListCallBack callback) {
		ColleagueBbsService.getService().getPostCommentListFromServer(id, count, count,
				new ColleagueBbsService.BothwardGetPostCommentListCallBack() {
					@Override
					public void onResult(int errcode, ColleagueBbsProtocol.PostCommentId pid,
										 List<ColleagueBbsProtocol.PostCommentInfo> forwardList, boolean forwardEnd,
										 List<ColleagueBbsProtocol.PostCommentInfo> backwardList, boolean backwardEnd) {
						if (errcode == 0) {
							RangeCompat<Long> backwardRange = commentIdRanges.extend(backwardList);
							if (backwardEnd && backwardRange != null) {
								if (DEBUG) WwLog.w(TAG, "backwardRange.extendSelf before: ", backwardRange);
								// The range returned by extend is the same object stored in the
								// list, so widening it with 0 here changes the stored span before
								// merge runs.
								backwardRange.extendSelf(0L);
								if (DEBUG) WwLog.w(TAG, "backwardRange.extendSelf after: ", backwardRange);
							}
							commentIdRanges.extend(forwardList);
							commentIdRanges.merge();
							if (forwardEnd) {
								// Only a true value is copied, so the flag never returns to false.
								ReplyListLoader.this.forwardEnd = forwardEnd;
							}
						}
						if (DEBUG) WwLog.w(TAG, "commentIdRanges: ", commentIdRanges);
						// The callback gets the server result even on error; on success the ranges
						// are updated first.
						if (callback != null) {
							callback.onResult(errcode, pid, forwardList, forwardEnd, backwardList, backwardEnd);
						}
					}
				}
		);
	}

	/**
	 * Decides whether a local read is incomplete. With fewer results than count, it walks ids
	 * start to start+count-1, skips deleted ids and expects the local list to hold every remaining
	 * id in order. Example: start 10, count 4, id 11 deleted: local ids 10, 12, 13 pass, while
	 * local ids 10, 13 fail at 12.
	 */
	private boolean isNeedLoadFromServer(ColleagueBbsProtocol.PostCommentId postCommentId, int count, List<ColleagueBbsProtocol.PostCommentInfo> localList) {
		// An empty local result always needs the server.
		if (WwUtil.isEmpty(localList)) return true;

		int size = WwUtil.getSize(localList);
		if (size < count) {
			// Check deleteList
			long startCommentId = postCommentId.commentId;
			int localPos = -1;
			for (int i = 0; i < count; i++) {
				long currentCommentId = startCommentId + i;
				if (!mDeleteSet.contains(currentCommentId)) {
					localPos++;
					if (localList.size() - 1 < localPos) return true;
					if (localList.get(localPos).id.commentId != currentCommentId) return true;
				}
			}
			return false;
		}

		WwLog.d(TAG, "Load from local need count:", count, ",found:", WwUtil.getSize(localList));

		if (WwUtil.getSize(localList) > count) {
			// 走到这里说明评论的拉取范围有问题
			WwLog.e(TAG, "Load from local may be wrong,size > count");
		}

		// 本地数据数量足够，检查评论状态
		for (ColleagueBbsProtocol.PostCommentInfo comment : localList) {
			// With at least count results, any comment whose status is 1 forces a server load.
			if (comment.status == 1) {
				return true;
			}
		}
		return false;
	}
}
