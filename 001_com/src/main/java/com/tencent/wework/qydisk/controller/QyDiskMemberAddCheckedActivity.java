/*
 * Lets the user add collaborators to an existing enterprise-disk space by configuring the shared
 * SpaceEditableActivity editor with a UI config, callbacks and a data source. The zone and its
 * current member list are not passed as Intent extras: obtainIntent stores them on the
 * QyDiskEngine singleton, and onCreate reads them back, so obtainIntent must run before the
 * activity is started. When editing completes, the zone's existing members and the entries from
 * the editor are merged into one AuthList and set on the zone's SpaceItem, and ManagerSpace is
 * called. On success the zone is written back to the engine and the activity finishes with
 * RESULT_OK. On failure the previous AuthList is put back and an error dialog is shown.
 */
package com.tencent.wework.qydisk.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.controller.zone.SpaceEditableActivity;
import com.tencent.wework.qydisk.controller.zone.SpaceEditableFragment;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加协作者单独列表
 */
public class QyDiskMemberAddCheckedActivity extends SpaceEditableActivity {

    /**
     * Zone being edited, taken from the engine in onCreate; most callbacks below test it for null
     * before use.
     */
    QyDiskFile mCloudDiskZone = null;
    /**
     * Member list handed over through the engine; the editor receives it through getMemberList.
     */
    private List<QyDiskPermEntry> mBufferedMemberList;

