/*
 * Shows a read-burn text message full-screen, with a watermark and a one-time tip, and reports the
 * close of the message when the screen finishes. It fills SuperActivity's hooks: initData reads
 * the intent extras and loads the message model, initLayout sets the content view, bindView finds
 * the views and wires clicks, and initView shows the text and arranges the layout. initView needs
 * mText from initData and the views from bindView. After the first layout, short text is centred
 * vertically and long text stays in the scroll view. A revoked message closes the screen, and
 * finish sends the close report at most once, and only for incoming messages.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.veltevio.wxwork.msg.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.ExpressionImageSpan;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.WaterMaskImageView;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListReadBurnBaseItemView;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

import java.io.Serializable;

public class ReadBurnOpenTextActivity extends SuperActivity {
    private static final String TAG = ReadBurnOpenTextActivity.class.getSimpleName();
    private RelativeLayout mRootView;
    private CharSequence mText;
    private int mScreenHeight;
    private ScrollView mScrollView;
    private EmojiconTextView mTextView;
    private Button mCloseBtn;
    private WaterMaskImageView mWaterMaskImageView;
    private IMessageItemDefine.MessageID mMessageId;
    private Message mModelMessage;
    private boolean mIsOutgoing;
    private LinearLayout mTipLayout;
    private Button mTipCloseBtn;
    private long mConversationId;
    private boolean mCloseHandled;

    public static String EXTRA_KEY_BIG_TEXT_STRING = "extra_key_big_text_string";
    public static String EXTRA_KEY_IS_OUT_GOING = "extra_key_is_out_going";
    public static String EXTRA_KEY_MESSAGE_ID = "extra_key_message_id";
    public static String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    /**
     * 显示大文本activity
     */
    public static Intent createIntent(Context context, CharSequence charSequence, boolean isOutgoing, IMessageItemDefine.MessageID messageID, long conversationId) {
        // The extras mirror those read in initData; a popupAnimation flag set to true is also
        // added.
        Intent intent = new Intent(context, ReadBurnOpenTextActivity.class);
        intent.putExtra(EXTRA_KEY_BIG_TEXT_STRING, charSequence);
        intent.putExtra(EXTRA_KEY_IS_OUT_GOING, isOutgoing);
        intent.putExtra(EXTRA_KEY_MESSAGE_ID, (Serializable) messageID);
        intent.putExtra(EXTRA_KEY_CONVERSATION_ID, conversationId);
        intent.putExtra("popupAnimation", true);
        return intent;
    }

    /**
     * Shared by the close button, which finishes the screen, and the tip button, which persists
     * the tip dismissal and hides the tip.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.close_button) {
                finish();
            } else if (id == com.veltevio.wxwork.R.id.tip_close_button) {
                ConfigFactory.setShowOpenReadBurnMsgTips(true);
                mTipLayout.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Rebuilds the text as plain characters, then places an ImageSpan over the range of each
     * ExpressionImageSpan, with its bitmap scaled to a square of the current text size. For
     * example, with a text size of 42px each expression is drawn at 42x42.
     */
    private CharSequence buildBigText(final CharSequence charSequence) {
        final int size = (int) mTextView.getTextSize();
        SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(charSequence);
        // The result starts from toString(), so it carries no spans until the loop below adds
        // them.
        final SpannableStringBuilder result = new SpannableStringBuilder(charSequence.toString());
        final Object[] expressionImageSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ExpressionImageSpan.class);
        // getSpans returns an empty array when there are no expressions; the null check treats
        // null the same way.
        int expressionImageSpanLen = expressionImageSpans == null ? 0 : expressionImageSpans.length;
        for (int i = 0; i < expressionImageSpanLen; i++) {
            int start = spannableStringBuilder.getSpanStart(expressionImageSpans[i]);
            int end = spannableStringBuilder.getSpanEnd(expressionImageSpans[i]);
            // Assumes each expression drawable is a BitmapDrawable; any other drawable type fails
            // this cast.
            Bitmap bp = ((BitmapDrawable) ((ExpressionImageSpan) expressionImageSpans[i]).getDrawable()).getBitmap();
            bp = Bitmap.createScaledBitmap(bp, size, size, true);
            result.setSpan(new ImageSpan(WwUtil.APPLICATION_CONTEXT, bp), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * The first call inflates the watermark ViewStub under mRootView and caches the view; later
     * calls reuse it.
     */
    private WaterMaskImageView getWaterMaskImageView() {
        if (mWaterMaskImageView == null) {
            mWaterMaskImageView = (WaterMaskImageView) ViewUtil.findViewFromViewStub(mRootView, com.veltevio.wxwork.R.id.vs_big_text_water_mask_view, com.veltevio.wxwork.R.id.big_text_water_mask_view);
        }
        return mWaterMaskImageView;
    }

    private void initWaterMask() {
        getWaterMaskImageView().setWaterMaskSeq(WaterMaskProcesser.getTextWaterMarkSeq());
        getWaterMaskImageView().setAlpha(0.5f);
    }

    @Override
    public void initData(Context ctx, AttributeSet attrs) {
        super.initData(ctx, attrs);
        // When there is no intent, all fields keep their defaults. Otherwise the message ID extra
        // must be present and resolvable through MessageManager, and the ID is also passed to
        // setRelativeMessageID.
        if (getIntent() != null) {
            mText = getIntent().getCharSequenceExtra(EXTRA_KEY_BIG_TEXT_STRING);
            mMessageId = (IMessageItemDefine.MessageID) getIntent().getSerializableExtra(EXTRA_KEY_MESSAGE_ID);
            mConversationId = getIntent().getLongExtra(EXTRA_KEY_CONVERSATION_ID, 0l);
            mModelMessage = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId.getLocalId(), mMessageId.getSubId()).getOriginalMessage();
            mIsOutgoing = getIntent().getBooleanExtra(EXTRA_KEY_IS_OUT_GOING,false);
            setRelativeMessageID(mMessageId);
        }
    }

    /**
     * For incoming messages only, sends a TYPE_CLOSE operation, sets bit 0x100000 in the message
     * info flag, stores the info back on the model and refreshes the conversation cache with it.
     */
    public void handleCloseButton() {
        if (!mIsOutgoing) {
            MessageManager.getInstance().newReadBurnMessageOpreate(mModelMessage, MessageListReadBurnBaseItemView.OperateType.TYPE_CLOSE.value, null);
            WwMessage.Message msg = mModelMessage.getInfo();
            msg.flag |= 0x100000;
            mModelMessage.setInfo(msg);
            MessageManager.getInstance().updateCache(mConversationId, msg.convType, new Message[]{mModelMessage});
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly, and null is returned instead of an inflated view.
        setContentView(com.veltevio.wxwork.R.layout.read_burn_open_text_layout);
        return null;
    }

    @Override
    public void bindView() {
        mCloseBtn = (Button) findViewById(R.id.close_button);
        mRootView = (RelativeLayout) findViewById(com.veltevio.wxwork.R.id.big_text_root_view);
        mScrollView = (ScrollView) findViewById(com.veltevio.wxwork.R.id.scroll_view);
        mTextView = (EmojiconTextView) findViewById(com.veltevio.wxwork.R.id.big_text_view);
        mTipLayout = (LinearLayout) findViewById(com.veltevio.wxwork.R.id.tip_layout);
        mTipCloseBtn = (Button) findViewById(com.veltevio.wxwork.R.id.tip_close_button);
        mCloseBtn.setOnClickListener(mClickListener);
        mTipCloseBtn.setOnClickListener(mClickListener);
    }

    @Override
    public void initView() {
        mTextView.setText(mText);
        // Clearing the movement method stops the TextView from handling scrolling or link clicks
        // itself, so the outer ScrollView does the scrolling.
        mTextView.setMovementMethod(null);
        initScrollView();
        initWaterMask();
        // The tip is shown only for incoming messages and only until it has been dismissed once.
        if (!mIsOutgoing && !ConfigFactory.hasShowOpenReadBurnMsgTips()){
            mTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doWhenMessageRevoked(long timestamp) {
        super.doWhenMessageRevoked(timestamp);
        // Closing on revocation also goes through finish, so the close report is sent here too.
        finish();
    }

    private void initScrollView() {
        mScreenHeight = WwUtil.getScreenHeight();
        // Waits for the first layout so that real view heights are known, then removes itself so
        // the adjustment runs once.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int closeButtonH = mCloseBtn.getHeight();
                // Free space is the screen height minus 40dp, the close button height and the
                // status bar height. For example, a 2000px screen, 120px for 40dp, a 150px button
                // and a 60px status bar leave 1670px; 600px of text fits, so topMargin becomes
                // (2000-600)/2-330 = 370.
                if (mScreenHeight - WwUtil.dip2px(40) - closeButtonH - ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(20)) > mTextView.getHeight()) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.topMargin = Math.max(0, (mScreenHeight - mTextView.getHeight()) / 2 - WwUtil.dip2px(40) - closeButtonH - ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(20)));
                    mTextView.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                    params.bottomMargin = ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(20));
                    mScrollView.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish() runs first; the flag limits the close report to one call.
        if (!mCloseHandled) {
            mCloseHandled = true;
            handleCloseButton();
        }
    }
}
