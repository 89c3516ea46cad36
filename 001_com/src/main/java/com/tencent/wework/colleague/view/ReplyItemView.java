/*
 * Renders one reply in a colleague forum thread as a list row: avatar, a clickable name line,
 * department, content with expressions and web links, a floor-and-time line and an optional delete
 * action, plus a separator drawn by ItemSeparatorHelper. render stores the comment and position in
 * fields that later asynchronous callbacks and click handlers read. Those callbacks use the fields
 * to drop results for a comment the row no longer shows. Name, avatar and department are set once
 * right away and may be set again when the owner, reply-target or department lookups call back.
 * Every click is forwarded to one listener set from outside; with none set, clicks do nothing and
 * long clicks are not consumed.
 */
package com.tencent.wework.colleague.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.qmui.span.TouchableSpan;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.wework.colleague.controller.ReplyListAdapter;
import com.tencent.wework.colleague.model.ColleagueBbsComment;
import com.tencent.wework.colleague.util.ColleagueBBSUserHelper;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

/**
 * Implements IItemSeparator by passing border settings to ItemSeparatorHelper and invalidating, so
 * onDraw repaints the separator with them.
 */
public class ReplyItemView extends FrameLayout implements IItemSeparator {

    @BindView(R.id.avatar)
    PhotoImageView mAvatarView;
    @BindView(R.id.creator)
    ConfigurableTextView mNameView;
    @BindView(R.id.department)
    ConfigurableTextView mDepartmentView;
    @BindView(com.tencent.R.id.content)
    MessageItemTextView mContentView;
    @BindView(R.id.floorAndTime)
    ConfigurableTextView mFloorAndTime;
    @BindView(R.id.delete)
    ConfigurableTextView mDeleteView;

    /**
     * The comment from the last render call, null included; lookup callbacks compare against it to
     * ignore results that arrive after the row was rebound.
     */
    private ColleagueBbsComment mBbsComment;
    /**
     * May be null; every handler below checks it before forwarding.
     */
    private ReplyListAdapter.IOnReplyItemClickListener mOnReplyItemClickListener;

    private ItemSeparatorHelper mItemSeparatorHelper;

    // 默认为 0
    private int mPosition = 0;

    public ReplyItemView(final Context context) {
        this(context, null);
    }

    public ReplyItemView(final Context context,
                         final AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this view itself so the ids bound next are found among its children; bind
        // must follow inflation, and init must follow bind because it dereferences the bound
        // views.
        LayoutInflater.from(context)
                .inflate(R.layout.colleague_reply_item_view, this);
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw paint the separator.
        this.setWillNotDraw(false);

        ButterKnife.bind(this);
        this.init(context);

        this.mItemSeparatorHelper = new ItemSeparatorHelper(context);

        this.bindListener();
    }

    private void init(Context context) {
        // The name line carries TouchableSpans built in renderDisplayName; this movement method
        // lets taps on those spans be handled.
        this.mNameView.setMovementMethod(LinkTouchMovementMethod.getInstance());

        // The cast requires the content view's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) this.mContentView.getLayoutParams();
        // When getIsLastLineSpacingExtraError() is true, the bottom margin becomes minus the
        // configured line spacing, e.g. a 6px dimension gives bottomMargin -6; otherwise it stays
        // 0.
        int replyConfigLineSpacingExtra = 0;
        // 根据设备获取文字在布局中的偏移差
        if (QMUIViewHelper.getIsLastLineSpacingExtraError()) {
            replyConfigLineSpacingExtra = 0 - this.getResources().getDimensionPixelSize(
                    R.dimen.colleague_reply_item_content_lineSpacing);
        }
        this.mContentView.setLinkColor(
                ContextCompat.getColor(context, R.color.config_color_blue),
                ContextCompat.getColor(context, R.color.common_list_item_pressed_color));
        this.mContentView.setNeedForceEventToParent(true);
        int finalReplyConfigLineSpacingExtra = replyConfigLineSpacingExtra;
        contentLayoutParams.bottomMargin = finalReplyConfigLineSpacingExtra;
        this.mContentView.setLayoutParams(contentLayoutParams);

        // Only web URLs are auto-linked, drawn in the link colors set above.
        this.mContentView.setAutoLinkMaskCompat(Linkify.WEB_URLS);
    }

