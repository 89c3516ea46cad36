/*
 * Shows a chat message's text enlarged on its own screen and closes it when the reader taps. The
 * text travels through the static mText field, set by start or setmText, and the message ID
 * travels as an intent extra. SuperActivity's hooks divide the work: initData builds the click
 * listener and reads the ID, bindView finds the views and may hide the meeting entry, and initView
 * rebuilds the text with larger expression images and adds click handlers, padding and the
 * watermark. Taps are ignored for a short time after each resume. A revoked message also closes
 * the screen, and the meeting button opens meeting creation with the escaped text.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.ExpressionImageSpan;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.WaterMaskImageView;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageEditBarHelper;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.multitalk.controller.meeting.create.MsgMeetingCreateActivity;
import com.tencent.wework.voip.api.MsgMeetingCreateActivity_FromType;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.io.Serializable;

public class ShowBigTextActivity extends SuperActivity {
	private static final String TAG = "ShowBigTextActivity";

	public static String EXTRA_KEY_BIG_TEXT_STRING = "extra_key_big_text_string";
	/**
	 * Key under which start stores the MessageID; initData reads it back.
	 */
	public static String EXTRA_KEY_MESSAGE_ID = "extra_key_message_id";

	private RelativeLayout mRootView = null;
	private MessageItemTextView mTextView = null;
	private View mVoipConferenceCreate = null;
	private ScrollView mScrollView = null;
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;

	/**
	 * Static, so it is shared by every instance and the last start or setmText call wins; initView
	 * then overwrites it with the rebuilt text.
	 */
	private static CharSequence mText;

	private IMessageItemDefine.MessageID mMessageId = null;

	private View.OnClickListener mClickListener = null;
	private ViewGroup mCalendarCreateLayout;
	private WaterMaskImageView mWaterMaskImageView;
	private ViewGroup mVoipConferenceCreateLayout;

	/**
	 * Milliseconds after each onResume during which taps are ignored; mClickAllowedTimeMillis
	 * holds the uptime at which taps count again.
	 */
	private long ACTIVITY_TRANSITION_ENTER_ANIM_TIMEOUT = 400;
	private long mClickAllowedTimeMillis = 0;

	public static void setmText(CharSequence mText) {
		ShowBigTextActivity.mText = mText;
	}

	/**
	 * A null context falls back to the application context. Only an Activity with requestCode >= 0
	 * starts for a result; for example, requestCode -1 from an Activity gives a plain
	 * startActivity. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	public static void start(Context context, CharSequence text, int requestCode,
			IMessageItemDefine.MessageID id) {
		if (context == null) {
			context = WwUtil.APPLICATION_CONTEXT;
		}
		setmText(text);
		Intent intent = new Intent(context,
				ShowBigTextActivity.class);
		intent.putExtra("popupAnimation", true);
		intent.putExtra(EXTRA_KEY_MESSAGE_ID, (Serializable) id);

		if (context instanceof Activity && requestCode >= 0) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Reacts only to LocalStyleSpan: DOWN selects the span's range, UP calls its onClick, and a
	 * touch on no span clears the selection; every event is consumed.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null)
				sInstance = new LocalLinkMovementMethod();

			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Converts view coordinates to layout coordinates; for example, x=100 with 30 px
				// of left padding and scrollX 0 gives x=70.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				LocalStyleSpan[] link = buffer.getSpans(off, off, LocalStyleSpan.class);
				if (link.length != 0) {
					LocalStyleSpan span = link[0];
					int start = buffer.getSpanStart(span);
					int end = buffer.getSpanEnd(span);

					// getOffsetForHorizontal clamps to the line, so a touch past the line's text
					// would otherwise hit a span ending there; the line-end check filters that
					// out.
					if (off >= start && off < end && off < layout.getLineEnd(line)) {
						if (action == MotionEvent.ACTION_UP) {
							link[0].onClick(widget);
						} else {
							Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
						}
					}
				} else {
					Selection.removeSelection(buffer);
				}

				return true;
			}

			return true;
		}
	}

	/**
	 * Lazily created shared instance of the plain scrolling movement method.
	 */
	public static class LocalBaseMovementMethod extends ScrollingMovementMethod {
		static LocalBaseMovementMethod sInstance;

		public static LocalBaseMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalBaseMovementMethod();
			}
			return sInstance;
		}
	}

	/**
	 * Closes the screen when tapped and draws without an underline, so the text looks unstyled.
	 */
	class LocalStyleSpan extends ClickableSpan {

		private LocalStyleSpan() {
		}

		@Override
		public void onClick(View widget) {
			WwLog.w(TAG, "on click local text");
			finish();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}

	class LocalClickSpan extends ClickableSpan {

		private LocalClickSpan() {
		}

		@Override
		public void onClick(View widget) {
			WwLog.w(TAG, "on click local url");
			finish();
		}
	}

	/**
	 * onClick only logs, so the URL is not opened.
	 */
	class LocalUrlSpan extends URLSpan {

		public LocalUrlSpan(String url) {
			super(url);
		}

		@Override
		public void onClick(View widget) {
			WwLog.w(TAG, "on click local url");
		}
	}

	/**
	 * Each ExpressionImageSpan becomes an ImageSpan over the same range, with its bitmap scaled to
	 * 1.25 times big_text_text_size; for example, 40 px gives 50x50. Each drawable must be a
	 * BitmapDrawable, or the cast throws ClassCastException.
	 */
	private CharSequence buildBigText(CharSequence charSequence) {
		int dimen = WwUtil.getDimen(R.dimen.big_text_text_size);
		dimen = (int) (dimen* 1.25f);
		SpannableStringBuilder s = SpannableStringBuilder.valueOf(charSequence);
		// Built from toString, so it drops every span of the input; only the rebuilt images reach
		// the view.
		SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence.toString());
		ExpressionImageSpan[] spans = s.getSpans(0, s.length(), ExpressionImageSpan.class);
		int VECTOR_DRAWABLE_SIZE = dimen;
		int spanLength = spans == null ? 0 : spans.length;
		for (int i = 0; i < spanLength; i++) {
			int begin = s.getSpanStart(spans[i]);
			int end = s.getSpanEnd(spans[i]);

			Bitmap bitmap = ((BitmapDrawable) spans[i].getDrawable()).getBitmap();
			Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, VECTOR_DRAWABLE_SIZE, VECTOR_DRAWABLE_SIZE, true);
			final ImageSpan newSpan = new ImageSpan(WwUtil.APPLICATION_CONTEXT, resizeBitmap);
			ssb.setSpan(newSpan, begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	private CharSequence buildUrlText(CharSequence charSequence) {
		// valueOf returns the argument itself when it already is a SpannableStringBuilder, so the
		// input may be changed in place.
		SpannableStringBuilder s = SpannableStringBuilder.valueOf(charSequence);
		URLSpan[] urlSpans = s.getSpans(0, s.length(), URLSpan.class);
		int length = urlSpans == null ? 0 : urlSpans.length;
		for (int i = 0; i < length; i++) {
			int begin = s.getSpanStart(urlSpans[i]);
			int end = s.getSpanEnd(urlSpans[i]);
			CharSequence url = s.subSequence(begin, end);
			UnderlineSpan underlineSpan = new UnderlineSpan();
			SpannableString spannableString = new SpannableString(url);
			spannableString.setSpan(underlineSpan, 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			// The replacement has the same length, so later span offsets stay valid.
			s.replace(begin, end, spannableString);
		}
		return s;
	}

	/**
	 * Wraps each stretch of text outside the URLs in a LocalStyleSpan. For example, with "ab" +
	 * URL at 2..5 + "cd", the loop wraps 0..2 and sets lastEnd=5, then the tail step wraps 5..7.
	 */
	private CharSequence buildCommonText(CharSequence charSequence) {
		WwUtil.getDimen(R.dimen.big_text_text_size);
		SpannableStringBuilder s = SpannableStringBuilder.valueOf(charSequence);
		URLSpan[] urlSpans = s.getSpans(0, s.length(), URLSpan.class);
		int length = urlSpans == null ? 0 : urlSpans.length;
		int i = 0;
		int lastEnd = 0;
		for (i = 0; i < length; i++) {
			int begin = s.getSpanStart(urlSpans[i]);
			int end = s.getSpanEnd(urlSpans[i]);
			CharSequence url = s.subSequence(lastEnd, begin);
			WwLog.w(TAG, url);
			SpannableString spannableString = new SpannableString(url);
			spannableString.setSpan(new LocalStyleSpan(), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Same-length replacement, so begin and end of later URL spans still point at the same
			// text.
			s.replace(lastEnd, begin, spannableString);
			lastEnd = end;
		}
		if (i == length) {
			// 最后一个URL之后的剩余文字
			CharSequence url = s.subSequence(lastEnd, charSequence.length());
			WwLog.w(TAG, url);
			SpannableString spannableString = new SpannableString(url);
			ClickableSpan clickableSpan = new LocalClickSpan();
			spannableString.setSpan(new LocalStyleSpan(), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.replace(lastEnd, charSequence.length(), spannableString);
		}
		return s;
	}

	/**
	 * Inflates the ViewStub on first use and reuses the view after that.
	 */
	private WaterMaskImageView getWaterMaskImageView() {
		if(mWaterMaskImageView == null) {
			mWaterMaskImageView = (WaterMaskImageView) ViewUtil.findViewFromViewStub(mRootView, R.id.vs_big_text_water_mask_view, R.id.big_text_water_mask_view);
		}
		return mWaterMaskImageView;
	}

	/**
	 * Draws the watermark only when the enterprise chat watermark setting is on.
	 */
	private void initWatermask() {
		if (EnterpriseManagerEngine.isChatWatermarkEnabled()) {
			getWaterMaskImageView().setWaterMaskSeq(WaterMaskProcesser.getTextWaterMarkSeq());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 进入动画结束前忽略点击
		this.mClickAllowedTimeMillis = SystemClock.uptimeMillis() + this.ACTIVITY_TRANSITION_ENTER_ANIM_TIMEOUT;
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses uptimeMillis, the same clock onResume used to set the limit.
				if (SystemClock.uptimeMillis() < ShowBigTextActivity.this.mClickAllowedTimeMillis) {
					return;
				}
				WwLog.w(TAG, "onClick finish");
				// Only the root and text views close the screen; any other view given this
				// listener is ignored.
				switch (v.getId()) {
					case R.id.big_text_root_view:
					case R.id.big_text_view:
						finish();
						break;
				}
			}
		};

		if (getIntent() != null) {
			// When the extra is missing the ID stays null, and doCreateMeeting then does nothing.
			mMessageId = (IMessageItemDefine.MessageID) getIntent().getSerializableExtra(EXTRA_KEY_MESSAGE_ID);
			setRelativeMessageID(mMessageId);
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.show_big_text_layout);
		// Returns null because setContentView already installed the layout.
		return null;
	}

	@Override
	public void bindView() {
		mRootView = (RelativeLayout) findViewById(R.id.big_text_root_view);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);

		mTextView = (MessageItemTextView) findViewById(R.id.big_text_view);

		mVoipConferenceCreateLayout = (ViewGroup) findViewById(R.id.voip_conference_layout);
		mVoipConferenceCreate = findViewById(R.id.voip_conference_create);
		// When OpenApiEngine reports app 10085 unavailable, hides the meeting entry and sets the
		// calendar layout's left padding to dp30.
		if (! OpenApiEngine.isAppAvailable(10085L)) {
			mVoipConferenceCreateLayout.setVisibility(View.GONE);
			ViewUtil.setPadding(mCalendarCreateLayout, WwUtil.getDimen(R.dimen.dp30),-1,-1,-1);
		}
		mVoipConferenceCreate.setOnClickListener(v -> doCreateMeeting());
	}

	@Override
	public void initView() {
		// With no text, initView returns before any text, click listener, padding or watermark is
		// set.
		if(mText == null) {
			return;
		}

		// mText now holds only the rebuilt text, which handleOriginText reads later.
		mText = buildBigText(mText);
		mTextView.setText(mText);
		// With no movement method, taps go to the view's click listener and not to spans.
		mTextView.setMovementMethod(null);
		mTextView.setOnClickListener(mClickListener);
		mRootView.setOnClickListener(mClickListener);

		initScrollView();

		initWatermask();
	}

	@Override
	public boolean isOrientationUser() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取到TEXT
	 */
	private String handleOriginText() {
		// Starts from the current mText, so it escapes the rebuilt text, not the text passed to
		// start.
		SpannableStringBuilder str = SpannableStringBuilder.valueOf(StringUtil.getUnemptyString(mText));
		MessageEditBarHelper.Companion.escapeText(str);
		return str.toString();
	}

	@Override
	public void doWhenMessageRevoked(long messageId) {
		super.doWhenMessageRevoked(messageId);

		// A revoked message must not stay on screen, so the screen closes.
		finish();
	}


	/**
	 * 获取大文字activity高度，若高度小于全屏，动态修改paddingbottom
	 */
	private void initScrollView() {
		// The listener runs once, after the first layout; it compares the screen height with the
		// scroll view height plus the status bar plus the top padding. Example: screen 2000,
		// scroll view 1700, status bar 60, top padding 40 gives 2000 > 1800, so the bottom padding
		// is 200+40=240; otherwise it would be 200.
		mScreenHeight = WwUtil.getScreenHeight();
		mScreenWidth = WwUtil.getScreenWidth();
		
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first because setPadding starts another layout pass, which would run
				// this again.
				mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				WwLog.d(TAG, "scroll height: ", mScrollView.getHeight() + ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(20.0F)),
						"scroll width: ", mScrollView.getWidth());

				WwLog.d(TAG, "screen height: ", mScreenHeight, "screen width: ", mScreenWidth);

				if (mScreenHeight > mScrollView.getHeight()  + ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(20.0F)) + WwUtil.getDimen(R.dimen.big_text_padding_top)) {
					mTextView.setPadding(WwUtil.getDimen(R.dimen.big_text_padding_horizon),
							WwUtil.getDimen(R.dimen.big_text_padding_top),
							WwUtil.getDimen(R.dimen.big_text_padding_horizon),
							mScreenHeight / 10 + WwUtil.getDimen(R.dimen.big_text_padding_top)
					);
				} else {
					mTextView.setPadding(WwUtil.getDimen(R.dimen.big_text_padding_horizon),
							WwUtil.getDimen(R.dimen.big_text_padding_top),
							WwUtil.getDimen(R.dimen.big_text_padding_horizon),
							mScreenHeight / 10
					);
				}
			}
		});
	}


	/**
	 * Needs the message ID, passing its remote ID and conversation local ID with the escaped text
	 * and DOUBLE_CLICK as the source.
	 */
	private void doCreateMeeting() {
		if (mMessageId == null) {
			return;
		}
		WwUtil.startActivitySafely(this, MsgMeetingCreateActivity.Companion.obtainIntent(this,
				mMessageId.getRemoteId(), mMessageId.getConversationLocalId(), handleOriginText(),
				MsgMeetingCreateActivity_FromType.DOUBLE_CLICK));
	}
}
