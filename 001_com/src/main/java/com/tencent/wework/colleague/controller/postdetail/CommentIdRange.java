/*
 * Tracks which comment-id spans have already been fetched from the server, as a list of closed
 * Long ranges. extend records the min-to-max span of one fetched batch, merge sorts the list by
 * lower bound and fuses intersecting spans, and contains and trim query the list to skip or shrink
 * a later request. contains and trim walk the list in order and stop early, so they rely on merge
 * having run after the latest extend; ReplyListLoader calls merge right after its extend calls.
 */
package com.tencent.wework.colleague.controller.postdetail;

import android.util.RangeCompat;

import com.tencent.wework.common.utils.ReverseIterator;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

class CommentIdRange {
	/**
	 * Orders ranges by lower bound only; merge depends on this to bring intersecting spans next to
	 * each other.
	 */
	public static Comparator<RangeCompat<Long>> DefaultCommentIdRangeOrder = new Comparator<RangeCompat<Long>>() {
		@Override
		public int compare(RangeCompat<Long> postRangeA, RangeCompat<Long> postRangeB) {
			return postRangeA.getLower().compareTo(postRangeB.getLower());
		}
	};

	@Override
	public String toString() {
		return ranges == null ? "[null]" : ranges.toString();
	}

	/**
	 * Disjoint and sorted by lower bound only after merge; extend appends to the end unsorted.
	 */
	private LinkedList<RangeCompat<Long>> ranges = new LinkedList<RangeCompat<Long>>();

	/**
	 * Returns the added range so the caller can widen it further; adds nothing and returns null
	 * for a null or empty list or one with no comment carrying an id. Ids need not be contiguous:
	 * ids 5, 9 and 7 record the whole span [5, 9].
	 */
	public RangeCompat<Long> extend(final List<ColleagueBbsProtocol.PostCommentInfo> commentList) {
		if (commentList == null || commentList.isEmpty()) return null;
		Long min = null;
		Long max = null;
		for (ColleagueBbsProtocol.PostCommentInfo comment : commentList) {
			if (comment == null || comment.id == null) continue;
			if (min == null || min > comment.id.commentId) min = comment.id.commentId;
			if (max == null || max < comment.id.commentId) max = comment.id.commentId;
		}
		if (min == null || max == null) return null;
		final RangeCompat<Long> range = new RangeCompat<Long>(min, max);
		ranges.add(range);
		return range;
	}


	public void merge() {
		Collections.sort(ranges, DefaultCommentIdRangeOrder);
		final LinkedList<RangeCompat<Long>> newList = new LinkedList<RangeCompat<Long>>();
		RangeCompat<Long> cur = null;
		for (RangeCompat<Long> next : ranges) {
			if (cur != null) {
				if (checkIntersect(cur, next)) {
					// Example: sorted [1, 5], [3, 8], [10, 12] become [1, 8], [10, 12]; cur keeps
					// growing until it meets a range it does not intersect.
					cur = cur.extend(next);
					continue;
				} else {
					newList.add(cur);
				}
			}
			cur = next;
		}
		// Flushes the last accumulated range; on an empty list cur stays null and ranges becomes
		// empty.
		if (cur != null) newList.add(cur);
		ranges = newList;
	}

	/**
	 * True only if a single stored range covers the whole [start, end]; a query spanning two
	 * separate stored ranges returns false.
	 */
	public boolean contains(final long start, final long end) {
		final RangeCompat<Long> that = new RangeCompat<Long>(start, end);
		for (final RangeCompat<Long> it : ranges) {
			if (it.contains(that)) {
				if (ReplyListLoader.DEBUG) WwLog.w(ReplyListLoader.TAG, String.format("%s.contains: [%s, %s]", it.toString(), start, end));
				return true;
			}
			// Because ranges are sorted, once the query ends at or before this range's lower
			// bound, no later range can cover it.
			if (end <= it.getLower()) return false;
		}
		return false;
	}

	/**
	 * Cuts off the parts of [start, end] already covered at either end, so only the uncovered
	 * middle is requested. Example: stored [1, 50] and [150, 300], query [40, 200]: the forward
	 * scan finds [40, 50] and the reverse scan finds [150, 200], giving [50, 150].
	 */
	public RangeCompat<Long> trim(final long _start, final long _end) {
		long start = _start, end = _end;
		final RangeCompat<Long> that = new RangeCompat<Long>(start, end);
		try {
			RangeCompat<Long> startIntersect = null, endIntersect = null;
			for (final RangeCompat<Long> it : ranges) {
				if (checkIntersect(that, it)) {
					// A covered piece that begins inside the query rather than at its start leaves
					// start unchanged.
					if (start < it.getLower()) break;
					startIntersect = that.intersect(it);
					break;
				} else {
					// Ranges lying wholly before the query are skipped; the first one starting at
					// or after end stops the scan.
					if (end > it.getLower()) continue;
					break;
				}
			}
			{
				final ReverseIterator<RangeCompat<Long>> reverseIter = new ReverseIterator<RangeCompat<Long>>(ranges);
				for (final RangeCompat<Long> it : reverseIter) {
					if (checkIntersect(that, it)) {
						if (end > it.getUpper()) break;
						endIntersect = that.intersect(it);
						break;
					} else {
						if (start < it.getUpper()) continue;
						break;
					}
				}
			}
			if (startIntersect != null) start = startIntersect.getUpper();
			if (endIntersect != null) end = endIntersect.getLower();
			// Keeps the returned range ordered, lower value first.
			if (start > end) {
				long t = start;
				start = end;
				end = t;
			}
			if (ReplyListLoader.DEBUG) WwLog.w(ReplyListLoader.TAG, String.format("trim: %s -> [%s, %s]", that.toString(), start, end));
			return new RangeCompat<Long>(start, end);
		} catch (final Exception e) {
			return that;
		}
	}

	/**
	 * Uses the exception intersect throws for disjoint ranges as the test, so any exception counts
	 * as no intersection.
	 */
	public static boolean checkIntersect(final RangeCompat<Long> that, final RangeCompat<Long> other) {
		try {
			that.intersect(other);
			return true;
		} catch (final Exception e) {
			return false;
		}
	}

}
