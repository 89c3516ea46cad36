/*
 * Adapts the shared contact chooser for picking cloud-disk members. loadDataList wraps the base
 * loader's callback so that the root level stays open for loading while shared folders exist.
 * handleItemSelected resolves, asynchronously, the department chain that leads to a picked user.
 * It reports that chain back through the same callback type. It returns true only when such a
 * lookup has started; the callback fires later, or not at all if the lookup fails. isSubFragment
 * treats any non-root department as a sub-page and sends every other item to the base rule.
 */
package com.tencent.wework.qydisk.controller.zone;

import android.app.Activity;

import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.contact.ContactChooseItemData;
import com.tencent.wework.msg.model.contact.ContactItemChooseDataProvider;
import com.tencent.wework.msg.model.contact.ContactItemChooseDataProvider_Params;
import com.tencent.wework.msg.model.contact.ICommonChooseDataCallback;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetMainDepartmentWithUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.CorpService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * 云盘成员选择的数据提供者
 */
public abstract class CloudDiskMemberChooseDataProvider extends ContactItemChooseDataProvider {
    private static final String TAG = "CloudDiskMemberChooseDataProvider";

    public CloudDiskMemberChooseDataProvider(Activity act, ContactItemChooseDataProvider_Params params) {
        super(act, params);
    }

    /**
     * Delegates to the base loader through a wrapping callback. Every value passes through
     * unchanged except bGotoLoadOver, which is forced to false when the root level has a shared
     * folder to show. Example: the base reports bGotoLoadOver true and isShowFrameworkFolder is
     * set, so the caller receives false.
     */
    @Override
    public void loadDataList(final ContactChooseItemData parentData, List<ContactChooseItemData> parentChainList, List<ContactChooseItemData> serverSelectedList, int gotoSpectionType, final ICommonChooseDataCallback<ContactChooseItemData> callback) {
        super.loadDataList(parentData, parentChainList, serverSelectedList, gotoSpectionType, new ICommonChooseDataCallback<ContactChooseItemData>() {
            @Override
            public void onDataListReady(int errCode, ContactChooseItemData resultParentData,
                                        List<ContactChooseItemData> normalDataList,
                                        List<ContactChooseItemData> fixedTopDataList, boolean hasMore,
                                        boolean bGotoLoadOver, List<String> profiles) {
                //根目录下存在共享目录时, 不标记为加载完成
                boolean hasSharedFolder = false;
                // Only the root listing (no parent) is checked; for sub-levels hasSharedFolder
                // stays false, so the base flag passes through untouched.
                if (parentData == null) {
                    boolean groupNumGreaterThanZero = false;
                    if (mParams.isShowCircleCorpFolder) {
                        if (EnterpriseManagerEngine.isShowGroupCorpFolder()) {
                            if (WwUtil.getLength(CorpGroupService.getService().GetCachedGroupRootList()) > 0) {
                                groupNumGreaterThanZero = true;
                            }
                        }
                        // When circle folders are enabled, their root count also sets the flag. The
                        // earlier group-root result is combined with it.
                        if (EnterpriseManagerEngine.isShowCircleCorpFolder()) {
                            groupNumGreaterThanZero = groupNumGreaterThanZero || WwUtil.getLength(CorpService.getService().GetCircleRootDepartmentList()) > 0;
                        }
                        hasSharedFolder = groupNumGreaterThanZero;
                    }
                    // The framework-folder and partner-folder options can only raise the flag to
                    // true, never clear it, whatever the group and circle counts were.
                    if (mParams.isShowFrameworkFolder) {
                        hasSharedFolder = true;
                    }
                    if (mParams.isShowTencentPartenerFolder && EnterpriseManagerEngine.isTencent()) {
                        hasSharedFolder = true;
                    }
                }
                callback.onDataListReady(errCode, resultParentData, normalDataList, fixedTopDataList, hasMore,
                        bGotoLoadOver && !hasSharedFolder, profiles);
            }
        });
    }

    /**
     * Returns false without calling back in several cases: a personal-mode corp, a null item, a
     * spection type other than 3, a data type other than 1, or an enterprise-side user from
     * another corp. Otherwise it starts one asynchronous lookup and returns true at once.
     */
    @Override
    public boolean handleItemSelected(Activity activity, ContactChooseItemData selectedItem, List<ContactChooseItemData> serverSelectedList, ICommonChooseDataCallback<ContactChooseItemData> callback) {
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            //当前登录帐号属于个人版
            return false;
        }

        if (selectedItem == null) {
            return false;
        }

        if (selectedItem.getSpectionItemType() != 3) {
            return false;
        }
        if (selectedItem.getDataType() != 1) {
            return false;
        }

