/*
 * A floating tip for the message list that says what lies off-screen, such as mentions, @all, a
 * red envelope mention, an important contact's message, receipts or an unread count, and on tap
 * asks a listener to scroll to the newest or the earliest message. The mention-style setters make
 * the view visible, write the same arrow and text into two labels (mTipView and mAnimationView),
 * store a count and set the scroll direction for the next tap. A tap starts a slide-out animation
 * and calls the listener. When the animation ends, the stored count decides whether the whole view
 * is hidden.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;

public class MessageListTipView extends RelativeLayout implements View.OnClickListener, IUIInitialization {
    /**
     * onClick switches on these values through mActionType; ACTION_TYPE_DEFAULT matches no case,
     * so a tap while it is set does nothing.
     */
    class ActionType {
        public static final int ACTION_TYPE_DEFAULT = 0x100;
        public static final int ACTION_TYPE_TO_LATEST_MESSAGE = 0x101;
        public static final int ACTION_TYPE_TO_EARLIST_MESSAGE = 0x102;

        private ActionType() { }
    }

    /**
     * Starts at DEFAULT, so taps are ignored until a setter has chosen a direction.
     */
    private int mActionType = ActionType.ACTION_TYPE_DEFAULT;

    /**
     * Built once by initAnimation during construction and reused on every tap, on either the whole
     * view or only mAnimationView.
     */
    private TranslateAnimation mDisappearAnimation = null;
    private TextView mTipView = null;
    /**
     * Second label that gets the same arrow and text as mTipView; when two or more tips are
     * counted, only this label slides out and the rest of the view stays in place.
     */
    private TextView mAnimationView = null;
    private IOnMessageListTipViewClickListener mOnMessageListTipViewClickListener = null;

    /**
     * Count from the latest mention-style setter, read on tap and at animation end: 0 slides the
     * whole view and then hides it, 1 slides the whole view but leaves it visible, and 2 or more
     * slides only mAnimationView. setUnreadTip does not change it.
     */
    private int mTipCount = 0;

    /**
     * The order matters: bindView needs the children that initLayout inflated, and initView writes
     * to the labels bindView found; calling them in another order leaves mTipView null.
     */
    public MessageListTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initLayout(LayoutInflater.from(context));
        bindView();
        this.initData(context, attrs);
        this.initView();

    }

    /**
     * onClick calls exactly one of these per tap, right after starting the slide, so the scroll
     * and the animation run at the same time.
     */
    public interface IOnMessageListTipViewClickListener {
        public void onScrollToLatestMessage();

        public void onScrollToEarlistMessage();
    }

    /**
     * Static so other code can read the same 300 ms that ANIMATION_DURATION copies when the class
     * loads.
     */
    public static int getAnimationDuration() { return 300; }
    private final static int ANIMATION_DURATION = getAnimationDuration();

    private void initAnimation() {
        // slide right by the view's own width
        mDisappearAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, (float) (0),
                    Animation.RELATIVE_TO_SELF, (float) (1.0),
                    Animation.RELATIVE_TO_SELF, (float) 0,
                    Animation.RELATIVE_TO_SELF, (float) (0)
        );
        mDisappearAnimation.setDuration(ANIMATION_DURATION);
        mDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Below 1 only: with a count of 1 the whole view slides but is not hidden once the
                // animation ends.
                if (mTipCount < 1) {
                    hideTip();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void hideTip() {
        ViewUtil.setViewGone(this);
    }

    public boolean isVisible() {
        return ViewUtil.isViewVisible(this);
    }

    /**
     * up picks the up arrow, otherwise the down arrow; both labels get the same drawable and text
     * so they stay matched whichever one slides out.
     */
    public void setAtMeTip(boolean up, int count) {
        mTipCount = count;

        ViewUtil.setViewVisible(this);

        mTipView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);
        mTipView.setText(WwUtil.getString(R.string.someone_at_me_tip));

        mAnimationView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);
        mAnimationView.setText(WwUtil.getString(R.string.someone_at_me_tip));

        mActionType = ActionType.ACTION_TYPE_TO_LATEST_MESSAGE;
    }

    public void setAtAllTip(boolean up, int count) {
        mTipCount = count;

        ViewUtil.setViewVisible(this);

        mTipView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);
        mTipView.setText(WwUtil.getString(R.string.someone_at_all_tip));

        mAnimationView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);
        mAnimationView.setText(WwUtil.getString(R.string.someone_at_all_tip));

        mActionType = ActionType.ACTION_TYPE_TO_LATEST_MESSAGE;
    }

    /**
     * Same steps as setAtMeTip, with the red envelope mention text.
     */
    public void setAtMeRedEnvelopeTip(boolean up, int count) {
        mTipCount = count;

        ViewUtil.setViewVisible(this);

        mTipView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);
        mTipView.setText(WwUtil.getString(R.string.message_red_envelope_at_me));

        mAnimationView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);
        mAnimationView.setText(WwUtil.getString(R.string.message_red_envelope_at_me));

        mActionType = ActionType.ACTION_TYPE_TO_LATEST_MESSAGE;
    }

    /**
     * Unlike the other mention setters, the text comes from the sender's name and is cut to fit;
     * sender is the id passed to ConversationEngine.
     */
    public void setImportantContactMsgTip(boolean up, int count, long sender) {
        mTipCount = count;

        ViewUtil.setViewVisible(this);

        mTipView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);

        mAnimationView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);

        String senderName = ConversationEngine.getInstance().getUserNameWithoutUpdate(sender, 12, 0, true);
        // The resource formats the sender name into a longer sentence, and that whole sentence is
        // what gets cut below.
        String tip = WwUtil.getString(R.string.important_msg_someone, senderName);
        // 计算下空间
        String atMeText = WwUtil.getString(R.string.message_red_envelope_at_me);
        // If the red envelope string is empty, both labels fall back to the generic
        // important-message text and no sender name is shown.
        if (!StringUtil.isNullOrEmpty(atMeText)) {
            StringBuilder tipText = new StringBuilder();
            // The kind of text in the red envelope string picks the limit: 6 characters for
            // non-English text and 13 for English text, each followed by "...".
            if (!StringUtil.isEnglishSequence(atMeText)) {
                // Example: a 10-character tip becomes its first 6 characters plus "..." (9 in
                // all); a tip of 7 characters is also cut, while one of 6 or fewer is kept whole.
                if (tip.length() >= 7) {
                    tipText.append(tip.substring(0, 6));
                    tipText.append("...");
                } else {
                    tipText.append(tip);
                }
            } else {
                // Example: an English tip of 20 characters becomes 13 characters plus "..."; one
                // of 13 or fewer is kept whole.
                if (tip.length() >= 14) {
                    tipText.append(tip.substring(0, 13));
                    tipText.append("...");
                } else {
                    tipText.append(tip);
                }
            }
            mTipView.setText(tipText);
            mAnimationView.setText(tipText);
        } else {
            mTipView.setText(WwUtil.getString(R.string.important_message));
            mAnimationView.setText(WwUtil.getString(R.string.important_message));
        }
        mActionType = ActionType.ACTION_TYPE_TO_LATEST_MESSAGE;
    }

    /**
     * Same steps as setAtMeTip, with the receipt text.
     */
    public void setReceiptionTip(boolean up, int count) {
        mTipCount = count;

        ViewUtil.setViewVisible(this);

        mTipView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);
        mTipView.setText(WwUtil.getString(R.string.receipt_message));

        mAnimationView.setCompoundDrawablesWithIntrinsicBounds(up ? R.drawable.message_list_tip_up_arrow : R.drawable.message_list_tip_down_arrow, 0, 0, 0);
        mAnimationView.setText(WwUtil.getString(R.string.receipt_message));

        mActionType = ActionType.ACTION_TYPE_TO_LATEST_MESSAGE;
    }

    /**
     * A count below 1 hides the tip at once. Otherwise only mTipView's text is set, so the arrow,
     * mAnimationView and mTipCount keep their earlier values, and a tap scrolls to the earliest
     * message.
     */
    public void setUnreadTip(int unreadCount) {
        if (unreadCount < 1) {
            ViewUtil.setViewGone(this);

        } else {
            mTipView.setText(WwUtil.getString(R.string.message_list_unread_tip, WeworkStringUtil.formatCount(unreadCount, 99)));
            mActionType = ActionType.ACTION_TYPE_TO_EARLIST_MESSAGE;
            ViewUtil.setViewVisible(this);
        }
    }

    /**
     * With a null listener onClick returns before any animation starts, so taps have no visible
     * effect.
     */
    public void setOnMessageListTipViewClickListener(IOnMessageListTipViewClickListener onClickListener) {
        mOnMessageListTipViewClickListener = onClickListener;
    }


    /**
     * Runs initView again after XML inflation; the views were already bound in the constructor, so
     * this resets both labels to the up arrow.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.initView();
    }

    /**
     * In both branches the animation starts before the listener is called.
     */
    @Override
    public void onClick(View view) {
        if (mOnMessageListTipViewClickListener == null) {
            return;
        }

        switch (mActionType) {
            case ActionType.ACTION_TYPE_TO_LATEST_MESSAGE:
                // A count below 2 slides the whole tip; otherwise only mAnimationView slides, and
                // mTipView stays on screen for the remaining tips.
                if (mTipCount < 2) {
                    this.startAnimation(mDisappearAnimation);
                } else {
                    mAnimationView.startAnimation(mDisappearAnimation);
                }
                // 向最下面的消息滚动
                mOnMessageListTipViewClickListener.onScrollToLatestMessage();
                break;

            case ActionType.ACTION_TYPE_TO_EARLIST_MESSAGE:
                this.startAnimation(mDisappearAnimation);

                mOnMessageListTipViewClickListener.onScrollToEarlistMessage();
                break;
        }
    }

    /**
     * The layout is attached to this view as its root; the constructor ignores the null return.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        layoutInflater.inflate(R.layout.message_list_tip_layout, this);

        return null;
    }

    /**
     * Registers this view as its own click listener and builds the slide-out animation; taps only
     * work after this has run.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        this.setOnClickListener(this);
        this.initAnimation();
    }

    /**
     * Must run after initLayout, or both lookups find nothing.
     */
    @Override
    public void bindView() {
        mTipView = (TextView) findViewById(R.id.message_list_tip_view);
        mAnimationView = (TextView) findViewById(R.id.message_list_animation_view);
    }

    @Override
    public void initView() {
        mTipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_list_tip_up_arrow, 0, 0, 0);
        mAnimationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_list_tip_up_arrow, 0, 0, 0);
    }

    @Override
    public void updateData() {

    }

    @Override
    public void refreshView() {

    }
}
