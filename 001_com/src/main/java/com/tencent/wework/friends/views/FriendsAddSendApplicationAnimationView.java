/*
 * Shows the signed-in user's own business card as an animated overlay for sending a contact
 * application, with send, edit and cancel controls. show() clears and restarts the enter
 * animations on the background, the card and both button rows. Tapping send plays the send
 * animations: their start tells the callback to send, and their end reports cancel and hides the
 * view. Tapping edit inflates an edit panel on demand, raises the card by EDIT_OFFSET, and hides
 * and disables the buttons; the panel's button reverses this and redraws the card. Dragging the
 * card is allowed only while the top buttons are visible, and on release the card either dismisses
 * or springs back.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.model.PrivacySettingHelper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * In the shown code this view is registered as an animation listener only on mCardSendAnimation,
 * so its onAnimationStart and onAnimationEnd track the send animation.
 */
public class FriendsAddSendApplicationAnimationView extends FriendsAddBaseAnimationView implements View.OnClickListener, Animation.AnimationListener {
	private static final String TAG = "FriendsAddSendApplicationAnimationView";

	private AnimationSet mCardEnterAnimation;
	private AnimationSet mButtonEnterAnimation;
	private AnimationSet mBackgroundEnterAnimation;

	private AnimationSet mCardSendAnimation;
	private AnimationSet mButtonSendAnimation;
	private AnimationSet mBackgroundSendAnimation;

	private BusinessCardView mBusinessCardView;
	private ConfigurableTextView mSendButton;
	private ImageView mCancelButton;
	private View mEditButton;
	private View mBackgroundView;

	/**
	 * Read from resources once, at class load; the edit animations and the persisted card
	 * translation use it negated, moving the card up by this many pixels.
	 */
	private static final int EDIT_OFFSET = WwUtil.getDimen(R.dimen.friends_add_business_card_send_edit_raise_offset);

	/**
	 * canApplicationSend gates the send tap. onApplicationSend fires when the send animation
	 * starts. onApplicationCancel fires after that animation ends, after a drag dismissal, and
	 * from onDisappear. onApplicationEdit fires when the edit panel closes without saving.
	 */
	public static interface IFriendsAddSendApplicationCallback {
		public boolean canApplicationSend();

		public void onApplicationSend();

		public void onApplicationCancel();

		public void onApplicationEdit();
	}

	public FriendsAddSendApplicationAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Field initializers run before this constructor body, so the null initializer on
		// mPrivacySettingHelper cannot overwrite this helper afterwards.
		mPrivacySettingHelper = new PrivacySettingHelper();
	}

	private IFriendsAddSendApplicationCallback mCallback;
	private PrivacySettingHelper mPrivacySettingHelper = null;

	public void setCallback(IFriendsAddSendApplicationCallback callback) {
		mCallback = callback;
	}
	
	public void updateSwitchItem(){
		// The panel is inflated lazily by getEditPanel, so until edit is first opened there is
		// nothing to update.
		if(mEditPanel != null){
			mEditPanel.updateSwitchItem();
		}
	}

	public void updateSelfBusinessCard(UserInfo userInfo) {
		this.updateSelfBusinessCard(userInfo, null);
	}

	/**
	 * u only feeds the external-contact flag for the company subtext. Job, mail and mobile are
	 * each blanked to "" whenever the privacy helper reports that field as unavailable.
	 */
	public void updateSelfBusinessCard(UserInfo userInfo, User u) {
		getBusinessCardView().setPhotoImage(AccountHelper.getLoginUserHeadUrl());

		getBusinessCardView().setMainText(userInfo.mUser.getUserRealName(), UserInfo.isMale(userInfo.mUser));
		getBusinessCardView().setSubText(EnterpriseManagerEngine.getExternalCorpShortName(userInfo.mUser, EnterpriseManagerEngine.getMaskedCorpShortName(userInfo.mUser), EnterpriseManagerEngine.isExternalContact(u)));
		getBusinessCardView().setQusIconVisible(!AccountHelper.getLoginUser().isVerfiedUser());
		getBusinessCardView().setQusOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The real-name state is read at click time, so the tip reflects the current login
				// user rather than the state when the card was built.
				getBusinessCardView().updateQusTips(AccountHelper.getLoginUser().isHasRealName());
			}
		});
		getBusinessCardView().setSubTextIconVisible(EnterpriseManagerEngine.isCorpVerified(userInfo.mUser), !EnterpriseManagerEngine.isCurrentCorpAuthLicence());
		getBusinessCardView().setSubTextIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBusinessCardView().updateSubTextQusTips(WwUtil.getString(R.string.corp_unauth_licence));
			}
		});

		String userDisplayJob = userInfo.getUserDisplayJob(-1, false);
		if (mPrivacySettingHelper.isJobAvailable()) {
			getBusinessCardView().setSubTitle1(userDisplayJob, 32767);
		} else {
			getBusinessCardView().setSubTitle1("");
		}
		if (mPrivacySettingHelper.isMailAvailable()) {
			// The corporate mail is preferred; the personal email is used only when mCorpMail is
			// null.
			getBusinessCardView().setSubTitle2(userInfo.mCorpMail == null ? userInfo.mEmail : userInfo.mCorpMail);
		} else {
			getBusinessCardView().setSubTitle2("");
		}
		if (mPrivacySettingHelper.isMobilePhoneAvailable()) {
			getBusinessCardView().setSubTitle3(userInfo.mMobile);
		} else {
			getBusinessCardView().setSubTitle3("");
		}
	}

	public BusinessCardView getBusinessCardView() {
		return mBusinessCardView;
	}

	public ConfigurableTextView getSendButton() {
		return mSendButton;
	}

	@Override
	public void show() {
		// resetAnimation runs before the enter animations start, so a repeated show restarts from
		// the beginning even if a send or edit animation was still attached.
		super.show();

		resetAnimation();

		mBackgroundView.startAnimation(mBackgroundEnterAnimation);
		mBusinessCardView.startAnimation(mCardEnterAnimation);
		mTopButtonContainerView.startAnimation(mTopButtonEnterAnimation);
		mButtonContainerView.startAnimation(mButtonEnterAnimation);
	}

	private void resetAnimation() {
		mBusinessCardView.clearAnimation();
		mButtonContainerView.clearAnimation();
		mBackgroundView.clearAnimation();
		mTopButtonContainerView.clearAnimation();
	}

	/**
	 * Which branch runs follows the boolean that ViewUtil.setViewVisibility returns for the panel
	 * and the enter flag. The four animations on each side are built once and reused on later
	 * calls.
	 */
	private void doEditAnimation(boolean enter) {
		if (ViewUtil.setViewVisibility(getEditPanel(enter), enter)) {
			if (mCardEditRaiseAnimation == null) {
				mCardEditRaiseAnimation = new CardEditRaiseAnimation(-EDIT_OFFSET);
				mCardEditRaiseAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// View animations do not move the view itself, so once the raise finishes
						// the card's translationY is set to -EDIT_OFFSET and the animation is
						// cleared. This keeps the card raised. The runnable is posted to the main
						// thread with a delay argument of 10.
						Threads.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								mBusinessCardView.setTranslationY(-EDIT_OFFSET);
								mBusinessCardView.clearAnimation();
							}
						}, 10);
					}
				});
			}
			if (mButtonEditFadeOutAnimation == null) {
				mButtonEditFadeOutAnimation = new ButtonEditFadeOutAnimation(-EDIT_OFFSET);
			}
			if (mEditPanelRaiseAnimation == null) {
				mEditPanelRaiseAnimation = new EditPanelRaiseAnimation();
			}
			if (mTopButtonEditRaiseAnimation == null) {
				mTopButtonEditRaiseAnimation = new TopButtonEditRaiseAnimation(-EDIT_OFFSET);
			}

			// Disabling the three buttons stops send, cancel or a second edit from firing while
			// the panel is open. Hiding the top button row also makes canDrag return false.
			ViewUtil.setViewEnable(mSendButton, false);
			ViewUtil.setViewEnable(mCancelButton, false);
			ViewUtil.setViewEnable(mEditButton, false);

			ViewUtil.setViewGone(mTopButtonContainerView);
			ViewUtil.setViewGone(mButtonContainerView);

			getEditPanel(enter).startAnimation(mEditPanelRaiseAnimation);
			mBusinessCardView.setDescEditButtonVisble(false);
			mBusinessCardView.startAnimation(mCardEditRaiseAnimation);
			mButtonContainerView.startAnimation(mButtonEditFadeOutAnimation);
			mTopButtonContainerView.startAnimation(mTopButtonEditRaiseAnimation);
		} else {
			if (mCardEditDownAnimation == null) {
				mCardEditDownAnimation = new CardEditDownAnimation(-EDIT_OFFSET);
				mCardEditDownAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Clears the translation that was persisted when the raise ended, so the
						// card's resting position is 0 again once this down animation finishes.
						mBusinessCardView.setTranslationY(0);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
			}
			if (mButtonEditFadeInAnimation == null) {
				mButtonEditFadeInAnimation = new ButtonEditFadeInAnimation(-EDIT_OFFSET);
			}
			if (mEditPanelDownAnimation == null) {
				mEditPanelDownAnimation = new EditPanelDownAnimation();
			}
			if (mTopButtonEditDownAnimation == null) {
				mTopButtonEditDownAnimation = new TopButtonEditDownAnimation(-EDIT_OFFSET);
			}

			ViewUtil.setViewEnable(mSendButton, true);
			ViewUtil.setViewEnable(mCancelButton, true);
			ViewUtil.setViewEnable(mEditButton, true);

			ViewUtil.setViewVisible(mTopButtonContainerView);
			ViewUtil.setViewVisible(mButtonContainerView);

			getEditPanel(enter).startAnimation(mEditPanelDownAnimation);
			mBusinessCardView.setDescEditButtonVisble(true);
			mBusinessCardView.startAnimation(mCardEditDownAnimation);
			mButtonContainerView.startAnimation(mButtonEditFadeInAnimation);
			mTopButtonContainerView.startAnimation(mTopButtonEditDownAnimation);
		}
	}

	@Override
	protected BusinessCardEditPanel getEditPanel(boolean createOnNew) {
		if (mEditPanel == null && createOnNew) {
			mEditPanel = (BusinessCardEditPanel) ViewUtil.findViewFromViewStub(this, R.id.vs_friends_add_business_card_edit_panel, R.id.friends_add_business_card_edit_panel);
			mEditPanel.setPrivateSettingHelper(mPrivacySettingHelper);
			mEditPanel.setCallback(this);
		}
		return mEditPanel;
	}

	@Override
	protected Float initTouchStartY(MotionEvent event) {
		Rect r = new Rect();
		mBusinessCardView.getGlobalVisibleRect(r);
		boolean testCard = r.contains(Math.round(event.getX()), Math.round(event.getY()));
		if (testCard) {
			return event.getRawY();
		}

		return null;
	}

	@Override
	protected boolean canDrag() {
		// The top button row is gone only while the edit panel is open, so dragging is blocked in
		// edit mode.
		return ViewUtil.isViewVisible(mTopButtonContainerView);
	}

	@Override
	protected void handleDrag(int dragOffset, float alphaF) {

		if (dragOffset > 0) {
			mBusinessCardView.setTranslationY(dragOffset);
			mButtonContainerView.setAlpha(alphaF);
			mTopButtonContainerView.setAlpha(alphaF);
			mBackgroundView.setAlpha(Math.max(0.65f, 1 - (1 - alphaF) * 0.65f));
		} else if (dragOffset > -DRAG_REBOUNCE_OFFSET) {
			mBusinessCardView.setTranslationY(dragOffset);
		}
	}

	@Override
	protected void handleDragStop(boolean close) {

		if (close) {
			mSelfBusinessCardDragDisppearAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mCallback != null) {
						mCallback.onApplicationCancel();
					}
				}
			});
			mBusinessCardView.startAnimation(mSelfBusinessCardDragDisppearAnimation);
		} else {

			mSelfBusinessCardDragResumeAnimation = new SelfBusinessCardDragResumeAnimation(Math.round(mBusinessCardView.getTranslationY()));
			mBusinessCardView.setTranslationY(0);
			mBusinessCardView.startAnimation(mSelfBusinessCardDragResumeAnimation);
			mButtonContainerView.startAnimation(new DragStopFadeInAnimation(mButtonContainerView.getAlpha()));
			mButtonContainerView.setAlpha(1f);
			mTopButtonContainerView.startAnimation(new DragStopFadeInAnimation(mTopButtonContainerView.getAlpha()));
			mTopButtonContainerView.setAlpha(1f);
			mBackgroundView.startAnimation(new DragStopFadeInAnimation(mBackgroundView.getAlpha()));
			mBackgroundView.setAlpha(1f);
		}
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		mCardEnterAnimation = new CardEnterAnimation2();
		mBackgroundEnterAnimation = new BackgroundEnterAnimation();
		mButtonEnterAnimation = new ButtonEnterAnimation2();

		mCardSendAnimation = new CardSendAnimation();
		mButtonSendAnimation = new ButtonSendAnimation();
		mBackgroundSendAnimation = new BackgroundSendAnimation();
		mCardSendAnimation.setAnimationListener(this);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.friends_add_send_application_layout, this);
		// With clipping off, the card can draw outside this view's bounds while it is translated
		// or animating.
		this.setClipChildren(false);
		return root;
	}

	@Override
	public void bindView() {
		super.bindView();
		mBusinessCardView = (BusinessCardView) findViewById(R.id.business_card_view);
		mSendButton = (ConfigurableTextView) findViewById(R.id.friends_add_send_application_button);
		mEditButton = findViewById(R.id.friends_add_edit_application_button);
		// The two button containers are inherited fields; the animation and drag code above relies
		// on them being assigned here.
		mButtonContainerView = findViewById(R.id.friends_add_send_application_button_container);
		mTopButtonContainerView = findViewById(R.id.friends_add_top_button_container);
		mBackgroundView = findViewById(R.id.business_card_background);
		mCancelButton = (ImageView) findViewById(R.id.friends_add_cancel_application_button);
	}

	@Override
	public void initView() {
		super.initView();

		mSendButton.setOnClickListener(this);
		mEditButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		mBusinessCardView.setDescEditable(false);
		mBusinessCardView.bringToFront();

		setBackgroundResource(com.tenpay.R.color.transparent);

		// Clicks on the root reach onClick and fall into its default branch. onClick first turns
		// off description editing on the card, so a tap anywhere ends it.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mBusinessCardView.setDescEditable(false);
		switch (v.getId()) {
			case R.id.friends_add_send_application_button:
				resetAnimation();
				// Sending goes ahead when no callback is set or when the callback allows it. The
				// button row is disabled and made INVISIBLE, keeping its layout space, so it
				// cannot be tapped again mid-send.
				if (mCallback == null || mCallback.canApplicationSend()) {
					mBusinessCardView.startAnimation(mCardSendAnimation);
					mButtonContainerView.startAnimation(mButtonSendAnimation);
					mBackgroundView.startAnimation(mBackgroundSendAnimation);

					ViewUtil.setViewEnable(mBusinessCardView, false);
					ViewUtil.setViewEnable(mButtonContainerView, false);
					ViewUtil.setViewVisibility(mButtonContainerView, View.INVISIBLE);
				}
				break;
			case R.id.friends_add_cancel_application_button:
				this.close();
				break;
			case R.id.friends_add_edit_application_button:
				StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_changeProfile_privacy", 1);
				doEditAnimation(true);
				break;
			default:
				return;
		}
	}

	@Override
	protected void onDisappear() {
		if (mCallback != null) {
			mCallback.onApplicationCancel();
		}
	}

	/**
	 * 发送动画开始时分发开始发送
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		if (mCallback != null) {
			mCallback.onApplicationSend();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (mCallback != null) {
			mCallback.onApplicationCancel();
		}

		this.onHide();
	}

	@Override
	public void onBusinessCardEditPanelButtonClicked(boolean isSave) {
		doEditAnimation(false);
		if (!isSave) {
			mCallback.onApplicationEdit();
		}

		updateSelfBusinessCard(AccountHelper.getLoginUserInfo(null));
	}

	@Override
	public void onBusinessCardItemCheckClicked() {
		updateSelfBusinessCard(AccountHelper.getLoginUserInfo(null));
	}

	@Override
	public void close() {
		super.close();
		mSendButton.startAnimation(mButtonSendAnimation);
		mBusinessCardView.startAnimation(mBusinessCardDisappearAnimation);

	}
}
