/*
 * Builds a business card view that shows a photo, a name, up to four detail lines, a sub text with
 * a verification icon, an editable description, two floating tips and a QR code image. initLayout
 * inflates the card layout into this view, bindView caches the child views in fields, and initView
 * wires the edit button and scales the content height. Every public setter reads those fields, so
 * it must run after bindView. The description is held twice, in an EditText and in a read-only
 * TextView, and setDescEditable switches which one is shown. Each tip is shown by updateQusTips or
 * updateSubTextQusTips and hidden again by a call that method queues through
 * Threads.runOnMainThread with a 2 * 1000 argument.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

public class BusinessCardView extends BaseRelativeLayout implements OnClickListener {

	private static final String TAG = "BusinessCardView";

	private PhotoImageView mPhotoImageView;
	private TextView mMainTextView;
	private TextView mSubTextView;
	private ImageView mSubTextIconContainer;
	private ImageView mQusButton;
	private EditText mDescEditView;
	/**
	 * Parent of both description views; setDescText removes it when the description is empty.
	 */
	private View mDescContainterView;
	private TextView mDescTextView;
	private EmojiconTextView mTipsView;
	private View mEditButton;

	private TextView mDetail1TextView;
	private TextView mDetail2TextView;
	private TextView mDetail3TextView;
	private TextView mDetail4TextView;
	private View mMainTextViewContainer;
	private View mRealNameContainer;
	private EmojiconTextView mSubTextTipsView;
	private View mMainContentWrap;
	private View mQRCodeWrap;
	private ImageView mQRCodeImage;

	/**
	 * Built on the first hide in setDescEditButtonVisble and reused by every later hide.
	 */
	private Animation mEditButtonFadeOutAnimation;

	/**
	 * Built on the first show in setDescEditButtonVisble and reused by every later show.
	 */
	private Animation mEditButtonFadeInAnimation;

	public BusinessCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// With this view as root, the layout is attached here and inflate returns this view
		// itself.
		View result = inflater.inflate(R.layout.business_card_layout, this);
		setBackgroundResource(R.drawable.card_info_common_bg);
		// With clipping off, children drawn outside the card are not cut off. Examples are the sub
		// tip placed with a -40 top margin and views in the middle of an animation.
		setClipChildren(false);
		setClipToPadding(false);
		return result;
	}

	@Override
	public void bindView() {
		super.bindView();
		// A missing id leaves its field null. The private setText helpers skip a null view, but
		// the other setters would throw.
		mPhotoImageView = (PhotoImageView) this
				.findViewById(R.id.business_card_photo_view);
		mMainTextView = (TextView) this
				.findViewById(R.id.business_card_main_text_view);
		mSubTextView = (TextView) this
				.findViewById(R.id.business_card_sub_text_view);
		mSubTextIconContainer = (ImageView) this
				.findViewById(R.id.sub_text_icon_container);
		mDescEditView = (EditText) this
				.findViewById(R.id.business_card_desc_edit_view);
		mDescTextView = (TextView) this
				.findViewById(R.id.business_card_desc_text_view);
		mDescContainterView = this
				.findViewById(R.id.business_card_desc_container_view);
		mEditButton = this.findViewById(R.id.business_card_edit_button);
		mTipsView = (EmojiconTextView) this.findViewById(R.id.tips);

		mDetail1TextView = (TextView) this.findViewById(R.id.business_card_sub_text_1);
		mDetail2TextView = (TextView) this.findViewById(R.id.business_card_sub_text_2);
		mDetail3TextView = (TextView) this.findViewById(R.id.business_card_sub_text_3);
		mDetail4TextView = (TextView) this.findViewById(R.id.business_card_sub_text_4);
		
		mMainTextViewContainer = this.findViewById(R.id.business_card_main_text_view_container);

		mRealNameContainer = this.findViewById(R.id.real_name_container);

		mSubTextTipsView = (EmojiconTextView) this.findViewById(R.id.sub_text_tips);

		mMainContentWrap = this.findViewById(R.id.main_info_content_wrap);
		mQRCodeWrap = findViewById(R.id.qrcode_card_image_warp);
		mQRCodeImage = (ImageView) this.findViewById(R.id.qrcode_card_bitmap);
	}

	@Override
	public void initView() {
		super.initView();

		mEditButton.setOnClickListener(this);

		ViewGroup.LayoutParams lps = mMainContentWrap
				.getLayoutParams();
		// The height is the dimension scaled by the font engine's rate and truncated to int, e.g.
		// 200 px at rate 1.25 gives 250. The params object is changed in place, so the new height
		// applies on the next layout pass.
		lps.height = (int) (getResources().getDimension(R.dimen.business_card_content_wrap_height) * FontEngine.getInstance().getViewScaledRate());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_card_edit_button:
			// Edit mode comes first so the EditText is visible and enabled before the cursor moves
			// to the end and the keyboard is requested. Any Throwable from those two steps is
			// logged rather than crashing the click.
			setDescEditable(true);
			try {
				mDescEditView.setSelection(mDescEditView.length());
				WwUtil.showSoftInput(mDescEditView);
			} catch (Throwable t) {
				Log.w(TAG, "onClick", t);
			}
			break;
		case R.id.business_card_sub_text_view:
			// A click on the sub text view opens the work verification guide through
			// EnterpriseManagerEngine.
			EnterpriseManagerEngine.guideWorkVerification(getContext());
			break;
		}
	}

	public void setPhotoImage(String url) {
		mPhotoImageView.setContact(url);
	}

	/**
	 * The male flag is only logged. The text goes through setText, so null or empty text hides the
	 * main text view and any other text is shown on one line.
	 */
	public void setMainText(CharSequence text, boolean male) {
		Log.d(TAG, "setMainText", "text", text, "isMale", male);
		setText(mMainTextView, StringUtil.toString(text));
		updateMainTitleMargin();
	}
	
	public void updateMainTitleMargin() {
	}

	/**
	 * A maxLine above 1 lets the first detail line wrap up to that many lines, while 1 or less
	 * keeps it on one line. Empty text hides the line.
	 */
	public void setSubTitle1(String titile, int maxLine) {
		Log.d(TAG, "setSubTitle1", "title", titile, "maxLine", maxLine);
		setText(mDetail1TextView, titile, maxLine);
		updateMainTitleMargin();
	}

	public void setSubTitle1(String titile) {
		setSubTitle1(titile, 1);
	}

	/**
	 * The second to fourth detail lines always use one line and are hidden when the text is null
	 * or empty.
	 */
	public void setSubTitle2(String titile) {
		Log.d(TAG, "setSubTitle2", "title", titile);
		setText(mDetail2TextView, titile);
		updateMainTitleMargin();
	}

	public void setSubTitle3(String titile) {
		Log.d(TAG, "setSubTitle3", "title", titile);
		setText(mDetail3TextView, titile);
		updateMainTitleMargin();
	}

	public void setSubTitle4(String titile) {
		Log.d(TAG, "setSubTitle4", "title", titile);
		setText(mDetail4TextView, titile);
		updateMainTitleMargin();
	}

	public void setSubText(CharSequence text) {
		Log.d(TAG, "setSubText", "text", text);
		// text must not be null, since toString is called on it directly. Unlike the detail lines,
		// empty text leaves the sub text view visible.
		String txt = text.toString();
		mSubTextView.setText(txt);
	}

	/**
	 * verified wins over qus: (true, true) shows the verified icon, (false, true) shows the
	 * question icon, and (false, false) removes the icon with GONE.
	 */
	public void setSubTextIconVisible(boolean verified, boolean qus) {
		if (verified) {
			mSubTextIconContainer.setImageResource(R.drawable.enterprise_verifyed_icon);
			mSubTextIconContainer.setVisibility(View.VISIBLE);
		} else if (qus) {
			mSubTextIconContainer.setImageResource(R.drawable.enterprise_qus_icon);
			mSubTextIconContainer.setVisibility(View.VISIBLE);
		} else {
			mSubTextIconContainer.setVisibility(View.GONE);
		}
	}

	public void setSubTextIconOnClickListener(OnClickListener l) {
		mSubTextIconContainer.setOnClickListener(l);
	}

	public void setDescText(CharSequence text) {
		Log.d(TAG, "setDescText", "text", text);
		// Null or empty text targets GONE and any other text targets VISIBLE. Both description
		// views get the text only when ViewUtil.setViewVisibility returns true.
		if (ViewUtil.setViewVisibility(mDescContainterView, TextUtils.isEmpty(text) ? View.GONE
			: View.VISIBLE)) {
			mDescEditView.setText(text);
			mDescTextView.setText(text);		
		}
	}

	public String getDesc() {
		// Read from the EditText, which holds both the text set by setDescText and any edits made
		// in it.
		return StringUtil.toString(mDescEditView.getText());
	}

	/**
	 * Exactly one of the two description views is shown at a time. The EditText's text is copied
	 * into the TextView on every call, so leaving edit mode shows the edited text. The keyboard is
	 * hidden only when leaving edit mode.
	 */
	public void setDescEditable(boolean editable) {
		ViewUtil.setViewEnable(mDescEditView, editable);
		ViewUtil.setViewVisibility(mDescEditView, editable);
		ViewUtil.setViewVisibility(mDescTextView, !editable);
		mDescTextView.setText(mDescEditView.getText());
		if (!editable) {
			WwUtil.hideSoftInput(mDescEditView);
		}
	}

	public void setDescEditButtonEnable(boolean enable) {
		ViewUtil.setViewEnable(mEditButton, enable);
	}

	public void setDescEditButtonVisble(boolean visble) {
		// INVISIBLE rather than GONE keeps the button's space in the layout. The enabled state
		// then follows whatever visibility results.
		ViewUtil.setViewVisibility(mEditButton, visble ? View.VISIBLE : View.INVISIBLE);
		ViewUtil.setViewEnable(mEditButton, ViewUtil.isViewVisible(mEditButton));
		if (visble) {
			// Each animation object is built once and reused, so repeated show and hide calls
			// create no new objects.
			if (null == mEditButtonFadeInAnimation) {
				mEditButtonFadeInAnimation = new EditButtonFadeInAnimation();
			}
			mEditButton.startAnimation(mEditButtonFadeInAnimation);
		} else {
			if (null == mEditButtonFadeOutAnimation) {
				mEditButtonFadeOutAnimation = new EditButtonFadeOutAnimation();
			}
			mEditButton.startAnimation(mEditButtonFadeOutAnimation);
		}
	}

	/**
	 * Shows or removes the real-name container, which setQusOnClickListener and setTips also use.
	 */
	public void setQusIconVisible(boolean visible) {
		if (visible) {
			mRealNameContainer.setVisibility(View.VISIBLE);
		} else {
			mRealNameContainer.setVisibility(View.GONE);
		}
	}

	private static void setText(TextView view, int resid) {
		setText(view, WwUtil.getString(resid));
	}

	/**
	 * A null view is ignored, and null or empty text hides the view with GONE without touching its
	 * line settings. Otherwise a maxLine of 3 allows up to three wrapped lines, while 1, 0 or a
	 * negative value forces one line.
	 */
	private static void setText(TextView view, String text, int maxLine) {
		if (null != view) {
			view.setText(text);
			if (null == text || 0 >= text.length()) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				if (1 < maxLine) {
					view.setSingleLine(false);
					view.setMaxLines(maxLine);
				} else {
					view.setSingleLine(true);
					view.setMaxLines(1);
				}
			}
		}
	}

	private static void setText(TextView view, String text) {
		setText(view, text, 1);
	}

	public void setQusOnClickListener(OnClickListener l) {
		mRealNameContainer.setOnClickListener(l);
	}

	public void setTips(boolean show, int resId) {
		if (show) {
			mTipsView.setVisibility(View.VISIBLE);
		} else {
			mTipsView.setVisibility(View.INVISIBLE);
		}

		// A resId of 0 or less keeps the tip's current text, so a caller can change visibility
		// alone.
		if (resId > 0) {
			mTipsView.setText(resId);
		}

		// Positioning runs only when the tip ends up visible; hiding it leaves its last layout
		// params in place.
		if (mRealNameContainer != null && mTipsView.getVisibility() == View.VISIBLE) {
			float rightPosition = mRealNameContainer.getX();

			RelativeLayout.LayoutParams mTipsViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// The left margin is the container's x, plus 22 dp, minus half the tip's width, plus
			// half the container's width. For example, x 100, container width 40, 22 dp as 66 px
			// and tip width 120 give 100 + 66 - 60 + 20 = 126. A tip not yet laid out has width 0,
			// so only the container terms count.
			rightPosition += WwUtil.dip2px(22.0f);
			rightPosition -= mTipsView.getWidth() / 2;
			rightPosition += mRealNameContainer.getWidth() / 2;

			RelativeLayout.LayoutParams mMainTextViewLp = (LayoutParams) findViewById(R.id.business_card_main_text_view_container)
					.getLayoutParams();

			// Fresh params replace the old ones, so any layout rules the tip had from XML are
			// dropped. The tip is placed by margins alone and keeps its current top.
			mTipsViewLayoutParams.setMargins((int) rightPosition, mTipsView.getTop(), 0, 0);
			mTipsView.setLayoutParams(mTipsViewLayoutParams);

		}

	}
	
	public void updateQusTips(boolean unreal) {
		
		// When unreal is true the unverify text is used; otherwise the unrealname text is used.
		int resId = R.string.user_unrealname_text;
		
		if (unreal) {
			resId = R.string.user_unverify_text;
		}
		
		setTips(true, resId);
		
		// The id is copied to a final local because the anonymous Runnable can only capture final
		// or effectively final locals, and resId is reassigned above.
		final int tipsResId = resId;
		Threads.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Any exception from the delayed hide is caught, so it cannot escape the queued
				// runnable.
				try {
					setTips(false, tipsResId);
				} catch (Exception e) {

				}
			}
		}, 2 * 1000);
	}

	public void setSubTips(boolean show,String tipsText) {
		if (show) {
			mSubTextTipsView.setVisibility(View.VISIBLE);
		} else {
			mSubTextTipsView.setVisibility(View.INVISIBLE);
		}

		// Null or empty tipsText keeps the previous tip text.
		if (!StringUtil.isNullOrEmpty(tipsText)) {
			mSubTextTipsView.setText(tipsText);
		}

		if (mSubTextIconContainer != null && mSubTextTipsView.getVisibility() == View.VISIBLE) {
			float rightPosition = mSubTextIconContainer.getX();

			RelativeLayout.LayoutParams mTipsViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// This uses the same formula as setTips but subtracts a third of the tip's width. For
			// example, icon x 200, icon width 30, 22 dp as 66 px and tip width 90 give 200 + 66 -
			// 30 + 15 = 251.
			rightPosition += WwUtil.dip2px(22.0f);
			rightPosition -= mSubTextTipsView.getWidth() / 3;
			rightPosition += mSubTextIconContainer.getWidth() / 2;

			RelativeLayout.LayoutParams mMainTextViewLp = (LayoutParams) findViewById(R.id.business_card_sub_text_view_container)
					.getLayoutParams();
			int result = mMainTextViewLp.topMargin;

			// The top margin is a fixed -40 px, which lifts the tip above the top of its parent.
			mTipsViewLayoutParams.setMargins((int) rightPosition, -40, 0, 0);
			mSubTextTipsView.setLayoutParams(mTipsViewLayoutParams);

		}
	}

	
	public void updateSubTextQusTips(final String tipsText) {
		// Shows the sub tip at once and queues a matching hide with the same text. The parameter
		// is final so the Runnable can capture it.
		setSubTips(true,tipsText);
		Threads.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					setSubTips(false,tipsText);
				} catch (Exception e) {

				}
			}
		}, 2 * 1000);
		
	}
	
	public void setQRCodeData(Bitmap bitmap) {
		mQRCodeImage.setImageBitmap(bitmap);
	}
	
	/**
	 * These getters hand out the live child views, so callers can change them directly.
	 */
	public ImageView getQrCodeImageView() {
		return mQRCodeImage;
	}

	public View getQrCodeWrap() {
		return mQRCodeWrap;
	}
	
	public View getMainContentWrap() {
		return mMainContentWrap;
	}
}
