/*
 * Shows the status of one pending enterprise application and lets the user withdraw it or leave
 * the screen. The application can be a new personal corp, a work-card submission or a corp-name
 * change. getStartIntent stores the chosen EnterpriseEntity in the EnterpriseManagerEngine
 * singleton, and initData reads it back together with the type and back-home extras. Each onResume
 * asks EnterpriseService to refresh the enterprise list. The callback posts a fetch message, the
 * handler looks up the matching entity in the cached list, and a refresh message then rebuilds the
 * staff fields and every view. Withdrawal goes from the top-bar right button through a confirm
 * dialog to deleteOrCancelEnterprise, then either finishes or restarts login verification.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.friends.views.FriendsAvatarInfo;
import com.tencent.wework.login.controller.LoginVeryfyStep1Activity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class VirtualEnterpriseWaitingApplyActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {

    /**
     * Tag passed to every Log call in this class.
     */
    private final String TAG = "VirtualEnterpriseWaitingApplyActivity.corefee";

    private TopBarView mTopBarView = null;

    private ImageView mCheckImageIcon = null;

    private TextView mCheckStateView = null;

    private TextView mCheckInfoView = null;

    private TextView mCheckResultView = null;

    private FriendsAvatarInfo mFriendsAvatarInfoView = null;

    private TextView mCorpBriefNameView = null;

    private TextView mCorpFullNameView = null;

    private PhotoImageView mCorpCardPhotoView = null;

    private TextView mVirtualCorpSubmitTimeView = null;

    private TextView mUserRealNameView = null;

    private View mBottomStateLayoutView = null;

    private TextView mSubmitBtnView = null;

    /**
     * Starts as the entity from the engine singleton; notifyDataPrepared swaps it for the matching
     * entity from each refreshed list.
     */
    private EnterpriseEntity mEnterpriseEntity = null;

    /**
     * Read from the intent but only logged; the back path depends on mType alone.
     */
    private boolean mBackHome = false;

    /**
     * Selects the layout, the top-bar buttons, the back behaviour and the rollback apply type;
     * used when the intent carries no type extra.
     */
    private int mType = Type.TYPE_WAITING_CREATE_PERSON_CORP_APPLY;

    /**
     * Cached from the entity's staff info by updateData; all stay null until a staff info is
     * found.
     */
    private String mMemberName = null, mMemberMobile = null, mMemberMail = null, mMemberPostion = null, mMemberRank = null, mMemberHeadUrl = null;

    /**
     * Logged-in user; its real name takes priority over the staff name on the name label, and
     * onUserInfoUpdate replaces it.
     */
    private UserInfo mUserInfo = null;

    /**
     * Application kinds handled here; rollbackApply sends the same values 0, 1 and 2 as its apply
     * type.
     */
    public static class Type {
        public static final int TYPE_WAITING_CREATE_PERSON_CORP_APPLY = 0;
        public static final int TYPE_WAITING_WORKCARD_COMMIT_APPLY = 1;
        public static final int TYPE_WAITING_MODIFY_CORP_NAME_APPLY = 2;
    }

    public static class IntentData {
        public static final String EXTRA_IS_BACK_HOME = "is_back_home";
        public static final String EXTRA_TYPE = "extra_type";
    }

    /**
     * The entity travels through the engine singleton rather than the intent, so this must run
     * before the activity is started, and a later call replaces the entity for any instance that
     * has not yet read it. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and
     * clears the activities above it.
     */
    public static Intent getStartIntent(final Context context, final EnterpriseEntity enterprise, final int type, final boolean is_back_home) {
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(enterprise);
        final Intent intent = new Intent(context, VirtualEnterpriseWaitingApplyActivity.class);
        intent.putExtra(IntentData.EXTRA_IS_BACK_HOME, is_back_home);
        intent.putExtra(IntentData.EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Message codes for mHandler: FETCH re-reads the service's cached list, and REFRESH redraws
     * from the current entity.
     */
    public static class MsgCode {
        public static final int MSG_CODE_DATA_FETCH = 0x101;
        public static final int MSG_CODE_DATA_REFRESH = 0x102;
    }

    /**
     * Built without an explicit Looper, so it handles messages on the looper of the thread that
     * created the activity. Service callbacks go through it before the entity or any view is
     * touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_FETCH: {
                    requestData();
                    break;
                }
                case MsgCode.MSG_CODE_DATA_REFRESH: {
                    updateData();
                    updateView();
                    break;
                }
            }
        }
    };

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        // The layout is set here directly, so the null return does not leave the screen empty.
        setContentView(R.layout.sdk_enterprise_check_status);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = (TopBarView) findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
        mCheckImageIcon = (ImageView) findViewById(R.id.check_img);
        mCheckStateView = (TextView) findViewById(R.id.check_state);
        mCheckResultView = (TextView) findViewById(R.id.check_result);
        mCheckInfoView = (TextView) findViewById(R.id.check_info);
        mCorpFullNameView = (TextView) findViewById(R.id.corp_full_name);
        mFriendsAvatarInfoView = (FriendsAvatarInfo) findViewById(R.id.check_people);
        mCorpBriefNameView = (TextView) findViewById(R.id.corp_brief_name);
        mCorpFullNameView = (TextView) findViewById(R.id.corp_full_name);
        mCorpCardPhotoView = (PhotoImageView) findViewById(R.id.corp_card_photo);

        mBottomStateLayoutView = findViewById(R.id.apply_bottom_state_layout);
        mVirtualCorpSubmitTimeView = (TextView) findViewById(R.id.virtual_corp_submit_time_tv);
        mUserRealNameView = (TextView) findViewById(R.id.user_real_name_tv);
        mSubmitBtnView = (TextView) findViewById(R.id.submit_button);
        // Only the submit button is wired here; the top bar gets its listener in initTopBarView.
        mSubmitBtnView.setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Reads the entity that getStartIntent stored in the singleton.
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
        mUserInfo = AccountHelper.getLoginUserInfo(this);
        if (getIntent() != null) {
            mBackHome = getIntent().getBooleanExtra(IntentData.EXTRA_IS_BACK_HOME, false);
            mType = getIntent().getIntExtra(IntentData.EXTRA_TYPE, Type.TYPE_WAITING_CREATE_PERSON_CORP_APPLY);
        }

        // Without an entity and its brief info nothing here can be drawn, so the screen logs a
        // warning and finishes at once.
        if (mEnterpriseEntity != null && mEnterpriseEntity.getBriefInfo() != null) {
            updateData();
        } else {
            Log.w(TAG, "invalid data. staffInfo == null! ");
            finish();
        }
    }

    /**
     * Assumes the entity and its brief info are non-null, which initData checks for the first
     * entity. When staff info is null the cached member fields keep their previous values.
     */
    @Override
    public void updateData() {
        super.updateData();

        if (mEnterpriseEntity.getBriefInfo().staffInfo != null) {
            mMemberName = mEnterpriseEntity.getBriefInfo().staffInfo.name;
            mMemberMobile = mEnterpriseEntity.getBriefInfo().staffInfo.phone;
            mMemberMail = mEnterpriseEntity.getBriefInfo().staffInfo.corpMail;
            mMemberPostion = mEnterpriseEntity.getBriefInfo().staffInfo.corpPosition;
            mMemberRank = mEnterpriseEntity.getBriefInfo().staffInfo.corpRank;
            mMemberHeadUrl = mEnterpriseEntity.getBriefInfo().staffInfo.headImage;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so changes made elsewhere show up after returning to this
        // screen.
        refreshEnterpriseData();
    }

    @Override
    public void initView() {
        super.initView();

        updateView();

        // Records a show statistic only for the work-card type.
        if (mType == Type.TYPE_WAITING_WORKCARD_COMMIT_APPLY) {
            StatisticsUtil.addCommonRecordByVid(78502798, "legalize_wait_show", 1);
        }
    }

    /**
     * The name label shows the user's real name when it is non-empty; otherwise it falls back to
     * the staff name. For example, an empty real name with staff name "Li" shows "Li". The avatar
     * block always uses the staff fields.
     */
    private void updateAvatarInfoView() {
        String memberName = mMemberName;
        if (mUserInfo != null && mUserInfo.mUser != null && !StringUtil.isNullOrEmpty(mUserInfo.mUser.getRealName())) {
            memberName = mUserInfo.mUser.getRealName();
        }
        mUserRealNameView.setText(memberName);

        mFriendsAvatarInfoView.setTitle(mMemberName);
        mFriendsAvatarInfoView.setSubTitle1(mMemberMobile);
        mFriendsAvatarInfoView.setSubTitle2(mMemberMail);
        // The second argument is passed as 0; its meaning is set by FriendsAvatarInfo.
        mFriendsAvatarInfoView.setPhotoImage(mMemberHeadUrl, 0);
    }

    /**
     * Fills the name, card photo and submit-time views in three branches. The name-change branch
     * shows the pending short and full names and the pending card media. The work-card branch and
     * the default create branch show the current names.
     */
    private void updateCorpInfo() {
        if (mEnterpriseEntity != null) {
            if (mType == Type.TYPE_WAITING_MODIFY_CORP_NAME_APPLY) {
                mCorpBriefNameView.setText(mEnterpriseEntity.getEnterpriseModCorpShortName());
                mCorpFullNameView.setText(mEnterpriseEntity.getEnterpriseModCorpFullName());

                // Fetches the card image as raw bytes asynchronously; the photo view changes only
                // when the error code is 0 and data is present.
                DepartmentService.getDepartmentService().GetMediaImage(mEnterpriseEntity.getEnterpriseModWorkCardMediaId(),
                        new ICommonResultDataCallback() {
                            @Override
                            public void onResult(final int errCode, final byte[] data) {
                                Log.d(TAG, "updateCorpInfo()->GetMediaImage(back)->onResult:"
                                        , errCode
                                        , mEnterpriseEntity.getEnterpriseModWorkCardMediaId()
                                        , data == null);
                                if (errCode == 0 && data != null) {
                                    final Bitmap bitmap = ImageUtils.getBitmap(data, -1.0F, null);
                                    mCorpCardPhotoView.setImageBitmap(bitmap);
                                }
                            }
                        });

                // Submit times are in seconds. The cast to long comes before multiplying by 1000,
                // because 1,700,000,000 × 1000 would overflow an int, whose maximum is
                // 2,147,483,647. A value of 0 or less hides the date label.
                final int submitTime = mEnterpriseEntity.getEnterpriseModSubmitTime();
                if (submitTime > 0) {
                    mVirtualCorpSubmitTimeView.setText(
                            WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.corp_apply_date, DateUtil.formatSimpleDateString(((long) submitTime) * 1000L))
                    );
                    mVirtualCorpSubmitTimeView.setVisibility(View.VISIBLE);
                } else {
                    mVirtualCorpSubmitTimeView.setVisibility(View.GONE);
                }

            } else if (mType == Type.TYPE_WAITING_WORKCARD_COMMIT_APPLY) {

                mCorpBriefNameView.setText(mEnterpriseEntity.getCorpShortName());
                mCorpFullNameView.setText(mEnterpriseEntity.getEnterpriseName());

                // The work card face URL serves here as the media id for the byte fetch.
                DepartmentService.getDepartmentService().GetMediaImage(mEnterpriseEntity.getWorkCardFaceUrl(),
                        new ICommonResultDataCallback() {
                            @Override
                            public void onResult(final int errCode, final byte[] data) {
                                Log.d(TAG, "updateCorpInfo()->GetMediaImage(back)->onResult:"
                                        , errCode
                                        , mEnterpriseEntity.getEnterpriseModWorkCardMediaId()
                                        , data == null);
                                if (errCode == 0 && data != null) {
                                    final Bitmap bitmap = ImageUtils.getBitmap(data, -1.0F, null);
                                    mCorpCardPhotoView.setImageBitmap(bitmap);
                                }
                            }
                        });

                final int submitTime = mEnterpriseEntity.getVirtualSubmitTime();
                Log.d(TAG, "updateCorpInfo() submitTime=", submitTime);
                if (submitTime > 0) {
                    mVirtualCorpSubmitTimeView.setText(
                            WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.corp_apply_date, DateUtil.formatSimpleDateString(((long) submitTime) * 1000L))
                    );
                    mVirtualCorpSubmitTimeView.setVisibility(View.VISIBLE);
                } else {
                    mVirtualCorpSubmitTimeView.setVisibility(View.GONE);
                }
            } else {
                mCorpBriefNameView.setText(mEnterpriseEntity.getCorpShortName());
                mCorpFullNameView.setText(mEnterpriseEntity.getEnterpriseName());
                // The create type passes the face URL straight to the photo view instead of
                // fetching bytes.
                mCorpCardPhotoView.setContact(mEnterpriseEntity.getWorkCardFaceUrl(), -1, true);

                final int submitTime = mEnterpriseEntity.getVirtualSubmitTime();
                Log.d(TAG, "updateCorpInfo() submitTime=", submitTime);
                if (submitTime > 0) {
                    mVirtualCorpSubmitTimeView.setText(
                            WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.corp_apply_date, DateUtil.formatSimpleDateString(((long) submitTime) * 1000L))
                    );
                    mVirtualCorpSubmitTimeView.setVisibility(View.VISIBLE);
                } else {
                    mVirtualCorpSubmitTimeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Draws the whole screen from the current mType, entity and user info, and runs again on each
     * REFRESH message.
     */
    private void updateView() {
        initTopBarView();
        updateApplyStateView();
        updateAvatarInfoView();
        updateCorpInfo();
    }

    /**
     * Only the work-card and name-change types change the state views. The create type keeps the
     * defaults from the layout.
     */
    private void updateApplyStateView() {
        if (mEnterpriseEntity == null) {
            return;
        }

        if (mType == Type.TYPE_WAITING_WORKCARD_COMMIT_APPLY) {
            mCheckImageIcon.setImageResource(R.drawable.enterprise_check_reject);
            mCheckStateView.setText(com.tencent.wework.enterprisemgr.R.string.corp_check_fail);

            // An empty or null verify message falls back to the default refuse reason, so the
            // result line always shows for this type.
            if (!StringUtil.isNullOrEmpty(mEnterpriseEntity.getVirtualVerifyMsg())) {
                mCheckResultView.setText(
                        WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.corp_check_refuse_result, mEnterpriseEntity.getVirtualVerifyMsg()));
                mCheckResultView.setVisibility(View.VISIBLE);
            } else {
                mCheckResultView.setText(
                        WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.corp_check_refuse_default_reason));
                mCheckResultView.setVisibility(View.VISIBLE);
            }

            mBottomStateLayoutView.setVisibility(View.GONE);
            mSubmitBtnView.setVisibility(View.GONE);
        } else if (mType == Type.TYPE_WAITING_MODIFY_CORP_NAME_APPLY) {
            mCheckImageIcon.setImageResource(R.drawable.enterprise_check_ok);
            mCheckStateView.setText(com.tencent.wework.enterprisemgr.R.string.modify_corp_name_waiting_title);
            mCheckResultView.setVisibility(View.GONE);

            // The name-change type shows the bottom state layout and keeps the submit button
            // hidden.
            mBottomStateLayoutView.setVisibility(View.VISIBLE);
            mSubmitBtnView.setVisibility(View.GONE);
        }
    }

    private void initTopBarView() {
        // 1: back button, 2: title, 128: right button
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, 0);
        // The right button is cleared first because initTopBarView runs on every refresh. Only the
        // name-change type then gets the rollback label.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, 0);

        // One waiting title serves all three types.
        String title = WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.corp_check_title_waiting);

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, title);

        if (mType == Type.TYPE_WAITING_MODIFY_CORP_NAME_APPLY) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_rollback));
        }

        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(final View button_view, final int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                handleTopLeftBackClick();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON0: {
                doRollbackVirtualApply();
                break;
            }
            default:
                break;
        }
    }

    /**
     * For the create type, going back logs the user out, because that is the only way out of this
     * screen. The other types use the normal back behaviour of SuperActivity.
     */
    private void handleTopLeftBackClick() {
        Log.d(TAG, "handleTopLeftBackClick():", mBackHome);

        if (mType == Type.TYPE_WAITING_CREATE_PERSON_CORP_APPLY) {
            doLogout();
        } else {
            onBackClick();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;

        // The hardware back key takes the same path as the top-bar back icon and is always
        // consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                handled = true;
                handleTopLeftBackClick();
                break;
            }
            default:
                break;
        }

        // Keys other than back go to super, and its result is returned.
        if (!handled && !super.onKeyDown(keyCode, event)) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(final View v) {
        v.getId();
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    /**
     * Once logout completes, the account notice is sent, the login screen is started and this
     * screen finishes.
     */
    private void doLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(VirtualEnterpriseWaitingApplyActivity.this, false);
                VirtualEnterpriseWaitingApplyActivity.this.finish();
            }
        });
    }

    /**
     * The error code and list are only logged. A FETCH message is posted either way, so the
     * service's cached list is re-read even after a failed refresh.
     */
    private void refreshEnterpriseData() {
        EnterpriseService.getInstance().refreshMyEnterpriseList(new IGetEnterpriseListCallback() {
            @Override
            public void onResult(int errCode, String errorMsg, final ArrayList<EnterpriseEntity> enterpriseEntityList) {
                Log.d(TAG, "refreshMyEnterpriseList:"
                        , errCode
                        , (enterpriseEntityList != null ? enterpriseEntityList.size() : 0));
                // Removing pending FETCH messages first merges refreshes that arrive close
                // together into one read.
                mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
                mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
            }
        });
    }

    private void requestData() {
        notifyDataPrepared(EnterpriseService.getInstance().getMyEnterpriseList());
    }

    /**
     * Looks for the entry whose enterprise id matches the current entity. The first match replaces
     * mEnterpriseEntity and posts a single REFRESH message. If nothing matches, the old entity and
     * the views stay as they are. A null or empty list is only logged.
     */
    private void notifyDataPrepared(final List<EnterpriseEntity> list) {
        if (list != null && list.size() > 0) {

            for (EnterpriseEntity enterpriseEntity : list) {
                if (mEnterpriseEntity != null) {
                    if (enterpriseEntity.getEnterpriseId() == mEnterpriseEntity.getEnterpriseId()) {
                        mEnterpriseEntity = enterpriseEntity;
                        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
                        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
                        break;
                    }
                }
            }

            Log.d(TAG, "notifyDataPrepared()... ", list.size(), 0);
        } else {
            WwLog.d(TAG, "notifyDataPrepared()... departmentList.size() <= 0");
        }
    }

    /**
     * Records a click statistic for the work-card type. It then picks the generic rollback texts
     * for the work-card and name-change types, and the create-specific texts otherwise.
     */
    private void doRollbackVirtualApply() {
        if (mType == Type.TYPE_WAITING_WORKCARD_COMMIT_APPLY) {
            StatisticsUtil.addCommonRecordByVid(78502798, "legalize_wait_revoke_click", 1);
        }

        Log.d(TAG, "doRollbackVirtualApply: ", mEnterpriseEntity);
        String title = WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.rollback_apply_dialog_content);
        String content = WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.rollback_apply_dialog_title);
        if (mType == Type.TYPE_WAITING_MODIFY_CORP_NAME_APPLY || mType == Type.TYPE_WAITING_WORKCARD_COMMIT_APPLY) {
            title = WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.rollback_common_apply_dialog_content);
            content = WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.rollback_common_apply_dialog_title);
        }

        DialogUtil.showCommonDialog(this, content, title,
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_rollback),
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button starts the rollback. It uses mEnterpriseEntity
                        // as it is at click time, which a refresh may have replaced while the
                        // dialog was open.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            rollbackApply(mEnterpriseEntity);
                        }
                    }
                });
    }

    /**
     * Converts mType to the service's apply type, for example TYPE_WAITING_MODIFY_CORP_NAME_APPLY
     * to 2. A progress dialog is shown and the enterprise is cancelled through EnterpriseService.
     * A null entity returns before any dialog appears.
     */
    private void rollbackApply(final EnterpriseEntity enterpriseEntity) {
        if (enterpriseEntity == null) {
            return;
        }

        final int applyType;
        if (mType == Type.TYPE_WAITING_WORKCARD_COMMIT_APPLY) {
            applyType = 1;
        } else if (mType == Type.TYPE_WAITING_MODIFY_CORP_NAME_APPLY) {
            applyType = 2;
        } else {
            applyType = 0;
        }

        final boolean isDelete = false;
        Log.d(TAG, "rollbackApply()...", isDelete, applyType);
        DialogUtil.showCustomProgressDialog(this, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.virtual_apply_rollback_ing));

        EnterpriseService.getInstance().deleteOrCancelEnterprise(enterpriseEntity.getEnterpriseId(), enterpriseEntity.getBriefInfo().vid, applyType, true, enterpriseEntity.getQyhInfo(), new ICommonResultCallback() {

            @Override
            public void onResult(final int errCode) {
                Log.d(TAG, "rollbackApply()->onResult():", errCode);
                // The progress dialog is dismissed whatever the result, before the error code is
                // checked.
                DialogUtil.dismiss();
                if (errCode == 0) {
                    // After a successful rollback, the work-card and name-change types record a
                    // statistic and close. The create type restarts login verification instead.
                    if (mType == Type.TYPE_WAITING_MODIFY_CORP_NAME_APPLY || mType == Type.TYPE_WAITING_WORKCARD_COMMIT_APPLY) {
                        StatisticsUtil.addCommonRecordByVid(78502798, "legalize_wait_revoke", 1);
                        finish();
                    } else if (mType == Type.TYPE_WAITING_CREATE_PERSON_CORP_APPLY) {
                        handleReFindCorpClick();
                    }
                } else {
                    // On failure a long toast is shown on the main thread and the screen stays
                    // open, so the user can try again.
                    if (!isDelete) {
                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.enterprise_rollback_virtual_apply_fail);
                    } else {
                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.process_fail);
                    }
                }
            }
        });
    }

    /**
     * Starts the first login verification step for every type except work-card, then always
     * finishes this screen.
     */
    private void handleReFindCorpClick() {
        if (mType != Type.TYPE_WAITING_WORKCARD_COMMIT_APPLY) {
            LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(this, 15, false, true);
        }
        finish();
    }

    @Override
    public void onUserInfoUpdate(final User user, final UserInfo userInfo) {
        Log.w(TAG, "update", userInfo);
        mUserInfo = userInfo;
        updateAvatarInfoView();
    }
}
