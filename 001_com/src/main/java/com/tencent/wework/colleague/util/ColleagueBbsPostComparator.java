/*
 * Orders colleague-circle posts for lists, with each instance applying one rule chosen by
 * OrderType. The flag-based rules compare a priority derived from a post's bottom, top, hot and
 * need-attention state, larger first, then a timestamp newest first, and finally compareID as a
 * tiebreaker. The followed and created rules skip the flag. compareForDefault returns 0 for every
 * pair, so a stable sort keeps the input order.
 */
package com.tencent.wework.colleague.util;

import com.tencent.wework.colleague.model.ColleagueBbsPost;

import java.util.Comparator;

/**
 * 同事圈的动态排序规则类
 * 
 * 先按排序标记降序（置顶 > 需关注/热门 > 普通 > 置底），
 * 再按时间降序，最后按动态ID排序
 */
public class ColleagueBbsPostComparator implements Comparator<ColleagueBbsPost> {

    /**
     * Selects the rule used by compare; ORDER_TYPE_DEFAULT falls to the default branch.
     */
    public static enum OrderType {
        ORDER_TYPE_DEFAULT,
        ORDER_TYPE_FOLLOWED,
        ORDER_TYPE_CREATED,
        ORDER_TYPE_COMMENT_TIME_PRIORITY,
        ORDER_TYPE_CREATE_TIME_PRIORITY,
        ORDER_TYPE_HOT_PRIORITY,
    }

	private OrderType mOrderType;

    /**
     * Returns a new instance on each call; the order type cannot change afterwards.
     */
    public static ColleagueBbsPostComparator get(OrderType orderType) {
        return new ColleagueBbsPostComparator(orderType);
    }
	
	private ColleagueBbsPostComparator(OrderType orderType) {
		mOrderType = orderType;
	}

	@Override
	public int compare(ColleagueBbsPost leftPost, ColleagueBbsPost rightPost) {
		switch (mOrderType) {
		case ORDER_TYPE_COMMENT_TIME_PRIORITY:
			return compareForCommentTimePriority(leftPost, rightPost);
        case ORDER_TYPE_CREATED:
            return compareForCreated(leftPost, rightPost);
        case ORDER_TYPE_FOLLOWED:
            return compareForFollowed(leftPost, rightPost);
        case ORDER_TYPE_CREATE_TIME_PRIORITY:
            return compareForCreateTimePriority(leftPost, rightPost);
        case ORDER_TYPE_HOT_PRIORITY:
            return compareForHotPriority(leftPost, rightPost);
		default:
			return compareForDefault(leftPost, rightPost);
		}
	}
	
	/**
	 * Most recently linked first. For example, a left link time of 200 and a right one of 100 give
	 * 100 - 200 = -100, which places the left post first.
	 */
	public int compareForFollowed(ColleagueBbsPost leftPost, ColleagueBbsPost rightPost) {
	    if (leftPost == rightPost) {
	        return 0;
	    }
	
        // 最近关注
        int diff = rightPost.getLinkTime() - leftPost.getLinkTime();
        if (diff != 0) {
            return diff;
        }
	    return compareID(leftPost, rightPost);
	}
	
	public int compareForCreated(ColleagueBbsPost leftPost, ColleagueBbsPost rightPost) {
	    if (leftPost == rightPost) {
	        return 0;
	    }
	    
	    // 最新创建
	    int diff = rightPost.data.createTime - leftPost.data.createTime;
        if (diff != 0) {
            return diff;
        }
	    return compareID(leftPost, rightPost);
	}
	
	/**
	 * Interaction-area order: flags from getOrderFlagForCommentTimePriority descending. For
	 * example, a top post (6) against a normal one (2) gives 2 - 6 = -4, so the top post comes
	 * first.
	 */
	public int compareForCommentTimePriority(ColleagueBbsPost leftPost, ColleagueBbsPost rightPost) {
		if (leftPost == rightPost) {
			return 0;
		}
		
		// 互动区排序规则
		int leftFlag = getOrderFlagForCommentTimePriority(leftPost);
		int rightFlag = getOrderFlagForCommentTimePriority(rightPost);
		if (leftFlag != rightFlag) {
			return rightFlag - leftFlag;
		}
		
		// 同为弱提醒时，提醒类型为0的动态排在前面
		if (leftFlag == ColleagueBbsPostComparator.ORDER_FLAG_NEED_ATTENTION_WEAK) {
			if (leftPost.getNeedAttentionType() == 0
					&& leftPost.getNeedAttentionType() != rightPost.getNeedAttentionType()) {
				return -1;
			} else if (rightPost.getNeedAttentionType() == 0
					&& rightPost.getNeedAttentionType() != leftPost.getNeedAttentionType()) {
				return 1;
			}
		}
		
		// Both flags are equal here, so checking leftFlag covers the pair.
		if (leftFlag == ColleagueBbsPostComparator.ORDER_FLAG_TOP){
			return compareForTopPosts(leftPost, rightPost);
		}
		
		// 其余按更新时间降序排序
	    int diff = rightPost.data.updateTime - leftPost.data.updateTime;
		if (diff != 0) {
			return diff;
		}
		return compareID(leftPost, rightPost);
	}

