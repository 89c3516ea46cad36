/*
 * Searches users and departments as the key changes and builds the result rows shown in the list.
 * In mobile security mode, an 11-character key that passes the phone check changes several steps:
 * user results are cleared, an error message is attached to matching users, and a placeholder row
 * is added when nothing is found. Tapping a row opens a user detail page, a department list, or a
 * network friend search. When the detail page returns with result 1, the search runs again.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.EmailUtil;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceOutContact;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.friends.model.FriendsSearchDataHelper;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSearchFragment extends CommonSearchFragment {

    public static final String TAG = "DepartmentSearchFragment";
    /**
     * When run, repeats the search with fromInputMessage set to false.
     */
    private Runnable mSearchTask = new Runnable() {
        @Override
        public void run() {
            searchData(false);
        }
    };

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mMaskIconResId = R.drawable.search_tips_contact_icon;
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                // Message 102 repeats the search as a non-input search; every other message goes
                // to the superclass.
                case 102:
                    searchData(false);
                    return true;
            }
        }
        return super.handleMessage(msg);
    }

    /**
     * 搜索内容改变
     */
    @Override
    public void onSearchKeyChanged(String key) {
        // The key is lowercased before the superclass sees it and before it is stored, so "ABC" is
        // searched as "abc".
        key = key.toLowerCase();
        super.onSearchKeyChanged(key);
        this.mSearchKey = key;

        // An empty key clears the list and refreshes the view instead of searching.
        if (StringUtil.isNullOrEmpty(this.mSearchKey)) {
            this.mDataAdapter.updateDataList(null);
            this.refreshView();
        } else {
            if (WwConfig.IS_PERFORMANCE_TEST) {
                WwLog.d(TAG, "onSearchKeyChanged()", "[GYCircle_MainSearch] start:", key, System.currentTimeMillis());
            }

            this.searchData(true);
            // Right after the search starts, an 11-character key that passes the phone check
            // clears the user search results.
            if (EnterpriseManagerEngine.isMobileSecurityMode() && mSearchKey.length() == 11) {
                if (StringUtil.checkPhoneNumber(mSearchKey)) {
                    mSearchHelper.clearUserSearchResult();
                }
            }
        }
    }

    /**
     * Always searches in the users-and-departments mode, and any exception is logged and not
     * rethrown.
     */
    protected void searchData(boolean fromInputMessage) {
        try {
            mSearchHelper.searchData(mSearchKey, DataSearchHelper_SearchDataMode.SEARCH_DATA_MODEL_ALL_USERS_AND_DEPARTMENTS, false, fromInputMessage);
        } catch (Exception e) {
            Log.w(TAG, "DepartmentSearchFragment searchData e: ", e);
        }
    }

    @Override
    protected boolean needWatermark() {
        return EnterpriseManagerEngine.isContactWatermarkEnabled();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        // Type 1 opens the user's detail page, type 2 opens the department's contact list, and
        // each is then written back into the search database. Type 4 with id -200008 starts a
        // network search; any other row does nothing beyond the superclass.
        ContactItem contactItem = (ContactItem) mDataAdapter.getItem(position);
        if (contactItem.mType == 1) {
            navContactDetail(contactItem.mUser);

            //更新搜索数据库
            DepartmentService.getDepartmentService().InsertOrUpdateUserToDB(contactItem.mUser);
            return;
        } else if (contactItem.mType == 2) {
            ContactListActivity.startActivity(getActivity(), contactItem.mDepartment);

            //更新搜索数据库
            DepartmentService.getDepartmentService().InsertOrUpdateDepartmentToDB(contactItem.mDepartment);
            return;
        }
        if (contactItem.mType == 4) {
            if (contactItem.getItemId() == -200008L) {
                // The network search and its report run only when the interceptor lets the click
                // go through.
                if (EnterpriseUtils.networkSearchFriendInterceptor(getActivity())) {
                    //点击跳转到好友资料页之前先查看下是否需要申请授权
                    FriendsSearchDataHelper.searchNetWorkContact((SuperActivity) getActivity(), mSearchKey);
                    OSSLOG_CloudServiceOutContact.INSTANCE.add_external_user_in_search().report();
                }

                return;
            }
        }
    }

    private void navContactDetail(User user) {
        ContactDetailActivity.Params params = new ContactDetailActivity.Params();
        // -1 is passed as the department id because a search result has no department context.
        params.deptId = -1L;
        if (EnterpriseManagerEngine.isMobileSecurityMode() && mSearchKey.length() == 11) {
            if (StringUtil.checkPhoneNumber(mSearchKey)) {
                // The limit-mobile fields are set only when the key equals this user's mobile. The
                // dialog flag is true only when an error message exists.
                if (mSearchKey.equals(user.getInfo().mobile)) {
                    params.isShowLimitSeeMobileDialog = !StringUtil.isNullOrEmpty(mSearchUserErrorMsg);
                    params.mShowLimitMobileErrorMsg = mSearchUserErrorMsg;
                    params.forceShowLimitMobile = mSearchKey;
                }
            }
        }

        UserSceneType userSceneType = new UserSceneType(11, 0L);
        // Request code 0 is the code onActivityResult checks before searching again.
        WwUtil.startActivitySafely(DepartmentSearchFragment.this, 0, ContactDetailActivity.
                obtainIntent(getActivity(), user, params, userSceneType, null, null, false));
    }

    /**
     * Hook: by default it accepts any non-null item, and subclasses can override it.
     */
    protected boolean checkContact(ContactItem contactItem) {
        return contactItem != null;
    }

    /**
     * Hook that returns the results in their given order; subclasses can override it to reorder.
     */
    protected List<ContactItem> sortSearchResultList(List<ContactItem> searchResult) {
        return searchResult;
    }

    /**
     * Builds the rows into a new list and assigns it to mSearchResult. Contacts are grouped first,
     * then mobile-limit errors are attached, then a network search row is added, and then the
     * server helper is asked about its check task.
     */
    @Override
    public void updateSearchResultList(List<ContactItem> searchResult,
                                       List<ContactItem> phones, List<ContactItem> mails) {
        List<ContactItem> resultList = new ArrayList<>(100);
        if (searchResult != null && searchResult.size() > 0) {
            boolean isMobileLimitSearch = false;
            if (EnterpriseManagerEngine.isMobileSecurityMode() && mSearchKey.length() == 11) {
                isMobileLimitSearch = StringUtil.checkPhoneNumber(mSearchKey);
            }
            List<ContactItem> contacts = sortSearchResultList(searchResult);
            contacts = WwUtil.toUnemptyList(contacts);
            // 构造【联系人】Item分组
            resultList.addAll(ContactListUtil.Companion.buildUserDepartmentList(contacts));

            // For a mobile-limit search, only users of the user's own corp whose mobile equals the
            // key get mSearchUserErrorMsg; a missing or different mobile is only logged.
            for (ContactItem contactItem : resultList) {
                if (isMobileLimitSearch && contactItem.mUser != null && EnterpriseManagerEngine.isSelfCorp(contactItem.mUser.getCorpId())) {
                    String mobile = contactItem.mUser.getMobilePhone();
                    if (!StringUtil.isNullOrEmpty(mobile)) {
                        if (mobile.equals(mSearchKey)) {
                            contactItem.mSearchResultErrorMsg = mSearchUserErrorMsg;
                        } else {
                            WwLog.e(TAG, "isMobileLimitSearch user mobile not equals search key");
                        }
                    } else {
                        WwLog.e(TAG, "isMobileLimitSearch user has no mobile");
                    }
                }

            }
        } else {
            if (EnterpriseManagerEngine.isMobileSecurityMode() && mSearchKey.length() == 11) {
                if (StringUtil.checkPhoneNumber(mSearchKey)) {
                    // With no results, bit 2 of mSearchDataResultMask chooses extra value 258 for
                    // the placeholder row; otherwise it gets 257.
                    if (WwUtil.hasBit(mSearchDataResultMask, 2L)) {
                        ContactItem specialItem = new ContactItem(-200029, 7);
                        specialItem.mExtraIntValue = 258;
                        resultList.add(specialItem);
                    } else {
                        ContactItem specialItem = new ContactItem(-200029, 7);
                        specialItem.mExtraIntValue = 257;
                        resultList.add(specialItem);
                    }

                }
            }
        }

        // 构建网络搜索联系人
        if (EnterpriseManagerEngine.isMobileSecurityMode()) {
            // Security mode adds the network row without a divider and applies the stricter checks
            // in checkNetSearchEnable. The other branch adds a divider group row plus the network
            // row for any key that passes the phone or mail check, with no length limit.
            checkAndAddNetSearchItem(resultList, false);
        } else {
            boolean isMobile = StringUtil.checkSearchPhoneNumber(this.mSearchKey);
            boolean isMail = EmailUtil.isEmailAddress(this.mSearchKey);

            if (EnterpriseManagerEngine.isCloudServiceOpenOutContact() && (isMobile || isMail)) {
                ContactItem groupItem = new ContactItem(-1108, 6);
                resultList.add(groupItem);

                ContactItem networkItem = new ContactItem(-200008, 1,
                        WwUtil.getString(R.string.friends_search_prefix_phone_or_mail, mSearchKey));
                networkItem.setSpecialItemDefaultResIdResId(R.drawable.icon_contact_item_friend_search);
                resultList.add(networkItem);
            }
        }

        // Passes the tag "updateList" and 1000 to the server search helper on every list rebuild.
        mServerSearchHelper.checkNeedPostCheckTask("updateList", 1000L);

        this.mSearchResult = resultList;
    }

    /**
     * The divider group row is added only when hasDivider is true; nothing is added unless cloud
     * out-contact is open.
     */
    private void checkAndAddNetSearchItem(@NonNull List<ContactItem> contactItems, boolean hasDivider) {
        if (!checkNetSearchEnable(mSearchKey)) {
            return;
        }

        if (EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
            if (hasDivider) {
                ContactItem groupItem = new ContactItem(-1108, 6);
                contactItems.add(groupItem);
            }

            String keyword = WwUtil.getString(R.string.friends_search_prefix_phone_or_mail, mSearchKey);
            ContactItem networkItem = new ContactItem(-200008, 1, keyword);
            networkItem.setSpecialItemDefaultResIdResId(R.drawable.icon_contact_item_friend_search);

            contactItems.add(networkItem);
        }
    }

    private boolean checkNetSearchEnable(String searchKey) {
        boolean phone = StringUtil.checkPhoneNumber(searchKey) || PhoneNumberUtil.isMobilePhoneNumber(searchKey);
        boolean mail = EmailUtil.isEmailAddress(searchKey);
        boolean enable = StringUtil.getStringLength(searchKey) >= 7;
        // The key must look like a WeChat ID, phone number or email and have a StringUtil length
        // of at least 7; a matching key shorter than that is rejected.
        return (WechatMessageManager.isWechatID(searchKey) || phone || mail) && enable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult", "requestCode", requestCode, "resultCode", resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the detail page opened with request code 0 triggers a new input-driven
        // search, but only while a key is present.
        if (requestCode == 0
                && resultCode == 1) {
            if (!StringUtil.isNullOrEmpty(mSearchKey)) {
                searchData(true);
            }
        }
    }
}
