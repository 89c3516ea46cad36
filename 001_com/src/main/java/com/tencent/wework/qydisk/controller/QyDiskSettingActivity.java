/*
 * Shows and edits the settings of one shared disk space, whose id arrives in the launch intent
 * under EXTRA_SPACE_ID. initData starts several service requests: the enterprise disk setting, the
 * space lookup, the member count and the announcement content. The space lookup stores
 * mCurrentFolder, and updateData and updateView then derive the toggle flags, the filtered member
 * list and which rows are visible from it. Member list changes pass through mHandler, so the grid
 * and count are redrawn from a posted message. Each action sends a numbered ManagerSpace
 * operation, then either reloads the space or finishes with a result code and the space's object
 * id; sub-screens report back through onActivityResult.
 */
package com.tencent.wework.qydisk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CloudDiskMemberInfoView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.contact.CommonChooseParams;
import com.tencent.wework.msg.model.contact.ContactItemChooseDataProvider_Params;
import com.tencent.wework.msg.temp.MsgApiImpl;
import com.tencent.wework.qydisk.data.WhiteBoardData;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.qydisk.model.SelectResult;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskFormatUtil;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Serves as the click listener for the exit, delete, invite-link and security rows, and as the top
 * bar listener, where only the back button is handled.
 */
public class QyDiskSettingActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "QyDiskSettingActivity";
    private TopBarView mTopBarView = null;
    private CloudDiskMemberInfoView mMemberView = null;
    private CommonItemView mGroupAddMember;
    private CommonItemView mGroupAddMemberFromWx;
    private CommonItemView mGroupNameView;
    private CommonItemView mWhiteBoardView;
    private WhiteBoardData mWhiteBoardData;
    private CommonItemView mCloudDiskSetTop;
    private CommonItemView mCloudDiskSetMute;
    private TextView mExitBtn;
    private TextView mDeleteBtn;
    private CommonItemView mCopyInviteLinkBtn;
    private CommonItemView mForwardInviteLinkBtn;
    private CommonItemView mSecuritySettingBtn;
    private TextView mSecuritySettingTips;
    /**
     * These three flags mirror mCurrentFolder and are recomputed in updateData; they are false
     * while no folder is loaded. The pin and mute toggles read them at click time to choose their
     * operation.
     */
    private boolean mIsSetTop = false;
    private boolean mIsSetMute = false;
    private boolean mIsDisableShareUrl = false;
    private QyDiskFile mCurrentFolder;
    private List<QyDiskPermEntry> mMemberList;
    /**
     * Holds -1 until the getChildDepartments callback in updateData stores the first department's
     * userCount.
     */
    long corpMemberCount = -1L;

    /**
     * refreshView posts MSG_CODE_DATA_REFRESH here. On receipt the current mMemberList is pushed
     * to the grid, the count is refetched, and the rows are redrawn. The handler is bound to the
     * looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    updateMemberList();
                    updateView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Request codes for startActivityForResult. The member picker instead uses the literal 117,
     * which onActivityResult matches separately.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_MEMBER_LIST = 257;
        public static final int REQUEST_CODE_NAME_MODIFY = 258;
        public static final int REQUEST_CODE_PERM_MODIFY = 259;
        public static final int REQUEST_CODE_LINK_FORWARD = 262;
        public static final int REQUEST_CODE_SECURITY_SETTING = 263;
    }

    /**
     * Result codes set just before finish. doDelete sets RESULT_DELETE_ZONE and doExitFolder sets
     * RESULT_QUIT_ZONE, so the caller can tell the two outcomes apart.
     */
    public static class ResultCode {
        public static final int RESULT_DELETE_ZONE = 2;
        public static final int RESULT_MODIFY_ZONE = 3;
        public static final int RESULT_QUIT_ZONE = 4;
    }

    /**
     * EXTRA_SPACE_ID carries the space id into this screen. EXTRA_SELECT_RESULT carries a
     * SelectResult holding the object id of a deleted or exited space back to the caller.
     */
    public static class ExtraKey {
        public static final String EXTRA_SELECT_RESULT = "extra_select_result";
        public static final String EXTRA_SPACE_ID = "extra_space_id";
    }

    public static class MsgCode {
        public static final int MSG_CODE_DATA_REFRESH = 1;
    }
    private String mSpaceId;
    /**
     * This is static, so it keeps the value from the last successful FetchEnterpriseDiskSetting
     * parse by any instance. It stays false until one succeeds. onSecuritySetting reads it through
     * isEnablePreview.
     */
    private static boolean sEnablePreview;
    public static boolean isEnablePreview() {
        return sEnablePreview;
    }

    /**
     * Returns null when activity is null, so callers must check the result before starting it.
     */
    public static Intent obtainIntent(Activity activity, String spaceId) {
        if (activity == null) {
            return null;
        }
        Intent intent = new Intent(activity, QyDiskSettingActivity.class);
        intent.putExtra(ExtraKey.EXTRA_SPACE_ID, spaceId);
        return intent;
    }

    /**
     * The layout is set here through setContentView, and the method returns null instead of a
     * view.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.qy_cloud_disk_setting_layout);
        return null;
    }

    /**
     * Only these five views get this activity as their listener. The member grid and the name,
     * announcement, add-member, pin and mute rows get their listeners in initGridView and
     * initItemView, once a folder is known.
     */
    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.wework.qydisk.R.id.top_bar_view);
        mMemberView = (CloudDiskMemberInfoView) findViewById(R.id.member_info_view);
        mGroupAddMember = (CommonItemView) findViewById(R.id.cloud_disk_zone_add_member);
        mGroupAddMemberFromWx = (CommonItemView) findViewById(R.id.cloud_disk_add_member_from_wx);
        mGroupNameView = (CommonItemView) findViewById(R.id.cloud_disk_zone_name);
        mWhiteBoardView = (CommonItemView) findViewById(R.id.cloud_disk_white_board);
        mCloudDiskSetTop = (CommonItemView) findViewById(R.id.set_top);
        mCloudDiskSetMute = (CommonItemView) findViewById(R.id.set_mute);
        mExitBtn = (TextView) findViewById(R.id.setting_exit);
        mDeleteBtn = (TextView) findViewById(R.id.setting_delete);
        mCopyInviteLinkBtn = (CommonItemView) findViewById(R.id.setting_copy_invite_link);
        mForwardInviteLinkBtn = (CommonItemView) findViewById(R.id.setting_forward_invite_link);
        mSecuritySettingBtn = (CommonItemView) findViewById(R.id.security_setting);
        mSecuritySettingTips = (TextView) findViewById(R.id.security_setting_tips);
        mExitBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mCopyInviteLinkBtn.setOnClickListener(this);
        mForwardInviteLinkBtn.setOnClickListener(this);
        mSecuritySettingBtn.setOnClickListener(this);
    }

    /**
     * mSpaceId must be read first, because every request below uses it. The callbacks can finish
     * in any order. The space lookup callback always runs updateData and updateView, even when no
     * matching space was returned, and in that case only the member grid is drawn.
     */
    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        mSpaceId = this.getIntent().getStringExtra(ExtraKey.EXTRA_SPACE_ID);
        QyDiskService.getService().FetchEnterpriseDiskSetting(new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, byte[] bytes) {
                Log.d(TAG, "initData FetchEnterpriseDiskSetting", errorCode, errorMsg);
                // The preview flag is set from bit value 2 of opflag. For example, opflag 3 gives
                // true and opflag 1 gives false. If parsing fails, the previous static value is
                // kept.
                if (errorCode == 0) {
                    try {
                        QyDiskProto.GetEnterpriseDiskSettingResp getEnterpriseDiskSettingResp = QyDiskProto.GetEnterpriseDiskSettingResp.parseFrom(bytes);
                        sEnablePreview = (getEnterpriseDiskSettingResp.opflag & 2) == 2;
                    } catch (Exception e) {
                        Log.w(TAG, "FetchEnterpriseDiskSetting() Exception.", e);
                    }
                }
            }
        });

        QyDiskService.getService().GetSpaceById(mSpaceId, new QyDiskService.IQyDiskSpaceListCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, QyDiskProto.SpaceItem[] spaceItems) {
                Log.d(TAG, "GetSpaceById()", mSpaceId, errorCode, errorMsg, WwUtil.getLength(spaceItems));
                // The first item whose UTF-8 decoded spaceId equals mSpaceId, ignoring case,
                // becomes the current folder. If none matches, mCurrentFolder keeps its previous
                // value, which is null on first load.
                if (WwUtil.getLength(spaceItems) > 0) {
                    for (QyDiskProto.SpaceItem si : spaceItems) {
                        if (StringUtil.equalsIgnoreCase(mSpaceId, TextUtil.newUTF8String(si.spaceId))) {
                            mCurrentFolder = QyDiskFile.fromSpace(si);
                            break;
                        }
                    }
                }
                updateData();
                updateView();
            }
        });
        // The member count comes from a separate FetchSpaceInfo request, and the announcement row
        // stays governed by the layout until initWhiteBoard finds non-empty content.
        updateMemberCount();
        initWhiteBoard();
        SS.addCommonRecordPbByVid(79506034, "wedrive_space_permission_exposure", 1);
    }

    /**
     * All three flags fall back to false when no folder is loaded. The member list is first shown
     * in its filtered form, and inflateData later replaces it and posts a refresh.
     */
    @Override
    public void updateData() {
        super.updateData();
        mIsSetTop = mCurrentFolder != null && mCurrentFolder.isSetTop();
        mIsSetMute = mCurrentFolder != null && mCurrentFolder.isSetMute();
        mIsDisableShareUrl =  mCurrentFolder != null && mCurrentFolder.isDisableShareUrl();
        Log.i(TAG, "updateData", mIsSetTop, mIsSetMute, mIsDisableShareUrl);
        // Only the first returned department is used. A failed or empty result leaves
        // corpMemberCount at its previous value.
        ContactDataHelper.getChildDepartments(null,new IGetChildDepartmentsCallback() {
            @Override
            public void onResult(int errCode, Department[] departments) {

                if (errCode == 0 && departments != null && departments.length > 0) {
                    Department department = departments[0];
                    corpMemberCount = department.getInfo().userCount;
                    refreshInviteItemView();
                }
            }
        });

        // The order matters. getMemberList sets the filtered list, updateMemberList shows it
        // immediately, and inflateData later swaps in the inflated entries through its completion
        // callback.
        mMemberList = getMemberList(mCurrentFolder);
        updateMemberList();
        inflateData(mMemberList);

    }

    @Override
    public void initView() {
        initTopView();
    }

    /**
     * A non-zero error code is ignored, so the grid keeps showing its previous count. Because
     * updateMemberList calls this on every handler refresh, each refresh sends one FetchSpaceInfo
     * request.
     */
    private void updateMemberCount() {
        QyDiskService.getService().FetchSpaceInfo(mSpaceId, new QyDiskService.IQyDiskSpaceInfoCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, QyDiskProto.SpaceItem[] spaceItems, int count) {
                Log.d(TAG, "FetchSpaceInfo()", mSpaceId, errorCode, errorMsg, count);
                if (0 == errorCode) {
                    mMemberView.setCount(count);
                }
            }
        });
    }

    /**
     * Without a loaded folder only the member grid is drawn, because initItemView and
     * initButtonView dereference mCurrentFolder without a null check.
     */
    public void updateView() {
        initGridView();
        if (mCurrentFolder == null) {
            return;
        }
        initItemView();
        initButtonView();
    }

    /**
     * Removing any pending message before sending a new one merges bursts into a single redraw.
     * For example, three calls made before the looper runs leave only one queued refresh.
     */
    @Override
    public void refreshView() {
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
    }

    /**
     * A null folder yields an empty list, and so an empty result. If folder.getMemberList(true)
     * returns null, this returns null. Otherwise the list is resorted by QyDiskUtil, and
     * dimissionMemberList collects only the entries that are neither departed users nor invalid
     * departments, keeping the resorted order.
     */
    private List<QyDiskPermEntry> getMemberList(QyDiskFile folder) {
        List<QyDiskPermEntry> memberList = null;
        List<QyDiskPermEntry> dimissionMemberList = null;
        if (null == folder) {
            memberList = new ArrayList<>();
        } else {
            memberList = folder.getMemberList(true);
        }
        if (null == memberList) {

            return null;
        } else {
            List<QyDiskPermEntry> memberList2 = QyDiskUtil.resortMemberResultList(memberList);
            dimissionMemberList = new ArrayList<>(6);
            if (!memberList2.isEmpty()) {
                for (int i = 0; i < memberList2.size(); i++) {
                    QyDiskPermEntry entry = memberList2.get(i);
                    if (!entry.isUserDimission() && !entry.isDepartmentInvalid()) {
                        dimissionMemberList.add(entry);
                    }
                }
            }
            return dimissionMemberList;
        }
    }

    /**
     * When inflateList reports completion, the returned list replaces mMemberList and refreshView
     * queues a redraw. The grid therefore shows the inflated entries only after the handler
     * message runs.
     */
    private void inflateData(List<QyDiskPermEntry> memberList) {
        QyDiskPermEntry.inflateList(memberList, new QyDiskPermEntry.InfalteListCallback() {
            @Override
            public void onComplete(List<QyDiskPermEntry> memberList) {
                mMemberList = memberList;
                refreshView();
            }
        });
    }

    /**
     * Pushes whatever mMemberList holds at call time and then requests a fresh member count.
     */
    private void updateMemberList() {
        mMemberView.updateData(mMemberList);
        updateMemberCount();
    }

    /**
     * Returns false without a folder; otherwise it reports the folder's manage permission.
     */
    private boolean hasEditPerm(QyDiskFile folder) {
        if (null == folder) {
            return false;
        }
        return folder.hasManagePerm();
    }

    /**
     * LEFT_BUTTON1 shows the back icon, which onTopBarViewButtonClicked handles. LEFT_BUTTON2 only
     * carries the title text.
     */
    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_member_info_title));
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Runs on every updateView, including when no folder is loaded. The click listener reads
     * mCurrentFolder when clicked, so it opens the member page for the latest folder, which may
     * still be null.
     */
    private void initGridView() {
        mMemberView.setTitle(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_member));
        mMemberView.updateView();
        mMemberView.clipDivider(false);
        mMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMemberPermModifyPage(mCurrentFolder);
            }
        });
    }

    /**
     * The rename row is clickable only outside personal-mode corps, and only for a folder with
     * manage or edit permission. In a personal-mode corp it is never clickable, whatever the
     * permission.
     */
    private void initItemView() {
        mGroupNameView.setBlackTitle(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_zone_name));
        mGroupNameView.setButtonTwo(mCurrentFolder.getFileDisplayName());
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            mGroupNameView.showDetailIcon(false);
            mGroupNameView.setOnClickListener(null);
        } else if (mCurrentFolder.hasManagePerm() || mCurrentFolder.hasEditPerm()) {
            mGroupNameView.showDetailIcon(true);
            mGroupNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SS.addCommonRecordByVid(79506034, "space_edit_member_list", 1);
                    Intent intent = QyDiskZoneNameEditActivity.obtainIntent(QyDiskSettingActivity.this, mCurrentFolder.getFileDisplayName());
                    startActivityForResult(intent, RequestCode.REQUEST_CODE_NAME_MODIFY);
                }
            });
        } else {
            mGroupNameView.showDetailIcon(false);
            mGroupNameView.setOnClickListener(null);
        }

        mWhiteBoardView.setBlackTitle(WwUtil.getString(com.tencent.wework.qydisk.R.string.announcement));
        mWhiteBoardView.showDetailIcon(true);
        // A click does nothing until initWhiteBoard has stored announcement data. After that it
        // reports the announcement as read for mSpaceId.
        mWhiteBoardView.setOnClickListener(v -> {
            if (mWhiteBoardData != null) {
                if (mCurrentFolder != null && !mCurrentFolder.hasManagePerm()) {
                    mCurrentFolder.hasEditPerm();
                }
                QyDiskService.getService().SetWhiteBoardReadRecord(mSpaceId);
            }
        });


        mGroupAddMember.setBlackTitleWithIcon(
                WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_add_member_button),
                R.drawable.group_member_add);
        mGroupAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddMemberClick();
            }
        });
        // Each link of the chain is checked, so a missing space item, authList or secureSetting
        // makes the only-admin restriction count as off.
        QyDiskProto.SecureSetting secureSetting = null;
        if (null != mCurrentFolder && mCurrentFolder.getSpaceItem() != null && mCurrentFolder.getSpaceItem().authList != null) {
            secureSetting = mCurrentFolder.getSpaceItem().authList.secureSetting;
        }
        boolean hasAddMemberLimit2ManagerSetting = (null != secureSetting ? secureSetting.addMemberOnlyAdmin : false);
        // In a personal-mode corp, the add-member row is hidden for any space that is not
        // whole-shared. In every other case it is visible, unless the only-admin setting is on and
        // the user lacks manage permission. Example: personal mode, whole-shared space,
        // addMemberOnlyAdmin true and no manage permission gives GONE.
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            if (null == mCurrentFolder || mCurrentFolder.isWholeSharedSpace()) {
                if (hasAddMemberLimit2ManagerSetting) {
                    if (hasAddMemberLimit2ManagerSetting && mCurrentFolder != null && mCurrentFolder.hasManagePerm()) {
                        mGroupAddMember.setVisibility(View.VISIBLE);
                    } else {
                        mGroupAddMember.setVisibility(View.GONE);
                    }
                } else {
                    mGroupAddMember.setVisibility(View.VISIBLE);
                }
            } else {
                mGroupAddMember.setVisibility(View.GONE);
            }
        } else {
            if (hasAddMemberLimit2ManagerSetting) {
                if (hasAddMemberLimit2ManagerSetting && mCurrentFolder != null && mCurrentFolder.hasManagePerm()) {
                    mGroupAddMember.setVisibility(View.VISIBLE);
                } else {
                    mGroupAddMember.setVisibility(View.GONE);
                }
            } else {
                mGroupAddMember.setVisibility(View.VISIBLE);
            }
        }

        // Each toggle passes its flag as read at click time, so the handler gets the state shown
        // before the tap.
        mCloudDiskSetTop.setAccessoryChecked(mIsSetTop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEnterpriseDiskSetTop(mIsSetTop);
            }
        });
        // The pin toggle is hidden in personal-mode corps, but the mute toggle stays visible.
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            mCloudDiskSetTop.setVisibility(View.GONE);
        }
        mCloudDiskSetMute.setAccessoryChecked(mIsSetMute, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEnterpriseDiskSetMute(mIsSetMute);
            }
        });
        // Hides the add-from-Wx row on each redraw of the items.
        refreshInviteItemView();
    }

    /**
     * useTop is the current pinned state. The checkbox is flipped to the opposite state before the
     * request is sent. Operation 7 is sent when the space is pinned and 6 when it is not. On
     * success the flag takes the new state; on failure a dialog shows errorMsg and the checkbox is
     * set back to mIsSetTop. Nothing happens unless the folder is a space directory.
     */
    private void doEnterpriseDiskSetTop(final boolean useTop) {
        Log.d(TAG, "doEnterpriseDiskSetTop()", useTop, mCurrentFolder == null ? "null" : mCurrentFolder.isSpaceDir());
        if (null != mCurrentFolder && mCurrentFolder.isSpaceDir()) {
            mCloudDiskSetTop.setChecked(!useTop);
            int operation = (useTop) ? 7 : 6;
            QyDiskService.getService().ManagerSpace(operation,
                    mCurrentFolder.getSpaceItem(),
                    new QyDiskService.IQyManagerSpaceCallback() {
                        @Override
                        public void onResult(int errorCode, String errorMsg, QyDiskProto.SpaceMgrRsp rsp) {
                            Log.d(TAG, "doEnterpriseDiskSetTop() --> errorCode=", errorCode, useTop);
                            if (errorCode == 0) {
                                mIsSetTop = !useTop;
                                mCloudDiskSetTop.setChecked(mIsSetTop);
                            } else {
                                BaseDialogUtil.showCommonDialog(QyDiskSettingActivity.this,
                                        null, errorMsg, WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok),
                                        null);
                                mCloudDiskSetTop.setChecked(mIsSetTop);
                            }
                        }
                    });
        }
    }

    /**
     * This follows the same optimistic flip and rollback as doEnterpriseDiskSetTop, using
     * operation 9 when muted and 8 otherwise. A statistics event naming the new state is recorded
     * only on success.
     */
    private void doEnterpriseDiskSetMute(final boolean useTop) {
        Log.d(TAG, "doEnterpriseDiskSetMute()", useTop, mCurrentFolder == null ? "null" : mCurrentFolder.isSpaceDir());
        if (null != mCurrentFolder && mCurrentFolder.isSpaceDir()) {
            mCloudDiskSetMute.setChecked(!useTop);
            int operation = (useTop) ? 9 : 8;
            QyDiskService.getService().ManagerSpace(operation,
                    mCurrentFolder.getSpaceItem(),
                    new QyDiskService.IQyManagerSpaceCallback() {
                        @Override
                        public void onResult(int errorCode, String errorMsg, QyDiskProto.SpaceMgrRsp rsp) {
                            Log.d(TAG, "doEnterpriseDiskSetMute() --> errorCode=", errorCode, useTop);
                            if (errorCode == 0) {
                                mIsSetMute = !useTop;
                                mCloudDiskSetMute.setChecked(mIsSetMute);
                                SS.addCommonRecordPbByVid(79506034, mIsSetMute ? "wedrive_space_notice_open" : "wedrive_space_notice_close", 1);
                            } else {
                                BaseDialogUtil.showCommonDialog(QyDiskSettingActivity.this,
                                        null, errorMsg, WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok),
                                        null);
                                mCloudDiskSetMute.setChecked(mIsSetMute);
                            }
                        }
                    });
        }
    }

    /**
     * Returns without a request when all five values already match, or when authList or
     * secureSetting is missing. The folder's SecureSetting is changed in place before operation 11
     * is sent with the whole space item, so the request carries the new values. On failure the
     * saved old values are written back; on success updateData and updateView redraw from the
     * changed item.
     */
    private void doEnterpriseDiskSetSecureSetting(boolean watermark, boolean manager, boolean shareUrl, boolean shareUrlNoApprove, int shareUrlNoApproveDefaultAuth) {
        Log.d(TAG, "doEnterpriseDiskSetSecureSetting()",
            mCurrentFolder == null ? "null" : mCurrentFolder.isSpaceDir(), watermark, manager, shareUrl, shareUrlNoApprove, shareUrlNoApproveDefaultAuth);
        if (null != mCurrentFolder && mCurrentFolder.isSpaceDir()) {
            QyDiskProto.SpaceItem spaceItem = mCurrentFolder.getSpaceItem();
            if (spaceItem.authList != null) {
                if (spaceItem.authList.secureSetting != null) {
                    QyDiskProto.SecureSetting secureSetting = spaceItem.authList.secureSetting;
                    if (secureSetting.enableWatermark == watermark &&
                        secureSetting.addMemberOnlyAdmin == manager &&
                        secureSetting.enableShareUrl == shareUrl &&
                        secureSetting.shareUrlNoApprove == shareUrlNoApprove &&
                        secureSetting.shareUrlNoApproveDefaultAuth == shareUrlNoApproveDefaultAuth) {
                        return;
                    }
                    final boolean oldWatermark = secureSetting.enableWatermark;
                    final boolean oldManager = secureSetting.addMemberOnlyAdmin;
                    final boolean oldShareUrl = secureSetting.enableShareUrl;
                    final boolean oldShareUrlNoApprove = secureSetting.shareUrlNoApprove;
                    final int oldShareUrlNoApproveDefaultAuth = secureSetting.shareUrlNoApproveDefaultAuth;
                    secureSetting.enableWatermark = watermark;
                    secureSetting.addMemberOnlyAdmin = manager;
                    secureSetting.enableShareUrl = shareUrl;
                    secureSetting.shareUrlNoApprove = shareUrlNoApprove;
                    secureSetting.shareUrlNoApproveDefaultAuth = shareUrlNoApproveDefaultAuth;
                    QyDiskService.getService().ManagerSpace(11,
                        spaceItem,
                        new QyDiskService.IQyManagerSpaceCallback() {
                            @Override
                            public void onResult(int errorCode, String errorMsg, QyDiskProto.SpaceMgrRsp rsp) {
                                Log.d(TAG, "doEnterpriseDiskSetSecureSetting() --> errorCode=", errorCode);
                                if (errorCode == 0) {
                                    updateData();
                                    updateView();
                                } else {
                                    secureSetting.enableWatermark = oldWatermark;
                                    secureSetting.addMemberOnlyAdmin = oldManager;
                                    secureSetting.enableShareUrl = oldShareUrl;
                                    secureSetting.shareUrlNoApprove = oldShareUrlNoApprove;
                                    secureSetting.shareUrlNoApproveDefaultAuth = oldShareUrlNoApproveDefaultAuth;
                                    BaseDialogUtil.showCommonDialog(QyDiskSettingActivity.this,
                                        null, errorMsg, WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok),
                                        null);
                                }
                            }
                        });
                }
            }
        }
    }

    /**
     * Managers see the delete button and a black exit label; everyone else sees no delete button
     * and a red exit label. Exit is then hidden when the member list has at most one entry or the
     * space is an organize space, and delete is also hidden for organize spaces. Example: a
     * manager alone in a normal space sees delete but no exit.
     */
    private void initButtonView() {
        if (mCurrentFolder.hasManagePerm()) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            mExitBtn.setTextColor(WwUtil.getColor(com.tencent.wework.qydisk.R.color.black));
        } else {
            mDeleteBtn.setVisibility(View.GONE);
            mExitBtn.setTextColor(WwUtil.getColor(com.tencent.wework.qydisk.R.color.config_red_color));
        }
        // An organize space here means a personal-mode corp together with a space that
        // isNoramlSpace reports as not normal.
        boolean isOrganizeSpace = IEnterpriseMgr.get().isCurrentPersonalModeCorp() && !mCurrentFolder.isNoramlSpace();
        if (WwUtil.getSize(mMemberList) <= 1 || isOrganizeSpace) {
            mExitBtn.setVisibility(View.GONE);
        }
        if (isOrganizeSpace) {
            mDeleteBtn.setVisibility(View.GONE);
        }
        // Both invite rows follow mIsDisableShareUrl, which updateData set from the same folder.
        if(mIsDisableShareUrl) {
            mCopyInviteLinkBtn.setVisibility(View.GONE);
            mForwardInviteLinkBtn.setVisibility(View.GONE);
        }else {
            mCopyInviteLinkBtn.setVisibility(View.VISIBLE);
            mForwardInviteLinkBtn.setVisibility(View.VISIBLE);
        }
        // When authList or secureSetting is missing, the tip text and its visibility are left as
        // they were.
        QyDiskProto.SpaceItem spaceItem = mCurrentFolder.getSpaceItem();
        if (spaceItem.authList != null) {
            if (spaceItem.authList.secureSetting != null) {
                QyDiskProto.SecureSetting setting = spaceItem.authList.secureSetting;
                // One tip is added per rule. The approval tip needs share URLs to be enabled, so
                // disabled sharing only adds its own tip. Example: watermark on, sharing on and
                // approval required gives two tips joined by the common_comma2 separator. With no
                // tips, the line is hidden.
                List<String> statusTipList = new ArrayList<>();
                if (setting.enableWatermark) {
                    statusTipList.add(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_security_setting_tips_watermark));
                }
                if (setting.addMemberOnlyAdmin) {
                    statusTipList.add(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_security_setting_tips_manager));
                }
                if (!setting.enableShareUrl) {
                    statusTipList.add(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_security_setting_tips_enable_share_url));
                }
                if (setting.enableShareUrl && !setting.shareUrlNoApprove) {
                    statusTipList.add(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_security_setting_tips_enable_share_url_no_approve_open));
                }
                if (statusTipList.size() > 0) {
                    mSecuritySettingTips.setVisibility(View.VISIBLE);
                    mSecuritySettingTips.setText(TextUtils.join(WwUtil.getString(com.tencent.wework.qydisk.R.string.common_comma2), statusTipList));
                } else {
                    mSecuritySettingTips.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClick();
                break;
            default:
                break;
        }
    }

    /**
     * toSelectItemIds splits the current members by auth type into members (type 2) and admins
     * (type 1). The current account's vid is then made sure to be among the admins. Both sets are
     * merged into select and passed as fixSelectedIdSet. The picker is opened with request code
     * 117, which onActivityResult routes to handleChooseUser.
     */
    private void onAddMemberClick() {
        HashSet<Long> memberIdSet = new HashSet<>();
        Set<Long> adminIdSet = new HashSet<Long>();
        toSelectItemIds(mMemberList, memberIdSet, adminIdSet);
        long[] memberIds = Longs.toArray(memberIdSet);
        // Example: with member A of type 2, member B of type 1 and current user C, select ends up
        // as {A, B, C}.
        if (adminIdSet.isEmpty() || !adminIdSet.contains(MK.service(IAccount.class).getVid())) {
            adminIdSet.add(MK.service(IAccount.class).getVid());
        }
        long[] adminIds = Longs.toArray(adminIdSet);
        Log.d(TAG, "onAddMemberClick()");
        CommonChooseParams chooseParams = new CommonChooseParams();
        chooseParams.title = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_select_title);
        chooseParams.isMultiSelectMode = true;
        chooseParams.isShowAllSelectBtn = true;
        chooseParams.mIsSupportSearch = true;
        chooseParams.confirmBtnTextNormal = com.tencent.wework.qydisk.R.string.common_ok;
        chooseParams.confirmBtnTextWithCount = com.tencent.wework.qydisk.R.string.common_ok_count;
        chooseParams.mItemFilterType = 4096;
        Set<Long> select = new HashSet<>();
        if (!WwUtil.isEmpty(memberIds)) {
            for (long id : memberIds) {
                select.add(id);
            }
        }
        if (!WwUtil.isEmpty(adminIds)) {
            for (long id : adminIds) {
                select.add(id);
            }
        }
        ContactItemChooseDataProvider_Params contactItemChooseDataProvider_params = new ContactItemChooseDataProvider_Params();
        contactItemChooseDataProvider_params.mSelectParams = chooseParams;
        contactItemChooseDataProvider_params.isShowCircleCorpFolder = WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE;
        contactItemChooseDataProvider_params.fixSelectedIdSet = select;
        // The data filter and folder options depend on the corp mode: 116 in a personal-mode corp,
        // and 86 otherwise, where the partner folder is also shown.
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            contactItemChooseDataProvider_params.isShowFrameworkFolder = true;
            contactItemChooseDataProvider_params.isShowOutFriendFolder = false;
            contactItemChooseDataProvider_params.mDataFilterType = 116;
        } else {
            contactItemChooseDataProvider_params.isShowTencentPartenerFolder = true;
            contactItemChooseDataProvider_params.isShowFrameworkFolder = true;
            contactItemChooseDataProvider_params.isShowOutFriendFolder = false;
            contactItemChooseDataProvider_params.mDataFilterType = 86;
        }
        contactItemChooseDataProvider_params.isShowGroupConversationMemberFolder = true;

        // The picker's index page starts on recent contacts.
        contactItemChooseDataProvider_params.indexPageDataSourceType = ContactItemChooseDataProvider_Params.IndexDataType.RecentContact.ordinal();
        SS.addCommonRecordByVid(79506034, "space_edit_add_member", 1);
        SelectFactory.openWedriveSpaceSelectWithParam(this, 117, mCurrentFolder, new ArrayList<>(mMemberList), chooseParams, contactItemChooseDataProvider_params);
    }

    /**
     * A cancelled choice returns at once. Otherwise every chosen user or department is mapped by
     * remoteId to the default auth, and items with neither are left out of the map. The
     * confirmation page is then opened with REQUEST_CODE_PERM_MODIFY. The method returns false on
     * every path.
     */
    public boolean handleChoose(Activity activity, boolean bCancel, boolean isMultiSelect, List<ContactItem> selectItems) {
        if (bCancel) {
            return false;
        }
        List<QyDiskPermEntry> selectEntryList = new ArrayList<>();
        int defultAuth = mCurrentFolder == null ? 0 : mCurrentFolder.getAuthBeforeDelete();// 加成员默认权限
        // The folder's auth value 3 is lowered to 2, so new members get the value getPermStr
        // labels as write instead of admin. Without a folder the default is 0.
        if (defultAuth == 3) {
            defultAuth = 2;
        }

        HashMap<Long, Integer> remoteId2PermMap = new HashMap<>();
        if (WwUtil.getSize(selectItems) > 0) {
            for (ContactItem contactItem : selectItems) {
                if (contactItem.mUser != null) {
                    remoteId2PermMap.put(contactItem.mUser.getInfo().remoteId, defultAuth);
                } else if (contactItem.mDepartment != null) {
                    remoteId2PermMap.put(contactItem.mDepartment.getInfo().remoteId, defultAuth);
                }
            }
        }

        QyDiskPermEntry.toCloudDiskPermEntryList(selectItems, remoteId2PermMap, null, selectEntryList, false);
        startActivityForResult(QyDiskMemberAddCheckedActivity.obtainIntent(this, mCurrentFolder, selectEntryList), RequestCode.REQUEST_CODE_PERM_MODIFY);

        return false;
    }

    /**
     * Does nothing for a null or empty selection. Otherwise the existing members and the selected
     * entries are combined into one list, existing ones first, and passed on with the folder's
     * current name.
     */
    private void handleMemberAdded(List<QyDiskPermEntry> selectEntryList) {
        if (selectEntryList != null && selectEntryList.size() > 0) {
            List<QyDiskPermEntry> memberEntryList = new ArrayList<>();
            if (null != mMemberList && mMemberList.size() > 0) {
                memberEntryList.addAll(mMemberList);
            }
            memberEntryList.addAll(selectEntryList);
            handleZoneModify(mCurrentFolder, mCurrentFolder.getFileDisplayName(), memberEntryList);
        }
    }

    /**
     * The name is written into the shared space item before operation 1 is sent, because the
     * request carries that item. If the request fails or the response has no item, the old name
     * bytes are put back and a dialog shows errMsg. On success the response item becomes the
     * current folder, the screen is refreshed, and a list-update event is dispatched for other
     * screens.
     */
    private void handleZoneModify(final QyDiskFile zone, final String name, final List<QyDiskPermEntry> errorCoderList) {
        QyDiskProto.SpaceItem spaceItem = zone.getSpaceItem();
        final byte[] oldName = spaceItem.name;
        spaceItem.name = StringUtil.getUTF8CharsFromString(name);

        QyDiskService.getService().ManagerSpace(1, spaceItem, new QyDiskService.IQyManagerSpaceCallback() {
            @Override
            public void onResult(int errCode, String errMsg, QyDiskProto.SpaceMgrRsp rsp) {
                QyDiskProto.SpaceItem spaceItem2 = rsp == null ? null : rsp.item;
                Log.w(TAG, "handleZoneModify->onResult:", errCode, errMsg, spaceItem2 != null ? 1 : 0);

                dismissProgress();
                if (0 != errCode || null == spaceItem2) {
                    spaceItem.name = oldName;
                    BaseDialogUtil.showCommonDialog(QyDiskSettingActivity.this,
                            null, errMsg, WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok),
                            null);
                } else {
                    QyDiskFile modifiedZone = QyDiskFile.fromSpace(spaceItem2);
                    mCurrentFolder = modifiedZone;
                    updateData();
                    refreshView();
                    WwUtil.getEventCenter().dispatchEvent("event_topic_qy_disk_list_update", 100, 0, 0, null);
                }
            }
        });
    }

    /**
     * Entries of auth type 2 go to memberIdSet and type 1 to adminIdSet; any other type is
     * ignored. A null target set only skips adding to that set.
     */
    private void toSelectItemIds(List<QyDiskPermEntry> dataSrc, Set<Long> memberIdSet, Set<Long> adminIdSet) {
        if (dataSrc != null && dataSrc.size() > 0) {
            for (QyDiskPermEntry entry : dataSrc) {
                if (2 == entry.getAuthInfo().type) {
                    if (memberIdSet != null) {
                        memberIdSet.add(entry.getAuthInfo().id);
                    }
                } else if (1 == entry.getAuthInfo().type) {
                    if (adminIdSet != null) {
                        adminIdSet.add(entry.getAuthInfo().id);
                    }
                }
            }
        }
    }

    /**
     * Returns early when there is no folder or no network. Operation 10 returns the share URL,
     * which is combined with the host, the response item's name and the SPACE type before being
     * copied to the clipboard. A failed request only shows a toast.
     */
    private void onCopyInviteLink(QyDiskFile folder) {
        if (null == folder) {
            return;
        }
        if (!BaseWeworkUtil.checkNetwork(this)) {
            return;
        }
        QyDiskService.getService().ManagerSpace(10, folder.getSpaceItem(), new QyDiskService.IQyManagerSpaceCallback() {
            @Override
            public void onResult(int errCode, String errMsg, QyDiskProto.SpaceMgrRsp rsp) {
                Log.w(TAG, "onCopyInviteLink()->onResult:", errCode, errMsg);
                if (0 == errCode) {
                    String shareUrl = TextUtil.newUTF8String(rsp.shareUrl);
                    WwUtil.clipboardCopy("", QyDiskFormatUtil.INSTANCE.getShareUrlWithHost(shareUrl, StringUtil.utf8String(rsp.item.name), QyDiskFormatUtil.QyDiskType.SPACE));
                    SS.addCommonRecordPbByVid(79506034, "space_invite_copy", 1);
                    ToastUtil.showImageToast(WwUtil.getString(com.tencent.wework.qydisk.R.string.tcnt_doc_copy_link_success), com.tencent.wework.qydisk.R.drawable.icon_success);
                } else {
                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_copy_invite_link_failed);
                }
            }
        });
    }

    /**
     * If the admin-level watermark is on, the watermark is forced on and the manager cannot
     * customize it. Otherwise it follows the space setting, and the user may customize it only
     * when their vid equals the folder's manager vid. Example: admin watermark off, space
     * watermark on and the user is the manager gives watermark true and customizable true. The
     * result comes back to onActivityResult with result code 19.
     */
    private void onSecuritySetting(QyDiskFile folder) {
        if (null == folder) {
            Log.w(TAG, "onSecuritySetting file null");
            return;
        }
        QyDiskProto.SecureSetting secureSetting = folder.getSpaceSecureSetting();
        if (secureSetting == null) {
            Log.w(TAG, "onSecuritySetting secureSetting null");
            return;
        }
        boolean isCurrentUserManager = IAccount.get().getCurrentVid() == folder.getManagerVid();
        boolean watermarkCusManager = false;
        boolean watermark = false;
        boolean previewSetting = isEnablePreview();
        if (secureSetting.enableWatermarkAdmin) {
            watermark = true;
            watermarkCusManager = false;
        } else {
            watermark = secureSetting.enableWatermark;
            watermarkCusManager = isCurrentUserManager;
        }
        boolean manager = secureSetting.addMemberOnlyAdmin;
        boolean share_url = secureSetting.enableShareUrl;
        boolean share_url_no_approve = secureSetting.shareUrlNoApprove;
        int share_url_no_approve_default_auth = secureSetting.shareUrlNoApproveDefaultAuth;
        String folderName = folder.getFileDisplayName();
        int folderAuth = folder.getAuthBeforeDelete();
        long flag = folder.getSpaceSecureFlag();
        Log.i(TAG, "onSecuritySetting all", secureSetting.enableWatermark, secureSetting.enableWatermarkAdmin, isEnablePreview(), secureSetting.addMemberOnlyAdmin,
            secureSetting.enableShareUrl, secureSetting.shareUrlNoApprove, secureSetting.shareUrlNoApproveDefaultAuth, folder.getAuthBeforeDelete());
        startActivityForResult(QyDiskSecuritySettingActivity.obtainIntent(
            new QyDiskSecuritySettingActivity.Param(watermarkCusManager, watermark, previewSetting, isCurrentUserManager, manager, isCurrentUserManager,
                share_url, share_url_no_approve, share_url_no_approve_default_auth, folderName, folderAuth, flag), this),
            RequestCode.REQUEST_CODE_SECURITY_SETTING);
    }

    /**
     * The forward row needs a loaded folder before the contact picker opens. The other handlers
     * return early on a null folder themselves.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_exit) {
            onExitFolderClick(mCurrentFolder);
        } else if (id == R.id.setting_delete) {
            onDeleteClicked(mCurrentFolder);
        }  else if (id == R.id.setting_copy_invite_link) {
            onCopyInviteLink(mCurrentFolder);
        } else if (id == R.id.setting_forward_invite_link) {
            if (null != mCurrentFolder) {
                SelectFactory.openSelectForMsgForwardSurpportMulti(this, RequestCode.REQUEST_CODE_LINK_FORWARD, 1, 0L, 0L, "", null,
                    WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_forward_invite_link_title, mCurrentFolder.getFileDisplayName()), null);
            }
        } else if (id == R.id.security_setting) {
            onSecuritySetting(mCurrentFolder);
        }
    }

    /**
     * A manager of a space with more than one member cannot leave directly. If at least two active
     * users are present, the dialog offers the member page so permissions can be changed first;
     * otherwise it only shows an acknowledgement. Everyone else, including a manager who is the
     * only member, gets a confirm dialog, and a positive click (-1,
     * DialogInterface.BUTTON_POSITIVE) calls doExitFolder.
     */
    private void onExitFolderClick(final QyDiskFile folder) {
        if (null == folder) {
            return;
        }
        if (folder.hasManagePerm() && WwUtil.getSize(mMemberList) > 1) {
            if (checkHasOtherPersonalMember()) {
                SS.addCommonRecordByVid(79506034, "space_edit_exit_admin", 1);
                BaseDialogUtil.showCommonDialogNoCancelOutside(this, WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_exit_area_dialog_title),
                        WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_manager_exit_warning),
                        WwUtil.getString(com.tencent.wework.qydisk.R.string.common_setting), WwUtil.getString(com.tencent.wework.qydisk.R.string.common_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (DialogInterface.BUTTON_POSITIVE == which) {
                                    gotoMemberPermModifyPage(folder);
                                }
                            }
                        });
            } else {
                BaseDialogUtil.showCommonDialogNoCancelOutside(this, WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_exit_area_dialog_title),
                        WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_manager_exit_warning),
                        WwUtil.getString(com.tencent.wework.qydisk.R.string.common_I_know), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
            }
        } else {
            SS.addCommonRecordByVid(79506034, "space_edit_exit_nonadmin", 1);
            BaseDialogUtil.showCommonDialogNoCancelOutside(this, WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_exit_area_dialog_title),
                    WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_member_exit_warning),
                    WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok), WwUtil.getString(com.tencent.wework.qydisk.R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (-1 == i) {
                                SS.addCommonRecordByVid(79506034, "space_edit_exit_confirm_button", 1);
                                doExitFolder(folder);
                            }
                        }
                    });
        }
    }

    /**
     * Counts entries that are users and not departed, but only when the list has more than one
     * entry. Example: two active users plus one department give a count of 2, so the result is
     * true.
     */
    private boolean checkHasOtherPersonalMember() {
        boolean hasOtherPersonal = false;
        if (null != mMemberList && mMemberList.size() > 1) {
            int entryNum = 0;
            QyDiskPermEntry entry = null;
            for (Iterator<QyDiskPermEntry> iterator = mMemberList.iterator(); iterator.hasNext(); ) {
                entry = iterator.next();
                if (entry.isPermUser() && !entry.isUserDimission()) {
                    entryNum++;
                }
            }
            hasOtherPersonal = entryNum >= 2;
        }
        return hasOtherPersonal;
    }

    /**
     * A RESULT_OK from this page makes onActivityResult reload the folder from the engine's
     * selected file and refresh.
     */
    private void gotoMemberPermModifyPage(QyDiskFile folder) {
        Intent intent = QyDiskMemberListFragment.obtainIntent(this, folder);
        startActivityForResult(intent, RequestCode.REQUEST_CODE_MEMBER_LIST);
    }

    /**
     * Operation 2 is sent for a folder with manage permission and 5 otherwise; 2 is also the code
     * doDelete sends. On success the object id is returned under RESULT_QUIT_ZONE and the screen
     * finishes; on failure only a toast is shown.
     */
    private void doExitFolder(final QyDiskFile zone) {
        if (null == zone) {
            return;
        }
        if (!BaseWeworkUtil.checkNetwork(this)) {
            return;
        }
        int operation = zone.hasManagePerm() ? 2 : 5;
        QyDiskService.getService().ManagerSpace(operation,
                zone.getSpaceItem(),
                new QyDiskService.IQyManagerSpaceCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, QyDiskProto.SpaceMgrRsp rsp) {
                        Log.w(TAG, "doExitFolder()->onResult:", errCode, errMsg);
                        if (0 == errCode) {
                            Intent intent = new Intent();
                            SelectResult selectResult = new SelectResult();
                            selectResult.objectid = zone.getObjectId();
                            intent.putExtra(ExtraKey.EXTRA_SELECT_RESULT, selectResult);
                            setResult(ResultCode.RESULT_QUIT_ZONE, intent);
                            finish();
                        } else {
                            ToastUtil.showLongToastAtMainThread(com.tencent.wework.qydisk.R.string.cloud_disk_exit_fail);
                        }
                    }
                });
    }

    /**
     * The network is checked here, before the confirmation dialog; doDelete does not check it
     * again.
     */
    private void onDeleteClicked(final QyDiskFile folder) {
        if (null == folder) {
            return;
        }
        if (!BaseWeworkUtil.checkNetwork(this)) {
            return;
        }
        SS.addCommonRecordByVid(79506034, "space_edit_dismiss", 1);
        BaseDialogUtil.showCommonDialogNoCancelOutside(this,
                WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_delete_area_dialog_title),
                WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_member_delete_warning),
                WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok), WwUtil.getString(com.tencent.wework.qydisk.R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (-1 == i) {
                            SS.addCommonRecordByVid(79506034, "space_edit_dismiss_confirm_button", 1);
                            doDelete(folder);
                        }
                    }
                });
    }

    /**
     * On success the space's object id is returned under RESULT_DELETE_ZONE and the screen
     * finishes; errors show errMsg in a dialog and keep the screen open.
     */
    private void doDelete(final QyDiskFile zone) {
        QyDiskService.getService().ManagerSpace(2,
                zone.getSpaceItem(), new QyDiskService.IQyManagerSpaceCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, QyDiskProto.SpaceMgrRsp rsp) {
                        Log.w(TAG, "onDeleteClicked()", errCode, errMsg);
                        if (0 != errCode) {
                            BaseDialogUtil.showCommonDialog(QyDiskSettingActivity.this,
                                    null, errMsg, WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok),
                                    null);
                        } else {
                            Intent intent = new Intent();
                            SelectResult result = new SelectResult();
                            result.objectid = zone.getObjectId();
                            intent.putExtra(ExtraKey.EXTRA_SELECT_RESULT, result);
                            setResult(ResultCode.RESULT_DELETE_ZONE, intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Fetches the share URL with operation 10, as the copy action does. It then builds a link
     * message from the folder name, the URL, a description and the space icon encoded as PNG, and
     * forwards it to the chats chosen in data.
     */
    private void handleInviteLinkForward(QyDiskFile folder, Intent data) {
        if (null == folder || null == data) {
            return;
        }
        if (!BaseWeworkUtil.checkNetwork(this)) {
            return;
        }
        QyDiskService.getService().ManagerSpace(10, folder.getSpaceItem(), new QyDiskService.IQyManagerSpaceCallback() {
            @Override
            public void onResult(int errCode, String errMsg, QyDiskProto.SpaceMgrRsp rsp) {
                Log.w(TAG, "handleInvateLinkForward()->onResult:", errCode, errMsg);
                if (0 == errCode) {
                    String shareUrl = TextUtil.newUTF8String(rsp.shareUrl);
                    WwRichmessage.LinkMessage linkMsg = new WwRichmessage.LinkMessage();
                    try {
                        linkMsg.title = folder.getFileDisplayName().getBytes();
                        linkMsg.linkUrl = shareUrl.getBytes();
                        linkMsg.description = WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_forward_invite_link_description).getBytes();
                        // This cast throws ClassCastException if the drawable is not a
                        // BitmapDrawable. The catch below then logs the error and abandons the
                        // forward without a toast.
                        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(com.tencent.wework.qydisk.R.drawable.enterprise_disk_folder_space_icon)).getBitmap();
                        linkMsg.imageData = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.PNG, bitmap);
                    } catch (Exception e) {
                        Log.e(TAG, "handleInviteLinkForward linkMsgBuilder err", e);
                        return;
                    }

                    IMsgItem msgItem = MsgApiImpl.getInstance().initMsgItem();
                    msgItem.setContentType(13);
                    msgItem.setLinkMessages(linkMsg);
                    int opType = (null == data ? 0 : data.getIntExtra("select_extra_key_forward_op_type", 0));
                    // The statistics event and the sent toast happen only when
                    // forwardMessageSingle returns true.
                    if (MessageManager.getInstance().forwardMessageSingle(QyDiskSettingActivity.this, data, msgItem, false, opType)) {
                        SS.addCommonRecordPbByVid(79506034, "space_invite_forward", 1);
                        ToastUtil.showLongToastAtMainThreadDebounce(com.tencent.wework.qydisk.R.string.has_sent);
                    }
                } else {
                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.qydisk.R.string.enterprise_disk_setting_forward_invite_link_failed);
                }
            }
        });
    }

    /**
     * Null entries in the picker result are dropped, and the rest are passed to handleChoose as a
     * choice that was not cancelled. A null result array does nothing.
     */
    public void handleChooseUser(Intent data) {
        if (null == data) return;
        ContactItem[] selectedResult = SelectFactory.getSelectedResultFromIntent(data);
        if (null != selectedResult) {
            List<ContactItem> itemList = new ArrayList<ContactItem>(selectedResult.length);
            for (ContactItem item : selectedResult) {
                if (item != null) {
                    itemList.add(item);
                }
            }

            handleChoose(this, false, false, itemList);
        }
    }

    /**
     * The member-list and permission pages both reload mCurrentFolder from the engine's selected
     * file and then refetch through refresh. The rename page returns the new name in the "name"
     * extra. The security page counts as applied only with result code 19.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 117: {
                if (resultCode == Activity.RESULT_OK) {
                    handleChooseUser(data);
                }
            }break;
            case RequestCode.REQUEST_CODE_MEMBER_LIST:
                if (resultCode == RESULT_OK) {
                    mCurrentFolder = QyDiskEngine.getInstance().getSelectCloudDiskFile();
                    refresh();
                }
                break;
            case RequestCode.REQUEST_CODE_NAME_MODIFY:
                if (resultCode == RESULT_OK && null != data) {
                    String newName = data.getStringExtra("name");
                    handleZoneNameModify(newName);
                }
                break;
            case RequestCode.REQUEST_CODE_PERM_MODIFY:
                if (resultCode == RESULT_OK) {
                    mCurrentFolder = QyDiskEngine.getInstance().getSelectCloudDiskFile();
                    refresh();
                }
                break;
            case RequestCode.REQUEST_CODE_LINK_FORWARD:
                if (resultCode == RESULT_OK) {
                    handleInviteLinkForward(mCurrentFolder, data);
                }
                break;
            case RequestCode.REQUEST_CODE_SECURITY_SETTING: {
                if (resultCode == 19) {
                    QyDiskSecuritySettingActivity.Param param = QyDiskSecuritySettingActivity.Param.parse(data);
                    if (param != null) {
                        doEnterpriseDiskSetSecureSetting(param.getWatermark(),
                            param.getManager(),
                            param.getShareUrl(),
                            param.getShareUrlNoApprove(),
                            param.getShareUrlNoApproveDefaultAuth());
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Without a folder or space id, it only rederives data from the current state and queues a
     * redraw. Otherwise it looks the space up again by mSpaceId and redraws from the result, in
     * the same way as initData.
     */
    private void refresh() {
        if (mCurrentFolder == null || TextUtils.isEmpty(mCurrentFolder.getSpaceId())) {
            updateData();
            refreshView();
            return;
        }
        QyDiskService.getService().GetSpaceById(mSpaceId, new QyDiskService.IQyDiskSpaceListCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, QyDiskProto.SpaceItem[] spaceItems) {
                Log.d(TAG, "GetSpaceById()", mSpaceId, errorCode, errorMsg, WwUtil.getLength(spaceItems));
                if (WwUtil.getLength(spaceItems) > 0) {
                    for (QyDiskProto.SpaceItem si : spaceItems) {
                        if (StringUtil.equalsIgnoreCase(mSpaceId, TextUtil.newUTF8String(si.spaceId))) {
                            mCurrentFolder = QyDiskFile.fromSpace(si);
                            break;
                        }
                    }
                }
                updateData();
                updateView();
            }
        });
    }

    private void handleZoneNameModify(String newName) {
        handleZoneModify(mCurrentFolder, newName, mMemberList);
    }

    /**
     * The announcement row is made visible only when the decoded content is non-empty. It is never
     * hidden here, so empty or failed content leaves the layout's visibility as it was. The
     * content bytes are decoded with the platform default charset.
     */
    private void initWhiteBoard() {
        QyDiskService.getService().GetWhiteBoardContent(mSpaceId, true, (errorCode, errorMsg, rsp) -> {
            if (errorCode == 0 && rsp != null) {
                mWhiteBoardData = new WhiteBoardData(new String(rsp.content), rsp.vid, rsp.time);
                if (!mWhiteBoardData.getContent().isEmpty()) {
                    mWhiteBoardView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Maps permission values 1 to 4 to their label strings; any other value gives an empty string.
     */
    public static String getPermStr(int perm) {
        switch (perm) {
            case 1:
                return WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_perm_download);
            case 4:
                return WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_perm_preview);
            case 3:
                return WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_perm_setting_admin);
            case 2:
                return WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_perm_setting_write);
            default:
                return "";
        }
    }

    private void onGroupAddMemberFromWxItemClicked() {
    }

    /**
     * Always hides the add-from-Wx row, whatever corpMemberCount holds. It is called from
     * initItemView and from the departments callback in updateData.
     */
    private void refreshInviteItemView() {
        mGroupAddMemberFromWx.setVisibility(View.GONE);
    }
}
