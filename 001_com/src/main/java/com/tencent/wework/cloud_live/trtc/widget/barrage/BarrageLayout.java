package com.tencent.wework.cloud_live.trtc.widget.barrage;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's comment area: a BarrageView scrolling the comments, with the count of comments
 * that arrived while the area was closed.
 */
public class BarrageLayout extends FrameLayout {

    /**
     * Told of taps and long presses on a comment; data is null for the list's padding rows.
     */
    public interface IBarrageLayout {
        void onItemClick(View v, int position, BarrageView.IBarrageData data);

        boolean onItemLongClick(View v, int position, BarrageView.IBarrageData data);
    }

    /**
     * One comment: the sender's name in bold, then the text.
     */
    public static class BarrageLayoutItem implements BarrageView.IBarrageData {
        private final GroupliveCgi.LivingComment mComment;
        private final Spannable mText;

        public BarrageLayoutItem(GroupliveCgi.LivingComment comment) {
            mComment = comment;
            mText = buildText(StringUtil.utf8String(comment.name), StringUtil.utf8String(comment.comment));
        }

        @Override
        public Spannable getText() {
            return mText;
        }

        @Override
        public GroupliveCgi.LivingComment getData() {
            return mComment;
        }
    }

    /**
     * A notice shown among the comments under a name; it belongs to no comment.
     */
    private static class NoticeItem implements BarrageView.IBarrageData {
        private final Spannable mText;

        NoticeItem(String name, String text) {
            mText = buildText(name, text);
        }

        @Override
        public Spannable getText() {
            return mText;
        }

        @Override
        public GroupliveCgi.LivingComment getData() {
            return null;
        }
    }

    private BarrageView mBarrageView;
    private final List<BarrageView.IBarrageData> mItems = new ArrayList<>();
    private int mUnreadCommentsCount;

    public BarrageLayout(Context context) {
        super(context);
        init();
    }

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBarrageView = new BarrageView(getContext());
        // stop() and resume() report to this listener, so it is set before either can run.
        mBarrageView.setOnBarrageStatusChangeListener(new BarrageView.OnBarrageStatusChangeListener() {
            @Override
            public void onBarrageViewStop() {
            }

            @Override
            public void onBarrageViewResume() {
            }
        });
        addView(mBarrageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setConversationId(long conversationId) {
        mBarrageView.setConversationId(conversationId);
    }

    public void setOnItemClickListener(IBarrageLayout listener) {
        mBarrageView.setOnItemClickListener(listener);
    }

    /**
     * Replaces the shown comments and starts scrolling them.
     */
    public void setCommentData(GroupliveCgi.LivingComment[] comments) {
        mItems.clear();
        mItems.addAll(toItems(comments));
        mBarrageView.setData(new ArrayList<>(mItems), true);
        mBarrageView.start();
    }

    public void appendComments(GroupliveCgi.LivingComment[] comments) {
        List<BarrageView.IBarrageData> items = toItems(comments);
        mItems.addAll(items);
        mBarrageView.append(items);
    }

    public void appendComments(String name, String text) {
        BarrageView.IBarrageData item = new NoticeItem(name, text);
        mItems.add(item);
        mBarrageView.append(item);
    }

    /**
     * Counts comments that came while the area is closed; they stay unread until the area is
     * opened and clearUnreadCommentsCount is called.
     */
    public void addUnReadCommentsWhenBarrageGone(GroupliveCgi.LivingComment[] comments) {
        if (comments != null && getVisibility() != VISIBLE) {
            mUnreadCommentsCount += comments.length;
        }
    }

    public int getUnreadCommentsCount() {
        return mUnreadCommentsCount;
    }

    public void clearUnreadCommentsCount() {
        mUnreadCommentsCount = 0;
    }

    public int getBarrageCommentCount() {
        return mBarrageView.getBarrageCommentCount();
    }

    /**
     * The rows the list shows, its two padding rows included: 2 or less means no comment.
     */
    public int getDisplayBarrageCount() {
        return mBarrageView.getDisplayCount();
    }

    public void setScrollToLast() {
        mBarrageView.setSelection(mBarrageView.getDisplayCount() - 1);
    }

    /**
     * Stops the scrolling where it is, so it goes on from there when the area opens again.
     */
    public void setViewInStopMode() {
        mBarrageView.stop();
    }

    public void setBarrageLayoutGone() {
        setVisibility(GONE);
    }

    /**
     * Takes out the comments of members who may no longer comment or were removed from the room.
     */
    public void refreshCommentsAfterForbiddenChanged() {
        List<BarrageView.IBarrageData> kept = new ArrayList<>();
        for (BarrageView.IBarrageData item : mItems) {
            GroupliveCgi.LivingComment comment = item.getData();
            if (comment != null && (LiveVideoEngine.getInstance().isMemberForbiddenComment(comment.userId)
                    || LiveVideoEngine.getInstance().isMemberKickoff(comment.userId))) {
                continue;
            }
            kept.add(item);
        }
        if (kept.size() == mItems.size()) {
            return;
        }
        mItems.clear();
        mItems.addAll(kept);
        mBarrageView.setData(new ArrayList<>(mItems), false);
    }

    private static List<BarrageView.IBarrageData> toItems(GroupliveCgi.LivingComment[] comments) {
        List<BarrageView.IBarrageData> items = new ArrayList<>();
        if (comments != null) {
            for (GroupliveCgi.LivingComment comment : comments) {
                if (comment != null) {
                    items.add(new BarrageLayoutItem(comment));
                }
            }
        }
        return items;
    }

    private static Spannable buildText(String name, String text) {
        String safeName = name == null ? "" : name;
        String prefix = safeName.isEmpty() ? "" : safeName + "：";
        SpannableString spannable = new SpannableString(prefix + (text == null ? "" : text));
        if (!prefix.isEmpty()) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
