/*
 * Full-screen view that shows an applicant's card above the signed-in user's own card and lets the
 * user accept, cancel, or edit which of their own details are shared. Callers fill the cards with
 * updateSelfView and updateApplyView, then show() resets and plays the enter animations on view
 * and animation fields that bindView and initData set. Accepting swaps the two cards; the upper
 * swap animation's start tells the callback to accept, and its end tells it to cancel and hides
 * the view. Dragging the lower card down pushes the cards apart and fades the buttons and
 * background, and on release it either dismisses or springs back. The edit button raises a lazily
 * inflated edit panel and lifts the cards by a fixed offset, and the panel's buttons lower it
 * again.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.model.PrivacySettingHelper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * 接受好友申请自定义视图
 */
public class FriendsAddAcceptApplicationAnimationView extends
        FriendsAddBaseAnimationView implements View.OnClickListener,
        AnimationListener {
    /**
     * 编辑面板偏移
     */
    private static final int EDIT_OFFSET = WwUtil
            .getDimen(R.dimen.friends_add_business_card_edit_raise_offset);

    /**
     * 周围View
     */
    private View mBackgroundView;

    /**
     * 申请人名片view
     */
    private BusinessCardView mUpperBusinessCardView;

    /**
     * 自己名片view
     */
    private BusinessCardView mLowerBusinessCardView;

    /**
     * 下面按钮
     */
    private View mAcceptButton;

    /**
     * 下面按钮
     */
    private View mCancelButton;

    /**
     * 编辑按钮
     */
    private View mEditButton;

    /**
     * 隐私设置
     */
    private PrivacySettingHelper mPrivacySettingHelper = null;

    /**
     * 用户名片上ENTER动画
     */
    private Animation mUpperCardEnterAnimation;

    /**
     * 用户名片上EXIT动画
     */
    private AnimationSet mUpperCardExitAnimation;

    /**
     * 上方名片交换动画
     */
    private AnimationSet mUpperCardExchangeAnimation;

    /**
     * 下方名片交换动画
     */
    private AnimationSet mLowerCardExchangeAnimation;

    /**
     * 按钮ENTER动画
     */
    private AnimationSet mButtonEnterAnimation;

    /**
     * 按钮EXIT动画
     */
    private Animation mButtonLeaveAnimation;

    /**
     * 周围灰色ENTER动画
     */
    private AnimationSet mBackgroundEnterAnimation;

    /**
     * 周围灰色EXIT动画
     */
    private AnimationSet mBackgroundLeaveAnimation;

    /**
     * 对方名片回弹动画
     */
    private AnimationSet mUpperBusinessCardDragResumeAnimation;

    /**
     * Set through setCallback; it gets the accept, cancel and edit notices from the click, drag,
     * animation and edit-panel paths below.
     */
    private IFriendsAddAcceptApplicationCallback mCallback;

    /**
     * onFriendsAddAccept fires when the card swap starts. onFriendsAddCancel fires whenever the
     * view goes away: at swap end, on drag dismissal, or on disappearance.
     */
    public interface IFriendsAddAcceptApplicationCallback {
        void onFriendsAddAccept();

        void onFriendsAddCancel();

        /**
         * Fires only when the edit panel closes with isCancel false.
         */
        void onFriendsAddEidt();
    }

    /**
     * 构造函数
     */
    public FriendsAddAcceptApplicationAnimationView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        // This one helper is also handed to the edit panel in getEditPanel, so the panel and the
        // own card read the same privacy switches.
        mPrivacySettingHelper = new PrivacySettingHelper();
    }

    /**
     * 设置回调
     */
    public void setCallback(IFriendsAddAcceptApplicationCallback callback) {
        mCallback = callback;
    }

    /**
     * 获取名片view
     *
     * @param isBottom 是否为下面的View
     */
    public BusinessCardView getBusinessCardView(boolean isBottom) {
        // true selects the user's own lower card and false the applicant's upper card; both fields
        // stay null until bindView has run.
        return isBottom ? mLowerBusinessCardView : mUpperBusinessCardView;
    }

    /**
     * 更新自己名片View
     */
    public void updateSelfView(final UserInfo account) {
        // 名片基本信息
        // - 头像
        {
            // The own card's photo comes from the logged-in user's head URL, not from the passed
            // account.
            getBusinessCardView(true)
                    .setPhotoImage(
                            AccountHelper
                                    .getLoginUserHeadUrl());
            // account and account.mUser must be non-null; they are dereferenced here with no
            // check.
            String mainText = account.mUser.getUserRealName();
            // - 主要文字 (姓名+性别)
            getBusinessCardView(true).setMainText(mainText,
                    UserInfo.isMale(account.mUser));

            // - 次要文字 (公司名字)
            getBusinessCardView(true).setSubText(
                    EnterpriseManagerEngine.getExternalCorpShortName(
                            account.mUser, EnterpriseManagerEngine
                                    .getMaskedCorpShortName(account.mUser),
                            true));
            // The badge shows when the corp is verified; the second flag is the negation of the
            // current corp's licence check.
            getBusinessCardView(true).setSubTextIconVisible(
                    EnterpriseManagerEngine.isCorpVerified(account.mUser),
                    !EnterpriseManagerEngine.isCurrentCorpAuthLicence());

        }

        // 名片介绍语
        {
            // The own card always shows an empty description, while the applicant card shows the
            // apply content.
            getBusinessCardView(true).setDescText("");
            // The question icon shows only for users who are not verified. Tapping it refreshes
            // the tip from the real-name flag, read at click time from the captured account.
            getBusinessCardView(true).setQusIconVisible(
                    !account.mUser.isVerfiedUser());

            getBusinessCardView(true).setQusOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getBusinessCardView(true).updateQusTips(
                                    account.mUser.isHasRealName());
                        }
                    });
        }

        {
            // Each detail row is filled only when the helper reports that item as shared, and is
            // otherwise set to an empty string, so a value from an earlier call never lingers.
            if (mPrivacySettingHelper.isJobAvailable()) {
                // 工作信息
                String jobInfo = account.getUserDisplayJob(-1, false);
                getBusinessCardView(true).setSubTitle1(jobInfo,
                        32767);
            } else {
                getBusinessCardView(true).setSubTitle1("");
            }

        }

        {
            // Corporate mail wins whenever mCorpMail is non-null, even if it is empty; the
            // personal email is used only when mCorpMail is null.
            if (mPrivacySettingHelper.isMailAvailable()) {
                // - 邮件
                getBusinessCardView(true).setSubTitle2(
                        (account.mCorpMail == null) ? account.mEmail
                                : account.mCorpMail);
            } else {
                getBusinessCardView(true).setSubTitle2("");
            }

        }
        {
            if (mPrivacySettingHelper.isMobilePhoneAvailable()) {
                // - 手机
                getBusinessCardView(true).setSubTitle3(account.mMobile);
            } else {
                getBusinessCardView(true).setSubTitle3("");
            }
        }
    }

    /**
     * Fills the applicant card, passing null for the User argument.
     */
    public void updateApplyView(final UserInfo account) {
        updateApplyView(account, null);
    }

    /**
     * 更新申请名片View
     */
    public void updateApplyView(final UserInfo account, User user) {
        // account.mUser must be non-null here, because getApplyContent and the calls below
        // dereference it.
        String text = account.mUser.getApplyContent();
        // 普通用户
        {
            // 名片基本信息
            // - 头像
            getBusinessCardView(false).setPhotoImage(
                    ConversationEngineDefine.UserAbstract
                            .getPhotoUrl(account.mUser));
            // - 主要文字 (姓名+性别)
            getBusinessCardView(false)
                    .setMainText(
                            (account.mUser == null ? "" : account.mUser
                                    .getDisplayName()),
                            UserInfo.isMale(account.mUser));

            // - 次要文字 (公司名字)
            getBusinessCardView(false).setSubText(
                    EnterpriseManagerEngine
                            .getMaskedCorpShortName(account.mUser));
            // The applicant's apply message becomes the card description.
            getBusinessCardView(false).setDescText(text);
            getBusinessCardView(false).setQusIconVisible(
                    !account.mUser.isVerfiedUser());

            getBusinessCardView(false).setQusOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getBusinessCardView(false).updateQusTips(
                                    account.mUser.isHasRealName());
                        }
                    });

            // The licence flag is taken from the applicant's account, unlike the own card, which
            // checks the current corp.
            getBusinessCardView(false).setSubTextIconVisible(
                    EnterpriseManagerEngine.isCorpVerified(account.mUser),
                    !EnterpriseManagerEngine
                            .isOutUserCorpAuthLicence(account));

        }

        {

            // On this card, visibility follows the applicant's own hide flags on mUser rather than
            // the local privacy helper. Each row is blanked when its flag reports it hidden.
            String jobInfo = account.getUserDisplayJob(-1, false);
            if (!account.mUser
                    .isInfoItemHide(2097152)) {
                // 工作信息
                getBusinessCardView(false).setSubTitle1(jobInfo,
                        32767);
            } else {
                getBusinessCardView(false).setSubTitle1("");
            }

        }

        {
            if (!account.mUser
                    .isInfoItemHide(1048576)) {
                // - 邮件
                getBusinessCardView(false).setSubTitle2(
                        (account.mCorpMail == null) ? account.mEmail
                                : account.mCorpMail);
            } else {
                getBusinessCardView(false).setSubTitle2("");
            }
        }

        {
            if (!account.mUser
                    .isInfoItemHide(262144)) {
                // - 手机
                getBusinessCardView(false).setSubTitle3(account.mMobile);
            } else {
                getBusinessCardView(false).setSubTitle3("");
            }

        }
    }

    @Override
    public void show() {
        // The base show runs first, then resetAnimation clears what is left of a previous swap,
        // drag or close before the enter animations start.
        super.show();
        // 播放动画
        resetAnimation();
        mUpperBusinessCardView.startAnimation(mUpperCardEnterAnimation);
        mButtonContainerView.startAnimation(mButtonEnterAnimation);
        // The lower card reuses the button enter animation, so it comes in at the same time as the
        // button row.
        mLowerBusinessCardView.startAnimation(mButtonEnterAnimation);
        mTopButtonContainerView.startAnimation(mTopButtonEnterAnimation);
        mBackgroundView.startAnimation(mBackgroundEnterAnimation);
    }

    /**
     * 重置动画状态
     */
    public void resetAnimation() {
        // Cancels the enter and leave animations and clears animations on the moved views, then
        // puts alpha back to 1 and translation back to 0.
        this.clearAnimation();
        mUpperCardEnterAnimation.cancel();
        mButtonEnterAnimation.cancel();
        mBackgroundEnterAnimation.cancel();
        mBackgroundLeaveAnimation.cancel();
        mButtonLeaveAnimation.cancel();
        mButtonLeaveAnimation.cancel();
        mBackgroundView.clearAnimation();
        mButtonContainerView.setAlpha(1.0f);
        mTopButtonContainerView.setAlpha(1.0f);
        mBackgroundView.setAlpha(1.0f);
        // Translation must be zeroed here: handleDrag and the edit-raise end listener move the
        // cards through setTranslationY, and clearAnimation does not undo that.
        mUpperBusinessCardView.setTranslationY(0);
        mUpperBusinessCardView.clearAnimation();
        mLowerBusinessCardView.setTranslationY(0);
        mLowerBusinessCardView.clearAnimation();
        mButtonContainerView.clearAnimation();
    }

    /**
     * 执行账号卡片编辑动画
     */
    private void doEditAnimation(boolean raise) {
        // The branch follows the result of setViewVisibility on the panel, not raise itself;
        // getEditPanel inflates the panel only when raise is true.
        if (ViewUtil.setViewVisibility(getEditPanel(raise), raise)) {
            // Each animation is built once on first use and then reused. All of them take the same
            // -EDIT_OFFSET, so the cards and the top buttons move the same distance.
            if (mCardEditRaiseAnimation == null) {
                mCardEditRaiseAnimation = new CardEditRaiseAnimation(
                        -EDIT_OFFSET);
                mCardEditRaiseAnimation
                        .setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // When the animation ends it is swapped for the same offset as
                                // translationY, which pins the lower card at -EDIT_OFFSET, where
                                // it also takes touches.
                                mLowerBusinessCardView.clearAnimation();
                                mLowerBusinessCardView
                                        .setTranslationY(-EDIT_OFFSET);
                            }
                        });
            }

            if (mButtonEditFadeOutAnimation == null) {
                mButtonEditFadeOutAnimation = new ButtonEditFadeOutAnimation(
                        -EDIT_OFFSET);
            }

            if (mEditPanelRaiseAnimation == null) {
                mEditPanelRaiseAnimation = new EditPanelRaiseAnimation();
            }

            if (mTopButtonEditRaiseAnimation == null) {
                mTopButtonEditRaiseAnimation = new TopButtonEditRaiseAnimation(
                        -EDIT_OFFSET);
            }

            // All three bottom buttons are disabled while the panel is up, so no accept, cancel or
            // second edit can start mid-edit.
            ViewUtil.setViewEnable(mAcceptButton, false);
            ViewUtil.setViewEnable(mCancelButton, false);
            ViewUtil.setViewEnable(mEditButton, false);

            ViewUtil.setViewGone(mTopButtonContainerView);
            ViewUtil.setViewGone(mButtonContainerView);
            getEditPanel(raise).startAnimation(mEditPanelRaiseAnimation);
            // One animation instance drives both cards, so they move in step.
            mUpperBusinessCardView.startAnimation(mCardEditRaiseAnimation);
            mLowerBusinessCardView.startAnimation(mCardEditRaiseAnimation);
            mButtonContainerView.startAnimation(mButtonEditFadeOutAnimation);
            mTopButtonContainerView.startAnimation(mTopButtonEditRaiseAnimation);

        } else {
            if (mCardEditDownAnimation == null) {
                mCardEditDownAnimation = new CardEditDownAnimation(-EDIT_OFFSET);
                mCardEditDownAnimation
                        .setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // At the start the pinned raise translation is dropped, so the
                                // down animation's offsets are not added on top of -EDIT_OFFSET.
                                mLowerBusinessCardView.setTranslationY(0);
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
                mButtonEditFadeInAnimation = new ButtonEditFadeInAnimation(
                        -EDIT_OFFSET);
            }

            if (mEditPanelDownAnimation == null) {
                mEditPanelDownAnimation = new EditPanelDownAnimation();
            }

            if (mTopButtonEditDownAnimation == null) {
                mTopButtonEditDownAnimation = new TopButtonEditDownAnimation(
                        -EDIT_OFFSET);
            }

            // Lowering mirrors the raise: the buttons are enabled and their rows made visible
            // before they fade and slide back.
            ViewUtil.setViewEnable(mAcceptButton, true);
            ViewUtil.setViewEnable(mCancelButton, true);
            ViewUtil.setViewEnable(mEditButton, true);

            ViewUtil.setViewVisible(mTopButtonContainerView);
            ViewUtil.setViewVisible(mButtonContainerView);
            getEditPanel(raise).startAnimation(mEditPanelDownAnimation);
            mUpperBusinessCardView.startAnimation(mCardEditDownAnimation);
            mLowerBusinessCardView.startAnimation(mCardEditDownAnimation);
            mButtonContainerView.startAnimation(mButtonEditFadeInAnimation);
            mTopButtonContainerView.startAnimation(mTopButtonEditDownAnimation);

        }
    }

    @Override
    protected BusinessCardEditPanel getEditPanel(boolean isInflate) {
        // The ViewStub is inflated only on the first call with isInflate true. With false the call
        // just returns the current field, which is null until then.
        if (null == mEditPanel && isInflate == true) {
            mEditPanel = (BusinessCardEditPanel) ViewUtil
                    .findViewFromViewStub(
                            this,
                            R.id.vs_friends_add_business_card_edit_panel,
                            R.id.friends_add_business_card_edit_panel);
            // The panel shares the own card's privacy helper and reports its button and check
            // clicks back to this view.
            mEditPanel.setPrivateSettingHelper(mPrivacySettingHelper);
            mEditPanel.setCallback(this);
        }
        return mEditPanel;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // These are created once and reused by show, onClick and handleDragStop, with
        // resetAnimation cancelling them between uses.
        mUpperCardEnterAnimation = new UpperCardEnterAnimation();
        mUpperCardExitAnimation = new UpperCardExitAnimation();
        mButtonEnterAnimation = new ButtonEnterAnimation2();
        mBackgroundEnterAnimation = new BackgroundEnterAnimation();
        mBackgroundLeaveAnimation = new BackgrounLeaveAnimation();
        mButtonLeaveAnimation = new ButtonLeaveAnimation();
        // The accept button is disabled for the whole leave animation and enabled again at its
        // end, so a repeat tap cannot restart the swap mid-run.
        mButtonLeaveAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewUtil.setViewEnable(mAcceptButton, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewUtil.setViewEnable(mAcceptButton, true);
            }
        });
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        View view = inflater.inflate(
                R.layout.friends_add_accept_application_layout, this);
        // The root is transparent, so the dimming comes only from mBackgroundView, whose alpha the
        // animations and drags change.
        setBackgroundResource(com.tenpay.R.color.transparent);
        return view;
    }

    @Override
    public void bindView() {
        // Every view field used by show, resetAnimation, the click handler and the drag handlers
        // is set here, so none of them may run before bindView.
        super.bindView();
        mBackgroundView = this
                .findViewById(R.id.friends_add_accept_application_background);
        mUpperBusinessCardView = (BusinessCardView) ViewUtil.findView(this,
                R.id.upper_business_card_view);
        mLowerBusinessCardView = (BusinessCardView) ViewUtil.findView(this,
                R.id.lower_business_card_view);
        mAcceptButton = findViewById(R.id.friends_add_accept_application_button);
        mCancelButton = findViewById(R.id.friends_add_cancel_application_button);
        mEditButton = findViewById(R.id.friends_add_edit_application_button);
        mButtonContainerView = findViewById(R.id.friends_add_accept_application_button_container);
        mTopButtonContainerView = findViewById(R.id.friends_add__top_button_contianer);
    }

    @Override
    public void initView() {
        super.initView();
        // The applicant's description is read-only; only the own card's description can be edited.
        mUpperBusinessCardView.setDescEditable(false);
        mUpperBusinessCardView.setDescEditButtonVisble(false);
        mAcceptButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mEditButton.setOnClickListener(this);
        // The lower card is drawn above the upper one, so it covers it while the two pass during
        // the swap and drags.
        mLowerBusinessCardView.bringToFront();
        // A clickable root takes the taps that miss its children, so they do not reach views
        // beneath.
        this.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends_add_accept_application_button:
                // Clears drag translations and pending animations so the swap starts from the
                // laid-out positions.
                resetAnimation();
                // 接受
                mUpperCardExchangeAnimation = new UpperCardExchangeAnimation(
                        WwUtil.dip2px(10), mLowerBusinessCardView.getBottom()
                                - mUpperBusinessCardView.getBottom());
                // Only the upper swap animation reports to this view, so its start fires the
                // accept callback and its end hides the view.
                mUpperCardExchangeAnimation.setAnimationListener(this); // 动画的回调
                mLowerCardExchangeAnimation = new LowerCardExchangeAnimation(
                        mUpperBusinessCardView.getTop()
                                - mLowerBusinessCardView.getTop());
                mUpperBusinessCardView.startAnimation(mUpperCardExchangeAnimation);
                mLowerBusinessCardView.startAnimation(mLowerCardExchangeAnimation);
                mButtonContainerView.startAnimation(mButtonLeaveAnimation);
                mBackgroundView.startAnimation(mBackgroundLeaveAnimation);
                // The whole button container is disabled as well, on top of the leave listener
                // toggling the accept button.
                ViewUtil.setViewEnable(mButtonContainerView, false); // 不可点击
                break;
            case R.id.friends_add_cancel_application_button:
                // close() plays the inherited disappear animation on both cards.
                this.close();
                break;
            case R.id.friends_add_edit_application_button:
                StatisticsUtil.addCommonRecordByVid(78502730,
                        "ExternalContact_changeProfile_privacy",
                        1);
                // Raises the edit panel; doEditAnimation disables the buttons until the panel is
                // lowered.
                doEditAnimation(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDisappear() {
        // Tells the host the request was dismissed when the view has disappeared.
        if (mCallback != null) {
            mCallback.onFriendsAddCancel();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // At the end of the upper swap the host hears cancel after the earlier accept; then the
        // view hides and is set gone.
        if (mCallback != null) {
            mCallback.onFriendsAddCancel();
        }
        onHide();
        ViewUtil.setViewGone(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Start of the upper swap animation, the only one with this view as its listener.
        if (mCallback != null) {
            mCallback.onFriendsAddAccept();
        }
    }

    @Override
    protected Float initTouchStartY(MotionEvent ev) {
        // A drag is allowed only when the touch falls inside the own card's visible rectangle.
        // null rejects it; otherwise the raw screen Y becomes the start point.
        boolean result = false;
        Float dragStartY = null;
        Rect temp = new Rect();
        getBusinessCardView(true).getGlobalVisibleRect(temp);
        if (temp.contains(Math.round(ev.getX()), Math.round(ev.getY()))) {
            result = true;
        }
        if (result) {
            dragStartY = ev.getRawY();
        }
        return dragStartY;
    }

    @Override
    protected boolean canDrag() {
        // Dragging is blocked while the edit panel shows. Passing false checks the panel without
        // inflating it.
        return !ViewUtil.isViewVisible(getEditPanel(false));
    }

    @Override
    protected void handleDrag(int yOffset, float alpha) {
        // Pulling down moves the cards apart by the same amount and fades both button rows. The
        // background alpha is floored at 0.65: alpha 0.4 gives 1 - 0.6*0.65 = 0.61, which is
        // raised to 0.65.
        if (yOffset > 0) {
            mLowerBusinessCardView.setTranslationY(yOffset); // 拖拽事件
            mButtonContainerView.setAlpha(alpha);
            mTopButtonContainerView.setAlpha(alpha);
            mBackgroundView
                    .setAlpha(Math.max(0.65f, 1 - (1 - alpha) * 0.65f));
            mUpperBusinessCardView.setTranslationY(-yOffset);
        } else if (yOffset > -DRAG_REBOUNCE_OFFSET) // 向上拖拽最大回弹值
        {
            // Pulling up moves only the lower card. Past DRAG_REBOUNCE_OFFSET no update happens,
            // so it stays at the last offset within the limit.
            mLowerBusinessCardView.setTranslationY(yOffset);
        }

    }

    @Override
    protected void handleDragStop(boolean isNeedHide) {
        // On dismiss the upper card plays its exit, and the lower card plays the inherited
        // disappear animation, whose end notifies cancel and sets this view gone.
        if (isNeedHide) {
            mSelfBusinessCardDragDisppearAnimation
                    .setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mCallback != null) {
                                mCallback.onFriendsAddCancel();
                            }
                            ViewUtil.setViewGone(FriendsAddAcceptApplicationAnimationView.this);
                        }
                    });
            mUpperBusinessCardView.startAnimation(mUpperCardExitAnimation);
            mLowerBusinessCardView.startAnimation(mSelfBusinessCardDragDisppearAnimation);
        } else {
            // The lower card's drag translation is passed to a new resume animation and the
            // property is then zeroed, so only the animation carries the offset.
            mSelfBusinessCardDragResumeAnimation = new SelfBusinessCardDragResumeAnimation(
                    Math.round(mLowerBusinessCardView.getTranslationY()));
            getBusinessCardView(true).setTranslationY(0);
            mLowerBusinessCardView
                    .startAnimation(mSelfBusinessCardDragResumeAnimation);
            // The alpha is handled the same way: the current alpha seeds a fade-in animation, and
            // the property jumps to 1 underneath it.
            mButtonContainerView.startAnimation(new DragStopFadeInAnimation(
                    mButtonContainerView.getAlpha()));
            mButtonContainerView.setAlpha(1f);
            mTopButtonContainerView
                    .startAnimation(new DragStopFadeInAnimation(
                            mTopButtonContainerView.getAlpha()));
            mTopButtonContainerView.setAlpha(1f);
            mBackgroundView.startAnimation(new DragStopFadeInAnimation(
                    mBackgroundView.getAlpha()));
            mBackgroundView.setAlpha(1f);
            // The upper card's opposite drag offset is handed to its own resume animation before
            // its translation is zeroed.
            mUpperBusinessCardDragResumeAnimation = new OtherBusinessCardDragResumeAnimation(
                    Math.round(mUpperBusinessCardView.getTranslationY()));
            mUpperBusinessCardView.setTranslationY(0);
            mUpperBusinessCardView
                    .startAnimation(mUpperBusinessCardDragResumeAnimation);

        }
    }

    @Override
    public void onBusinessCardEditPanelButtonClicked(boolean isCancel) {
        // The panel is lowered in both cases. Only a confirm, with isCancel false, reports the
        // edit to the host, and then the own card reloads from the logged-in user.
        doEditAnimation(false);
        if (isCancel == false) {
            mCallback.onFriendsAddEidt();
        }
        updateSelfView(AccountHelper.getLoginUserInfo(null));
    }

    @Override
    public void onBusinessCardItemCheckClicked() {
        // Toggling a privacy item in the panel refreshes the own card at once from the logged-in
        // user's info.
        updateSelfView(AccountHelper.getLoginUserInfo(null));
    }

    @Override
    public void close() {
        // The base close runs first, and then both cards share the inherited disappear animation.
        super.close();
        // 消失动画
        mUpperBusinessCardView.startAnimation(mBusinessCardDisappearAnimation);
        mLowerBusinessCardView.startAnimation(mBusinessCardDisappearAnimation);
    }

}
