/*
 * Supplies data to a contact chooser by browsing the department tree page by page, searching, and
 * selecting a whole department at once. Browsing starts at loadDataList, which calls
 * loadDataNoneSerachModeSub; that method asks ContactDataHelper for up to 1000 items and turns
 * each one into a row with buildNewContactChooseItemData. The rows are then regrouped, filtered
 * and returned through a callback. Searching starts at onSearchKeyChanged, which stores the key
 * and the callback before it calls DataSearchHelper; results come back in
 * onDataSearchResultCallback, which drops them if the key has changed since. Subclasses adjust the
 * output through buildIndexHeaderItems, isContactItemValid, isRequestTencentPartner and the search
 * filters.
 */
package com.tencent.wework.msg.model.contact;

import android.app.Activity;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetPartyAllVidCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.CorpService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the chooser callback, as the DataSearchHelper result sink and as the department-cache
 * listener, so a single instance keeps the state for both browsing and searching.
 */
abstract public class ContactItemChooseDataProvider extends ICommonChooseCallback<ContactChooseItemData> implements DataSearchHelper.IDataSearchResultCallback, UserInfo.IFullDeptMemberCacheCallback{

    /**
     * A bit flag stored in mSearchRequestCodeMask; a value of 1 takes the lowest bit, so any other
     * request code must use a separate bit.
     */
    protected static final int SEARCH_REQUEST_CODE_RTX_CONTACT = 1;

    private static final String TAG = "ContactItemChooseDataProvider";

    /**
     * Rebuilt on every first-page request, so the values it captures come from the latest call.
     */
    private ContactDataHelper.IGetContactAndDepartmentsCallback mGetContactDepartmentsSubCb;

    /**
     * Built in the constructor with this provider as its result callback, so every search it runs
     * returns to onDataSearchResultCallback.
     */
    protected DataSearchHelper mSearchHelper = null;
    /**
     * A bitmask of request codes; addSearchRequestCodeFlag sets a code's bit only when its key
     * matches mSearchKey.
     */
    private int mSearchRequestCodeMask = 0;
    /**
     * The latest key passed to onSearchKeyChanged; results whose helper key differs from it are
     * treated as stale.
     */
    protected String mSearchKey = null;

    /**
     * Must be non-null, with a non-null mSelectParams, because the constructor reads
     * mParams.mSelectParams right away.
     */
    public ContactItemChooseDataProvider_Params mParams = null;

    protected Activity mHostActivity = null;

    /**
     * 构造函数
     * @param parentActivity
     * @param params 集体选人定制信息都在此处
     */
    public ContactItemChooseDataProvider(Activity parentActivity, ContactItemChooseDataProvider_Params params) {
        // Only stores its arguments and creates the search helper; no data is loaded until
        // loadDataList or onSearchKeyChanged is called.
        super();
        this.mHostActivity = parentActivity;
        this.mParams = params;
        this.mSearchHelper = new DataSearchHelper(this);

        // The full department cache is refreshed, with this object as listener, only when
        // isSelectDepartmentChildren is 0; handleAllItemSelected takes the opposite branch for
        // that same flag.
        if (mParams.mSelectParams.isSelectDepartmentChildren == 0) {
            UserInfo.updateFullDepartmentCache(null, this);
        }
    }

    /**
     * 判断列表项是否为显示了子页面的条目，显示子页面的条目可以被点击切换子页面或者返回上一页面
     *
     * @param chooseItemData
     * @return
     */
    @Override
    public boolean isSubFragment(ContactChooseItemData chooseItemData) {
        // Returns true only for a type 2 item whose department has a positive parent id and is not
        // the account's root department.
        if (chooseItemData == null) {
            return false;
        }

        if (chooseItemData.getDataType() != 2) {
            return false;
        }

        // Reads the department without a null check, so every type 2 item must carry a ContactItem
        // with a department. Example: parent 0 gives false; parent 5 with a remote id equal to the
        // root gives false; parent 5 with any other id gives true.
        long parent_id = chooseItemData.getContactItem().getDepartment().getInfo().parentDepartmentRemoteId;
        long root_id = AccountHelper.getRootDepartmentId();

        /**
         * 当父部门id不存在，或者选中项为根部门时，则认为不是子页面选项，其他才是
         **/
        return parent_id > 0 && chooseItemData.getContactItem().getDepartment().getRemoteId() != root_id;
    }

