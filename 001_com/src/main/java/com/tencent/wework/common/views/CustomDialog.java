/*
 * A configurable dialog: field-only setters store the title, message, button texts and listeners,
 * icon, checkbox and list adapter, and onCreate inflates the layout, binds the views and copies
 * those values onto them. Because of that, field-only setters take effect only when called before
 * the dialog is created, while setMessageColor, setTitleWarning and getCheckState act on views and
 * need it created first. Each button's listener is wrapped in a Message for a main-looper Handler,
 * and every button click also queues a cancel. When their width changes, the title and message are
 * re-ellipsized to keep a short tail visible.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.EllipsizeUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomDialog extends WwDialog {
	public static final String TAG = "CustomDialog";

	private RelativeLayout mDialogContent;
	private ImageView mIconImgV;
	private View mIconOuter;
	private TextView mTitle;
	private TextView mMessage;
	private TextView mPositiveBtn;
	private TextView mNegativeBtn;
	private TextView mLeftBtn;

	private CharSequence mPositiveButtonText;
	private CharSequence mLeftButtonText;
	private View.OnLayoutChangeListener mTitleViewLayoutListener = null;
	private View.OnLayoutChangeListener mMessageViewLayoutListener = null;

	private String mTitleText;
	private CharSequence mMessageText;
	// 如果显示确认取消不输入以及不再显视本提示多加的checkbox
	private CheckBox mCheckBox;
	/**
	 * Read by buildView; when true, tapping the message also toggles the checkbox.
	 */
	private boolean isShowCheckBox = false;
	private boolean isChecked = false;

	private CharSequence mNegativeButtonText;

	private int mDialogWidth;
	private int mDialogHeight;
	/**
	 * Equals Short.MAX_VALUE, so by default the message has no practical line cap; a value of 1 or
	 * less also stops the width listeners from being attached.
	 */
	private int mMaxLine = 32767;

	private Drawable mIconDrawable = null; // dialog icon
	private AdapterView.OnItemClickListener mItemClickListener;
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
	private ListAdapter mAdapter;
	private SuperListView mListView = null;
	// title warning
	private LinearLayout titleWarningContainer = null;
	private ImageView warningImg = null;
	private TextView waringText = null;

	private View.OnClickListener mIconClickLisener;

	private DialogInterface.OnClickListener mPositiveButtonListener;
	private DialogInterface.OnClickListener mNegativeButtonListener;
	private DialogInterface.OnClickListener mLeftButtonListener;

	/**
	 * An adapter makes buildView show the list view. Any long-click listener is cleared, so
	 * createListView attaches none.
	 */
	public void setAdapter(ListAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		mAdapter = adapter;
		mItemClickListener = listener;
		mOnItemLongClickListener = null;
	}

	public void setSingleChoiceSelect(int index) {
		if (mAdapter != null && mAdapter instanceof SingleListAdapter)
			((SingleListAdapter) mAdapter).setSelected(index);
	}

	/**
	 * Returns -1 unless the adapter is a SingleListAdapter; in that case mListView is used, so
	 * buildView must already have created it.
	 */
	public int getSingleChoiceSelect() {
		int ret = -1;
		if (mAdapter != null && mAdapter instanceof SingleListAdapter) {
			SingleListAdapter adapter = (SingleListAdapter) mAdapter;
			mListView.requestLayout();
			ret = adapter.getSelected();
		}
		return ret;
	}

	/**
	 * One message per button: what is the button constant and obj is its listener, delivered by
	 * ButtonHandler.
	 */
	private Message mButtonPositiveMessage;
	private Message mButtonNegativeMessage;
	private Message mButtonLeftMessage;

	private Context mContext;

	private Handler mHandler;

	public CustomDialog(Context context) {
		this(context, R.style.AppTheme_Dialog);
		init(context);
	}

	public int getLayoutId() {
		return R.layout.custom_dialog_layout;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		// bindView must precede buildView, which dereferences every bound view; button wiring runs
		// last.
		initDialogWidth();
		bindView();
		this.buildView();

		setupButtonListener();
	}

	protected void initDialogWidth() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Only the width is forced to wrap content; the height keeps the theme's value.
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(p);
	}

	protected void bindView() {
		mDialogContent = (RelativeLayout) findViewById(R.id.custom_dialog_content);
		mIconImgV = (ImageView) findViewById(R.id.icon_image);
		mIconOuter = findViewById(R.id.icon_outer);
		mTitle = (TextView) findViewById(R.id.custom_dialog_title);
		mMessage = (TextView) findViewById(R.id.custom_dialog_msg);
		mPositiveBtn = (TextView) findViewById(R.id.custom_dialog_postive_btn);
		mNegativeBtn = (TextView) findViewById(R.id.custom_dialog_negative_btn);
		mLeftBtn = (TextView) findViewById(R.id.custom_dialog_left_btn);
		mCheckBox = (CheckBox) findViewById(R.id.check_select);
		titleWarningContainer = (LinearLayout) findViewById(R.id.title_warning_container);
		warningImg = (ImageView) findViewById(R.id.warning_img);
		waringText = (TextView) findViewById(R.id.waring_text);

	}

	/**
	 * Runs once from onCreate, so values changed later through field-only setters are not shown.
	 */
	protected void buildView() {
		if (mIconDrawable == null) {
			mIconImgV.setVisibility(View.GONE);
		} else {
			mIconImgV.setImageDrawable(mIconDrawable);
			mIconImgV.setVisibility(View.VISIBLE);
		}
		// Without a title, the content block gets a 24dp top margin.
		if (mTitleText == null) {
			mTitle.setVisibility(View.GONE);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mDialogContent
					.getLayoutParams();
			mlp.topMargin = WwUtil.dip2px(24f);
		}
		mTitle.setText(mTitleText);
		// Runs after the title check, so a dialog with neither title nor message ends with both
		// margins at 0, overriding the 24dp.
		if (mMessageText == null) {
			mMessage.setVisibility(View.GONE);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mDialogContent
					.getLayoutParams();
			mlp.bottomMargin = 0;
			mlp.topMargin = 0;
		}

		mMessage.setMaxLines(mMaxLine);
		mMessage.setText(mMessageText);

		// 标题和内容
		mTitleViewLayoutListener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Only a width change re-ellipsizes. A re-layout with the same width after
				// updateText's setText does not call it again.
				int oldWidth = Math.abs(oldRight - oldLeft);
				int newWidth = Math.abs(right - left);
				if (oldWidth != newWidth)
					updateText(mTitle, mTitleText, mMaxLine);
			}
		};

		mMessageViewLayoutListener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				int oldWidth = Math.abs(oldRight - oldLeft);
				int newWidth = Math.abs(right - left);
				if (oldWidth != newWidth)
					updateText(mMessage, mMessageText, mMaxLine);
			}
		};
		// With mMaxLine of 1 or less, no listener is attached, so the text is set once and never
		// re-ellipsized here.
		if (mMaxLine > 1) {
			mTitle.addOnLayoutChangeListener(mTitleViewLayoutListener);
			mMessage.addOnLayoutChangeListener(mMessageViewLayoutListener);
		}
		// Lets clickable spans in the message respond to taps.
		mMessage.setMovementMethod(LinkMovementMethod.getInstance());

		mPositiveBtn.setText(mPositiveButtonText);
		mNegativeBtn.setText(mNegativeButtonText);
		mLeftBtn.setText(mLeftButtonText);
		mCheckBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
		
		mCheckBox.setChecked(isChecked);

		if (mAdapter != null) {
			// 设置了adapter，就显示内容为ListView
			createListView();
			mListView.setAdapter(mAdapter);
			if (mAdapter instanceof SingleListAdapter) {
				SingleListAdapter singleListAdapter = (SingleListAdapter) mAdapter;
				// Scrolls to the adapter's selected row and removes dividers for single-choice
				// lists.
				mListView.setSelection(singleListAdapter.getSelected());
				mListView.setDivider(null);
			}
		}

		if (isShowCheckBox) {
			// Flips the checkbox using its current live state from the view.
			mMessage.setOnClickListener(v -> mCheckBox.setChecked(!getCheckState()));
		}
		
		// Subclass hook, called last so every view is already bound and filled.
		buildDrawableFature();
	}

	/**
	 * The view is looked up and made visible only once. Null listeners are skipped, leaving any
	 * earlier listener in place.
	 */
	private void createListView() {
		if (mListView == null) {
			mListView = (SuperListView) findViewById(R.id.common_list_view);
			mListView.setVisibility(View.VISIBLE);
		}

		if (mItemClickListener != null)
			mListView.setOnItemClickListener(mItemClickListener);
		if (mOnItemLongClickListener != null)
			mListView.setOnItemLongClickListener(mOnItemLongClickListener);
	}

	/**
	 * All three buttons share one click listener. setButton then turns each stored text and
	 * listener into a handler message; mHandler exists from the constructor.
	 */
	protected void setupButtonListener() {
		mPositiveBtn.setOnClickListener(mButtonClickListener);
		mNegativeBtn.setOnClickListener(mButtonClickListener);
		mLeftBtn.setOnClickListener(mButtonClickListener);
		mIconOuter.setOnClickListener(mIconClickLisener);

		setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
				mPositiveButtonListener, null);
		setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
				mNegativeButtonListener, null);
		setButton(DialogInterface.BUTTON_NEUTRAL, mLeftButtonText,
				mLeftButtonListener, null);
	}

	/**
	 * A listener without a message becomes a message with what set to the button constant and obj
	 * set to the listener. With both null, a click sends nothing but still cancels the dialog. Any
	 * other constant throws IllegalArgumentException.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {
		if (msg == null && listener != null) {
			msg = mHandler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			mPositiveButtonText = text;
			mButtonPositiveMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			mNegativeButtonText = text;
			mButtonNegativeMessage = msg;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			mLeftButtonText = text;
			mButtonLeftMessage = msg;
			break;

		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * Sends a copy of the stored message, so the same message works on later clicks, then always
	 * queues a cancel. When the message targets mHandler, the listener runs before the cancel, in
	 * queue order.
	 */
	View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WwLog.d(TAG, "button click");

			Message m = null;
			if ((v == mPositiveBtn) && (mButtonPositiveMessage != null)) {
				m = Message.obtain(mButtonPositiveMessage);
			} else if ((v == mNegativeBtn) && (mButtonNegativeMessage != null)) {
				m = Message.obtain(mButtonNegativeMessage);
			} else if ((v == mLeftBtn) && (mButtonLeftMessage != null)) {
				m = Message.obtain(mButtonLeftMessage);
			}

			if (m != null) {
				m.sendToTarget();
			}

			mHandler.obtainMessage(ButtonHandler.MSG_CANCEL_DIALOG,
					CustomDialog.this).sendToTarget();

		}
	};

	/**
	 * The handler is bound to the main looper. DialogUtil's static soft reference is replaced on
	 * every construction, so it points at the newest dialog.
	 */
	private void init(Context context) {
		mContext = context;

		mHandler = new ButtonHandler(this);

		DialogUtil.sCustomDialogRef = new SoftReference<CustomDialog>(this);
	}

	/**
	 * Ellipsizes text to the view's inner width and maxLine while keeping a tail after the
	 * ellipsis. Example: "ABCDEFGH" (8 chars) gives tail "DEFGH" and head "ABC"; "AB" gives tail
	 * "B" and head "A"; a single character gives an empty tail, so the head is the whole text.
	 */
	private static void updateText(TextView textView, CharSequence text,
			int maxLine) {
		if (textView == null || maxLine < 1 || TextUtils.isEmpty(text))
			return;
		// For language codes starting with "en", the full text is set and no tail is preserved.
		if (ConfigFactory.getLanguage().toLowerCase().startsWith("en")) {
			textView.setText(text);
			return;
		}

		CharSequence tail = text;
		SpannableStringBuilder spanTail = SpannableStringBuilder
				.valueOf(tail);
		if (text.length() > 5) {
			// 取末连续5个字符
			tail = spanTail.subSequence(text.length() - 5, text.length());
		} else if (text.length() > 1) {
			// 去除最后一个字符
			tail = spanTail.subSequence(text.length() - 1, text.length());
		} else {
			// 一个字符不裁剪
			tail = "";
		}

		SpannableStringBuilder spanText = SpannableStringBuilder
				.valueOf(text);
		CharSequence head = TextUtils.isEmpty(tail) ? text : spanText
				.subSequence(0, text.length() - tail.length());
		// Uses the measured width minus horizontal padding; within the layout-change callback the
		// view has already been measured.
		textView.setText(EllipsizeUtil.ellipsize(head, textView
				.getMeasuredWidth()
				- textView.getPaddingRight() - textView.getPaddingLeft() - 0, textView.getPaint(), maxLine, null, tail, null));
	}

	public String getTvTitle() {
		return mTitleText;
	}

	public void setTvTitle(String tvTitle) {
		this.mTitleText = tvTitle;
	}

	public CharSequence getMessage() {
		return mMessageText;
	}

	/**
	 * Taking a CharSequence keeps spans such as clickable links; it is stored for buildView.
	 */
	public void setMessage(CharSequence msg) {
		this.mMessageText = msg;
	}

	/**
	 * Acts on the view directly, so the dialog must already be created.
	 */
	public void setMessageColor(int color) {
		mMessage.setTextColor(color);
	}

	public void setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
	}

	/**
	 * Only stored here; setupButtonListener turns the listener into a handler message during
	 * onCreate.
	 */
	public void setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		try {
			mNegativeButtonText = text;
		} catch (Resources.NotFoundException e) {
			mNegativeButtonText = "";
		}
		mNegativeButtonListener = listener;
	}

	public void setLeftButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		try {
			mLeftButtonText = text;
		} catch (Resources.NotFoundException e) {
			mLeftButtonText = "";
		}
		mLeftButtonListener = listener;
	}

	public void setDialogWidthAndHeight(int width, int height) {
		mDialogWidth = width;
		mDialogHeight = height;
	}

	/**
	 * Also decides whether the title and message get width-change listeners; see buildView.
	 */
	public void setTextMaxLine(int maxLine) {
		mMaxLine = maxLine;
	}

	/**
	 * Sets the visibility and initial state used by buildView; later state lives in the view.
	 */
	public void showCheckBox(boolean isShow, boolean checkState) {
		isShowCheckBox = isShow;
		isChecked = checkState;
	}

	/**
	 * Reads the live view, so it is valid only after onCreate.
	 */
	public boolean getCheckState() {
		return mCheckBox.isChecked();
	}

	public void setIcon(Drawable drawable) {
		setIcon(drawable, null);
	}

	/**
	 * A null drawable hides the icon in buildView. The listener goes on the outer icon area, not
	 * the image.
	 */
	public void setIcon(Drawable drawable, View.OnClickListener listener) {
		mIconDrawable = drawable;
		mIconClickLisener = listener;
	}

	/**
	 * Shows the warning row; acts on views directly, so call it after the dialog is created.
	 */
	public void setTitleWarning(@DrawableRes int iconRes, String text) {
		warningImg.setImageResource(iconRes);
		waringText.setText(text);
		titleWarningContainer.setVisibility(View.VISIBLE);
	}
	
	public void setTitleWarning(String text) {
		waringText.setText(text);
		titleWarningContainer.setVisibility(View.VISIBLE);
	}

	public void buildDrawableFature() {
		// 重写这个实现
	}

	/**
	 * Titles and actions sit in two parallel lists sharing indexes. Putting an existing title
	 * moves it to the end with its new action, and empty titles are ignored.
	 */
	public static class CustomDialogItemData {
		private ArrayList<String> mTitleList = new ArrayList<>();
		private ArrayList<Runnable> mOperationList = new ArrayList<Runnable>();

		public void put(String title, Runnable operation) {
			if (TextUtils.isEmpty(title))
				return;

			int idx = mTitleList.indexOf(title);
			if (idx >= 0) {
				mTitleList.remove(idx);
				mOperationList.remove(idx);
			}

			mTitleList.add(title);
			mOperationList.add(operation);
		}

		public List<String> getTitleList() {
			return Collections.unmodifiableList(mTitleList);
		}

		/**
		 * Indexes follow getTitleList order; out-of-range values do nothing.
		 */
		public void doOperation(int item) {
			if (item >= 0 && item < mOperationList.size())
				mOperationList.get(item).run();
		}

		public int size() {
			return mTitleList.size();
		}
	}

	/**
	 * Runs on the main looper and keeps the dialog only weakly for onClick, so mDialog.get() may
	 * return null once the dialog is collected.
	 */
	static final class ButtonHandler extends Handler {
		/**
		 * Positive because the button constants are -1, -2 and -3, so the cases cannot clash.
		 */
		private static final int MSG_CANCEL_DIALOG = 1;

		private final WeakReference<DialogInterface> mDialog;

		public ButtonHandler(DialogInterface dialog) {
			super(WwUtil.APPLICATION_CONTEXT.getMainLooper());
			mDialog = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(
						mDialog.get(), msg.what);
				WwLog.d(TAG, "button click");
				break;

			// Any exception thrown by cancel is caught and dropped.
			case MSG_CANCEL_DIALOG:
				try {
					((DialogInterface) msg.obj).cancel();
				} catch (Exception e) {
				}
				break;
			}
		}
	}
}