    /**
     * Binds the row to a comment; position is only kept for onItemClick. For a null comment the
     * fields are still updated and the method returns early, so the previous texts stay on screen
     * while clicks pass null to the listener.
     */
    public void render(final ColleagueBbsProtocol.PostCompleteInfo post,
                       final ColleagueBbsComment comment,
                       final int position,
                       final ColleagueBbsProtocol.BBSUserInfo postCreator) {

        // Stored before the null check so that lookups started by an earlier render no longer
        // match and are dropped.
        this.mBbsComment = comment;
        this.mPosition = position;
        if (null == comment) {
            return;
        }

        // 设置头像的URL
        this.mAvatarView.setContact(comment.getPhotoUrl());

        // 设置人名
        this.mNameView.setText(renderDisplayName(comment, postCreator));

        if (!comment.isAnonymous()) {
            // 非匿名时开启头像的点击蒙版
            this.mAvatarView.setDefaultClickedMask(true);

            // 查询回复者头像和名称
            comment.inflateOwner(new Callback<User>() {
                @Override
                public void call(User user) {
                    if (null == user) {
                        return;
                    }
                    // The row may have been rebound while the lookup ran, so the update applies
                    // only if this comment is still shown and the returned user is its author; the
                    // whole name line is rebuilt through renderDisplayName with the same post
                    // creator.
                    if (comment == ReplyItemView.this.mBbsComment
                            && user.getRemoteId() == comment.getUserVid()) {
                        ReplyItemView.this.mNameView.setText(renderDisplayName(comment, postCreator));
                        ReplyItemView.this.mAvatarView.setContact(comment.getPhotoUrl());
                    }
                }
            });
        } else {
            // 若是匿名则不开启头像的点击蒙版
            this.mAvatarView.setDefaultClickedMask(false);
        }

        // 查询回复对象名称
        comment.inflateAbout(new Callback<User>() {
            @Override
            public void call(User user) {
                if (null == user) {
                    return;
                }

                // Same guard as for the owner, but matched against the user being replied to, and
                // only the name line is rebuilt.
                if (comment == ReplyItemView.this.mBbsComment
                        && user.getRemoteId() == comment.getAboutUserVid()) {
                    ReplyItemView.this.mNameView.setText(renderDisplayName(comment, postCreator));
                }
            }
        });

        // 设置回复内容
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(comment.data.content);
        // Expression codes in the text are formatted into the builder before it is set as the
        // content.
        WeworkStringUtil.formatExpressionText(spannableStringBuilder, this.mContentView);
        this.mContentView.setText(spannableStringBuilder);

        // 楼层 + 时间
        final String replyFloor = WwUtil.getString(R.string.post_comment_floor, comment.getCommentId());
        String timeString = comment.getCreateTimeString();
        String floorAndTime = replyFloor + timeString;
        this.mFloorAndTime.setText(floorAndTime);

        // 是否拥有删除评论的权限
        boolean hasRight = ColleagueBbsUtil.hasRightToDeleteComment(post, comment);
        // GONE rather than INVISIBLE, so a hidden delete action takes no space.
        int visibility = hasRight ? View.VISIBLE : View.GONE;
        this.mDeleteView.setVisibility(visibility);

        // 显示部门, 匿名时不显示
        this.updateDepartment(comment);
    }

    /**
     * One instance per view is reused for every lookup. Results are dropped when no comment is
     * bound or the user vid differs from the bound author; matching is by vid, not by comment, so
     * a row rebound to another comment from the same author still accepts it. An empty department
     * hides the view.
     */
    private ColleagueBBSUserHelper.IInflateDepartCallback departCallback = new ColleagueBBSUserHelper.IInflateDepartCallback() {
        @Override
        public void onInflateDepart(long userVid, String department) {
            if (null == mBbsComment || mBbsComment.getUserVid() != userVid) {
                return;
            }

            if (TextUtils.isEmpty(department)) {
                ViewUtil.setViewGone(mDepartmentView);
            } else {
                ViewUtil.setViewVisible(mDepartmentView);
                mDepartmentView.setText(department);
            }
        }
    };

    /**
     * Anonymous comments hide the department at once; otherwise its visibility and text change
     * only when departCallback runs.
     */
    private void updateDepartment(ColleagueBbsComment comment) {
        if (comment.isAnonymous()) {
            ViewUtil.setViewGone(this.mDepartmentView);
            return;
        }

        // 非匿名时查询可见部门
        ColleagueBBSUserHelper.getInstance().inflateDepart(comment.getUserVid(), departCallback);
    }