    @Override
    public boolean isItemSelected(ContactChooseItemData chooseItemData, List<ContactChooseItemData> currSelectedList) {
        // A null item or an empty selection means nothing can be selected, so the id set is never
        // built.
        if (chooseItemData == null || WwUtil.getSize(currSelectedList) <= 0) {
            return false;
        }

        // The set is rebuilt from the union ids on every call, so the cost grows with the size of
        // the selection each time.
        Set<Long> selectedIdSet = new HashSet<>();
        for (ContactChooseItemData selectedItemData : currSelectedList) {
            selectedIdSet.add(selectedItemData.getUnionId());
        }

        // For type 2 items, the selected state is worked out by UserInfo from the selected ids;
        // only a result of 1 counts as selected, and any other state returns false.
        if (chooseItemData.getDataType() == 2) {
            return UserInfo.getDepartmentUserSelectedState(chooseItemData.getItemRemoteId(), selectedIdSet) == 1;
        }

        // Other rows are selected when their own union id is in the current selection.
        return WwUtil.contain(selectedIdSet, chooseItemData.getUnionId());
    }

    @Override
    public boolean onPreItemSelected(Activity activity, ContactChooseItemData chooseItemData, boolean toSeleted, List<ContactChooseItemData> currSelectedList) {

        // Always returns false, so item selection goes ahead without any pre-check from this
        // class.
        return false;
    }

    /**
     * handleAllItemSelected 如果不处理，请返回false
     *
     * @return
     */
    @Override
    public boolean handleAllItemSelected(Activity activity, ContactChooseItemData currentFolder, final List<ContactChooseItemData> currSelectedList, final ICommonChooseDataCallback<ContactChooseItemData> callback) {
        // Returning false tells the caller that this provider did not handle select-all, which is
        // always the case when isSelectDepartmentChildren is 0.
        if (mParams.mSelectParams.isSelectDepartmentChildren == 0) {
            return false;
        }

        if (currentFolder == null) {
            return false;
        }

        // For a type 2 folder, the department's user ids are fetched asynchronously and true is
        // returned at once; the selected rows reach the callback later, through
        // handleItemsSelectedByUserIds.
        if (currentFolder.getDataType() == 2) {
            UserInfo.getFullUserIdsByDepartmentId(currentFolder.getItemRemoteId(), new IGetPartyAllVidCallback() {

                @Override
                public void onResult(int errorCode, long[] allVids) {
                    // The handler works only from the id array; the errorCode of this lookup is
                    // not passed on.
                    handleItemsSelectedByUserIds(callback, currentFolder, allVids, currSelectedList);
                }
            });
            return true;
        }

        return false;
    }

