/*
 * Drives the anchor's "create live room" page and then turns the same screen into the running room
 * once the server has created it. The setup page collects a room name, a live type and category, a
 * backup-recording choice, an audience-speech choice and access and comment settings. Each toggle
 * is stored per category in backUpMap and speechMap, keyed by the inherited mLiveCategory, so
 * switching category brings back that category's earlier choices. onCreateLivingRoomClicked turns
 * this state into a create request for GroupLiveService, and handleCreateLivingRsp either enters
 * the room through onLivingRoomCreated or shows an error dialog. onCreate seeds the maps before
 * the base activity's onCreate runs, and calls initViews only after showNewRoomMode has switched
 * the base layouts to setup mode.
 */
package com.tencent.wework.cloud_live.trtc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveAuthoritySettingActivity;
import com.tencent.wework.cloud_live.cloudlive.controller.LiveCollectionListActivity;
import com.tencent.wework.cloud_live.cloudlive.model.IOnLiveCategorySelectCallback;
import com.tencent.wework.cloud_live.cloudlive.model.LiveCategoryType;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveCategoryDialog;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveWordHelper;
import com.tencent.wework.cloud_live.trtc.sdkadapter.ConfigHelper;
import com.tencent.wework.cloud_live.trtc.utils.LiveParamUtil;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.controller.web.CommonWebLauncher;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.BaseJumpUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLinkify;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.logic.GrandProfileService;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GrandLogin;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.foundation.model.pb.ProductAlbum;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.wework.statistics.SS;

import java.util.HashMap;
import java.util.Map;

import unnamed.Contract;

/**
 * Anchor-side activity that starts in a setup page (page mode 5) and switches to room mode (page
 * mode 0) after a successful create call.
 */
@SwipeBackAttribute(1)
public class LiveRoomNewActivity extends TRTCVideoRoomActivity {
    private final static String TAG = "LiveRoomNewActivity";
    /**
     * Upper bound on room-name length, shared by the EditText LengthFilter and the check in
     * onEditTextChanged.
     */
    protected final static int MAX_ROOM_EDIT = 20;
    /**
     * Debounce window for the start button: a click is accepted only if more than this many
     * milliseconds have passed since the last accepted one.
     */
    public static final long TIME_INTERVAL = 1000L;
    private MessageItemTextView mLiveRuleDescTxt;
    protected TextView livingBackupTxt;
    protected EditText mRoomNameEt;
    protected TextView mStartLiveTv;
    protected ImageView mCamearaRevertImg;
    protected TextView mCameraRevertCountTv;
    /**
     * Category forced by the launching intent ("key_live_category", default -1); any positive
     * value hides the type picker, and -2 switches the category dialog to select mode 3.
     */
    private int mIntentLiveCategory = -1;//入口指定分类
    /**
     * Time of the last accepted start-button click; starting at 0 means the first click is
     * accepted.
     */
    private long mLastClickTime = 0;
    /**
     * Unique id of the chosen LiveCategoryType, kept apart from mLiveCategory; it selects the type
     * title and decides whether sales info goes into the create request.
     */
    private int livingRoomType = LiveCategoryType.UNIVERSAL_LIVE.getUniqueId();

    /**
     * Request codes for activities started from here; onActivityResult only logs TO_BIND_MODILE.
     */
    public static class RequestCode {
        public static final int TO_BIND_MODILE = 1;
    }

    /**
     * Found lazily by updateLiveTypeLayout the first time it runs, so its click listener is
     * installed only once.
     */
    protected View liveTypeLayout;
    private TextView liveTypeTitleTv;

    /**
     * Found lazily by updateLiveSalesLayout, which uses the same one-time null check as the type
     * layout.
     */
    protected View liveSalesLayout;
    private TextView liveSalesTitleTv;
    private TextView liveSalesTitleDesc;

    /**
     * Sales configuration last delivered through onSalesInfoChanged; null until then. It is only
     * attached to the create request when the product live type is chosen.
     */
    protected GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = null;

    @Override
    public void initData(final Context context, final AttributeSet attributeSet) {
        super.initData(context, attributeSet);
    }

    private void fetchContractInfo() {
        UserInfo userInfo = IAccount.get().getLoginUserInfo();

        if (userInfo == null) {
            return;
        }

        String nationCode = userInfo.geUserExtraNationCode();

        if (StringUtil.isNullOrEmpty(nationCode)) {
            return;
        }

        GrandProfileService.getService().FetchAgreedContract(nationCode, new GrandProfileService.IOprateNationalContractRspCallback() {
            @Override
            public void onResult(final int value1, final String value2, final Contract.AgreedContractResponse value3) {
                Log.d(TAG, "fetchContractInfo()->onResult:", value1, value2, nationCode);
            }
        });
    }

    /**
     * Last measured visible window height, in pixels, used by the keyboard listener; 0 means no
     * baseline has been taken yet.
     */
    int rootViewVisibleHeight = 0;
    View rootView;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Marks this screen as the anchor and fills the per-category maps before super.onCreate,
        // so the maps already hold values when any base-class code runs.
        isRoleAnchor = true;
        initBackUpAndSpeech();
        super.onCreate(savedInstanceState);