    /**
     * Called once from the constructor; the handlers read the fields at click time, so they follow
     * later render calls.
     */
    private void bindListener() {
        this.mAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != ReplyItemView.this.mOnReplyItemClickListener) {
                    ReplyItemView.this.mOnReplyItemClickListener.onItemAvatarClick(
                            ReplyItemView.this.mBbsComment);
                }
            }
        });

        this.mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != ReplyItemView.this.mOnReplyItemClickListener) {
                    ReplyItemView.this.mOnReplyItemClickListener.onItemDeleteClick(
                            ReplyItemView.this.mBbsComment);
                }
            }
        });

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != ReplyItemView.this.mOnReplyItemClickListener) {
                    ReplyItemView.this.mOnReplyItemClickListener
                            .onItemLongClick(
                                    ReplyItemView.this.mBbsComment);
                    // Consuming the long press keeps it from also producing a click; returning
                    // false when no listener is set lets normal handling continue.
                    return true;
                }
                return false;
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row clicks are forwarded only when the parent is a ListView, passing the parent,
                // the clicked view, the comment and its position; in any other container they are
                // ignored.
                if (null != ReplyItemView.this.mOnReplyItemClickListener &&
                        null != ReplyItemView.this.getParent()
                        && ReplyItemView.this.getParent() instanceof ListView) {
                    ReplyItemView.this.mOnReplyItemClickListener.onItemClick(
                            (ListView) ReplyItemView.this.getParent(),
                            v,
                            mBbsComment,
                            mPosition);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the current size, so the separator follows the row after each layout.
        this.mItemSeparatorHelper.draw(canvas, this.getWidth(), this.getHeight());
    }

    /**
     * Builds the name line: display name, a master suffix if the commenter created the post, and a
     * span over both that reports onItemCreatorClick. For a reply it appends " reply ", the
     * target's name, the same suffix when the target created the post, and a second span reporting
     * onItemReplyClick.
     */
    private SpannableStringBuilder renderDisplayName(final ColleagueBbsComment comment,
                                                     final ColleagueBbsProtocol.BBSUserInfo postCreator) {
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(comment.getDisplayName());

        int color = ContextCompat.getColor(
                this.getContext(),
                R.color.config_color_gray_4);

        final String master = this.getResources().getString(R.string.colleague_detail_master);
        // 自己是楼主
        if (comment.isMaster(postCreator)) {
            spannableStringBuilder.append(master);
        }

        TouchableSpan replyCreatorSpan = new TouchableSpan(color, color, 0, 0) {
            @Override
            public void onSpanClick(final View widget) {
                if (null != ReplyItemView.this.mOnReplyItemClickListener) {
                    ReplyItemView.this.mOnReplyItemClickListener
                            .onItemCreatorClick(
                                    comment);
                }
            }
        };

        // INCLUSIVE_EXCLUSIVE means text appended after the current end is not covered, so the "
        // reply " text added next stays outside the creator span.
        spannableStringBuilder.setSpan(replyCreatorSpan,
                0, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 若是显示被回复则添加被回复的人名
        if (comment.isReply()) {
            spannableStringBuilder.append(" " + WwUtil.getString(R.string.common_reply) + " ");

            // Recorded after the separator is appended, so only the target name and its suffix are
            // clickable; e.g. "Li" + " reply " puts the start at 9, and the span runs from 9 to
            // the end.
            int replyToNameStartIndex = spannableStringBuilder.length();
            spannableStringBuilder.append(comment.getReplyToName());

            if (comment.isReplyMaster(postCreator)) {
                spannableStringBuilder.append(master);
            }

            TouchableSpan replyToSpan = new TouchableSpan(color, color, 0, 0) {
                @Override
                public void onSpanClick(final View widget) {
                    if (null != ReplyItemView.this.mOnReplyItemClickListener) {
                        ReplyItemView.this.mOnReplyItemClickListener
                                .onItemReplyClick(
                                        comment);
                    }
                }
            };

            spannableStringBuilder.setSpan(replyToSpan,
                    replyToNameStartIndex,
                    spannableStringBuilder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * Passing null disables every forwarded click.
     */
    public void setOnReplyItemClickListener(ReplyListAdapter.IOnReplyItemClickListener listener) {
        this.mOnReplyItemClickListener = listener;
    }

    @Override
    public void setBorderConfig(int titleNormalMarginLeft,
                                int titleSpecialModeMarginLeft,
                                int topBorderWidth,
                                int bottomBorderWidth,
                                boolean isTopBorderDrawableExist,
                                boolean isBottomBorderDrawableExist) {
        this.mItemSeparatorHelper.setBorderConfig(
                titleNormalMarginLeft,
                titleSpecialModeMarginLeft,
                topBorderWidth,
                bottomBorderWidth,
                isTopBorderDrawableExist,
                isBottomBorderDrawableExist);
        // Invalidation makes onDraw run again with the new border settings.
        this.invalidate();
    }

    @Override
    public void onlyShowTopBorder(int entity, int spec) {
        this.mItemSeparatorHelper.onlyShowTopBorder(entity, spec);
        this.invalidate();
    }

    @Override
    public void onlyShowBottomBorder(int entity, int spec) {
        this.mItemSeparatorHelper.onlyShowBottomBorder(entity, spec);
        this.invalidate();
    }
}
