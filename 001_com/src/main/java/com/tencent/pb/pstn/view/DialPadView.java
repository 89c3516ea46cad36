/*
 * A dial-pad view in which ten digit buttons inject key events into a formatted phone-number
 * field. Each text change notifies the input-pad callback and refreshes a name label. The label
 * first shows a local contact matched by number, then asynchronously searches the department
 * service by mobile number and shows the matched user's name, or falls back to the stored contact.
 * Touch handling keeps a set of keys currently held so that several fingers can press keys, and
 * the tone stops only when every key is released. setCallBack must be called before any text
 * change or call-button tap, because both call the callback without a null check.
 */
package com.tencent.pb.pstn.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.pb.pstn.controller.IInputPadCallback;
import com.tencent.pb.pstn.controller.PhoneNumberFormattingTextWatcher;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.SoundAndVibrateMgr;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DialPadView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	private static final String TAG = "DialPadView";

	/**
	 * Same value as the platform action mask; it strips the pointer-index bits that getAction()
	 * packs above the low byte for multi-touch events.
	 */
	public static final int MotionEvent_ACTION_MASK = 0xff;

	/**
	 * The ten digit buttons in order, used by getTouchKeyView to hit-test a secondary finger;
	 * mTouchedViewSet holds the keys currently held down.
	 */
	private List<View> mKeyViews = null;
	private HashSet<View> mTouchedViewSet = null;
	private ViewGroup mInputArea = null;
	private EditText mPhoneNumberEditViewEditText;
	private ImageButton mDeleteButton;
	private ImageButton mOne;
	private ImageButton mTwo;
	private ImageButton mThree;
	private ImageButton mFour;
	private ImageButton mFive;
	private ImageButton mSix;
	private ImageButton mSeven;
	private ImageButton mEight;
	private ImageButton mNine;
	private ImageButton mZero;
	private ImageButton mCallSingleSimButton;
	private TextView mName = null;
	/**
	 * Time of the last key-down in milliseconds, with 0 meaning no key is held; onTouch uses it to
	 * throttle tones.
	 */
	private long mPreDialClickTime = 0;
	/**
	 * Assigned on a background thread by prepareData, so it can still be null for the first
	 * touches; startTone and stopTone skip their work while it is null.
	 */
	private SoundAndVibrateMgr mDialSoundAndVibrateUtil = null;
	private IInputPadCallback mInputPadCallBack;

	/**
	 * The result of the last lookup, read later by the asynchronous directory callback;
	 * clearPhoneContactSearchResult resets both to null and "".
	 */
	private Contact phoneContact = null;
	private String mobilePhone = "";

	public DialPadView(Context context) {
		super(context);
		prepareData();
		initUI();
	}

	public DialPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepareData();
		initUI();
	}

	private void prepareData() {
		WwSchedulers.background.execute(new Runnable() {

			@Override
			public void run() {
				mDialSoundAndVibrateUtil = SoundAndVibrateMgr.getInstance();
			}
		});
	}

	@Override public boolean onLongClick(View view) {
		if (view.getId() == R.id.delete_bt) {
			setEditText("");
			clearPhoneContactSearchResult();
		}
		return true;
	}

	/**
	 * initUI must find every button before setUpKeyViewSet runs, because that method adds the
	 * button references to mKeyViews as they stand at that moment.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) private void initUI() {
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.dial_pad_view, this, true);

		mInputArea = (ViewGroup) findViewById(R.id.number_layout);
		mPhoneNumberEditViewEditText = (EditText) findViewById(R.id.phoneNumber_edit);
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/helvetica-regular.ttf");

		if (null != mPhoneNumberEditViewEditText) {
			mPhoneNumberEditViewEditText.setTypeface(font);
			// Uses the listener defined below, which adds ',' to the dialer's accepted characters.
			mPhoneNumberEditViewEditText.setKeyListener(new PbDialerKeyListener());
			setShowSoftInputOnFocus(mPhoneNumberEditViewEditText, false);
			mPhoneNumberEditViewEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(0));
			mPhoneNumberEditViewEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// If the cursor sits before the end, the user is editing mid-number, so focus
					// is kept; otherwise the cursor is hidden.
					int len = mPhoneNumberEditViewEditText.getText().length();
					if (mPhoneNumberEditViewEditText.getSelectionStart() < len && len != 0) {
						mPhoneNumberEditViewEditText.requestFocus();
					} else {
						mPhoneNumberEditViewEditText.setCursorVisible(false);
					}
					String changedPhone = s.toString();
					mInputPadCallBack.onPhoneNumberEditChanged(changedPhone);
					dealPhoneNumDisplay(changedPhone);
					// An empty field hides the delete button and resets the name label and the
					// stored lookup state.
					if (len == 0) {
						mDeleteButton.setVisibility(View.INVISIBLE);
						clearPhoneContactSearchResult();
					} else {
						mDeleteButton.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});

			// Before Honeycomb the field takes no input type, and a long press copies a non-empty
			// number to the clipboard; an empty field returns false so the default handling runs.
			if (WwUtil.getSDKVersion() < Build.VERSION_CODES.HONEYCOMB) {
				mPhoneNumberEditViewEditText.setInputType(InputType.TYPE_NULL);
				mPhoneNumberEditViewEditText.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (0 == mPhoneNumberEditViewEditText.getText().toString().length()) {
							return false;
						}

						ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(mPhoneNumberEditViewEditText.getText().toString());
						return true;
					}
				});
			}
		}

		mOne = (ImageButton) findViewById(R.id.one);
		mTwo = (ImageButton) findViewById(R.id.two);
		mThree = (ImageButton) findViewById(R.id.three);

		mFour = (ImageButton) findViewById(R.id.four);
		mFive = (ImageButton) findViewById(R.id.five);
		mSix = (ImageButton) findViewById(R.id.six);

		mSeven = (ImageButton) findViewById(R.id.seven);
		mEight = (ImageButton) findViewById(R.id.eight);
		mNine = (ImageButton) findViewById(R.id.nine);

		mZero = (ImageButton) findViewById(R.id.zero);

		// Touch listeners rather than click listeners let a digit be entered on finger-down and
		// let several keys be held at once.
		mOne.setOnTouchListener(this);
		mTwo.setOnTouchListener(this);
		mThree.setOnTouchListener(this);
		mFive.setOnTouchListener(this);
		mFour.setOnTouchListener(this);
		mSix.setOnTouchListener(this);
		mSeven.setOnTouchListener(this);
		mEight.setOnTouchListener(this);
		mNine.setOnTouchListener(this);
		mZero.setOnTouchListener(this);

		mDeleteButton = (ImageButton) findViewById(R.id.delete_bt);
		mDeleteButton.setVisibility(View.INVISIBLE);
		mDeleteButton.setOnClickListener(this);
		mDeleteButton.setOnLongClickListener(this);
		// A leftward fling clears the field when it covers at least half the button's height and
		// ends inside the button's visible rect (tested at x 0). Example: on an 80 px button, a
		// swipe from x 200 to x 150 moves 50 ≥ 40 and clears the field.
		final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
				float x1 = event1.getX();
				float x2 = event2.getX();
				float y2 = event2.getY();

				Rect rectButton = new Rect();
				mDeleteButton.getLocalVisibleRect(rectButton);

				if (x2 < x1 && (x1 - x2) >= (mDeleteButton.getHeight() / 2) && rectButton.contains(0, (int) y2)) {
					setEditText("");
					return true;
				}
				return false;
			}
		});
		mDeleteButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so that the button's click (delete one character) and long click
				// (clear) still fire.
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});

		mName = (TextView) findViewById(com.tencent.qmui.R.id.name);
		mName.setVisibility(View.INVISIBLE);

		mCallSingleSimButton = (ImageButton) findViewById(R.id.dial_callbutton_single);
		mCallSingleSimButton.setOnClickListener(this);

		setUpKeyViewSet();
	}

	private void setUpKeyViewSet() {
		if (null == mKeyViews) {
			mKeyViews = new ArrayList<View>(10);
			mKeyViews.add(mOne);
			mKeyViews.add(mTwo);
			mKeyViews.add(mThree);
			mKeyViews.add(mFour);
			mKeyViews.add(mFive);
			mKeyViews.add(mSix);
			mKeyViews.add(mSeven);
			mKeyViews.add(mEight);
			mKeyViews.add(mNine);
			mKeyViews.add(mZero);
			mTouchedViewSet = new HashSet<View>(3);
		}
	}

	/**
	 * Sends a key-down and, except for plus and comma, a key-up, then refreshes the name label;
	 * any RuntimeException from the edit text is swallowed.
	 */
	private void showDigits(int keyCode) {
		try {
			mPhoneNumberEditViewEditText.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			if (KeyEvent.KEYCODE_PLUS != keyCode && KeyEvent.KEYCODE_COMMA != keyCode) {
				mPhoneNumberEditViewEditText.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			}
			dealPhoneNumDisplay();
		} catch (RuntimeException e) {
		}
	}

	private void dealPhoneNumDisplay() {
		dealPhoneNumDisplay(getEditText());
	}

	/**
	 * Looks up a local contact by the unformatted number, retrying with
	 * PhoneUtil.removePrefix(phone, 11) if nothing matches. If toMobilePhoneNumber returns a
	 * non-null mobile number, the label is hidden and the directory search decides what is shown.
	 */
	private void dealPhoneNumDisplay(String phone) {
		if (!StringUtil.isNullOrEmpty(phone)) {
			mDeleteButton.setVisibility(View.VISIBLE);
			phone = PhoneUtil.unformatPhoneNumber(phone);
			Contact contact = ContactLoaderManager.getLoaderManager().getContactByPhone(phone);
			if (contact == null) {
				contact = ContactLoaderManager.getLoaderManager().getContactByPhone(PhoneUtil.removePrefix(phone, 11));
			}

			// 首先用手机的通讯录名称
			updatePhoneContactSearchResult(contact);
			phoneContact = contact;
			// 再到企业服务搜索对应的名称
			mobilePhone = PhoneUtil.toMobilePhoneNumber(phone);
			if (mobilePhone != null) {
				// The callback reads mobilePhone and phoneContact when it runs, not when the
				// search was started. If the field is cleared in between, the empty mobilePhone
				// matches no user and the null contact hides the label.
				mName.setVisibility(View.INVISIBLE);
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SearchUserByMobileNumber(mobilePhone, 1, new IGetUserByIdCallback() {
                    @Override public void onResult(int errCode, User[] user) {
                        if (errCode == 0 && user != null && mobilePhone != null) {
                            for (User tempUser : user) {
                                try {
                                    // Only a user whose stored mobile number equals the search
                                    // number exactly and whose display name is not blank wins; an
                                    // exception from one user's data skips only that user.
                                    if (mobilePhone.equals(tempUser.getInfo().mobile)) {
                                        if (!TextUtil.isNullOrEmptyWithTrim(tempUser.getDisplayName())) {
                                            mName.setText(tempUser.getDisplayName());
                                            mName.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Reached when the search failed or nothing matched, so the label falls
                        // back to the local contact's name, or is hidden if there is none.
                        updatePhoneContactSearchResult(phoneContact);
                    }
                });
			}
		} else {
			mDeleteButton.setVisibility(View.INVISIBLE);
			clearPhoneContactSearchResult();
		}
	}

	private void clearPhoneContactSearchResult() {
		phoneContact = null;
		mobilePhone = "";
		if (null != mName) {
			mName.setText("");
			mName.setVisibility(View.INVISIBLE);
		}

	}

	private void updatePhoneContactSearchResult(Contact contact) {
		if (null != contact && !StringUtil.isNullOrEmpty(contact.getDisplayName())) {
			mName.setVisibility(View.VISIBLE);
			mName.setText(contact.getDisplayName());
		} else {
			mName.setText("");
			mName.setVisibility(View.INVISIBLE);
		}
	}

	public void setCallBack(IInputPadCallback callBack) {
		this.mInputPadCallBack = callBack;
	}

	/**
	 * Reads the text back after setText so that the cursor goes to the end of what the field
	 * actually holds, which the watchers may have reformatted.
	 */
	public void setEditText(String text) {
		mPhoneNumberEditViewEditText.setText(text);
		text = mPhoneNumberEditViewEditText.getText().toString();
		mPhoneNumberEditViewEditText.setSelection(text.length());
	}

	/**
	 * Unlike setEditText, this puts a visible cursor at the start of the number.
	 */
	public void setEditNumber(String num) {
		mPhoneNumberEditViewEditText.setText(num);
		mPhoneNumberEditViewEditText.setSelection(0);
		mPhoneNumberEditViewEditText.setCursorVisible(true);
	}

	public String getEditText() {
		return mPhoneNumberEditViewEditText.getText().toString();
	}

	public EditText getEditTextView() {
		return mPhoneNumberEditViewEditText;
	}

	@Override public void onClick(View view) {
		int id = view.getId();
		// Deletes one character before the cursor. If the cursor was at 1, it is forced to 0
		// afterwards. Example: "5|12" becomes "|12".
		if (id == R.id.delete_bt) {
			int start = mPhoneNumberEditViewEditText.getSelectionStart();
			showDigits(KeyEvent.KEYCODE_DEL);
			if (1 == start) {
				mPhoneNumberEditViewEditText.setSelection(0);
			}
		} else if (id == R.id.dial_callbutton_single) {
			mInputPadCallBack.onCallButtonClick(mPhoneNumberEditViewEditText.getText().toString());

		}
	}

	/**
	 * Always returns false so that the button's own press handling continues; key identity comes
	 * from getTouchKeyView, so a second finger resolves to the key under it rather than the view
	 * that received the event.
	 */
	@Override public boolean onTouch(View v, MotionEvent event) {
		View vKey = getTouchKeyView(v, event);
		if (null == vKey) {
			return false;
		}
		int id = -1;
		int dialDigitChar = -1;
		int keyCode = -1;
		if (null != vKey) {
			id = vKey.getId();
		}
		switch (id) {
		case R.id.one: {
			dialDigitChar = 1;
			keyCode = KeyEvent.KEYCODE_1;
		}
		break;
		case R.id.two: {
			dialDigitChar = 2;
			keyCode = KeyEvent.KEYCODE_2;
		}
		break;
		case R.id.three: {
			dialDigitChar = 3;
			keyCode = KeyEvent.KEYCODE_3;
		}
		break;
		case R.id.four: {
			dialDigitChar = 4;
			keyCode = KeyEvent.KEYCODE_4;
		}
		break;
		case R.id.five: {
			dialDigitChar = 5;
			keyCode = KeyEvent.KEYCODE_5;
		}
		break;
		case R.id.six: {
			dialDigitChar = 6;
			keyCode = KeyEvent.KEYCODE_6;
		}
		break;
		case R.id.seven: {
			dialDigitChar = 7;
			keyCode = KeyEvent.KEYCODE_7;
		}
		break;
		case R.id.eight: {
			dialDigitChar = 8;
			keyCode = KeyEvent.KEYCODE_8;
		}
		break;
		case R.id.nine: {
			dialDigitChar = 9;
			keyCode = KeyEvent.KEYCODE_9;
		}
		break;
		case R.id.zero: {
			dialDigitChar = 0;
			keyCode = KeyEvent.KEYCODE_0;
		}
		break;
		default:
			break;
		}

		switch (event.getAction() & MotionEvent_ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // 单点按下
		case MotionEvent.ACTION_POINTER_DOWN: // 多点触碰
			// The first down (mPreDialClickTime 0) gives value 0 and plays a tone. A further down
			// within 100 ms of the previous one is silent but still enters its digit. Example: key
			// held at t=1000, second finger at t=1050 gives 50, so no tone.
			long current = System.currentTimeMillis();
			if (0 == mPreDialClickTime) {
				mPreDialClickTime = current;
			}
			long value = current - mPreDialClickTime;
			mPreDialClickTime = current;
			if (-1 != dialDigitChar && (Math.abs(value) > 100 || 0 == value)) {
				startTone(dialDigitChar);
			}

			if (-1 != keyCode) {
				showDigits(keyCode);
				mTouchedViewSet.add(vKey);
				vKey.setPressed(true);
			}
			break;
		case MotionEvent.ACTION_UP: // 单点抬起
		case MotionEvent.ACTION_POINTER_UP: // 多点放开
		case MotionEvent.ACTION_CANCEL: // 取消
		case MotionEvent.ACTION_OUTSIDE: // 超出边界
		default:
			// Releases this key. If it was not in the set, for instance when a pointer-up resolved
			// to a different key than its down, every held key is released and the set is emptied.
			vKey.setPressed(false);
			if (!mTouchedViewSet.remove(vKey)) {
				for (View view : mTouchedViewSet) {
					view.setPressed(false);
				}
				mTouchedViewSet.clear();
			}
			// fall through
		case MotionEvent.ACTION_MOVE: // 单点移动
			// Reached by moves and, through fall-through, by every release; once no key is held,
			// the throttle resets and the tone stops.
			if (mTouchedViewSet.isEmpty()) {
				mPreDialClickTime = 0;
				stopTone();
			}
			break;
		}

		// Only a plain single-pointer up cancels the pending long press.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			vKey.cancelLongPress();
		}
		return false;
	}

	/**
	 * Calls setShowSoftInputOnFocus through reflection so that focusing the field does not raise
	 * the soft keyboard; a failure is logged and ignored. On Honeycomb and later, the text is then
	 * made selectable.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static final void setShowSoftInputOnFocus(TextView view, boolean flag) {
		// invoked by reflection so the soft keyboard stays hidden on focus
		try {
			Class clz = Class.forName("android.widget.TextView");
			if (clz == null) {
				return;
			}
			Method method = clz.getMethod("setShowSoftInputOnFocus", boolean.class);
			if (method == null) {
				return;
			}
			method.invoke(view, flag);
		} catch (Exception e) {
			Log.w("morgan", e.toString());
		}

		if (WwUtil.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			view.setTextIsSelectable(true);
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public View getTouchKeyView(View v, MotionEvent event) {
		if (null == v || null == event) {
			return null;
		}
		// 多点触碰时根据当前手指坐标找到对应的按键
		switch (event.getAction() & MotionEvent_ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_UP: // 一个手指离开屏幕
		case MotionEvent.ACTION_POINTER_DOWN: { // 第二个手指接触屏幕
			int index = event.getActionIndex();
			float x1 = event.getX(index);
			float y1 = event.getY(index);
			float rx = event.getRawX();
			float ry = event.getRawY();
			float rx1 = event.getX();
			float ry1 = event.getY();
			x1 = rx + x1 - rx1;
			y1 = ry + y1 - ry1;
			Rect rect = null;
			int x2 = (int) x1;
			int y2 = (int) y1;
			for (View view : mKeyViews) {
				rect = new Rect();
				view.getGlobalVisibleRect(rect);
				if (rect.contains(x2, y2)) {
					v = view;
					break;
				}
			}
		}
		break;
		default:
			break;
		}
		return v;
	}

	public void startTone(int dialDigitChar) {
		if(null != mDialSoundAndVibrateUtil) {
			mDialSoundAndVibrateUtil.startTone(dialDigitChar);
			mDialSoundAndVibrateUtil.vibratePressKey();
		}
	}

	public void stopTone() {
		if(null != mDialSoundAndVibrateUtil){
			mDialSoundAndVibrateUtil.stopTone();
		}
	}

	/**
	 * A dialer key listener whose accepted characters are the platform set with ',' prepended when
	 * it is absent.
	 */
	class PbDialerKeyListener extends DialerKeyListener {

		private char[] NEW_CHARACTERS = null;

		public PbDialerKeyListener() {
			super();
			NEW_CHARACTERS = super.getAcceptedChars();
			boolean find = false;
			for (int i = 0; i < NEW_CHARACTERS.length; i++) {
				char c = NEW_CHARACTERS[i];
				if (',' == c) {
					find = true;
					break;
				}
			}

			if (!find) {
				char[] temp = new char[NEW_CHARACTERS.length + 1];
				temp[0] = ',';
				System.arraycopy(NEW_CHARACTERS, 0, temp, 1, NEW_CHARACTERS.length);
				NEW_CHARACTERS = temp;
				com.tencent.wework.common.utils.Log.d(TAG, "NEW_CHARACTERS:" + String.valueOf(NEW_CHARACTERS));
			}
		}

		@Override protected char[] getAcceptedChars() {
			return NEW_CHARACTERS;
		}
	}
}
