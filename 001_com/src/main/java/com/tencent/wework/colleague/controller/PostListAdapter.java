/*
 * Feeds colleague forum posts to a list. bindData runs the incoming list through the optional
 * filter, keeps the result and refreshes the list. getView inflates a row or reuses a recycled
 * one, caching its child views in a PostListViewHolder stored as the view's tag. The holder's
 * update methods then fill in the title and content with highlighted search words, the post flags,
 * the author, the read count and the comment count. Author names arrive through a callback, and a
 * per-holder sequence number discards answers meant for a post the row no longer shows.
 */
package com.tencent.wework.colleague.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.qmui.span.QMUIMarginImageSpan;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.qmui.util.QMUILangHelper;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.model.PostListCache;
import com.tencent.wework.colleague.util.ColleagueBBSUserHelper;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.ArrayList;
import java.util.List;

class PostListAdapter extends BaseAdapter {
  private static final String TAG = "PostListAdapter";
  
  /**
   * When null, every post is kept; when set, each post for which filter returns true is dropped.
   */
  private PostListCache.IFilter dataFilter;
  
  /**
   * With no filter set this holds the caller's own list, not a copy, so the caller's later changes
   * to it show up in the rows.
   */
  private List<ColleagueBbsPost> dataList = new ArrayList<ColleagueBbsPost>();
  
  /**
   * Read only while rendering, so a new value shows once rows are redrawn, e.g. after the next
   * bindData.
   */
  protected String mHighlightWords;
  
  private Context mContext;
  
  public PostListAdapter(Context context) {
    this.mContext = context;
  }
  
  public void bindData(List<ColleagueBbsPost> list) {
    // A null list becomes an empty one, so getCount and getView never see null.
    dataList = filter((list == null) ? new ArrayList<ColleagueBbsPost>() : list);
    WwLog.log(4, TAG, "bindData after filter, size: " + dataList.size());
    notifyDataSetChanged();
  }
  
  public void setHighlightWords(String highlightWords) {
    this.mHighlightWords = highlightWords;
  }
  
  public void setDataFilter(PostListCache.IFilter dataFilter) {
    this.dataFilter = dataFilter;
    // Only the posts currently held are filtered again, so posts dropped by an earlier filter do
    // not come back until bindData gets a fresh list.
    if (!this.dataList.isEmpty())
      bindData(this.dataList); 
  }
  
  // Drops every post the filter rejects; without a filter the list is returned as is.
  private List<ColleagueBbsPost> filter(List<ColleagueBbsPost> list) {
    if (this.dataFilter == null)
      return list; 
    ArrayList<ColleagueBbsPost> arrayList = new ArrayList<ColleagueBbsPost>();
    for (ColleagueBbsPost colleagueBbsPost : list) {
      // filter returning true means the post is rejected.
      if (!this.dataFilter.filter(colleagueBbsPost))
        arrayList.add(colleagueBbsPost); 
    } 
    return arrayList;
  }
  
  public ColleagueBbsPost lastItem() {
    try {
      // On an empty list the index is -1; the exception is caught and null is returned.
      return this.dataList.get(this.dataList.size() - 1);
    } catch (Exception exception) {
      return null;
    } 
  }
  
  public int getCount() {
    return this.dataList.size();
  }
  
  public ColleagueBbsProtocol.BBSPostId getPostId(int position) {
    try {
      // Any exception, whether from an out-of-range position or a post or data that is null,
      // yields null.
      return getPostItem(position).data.id;
    } catch (Exception exception) {
      return null;
    } 
  }
  
  public ColleagueBbsPost getPostItem(int position) {
    try {
      return this.dataList.get(position);
    } catch (Exception exception) {
      return null;
    } 
  }
  
  public Object getItem(int position) {
    try {
      return this.dataList.get(position);
    } catch (Exception exception) {
      return null;
    } 
  }
  