    /**
     * Only the component is set on the Intent; a second call before the activity is created
     * replaces the zone and member list the first caller stored.
     */
    public static Intent obtainIntent(Context context, QyDiskFile parentZone, List<QyDiskPermEntry> sharedMembers) {
        Intent intent = new Intent(context.getApplicationContext(), QyDiskMemberAddCheckedActivity.class);
        QyDiskEngine.getInstance().setSelectCloudDiskFile(parentZone);
        QyDiskEngine.getInstance().setSelectMemberList(sharedMembers);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are read before super.onCreate, and onUIConfiguration dereferences
        // mCloudDiskZone without a null check.
        mCloudDiskZone = QyDiskEngine.getInstance().getSelectCloudDiskFile();
        mBufferedMemberList = QyDiskEngine.getInstance().getSelectMemberList();

        // finish() only asks for the activity to close, so execution still continues into
        // super.onCreate when the zone is null.
        if (mCloudDiskZone == null) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public ZoneEditableUIConfig onUIConfiguration() {
        ZoneEditableUIConfig config = new ZoneEditableUIConfig();

        config.isCreate = false;
        config.title = WwUtil.getString(R.string.cloud_disk_member_list_modify_title);
        config.disallowEdit = false;
        // The user's own authority is taken from the zone's value before deletion.
        config.selfAuth = mCloudDiskZone.getAuthBeforeDelete();
        //修改空间权限是否可见
        if (mCloudDiskZone.hasManagePerm()) {
            // The admin-change control is shown only when the zone grants manage permission, and
            // is hidden otherwise.
            config.hiddenModifyAdmin = false;
        } else {
            config.hiddenModifyAdmin = true;
        }
        return config;
    }

    @Override
    public SpaceEditableFragment.EditableCallbacks onCallbacksConfiguration() {
        return new SpaceEditableFragment.EditableCallbacks() {
            @Override
            public boolean checkVolatileFields(String zoneName, List<QyDiskPermEntry> entryList) {
                // Passes only when a zone is present; the name and entry list are not inspected.
                return mCloudDiskZone != null;
            }

            @Override
            public void onComplete(String zoneName, List<QyDiskPermEntry> entryList) {
                // Stops before any request is built when there is no network.
                if (!BaseWeworkUtil.checkNetwork(QyDiskMemberAddCheckedActivity.this)) {
                    return;
                }

                // Looks for a manager among the newly chosen entries only.
                QyDiskPermEntry manager = QyDiskPermEntry.getManagerEntry(entryList);

                List<QyDiskPermEntry> oldAndNewMemberList = new ArrayList<>();

                List<QyDiskPermEntry> oldMemberList;
                if (mCloudDiskZone == null) {
                    oldMemberList = new ArrayList<>();
                } else {
                    // A null zone gives an empty old list so the merge below still runs.
                    oldMemberList = mCloudDiskZone.getMemberList(true);
                }

                if (oldMemberList != null && oldMemberList.size() > 0) {
                    if (manager != null) {
                        // If the new entries contain a manager, only the first existing entry
                        // flagged as manager gets auth 2, and the loop then stops.
                        for (QyDiskPermEntry entry : oldMemberList) {
                            if (entry.isPermManager()) {
                                entry.getAuthInfo().auth = 2;
                                break;
                            }
                        }
                    }
                    // Old members go first, then new ones, with no duplicate removal; for example
                    // 3 old and 2 new give 5 entries.
                    oldAndNewMemberList.addAll(oldMemberList);
                }

                if (entryList != null && entryList.size() > 0) {
                    oldAndNewMemberList.addAll(entryList);
                }

                // This null check comes after the merge because the request needs the zone's
                // SpaceItem.
                if (mCloudDiskZone == null) {
                    return;
                }
                QyDiskProto.SpaceItem item = mCloudDiskZone.getSpaceItem();
                QyDiskProto.AuthList authList = new QyDiskProto.AuthList();
                ArrayList<QyDiskProto.AuthInfo> authInfoArrayList = new ArrayList<>();
                for (QyDiskPermEntry qyDiskPermEntry : oldAndNewMemberList) {
                    // Entries without auth info are dropped, so the array can be shorter than the
                    // merged list.
                    if (qyDiskPermEntry.getAuthInfo() != null) {
                        authInfoArrayList.add(qyDiskPermEntry.getAuthInfo());
                    }
                }
                authList.info = authInfoArrayList.toArray(new QyDiskProto.AuthInfo[authInfoArrayList.size()]);

                // The previous list is kept because the item is changed in place before the
                // request and must be restored if it fails.
                QyDiskProto.AuthList beforeAuthList = item.authList;
                item.authList = authList;

                showProgress(null);
                // Sends the item with operation code 3, and shows a progress indicator until the
                // callback runs.
                QyDiskService.getService().ManagerSpace(3, item, (errCode, errMsg, response) -> {
                    dismissProgress();
                    QyDiskProto.SpaceItem tempItem = response == null ? null : response.item;
                    // On success, a notifyMember of false is tested before the item error code
                    // -70002, so when both hold only the first tip is shown; every success branch
                    // ends in doAfterModifyAuth.
                    if (errCode == 0) {
                        if (response != null && !response.notifyMember) {
                            BaseDialogUtil.showCommonDialogNoCancelOutside(QyDiskMemberAddCheckedActivity.this, null, WwUtil.getString(R.string.enterprise_disk_security_no_notify_add_tip),
                                    WwUtil.getString(R.string.common_sure), null, (dialog, which) -> {
                                        doAfterModifyAuth();
                                    });
                        } else if (response != null && tempItem != null && tempItem.errCode == -70002) {
                            BaseDialogUtil.showCommonDialogNoCancelOutside(QyDiskMemberAddCheckedActivity.this, null, WwUtil.getString(R.string.enterprise_disk_security_trial_tip),
                                    WwUtil.getString(R.string.common_sure), null, (dialog, which) -> {
                                        doAfterModifyAuth();
                                    });
                        } else {
                            doAfterModifyAuth();
                        }
                    } else {
                        // On any failure the original AuthList goes back onto the item, and the
                        // activity stays open.
                        dismissProgress();
                        item.authList = beforeAuthList;
                        //群文件添加成员失败，弹出框
                        if (-9069 == errCode) {
                            BaseDialogUtil.showCommonDialogNoCancelOutside(QyDiskMemberAddCheckedActivity.this, WwUtil.getString(R.string.enterprise_disk_add_member_fail), errMsg, WwUtil.getString(R.string.common_ok), null, (dialog, which) -> {

                            });
                        } else {
                            BaseDialogUtil.showCommonDialog(QyDiskMemberAddCheckedActivity.this, null, errMsg, WwUtil.getString(R.string.common_ok), null);
                        }
                    }
                });
            }

            @Override
            public boolean handleOnBackClicked() {
                // Intercepts Back with a confirmation dialog; only the negative (exit) button
                // closes the screen, and returning true consumes the press.
                BaseDialogUtil.showCommonDialogNoCancelOutside(QyDiskMemberAddCheckedActivity.this, WwUtil.getString(R.string.cloud_disk_perm_modify_cancel_dialog_title),
                        WwUtil.getString(R.string.cloud_disk_perm_modify_cancel_dialog_content),
                        WwUtil.getString(R.string.common_continue),
                        WwUtil.getString(R.string.common_exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    QyDiskMemberAddCheckedActivity.this.finish();
                                }
                            }
                        });
                return true;
            }

            // Stores the zone back on the engine so the caller can read it after RESULT_OK.
            private void doAfterModifyAuth() {
                QyDiskEngine.getInstance().setSelectCloudDiskFile(mCloudDiskZone);
                setResult(RESULT_OK);
                finish();
            }
        };
    }

    @Override
    public SpaceEditableFragment.DataSource onDataSourceConfiguration() {
        return new SpaceEditableFragment.DataSource() {
            @Override
            public QyDiskFile getZone() {
                return mCloudDiskZone;
            }

            @Override
            public String getZoneName() {
                // Falls back to an empty name when no zone is set.
                return null == mCloudDiskZone ? "" : mCloudDiskZone.getFileDisplayName();
            }

            @Override
            public List<QyDiskPermEntry> getMemberList() {
                return mBufferedMemberList;
            }

            @Override
            public QyDiskPermEntry getCreator() {
                return null == mCloudDiskZone ? null : mCloudDiskZone.getCreator();
            }

            @Override
            public QyDiskPermEntry getManager() {
                return null == mCloudDiskZone ? null : mCloudDiskZone.getManager();
            }

            @Override
            public boolean isCheckVolatile() {
                return true;
            }
        };
    }
}