	private int compareForTopPosts(ColleagueBbsPost leftPost, ColleagueBbsPost rightPost){
		// 固定动态按照创建时间降序排序
		int diff = rightPost.data.createTime - leftPost.data.createTime;
		if (diff != 0) {
			return diff;
		}
		return compareID(leftPost, rightPost);
	}
	
	/**
	 * Bottom is checked before top, so a post marked as both gets ORDER_FLAG_BOTTOM; strong
	 * attention outranks weak. Never returns ORDER_FLAG_HOT.
	 */
	public int getOrderFlagForCommentTimePriority(ColleagueBbsPost post) {
		if (post == null) {
			return ORDER_FLAG_NONE;
		}
		
        // 底部
		if (post.isBottomPost()) {
		    return ORDER_FLAG_BOTTOM;
		}
		
		// 固定动态
        if (post.isTopPost()) {
            return ORDER_FLAG_TOP;
        }
		
		// 需关注动态
		if (post.isStrongNeedAttention()) {
		    return ORDER_FLAG_NEED_ATTENTION_STRONG;
		} else if (post.isWeakNeedAttention()) {
		    return ORDER_FLAG_NEED_ATTENTION_WEAK;
		}
		
		return ORDER_FLAG_NORMAL;
	}

	/**
	 * Larger values sort earlier in every flag-based rule. ORDER_FLAG_NONE is returned only for
	 * null posts, which ranks them last.
	 */
	public static final int ORDER_FLAG_NONE = 0;
	public static final int ORDER_FLAG_BOTTOM = 1;
	public static final int ORDER_FLAG_NORMAL = 2; // 普通动态
	public static final int ORDER_FLAG_HOT = 3;
	public static final int ORDER_FLAG_NEED_ATTENTION_WEAK = 4;
	public static final int ORDER_FLAG_NEED_ATTENTION_STRONG = 5;
	public static final int ORDER_FLAG_TOP = 6;
	
	/**
	 * Calls compareIdTo on the right post with the left post as argument, reversing the order that
	 * compareIdTo defines.
	 */
	private static int compareID(ColleagueBbsPost leftPost, ColleagueBbsPost rightPost) {
		int diff = rightPost.compareIdTo(leftPost);
		return diff;
	}
	
	/**
	 * Same precedence as the comment-time flag but without attention levels. Hot posts rank above
	 * normal ones only when respectHot is true; with false, the result is one of NONE, BOTTOM, TOP
	 * or NORMAL.
	 */
	public int getOrderFlag(ColleagueBbsPost post, boolean respectHot) {
		if (post == null) {
			return ORDER_FLAG_NONE;
		}
		
		// 置底
		if (post.isBottomPost()) {
			return ORDER_FLAG_BOTTOM;
		}
		
		// TOP 动态
		if (post.isTopPost()) {
			return ORDER_FLAG_TOP;
		}
		
		// 热门
		if (respectHot && post.isHotPost()) {
			return ORDER_FLAG_HOT;
		}
		
		return ORDER_FLAG_NORMAL;
	}
	
	public int compareForCreateTimePriority(ColleagueBbsPost leftPost, ColleagueBbsPost rightPost) {
		if (leftPost == rightPost) {
			return 0;
		}
		
		// 先按排序标记降序排序
		int leftFlag = getOrderFlag(leftPost, false);
		int rightFlag = getOrderFlag(rightPost, false);
		if (leftFlag != rightFlag) {
			return rightFlag - leftFlag;
		}
		
		// 置顶动态按动态创建时间降序排序
		if (leftFlag == ColleagueBbsPostComparator.ORDER_FLAG_TOP){
			return compareForTopPosts(leftPost, rightPost);
		}
		
		// 其余按创建时间降序排序
	    int diff = rightPost.data.createTime - leftPost.data.createTime;
		if (diff != 0) {
			return diff;
		}
		return compareID(leftPost, rightPost);
	}
	
	/**
	 * 列表显示排序：热门动态优先
	 */
	public int compareForHotPriority(ColleagueBbsPost leftPost, ColleagueBbsPost rightPost) {
		if (leftPost == rightPost) {
			return 0;
		}
		
		// 先按排序标记降序排序
		int leftFlag = getOrderFlag(leftPost, true);
		int rightFlag = getOrderFlag(rightPost, true);
		if (leftFlag != rightFlag) {
			return rightFlag - leftFlag;
		}
		
		// 置顶动态按动态创建时间降序排序
		if (leftFlag == ColleagueBbsPostComparator.ORDER_FLAG_TOP){
			return compareForTopPosts(leftPost, rightPost);
		}
		
		// 其余按更新时间降序排序
	    int diff = rightPost.data.updateTime - leftPost.data.updateTime;
		if (diff != 0) {
			return diff;
		}
		return compareID(leftPost, rightPost);
	}

	/**
	 * 默认排序：不改变顺序
	 */
	public int compareForDefault(ColleagueBbsPost leftPost, ColleagueBbsPost rightPost) {
		return 0;
	}
}
