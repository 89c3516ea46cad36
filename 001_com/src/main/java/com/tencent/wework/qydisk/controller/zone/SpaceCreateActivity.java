/*
 * Screen for creating a cloud-disk space. It fills the three configuration hooks of
 * SpaceEditableActivity to set up the shared editable fragment. On completion the name is checked,
 * normalized and made unique against the existing spaces. The space is then created with the
 * chosen members' auth entries. The create callback either shows an error or notice dialog or sets
 * the result, refreshes the space list and finishes. The creator entry defaults to the current
 * account.
 */
package com.tencent.wework.qydisk.controller.zone;

import android.content.Context;
import android.content.Intent;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.model.QyDiskDefaultFactory;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceCreateActivity extends SpaceEditableActivity {
    private static final String TAG = "SpaceCreateActivity";

    public interface ExtraKey {
        String EXTRA_SELECT_RESULT = "extra_select_result";
    }

    public static Intent obtainIntent(Context context) {
        return new Intent(context.getApplicationContext(), SpaceCreateActivity.class);
    }

    /**
     * Only the title and isCreate are set; every other field keeps the ZoneEditableUIConfig
     * defaults.
     */
    @Override
    protected ZoneEditableUIConfig onUIConfiguration() {
        ZoneEditableUIConfig config = new ZoneEditableUIConfig();
        config.title = WwUtil.getString(R.string.create_space);
        config.isCreate = true;
        return config;
    }

    @Override
    protected SpaceEditableFragment.EditableCallbacks onCallbacksConfiguration() {
        return new SpaceEditableFragment.EditableCallbacks() {
            @Override
            public boolean checkVolatileFields(String name, List<QyDiskPermEntry> members) {
                // The only rule here is a name that is not blank after trimming; members are not
                // checked, so an empty member list passes.
                if (TextUtil.isNullOrEmptyWithTrim(name)) {
                    return false;
                }
                return true;
            }

            @Override
            public void onComplete(String name, List<QyDiskPermEntry> members) {
                // Steps run in order: blank check, network check, separator check, normalization,
                // then the uniqueness lookup. Each early exit returns without creating anything.
                if (!checkVolatileFields(name, members)) {
                    return;
                }

                if (!BaseWeworkUtil.checkNetwork(SpaceCreateActivity.this)) {
                    return;
                }

                // A name containing a backslash or a slash only shows a dialog; nothing is created
                // and the editor stays open.
                if (name.contains("\\") || name.contains("/")) {
                    BaseDialogUtil.showCommonDialogNoCancelOutside(SpaceCreateActivity.this, null, WwUtil.getString(R.string.enterprise_disk_space_create_name_special_char_error_msg), WwUtil.getString(R.string.common_ok), null, (dialog, which) -> {
                    });
                } else {
                    // Trims, then collapses runs of spaces into one: "  My   Space " becomes "My
                    // Space". Only plain spaces are collapsed; tabs remain.
                    name = name.trim();
                    name = name.replaceAll(" +", " ");
                    // The lambda below needs an effectively final copy, since name was reassigned.
                    String finalName = name;
                    // If GetSpaceList returns spaces, a counter is appended when the name is taken;
                    // otherwise, including on an error, the space is created under finalName.
                    QyDiskService.getService().GetSpaceList((errCode, errMsg, spaces) -> {
                        if (errCode == 0 && spaces != null && spaces.length != 0) {
                            createSpace(checkForLegalName(finalName, spaces), members);
                            return;
                        }
                        createSpace(finalName, members);
                    });
                }
            }

            @Override
            public boolean handleOnBackClicked() {
                return false;
            }
        };
    }

    /**
     * Keeps trying candidates until none equals an existing space name, decoded as UTF-8. The
     * counter suffix is always added to the original name, not to the previous candidate. Example:
     * with "A" and "A(1)" present, it tries "A", then "A(1)", and returns "A(2)". The comparison
     * is exact and case-sensitive.
     */
    private String checkForLegalName(String name, QyDiskProto.SpaceItem[] spaces) {
        boolean isRepeat = false;
        int tempCount = 1;
        String newName = name;
        while (true) {
            isRepeat = false;
            for (QyDiskProto.SpaceItem item : spaces) {
                if (newName.equals(TextUtil.newUTF8String(item.name))) {
                    isRepeat = true;
                    break;
                }
            }
            if (isRepeat) {
                newName = name + "(" + tempCount + ")";
                tempCount++;
            } else {
                break;
            }
        }
        return newName;
    }

    /**
     * Builds a SpaceItem from the name bytes and an auth list taken from each member's auth info
     * in list order, then sends it to CreateSpace.
     */
    final void createSpace(String spaceName, List<QyDiskPermEntry> members) {
        QyDiskProto.SpaceItem spaceItem = new QyDiskProto.SpaceItem();
        spaceItem.name = spaceName.getBytes();

        QyDiskProto.AuthList authlist = new QyDiskProto.AuthList();
        List<QyDiskProto.AuthInfo> infoList = new ArrayList<>();
        for (QyDiskPermEntry disk : members) {
            infoList.add(disk.getAuthInfo());
        }
        authlist.info = infoList.toArray(new QyDiskProto.AuthInfo[infoList.size()]);
        spaceItem.authList = authlist;

        final SpaceCreateActivity activity = this;
        QyDiskService.getService().CreateSpace(spaceItem, (errCode, attachJsonAsString, result, bNeedNotify) -> {
            Log.d(TAG, "CreateSpace onResult error code=", errCode);
            // The progress indicator is dismissed first, for every outcome.
            dismissProgress();
            // Codes -9048 and -9069 get a dialog titled as a create failure; -9069 shows
            // attachJsonAsString as the message, exactly as received. Any other nonzero code gets
            // the generic error dialog.
            if (-9048 == errCode) {
                BaseDialogUtil.showCommonDialogNoCancelOutside(activity, WwUtil.getString(R.string.enterprise_disk_create_space_fail), "管理端限制空间创建", WwUtil.getString(R.string.common_ok), null, (b, i) -> {
                });

            } else if (-9069 == errCode) {
                BaseDialogUtil.showCommonDialogNoCancelOutside(activity, WwUtil.getString(R.string.enterprise_disk_create_space_fail), attachJsonAsString, WwUtil.getString(R.string.common_ok), null, (b, i) -> {
                });
            } else if (errCode != 0) {
                BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, WwUtil.getString(R.string.cloud_disk_error_comm), WwUtil.getString(R.string.common_ok), null, (b, i) -> {
                });
            } else {
                // Success is recorded in statistics before any notice dialog is shown.
                SS.addCommonRecordByVid(79506034, "space_create_success", 1);
                // When no notification is needed, or the result carries errCode -70002, a notice
                // dialog is shown first and finishing waits until it is confirmed. Otherwise the
                // activity finishes at once.
                if (!bNeedNotify) {
                    BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null,
                            WwUtil.getString(R.string.enterprise_disk_security_no_notify_add_tip),
                            WwUtil.getString(R.string.common_sure), null,
                            (dialog, which) -> activity.doAfterCreatedSpace(result != null));
                } else if (result != null && result.errCode == -70002) {
                    BaseDialogUtil.showCommonDialogNoCancelOutside(activity, null,
                            WwUtil.getString(R.string.enterprise_disk_security_trial_tip),
                            WwUtil.getString(R.string.common_sure), null,
                            (dialog, which) -> activity.doAfterCreatedSpace(result != null));
                } else {
                    // canCreateForSelect is simply whether the result object came back non-null.
                    activity.doAfterCreatedSpace(result != null);
                }
            }
        });
    }

    /**
     * RESULT_OK, with an empty Intent, is set only when the flag is true; otherwise the activity
     * finishes without setting a result. The space list is refetched before finishing in both
     * cases.
     */
    private void doAfterCreatedSpace(boolean canCreateForSelect) {
        Intent data = new Intent();
        if (canCreateForSelect) {
            setResult(RESULT_OK, data);
        }
        QyDiskService.getService().FetchSpaceList();
        finish();
    }

    @Override
    protected SpaceEditableFragment.DataSource onDataSourceConfiguration() {
        return new SpaceEditableFragment.DataSource() {

            @Override
            public List<QyDiskPermEntry> getMemberList() {
                // A new space starts with no members.
                return new ArrayList<>();
            }

            // Builds the creator entry for the current vid. The permission map sends that vid to
            // 2, createAuthInfo is called with type 1, and auth is then overridden to 3.
            @Override
            public QyDiskPermEntry getCreator() {
                Map<Long, Integer> permission = new HashMap<>();
                permission.put(MK.service(IAccount.class).getVid(), 2);
                QyDiskProto.AuthInfo auth_info = QyDiskDefaultFactory.createAuthInfo(MK.service(IAccount.class).getVid(), 1, permission);
                auth_info.auth = 3;
                return QyDiskPermEntry.fromAuthInfo(auth_info, false);
            }

            @Override
            public QyDiskPermEntry getManager() {
                return null;
            }

            @Override
            public QyDiskFile getZone() {
                return null;
            }

            @Override
            public String getZoneName() {
                return "";
            }

            @Override
            public boolean isCheckVolatile() {
                return true;
            }
        };
    }

}
