/*
 * A confirm-style dialog that can switch into a download-progress mode. Callers set the title,
 * message and button text and listeners first; onCreate then binds the views and copies those
 * values into them. Each button listener is wrapped in a Message aimed at a main-looper
 * ButtonHandler, so clicks are delivered as handler messages. After the dialog is shown,
 * showDownloadContent, updateProgress and showErrorContent swap the message area for a progress
 * bar with status texts. The static canCancelable flag is shared by every instance and decides
 * whether the cancel bar appears.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.EllipsizeUtil;
import com.tencent.wework.common.utils.ReflecterHelper;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.WeakReference;

public class DownloadAppDialog extends WwDialog {

	/**
	 * Static, so it is shared by every instance: setNegativeButton(null) sets it to false, and
	 * nothing in this class sets it back to true.
	 */
	public static boolean canCancelable = true;
	public static final String TAG = "ProgressDialog";

	public enum DownloadState {
		DOWNLOAD_BEFORE ,
		DOWNLOADING ,
		DOWNLOAD_CANCEL ,
		DOWNLOAD_ERROR ,
	}

	private Context mContext;
	private Handler mHandler;

	private ScrollView mDialogContent;
	private TextView mTitle;
	private TextView mMessage;
	private TextView mPositiveBtn;
	private TextView mNegativeBtn;
	private LinearLayout mRootLayout;

	private RelativeLayout mDownloadConent;
	private TextView mDownloadAppPercent;
	private TextView mDownloadSizePercent;
	private ProgressBar mDownloadProgressBar;
	private RelativeLayout mDownloadBottom;

	private CharSequence mTitleText;
	private CharSequence mMessageText;
	private CharSequence mPositiveButtonText;
	private CharSequence mNegativeButtonText;

	private OnClickListener mPositiveButtonListener;
	private OnClickListener mNegativeButtonListener;

	public static String sLastTitle;
	public static String sLastMessage;

	private Message mButtonPositiveMessage;
	private Message mButtonNegativeMessage;

	private View.OnLayoutChangeListener mTitleViewLayoutListener = null;
	private View.OnLayoutChangeListener mMessageViewLayoutListener = null;

	/**
	 * Line limit used when re-ellipsizing the title and message; setTextMaxLine only has an effect
	 * if it is called before onCreate runs buildView.
	 */
	private int mMaxLine = 32767;

	public DownloadState mProgressState = DownloadState.DOWNLOAD_BEFORE;

	/**
	 * Needs the views bound in onCreate. percent goes to the size text and downloadStauts to the
	 * app-status text, while the bar takes the raw progress value.
	 */
	public void updateProgress(String percent, int downloadProgress,
			String downloadStauts) {
		mDownloadProgressBar.setProgress(downloadProgress);
		mDownloadSizePercent.setText(percent);
		mDownloadAppPercent.setText(downloadStauts);
	}

	/**
	 * The two-argument constructor already calls init, so init runs twice here and mHandler ends
	 * up as the second ButtonHandler.
	 */
	public DownloadAppDialog(Context context) {
		this(context, R.style.AppTheme_Dialog);
		init(context);
	}

	public int getLayoutId() {
		return (R.layout.progress_dialog_layout);
	}

	/**
	 * Order matters: the views must be bound before buildView fills them, and buildView sets the
	 * button text before setupButtonListener wraps the stored listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		initDialogWidth();
		bindView();
		buildView();
		setupButtonListener();
	}

	protected void initDialogWidth() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	protected void bindView() {
		mDialogContent = (ScrollView) findViewById(R.id.download_dialog_content);
		mTitle = (TextView) findViewById(R.id.download_dialog_title);
		mMessage = (TextView) findViewById(R.id.download_dialog_msg);
		mPositiveBtn = (TextView) findViewById(R.id.download_dialog_postive_btn);
		mNegativeBtn = (TextView) findViewById(R.id.download_dialog_negative_btn);

		mDownloadConent = (RelativeLayout) findViewById(R.id.download_content);
		mDownloadAppPercent = (TextView) findViewById(R.id.download_app_percent);
		mDownloadSizePercent = (TextView) findViewById(R.id.download_size_percent);
		mDownloadProgressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
		mDownloadBottom = (RelativeLayout) findViewById(R.id.download_dialog_bottom_frame);
		mRootLayout = (LinearLayout) findViewById(R.id.custom_dialog_layout);
	}

	/**
	 * Reads the values the setters stored before onCreate. A null title hides the title and gives
	 * the content a 24dp top margin. A null message hides it and zeroes both margins, which
	 * overrides that 24dp when both are null.
	 */
	protected void buildView() {
		if (mTitleText == null) {
			mTitle.setVisibility(View.GONE);
			((ViewGroup.MarginLayoutParams) mDialogContent.getLayoutParams()).topMargin = WwUtil.dip2px(24);
		}
		mTitle.setText(mTitleText);
		if (mMessageText == null) {
			mMessage.setVisibility(View.GONE);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mDialogContent
					.getLayoutParams();
			layoutParams.topMargin = layoutParams.bottomMargin = 0;
		}
		mMessage.setMaxLines(mMaxLine);
		mMessage.setText(mMessageText);
		mTitleViewLayoutListener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Re-ellipsizes only when the view's width changes, so a height-only or
				// position-only layout pass keeps the current text.
				if (Math.abs(oldRight - oldLeft) != Math.abs(right - left)) {
					updateText(mTitle, mTitleText, mMaxLine);
				}
			}
		};
		mMessageViewLayoutListener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				if (Math.abs(oldRight - oldLeft) != Math.abs(right - left)) {
					updateText(mMessage, mMessageText, mMaxLine);
				}
			}
		};
		mTitle.addOnLayoutChangeListener(mTitleViewLayoutListener);
		mMessage.addOnLayoutChangeListener(mMessageViewLayoutListener);
		// mMessage
		mMessage.setMovementMethod(new LinkMovementMethod() {
			@Override
			public boolean onTouchEvent(TextView widget, Spannable text,
					MotionEvent event  ) {
				// Reads the span array by reflection and returns false, leaving the touch
				// unconsumed, when there is no ClickableSpan. If the reflection throws, the check
				// is skipped and default link handling runs.
				try {
					Object[] links = (Object[]) ReflecterHelper.getProperty(
							text, "mSpans");
					boolean hasClickableSpan = false;
					for (Object obj : links) {
						if ((obj instanceof ClickableSpan)) {
							hasClickableSpan = true;
							break;
						}
					}
					if (!hasClickableSpan) {
						return false;
					}

				} catch (Exception e) {}

				boolean result = super.onTouchEvent(widget, text, event);
				// A handled link tap dismisses the dialog 500 ms later through mHandler, which
				// runs on the main looper.
				if (result) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					}, 500);
				}
				return result;
			}
		});
		// mPositiveBtn
		mPositiveBtn.setText(mPositiveButtonText);
		mNegativeBtn.setText(mNegativeButtonText);
	}

	public void setTextMaxLine(int maxLine) {
		mMaxLine = maxLine;
	}

	/**
	 * setButton is called with a null Message, so each non-null listener becomes a fresh handler
	 * Message; a null listener leaves that button with no Message, and clicks on it do nothing.
	 */
	protected void setupButtonListener() {
		mPositiveBtn.setOnClickListener(mButtonClickListener);
		mNegativeBtn.setOnClickListener(mButtonClickListener);
		setButton(BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
		setButton(BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
	}

	/**
	 * Builds the Message from mHandler with what set to the button constant and obj set to the
	 * listener. Any whichButton other than BUTTON_POSITIVE or BUTTON_NEGATIVE throws
	 * IllegalArgumentException.
	 */
	public void setButton(int whichButton, CharSequence text, OnClickListener listener, Message msg) {
		if (msg == null && listener != null) {
			msg = mHandler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {
		case BUTTON_NEGATIVE:
			mNegativeButtonText = text;
			mButtonNegativeMessage = msg;
			break;

		case BUTTON_POSITIVE:
			mPositiveButtonText = text;
			mButtonPositiveMessage = msg;
			break;

		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * Copies the stored template with Message.obtain, because a sent Message is recycled and the
	 * template must survive for later clicks. Clicking does not dismiss the dialog, so the
	 * listener has to do that itself.
	 */
	View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			WwLog.d(TAG, "button click v = " + v + "  mButtonPositiveMessage = " + mButtonPositiveMessage + "  mButtonNegativeMessage = " + mButtonNegativeMessage);
			Message m = null;
			if (v == mPositiveBtn && mButtonPositiveMessage != null) {
				m = Message.obtain(mButtonPositiveMessage);
			} else if (v == mNegativeBtn && mButtonNegativeMessage != null) {
				m = Message.obtain(mButtonNegativeMessage);
			}
			if (m != null) {
				m.sendToTarget();
			}
		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Runs on the application's main looper and holds the dialog weakly, so a pending message does
	 * not keep the dialog alive; mDialog.get() can be null once the dialog is collected.
	 */
	final class ButtonHandler extends Handler {
		private static final int MSG_CANCEL_DIALOG = 1;

		// Button clicks have Message.what as the BUTTON_POSITIVE / BUTTON_NEGATIVE constant
		private final WeakReference<DialogInterface> mDialog;

		public ButtonHandler(DialogInterface dialog) {
			super(WwUtil.APPLICATION_CONTEXT.getMainLooper());
			mDialog = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_POSITIVE:
				((OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
				WwLog.d(TAG, "button click");
				break;
			}
		}
	}

	public DownloadAppDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mHandler = new ButtonHandler(this);
	}

	/**
	 * Widens the root layout to the dp320 dimension, hides the message area and resets both status
	 * texts to empty. Turns the positive button into "hide download window". When canCancelable is
	 * false, the bottom frame is hidden and the negative text is null.
	 */
	public void showDownloadContent() {
		ViewGroup.LayoutParams lp = mRootLayout.getLayoutParams();
		lp.width = mContext.getResources().getDimensionPixelSize(
				R.dimen.dp320);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mRootLayout.setLayoutParams(lp);

		mDownloadConent.setVisibility(View.VISIBLE);
		mDialogContent.setVisibility(View.GONE);
		mDownloadAppPercent.setTextColor(0xFF000000);
		mDownloadAppPercent.setText("");

		mDownloadSizePercent.setText("");
		mDownloadSizePercent.setVisibility(View.VISIBLE);
		mPositiveBtn.setText(WwUtil.getString(R.string.hide_download_window));
		mDownloadBottom
				.setVisibility(canCancelable ? View.VISIBLE : View.GONE);

		mDownloadProgressBar.setProgressDrawable(WwUtil
				.getDrawable(R.drawable.download_progress_bar_layerlist));
		mNegativeBtn
				.setText(!canCancelable ? null : WwUtil
						.getString(R.string.cancel_download));
	}

	/**
	 * Marks the status red with the failure string and swaps in the fail drawable. A progress of 0
	 * or below leaves the bar where it was; for example, 0 keeps a previous 60 while 35 replaces
	 * it.
	 */
	public void showErrorContent(int pregress) {
		mDownloadConent.setVisibility(View.VISIBLE);
		mDownloadAppPercent.setTextColor(0xFFFF0000);
		mDownloadAppPercent.setText(WwUtil.getString(R.string.download_failed));
		mDownloadSizePercent.setVisibility(View.GONE);
		if (pregress > 0) {
			mDownloadProgressBar.setProgress(pregress);
		}
		mDownloadProgressBar.setProgressDrawable(WwUtil
				.getDrawable(R.drawable.download_progress_bar_fail_layerlist));
		mDialogContent.setVisibility(View.GONE);
		mPositiveBtn.setText(WwUtil.getString(R.string.re_download_app));
		mNegativeBtn
				.setText(!canCancelable ? null : WwUtil
						.getString(R.string.cancel_download));
	}

	/**
	 * Both showDownloadContent and showErrorContent make this area visible, so this returns true
	 * after either one.
	 */
	public boolean isDownloadContentShowing() {
		return mDownloadConent.getVisibility() == View.VISIBLE;
	}

	/**
	 * Splits off a tail (the last 5 chars, or the last 1 when the length is 2 to 5, or none for
	 * length 1) and ellipsizes the rest to the content width and maxLine. For example, "Download
	 * complete now" (21 chars) gives the tail "e now" and the body "Download complet".
	 */
	private static void updateText(TextView textview, CharSequence text,
			int maxLine) {
		if ((textview == null) || (maxLine < 1) || (TextUtils.isEmpty(text))) {
			return;
		}

		final SpannableStringBuilder temp = SpannableStringBuilder.valueOf(text);
		CharSequence tail = "";
		if (text.length() > 5) {
			tail = temp.subSequence(text.length() - 5, text.length());
		} else if (text.length() > 1) {
			tail = temp.subSequence(text.length() - 1, text.length());
		}
		if (!TextUtils.isEmpty(tail)) {
			text = SpannableStringBuilder.valueOf(text).subSequence(0, text.length() - tail.length());
		}
		CharSequence result = EllipsizeUtil.ellipsize(text,
				textview.getMeasuredWidth() - textview.getPaddingLeft() - textview.getPaddingRight(),
				textview.getPaint(),
				maxLine,
				null, tail, null);
		textview.setText(result);
	}

	// ------------------------------------------------------
	// dialog title

	public CharSequence getTvTitle() {
		return mTitleText;
	}

	/**
	 * Also records the text in the static sLastTitle. Unlike setMessage, a null title throws at
	 * toString.
	 */
	public void setTvTitle(CharSequence text) {
		mTitleText = text;
		sLastTitle = text.toString();
	}

	// ------------------------------------------------------
	// dialog message

	public CharSequence getMessage() {
		return mMessageText;
	}

	public void setMessage(CharSequence text) {
		mMessageText = text;
		sLastMessage = text == null ? null : text.toString();
	}

	/**
	 * mMessage is only assigned in bindView, so this must be called after onCreate.
	 */
	public void setMessageColor(int color) {
		mMessage.setTextColor(color);
	}

	// ------------------------------------------------------
	// dialog button

	public void setPositiveButton(CharSequence text,
			OnClickListener clickListener) {
		mPositiveButtonText = text;
		mPositiveButtonListener = clickListener;
	}

	/**
	 * A null text also clears the shared canCancelable flag, which affects every later
	 * download-mode dialog.
	 */
	public void setNegativeButton(CharSequence text,
			OnClickListener clickListener) {
		try {
			mNegativeButtonText = text;
		} catch (Resources.NotFoundException e) {
			mNegativeButtonText = "";
		}
		if (text == null) {
			canCancelable = false;
		}
		mNegativeButtonListener = clickListener;
	}

}