  public long getItemId(int position) {
    // The position doubles as the id, so ids do not follow a post when the list changes.
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent) {
    // Only a new row is inflated and has its children looked up; a recycled row already carries
    // its holder as the tag.
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.colleague_post_list_item_layout, parent, false);
      PostListViewHolder holder = new PostListViewHolder();
      holder.mContainerView = (ViewGroup)convertView.findViewById(com.tenpay.R.id.container);
      holder.mMainView = (ViewGroup)convertView.findViewById(R.id.main);
      holder.mTitleAndContentWrapView = (ViewGroup)convertView.findViewById(R.id.title_and_content);
      holder.mTitleView = (EmojiconTextView)convertView.findViewById(com.tencent.R.id.title);
      holder.mHotIcon = (ImageView)convertView.findViewById(R.id.colleague_post_type_hot);
      holder.mBottomIcon = (ImageView)convertView.findViewById(R.id.colleague_post_type_bottom);
      holder.mTopIcon = (ImageView)convertView.findViewById(R.id.colleague_post_type_top);
      LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams)holder.mTitleView.getLayoutParams();
      // When QMUIViewHelper.getIsLastLineSpacingExtraError() is true, the bottom margin becomes
      // minus the title line-spacing dimension (a 4 px dimension gives -4 px); otherwise it is 0.
      titleLayoutParams.bottomMargin = QMUIViewHelper.getIsLastLineSpacingExtraError() ? -this.mContext.getResources().getDimensionPixelSize(R.dimen.colleague_list_item_title_lineSpacingExtra) : 0;
      holder.mTitleView.setLayoutParams(titleLayoutParams);
      holder.mContentView = (EmojiconTextView)convertView.findViewById(com.tencent.R.id.content);
      LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)holder.mContentView.getLayoutParams();
      // Same margin rule as the title, using the content line-spacing dimension.
      contentLayoutParams.bottomMargin = QMUIViewHelper.getIsLastLineSpacingExtraError() ? -this.mContext.getResources().getDimensionPixelSize(R.dimen.colleague_list_item_content_lineSpacingExtra) : 0;
      holder.mContentView.setLayoutParams(contentLayoutParams);
      holder.mAuthorView = (TextView)convertView.findViewById(R.id.author);
      holder.mViewCountView = (TextView)convertView.findViewById(R.id.view_count);
      holder.mCommentView = (TextView)convertView.findViewById(R.id.comment_count);
      convertView.setTag(holder);
    } 
    PostListViewHolder postListViewHolder = (PostListViewHolder)convertView.getTag();
    // Unlike getItem there is no guard here; the list asks only for positions below getCount.
    ColleagueBbsPost colleagueBbsPost = this.dataList.get(position);
    // Both branches set a background because a recycled row may still carry the other state from
    // its previous post.
    if (colleagueBbsPost.shouldShowBlueBar()) {
      QMUIViewHelper.setBackgroundKeepingPadding(postListViewHolder.mMainView, ContextCompat.getDrawable(this.mContext, R.drawable.colleague_post_list_item_active_bg));
    } else {
      QMUIViewHelper.setBackgroundKeepingPadding(postListViewHolder.mMainView, ContextCompat.getDrawable(this.mContext, R.drawable.common_s_list_item_bg_with_no_border));
    } 
    // Only the first row gets the spacing as top padding, so the gap appears once above the list;
    // other rows are reset to 0 because recycled rows may still hold it.
    if (position == 0) {
      QMUIViewHelper.setPaddingTop(postListViewHolder.mContainerView, this.mContext.getResources().getDimensionPixelSize(R.dimen.colleague_list_item_spacing));
    } else {
      QMUIViewHelper.setPaddingTop(postListViewHolder.mContainerView, 0);
    } 
    postListViewHolder.updateTitleView(this.mContext, colleagueBbsPost, this.mHighlightWords);
    postListViewHolder.updateContentView(this.mContext, colleagueBbsPost, this.mHighlightWords);
    postListViewHolder.updatePostFlag(colleagueBbsPost);
    postListViewHolder.updateDisplayName(colleagueBbsPost);
    postListViewHolder.mViewCountView.setText(String.valueOf(colleagueBbsPost.data.readCount));
    postListViewHolder.updateCommentView(colleagueBbsPost);
    return convertView;
  }
  
  static class PostListViewHolder {
    long filterHashPostId = 0L;
    
    private int mDisplayNameSeq = 0;
    
    public TextView mAuthorView;
    
    public ImageView mBottomIcon;
    
    public TextView mCommentView;
    
    public ViewGroup mContainerView;
    
    public EmojiconTextView mContentView;
    
    public ImageView mHotIcon;
    
    public ViewGroup mMainView;
    
    public ViewGroup mTitleAndContentWrapView;
    
    public EmojiconTextView mTitleView;
    
    public ImageView mTopIcon;
    
    public TextView mViewCountView;
    
    public void updateTitleView(Context context, ColleagueBbsPost post, String highlightWords) {
      // A null or empty title hides the view instead of showing a blank line.
      if (QMUILangHelper.isNullOrEmpty(post.getTitle())) {
        this.mTitleView.setVisibility(View.GONE);
      } else {
        this.mTitleView.setVisibility(View.VISIBLE);
        // Highlighting runs first, then formatExpressionText works on the same builder before it
        // is set on the view.
        SpannableStringBuilder spannableStringBuilder = highLightWords(post.getTitle(), highlightWords);
        this.mTitleView.setDrawableSpanScalRate(1.0F);
        WeworkStringUtil.formatExpressionText(spannableStringBuilder, this.mTitleView);
        this.mTitleView.setText(spannableStringBuilder);
      } 
    }
    
    // Colours every occurrence of the highlight words in the text.
    private SpannableStringBuilder highLightWords(String text, String words) {
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
      if (TextUtils.isEmpty(words) || TextUtils.isEmpty(text))
        return spannableStringBuilder; 
      try {
        // Matches are exact and case-sensitive. The search resumes after each match, so overlaps
        // are skipped: "aa" in "aaa" is coloured once, over 0..2.
        int index = text.indexOf(words);
        while (index >= 0) {
          int wordsLength = words.length();
          // The span is exclusive at both ends, so text typed at the edges would not take the
          // colour.
          spannableStringBuilder.setSpan(new ForegroundColorSpan(WwUtil.getColor(R.color.config_color_blue)), index, wordsLength + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          index = text.indexOf(words, index + wordsLength);
        } 
      } catch (Exception exception) {
        // On any failure the error is logged and the builder is returned with whatever spans were
        // already set.
        WwLog.e("PostListAdapter", exception);
      } 
      return spannableStringBuilder;
    }
    
    public void updateContentView(Context context, ColleagueBbsPost post, String highlightWords) {
      String content = post.getContent();
      // Null content is treated as empty.
      if (content == null)
        content = ""; 
      // The view is hidden only when there is neither text nor a picture; a post with pictures and
      // no text still shows the icon.
      if (QMUILangHelper.isNullOrEmpty(content) && post.data.pictureList.length <= 0) {
        this.mContentView.setVisibility(View.GONE);
      } else {
        this.mContentView.setVisibility(View.VISIBLE);
        SpannableStringBuilder spannableStringBuilder = highLightWords(content, highlightWords);
        if (post.data.pictureList.length > 0) {
          // Appends a placeholder that is replaced by the picture icon.
          String iconText = "(icon)";
          // The placeholder goes after any highlighted text, e.g. 12 characters of content put it
          // over 12..18, since "(icon)" is 6 characters long.
          final int startIndex = spannableStringBuilder.length();
          spannableStringBuilder.append(iconText);
          Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_colleague_content_img);
          drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
          // With no text before it the icon sits flush left; after text it gets a 5 dp left
          // margin.
          int iconMarginLeft = QMUILangHelper.isNullOrEmpty(content) ? 0 : QMUIDisplayHelper.dp2px(context, 5);
          spannableStringBuilder.setSpan(new QMUIMarginImageSpan(drawable, -100, iconMarginLeft, 0), startIndex, startIndex + iconText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } 
        this.mContentView.setDrawableSpanScalRate(1.0F);
        WeworkStringUtil.formatExpressionText(spannableStringBuilder, this.mContentView);
        this.mContentView.setText(spannableStringBuilder);
      } 
    }
    
    public void updateCommentView(ColleagueBbsPost post) {
      int unreadCount = post.getUnreadCount();
      // With no unread comments the row shows the grey total comment count. Otherwise it shows
      // "+N" in blue with N unread, so 3 unread shows "+3".
      if (unreadCount <= 0) {
        this.mCommentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_colleague_post_comment_count, 0, 0, 0);
        this.mCommentView.setCompoundDrawablePadding(WwUtil.getDimen(R.dimen.comment_count_drawable_padding_left));
        this.mCommentView.setTextColor(WwUtil.getColor(R.color.config_color_gray_6));
        this.mCommentView.setText(String.valueOf(post.data.commentCount));
      } else {
        int iconResId;
        // The reply icon is used when the post has a comment reply, the select icon otherwise.
        if (post.hasCommentReply()) {
          iconResId = R.drawable.ic_colleague_post_comment_reply;
        } else {
          iconResId = R.drawable.ic_colleague_post_comment_select;
        } 
        this.mCommentView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        this.mCommentView.setCompoundDrawablePadding(WwUtil.getDimen(R.dimen.comment_count_drawable_padding_left));
        this.mCommentView.setTextColor(WwUtil.getColor(R.color.config_color_blue));
        this.mCommentView.setText("+" + unreadCount);
      } 
    }
    
    public void updateDisplayName(ColleagueBbsPost post) {
      if (post == null)
        return; 
      // The number is bumped before the branch, so an anonymous post also invalidates any callback
      // still pending from the row's previous post.
      final int seq = ++this.mDisplayNameSeq;
      if (post.isAnonymous()) {
        this.mAuthorView.setText(post.getAnonymousUserName());
      } else {
        final long creatorVid = post.getPostCreatorVid();
        // The lookup may answer later, so until then the author view can keep the text it had
        // before.
        ColleagueBBSUserHelper.getInstance().inflateUser(creatorVid, new ColleagueBBSUserHelper.IInflateUserCallback() {
              @Override
              public void onInflateUser(long vid, String name) {
                // The holder may have been reused for another post meanwhile.
                if (creatorVid != vid || seq != PostListViewHolder.this.mDisplayNameSeq)
                  return; 
                PostListViewHolder.this.mAuthorView.setText(name);
              }
            });
      } 
    }
    
    public void updatePostFlag(ColleagueBbsPost post) {
      // Each flag is set on its own, so a post can show more than one of these icons at once.
      ViewUtil.setViewVisibility(this.mHotIcon, post.isHotPost());
      ViewUtil.setViewVisibility(this.mTopIcon, post.isTopPost());
      ViewUtil.setViewVisibility(this.mBottomIcon, post.isBottomPost());
    }
  }
}
