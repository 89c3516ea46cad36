/*
 * Presents a contact list for choosing whom to phone over PSTN, working in one of two modes picked
 * by isMultiPstnEnabled(). In single mode, tapping a person or phone contact opens the
 * outgoing-call screen right away, and the dial pad supplies typed numbers through
 * onActivityResult. In multi mode, taps go to the base selection logic, and a number typed into a
 * dialog can be added as a temporary selected item. Contacts from ContactLoaderManager, call logs
 * from PstnEngine and search results all feed the PstnContactSelectAdapter built in
 * initDataAdapter, and each update ends with refreshView(). Both listeners are registered in
 * initData and removed in onDestroy.
 */
package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.contact.model.IOnLoadContactListener;
import com.tencent.pb.contact.util.LoaderTrace;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.pb.pstn.controller.PstnOutCallActivity;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.List;

@SuppressLint({"ValidFragment"})
public class PstnContactSelectFragment extends CommonSelectFragment implements IOnLoadContactListener, PstnEngine.ICallLogReloadedListener, CommonSelectConstants, PstnContactSelectAdapter.IOnContactSearchResult {
    private static final String TAG = "PstnContactSelectFragment";
    private PstnContactSelectAdapter mPstnAdapter;
    // Default scene, replaced by the constructor argument. It is passed unchanged to every
    // outgoing-call screen this fragment opens.
    private UserSceneType mUserSceneType = new UserSceneType(11, 0L);

    public PstnContactSelectFragment(SuperActivity activity, @NonNull UserSceneType userSceneType) {
        super(activity);
        mUserSceneType = userSceneType;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // The call-log listener is registered before super.initData. The loader listener is added
        // after it, followed by an immediate fill from whatever list is already cached.
        LoaderTrace.beginSection("PstnContactSelectFragment initData");
        PstnEngine.getInstance().registerCallLogReloadedListener(this);
        super.initData(context, attrs);
        ContactLoaderManager.getLoaderManager().addOnLoadContactListener(this);
        List<Contact> contactList = ContactLoaderManager.getLoaderManager().getContactList();
        // A missing list, or one above 540 entries, is swapped for the reduced list. For example,
        // 600 cached contacts are not used here. If both lists are null, nothing is shown until
        // onLoadContacFinished delivers data.
        if (contactList == null || contactList.size() > 540) {
            contactList = ContactLoaderManager.getLoaderManager().getReducedContactList();
        }
        if (contactList != null) {
            updatePhoneContact(contactList);
        }
        LoaderTrace.endSection("PstnContactSelectFragment initData");
    }

    @Override
    public void initView() {
        LoaderTrace.beginSection("PstnContactSelectFragment initView");
        super.initView();
        // Multi mode passes null for the first list, so updatePstnCalllog skips the plain call-log
        // rows and refreshes only the hot-contact rows.
        if (isMultiPstnEnabled()) {
            updatePstnCalllog(null, PstnEngine.getInstance().getCallLogCountList(false, true));
        } else {
            updatePstnCalllog(PstnEngine.getInstance().getCallLogCountList(false, false), PstnEngine.getInstance().getCallLogCountList(false, true));
        }
        LoaderTrace.endSection("PstnContactSelectFragment initView");
    }

    @Override
    public void onStart() {
        LoaderTrace.beginSection("PstnContactSelectFragment onStart");
        super.onStart();
        // Starts the contact loaders for this fragment. Their results arrive later through
        // onLoadContacFinished.
        ContactLoaderManager.initLoaderManagerForFragment(this, null);
        LoaderTrace.endSection("PstnContactSelectFragment onStart");
    }

    @Override
    public void onDestroy() {
        // Both registrations from initData are undone here, so neither the engine nor the loader
        // manager calls back into a destroyed fragment.
        PstnEngine.getInstance().unregisterCallLogReloadedListener(this);
        ContactLoaderManager.getLoaderManager().removeOnLoadContactListener(this);
        super.onDestroy();
    }

