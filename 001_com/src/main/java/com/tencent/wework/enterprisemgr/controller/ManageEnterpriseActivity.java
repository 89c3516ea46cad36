/*
 * Lets the user view and edit the current enterprise's settings: its logo, description, the count
 * of pending join applications, whether new members may join and whether joining needs approval,
 * member invitations and the whole-staff conversation switch. refreshCurrentEnterpriseInfo loads
 * the entity and the two join flags into fields, initItemView builds the rows from them, and
 * onResume reloads them and posts a handler message so refreshView redraws. Each edit goes through
 * EnterpriseService with a callback that replaces mSelectedEnterpriseEntity on success and redraws
 * the affected row. A logo change is a chain of activity results, either camera, crop, preview,
 * upload or album, preview, upload, with mEditImageUri carrying the image from step to step.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonGuideActivity;
import com.tencent.wework.common.controller.CommonShowHeadActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThirdSharedUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EnterpriseImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetCurrentEnterpriseInfoCallback;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.controller.AvatarSelectAlbumActivity;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.SetConversationOpenCallback;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the plain rows and the top bar; the switch rows get their own
 * anonymous listeners in initItemView.
 */
public class ManageEnterpriseActivity extends SuperActivity
        implements View.OnClickListener,
        TopBarView.IOnButtonClickedListener {

    private static final String TAG = "ManageEnterpriseActivity";
    /**
     * Length limit passed to StringUtil.getEllopticalName in updateDescView; a description beyond
     * it is shortened with the ellipsis mark string before being shown on the row.
     */
    private static final int MAX_LENGTH_FOR_DESCRIPTION_SHOW = 10;

    /**
     * Stored in initData and used as the parent context for the dialogs opened from the switch and
     * logo handlers.
     */
    private Context mContext = null;
    private TopBarView mTopBarView = null;
    private RelativeLayout mEnterpriseLogo = null;
    private CommonItemView mEnterpriseDescription = null;
    private CommonItemView mApplyForJoin = null;

    private CommonItemView mAcceptNewMember = null;
    private CommonItemView mInviteMember = null;
    private CommonItemView mIsJoinNeedVerifyView = null;

    private CommonItemView mWholeStaffConversationSwitch = null;
    private View mWholeStaffConversationSwitchContainer = null;

    private CommonItemView mLoginWebPlatform = null;

    private EnterpriseImageView mLogoImageView = null;

    /**
     * Local copy of whether the enterprise accepts new members; it sets the switch state and
     * decides whether the join-approval row is visible. It stays true only until
     * refreshCurrentEnterpriseInfo overwrites it.
     */
    private boolean mIsAcceptNewMemberEnable = true;
    /**
     * Local copy of whether joining needs approval; doSetJoinNeedVerify sends its inverse and then
     * re-reads it from the entity.
     */
    private boolean mIsJoinNeedVerify = false;
    /**
     * Image being edited as a logo, handed from one step to the next: set to the new camera file
     * or to the album result, overwritten in place by the crop step, shown by previewLogo and
     * uploaded by modifyUserAvatar.
     */
    private Uri mEditImageUri = null;
    /**
     * File name of the latest camera capture, built from the current time so each capture gets its
     * own name in DCIM.
     */
    private String mEditLogoName = null;
    /**
     * Pending join application count; filled asynchronously by the refreshCorpAdminInfo callback,
     * and any value of zero or less hides the badge.
     */
    private int mApplyMemberCount = 0;

    /**
     * Enterprise being managed; every edit sends it to EnterpriseService and takes the returned
     * entity in its place on success. refreshView, previewLogo, handleChangeDescrip and
     * sendMailBySys check it for null.
     */
    private EnterpriseEntity mSelectedEnterpriseEntity = null;

    /**
     * A null context falls back to the application context; any context that is not an Activity
     * has no task of its own, so Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from
     * it.
     */
    public static void start(Context context) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        final Intent intent = new Intent(context, ManageEnterpriseActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Request codes for startActivityForResult; the description editor is started with the literal
     * code 1, so these values must stay different from 1 or onActivityResult would route results
     * to the wrong branch.
     */
    public static class RequsetCode {
        public static final int TO_EDIT_USER_AVATAR_CAMERA = 2;
        public static final int TO_EDIT_USER_AVATAR_ALBUM = 3;
        public static final int TO_EDIT_USER_AVATAR_CROP = 4;
        public static final int TO_PREVIEW_ENTERPRISE_LOGO_ANIMATION = 5;
    }

    /**
     * Sets the content view itself and returns null instead of handing an inflated view back to
     * the caller.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        setContentView(R.layout.sdk_manage_enterprise_main_layout);

        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = findViewById(R.id.top_bar_view);
        mEnterpriseLogo = findViewById(R.id.enterprise_logo_view);
        // The logo image sits inside the logo row, so a click on the image and a click on the rest
        // of the row lead to different actions.
        mLogoImageView = mEnterpriseLogo.findViewById(R.id.common_item_head);
        mEnterpriseDescription = findViewById(R.id.enterprise_description_view);
        mApplyForJoin = findViewById(R.id.apply_for_join_view);

        mAcceptNewMember = findViewById(R.id.accept_new_member_join_view);
        mInviteMember = findViewById(R.id.invite_new_member_view);
        mWholeStaffConversationSwitch = findViewById(R.id.whole_staff_conversation_switch);
        mWholeStaffConversationSwitchContainer = findViewById(R.id.whole_staff_conversation_switch_container);
        mLoginWebPlatform = findViewById(R.id.login_web_platform_view);
        mIsJoinNeedVerifyView = findViewById(R.id.join_need_verify);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        mContext = context;

        // Loads the entity and both join flags that initItemView and refreshView read from the
        // fields.
        refreshCurrentEnterpriseInfo();
    }

    @Override
    public void initView() {
        super.initView();

        initTopBarView();

        initItemView();
    }

    /**
     * FIT_CENTER keeps the whole logo visible inside the image view while keeping its proportions.
     */
    private void updateEnterpriseLogo(String avatarUrl) {
        WwLog.d(TAG, "updateEnterpriseLogo():", avatarUrl);
        mLogoImageView.setEnterpriseLogo(avatarUrl);
        mLogoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Builds every row once from the current field values; the one arrow drawable is shared by the
     * description, apply-for-join and web login rows. A null entity gives an empty logo URL at
     * this point.
     */
    public void initItemView() {
        final Drawable one = getResources().getDrawable(R.drawable.setting_next_normal);
        updateEnterpriseLogo(mSelectedEnterpriseEntity == null ? "" : mSelectedEnterpriseEntity.getEnterpriseLogoUrl());

        // Tapping the image opens a full view of the current logo URL, read at click time, while
        // tapping the surrounding row reaches onClick and the change-logo menu.
        mLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwLog.d(TAG, "setHeadClickListener()...");

                final Intent intent = new Intent(ManageEnterpriseActivity.this, CommonShowHeadActivity.class);
                intent.putExtra("popupAnimation", true);
                intent.putExtra("extra_key_head_url", mSelectedEnterpriseEntity.getEnterpriseLogoUrl());
                startActivity(intent);
            }
        });
        mEnterpriseLogo.setOnClickListener(this);

        mEnterpriseDescription.setContentInfo(WwUtil.getString(R.string.enterprise_description));
        mEnterpriseDescription.setButtonOne(one);
        mEnterpriseDescription.setOnClickListener(this);

        mApplyForJoin.setContentInfo(WwUtil.getString(R.string.apply_for_join));
        mApplyForJoin.setButtonOne(one);
        mApplyForJoin.setOnClickListener(this);
        updateApplyJoinRedCount();

        mAcceptNewMember.setContentInfo(WwUtil.getString(R.string.accept_new_member_join));
        // Turning the switch off needs confirmation in a dialog; turning it on is sent at once
        // unless EnterpriseUtils.shouldInterruptAllowNewMemeber returns true, in which case
        // nothing is sent.
        mAcceptNewMember.setAccessoryChecked(mIsAcceptNewMemberEnable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAcceptNewMemberEnable) {
                    showCheckDialog();
                    DialogUtil.showCommonDialog(mContext, null, getString(R.string.dialog_msg_confirm_close_invite_new_number), getString(R.string.common_close), getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                // Only the positive button sends the change; cancel leaves the
                                // server state and the local flag untouched.
                                doSetAllowNewMember();
                            }
                        }
                    });
                } else {
                    if (EnterpriseUtils.shouldInterruptAllowNewMemeber(ManageEnterpriseActivity.this)) {
                        return;
                    } else {
                        doSetAllowNewMember();
                    }
                }
            }
        });

        mIsJoinNeedVerifyView.setContentInfo(WwUtil.getString(R.string.apply_need_agree));
        // Toggling approval sends the inverse of mIsJoinNeedVerify with no confirmation step.
        mIsJoinNeedVerifyView.setAccessoryChecked(mIsJoinNeedVerify, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSetJoinNeedVerify();
            }
        });

        mInviteMember.setContentInfo(WwUtil.getString(R.string.invite_member_join));
        mInviteMember.setOnClickListener(this);
        // Hides the join-approval row now if new members are not accepted, since that setting only
        // matters while joining is open.
        doHideShowInviteAPI();

        // The whole-staff row is set up only for an enterprise admin when a whole-staff
        // conversation exists; otherwise this code never makes its container visible.
        if (EnterpriseManagerEngine.isCurrentEnterpriseAdmin() &&
                ConversationEngine.getInstance().hasWholeStaffConversation()) {
            ViewUtil.setViewVisible(mWholeStaffConversationSwitchContainer);
            mWholeStaffConversationSwitch.setContentInfo(WwUtil.getString(R.string.common_whole_staff_conversation));
            mWholeStaffConversationSwitch.setAccessoryChecked(ConversationEngine.getInstance().isWholeStaffConversationEnabled(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the state at click time instead of trusting the switch, so the request
                    // always asks for the inverse of what ConversationEngine holds.
                    final boolean isWholeStaffConversationEnabled = ConversationEngine.getInstance().isWholeStaffConversationEnabled();
                    if (isWholeStaffConversationEnabled) {
                        // Disabling the conversation asks for confirmation first, while enabling
                        // it below is sent straight away with the same callback logic.
                        DialogUtil.showCommonDialog(ManageEnterpriseActivity.this, null,
                                WwUtil.getString(R.string.group_setting_close_dialog_wording),
                                WwUtil.getString(R.string.common_close),
                                WwUtil.getString(R.string.common_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ConversationEngine.getInstance().setWholeStaffConversationEnabled(!isWholeStaffConversationEnabled, new SetConversationOpenCallback() {
                                                @Override
                                                public void onResult(int errorCode) {
                                                    WwLog.d(TAG, "setWholeStaffConversationEnabled", "onResult", "errorCode", errorCode);

                                                    // On failure the switch is not updated, and a toast
                                                    // is shown only when the device is offline; on
                                                    // success the switch is set to the new value.
                                                    if (errorCode != 0) {
                                                        if (!NetworkUtil.isNetworkConnected()) {
                                                            ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                                        }
                                                    } else {
                                                        mWholeStaffConversationSwitch.setChecked(!isWholeStaffConversationEnabled);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                    } else {
                        ConversationEngine.getInstance().setWholeStaffConversationEnabled(!isWholeStaffConversationEnabled, new SetConversationOpenCallback() {
                            @Override
                            public void onResult(int errorCode) {
                                WwLog.d(TAG, "setWholeStaffConversationEnabled", "onResult", "errorCode", errorCode);

                                if (errorCode != 0) {
                                    if (!NetworkUtil.isNetworkConnected()) {
                                        ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                    }
                                } else {
                                    mWholeStaffConversationSwitch.setChecked(!isWholeStaffConversationEnabled);
                                }
                            }
                        });
                    }
                }
            });
            // Adds a divider above the row when it is shown.
            mWholeStaffConversationSwitch.showTopDivider(true);
        }

        mLoginWebPlatform.setContentInfo(WwUtil.getString(R.string.login_web_manage_platform));
        mLoginWebPlatform.setButtonOne(one);
        mLoginWebPlatform.setOnClickListener(this);
        // The web login row is given its text, arrow and listener but is then hidden with GONE, so
        // its onClick branch runs only if something makes the row visible.
        mLoginWebPlatform.setVisibility(View.GONE);
    }

    /**
     * Shows the application count as text on the row's second slot, for example 3 becomes "3"; a
     * count of zero clears it to an empty string.
     */
    private void updateApplyJoinRedCount() {
        // 申请入驻的人数
        if (mApplyMemberCount > 0) {
            mApplyForJoin.setButtonTwo("" + mApplyMemberCount);
        } else {
            mApplyForJoin.setButtonTwo("");
        }
    }

    /**
     * Asks the service to store the inverse of the local flag. The flag is then re-read from the
     * entity whether or not the call worked: with the flag true and a failed request, the entity
     * is unchanged, the flag stays true and the switch is set back to on.
     */
    private void doSetAllowNewMember() {
        EnterpriseService
                .getInstance()
                .modifyMyEnterpriseAllowNewMem(mSelectedEnterpriseEntity,
                        !mIsAcceptNewMemberEnable, new IGetCurrentEnterpriseInfoCallback() {
                            @Override
                            public void onResult(int errCode, EnterpriseEntity info) {
                                WwLog.d(TAG, "doSetAllowNewMember()",
                                        errCode,
                                        info == null ? "null" : info.ismIsAllowNewMem());
                                // Only a successful result replaces the entity; on error the
                                // previous entity is kept as the source of the flag.
                                if (errCode == 0) {
                                    mSelectedEnterpriseEntity = info;
                                }
                                mIsAcceptNewMemberEnable = mSelectedEnterpriseEntity.ismIsAllowNewMem();
                                mAcceptNewMember.setChecked(mIsAcceptNewMemberEnable);
                                doHideShowInviteAPI();
                            }
                        });
    }

    /**
     * Same pattern as doSetAllowNewMember: send the inverse of mIsJoinNeedVerify, keep the
     * returned entity only on success, then re-read the flag from whichever entity is current.
     */
    private void doSetJoinNeedVerify() {
        EnterpriseService
                .getInstance()
                .modifyMyEnterpriseJoinNeedVerify(mSelectedEnterpriseEntity,
                        !mIsJoinNeedVerify, new IGetCurrentEnterpriseInfoCallback() {
                            @Override
                            public void onResult(int errCode, EnterpriseEntity info) {
                                WwLog.d(TAG, "doSetJoinNeedVerify()",
                                        errCode,
                                        info == null ? "null" : info.ismIsAllowNewMem());
                                if (errCode == 0) {
                                    mSelectedEnterpriseEntity = info;
                                }

                                mIsJoinNeedVerify = mSelectedEnterpriseEntity.isJoinNeedVerify();
                                mIsJoinNeedVerifyView.setChecked(mIsJoinNeedVerify);
                                // Syncs the accept switch and the approval row visibility with the
                                // local flags.
                                doHideShowInviteAPI();
                            }
                        });
    }

    /**
     * Reloads data on every resume, so changes made in child screens such as the application list
     * or description editor show up when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshCurrentEnterpriseInfo();
        // Removing any pending refresh first leaves at most one MSG_CODE_DATA_REFRESH in the
        // queue.
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Without an entity the views keep what initItemView last drew.
        if (mSelectedEnterpriseEntity == null) {
            WwLog.e(TAG, "refreshView mSelectedEnterpriseEntity is null ");
            return;
        }

        updateEnterpriseLogo(mSelectedEnterpriseEntity.getEnterpriseLogoUrl());
        WwLog.d(TAG, "refreshView, LogoUrl:", mSelectedEnterpriseEntity.getEnterpriseLogoUrl());
        updateDescView(mSelectedEnterpriseEntity.getEnterpriseDescrption());
        updateApplyJoinRedCount();
        doHideShowInviteAPI();
    }

    /**
     * Keeps the accept switch matched to mIsAcceptNewMemberEnable, and shows the join-approval row
     * only while new members are accepted.
     */
    private void doHideShowInviteAPI() {
        mAcceptNewMember.setChecked(mIsAcceptNewMemberEnable);

        if (!mIsAcceptNewMemberEnable) {
            mIsJoinNeedVerifyView.setVisibility(View.GONE);
        } else {
            mIsJoinNeedVerifyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True in open API mode with editing disabled or in RTX mode; either case forces the
     * accept-new-member flag to false.
     */
    private boolean shouldInterruptAllowNewMemeber() {
        return AccountHelper.isEnterpriseOpenApiModeAndDisableEdit() || AccountHelper.isEnterpriseOpenRtxMode();
    }

    private void refreshCurrentEnterpriseInfo() {
        mSelectedEnterpriseEntity = EnterpriseService.getInstance().getCurrentEnterpriseInfo();

        // For example, in open API mode with editing disabled the flag is false even if the
        // enterprise allows new members, so the switch shows off.
        mIsAcceptNewMemberEnable = !shouldInterruptAllowNewMemeber() && EnterpriseManagerEngine.isCurrentCorpAllowNewMember();
        mIsJoinNeedVerify = EnterpriseManagerEngine.isCurrentCorpJoinNeedVerify();

        WwLog.d(TAG, "refreshCurrentEnterpriseInfo(00)...",
                mApplyMemberCount,
                mSelectedEnterpriseEntity == null ? "null" : mSelectedEnterpriseEntity.ismIsAllowNewMem(),
                EnterpriseManagerEngine.isCurrentCorpAllowNewMember(),
                mSelectedEnterpriseEntity == null ? "null" : mSelectedEnterpriseEntity.isJoinNeedVerify(),
                EnterpriseManagerEngine.isCurrentCorpJoinNeedVerify());

        // 更新管理员相关信息.
        EnterpriseService
                .getInstance()
                .refreshCorpAdminInfo(mSelectedEnterpriseEntity, new IGetCurrentEnterpriseInfoCallback() {
                    @Override
                    public void onResult(int errCode, EnterpriseEntity info) {
                        // Only the application count is taken from this result; the entity field
                        // is left as loaded above, and a failed or empty result keeps the old
                        // count.
                        if (errCode == 0 && info != null) {
                            mApplyMemberCount = info.getApplyMemCount();
                            updateApplyJoinRedCount();
                        }
                    }
                });
    }

    /**
     * Offers two options: index 0 takes a photo once camera permission is granted, index 1 picks
     * from the album; any other index does nothing.
     */
    protected void handleChangeLogo() {
        final List<String> titles = new ArrayList<String>();
        titles.add(WwUtil.getString(R.string.common_take_photo));
        titles.add(WwUtil.getString(R.string.common_pick_photo));
        DialogUtil.showCommonListDialog(mContext, null, titles,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        switch (index) {
                            case 0:
                                ToastUtil.showDebugToast(titles.get(0), Toast.LENGTH_LONG);
                                PermissionUtils.checkCameraPermission(new PermissionUtils.IPermissionCallback() {
                                    @Override
                                    public void call(final boolean isPermissionOk) {
                                        // Without camera permission only a short toast is shown
                                        // and no capture starts.
                                        if (isPermissionOk) {
                                            goEditAvatarByCamera();
                                        } else {
                                            ToastUtil.showToast(R.string.tip_camera_openfail, Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                                break;
                            case 1:
                                ToastUtil.showDebugToast(titles.get(1), Toast.LENGTH_LONG);
                                goEditAvatarByAlbum();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void doBackClicked() {
        finish();
    }

    public static class MsgCode {
        public static final int MSG_CODE_DATA_REFRESH = 0x100;
    }

    /**
     * Created at field initialisation with no looper argument, so it runs messages on the looper
     * of the thread that built the activity; refreshView therefore runs there and not inside
     * onResume.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    refreshView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the back button is handled; it closes the screen.
     */
    @Override
    public void onTopBarViewButtonClicked(View topBar, int buttonId) {
        // 1: left return button
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            doBackClicked();
        }
    }

    private void initTopBarView() {
        // 1: left return button, 2: center title
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The second left slot carries the title text with no icon.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.manage_team);
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Creates an empty JPEG file in the public DCIM folder, named with the 14-digit yyyyMMddHHmmss
     * timestamp plus ".jpg", and has the camera write the capture into it through EXTRA_OUTPUT.
     */
    private void goEditAvatarByCamera() {
        mEditLogoName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        mEditLogoName = mEditLogoName + ".jpg";
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File tempFile = new File(root, mEditLogoName);
        try {
            // A file with the same name is deleted and recreated; an IOException is only printed
            // and the camera is started anyway.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mEditImageUri = Uri.fromFile(tempFile);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mEditImageUri);
        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_AVATAR_CAMERA);
    }

    private void goEditAvatarByAlbum() {
        // The album screen is told the image is an enterprise logo; it returns the chosen image's
        // URI in extra_key_album_select_uri.
        final Intent intent = new Intent(this, AvatarSelectAlbumActivity.class);
        intent.putExtra("extra_key_avatar_type", "EnterpriseLogo");
        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_AVATAR_ALBUM);
    }

    /**
     * Crops the captured photo at a 4:1 aspect, scaled to 702 by 180, and writes the result back
     * to mEditImageUri, replacing the original capture file.
     */
    private void goCropCameraPhoto() {
        WwLog.d(TAG, "goCropCameraPhoto()...", mEditImageUri);
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mEditImageUri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 702);
        intent.putExtra("outputY", 180);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mEditImageUri);
        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_AVATAR_CROP);
    }

    /**
     * Uploads the file behind mEditImageUri; a URI with no path stops here. On success the
     * returned entity replaces the field and the logo is redrawn, while an error is only logged.
     */
    private void modifyUserAvatar() {
        final String filePath = mEditImageUri.getPath();
        WwLog.w(TAG, mEditImageUri, filePath);
        if (filePath == null) {
            return;
        }
        EnterpriseService.getInstance().modifyMyEnterpriseLogo(mSelectedEnterpriseEntity, filePath, new IGetCurrentEnterpriseInfoCallback() {
            @Override
            public void onResult(int errcode, EnterpriseEntity info) {
                if (errcode != 0) {
                    WwLog.e(TAG, "modifyMyEnterpriseLogo errorcode:", errcode);
                    return;
                }
                mSelectedEnterpriseEntity = info;
                updateEnterpriseLogo(mSelectedEnterpriseEntity.getEnterpriseLogoUrl());
                WwLog.d(TAG, "修改回调LogoUrl:", mSelectedEnterpriseEntity.getEnterpriseLogoUrl());
            }
        });
    }

    /**
     * Any result other than RESULT_OK returns at once, before super.onActivityResult, so cancelled
     * steps leave mEditImageUri and the entity unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WwLog.d(TAG, "onActivityResult()...", requestCode, resultCode);
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }

        switch (requestCode) {
            // Code 1 is the description editor started by handleChangeDescrip; it returns the new
            // text in extra_key_enterprise_description.
            case 1:
                handlerModifyDescription(data.getStringExtra("extra_key_enterprise_description"));
                break;
            case RequsetCode.TO_EDIT_USER_AVATAR_CAMERA:
                ToastUtil.showDebugToast("camera back", Toast.LENGTH_LONG);
                // 先将图片扫描到系统，再去拉起裁剪。
                Intent scanPhotoIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanPhotoIntent.setData(mEditImageUri);
                ManageEnterpriseActivity.this.sendBroadcast(scanPhotoIntent);

                // The cropped image overwrites the capture file, so the crop step reads and writes
                // the same URI.
                goCropCameraPhoto();
                break;
            case RequsetCode.TO_EDIT_USER_AVATAR_ALBUM:
                ToastUtil.showDebugToast("album back", Toast.LENGTH_LONG);
                // Album picks skip cropping and go straight to the preview with the returned URI.
                mEditImageUri = data.getParcelableExtra("extra_key_album_select_uri");
                previewLogo();
                break;
            case RequsetCode.TO_EDIT_USER_AVATAR_CROP:
                ToastUtil.showDebugToast("crop back", Toast.LENGTH_LONG);
                previewLogo();
                break;
            case RequsetCode.TO_PREVIEW_ENTERPRISE_LOGO_ANIMATION:
                ToastUtil.showDebugToast("preview logo ok", Toast.LENGTH_LONG);
                // The preview was accepted, so the image at mEditImageUri is uploaded as the new
                // logo.
                modifyUserAvatar();
                break;
            default:
                break;
        }// switch requestCode

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the enterprise name with the candidate logo so the user can confirm before upload;
     * with no entity the chain stops and nothing is uploaded.
     */
    private void previewLogo() {
        if (mSelectedEnterpriseEntity == null) {
            WwLog.w(TAG, "previewLogo()... mSelectedEnterpriseEntity == null");
            return;
        }

        Intent intent = new Intent(this, PreviewEnterpriseLogoActivity.class);
        intent.putExtra("extra_key_enterprise_name", mSelectedEnterpriseEntity.getEnterpriseName());
        intent.putExtra("extra_key_enterprise_logo_uri", mEditImageUri);
        startActivityForResult(intent, RequsetCode.TO_PREVIEW_ENTERPRISE_LOGO_ANIMATION);
    }

    /**
     * If truncation throws UnsupportedEncodingException, the full description is shown
     * unshortened.
     */
    private void updateDescView(String descript) {
        try {
            descript = StringUtil.getEllopticalName(descript, MAX_LENGTH_FOR_DESCRIPTION_SHOW, R.string.common_ellipsis_mark);
        } catch (UnsupportedEncodingException e) {
        }
        mEnterpriseDescription.setButtonTwo(descript);
    }

    /**
     * Sends the edited text; on success the returned entity replaces the field and the shortened
     * description is redrawn, while an error is only logged and the row keeps the old text.
     */
    private void handlerModifyDescription(String description) {
        EnterpriseService.getInstance().modifyMyEnterpriseDescription(mSelectedEnterpriseEntity, description, new IGetCurrentEnterpriseInfoCallback() {
            @Override
            public void onResult(int errcode, EnterpriseEntity info) {
                if (errcode != 0) {
                    WwLog.e(TAG, "modifyMyEnterpriseDescription errorcode:", errcode);
                    return;
                }

                mSelectedEnterpriseEntity = info;
                updateDescView(mSelectedEnterpriseEntity.getEnterpriseDescrption());
            }
        });
    }

    /**
     * Handles the rows that use this activity as their listener; the switch rows have their own
     * listeners and never reach here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enterprise_logo_view:
                handleChangeLogo();
                break;
            case R.id.enterprise_description_view:
                handleChangeDescrip();
                break;
            case R.id.apply_for_join_view:
                startActivity(new Intent(this, ApplyForJoinMemberListActivity.class));
                break;
            case R.id.invite_new_member_view:
                ThirdSharedUtils.showInviteDialog(this.mSelectedEnterpriseEntity, this, 1, 4);
                break;
            case R.id.login_web_platform_view:
                StatisticsUtil.addCommonRecordByVid(78502671, "phone_guide_login_web", 1);
                WwUtil.startActivitySafely(ManageEnterpriseActivity.this, CommonGuideActivity.obtainIntent(ManageEnterpriseActivity.this,
                        5, buildCommonGuidePageInitDataHolder()));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the guide page content for web login; an enterprise created from the app without an
     * authorised licence gets add_corp_info_wording, every other case gets the admin wording.
     */
    private CommonGuideActivity.InitDataHolder buildCommonGuidePageInitDataHolder() {
        final CommonGuideActivity.InitDataHolder dataHolder = new CommonGuideActivity.InitDataHolder();
        dataHolder.mTopbarTitle = WwUtil.getString(R.string.login_web_manage_platform);
        dataHolder.mIconResId = R.drawable.login_web_guide_icon;
        if (EnterpriseManagerEngine.isCurrentCorpCreatedFromApp() && !EnterpriseManagerEngine.isCurrentCorpAuthLicence()) {
            dataHolder.mTipsWording = WwUtil.getString(R.string.add_corp_info_wording);
        } else {
            dataHolder.mTipsWording = WwUtil.getString(R.string.add_corp_info_wording_for_admin);
        }
        dataHolder.mUrlStr = WwUtil.getString(R.string.enterprisemgr_batch_import_tips_url);
        dataHolder.mItems = new CommonGuideActivity.DetailItem[]{
                new CommonGuideActivity.DetailItem(R.drawable.login_web_guide_detail1, WwUtil.getString(R.string.add_corp_info_detail1)),
                new CommonGuideActivity.DetailItem(R.drawable.login_web_guide_detail2, WwUtil.getString(R.string.add_corp_info_detail2))
        };
        return dataHolder;
    }

    /**
     * Opens the description editor with the current description; the edited text comes back
     * through request code 1 in onActivityResult.
     */
    private void handleChangeDescrip() {
        if (mSelectedEnterpriseEntity == null) {
            WwLog.e(TAG, "click edit enterprise description, current selected EnterpriseEntity is null");
            return;
        }

        Intent intent = new Intent(this, EnterpriseDesEditActivity.class);
        intent.putExtra("extra_key_enterprise_description",
                mSelectedEnterpriseEntity.getEnterpriseDescrption());
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the system mail apps with the given subject and body through a mailto SENDTO intent;
     * the entity is only checked for null and is not used in the mail. A null chooser leads to a
     * dialog saying no mail app is available.
     */
    public static void sendMailBySys(EnterpriseEntity selectedEnterpriseEntity, Context context, String title, String content) {
        if (null == selectedEnterpriseEntity) {
            WwLog.w(TAG, "sendMailBySys()... null == SelectedEnterpriseEntity!");
            return;
        }

        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        Intent chooser_intent = Intent.createChooser(intent, "请选择邮箱应用");
        if (chooser_intent == null) {
            Spanned showContent = Html
                    .fromHtml(WwUtil.getString(R.string.invite_from_mail_app_not_instal_tips));
            DialogUtil.showCommonDialog(context,
                    WwUtil.getString(R.string.invite_from_mail_no_available_mail),
                    showContent, WwUtil.getString(R.string.common_ok), null);
        } else {
            WwUtil.startActivitySafely(chooser_intent);
        }
    }

    private void showCheckDialog() {
    }
}
