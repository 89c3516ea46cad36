/*
 * Shows a dialog with an optional title, up to three text rows and up to three buttons. Setters
 * store values, and onCreate binds the views and fills them from those values. It then turns each
 * button listener into a template Message aimed at ButtonHandler. A click copies the matching
 * template, sends it, then queues a cancel message on the same main-looper handler, so the
 * listener runs before the dialog cancels. DialogUtil.sCustomInfoListDialogRef tracks the newest
 * instance and is cleared on stop only while it still points at this one.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class CustomInfoListDialog extends WwDialog {
	public static final String TAG = "CustomInfoListDialog";
	
	private Context mContext;
	/**
	 * Created in onCreate before setupButtonListener, because setButton uses it to build the
	 * button messages.
	 */
	private Handler mHandler;

	private View mTitleWrap;
	private TextView mTitle;
	private CharSequence mTitleText;
	private TextView mPositiveBtn;
	private TextView mNegativeBtn;
	private TextView mLeftBtn;
	private RelativeLayout mListLayout;
	private LinearLayout mFirstItemTextLayout;
	private CharSequence mItemText1;
	private TextView mItemTextView1;
	private CharSequence mItemText2;
	private TextView mItemTextView2;
	private CharSequence mItemText3;
	private TextView mItemTextView3;

	private OnClickListener mPositiveButtonListener;
	private OnClickListener mNegativeButtonListener;
	private CharSequence mPositiveButtonText;
	private CharSequence mNegativeButtonText;
	/**
	 * Template messages whose what is the DialogInterface button constant and whose obj is the
	 * listener; a null template means the button only cancels the dialog.
	 */
	private Message mButtonPositiveMessage;
	private Message mButtonNegativeMessage;

	private OnClickListener mLeftButtonListener;
	private CharSequence mLeftButtonText;
	private Message mButtonLeftMessage;

	public CustomInfoListDialog(Context context) {
		this(context, R.style.AppTheme_Dialog);
	}

	public CustomInfoListDialog(Context context, int theme) {
		super(context, theme);
		// Each new instance replaces the static handle in DialogUtil. It is cleared when this dialog
		// stops, so the static field does not keep a dismissed dialog alive.
		DialogUtil.sCustomInfoListDialogRef = new SoftReference<CustomInfoListDialog>(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_info_list_dialog_layout);

		mHandler = new ButtonHandler(this);
		initDialogWidth();
		bindView();
		buildView();
		setupButtonListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restores the handle only when an earlier onStop cleared it, so a reshown dialog is
		// tracked again without taking the handle from a newer instance.
		if (DialogUtil.sCustomInfoListDialogRef == null) {
			DialogUtil.sCustomInfoListDialogRef = new SoftReference<CustomInfoListDialog>(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The identity check keeps a stopping older dialog from clearing the handle that a newer
		// instance now owns.
		if (DialogUtil.sCustomInfoListDialogRef != null && DialogUtil.sCustomInfoListDialogRef.get() == this) {
			DialogUtil.sCustomInfoListDialogRef = null;
		}
	}

	/**
	 * Text and listener pairs stored by the setters become views and messages only here, so they
	 * must be set before the dialog is created; later setter calls change the fields but not what
	 * is shown or sent.
	 */
	protected void setupButtonListener() {
		mPositiveBtn.setOnClickListener(mButtonClickListener);
		mNegativeBtn.setOnClickListener(mButtonClickListener);
		mLeftBtn.setOnClickListener(mButtonClickListener);
		setButton(BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
		setButton(BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
		setButton(BUTTON_NEUTRAL, mLeftButtonText, mLeftButtonListener, null);

		// The button bar is shown if at least one button has text; for example, only a positive
		// text still shows the whole bar.
		if (!TextUtils.isEmpty(mPositiveButtonText) || !TextUtils.isEmpty(mNegativeButtonText) || !TextUtils.isEmpty(mLeftButtonText)) {
			findViewById(R.id.custom_dialog_bottom_frame).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.custom_dialog_bottom_frame).setVisibility(View.GONE);
		}

	}

	/**
	 * A given msg is used as is; otherwise a non-null listener is wrapped as a message with what =
	 * whichButton, and with both null the button only cancels. Any value other than the three
	 * button constants throws.
	 */
	public void setButton(int whichButton, final CharSequence text, final OnClickListener listener, Message msg) {
		if (msg == null && listener != null) {
			msg = mHandler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {
		case BUTTON_POSITIVE:
			mPositiveButtonText = text;
			mButtonPositiveMessage = msg;
			break;
		case BUTTON_NEGATIVE:
			mNegativeButtonText = text;
			mButtonNegativeMessage = msg;
			break;
		case BUTTON_NEUTRAL:
			this.mLeftButtonText = text;
			this.mButtonLeftMessage = msg;
			break;
		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * Stores only; setupButtonListener reads these during onCreate.
	 */
	public void setPositiveButton(CharSequence text, OnClickListener listener) {
		this.mPositiveButtonText = text;
		this.mPositiveButtonListener = listener;
	}

	public void setNegativeButton(CharSequence text, OnClickListener listener) {
		this.mNegativeButtonText = text;
		this.mNegativeButtonListener = listener;
	}

	public void setLeftButton(CharSequence text, OnClickListener listener) {
		this.mLeftButtonText = text;
		this.mLeftButtonListener = listener;
	}

	private void initDialogWidth() {
		Window dialogWindow = this.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
		}
	}

	private void bindView() {
		mTitleWrap = findViewById(R.id.custom_list_dialog_title_wrap);
		mTitle = (TextView) findViewById(R.id.custom_list_dialog_title);
		mListLayout = (RelativeLayout) findViewById(R.id.custom_dialog_list);
		mPositiveBtn = (TextView) findViewById(R.id.custom_dialog_postive_btn);
		mNegativeBtn = (TextView) findViewById(R.id.custom_dialog_negative_btn);
		mLeftBtn = (TextView) findViewById(R.id.custom_dialog_left_btn);
		mFirstItemTextLayout = (LinearLayout) findViewById(R.id.item1);
		mItemTextView1 = (TextView) findViewById(R.id.item1_text);
		mItemTextView2 = (TextView) findViewById(R.id.item2_text);
		mItemTextView3 = (TextView) findViewById(R.id.item3_text);
	}

	/**
	 * The title stays in its layout default state unless its text is non-empty.
	 */
	private void buildView() {
		if (!TextUtils.isEmpty(mTitleText)) {
			mTitle.setText(mTitleText);
			mTitle.setVisibility(View.VISIBLE);
			mTitleWrap.setVisibility(View.VISIBLE);
		}
		// An empty first row hides its whole layout, while rows two and three are always set, so
		// null there just shows empty text.
		if (TextUtils.isEmpty(mItemText1)) {
			mFirstItemTextLayout.setVisibility(View.GONE);
		} else {
			mItemTextView1.setText(mItemText1);
		}
		mItemTextView2.setText(mItemText2);
		mItemTextView3.setText(mItemText3);

		mPositiveBtn.setText(mPositiveButtonText);
		mNegativeBtn.setText(mNegativeButtonText);
		mLeftBtn.setText(mLeftButtonText);
	}

	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Message m = null;
			if ((v == mPositiveBtn) && mButtonPositiveMessage != null) {
				// The stored message is copied because sendToTarget hands the sent message back to
				// the pool, and the template has to survive for later clicks.
				m = Message.obtain(mButtonPositiveMessage);
			} else if ((v == mNegativeBtn) && mButtonNegativeMessage != null) {
				m = Message.obtain(mButtonNegativeMessage);
			} else if ((v == mLeftBtn) && mButtonLeftMessage != null) {
				m = Message.obtain(mButtonLeftMessage);
			}
			if (m != null) {
				m.sendToTarget();
			}

			// Post a message so we dismiss after the above handlers are
			// executed
			mHandler.obtainMessage(ButtonHandler.MSG_CANCEL_DIALOG, CustomInfoListDialog.this).sendToTarget();
		}
	};

	/**
	 * Runs on the main looper and dispatches both button callbacks and the deferred cancel, which
	 * keeps them in posting order.
	 */
	static final class ButtonHandler extends Handler {
		// Button clicks have Message.what as the BUTTON{1,2,3} constant
		private static final int MSG_CANCEL_DIALOG = 1;

		/**
		 * Weak, so a queued message does not keep the dialog alive; if it has been collected, the
		 * listener receives null as its dialog.
		 */
		private final WeakReference<DialogInterface> mDialog;

		ButtonHandler(DialogInterface dialog) {
			super(WwUtil.APPLICATION_CONTEXT.getMainLooper());
			mDialog = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			// Button constants call the stored listener; MSG_CANCEL_DIALOG cancels the dialog in
			// obj. Any other what is ignored.
			switch (msg.what) {

			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
				break;

			case MSG_CANCEL_DIALOG:
				// Any exception from cancel is swallowed, so a dialog that can no longer be
				// cancelled does not crash the click.
				try {
					((DialogInterface) msg.obj).cancel();
				} catch (Exception e) {
				}

				break;
			}
		}
	}

	/**
	 * Like the item setters below, this only stores the value, which is read in buildView during
	 * onCreate.
	 */
	public void setTitleText(CharSequence title) {
		mTitleText = title;
	}

	public void setItemText1(CharSequence itemText) {
		mItemText1 = itemText;
	}

	public void setItemText2(CharSequence itemText) {
		mItemText2 = itemText;
	}

	public void setItemText3(CharSequence itemText) {
		mItemText3 = itemText;
	}
}