        // Setup-mode toolbar state is applied before the views are bound, so initViews works on
        // the setup layout.
        showNewRoomMode();
        initViews();
    }

    /**
     * Binds the setup-page views and attaches their listeners, then calls updateView so every
     * label, checkbox and layout matches the current category. The keyboard listener is added last
     * because it reads the layout params of mRoomNameEt and mCbLayout, which are found here.
     */
    protected void initViews() {
        mRoomNameEt = (EditText) findViewById(R.id.liveNameEt);
        // Drops an inserted chunk that is exactly one newline (such as Enter from the soft
        // keyboard) by returning an empty replacement; returning null keeps any other input
        // unchanged.
        InputFilter filter=(source, start, end, dest, dstart, dend) -> {
            if (source.toString().contentEquals("\n"))
                return source.toString().replace("\n","");
            return null;
        };
        // The LengthFilter runs first and truncates input past MAX_ROOM_EDIT characters; the
        // newline filter then sees what is left.
        mRoomNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ROOM_EDIT), filter});
        mRoomNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field is cleared, the category-specific hint is set again so it matches
                // the current category.
                if (com.tencent.android.support.util.StringUtil.isNullOrEmpty(s.toString())) {
                    setRoomNameEtHintText();
                }
                // The text is trimmed before the length check, so leading and trailing spaces do
                // not count toward the limit.
                onEditTextChanged(s.toString().trim(), MAX_ROOM_EDIT);
            }
        });

        mStartLiveTv = (TextView) findViewById(R.id.startLiveTxt);
        mAgreeCb = (CheckBox) findViewById(R.id.agree_cb);
        livingBackupTxt = (TextView) findViewById(R.id.agree_backup_live_video_label);
        mAudienceSpeechCb = (CheckBox) findViewById(R.id.speech_cb);
        mAudienceSpeechText = (TextView) findViewById(R.id.audience_speech_label);
        mCheckCbWrap = findViewById(R.id.video_backup_wrap);
        mCbLayout = findViewById(R.id.cb_layout);
        mAudienceSpeechWrap = findViewById(R.id.audience_speech_wrap);
        mBottomCheckBoxDivider = findViewById(R.id.bottom_check_box_divider);
        mLiveRuleDescTxt = (MessageItemTextView) findViewById(R.id.liveRuleDescTxt);
        mLiveRuleDescTxt.setAutoLinkMaskCompat(256);
        mLiveRuleDescTxt.setLinkColor(WwUtil.getColor(R.color.common_blue_link_color), 0);
        updateLiveRuleDescTxt();
        // Debounces the start button. With TIME_INTERVAL of 1000, a click at t=5000 is accepted
        // and stored; a click at 5800 gives 800, which is not greater than 1000, so it is ignored;
        // a click at 6001 is accepted again. The click time is stored only after the create
        // request has been sent and the keyboard hidden.
        mStartLiveTv.setOnClickListener(view -> {
            long nowMs = System.currentTimeMillis();
            if (nowMs - mLastClickTime > TIME_INTERVAL) {
                reportBeautyUse();
                onCreateLivingRoomClicked();
                WwUtil.hideSoftInput(this);
                mLastClickTime = nowMs;
            }
        });

        mCamearaRevertImg = (ImageView) findViewById(R.id.camearaRevertImg);
        // Records a statistics event, then asks the shared video engine to switch between front
        // and back camera.
        mCamearaRevertImg.setOnClickListener(view -> {
            SS.addCommonRecordByVid(79505701, "live_cam_change", 1);
            LiveVideoEngine.getInstance().switchCamera();
        });
        mCameraRevertCountTv = (TextView) findViewById(R.id.camera_revert_count_tv);

        mTvAuthText = findViewById(R.id.authTxt);
        // Opens the authority settings screen with request code 1002. It passes the current access
        // type, comment status, the haveOpenLiving flag and the engine's whitelist, serialized to
        // bytes.
        mTvAuthText.setOnClickListener(view -> {
            WwUtil.startActivitySafely(LiveRoomNewActivity.this, 1002,
                    CloudLiveAuthoritySettingActivity.obtainIntent(LiveRoomNewActivity.this, mInitAuthType, mInitCommentStatus,
                    haveOpenLiving, GroupliveCgi.LivingWhiteList.toByteArray(LiveVideoEngine.getInstance().getLivingWhiteList())));
        });

        // Flips the backup choice for the current category only. The checkbox is then set from
        // needBackupLiveVideo(), so the UI reflects the map; a missing entry reads as false, so
        // the first tap stores true.
        mCheckCbWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.tencent.android.support.util.Log.d(TAG, "mCheckCbWrap onClick");
                boolean temp = !needBackupLiveVideo();
                backUpMap.put(mLiveCategory, temp);
                mAgreeCb.setChecked(needBackupLiveVideo());
            }
        });

        // Same toggle logic as the backup wrap, applied to speechMap and the audience-speech
        // checkbox.
        mAudienceSpeechWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.tencent.android.support.util.Log.d(TAG, "mCheckCbWrap onClick");
                boolean temp = !enableAudienceSpeech();
                speechMap.put(mLiveCategory, temp);
                mAudienceSpeechCb.setChecked(enableAudienceSpeech());
            }
        });
        // The views must be bound before updateView fills them and before the keyboard listener
        // reads their layout params.
        updateView();
        listenKeyBoardAndUpdateUi();
    }

    /**
     * 更新直播规则的连接
     */
    private void updateLiveRuleDescTxt() {
        // Chooses the verb shown in the "agree to rules" line. Corp training is checked before the
        // small or normal call categories, so a category that matches both gets the training
        // wording.
        String startLiveTxt;

        if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
            startLiveTxt = WwUtil.getString(R.string.cloud_live_start_train);
        } else if (LiveAbilityHelper.isSmallOrNormalCallCategory(mLiveCategory)) {
            startLiveTxt = WwUtil.getString(R.string.cloud_live_start_edu_live);
        } else {
            startLiveTxt = WwUtil.getString(R.string.cloud_live_start_live);
        }

        // The rules name is wrapped by formatTextIntent into an intent span. Tapping it goes to
        // the span listener below, which opens the live rules page and returns true to mark the
        // tap as handled.
        mLiveRuleDescTxt.setText(WwUtil.getString(R.string.cloud_live_do_agree, startLiveTxt) + BaseJumpUtils.formatTextIntent(WwUtil.getString(R.string.cloud_live_rule)));
        mLiveRuleDescTxt.setOnMessageIntentSpanLisener(new IOnMessageIntentSpanClickLisener() {
            @Override
            public boolean handleMessageIntentSpanClicked(Intent intent, String text) {
                gotoLiveRule();
                return true;
            }
        });
    }

    /**
     * Refreshes every category-dependent part of the setup page; it runs after initViews and after
     * each category selection. setSaveReplayUI runs after setAudienceSpeechUI, so its text for
     * livingBackupTxt overwrites the one set there.
     */
    private void updateView() {
        setAudienceSpeechUI();
        setSaveReplayUI();
        setStartLiveBtnText();
        setRoomNameEtHintText();
        updateLiveTypeLayout();

        updateLiveSalesLayout();
    }

    /**
     * Start-button label: edu live is checked before corp training, otherwise the generic label is
     * used.
     */
    private void setStartLiveBtnText() {
        if (isSmallOrNormalClassEduLive()) {
            mStartLiveTv.setText(R.string.cloud_live_start_edu_live);
        } else if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
            mStartLiveTv.setText(R.string.cloud_live_start_train);
        } else {
            mStartLiveTv.setText(R.string.cloud_live_start_live);
        }
    }

    /**
     * Picks the room-name hint with the same edu, then training, then generic order as the start
     * button; it is also called when the field is emptied.
     */
    protected void setRoomNameEtHintText() {
        if (isSmallOrNormalClassEduLive()) {
            mRoomNameEt.setHint(WwUtil.getString(R.string.cloud_live_input_title_edu_hint));
        } else if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
            mRoomNameEt.setHint(WwUtil.getString(R.string.cloud_live_input_train_title_edu_hint));
        } else {
            mRoomNameEt.setHint(WwUtil.getString(R.string.cloud_live_input_title_hint));
        }
    }

    /**
     * Syncs the backup checkbox with backUpMap and sets the backup label by category, in the same
     * order as the other labels.
     */
    private void setSaveReplayUI() {
        mAgreeCb.setChecked(needBackupLiveVideo());
        if (isSmallOrNormalClassEduLive()) {
            livingBackupTxt.setText(WwUtil.getString(R.string.cloud_live_backup_video_edu));
        } else if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
            livingBackupTxt.setText(WwUtil.getString(R.string.cloud_live_backup_video_train));
        } else {
            livingBackupTxt.setText(WwUtil.getString(R.string.cloud_live_backup_video));
        }
    }

    /**
     * Syncs the speech checkbox with speechMap and sets the speech label, using the student-worded
     * text for class categories. Category value 1 hides the speech row and the divider below it;
     * every other value shows them.
     */
    private void setAudienceSpeechUI() {
        mAudienceSpeechCb.setChecked(enableAudienceSpeech());
        if (LiveAbilityHelper.isClassCategory(mLiveCategory)) {
            mAudienceSpeechText.setText(LiveWordHelper.getStudentNamedWord(mLiveCategory, R.string.cloud_live_audience_speech_edu));
            livingBackupTxt.setText(WwUtil.getString(R.string.cloud_live_backup_video_edu));
        } else {
            mAudienceSpeechText.setText(WwUtil.getString(R.string.cloud_live_audience_speech));
            livingBackupTxt.setText(WwUtil.getString(R.string.cloud_live_backup_video));
        }

        if (mLiveCategory == 1) {
            ViewUtil.setViewVisibility(mAudienceSpeechWrap, false);
            ViewUtil.setViewVisibility(mBottomCheckBoxDivider, false);
        } else {
            ViewUtil.setViewVisibility(mAudienceSpeechWrap, true);
            ViewUtil.setViewVisibility(mBottomCheckBoxDivider, true);
        }
    }

    /**
     * Tester mode shows the type picker unconditionally. Otherwise a positive intent category
     * hides it, and only then do live-sale or corp-training ability decide. An intent value of -1
     * or -2 is not positive, so it falls through to that last check.
     */
    private boolean isLiveTypeLayoutVisible() {
        if (WwConfig.IS_TESTER_MODE) {
            return true;
        }

        // 是否有指定进入分类
        if (mIntentLiveCategory > 0) {
            return false;
        }

        return isEnableLiveSale() || LiveAbilityHelper.enableCorpTraining();
    }

    /**
     * Live sale counts as enabled exactly when the inherited isForceShowLiveSaleInfo flag is set.
     */
    private boolean isEnableLiveSale() {
        return isForceShowLiveSaleInfo;
    }

    /**
     * Opens the category dialog with the current room type. In the callback it stores the new type
     * and category, re-syncs the checkboxes from the per-category maps and, for product live
     * without usable sales info (null or infoType at most 0), opens the sales config entrance.
     * updateView runs last so all labels follow the new category.
     */
    protected void onLiveTypeChangeBtnClick() {
        int selectMode = mIntentLiveCategory == -2 ? 3 : 1;
        CloudLiveCategoryDialog.Companion.startLiveCategoryDialog(this, livingRoomType, selectMode,
                LiveAbilityHelper.enableBigSmallClass(), false, 1, new IOnLiveCategorySelectCallback() {
                    @Override
                    public void onLiveCategorySelected(int livingType, int livingCategory) {
                        livingRoomType = livingType;
                        mLiveCategory = livingCategory;
                        updateBackUpAndSpeech();

                        if (livingType == LiveCategoryType.PRODUCT_LIVE.getUniqueId()) {
                            if (livingSalesInfoInfo == null || livingSalesInfoInfo.infoType <= 0) {
                                Intent intent = LiveSalesConfigEntranceActivity.obtainIntent(LiveRoomNewActivity.this, 0, false);
                                LiveRoomNewActivity.this.startActivity(intent);
                            }
                        }
                        updateView();
                    }
                });
    }

    @Override
    protected void setLiveIds() {
        // Runs the base setup first, then reads the intent's forced category. A conversation that
        // exists locally sets the universal type, and the forced-sale flag is checked last, so it
        // overrides that choice with the product type.
        super.setLiveIds();
        Intent intent = getIntent();
        mIntentLiveCategory = intent.getIntExtra("key_live_category", -1);

        ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(mConversationId);
        if (item != null && item.getConversation() != null) {
            livingRoomType = LiveCategoryType.UNIVERSAL_LIVE.getUniqueId();
        }

        if (isForceShowLiveSaleInfo) {
            livingRoomType = LiveCategoryType.PRODUCT_LIVE.getUniqueId();
        }

        com.tencent.android.support.util.Log.d(TAG, "setLiveIds()", mConversationId, livingRoomType);
    }

    /**
     * On first use it finds the type row and its title and attaches the click handler that opens
     * the category dialog. Later calls only refresh the title and visibility. Room type ids that
     * match none of the listed types show the universal title.
     */
    protected void updateLiveTypeLayout() {
        if (liveTypeLayout == null) {
            liveTypeLayout = findViewById(R.id.liveTypeLayout);
            liveTypeTitleTv = (TextView) findViewById(R.id.liveTypeTitleTv);
            liveTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLiveTypeChangeBtnClick();
                }
            });
        }

        if (liveTypeLayout == null || liveTypeTitleTv == null) {
            return;
        }

        if (livingRoomType == LiveCategoryType.PRODUCT_LIVE.getUniqueId()) {
            liveTypeTitleTv.setText(LiveCategoryType.PRODUCT_LIVE.getTitle());
        } else if (livingRoomType == LiveCategoryType.BIG_CLASS_LIVE.getUniqueId()) {
            liveTypeTitleTv.setText(LiveCategoryType.BIG_CLASS_LIVE.getTitle());
        } else if (livingRoomType == LiveCategoryType.SMALL_CLASS_LIVE.getUniqueId()) {
            liveTypeTitleTv.setText(LiveCategoryType.SMALL_CLASS_LIVE.getTitle());
        } else if (livingRoomType == LiveCategoryType.CORP_TRAIN.getUniqueId()) {
            liveTypeTitleTv.setText(LiveCategoryType.CORP_TRAIN.getTitle());
        } else {
            liveTypeTitleTv.setText(LiveCategoryType.UNIVERSAL_LIVE.getTitle());
        }
        liveTypeLayout.setVisibility(isLiveTypeLayoutVisible() ? View.VISIBLE : View.GONE);
    }

    private boolean isLiveSalesLayoutVisible() {
        return false;
    }

    /**
     * Lazily binds the sales row on first use. A tap records a statistics event, then opens the
     * collection list when sales info is present, or the config entrance when it is not. The
     * description shows the sales item count when info is present and is cleared otherwise.
     */
    protected void updateLiveSalesLayout() {
        if (liveSalesLayout == null) {
            liveSalesLayout = findViewById(R.id.liveSalesLayout);
            liveSalesTitleTv = (TextView) findViewById(R.id.liveSalesTitleTv);
            liveSalesTitleDesc = (TextView) findViewById(R.id.liveSalesTitleDesc);
            liveSalesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SS.addCommonRecordByVid(79505701, "glive_create_add", 1);
                    if (checkHasLivingSalesInfo(livingSalesInfoInfo)) {
                        LiveCollectionListActivity.show(LiveRoomNewActivity.this, GroupliveCgi.LivingSalesInfoInfo.toByteArray(livingSalesInfoInfo), 0, true);
                    } else {
                        Intent intent = LiveSalesConfigEntranceActivity.obtainIntent(LiveRoomNewActivity.this, 0, false);
                        LiveRoomNewActivity.this.startActivity(intent);
                    }
                }
            });
        }

        if (liveSalesLayout == null) {
            return;
        }

        if (checkHasLivingSalesInfo(livingSalesInfoInfo)) {
            liveSalesTitleTv.setText(R.string.cloud_live_sales_config_entrance_title);
            liveSalesTitleDesc.setText(WwUtil.getString(R.string.cloud_live_sales_appointment_with_count, WwUtil.getLength(livingSalesInfoInfo.salesItemInfo)));
        } else {
            liveSalesTitleDesc.setText("");
        }

        liveSalesLayout.setVisibility(isLiveSalesLayoutVisible() ? View.VISIBLE : View.GONE);
    }

    protected boolean checkHasLivingSalesInfo(GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo){
        return false;
    }

    /**
     * Visibility of the sales area is decided by whether the shared engine reports sales info.
     */
    @Override
    protected boolean isSalesLayoutVisible() {
        return LiveVideoEngine.getInstance().checkHasLivingSalesInfo();
    }

    @Override
    protected void onSalesInfoChanged(GroupliveCgi.LivingSalesInfoInfo salesInfoInfo) {
        com.tencent.android.support.util.Log.d(TAG, "onSalesInfoChanged()", salesInfoInfo);
        livingSalesInfoInfo = salesInfoInfo;
        updateLiveSalesLayout();
    }

    private void refreshBottomPrivacyAgreementTips() {
        if (mLiveRuleDescTxt == null) {
            return;
        }

        String userNationCode = "86";

        UserInfo userInfo = IAccount.get().getLoginUserInfo();
        if (userInfo != null) {
            if (!StringUtil.isNullOrEmpty(userInfo.geUserExtraNationCode())) {
                userNationCode = userInfo.geUserExtraNationCode();
            }
        }

        String agreementText = WwUtil.getString(R.string.cloud_live_rule);
        String tempLinkUrl = "https://service.example/wework_admin/liveroom/v2/proto?ref=xcx";
        String splitText = " ";
        if (!"86".equals(userNationCode)) {
            splitText = " " + WwUtil.getString(R.string.cloud_live_multi_agreement_and) + " ";
        }
        String privacyText = WwUtil.getString(R.string.login_notice_privacy);
        String privacyLinkUrl = "https://service.example/privacy?mobile=true";
        if (!StringUtil.equals("86", userNationCode)) {
            GrandLogin.ContractInfo[] contractInfos = GrandProfileService.getService().GetAgreedContract();
            int get = 0;
            if (contractInfos != null) {
                for (GrandLogin.ContractInfo contractInfo : contractInfos) {
                    if (contractInfo.type == 1) {
                        agreementText = StringUtil.getStringFromUTF8Chars(contractInfo.contractName);
                        tempLinkUrl = StringUtil.getStringFromUTF8Chars(contractInfo.contractUrl);
                        get++;
                    } else if (contractInfo.type == 2) {
                        privacyText = StringUtil.getStringFromUTF8Chars(contractInfo.contractName);
                        privacyLinkUrl = StringUtil.getStringFromUTF8Chars(contractInfo.contractUrl);
                        get++;
                    }
                }
            }
            com.tencent.android.support.util.Log.d(TAG, "initCopyRight()", userNationCode, WwUtil.getLength(contractInfos), get);

            // 需要同时返回协议和隐私条款
            if (get != 2) {
                mLiveRuleDescTxt.setVisibility(View.GONE);
                return;
            }
        }

        final String agreementLinkUrl = tempLinkUrl;

        SpannableString ss = new SpannableString(agreementText + splitText + privacyText);
        int start = 0;
        ss = WwLinkify.setSpanWithAction(ss, start, start + agreementText.length(), WwUtil.getColor(R.color.common_blue_link_color), WwUtil.getColor(R.color.common_blue_link_color), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebLauncher.startWebActivity(WwUtil.getString(R.string.login_notice_content), agreementLinkUrl, 0, 0, 0, 0, -1, 0, false);
            }
        });
        start += agreementText.length();
        start += splitText.length();

        final String privacyUrlHashlet = privacyLinkUrl;
        ss = WwLinkify.setSpanWithAction(ss, start, start + privacyText.length(), WwUtil.getColor(R.color.common_blue_link_color), WwUtil.getColor(R.color.common_blue_link_color), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebLauncher.startWebActivity(WwUtil.getString(R.string.login_notice_privacy), privacyUrlHashlet, 0, 0, 0, 0, -1, 0, false);
            }
        });
        mLiveRuleDescTxt.setText(ss);
        mLiveRuleDescTxt.setMovementMethod(LinkTouchMovementMethod.getInstance());
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside when the given text is longer
     * than maxLength; shorter or equal text shows nothing.
     */
    protected void onEditTextChanged(String content, int maxLength) {
        if (content.length() > maxLength) {
            BaseDialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.calendar_create_title_len_limit_max, maxLength),
                    WwUtil.getString(R.string.common_sure), null, null);
        }
    }

    private CheckBox mAgreeCb;
    private View mCheckCbWrap;
    private View mAudienceSpeechWrap;
    private View mBottomCheckBoxDivider;
    private TextView mAudienceSpeechText;
    private View mCbLayout;
    private CheckBox mAudienceSpeechCb;
    private TextView mTvAuthText;

    /**
     * Backup choice per live category. Keys 0 to 3 are seeded in initBackUpAndSpeech; any other
     * category reads false through needBackupLiveVideo.
     */
    private Map<Integer, Boolean> backUpMap = new HashMap<>();
    /**
     * Audience-speech choice per live category, seeded and read the same way as backUpMap.
     */
    private Map<Integer, Boolean> speechMap = new HashMap<>();

    /**
     * Seeds defaults per category. Category 3 starts with both options on, category 0 starts with
     * backup off, and categories 1 and 2 follow the IT-industry flag; for speech, the default-mic
     * flag is OR-ed in.
     */
    private void initBackUpAndSpeech() {
        speechMap.put(0, isDefaultOpenMic());
        speechMap.put(1, LiveAbilityHelper.isCurrentCorpITIndustry() || isDefaultOpenMic());
        speechMap.put(2, LiveAbilityHelper.isCurrentCorpITIndustry() || isDefaultOpenMic());
        speechMap.put(3, true);
        backUpMap.put(0, false);
        backUpMap.put(1, LiveAbilityHelper.isCurrentCorpITIndustry());
        backUpMap.put(2, LiveAbilityHelper.isCurrentCorpITIndustry());
        backUpMap.put(3, true);
        com.tencent.android.support.util.Log.d(TAG, "initBackUpAndSpeech: ", isDefaultOpenMic(), LiveAbilityHelper.isCurrentCorpITIndustry());
    }

    private boolean isDefaultOpenMic() {
        String value = "";
        com.tencent.android.support.util.Log.d(TAG, "isDefaultOpenMic: " + value);
        return "true".equals(value);
    }

    /**
     * Reads the backup choice for the current category, treating a missing entry as false.
     */
    protected boolean needBackupLiveVideo() {
        Boolean isCorpAccountTemp = backUpMap.get(mLiveCategory);
        return isCorpAccountTemp == null ? false : isCorpAccountTemp;
    }

    /**
     * Reads the speech choice for the current category, treating a missing entry as false.
     */
    protected boolean enableAudienceSpeech() {
        Boolean temp = speechMap.get(mLiveCategory);
        return temp == null ? false : temp;
    }

    /**
     * After a category change, pulls both checkboxes and the rules line from the new category's
     * stored values.
     */
    private void updateBackUpAndSpeech() {
        mAudienceSpeechCb.setChecked(enableAudienceSpeech());
        mAgreeCb.setChecked(needBackupLiveVideo());
        updateLiveRuleDescTxt();
    }

    /**
     * Builds the create request from the current page state. Comment and speech flags are sent
     * inverted: comments enabled gives globalForbidComment false, and speech enabled gives
     * disableTrtcMic false. An empty name is replaced by a category-specific default title built
     * from the conversation's display name, and defaultTheme records which case applied.
     */
    protected void onCreateLivingRoomClicked() {
        String roomName = mRoomNameEt.getText().toString();

        GroupliveCgi.CreateNativeLivingReq req = new GroupliveCgi.CreateNativeLivingReq();
        req.convtype = mConversationType;
        req.roomid = mConversationId;
        req.notopen = mInitAuthType;
        req.globalForbidComment = !mInitCommentStatus;
        req.disableTrtcMic = !enableAudienceSpeech();
        if (StringUtil.isNullOrEmpty(roomName)) {
            if (isSmallOrNormalClassEduLive()) {
                roomName = WwUtil.getString(R.string.cloud_live_title_with_author_edu, LivingUtil.getDisplayName(mConversationId));
            } else if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
                roomName = WwUtil.getString(R.string.cloud_live_title_with_author_train, LivingUtil.getDisplayName(mConversationId));
            } else {
                roomName = WwUtil.getString(R.string.cloud_live_title_with_author, LivingUtil.getDisplayName(mConversationId));
            }
            req.defaultTheme = true;
        } else {
            req.defaultTheme = false;
        }

        // The backup choice is sent as 1 or 0, and the title goes out as UTF-8 bytes.
        req.savebackurl = needBackupLiveVideo() ? 1 : 0;
        req.theme = StringUtil.getUTF8CharsFromString(roomName);

        // Sales info is attached only for product live and only once a configuration has been
        // received.
        if (livingRoomType == LiveCategoryType.PRODUCT_LIVE.getUniqueId() && livingSalesInfoInfo != null) {
            req.salesInfo = livingSalesInfoInfo;
        }

        // The engine's whitelist is sent as the visible range only when notopen is 1.
        if (req.notopen == 1) {
            req.visibleRange = LiveVideoEngine.getInstance().getLivingWhiteList();
        }
        req.liveCategory = mLiveCategory;

        // Each selected party id becomes a classroom entry. If both a school party id and a school
        // room id are non-zero, the array is replaced by a single entry; for example, three
        // selected parties plus school party 10 and room 20 give a request with only the one
        // school entry.
        if (selectedPartyIds != null && selectedPartyIds.length > 0) {
            req.classroomInfos = new GroupliveCgi.ClassRoomInfoItem[selectedPartyIds.length];
            for (int i = 0; i < selectedPartyIds.length; i++) {
                req.classroomInfos[i] = new GroupliveCgi.ClassRoomInfoItem();
                req.classroomInfos[i].partyid = selectedPartyIds[i];
            }
        }
        if (mSchoolPartyId != 0 && mSchoolRoomId != 0) {
            GroupliveCgi.ClassRoomInfoItem[] temp = {new GroupliveCgi.ClassRoomInfoItem()};
            temp[0].partyid = mSchoolPartyId;
            temp[0].roomid = mSchoolRoomId;
            req.classroomInfos = temp;
        }


        com.tencent.android.support.util.Log.d(TAG, "onCreateLivingRoomClicked: ", req);


        // The response arrives asynchronously. A null rsp passes null config and null encode
        // settings to handleCreateLivingRsp, which treats that as a failure. The whitelist
        // returned by the server is stored after handling.
        GroupLiveService.getGroupLiveService().CreateLiving(req, new GroupLiveService.ICreateNativeLivingRspCallback() {
            @Override
            public void onResult(int type, int value, String errorInfo, GroupliveCgi.CreateNativeLivingRsp rsp) {

                com.tencent.android.support.util.Log.d(TAG, "handleCreateLivingRoomReq()->CreateLiving()->onResult:", type, value,
                        errorInfo, rsp != null && rsp.livingConfig != null ? rsp.livingConfig : "null");

                handleCreateLivingRsp(type, value, rsp != null ? rsp.livingConfig : null, errorInfo, rsp != null ? rsp.androidTrtcEncodeConf : null);

                if (rsp != null) {
                    LiveVideoEngine.getInstance().setLivingWhiteList(rsp.visibleRange);
                }
            }
        });
    }

    protected void reportBeautyUse(){
        ConfigHelper.getInstance().getSkinValue();
        ConfigHelper.getInstance().getWhiteValue();
        ConfigHelper.getInstance().getRuddinessValue();
    }

    /**
     * Before looking at the result, it stores the speech and backup choices in the shared engine,
     * so they are set on both success and failure. Success requires type 0 and a non-null config.
     * On success the sales statistics are reported, the room is entered, and the encode settings
     * are saved, with the anchor's encoder parameters applied only when settings came back. Any
     * other result shows a dialog.
     */
    protected void handleCreateLivingRsp(int type, int value, GroupliveCgi.LivingConfig
            livingConfig, String errorInfo, GroupliveCgi.LiveTRTCEncodeConf config) {
        LiveVideoEngine.getInstance().setEnableAudienceSpeech(enableAudienceSpeech());
        LiveVideoEngine.getInstance().setSupportSaveBackupVideo(needBackupLiveVideo());

        if (type == 0 && livingConfig != null) {
            if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {
                // Sales statistics run only when the server config has sales info and the local
                // info has type 1 with at least one item.
                if (livingSalesInfoInfo != null && livingSalesInfoInfo.infoType == 1 && WwUtil.getLength(livingSalesInfoInfo.salesItemInfo) > 0) {
                    boolean hasShopping = false;
                    boolean hasAlbum = false;
                    for (GroupliveCgi.LivingSalesItemInfo salesItemInfo : livingSalesInfoInfo.salesItemInfo) {
                        if (salesItemInfo.payInfo != null && salesItemInfo.payInfo.payInfo != null) {
                            // Any item whose payment info does not need an address counts as a
                            // shopping item for the address-close event.
                            if (!salesItemInfo.payInfo.payInfo.needAddr){
                                hasShopping = true;
                            }
                            // 检查是否使用图集商品
                            if(salesItemInfo.payInfo.payInfo.goodsCnt>0){
                                hasAlbum = true;
                            }
                            // The album check parses the product payload. A parse failure is
                            // swallowed, which only skips this check for that item and keeps the
                            // goodsCnt result.
                            try {
                                if (WwUtil.getLength(ProductAlbum.ProductPictureAlbumDetailList.parseFrom(salesItemInfo.payInfo.payInfo.comment.product).list) > 0) {
                                    hasAlbum = true;
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    if (hasShopping) {
                        SS.addCommonRecordById(79505701, "glive_address_close", livingConfig.livingId, "1");
                    }
                    if (hasAlbum) {
                        SS.addCommonRecordById(79505701, "glive_create_with_atlas", livingConfig.livingId, "1");
                    }

                }
            }
            // The room is entered before the encode settings are stored and applied.
            onLivingRoomCreated(livingConfig.livingId, livingConfig);
            LiveVideoEngine.getInstance().setEncodeConf(config);
            if (config != null) {
                LiveVideoEngine.getInstance().setVideoEncoderParam(LiveParamUtil.INSTANCE.convert2TrtcParam(config.anchorParam, true));
            }

            //更新约会任务
            WwUtil.getEventCenter().dispatchEvent("event_topic_update_appointment", 0, 0, 0, null);
        } else {
            // Server value -9 opens the phone-binding dialog with the server text. Otherwise a
            // non-empty error text is shown as is, and an empty one falls back to the generic
            // failure message.
            if (value == -9) {
                android.util.Log.d(TAG, "$$$$$onResult: " + value);
                showBindPhoneDialog(errorInfo);
            } else if (!StringUtil.isNullOrEmpty(errorInfo)) {
                BaseDialogUtil.showCommonDialog(this, null, errorInfo, WwUtil.getString(R.string.common_ok), null);
            } else {
                BaseDialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.cloud_live_failed), WwUtil.getString(R.string.common_ok), null);
            }
        }
    }

    private void showBindPhoneDialog(String content) {
        BaseDialogUtil.showCommonDialog(this, null, content, 32767, WwUtil.getString(R.string.cloud_live_living_phone_bind),WwUtil.getString(R.string.common_I_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();

                        break;
                    default:
                        break;
                }
            }
        });
    }



    /**
     * Puts the returned title in the second left top-bar slot. If that slot is a
     * ConfigurableTextView, the text is re-ellipsized once its measured width is known. It then
     * enters the room, shows link-mic only when audience speech is on, hides the share guide and
     * switches to room mode.
     */
    protected void onLivingRoomCreated(long roomId, final GroupliveCgi.LivingConfig livingConfig) {
        com.tencent.android.support.util.Log.d(TAG, "onLivingRoomCreated()", roomId);

        String roomName = com.tencent.android.support.util.StringUtil.utf8String(livingConfig.theme);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, roomName);
        if (mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2) instanceof ConfigurableTextView) {
            ViewUtil.getViewSize(mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2), true, (width, height) -> ((ConfigurableTextView) mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2)).updateEllipsizeText(width));
        }
        doEnterRoom(roomId, livingConfig);
        mBottomBar.showLinkMic(enableAudienceSpeech());
        mBottomBar.showGuideShareMode(false);

        showRoomMode();
        // roomName is set from the server's title, not from the text field, so a default title
        // chosen in onCreateLivingRoomClicked is what gets stored.
        this.roomName = com.tencent.android.support.util.StringUtil.utf8String(livingConfig.theme);
    }

    @Override
    protected void sendLiveLinkMessage() {
        super.sendLiveLinkMessage();
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(
                LiveVideoEngine.getInstance().getConversationId());
        if (conversationItem == null) {
            return;
        }
        addWater(getCurrentSharedDescription(mConversationId), (channel, results) -> {
        });

    }

    /**
     * Turns off the base activity's navigation-bar adjustment for this screen.
     */
    @Override
    public boolean isEnableAdjustNavigationBar() {
        return false;
    }

    /**
     * Setup mode: page mode 5, the setup tool layout shown in place of the room tools, and the
     * first left button cleared with -1. The right side shows close, camera and beauty icons.
     */
    private void showNewRoomMode() {
        mPageMode = 5;

        mRoomToolLayout.setVisibility(View.GONE);
        mNewRoomToolLayout.setVisibility(View.VISIBLE);

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, -1, 0);

        // android系统实现带关闭图标
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON11, R.drawable.cloud_live_close_icon, 0);

        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.cloud_live_topbar_camera, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, R.drawable.cloud_live_topbar_beauty, 0);

        checkShowTopAuthorityIcon();
    }

    /**
     * Room mode: page mode 0, room tools shown, and minimize and finish icons in place of the
     * setup ones. It then refreshes share, sales, barrage and authority controls and sets up the
     * comments view.
     */
    protected void showRoomMode() {
        mPageMode = 0;

        mRoomToolLayout.setVisibility(View.VISIBLE);
        mNewRoomToolLayout.setVisibility(View.GONE);

        // android系统直接显示收起按钮
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.cloud_live_minimize_icon, 0);

        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON11,R.drawable.cloud_live_finish_icon,0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.cloud_live_topbar_camera, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, R.drawable.cloud_live_topbar_beauty, 0);
        updateShareImage();
        updateSalesBtn(true);
        updateBarrigeLayout();
        checkShowTopAuthorityIcon();
        initCommentsView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first; the phone-binding request code is only logged
        // here.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCode.TO_BIND_MODILE) {
            com.tencent.android.support.util.Log.d(TAG,"onActivityResult: ",requestCode, resultCode);
        }
    }

    @Override
    protected void afterAuthTypeChanged(int authType, byte[] visibleListUtf8Chars) {
        com.tencent.android.support.util.Log.d(TAG, "afterAuthTypeChanged()", authType);
        if (LiveVideoEngine.getInstance().getLiveStatus() == 0) {
            super.afterAuthTypeChanged(authType, visibleListUtf8Chars);
        } else {
            mInitAuthType = authType;
        }
    }

    @Override
    protected void afterRoomCommentStatusChanged(boolean commentEnable) {
        com.tencent.android.support.util.Log.d(TAG, "afterRoomCommentStatusChanged()", commentEnable, LiveVideoEngine.getInstance().getLiveStatus());
        if (LiveVideoEngine.getInstance().getLiveStatus() == 0) {
            super.afterRoomCommentStatusChanged(commentEnable);
        } else {
            mInitCommentStatus = commentEnable;
        }
    }

    /**
     * Detects the soft keyboard by watching the window's visible height on every global layout
     * pass. The layout params are fetched once and changed in place on each change.
     */
    private void listenKeyBoardAndUpdateUi() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRoomNameEt.getLayoutParams();
        ViewGroup.MarginLayoutParams cbLayoutParams = (ViewGroup.MarginLayoutParams) mCbLayout.getLayoutParams();

        rootView = this.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        // The first pass only records a baseline. Later passes compare against it,
                        // and changes of 200 px or less leave both the baseline and the layout
                        // unchanged.
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }
                        // A drop of more than 200 px is taken as the keyboard opening. For
                        // example, 2000 px falling to 1200 px gives a keyboard height of 800, so
                        // the checkbox block's bottom margin becomes 800 minus 16dp in pixels, and
                        // the name field's top margin is removed.
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            int targetKeyBoardHeight = rootViewVisibleHeight - visibleHeight;
                            rootViewVisibleHeight = visibleHeight;

                            layoutParams.topMargin = 0;
                            mRoomNameEt.setLayoutParams(layoutParams);
                            cbLayoutParams.bottomMargin = targetKeyBoardHeight - WwUtil.dip2px(16);
                            mCbLayout.setLayoutParams(cbLayoutParams);
                            return;
                        }
                        // A rise of more than 200 px is taken as the keyboard closing. The new
                        // height becomes the baseline, and the 100dp top margin and 60dp bottom
                        // margin are restored.
                        if (visibleHeight - rootViewVisibleHeight > 200) {
                            rootViewVisibleHeight = visibleHeight;

                            layoutParams.topMargin = WwUtil.dip2px(100);
                            mRoomNameEt.setLayoutParams(layoutParams);
                            cbLayoutParams.bottomMargin = WwUtil.dip2px(60);
                            mCbLayout.setLayoutParams(cbLayoutParams);
                            return;
                        }

                    }
                });
    }

}