        boolean isUserInCircle = CorpService.getService().IsExistInCircle(selectedItem.getContactItem().getUser());
        if (isUserInCircle) {
            //当前成员来自于群侧
            CorpService.getService().GetCircleDepartmentsForUser(selectedItem.getItemRemoteId(), new IGetChildDepartmentsCallback() {
                @Override
                public void onResult(int error, Department[] departments) {
                    Log.w(TAG, "handleItemSelected->GetCircleDepartmentsForUser:", error, WwUtil.getLength(departments));
                    // On an error or an empty result it returns silently, so the caller's callback
                    // is never invoked for this selection.
                    if (error != 0 || WwUtil.getLength(departments) <= 0) {
                        return;
                    }

                    List<ContactChooseItemData> result_list = new ArrayList<ContactChooseItemData>();
                    List<ContactChooseItemData> parentChainList = new ArrayList<ContactChooseItemData>();
                    //取第一个部门作为父链
                    ContactItem contactItem = new ContactItem(2, departments[0], false);
                    parentChainList.add(buildNewContactChooseItemData(contactItem, null, null));
                    selectedItem.setParentChainList(parentChainList);
                    result_list.add(selectedItem);
                    // Reports a one-item list holding the selected item, with errCode 0, hasMore
                    // false and bGotoLoadOver false.
                    callback.onDataListReady(0, null, result_list, null, false, false, null);
                }
            });
        } else {
            //当前成员来自于企业侧
            if (selectedItem.getContactItem().getUser() == null || selectedItem.getContactItem().getUser().getCorpId() != IAccount.get().getVid()) {
                return false;
            }
            DepartmentService service = DepartmentService.getDepartmentService();
            service.GetMainDepartmentWithUser(selectedItem.getContactItem().getUser(), new IGetMainDepartmentWithUserCallback() {
                @Override
                public void onResult(int error, Department department) {
                    Log.w(TAG, "handleItemSelected->GetMainDepartmentWithUser:", error, department == null);
                    // A failed or empty main-department lookup ends silently, as in the circle
                    // branch.
                    if (department == null || error != 0) {
                        return;
                    }
                    getDepartmentParentsChain(department, selectedItem, callback);
                }
            });
        }
        return true;
    }

    /**
     * 查询部门的父链
     */
    private void getDepartmentParentsChain(final Department department, final ContactChooseItemData selectedItem, final ICommonChooseDataCallback<ContactChooseItemData> callback) {
        // A null department returns without calling back; the only caller here already filters
        // null out.
        if (department == null) {
            return;
        }
        // The lookup's error code is only logged. The callback always fires with whatever chain
        // could be built, even when no ancestors came back.
        DepartmentManager.getInstance().GetParentDepartmentsChain(department, new IGetParentDepartmentsChainCallback() {
            @Override
            public void onResult(int error, Department[] departments) {
                Log.w(TAG, "getDepartmentParentsChain->GetParentDepartmentsChain:", error, WwUtil.getLength(departments));
                List<ContactChooseItemData> result_list = new ArrayList<ContactChooseItemData>();
                List<ContactChooseItemData> parentChainList = new ArrayList<ContactChooseItemData>();
                Log.w(TAG, "", error, department == null);
                if (WwUtil.getLength(departments) > 0) {
                    // Walks the returned ancestors in reverse order. For a result [A, B], the
                    // chain becomes [B, A] before the department itself is appended.
                    for (int i = departments.length - 1; i >= 0; --i) {
                        Department subItem = departments[i];
                        ContactItem subContactItem = new ContactItem(2, subItem, false);
                        parentChainList.add(buildNewContactChooseItemData(subContactItem, null, null));
                    }
                }
                // The department itself is always appended last, so the chain is never empty, even
                // when the ancestor lookup failed.
                ContactItem contactItem = new ContactItem(2, department, false);
                parentChainList.add(buildNewContactChooseItemData(contactItem, null, null));
                selectedItem.setParentChainList(parentChainList);
                result_list.add(selectedItem);
                callback.onDataListReady(0, null, result_list, null, false, false, null);
            }
        });
    }

    /**
     * A data-type-2 item that carries a department is a sub-page unless it is a root department.
     * Every other item falls back to the base rule.
     */
    @Override
    public boolean isSubFragment(ContactChooseItemData data) {
        if (data != null && data.getDataType() == 2 && data.getContactItem() != null && data.getContactItem().getDepartment() != null) {
            return !isRootDepartment(data.getContactItem().getDepartment());
        } else {
            return super.isSubFragment(data);
        }
    }

    /**
     * A department counts as root in three cases: it is null, its parent remote id is zero or
     * negative, or its remote id equals the root id. The root id is the account's root department
     * id. It is swapped for the partner root id only when the engine check, the partner config
     * flag and the login-user check all hold. Example: parent id 0 gives root; parent id 5 with a
     * remote id equal to the root id also gives root.
     */
    private boolean isRootDepartment(Department department) {
        long department_parent_remote_id = department == null ? -1 : department.getInfo().parentDepartmentRemoteId;
        long tencent_vid = MK.service(IAccount.class).getRootDepartmentId();
        long real_department_id = tencent_vid;
        if (EnterpriseManagerEngine.isTencent() && WwConfig.IS_TENCENT_PARTNER_ENABLE) {
            if (MK.service(IAccount.class).isCurrentLoginUserTencentPartner()) {
                real_department_id = MK.service(IAccount.class).getTencentPartnerRootDepartmentId();
            }
        }
        return department == null || department_parent_remote_id <= 0 || department.getRemoteId() == real_department_id;
    }
}