    @Override
    protected void updateTopBar() {
        // While searching, the search UI owns the top bar, so the back, title and search buttons
        // are left untouched.
        if (this.mInSearchModel) {
            return;
        }
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, this.mTitle);
        this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
    }

    @Override
    protected void loadDataNoneSearchMode() {
    }

    @Override
    protected boolean supportLoadFragment() {
        return false;
    }

    // Multi mode adds a number through an input dialog. Single mode opens the dial pad instead.
    protected void dealPstnAddTempContact() {
        if (isMultiPstnEnabled()) {
            addContactForMultiPstn();
        } else {
            addContactForSinglePstn();
        }
    }

    private void addContactForMultiPstn() {
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_MULTI_ADDNUM_CONTACTLIST, 1);
        // When the adapter reports the selection limit for the current scene, only a toast is
        // shown. A null adapter skips this check and the dialog still opens.
        if (this.mPstnAdapter != null && this.mPstnAdapter.isExceedMaxSelect(this.mSelectParams.mSelectSence)) {
            ToastUtil.showToast(getExceedMaxSelectTipString(), 3);
        } else {
            DialogUtil.showInputCustomTextListenerDialog(getActivity(), WwUtil.getString(R.string.pstn_input_phone), null, WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), WwUtil.getString(R.string.pstn_input_phone_hint), null, 2, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Nothing to toggle when the shared dialog reference holds no dialog.
                    // Otherwise OK is enabled only while filterPhone rejects nothing in the
                    // current text.
                    if (DialogUtil.sCustomInputDialogRef.get() == null) {
                        return;
                    }
                    DialogUtil.sCustomInputDialogRef.get().setPositiveButonEnable(!PstnContactSelectAdapter.filterPhone(s.toString()));
                }
            }, new CustomInputDialog.IPosButtonClickLisener() {
                @Override
                public boolean onInputFinish(boolean cancle, String inputString) {
                    // Returns true on every path. Cancel or whitespace-only input simply adds
                    // nothing.
                    if (cancle || TextUtil.isNullOrEmptyWithTrim(inputString)) {
                        return true;
                    }
                    StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_MULTI_ADDNUM_DEFINE, 1);
                    PstnContactSelectFragment.this.AndTempPstnContact(inputString);
                    return true;
                }
            });
        }
    }

    // Adds a typed number as a selected item after several checks. It rejects input that unformats
    // to empty, a number containing the login user's own mobile, a fixed member, a duplicate, or a
    // case the multi-call permission check refuses.
    private void AndTempPstnContact(String phone) {
        if (this.mPstnAdapter != null) {
            String unformattedPhone = PhoneUtil.unformatPhoneNumber(phone);
            if (StringUtil.isNullOrEmpty(unformattedPhone)) {
                return;
            }
            // The check uses contains, so a longer string holding the user's mobile is refused as
            // well. For example, a prefixed form "86" plus the mobile is refused. An empty own
            // mobile skips the check.
            if (!StringUtil.isNullOrEmpty(AccountHelper.getLoginUser().getInfo().mobile) && unformattedPhone.contains(AccountHelper.getLoginUser().getInfo().mobile)) {
                ToastUtil.showToast(R.string.pstn_select_self_number, Toast.LENGTH_SHORT);
                return;
            }
            // An item the adapter already holds for this number is reused, so its selection state
            // is checked correctly. Only unknown numbers get a new temporary item.
            ContactItem item = this.mPstnAdapter.getItem(unformattedPhone);
            if (item == null) {
                item = new ContactItem(9, unformattedPhone, false);
            }
            // Fixed selected items cannot be added again.
            if (this.mPstnAdapter.isItemSelectedFixed(item)) {
                ToastUtil.showToast(R.string.pstn_select_talking_member_number, Toast.LENGTH_SHORT);
                return;
            }
            boolean isSelected = this.mPstnAdapter.isItemSelected(item);
            if (isSelected) {
                ToastUtil.showToast(R.string.pstn_select_duplicate_number, Toast.LENGTH_SHORT);
            } else if (PstnEngine.toastPstnPermLimitForMulti(getActivity())) {
            } else {
                // isSelected is always false in this branch, so the item is selected and the
                // callback receives true.
                this.mPstnAdapter.selectItem(item, !isSelected);
                if (this.mSelectCallback != null) {
                    this.mSelectCallback.onFragmentSelectChange(this, item, isSelected ? false : true);
                }
            }
        }
    }

    private void addContactForSinglePstn() {
        // Request code 2009 is matched in onActivityResult, which reads the dialed number from the
        // result.
        DialPadActivity.startDialPadActivity(getActivity(), 2009, R.string.pstn_call_direct);
    }

    @Override
    protected boolean shouldClearSearchKeyOnItemClick() {
        return true;
    }

    @Override
    protected void initDataAdapter() {
        this.mPstnAdapter = new PstnContactSelectAdapter(getActivity(), isMultiPstnEnabled());
        // The observer redraws only in search mode. Outside search, the update methods call
        // refreshView themselves.
        DataSetObserver dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (PstnContactSelectFragment.this.mInSearchModel) {
                    PstnContactSelectFragment.this.refreshView();
                }
            }
        };
        this.mPstnAdapter.registerDataSetObserver(dataSetObserver);
        setDataAdapter(this.mPstnAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Multi mode leaves the click to the base selection logic. Everything below applies to
        // single mode only.
        if (isMultiPstnEnabled()) {
            super.onItemClick(adapterView, view, pos, id);
            return;
        }
        ContactItem item = (ContactItem) this.mDataAdapter.getItem(pos);
        // Header rows do nothing. Department entries open a department view with a different mode
        // argument per item id. For -200007, the view opens only after the login check reports
        // resultCode 0.
        if (item != null && !item.isListHeaderContact()) {
            if (CommonSelectDataSourceHelper.isOpenDepartmentContact(item)) {
                if (item.getItemId() == -200002) {
                    openDepartment(null, this, 0);
                } else if (item.getItemId() == -200007) {
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(getContext(), 1000, new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int resultCode, int type, String msg, LoginSaasParm loginSaasParm) {
                            if (resultCode == 0) {
                                PstnContactSelectFragment.this.openDepartment(null, PstnContactSelectFragment.this, 4);
                            }
                        }
                    });
                } else if (item.getItemId() == -200009) {
                    openDepartment(null, this, 7);
                }
            } else {
                handleOnPstnCallClick(item);
            }
        }
    }

    // Returns true when the click has been consumed by starting a call. onInterruptItemClick
    // forwards this value. Multi mode always returns false, even after opening the add-number
    // dialog, so the base click handling still runs.
    private boolean handleOnPstnCallClick(ContactItem item) {
        WwLog.d(TAG, "handleOnPstnCallClick: ", item);
        if (item == null) {
            return false;
        }
        if (isMultiPstnEnabled()) {
            if (item.mType == 4 && item.getItemId() == -200014) {
                dealPstnAddTempContact();
            }
            return false;
        } else if (5 == item.mType) {
            String displayName = item.mPhoneContactBaseInfo.getDisplayName();
            String phone = item.mPhoneContactBaseInfo.getPhone();
            String headUrl = null;
            String title = null;
            long cid = 0;
            if (1 == item.mPhoneContactBaseInfo.getSource()) {
                headUrl = item.mPhoneContactBaseInfo.getHeadUrl();
                cid = item.mPhoneContactBaseInfo.getContactId();
                title = item.mPhoneContactBaseInfo.getDepartmentTitleDesc();
            } else {
                long contactId = item.mPhoneContactBaseInfo.getContactId();
                headUrl = Contact.toLargePhotoUrl(contactId);
            }
            openPstnCallActivity(displayName, headUrl, phone, title, cid, 0);
            return true;
        } else if (1 != item.mType) {
            return false;
        } else {
            ConversationEngineDefine.UserAbstract user = ConversationEngineDefine.UserAbstract.getTemp(item.getUser());
            // The call finishes this screen only when the VoIP fallback reports success.
            Callback<Boolean> callback = new Callback<Boolean>() {
                @Override
                public void call(Boolean isSucceed) {
                    if (isSucceed.booleanValue()) {
                        PstnContactSelectFragment.this.finish();
                    }
                }
            };
            // Hidden numbers are routed to a VoIP call instead of PSTN, unless the item is the
            // logged-in user. A user from another corp goes this way if either hide flag is set. A
            // same-corp user goes this way only when isHideMobile is set.
            if ((AccountHelper.getCorpId() != user.getCorpId()) && (user.isContactHideMobile() || user.isHideMobile()) && item.getItemId() != AccountHelper.getVid()) {
                VoipUtil.pstnToVoipCallHideNumberForExtUser(getActivity(), user.getUserId(), callback);
                return true;
            } else if (user.isHideMobile() && item.getItemId() != AccountHelper.getVid()) {
                VoipUtil.pstnToVoipCallHideNumberForUser(getActivity(), user.getUserId(), callback);
                return true;
            } else {
                // The normal path passes the user's vid as contactId and the user's info attr as
                // remoteUserVid, so a non-zero vid selects mode 2.
                openPstnCallActivity(item.getUserMainInfo(true), item.getContactImageUrl(), item.getUserMobileNumber(), item.getDepartmentJobDesc(), item.getItemId(), item.getUser().getInfo().attr);
                return true;
            }
        }
    }

    @Override
    public void onLoadContacFinished(int requestCode, List<Contact> contacts, boolean more) {
        WwLog.i(TAG, "onLoadContacFinished: ", Integer.valueOf(requestCode), Boolean.valueOf(more));
        // A result is applied when more data is flagged, or when it is at least as large as the
        // adapter's current phone-contact count. For example, with 300 contacts shown, a final
        // result of 200 is ignored. Only the cache and main contact loaders are accepted.
        if (more || (contacts != null && contacts.size() >= this.mPstnAdapter.getPhoneContactCount())) {
            if (requestCode == R.id.contact_cache_loader_id || requestCode == R.id.contact_loader_id) {
                updatePhoneContact(contacts);
            }
        }
    }

    @Override
    protected void onSearchClicked() {
        // The adapter's search flag is set before the base class switches into search mode. On
        // back, it is cleared before the base class leaves search mode, and the list is then
        // redrawn.
        this.mPstnAdapter.setSearchModeEnabled(true);
        super.onSearchClicked();
    }

    @Override
    protected void onSearchModeBackClicked() {
        this.mPstnAdapter.setSearchModeEnabled(false);
        super.onSearchModeBackClicked();
        refreshView();
    }

    // Ignored before initDataAdapter has created the adapter. Otherwise it rebuilds the
    // phone-contact rows, reloads the index titles from the adapter, and redraws.
    private void updatePhoneContact(List<Contact> contacts) {
        if (this.mPstnAdapter == null) {
            return;
        }
        this.mPstnAdapter.updatePhoneContact(contacts, true);
        setIndexTitles(this.mPstnAdapter.getIndexTitles());
        refreshView();
    }

    private void openPstnCallActivity(String name, String avartUrl, String phone, String deparment, long contactId, long remoteUserVid) {
        WwLog.i(TAG, "openPstnCallActivity: ", name, phone, Long.valueOf(contactId));
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_SINGLE_OUT_CONTACTLIST, 1);
        // The mode argument is 1 when contactId is 0, as for dial-pad numbers or phone contacts
        // from a source other than 1, and 2 otherwise.
        PstnOutCallActivity.openPstnCallActivity(getActivity(), name, avartUrl, phone, deparment, contactId, remoteUserVid, contactId == 0 ? 1 : 2, this.mUserSceneType);
    }

    @Override
    public boolean onInterruptItemClick(ContactItem contactItem, int pos, long id) {
        return handleOnPstnCallClick(contactItem);
    }

    @Override
    protected void onSearchFilterChagned(String filterWord) {
        // Registers flag 6 for this word before the adapter search starts. onContactSearchResult
        // later clears 2 when the phone-contact task reports and 4 when the recent-contact task
        // reports.
        this.mInSearchModel = true;
        WwLog.w(TAG, "onSearchFilterChagned: ", filterWord, 6);
        addSearchRequestCodeFlag(filterWord, 6);
        this.mPstnAdapter.requestContactSearch(filterWord, this);
        refreshView();
        super.onSearchFilterChagned(filterWord);
    }

    @Override
    public void onContactSearchResult(String filterWord, int requestCode) {
        WwLog.w(TAG, "onContactSearchResult: ", filterWord, Integer.valueOf(requestCode));
        if (requestCode == R.id.phone_contact_search_task_id) {
            clearSearchRequestCodeFlag(filterWord, 2);
        } else if (requestCode == R.id.recent_contact_search_task_id) {
            clearSearchRequestCodeFlag(filterWord, 4);
        }
    }

    @Override
    protected boolean isSearchResultEmpty() {
        // Empty only while in search mode, when the adapter has no results and the base class also
        // reports empty.
        return this.mInSearchModel && this.mPstnAdapter.getSearchResultCount() <= 0 && super.isSearchResultEmpty();
    }

    // Null guard as in updatePhoneContact. The adapter list is replaced and the view is redrawn.
    public void updateRecnetPhoneList(List<Contact> contacts) {
        if (this.mPstnAdapter == null) {
            return;
        }
        this.mPstnAdapter.updateRecnetPhoneList(contacts, true);
        refreshView();
    }

    @Override // com.tencent.pb.pstn.model.PstnEngine.ICallLogReloadedListener
    public void onCallLogReloaded() {
        if (isMultiPstnEnabled()) {
            updatePstnCalllog(null, PstnEngine.getInstance().getCallLogCountList(false, true));
        } else {
            updatePstnCalllog(PstnEngine.getInstance().getCallLogCountList(false, false), PstnEngine.getInstance().getCallLogCountList(false, true));
        }
    }

    // Either list may be null, and that part of the update is then skipped. The loader trace
    // sections only bracket the two adapter calls.
    public void updatePstnCalllog(List<PbCallLogItem> callLogList, List<PbCallLogItem> callLogCountList) {
        if (this.mPstnAdapter == null) {
            return;
        }
        LoaderTrace.beginSection("PstnContactSelectFragment updatePstnCalllog");
        if (callLogList != null) {
            this.mPstnAdapter.updatePstnCalllog(callLogList);
        }
        LoaderTrace.endSection("PstnContactSelectFragment updatePstnCalllog");
        LoaderTrace.beginSection("PstnContactSelectFragment updatePstnHotContacts");
        if (callLogCountList != null) {
            // Hot-contact rows are built from the call-log counts together with the loader's
            // phone-contact map.
            this.mPstnAdapter.updatePstnHotContacts(callLogCountList, ContactLoaderManager.getLoaderManager().getPhoneContactMap(), true);
        }
        LoaderTrace.endSection("PstnContactSelectFragment updatePstnHotContacts");
    }

    @Override
    public void onTopResume() {
        super.onTopResume();
        // Redraws the rows whenever this screen returns to the top.
        this.mPstnAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2009 matches the dial-pad request. An empty number falls
        // through to the base handling.
        if (resultCode == Activity.RESULT_OK && requestCode == 2009 && data != null) {
            String strphone = data.getStringExtra("intent_extra_phonenum");
            if (!StringUtil.isNullOrEmpty(strphone)) {
                // A dialed number carries no name, avatar or department. contactId 0 gives mode 1.
                openPstnCallActivity("", "", strphone, "", 0, 0);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