    private void handleItemsSelectedByUserIds(final ICommonChooseDataCallback<ContactChooseItemData> callback, final ContactChooseItemData currentFolder, long[] allVids, final List<ContactChooseItemData> currSelectedList) {
        // A null or empty id array sends no user request, and the callback is never called.
        if (allVids != null && allVids.length > 0) {

            // Resolves the ids into User objects; only the errorCode and the user array of this
            // second call decide what the callback receives.
            UserManager.getUserByIdWithScene(allVids, 4, 0, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, User[] allUsers) {

                    // Logs the end time only in performance-test builds, as the matching marker
                    // for timing select-all.
                    if (WwConfig.IS_PERFORMANCE_TEST) {
                        Log.d(TAG, "handleItemsSelectedByUserIds()", "[GYCircle_ChatSelAll] end", System.currentTimeMillis());
                    }

                    // On error the callback receives the error code and an empty list.
                    if (errorCode != 0) {
                        Log.w(TAG, "handleItemsSelectedByUserIds() -> GetUserById -> onResult()", errorCode);
                        callback.onDataListReady(errorCode, null, new ArrayList<ContactChooseItemData>(), null, false, false, null);
                        return;
                    }

                    List<ContactChooseItemData> dataList = new ArrayList<>();

                    // Each user is wrapped in a ContactItem of type 1 and built against
                    // currentFolder, so the row takes on the folder type and the parent chain, and
                    // fixed selections still apply.
                    for (User user : allUsers) {
                        ContactItem contactItem = new ContactItem(1, user, false);
                        ContactChooseItemData itemData = buildNewContactChooseItemData(contactItem, currentFolder, currSelectedList);
                        dataList.add(itemData);
                    }

                    Log.w(TAG, "handleItemsSelectedByUserIds() -> dataList.size=", (allUsers == null ? "null" : allUsers.length), dataList.size());

                    // On success, errCode 0 is reported with no loaded folder and no further page;
                    // the list holds one row per user returned.
                    callback.onDataListReady(0, null, dataList, null, false, false, null);

                }
            });
        }
    }

    @Override
    public String getCurrentPageTitle(ContactChooseItemData currentFolder, int currentPageDepth) {
        // 企业圈和群企业通讯录根目录使用固定标题
        if (currentFolder != null && currentFolder.getSpectionItemType() == 1) {
            return WwUtil.getString(R.string.contact_list_circle_corp_contact);
        } else if (currentFolder != null && currentFolder.getSpectionItemType() == 2) {
            return WwUtil.getString(R.string.contact_list_group_corp_contact);
        } else if (isRootDepartment(currentFolder) && !StringUtil.isBlank(currentFolder.getMainContent())) {
            return currentFolder.getMainContent().toString();
        } else {
            return super.getCurrentPageTitle(currentFolder, currentPageDepth);
        }
    }

    /**
     * Differs from isSubFragment: a missing department counts as root here, and the check compares
     * the item's remote id rather than the department's remote id.
     */
    private boolean isRootDepartment(ContactChooseItemData chooseItemData) {
        boolean isRoot = false;
        if (chooseItemData == null) {
            return isRoot;
        }

        if (chooseItemData.getDataType() != 2) {
            return isRoot;
        }

        // Uses -1 when there is no department, so the later parent_id <= 0 test marks that item as
        // root.
        long parent_id = chooseItemData.getContactItem().mDepartment == null ? -1 : chooseItemData.getContactItem().mDepartment.getInfo().parentDepartmentRemoteId;
        long root_id = AccountHelper.getRootDepartmentId();

        /**
         * 部门信息不存在、父部门id不存在，或者选中项为根部门时，认为是根部门
         **/
        isRoot = chooseItemData.getContactItem().mDepartment == null  || parent_id <= 0 || chooseItemData.getItemRemoteId() == root_id;

        return isRoot;
    }

    @Override
    public boolean onInterruptItemClick(Activity activity, ContactChooseItemData itemData) {

        // 点击群企业相关的条目时，如果企业未认证，则不予进入
        if (itemData != null && (itemData.getSpectionItemType() == 2 ||
                itemData.getContactItem() != null && itemData.getContactItem().getSubType() == 10)) {

            // Returning true stops the click; otherwise control falls to the base class, which
            // decides for every other item too.
            if (EnterpriseManagerEngine.isForbiddenToEnterDepartmentForNotCorpAuthed(activity)) {
                return true;
            }
        }

        return super.onInterruptItemClick(activity, itemData);
    }

    @Override
    public int getEmptyIconResId(ContactChooseItemData currentFolder, boolean isInSearchMode, String currSearchContent) {
        {
            // A search with non-empty text always gets the search-empty icon, whatever the folder;
            // getEmptyTips runs the same checks in the same order, so the two methods must be
            // changed together.
            if (isInSearchMode == true && !StringUtil.isNullOrEmpty(currSearchContent)) {
                return R.drawable.myfile_list_search;
            }

            // The enterprise-empty icon is used only for folder type 1 rows whose department info
            // is marked isGroupForbidAccess.
            if (currentFolder != null && currentFolder.getFromFolderType() == 1) {
                if (currentFolder.getContactItem() != null && currentFolder.getContactItem().getDepartment() != null && currentFolder.getContactItem().getDepartment().getInfo().isGroupForbidAccess) {
                    return R.drawable.icon_enterprise_empty;
                }
            }

            return super.getEmptyIconResId(currentFolder, isInSearchMode, currSearchContent);
        }
    }

    @Override
    public String getEmptyTips(ContactChooseItemData currentFolder, boolean isInSearchMode, String currSearchContent) {
        {
            // Follows the same order as getEmptyIconResId, so the tip text and the icon always
            // come from the same branch.
            if (isInSearchMode == true && !StringUtil.isNullOrEmpty(currSearchContent)) {
                return WwUtil.getString(R.string.myfile_search_empty);
            }

            if (currentFolder != null && currentFolder.getFromFolderType() == 1) {
                if (currentFolder.getContactItem() != null && currentFolder.getContactItem().getDepartment() != null && currentFolder.getContactItem().getDepartment().getInfo().isGroupForbidAccess) {
                    return WwUtil.getString(R.string.contact_list_empty_for_group_corp_forbidden);
                }
            }

            return super.getEmptyTips(currentFolder, isInSearchMode, currSearchContent);
        }
    }

    /**
     * 加载数据列表
     *
     * @param parentFolderInfo  当前进入的父文件夹（层级）
     * @param lastPageDataList  上一个或多个文件夹的缓存列表
     * @param currSelectedList  当前选择的列表，用于过滤，当前不需要列表内容
     * @param callback 数据加载完毕后，需要上抛callback数据
     */
    @Override
    public void loadDataList(final ContactChooseItemData parentFolderInfo, final List<ContactChooseItemData> lastPageDataList, final List<ContactChooseItemData> currSelectedList, int filterWatingSelectID, final ICommonChooseDataCallback<ContactChooseItemData> callback) {
        {
            if (parentFolderInfo != null && parentFolderInfo.getSpectionItemType() == 2) {
                getGroupCorpRoot(parentFolderInfo, currSelectedList,callback);
            } else {
                // Wraps the callback so that top-level pages can have header rows put in front of
                // the loaded items before anything is passed up.
                loadDataNoneSerachModeSub(parentFolderInfo, true, lastPageDataList, currSelectedList, new ICommonChooseDataCallback<ContactChooseItemData>() {

                    @Override
                    public void onDataListReady(int errCode, ContactChooseItemData loadedFolderInfo, List<ContactChooseItemData> dataList, List<ContactChooseItemData> parentNodesOfParentFolderInfo, boolean hasNext, boolean bForceShowAllSelectBtn, List<String> totalSelectedMap) {
                        List<ContactChooseItemData> finalList = new ArrayList<>();
                        List<ContactChooseItemData> spectionDataList = null;

                        // Header rows are built only for the top level, where the parent is null;
                        // the default buildIndexHeaderItems returns null, so headers appear only
                        // when a subclass supplies them.
                        if (parentFolderInfo == null) {
                            spectionDataList = buildIndexHeaderItems(dataList);
                            if (WwUtil.getSize(spectionDataList) > 0) {
                                finalList.addAll(spectionDataList);
                            }
                        }

                        // When headers come first, the first data row gets the department section
                        // title to separate it from them. Example: 2 headers and 5 rows give 7
                        // entries, and row 0 carries the title.
                        if (WwUtil.getSize(dataList) > 0 && WwUtil.getSize(finalList) > 0) {
                            dataList.get(0).setSectionIndex(WwUtil.getString(R.string.contact_department));
                        }

                        finalList.addAll(dataList);

                        // The select-all button flag always comes from mParams, whatever value the
                        // inner load reported.
                        callback.onDataListReady(errCode, loadedFolderInfo, finalList, parentNodesOfParentFolderInfo, hasNext, mParams.mSelectParams.isShowAllSelectBtn, totalSelectedMap);
                    }
                });
            }
        }
    }

    /**
     * Returns null by default, so no headers are added unless a subclass overrides it.
     */
    protected List<ContactChooseItemData> buildIndexHeaderItems(List<ContactChooseItemData> dataList) {
        return null;
    }

    /**
     * Never returns null: null input gives an empty list. Each remaining item is kept only if
     * isContactItemValid approves it.
     */
    protected List<ContactChooseItemData> filterContactItems(List<ContactChooseItemData> rawfilterList) {
        List<ContactChooseItemData> finalFilterList = new ArrayList<>(20);
        if (rawfilterList == null) {
            return finalFilterList;
        }

        Log.d(TAG, "filterContactItems, filterType:", WwUtil.getSize(rawfilterList), mParams.mSelectParams.mItemFilterType);

        for (ContactChooseItemData itemData : rawfilterList) {
            // 数据匹配过滤
            if (!isContactItemValid(itemData, true)) {
                continue;
            }

            finalFilterList.add(itemData);
        }

        return finalFilterList;
    }

    protected boolean isContactItemValid(ContactChooseItemData itemData, boolean bIsInSearchMode) {
        // Accepts every item by default; subclasses narrow the results by overriding it.
        return true;
    }

    /**
     * Finds the largest headID among type 1 rows that have extra info, giving 0 when there are
     * none. Example: headIDs 3, 9 and 7 give 9, which becomes the paging cursor for the next
     * request.
     */
    private long getCurrentMaxId(List<ContactChooseItemData> dataList) {
        long maxHeadId = 0;

        int size = WwUtil.getSize(dataList);
        if (size > 0) {
            for (ContactChooseItemData pageDataItem : dataList) {
                if (pageDataItem != null && pageDataItem.getDataType() == 1) {
                    if (pageDataItem.getContactItem().getContactExtraInfo() != null) {
                        long curPosHeadId = pageDataItem.getContactItem().getContactExtraInfo().headID;
                        if (curPosHeadId > maxHeadId) {
                            maxHeadId = curPosHeadId;
                        }
                    }
                }
            }
        }
        return maxHeadId;
    }

    protected boolean isRequestTencentPartner() {
        // Its value is passed only to the first-page request, as the last argument of
        // getContactDepartmentsSub.
        return false;
    }

    /**
     * Each call loads one page of up to 1000 items under parentFolderInfo; an empty
     * lastPageDataList means the first page, and otherwise the next page is appended to
     * lastPageDataList using the cursor from getCurrentMaxId.
     */
    protected void loadDataNoneSerachModeSub(final ContactChooseItemData parentFolderInfo, final boolean isFirstRequestData, final List<ContactChooseItemData> lastPageDataList, final List<ContactChooseItemData> currSelectedList, final ICommonChooseDataCallback innerCallback) {
        final long currMaxId = getCurrentMaxId(lastPageDataList);
        // Null for the top level, or when the folder has no ContactItem; this value is also what
        // the callbacks compare against.
        final Department currParentDepart = parentFolderInfo == null || parentFolderInfo.getContactItem() == null ? null : parentFolderInfo.getContactItem().mDepartment;
        Log.d(TAG, "loadDataNoneSerachModeSub()", WwUtil.getSize(lastPageDataList), isRequestTencentPartner(), currMaxId, 1000);
        if (WwUtil.getSize(lastPageDataList) <= 0) {
            // 回调在每次请求时重新创建
            {
                mGetContactDepartmentsSubCb = new ContactDataHelper.IGetContactAndDepartmentsCallback() {

                    @Override
                    public void onGetContactAndDepartments(Department parentDepartment, List<ContactItem> rootDepartmetns, long[] ids) {
                        Log.d(TAG, "loadDataNoneSerachModeSub() -> onGetContactAndDepartments()", rootDepartmetns == null ? "null" : rootDepartmetns.size());

                        // A reference comparison: a response for a parent other than the one
                        // requested here is dropped, and nothing is reported.
                        if (parentDepartment != currParentDepart) {
                            return;
                        }

                        boolean bDoBypas = false;

                        // 如果根目录下只有一个部门，则自动进入该部门
                        if (mParams.mSelectParams.loadDepartmentAutoSkipRoot && currParentDepart == null && rootDepartmetns != null && rootDepartmetns.size() == 1) {
                            for (ContactItem item : rootDepartmetns) {
                                if (item != null && item.getDepartment() != null) {
                                    bDoBypas = true;

                                    // Builds a row for the single department and loads it as a
                                    // fresh first page with the same innerCallback, so the caller
                                    // gets the child's contents, with the child as
                                    // loadedFolderInfo.
                                    ContactChooseItemData contactPageItem = ContactItemChooseDataProvider.this.buildNewContactChooseItemData(ContactItem.safeCast(item), parentFolderInfo, currSelectedList);

                                    // This recursion replaces mGetContactDepartmentsSubCb with a
                                    // new callback bound to the child department.
                                    loadDataNoneSerachModeSub(contactPageItem, true, lastPageDataList, currSelectedList, innerCallback);

                                    break;
                                }
                            }
                        }

                        if (bDoBypas) {
                            return;
                        }

                        // A full page means more may follow. Example: 1000 items give hasNext
                        // true, while 999 give false.
                        boolean hasNext = (rootDepartmetns != null && rootDepartmetns.size() >= 1000);

                        List<ContactChooseItemData> newPageDataList = new ArrayList<>();

                        if (rootDepartmetns != null) {
                            for (ContactItem c : rootDepartmetns) {
                                ContactChooseItemData dataItem = buildNewContactChooseItemData(ContactItem.safeCast(c), parentFolderInfo, currSelectedList);
                                newPageDataList.add(dataItem);
                            }
                        }
                        // Rows are regrouped before filtering, so the filter sees them in their
                        // final order.
                        List<ContactChooseItemData> reGroupDataList = ContactChooseDataHelper.reGroupUserAndDepartment(newPageDataList, true);
                        newPageDataList = ContactItemChooseDataProvider.this.filterContactItems(reGroupDataList);

                        // Always reports errCode 0, with parentFolderInfo as the loaded folder.
                        innerCallback.onDataListReady(0, parentFolderInfo, newPageDataList, null, hasNext, mParams.mSelectParams.isShowAllSelectBtn, null);

                    }
                };
            }

            ContactDataHelper.getContactDepartmentsSub(currParentDepart, mGetContactDepartmentsSubCb, currMaxId, 1000, isRequestTencentPartner());
        } else {
            ContactDataHelper.IGetContactAndDepartmentsCallback getSubDepartmentUsersCb = new ContactDataHelper.IGetContactAndDepartmentsCallback() {

                @Override
                public void onGetContactAndDepartments(Department parentDepartment, List<ContactItem> localLastSubItems, long[] ids) {
                    Log.d(TAG, "loadDataNoneSerachModeSub() -> getSubDepartmentUsers --> onGetContactAndDepartments()", WwUtil.getSize(localLastSubItems));

                    if (parentDepartment != currParentDepart) {
                        return;
                    }

                    boolean bDoBypas = false;

                    // This auto-skip check does not read loadDepartmentAutoSkipRoot. The recursive
                    // call passes the non-empty lastPageDataList, so it comes back through this
                    // later-page branch.
                    if (currParentDepart == null && localLastSubItems != null && localLastSubItems.size() == 1) {
                        for (ContactItem item : localLastSubItems) {
                            if (item != null && item.getDepartment() != null) {
                                bDoBypas = true;

                                ContactChooseItemData contactPageItem = ContactItemChooseDataProvider.this.buildNewContactChooseItemData(ContactItem.safeCast(item), parentFolderInfo, currSelectedList);

                                loadDataNoneSerachModeSub(contactPageItem, true, lastPageDataList, currSelectedList, innerCallback);

                                break;
                            }
                        }
                    }

                    if (bDoBypas) {
                        return;
                    }

                    boolean hasNext = (localLastSubItems != null && localLastSubItems.size() >= 1000);

                    // The earlier rows come first and the new page is added after them; the whole
                    // list is then regrouped and filtered, so the caller always gets the full list
                    // so far, not just the new page.
                    List<ContactChooseItemData> mergeDataList = new ArrayList<>();
                    mergeDataList.addAll(lastPageDataList);

                    if (WwUtil.getSize(localLastSubItems) > 0) {
                        for (ContactItem c : localLastSubItems) {
                            ContactChooseItemData dataItem = buildNewContactChooseItemData(ContactItem.safeCast(c), parentFolderInfo, currSelectedList);
                            mergeDataList.add(dataItem);
                        }
                    }

                    List<ContactChooseItemData> reGroupDataList = ContactChooseDataHelper.reGroupUserAndDepartment(mergeDataList, true);
                    reGroupDataList = ContactItemChooseDataProvider.this.filterContactItems(reGroupDataList);

                    innerCallback.onDataListReady(0, parentFolderInfo, reGroupDataList, null, hasNext, mParams.mSelectParams.isShowAllSelectBtn, null);
                }
            };

            ContactDataHelper.getSubDepartmentUsers(currParentDepart, getSubDepartmentUsersCb, currMaxId, 1000);
        }
    }

    /**
     * 将ContactItem数据构建为当前选择项列表界面的数据项
     *
     * @param item
     * @param currParentPageItem
     * @param currSelectedList
     * @return
     */
    public ContactChooseItemData buildNewContactChooseItemData(ContactItem item, ContactChooseItemData currParentPageItem, List<ContactChooseItemData> currSelectedList) {
        // The union id is the item id, and isItemSelected and the fixed-selection check both
        // compare against it.
        ContactChooseItemData pageDataItem = new ContactChooseItemData(item);
        pageDataItem.setUnionId(item.getItemId());
        // Child rows take their folder type from the parent; search rows are built with a null
        // parent and keep their default.
        if (currParentPageItem != null) {
            pageDataItem.setFromFolderType(currParentPageItem.getFromFolderType());
        }

        if (pageDataItem.getDataType() == 2) {
            pageDataItem.setCanOpenSubFolder(true);

            // A real department shown directly under a virtual group node gets the enterprise icon
            // in place of its default image.
            if (!pageDataItem.isVirtualGroupNode() && currParentPageItem != null && currParentPageItem.isVirtualGroupNode()) {
                pageDataItem.setDefaultImageResid(R.drawable.icon_enterprise);
            }
        }

        // Ids in fixSelectedIdSet are shown as selected and their select icon is disabled, so the
        // user cannot clear them.
        if (WwUtil.contain(mParams.fixSelectedIdSet, pageDataItem.getUnionId())) {
            pageDataItem.setFixSelected(true);
            pageDataItem.setSelectIconDisable(true);
        }

        pageDataItem.getViewType();

        // Adds the parent to the row's chain list; a null parent is passed for search results.
        pageDataItem.pushParentToChainList(currParentPageItem);

        return pageDataItem;
    }

    /**
     * Sets the code's bit when key equals mSearchKey and clears it otherwise, so a null key always
     * clears it. Example: a mask of 0 with a matching key and code 1 becomes 1.
     */
    protected void addSearchRequestCodeFlag(String key, int RequestCode) {
        // 根据key判断是设置还是清除标记
        if (key != null && key.equals(mSearchKey)) {
            this.mSearchRequestCodeMask |= RequestCode;
        } else {
            this.mSearchRequestCodeMask &= ~RequestCode;
        }
    }

    protected void doSearchData(String key) {
        // Subclasses can override this to change how the search is started; results always come
        // back through onDataSearchResultCallback.
        this.mSearchHelper.searchData(key, 103);
    }

    /**
     * Holds only the callback from the latest onSearchKeyChanged; every search result is delivered
     * to it.
     */
    private ICommonChooseDataCallback<ContactChooseItemData> mPageDataSearchCallback;

    @Override
    public void onSearchKeyChanged(ContactChooseItemData currentPageItem, String newKey, ICommonChooseDataCallback<ContactChooseItemData> callback) {
        super.onSearchKeyChanged(currentPageItem, newKey, callback);

        // The key and the callback are stored before the flag is set and the search starts,
        // because addSearchRequestCodeFlag compares against mSearchKey and results are sent
        // through the stored callback.
        this.mSearchKey = newKey;
        this.mPageDataSearchCallback = callback;
        addSearchRequestCodeFlag(newKey, SEARCH_REQUEST_CODE_RTX_CONTACT);

        doSearchData(newKey);

    }

    @Override
    public void onDataSearchResultCallback(DataSearchHelper.DataSearchResult result) {
        List<ContactItem> userList = result.userList;
        List<ContactItem> convList = result.convList;
        List<ContactItem> chathisorylist = result.chatHisList;

        Log.d(TAG, "onDataSearchResultCallback()", WwUtil.getSize(userList), WwUtil.getSize(convList), WwUtil.getSize(chathisorylist));

        List<ContactChooseItemData> pageDataList = new ArrayList<>();

        // Results are stale when the helper's key no longer equals mSearchKey, or when no key is
        // set; an empty list is sent in that case so that old rows are cleared.
        if (mSearchKey == null || !mSearchKey.equals(mSearchHelper.getSearchKey())) {
            // 关键字信息不匹配，不显示
            handleSearchResult(pageDataList);
            return;
        }

        // Without a stored callback the results are dropped, as handleSearchResult would have
        // nowhere to send them.
        if (mPageDataSearchCallback != null) {

            // Users and departments both come from result.userList and are told apart only by
            // mType, in the two filters.
            List<ContactItem> filteredUserList = filterSearchResultUserList(userList);
            List<ContactItem> departList = filterSearchResultDepartmentList(userList);
            // May return null when there are no conversations; addSearchResultList accepts that
            // because it checks WwUtil.getSize.
            List<ContactItem> filteredConvList = filterSearchResultConvList(convList);

            List<ContactChooseItemData> finalList = addSearchResultList(filteredUserList, departList, filteredConvList, true);

            handleSearchResult(finalList);
        }
    }

    protected List<ContactItem> filterSearchResultUserList(List<ContactItem> searchResultList) {
        List<ContactItem> itemList = new ArrayList<>();
        if (WwUtil.getSize(searchResultList) > 0) {
            for (ContactItem item : searchResultList) {
                // Keeps type 1 items from the same corp, plus group or circle members when
                // isShowCircleCorpFolder is on.
                if (item.mType == 1 && (ConversationEngineDefine.UserAbstract.isSameCorp(item.mUser) || (mParams.isShowCircleCorpFolder && isGroupOrCorpContact(item)))) {
                    itemList.add(item);
                }
            }
        }

        return itemList;
    }

    /**
     * Type 1 items count when they belong to a group or a circle; type 2 items count when their
     * extras have a positive groupId. Every other item returns false.
     */
    private boolean isGroupOrCorpContact(ContactItem item) {
        if (item == null) {
            return false;
        }

        if (item.mType == 1) {
            return CorpGroupService.getService().IsExistInGroup(item.mUser) || CorpService.getService().IsExistInCircle(item.mUser);
        } else if (item.mType == 2) {
            if (item.mDepartment != null && item.mDepartment.getInfo() != null) {
                return item.mDepartment.getInfo().extras != null && item.mDepartment.getInfo().extras.groupId > 0;
            }
        }

        return false;
    }

    protected List<ContactItem> filterSearchResultDepartmentList(List<ContactItem> searchResultList) {
        List<ContactItem> itemList = new ArrayList<>();
        if (WwUtil.getSize(searchResultList) > 0) {

            for (ContactItem item : searchResultList) {
                // A department is always kept when isShowCircleCorpFolder is on; when it is off,
                // group and corp departments are left out.
                if (item.mType == 2 && (mParams.isShowCircleCorpFolder || !isGroupOrCorpContact(item))) {
                    itemList.add(item);
                }
            }
        }

        return itemList;
    }

    private List<ContactItem> filterSearchResultConvList(List<ContactItem> searchResultList) {
        // Returns null rather than an empty list for empty input; items without a conversation are
        // kept, and app conversations and RTX teams are removed.
        if (WwUtil.getSize(searchResultList) > 0) {
            List<ContactItem> itemList = new ArrayList<>();

            for (ContactItem item : searchResultList) {
                if (item.mConvsationItem != null) {
                    if (!item.mConvsationItem.isAppConvItem() && !item.mConvsationItem.isRtxTeam()) {
                        itemList.add(item);
                    }
                } else {
                    itemList.add(item);
                }
            }

            return itemList;
        }

        return null;
    }

    /**
     * Builds the list in a fixed order: conversations, then users, then departments, each section
     * starting with a header row whose view type is 1. Example: 2 conversations, 3 users and 1
     * department give 9 rows.
     */
    protected List<ContactChooseItemData> addSearchResultList(List<ContactItem> userList, List<ContactItem> departList, List<ContactItem> convList, boolean bHasHeaderTips) {
        List<ContactChooseItemData> finalList = new ArrayList<>();

        boolean bEnd = false;
        if (WwUtil.getSize(convList) > 0) {
            // Only the conversation header depends on bHasHeaderTips; the user and department
            // headers are added whatever its value.
            if (bHasHeaderTips) {
                ContactItem indexTipItem = new ContactItem(-1002, 0);
                ContactChooseItemData indexTipPageItem = new ContactChooseItemData(indexTipItem);
                indexTipPageItem.setUnionId(indexTipItem.getItemId());
                indexTipPageItem.setViewType(1);
                finalList.add(indexTipPageItem);
            }

            for (ContactItem item : convList) {
                ContactChooseItemData pageChooseItemData = new ContactChooseItemData(item);
                pageChooseItemData.setUnionId(item.getItemId());
                pageChooseItemData.setViewType(0);
                // Every search row is marked with special item type 3, so it can be told apart
                // from browse rows.
                pageChooseItemData.setSpecialItemType(3);
                finalList.add(pageChooseItemData);
            }
        }

        if (WwUtil.getSize(userList) > 0) {

            bEnd = false;
            for (ContactItem item : userList) {
                // bEnd makes sure only one header is added, placed before the first user of type
                // 1.
                if (item.mType == 1 && !bEnd) {
                    bEnd = true;
                    ContactItem indexTipItem = new ContactItem(-1001, 0);
                    ContactChooseItemData indexTipPageItem = new ContactChooseItemData(indexTipItem);
                    indexTipPageItem.setUnionId(indexTipItem.getItemId());
                    indexTipPageItem.setViewType(1);
                    finalList.add(indexTipPageItem);
                }

                // Built with no parent or selection, but fixed-selection ids are still applied by
                // buildNewContactChooseItemData.
                ContactChooseItemData pageChooseItemData = buildNewContactChooseItemData(item, null, null);
                pageChooseItemData.setSpecialItemType(3);
                finalList.add(pageChooseItemData);
            }
        }

        if (WwUtil.getSize(departList) > 0) {

            if (WwUtil.getSize(userList) > 0) {
                // The last user row gets a footer to separate users from departments; finalList
                // cannot be empty here, because users were added.
                finalList.get(WwUtil.getSize(finalList) - 1).setShowItemFooter(true);
            }

            bEnd = false;
            for (ContactItem item : departList) {
                if (item.mType == 2 && !bEnd) {
                    bEnd = true;
                    ContactItem indexTipItem = new ContactItem(-1005, 0);

                    ContactChooseItemData indexTipPageItem = new ContactChooseItemData(indexTipItem);
                    indexTipPageItem.setUnionId(indexTipItem.getItemId());
                    indexTipPageItem.setViewType(1);
                    finalList.add(indexTipPageItem);
                }

                ContactChooseItemData pageChooseItemData = buildNewContactChooseItemData(item, null, null);
                pageChooseItemData.setSpecialItemType(3);
                finalList.add(pageChooseItemData);
            }
        }
        return finalList;
    }

    /**
     * Subclasses can override this to post-process rows; the default sends them with errCode 0, no
     * folder and no next page.
     */
    protected void handleSearchResult(final List<ContactChooseItemData> finalList) {

        if (mPageDataSearchCallback != null) {
            mPageDataSearchCallback.onDataListReady(0, null, finalList, null, false, false, null);
        }
    }

    @Override
    public void onFullDeptMemberCacheUpdate(int ret) {

    }

    private void getGroupCorpRoot(final ContactChooseItemData contactPageItem,final  List<ContactChooseItemData> currSelectedList,final ICommonChooseDataCallback<ContactChooseItemData> callback) {

    }
}
