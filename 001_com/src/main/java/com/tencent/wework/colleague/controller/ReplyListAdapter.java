/*
 * Feeds the replies of a post to a list through a PostCommentInfoDataAdapter, which holds the post
 * info and the flattened reply list. This class passes updates to it and then calls
 * notifyDataSetChanged. A position whose item or item data is null is a placeholder drawn by
 * ReplyHolderView; every other position is a ReplyItemView row. Each row gets borders based on its
 * position. A reply marked true in the highlight map gets a delayed background flash, and its mark
 * is then set to false. Once a highlight has been shown and a touch scroll is recorded, rows are
 * drawn with the plain background only.
 */
package com.tencent.wework.colleague.controller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.wework.colleague.model.ColleagueBbsComment;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.colleague.view.IItemSeparator;
import com.tencent.wework.colleague.view.ReplyHolderView;
import com.tencent.wework.colleague.view.ReplyItemView;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReplyListAdapter extends BaseAdapter {
  private static final String TAG = "ReplyListAdapter";
  
  private static final int VIEW_TYPE_HOLDER = 0;
  
  private static final int VIEW_TYPE_NORMAL_REPLY = 1;
  
  /**
   * Index 0 is the placeholder type and 1 the normal reply; the array's length is the view type
   * count.
   */
  public static final int[] ViewType;
  
  private Context mContext = null;
  
  private PostCommentInfoDataAdapter mDataAdapter = new PostCommentInfoDataAdapter();
  
  /**
   * Keyed by the reply's comment-id hash, where true means the reply should still flash.
   * updateData stores the caller's map itself, and rendering writes false into it.
   */
  private Map<Long, Boolean> mHighlightTag = new LinkedHashMap<Long, Boolean>(0);
  
  /**
   * Becomes true when the first flash is scheduled and is never reset in this class.
   */
  private boolean mHasHighlighted;
  
  /**
   * Together with mHasHighlighted, this turns off further highlighting once the user has scrolled
   * by touch.
   */
  private boolean mHasTouchScrolled;
  
  private ColleagueBbsProtocol.BBSUserInfo mUserInfo;
  
  private IOnReplyItemClickListener mOnReplyItemClickListener = null;
  
  static {
    ViewType = new int[] { 0, 1 };
  }
  
  public ReplyListAdapter(Context context) {
    this.mHasHighlighted = false;
    this.mHasTouchScrolled = false;
    this.mContext = context;
  }
  
  public void setOnReplyItemClickListener(IOnReplyItemClickListener listener) {
    this.mOnReplyItemClickListener = listener;
  }
  
  public void setHasTouchScrolled(boolean hasTouchScrolled) {
    this.mHasTouchScrolled = hasTouchScrolled;
  }
  
  public void updateData(List<ColleagueBbsProtocol.PostCommentInfo> list, ColleagueBbsProtocol.PostCompleteInfo info, Map<Long, Boolean> highlightTag) {
    updateData(list, info, highlightTag, false);
  }
  
  public void updateData(List<ColleagueBbsProtocol.PostCommentInfo> list, ColleagueBbsProtocol.PostCompleteInfo info, Map<Long, Boolean> highlightTag, boolean flatmapFlag) {
    this.mDataAdapter.update(info);
    this.mDataAdapter.flatmap(list, flatmapFlag);
    // A null info leaves mUserInfo null.
    this.mUserInfo = (info == null) ? null : info.userInfo;
    this.mHighlightTag = highlightTag;
    notifyDataSetChanged();
  }
  
  public boolean notifyItemInserted(ColleagueBbsProtocol.PostCommentInfo info) {
    this.mDataAdapter.notifyItemInserted(info);
    notifyDataSetChanged();
    // Always returns true.
    return true;
  }
  
  public boolean notifyItemRemoved(ColleagueBbsComment comment) {
    if (comment != null) {
      this.mDataAdapter.notifyItemRemoved(comment.data);
      notifyDataSetChanged();
      return true;
    } 
    return false;
  }
  
  public boolean containsPlaceHolder(int firstPosition, int lastPosition) {
    // The range is clamped to the list, so (-2, 50) over 10 items checks 0..9. An empty adapter
    // makes lastPosition -1, so the loop is skipped and false is returned.
    if (firstPosition < 0)
      firstPosition = 0; 
    if (lastPosition >= getCount())
      lastPosition = getCount() - 1; 
    int i = firstPosition;
    while (i <= lastPosition) {
      if (getItemViewType(i) == 0) {
        WwLog.w("ReplyListAdapter", new Object[] { "containsPlaceHolder firstPosition=", Integer.valueOf(firstPosition), " lastPosition=", Integer.valueOf(lastPosition), " firstPlaceHolder=", Integer.valueOf(i) });
        return true;
      } 
      i++;
    } 
    return false;
  }
  
  public long commentIdOfPosition(int position) {
    return this.mDataAdapter.commentIdOfPosition(position);
  }
  
  public int positionOfCommentId(long commentId) {
    return this.mDataAdapter.positionOfCommentId(commentId);
  }
  
  public int getCount() {
    return this.mDataAdapter.getCount();
  }
  
  public ColleagueBbsComment getItem(int position) {
    return this.mDataAdapter.getItemOfPosition(position);
  }
  
  public long getItemId(int position) {
    // Every row reports id 0.
    return 0L;
  }
  
  public int getViewTypeCount() {
    return ViewType.length;
  }
  
  public int getItemViewType(int position) {
    ColleagueBbsComment colleagueBbsComment = getItem(position);
    // A missing item or missing data marks a placeholder.
    return (colleagueBbsComment != null && colleagueBbsComment.data != null) ? 1 : 0;
  }
  
  private void renderDecor(IItemSeparator separator, int position) {
    // A single row sets no inset with both flags on; the first row shows only a top border with no
    // inset; the last row uses the left inset with both flags; rows between show a top border with
    // the left inset.
    if (getCount() == 1) {
      separator.setBorderConfig(0, 0, 0, 0, true, true);
    } else if (position == 0) {
      separator.onlyShowTopBorder(0, 0);
    } else if (position == getCount() - 1) {
      separator.setBorderConfig(this.mContext.getResources().getDimensionPixelSize(R.dimen.qmui_list_item_inset_left), 0, 0, 0, true, true);
    } else {
      separator.onlyShowTopBorder(this.mContext.getResources().getDimensionPixelSize(R.dimen.qmui_list_item_inset_left), 0);
    } 
  }
  
  private void renderData(ReplyItemView itemView, final ColleagueBbsComment item, int position) {
    itemView.setOnReplyItemClickListener(this.mOnReplyItemClickListener);
    itemView.render(this.mDataAdapter.getPostCompleteInfo(), item, position, this.mUserInfo);
    renderDecor(itemView, position);
    // The hash matches the keys used in mHighlightTag.
    long hashId = ColleagueBbsUtil.hashOfPostCommentId(item.data.id);
    boolean highlight = Boolean.TRUE.equals(this.mHighlightTag.get(Long.valueOf(hashId)));
    Object animTag = itemView.getTag(R.id.colleague_detail_anim_view);
    boolean hasAnimator = (animTag != null && animTag instanceof ValueAnimator) ? true : false;
    // Drawn plain if the reply is not marked, or if a highlight has been shown and the user has
    // scrolled. Any started animation left on the recycled view is cancelled so it does not tint
    // this reply.
    if ((this.mHasTouchScrolled && this.mHasHighlighted) || (!highlight)) {
      if (hasAnimator) {
        ValueAnimator valueAnimator = (ValueAnimator)animTag;
        if (valueAnimator.isStarted())
          valueAnimator.cancel(); 
      } 
      QMUIViewHelper.setBackgroundKeepingPadding(itemView, R.drawable.common_s_list_item_bg_with_no_border);
    } else {
      boolean shouldHighlight = true;
      if (hasAnimator && ((ValueAnimator)animTag).isRunning()) {
        ValueAnimator valueAnimator = (ValueAnimator)animTag;
        Object commentIdTag = itemView.getTag(R.id.colleague_detail_replay_comment_id);
        // An animation already running for the same comment is cancelled and not restarted.
        if (commentIdTag != null && ((Long)commentIdTag).longValue() == item.getCommentId()) {
          shouldHighlight = false;
        } else {
          shouldHighlight = true;
        } 
        if (!shouldHighlight)
          valueAnimator.cancel(); 
      } 
      if (shouldHighlight) {
        this.mHasHighlighted = true;
        QMUIViewHelper.setBackgroundKeepingPadding(itemView, R.drawable.common_s_list_item_bg_with_no_border);
        // Setting the mark to false makes each reply flash once, even if its row is drawn again.
        this.mHighlightTag.put(Long.valueOf(hashId), Boolean.valueOf(false));
        // The weak reference stops the delayed task from keeping the view alive.
        final WeakReference<ReplyItemView> weakReference = new WeakReference<ReplyItemView>(itemView);
        Runnable runnable = new Runnable() {
            public void run() {
              // Within the 500 ms the row may be reused for another reply; the comment-id tag
              // written at the end of renderData shows which reply it holds now.
              if (weakReference.get() != null && Long.valueOf(item.getCommentId()).equals(weakReference.get().getTag(R.id.colleague_detail_replay_comment_id))) {
                // The animator is stored under the anim tag, which is how later renders find it
                // and cancel it.
                QMUIViewHelper.playViewBackgroundAnimation(weakReference.get(), ContextCompat.getColor(ReplyListAdapter.this.mContext, R.color.common_white_bg_color), ContextCompat.getColor(ReplyListAdapter.this.mContext, R.color.config_color_highlight_bg), 500L, 1, R.id.colleague_detail_anim_view, null);
              } 
            }
          };
        itemView.postDelayed(runnable, 500L);
      } 
    } 
    // The tag is written on every render so the delayed task and the running-animation check
    // always compare against the reply shown now.
    itemView.setTag(R.id.colleague_detail_replay_comment_id, Long.valueOf(item.getCommentId()));
  }
  
  private void renderPlaceholder(ReplyHolderView holderView, int position) {
    renderDecor(holderView, position);
  }
  
  public View getView(int position, View convertView, ViewGroup parent) {
    if (getItemViewType(position) == 0) {
      ReplyHolderView replyHolderView;
      // A recycled view is reused only if it is of the matching class, since convertView may come
      // from either view type.
      if (convertView != null && convertView instanceof ReplyHolderView) {
        replyHolderView = (ReplyHolderView)convertView;
      } else {
        replyHolderView = new ReplyHolderView(this.mContext);
      } 
      renderPlaceholder(replyHolderView, position);
      return replyHolderView;
    } 
    ColleagueBbsComment colleagueBbsComment = this.mDataAdapter.getItemOfPosition(position);
    ReplyItemView replyItemView;
    if (convertView != null && convertView instanceof ReplyItemView) {
      replyItemView = (ReplyItemView)convertView;
    } else {
      replyItemView = new ReplyItemView(this.mContext);
    } 
    renderData(replyItemView, colleagueBbsComment, position);
    return replyItemView;
  }
  
  public static interface IOnReplyItemClickListener {
    void onItemAvatarClick(ColleagueBbsComment comment);
    
    void onItemClick(ListView listView, View view, ColleagueBbsComment comment, int position);
    
    void onItemCreatorClick(ColleagueBbsComment comment);
    
    void onItemDeleteClick(ColleagueBbsComment comment);
    
    void onItemLongClick(ColleagueBbsComment comment);
    
    void onItemReplyClick(ColleagueBbsComment comment);
  }
}
