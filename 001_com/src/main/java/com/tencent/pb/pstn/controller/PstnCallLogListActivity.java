/*
 * Main screen of the phone-call feature: it lists call log entries, loads contact details for
 * their numbers and opens single or multi-party calls. startPstnCallLogList is the entry point and
 * refuses to open when the logged-in user has no mobile number. onCreate registers a reload
 * listener, and each reload runs loadData. loadData refreshes the adapter and collects any phone
 * numbers not seen before, then starts or restarts a contact loader whose results are handed to
 * PstnEngine. The top-right button opens a menu whose title shows the company's remaining minutes.
 * That value is cached in lastMin by an asynchronous query on resume and focus. The menu's
 * multi-call choice comes back through onActivityResult.
 */
package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.pstn.model.CallsContactLoaderManager;
import com.tencent.pb.pstn.model.MultiPstnRoom;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.ScrollListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.CommonSelectConstants;
import com.tencent.wework.contact.controller.DialPadActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.controller.PhoneNumberModifyConfirmActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PstnCallLogListActivity extends SuperActivity
        implements AdapterView.OnItemClickListener,
        CallsContactLoaderManager.IOnLoadContactListener,
        TopBarView.IOnButtonClickedListener, CommonSelectConstants {

    static class ActivityTransfromScene {
        public static final int TRANSFROM_TO_MULTI_PSTN_CALL = 1;
    }

    private ScrollListView mListView;
    private TopBarView mTopBarView;
    private EmptyViewStub mEmptyView;

    private PstnCallLogListAdapter mAdapter;

    private CallsContactLoaderManager mContactLoader;
    /**
     * mNumsSet is used to skip numbers already collected. mNums keeps them in first-seen order for
     * the loader array. Neither is ever cleared, so the loader always receives every number seen
     * since creation.
     */
    private HashSet<String> mNumsSet = new HashSet<String>();
    private List<String> mNums = new ArrayList<String>();

    /**
     * Remaining minutes from the last successful query. Null means unknown, and the menu tip then
     * shows the unknown text.
     */
    private Long lastMin = null;

    public static void startPstnCallLogList(final Context context,
            boolean popupAnimation) {
        // The activity opens only when the login user has a mobile number. Otherwise a dialog is
        // shown, and its positive button opens the phone number editing screen.
        String mobile = UserInfo.getUserInfoFromUser(
                AccountHelper.getLoginUser(), null).mMobile;
        if (TextUtils.isEmpty(mobile)) {
            // With a null context and no mobile, nothing is shown and the method simply returns.
            if (context != null) {
                DialogUtil.showCommonDialog(context, // context
                        null, // title
                        WwUtil.getString(R.string.pstn_no_mobile), // content
                        WwUtil.getString(R.string.pstn_fill_mobile), // button 1
                        WwUtil.getString(R.string.common_cancel), // button 2
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int selectBtn) {
                                if (selectBtn == DialogInterface.BUTTON_POSITIVE) {
                                    context.startActivity(PhoneNumberModifyConfirmActivity.obtainIntent(context));
                                }
                            }
                        });
            }
            return;
        }
        // The intent is built on the application context and started through WwUtil rather than
        // through the caller's context.
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT,
                PstnCallLogListActivity.class);
        intent.putExtra("popupAnimation", popupAnimation);
        WwUtil.startActivitySafely(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pstn_free_call_callog_multi);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                R.string.conversation_menu_pstn);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                R.drawable.pstn_freecall_phone, 0);
        mTopBarView.setOnButtonClickedListener(this);

        mEmptyView = (EmptyViewStub) findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        mEmptyView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mEmptyView.installViews()
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC,
                        R.string.pstn_no_calllog)
                .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON,
                        R.drawable.pstn_freecall_nocalllog);

        mListView = (ScrollListView) findViewById(R.id.callog_list);
        mAdapter = new PstnCallLogListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        PstnEngine.getInstance().registerCallLogReloadedListener(
                mCallLogReloadedListener);
        // The list is first requested with true. loadData then asks again with false and uses that
        // result.
        PstnEngine.getInstance().getCallLogDisplayList(true);
        loadData();

        // Paired with setClearMemCache(true) in onDestroy, so the contact memory cache is kept
        // only while this screen exists.
        ContactLoaderManager.getLoaderManager().setClearMemCache(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PstnEngine.getInstance().unregisterCallLogReloadedListener(
                mCallLogReloadedListener);
        // The listener is removed before destroy, so no load result reaches this activity after it
        // is gone.
        if (mContactLoader != null) {
            mContactLoader.removeOnLoadContactListener(this);
            mContactLoader.destroy();
            mContactLoader = null;
        }
        ContactLoaderManager.getLoaderManager().setClearMemCache(true);
    }

    private void loadData() {
        List<PbCallLogItem> list = PstnEngine.getInstance()
                .getCallLogDisplayList(false);
        mAdapter.setData(list);
        // The empty view follows the adapter's own count.
        if (mAdapter.getCount() > 0) {
            mEmptyView.hide();
        } else {
            mEmptyView.show();
        }

        boolean reloadContact = false;

        // Multi-party entries add each member's phone, and other entries add their own phone. For
        // example, a two-member group call plus one single call, with nothing seen before, adds
        // three numbers and sets reloadContact.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i).isMultiPstn()) {
                List<PbCallLogItem> members = mAdapter.getItem(i).getMembers();
                for (Iterator<PbCallLogItem> iterator = members.iterator(); iterator.hasNext();) {
                    PbCallLogItem member = iterator.next();
                    if (!mNumsSet.contains(member.getPhone())) {
                        reloadContact = true;
                        mNumsSet.add(member.getPhone());
                        mNums.add(member.getPhone());
                    }
                }
            } else {
                if (!mNumsSet.contains(mAdapter.getItem(i).getPhone())) {
                    reloadContact = true;
                    mNumsSet.add(mAdapter.getItem(i).getPhone());
                    mNums.add(mAdapter.getItem(i).getPhone());
                }
            }
        }
        if (reloadContact) {
            // The first time new numbers appear, the loader is created with a listener and the
            // contact cache is preloaded. Later, it is restarted with the full accumulated list.
            if (mContactLoader != null) {
                mContactLoader
                        .restartCalllogContactLoader(mNums.toArray(new String[0]));
            } else {
                mContactLoader = CallsContactLoaderManager
                        .initLoaderManagerForActivity(this,
                                mNums.toArray(new String[0]));
                mContactLoader.addOnLoadContactListener(this);
                preLoadContactsList();
            }
        } else {
            // When no new numbers appear, PstnEngine is told with false; onLoadContacFinished
            // passes true instead. mContactLoader stays null here if no number was ever collected.
            PstnEngine.getInstance().handleContactChanged(mContactLoader, false);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int clickedBtn) {
        switch (clickedBtn) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                finish();
                break;
            }
            // With no break, this case falls into default, which only breaks.
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                phoneBtnClick();
            default: {
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first means a menu opened before the query answers shows the unknown text, not
        // a stale figure.
        lastMin = null;
        PstnEngine.getInstance().queryPstnCorpRemainMin(
                pstnCorpRemainMinCallback);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Each focus gain queries again when the network is up. Offline, the value is dropped
            // to unknown.
            if (NetworkUtil.isNetworkConnected()) {
                PstnEngine.getInstance().queryPstnCorpRemainMin(
                        pstnCorpRemainMinCallback);
            } else {
                lastMin = null;
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void phoneBtnClick() {
        StatisticsUtil.addCommonRecordCount(
                StatisticsUtil.EmCountReportItem.PSTN_BOTH_ENTRANCE_RIGHTCLICK, 1);
        // The item ids 0, 1 and 2 are the values that mPstnCallMenuCallback switches on.
        List<DialogListData> dialogListDatas = new ArrayList<DialogListData>();
        dialogListDatas.add(new DialogListData(
                WwUtil.getString(R.string.pstn_call_in_single), 0));
        dialogListDatas.add(new DialogListData(
                WwUtil.getString(R.string.pstn_call_in_multi), 1));
        dialogListDatas.add(new DialogListData(
                WwUtil.getString(R.string.pstn_call_direct), 2));
        DialogUtil.showListDialog(this, getPstnCorpRemainMinTip(), dialogListDatas,
                mPstnCallMenuCallback);
    }

    private CharSequence getPstnCorpRemainMinTip() {
        // Builds the menu title. Example: lastMin 30 gives fmt_1 + "30" + fmt_3, with only "30"
        // coloured.
        if (lastMin == null) {
            return WwUtil.getString(R.string.pstn_corp_remain_min_unkown);
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int start = 0;
        int end = 0;
        // At zero or below, the coloured span is the zero_2 text instead of a number.
        if (lastMin <= 0) {
            sb.append(WwUtil.getString(R.string.pstn_corp_remain_min_zero_1));
            start = sb.length();
            sb.append(WwUtil.getString(R.string.pstn_corp_remain_min_zero_2));
            end = sb.length();
            EnterpriseManagerEngine.getSingleInstance();
            // The admin variant is chosen whenever isAuth is false. It is also chosen when isAuth
            // is true and the user is an enterprise admin. Every other user gets the non-admin
            // variant.
            boolean isAuth = !EnterpriseManagerEngine.isCurrentCorpCreatedFromApp()
                    || EnterpriseManagerEngine.isCurrentCorpAuthLicence();
            if (isAuth) {
                if (AccountHelper.isCurrentUserEnterpriseAdmin()) {
                    sb.append(WwUtil
                            .getString(R.string.pstn_corp_remain_min_zero_3_admin));
                } else {
                    sb.append(WwUtil
                            .getString(R.string.pstn_corp_remain_min_zero_3));
                }
            } else {
                sb.append(WwUtil
                        .getString(R.string.pstn_corp_remain_min_zero_3_admin));
            }

        } else {
            sb.append(WwUtil.getString(R.string.pstn_corp_remain_min_fmt_1));
            start = sb.length();
            sb.append(String.valueOf(lastMin));
            end = sb.length();
            sb.append(WwUtil.getString(R.string.pstn_corp_remain_min_fmt_3));
        }

        // The span covers [start, end), the part appended between the two length readings in
        // whichever branch ran.
        sb.setSpan(new ForegroundColorSpan(
                Color.parseColor("#FA8218")), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private PstnEngine.PstnCorpRemainMinCallback pstnCorpRemainMinCallback = new PstnEngine.PstnCorpRemainMinCallback() {

        @Override
        public void onResult(int errCode, long remainMin) {
            // Any non-zero error code resets the value to unknown instead of keeping an older
            // figure.
            if (errCode == 0) {
                lastMin = remainMin;
            } else {
                lastMin = null;
            }
        }
    };

    private PstnEngine.ICallLogReloadedListener mCallLogReloadedListener = new PstnEngine.ICallLogReloadedListener() {

        @Override
        public void onCallLogReloaded() {
            // Every engine reload re-runs loadData, which may restart the contact loader if new
            // numbers appeared.
            loadData();
        }
    };

    @Override
    public void onLoadContacFinished(int loaderId, List<Contact> contacts, boolean finished) {
        // The loader, not the contacts argument, is passed on, so PstnEngine reads results from
        // the loader itself.
        PstnEngine.getInstance().handleContactChanged(mContactLoader, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // A null item means the position lies outside the adapter's data, and the click is
        // ignored.
        PbCallLogItem item = mAdapter.getItem(pos);
        if (item == null) {
            return;
        }
        // Multi-party entries rebuild a room from the record and reopen the group call. Other
        // entries call the single number, passing attr 0 when the record has no mUser.
        if (item.isMultiPstn()) {
            StatisticsUtil.addCommonRecordCount(
                    StatisticsUtil.EmCountReportItem.PSTN_MULTI_OUT_CALLLOG, 1);
            UserSceneType userSceneType = new UserSceneType(
                    14,
                    PbCallLogItem.getStoreId(item));
            MultiPstnOutCallActivity.openMultiPstnCallActivity(this,
                    new MultiPstnRoom(item.createPstnRoom(), userSceneType).mInfo,
                    false, 2, userSceneType);
        } else {
            StatisticsUtil.addCommonRecordCount(
                    StatisticsUtil.EmCountReportItem.PSTN_SINGLE_OUT_CALLLOG, 1);
            PstnOutCallActivity.openPstnCallActivity(this,
                    item.getTitle(), item.getHeadUrl(), item.getPhone(),
                    item.getJob(), item.getVid(),
                    item.mUser == null ? 0L : item.mUser.getInfo().attr,
                    4,
                    new UserSceneType(14,
                            PbCallLogItem.getStoreId(item)));
        }
    }

    /**
     * Stops the adapter timer. onDestroy, which follows every finish, drops the reload listener
     * and destroys the loader.
     */
    @Override
    public void finish() {
        super.finish();
        // The null check covers a finish call made before onCreate has created the adapter.
        if (mAdapter != null) {
            mAdapter.finish();
        }
    }

    private void preLoadContactsList() {
        // Loads the shared contact cache under a fixed loader id; it is called only when the
        // contact loader is first created.
        ContactLoaderManager.getLoaderManager().requestLoad(
                R.id.contact_cache_loader_id, null);
    }

    private CustomListDialog.IListDialogItemClickLisener mPstnCallMenuCallback = new CustomListDialog.IListDialogItemClickLisener() {

        @Override
        public void onListItemClick(DialogListData dialogData) {
            // Each branch records a statistic before opening its screen. A null entry or an
            // unknown id does nothing.
            if (dialogData == null) {
                return;
            }
            switch (dialogData.mItemId) {
                case 0: {
                    StatisticsUtil
                            .addCommonRecordCount(
                                    StatisticsUtil.EmCountReportItem.PSTN_SINGLE_ENTRANCE_RIGHTCLICK,
                                    1);
                    SelectFactory.openPstnCallSelect(PstnCallLogListActivity.this, 0);
                    break;
                }
                case 1: {
                    StatisticsUtil
                            .addCommonRecordCount(
                                    StatisticsUtil.EmCountReportItem.PSTN_MULTI_ENTRANCE_RIGHTCLICK,
                                    1);
                    // The 1 passed here matches case 1 in onActivityResult, which receives the
                    // selection.
                    SelectFactory.openPstnCallSelectForMulti(
                            PstnCallLogListActivity.this,
                            1);
                    break;
                }
                case 2: {
                    StatisticsUtil
                            .addCommonRecordCount(
                                    StatisticsUtil.EmCountReportItem.PSTN_CALL_ENTRANCE_RIGHT_CLICK,
                                    1);
                    DialPadActivity
                            .startDialPadActivity(PstnCallLogListActivity.this,
                                    2010,
                                    R.string.pstn_call_title);
                    break;
                }
                default:
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. openMultiPstnCallActivity returns early when the intent is
        // null or holds no selection.
        switch (requestCode) {
            case 1: {
                openMultiPstnCallActivity(data);
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openMultiPstnCallActivity(Intent intent) {
        if (intent == null) {
            return;
        }
        ContactItem[] selectItems = SelectFactory
                .getSelectedResultFromIntent(intent);
        // A null or empty selection returns without opening the call screen.
        if (selectItems == null || selectItems.length <= 0) {
            return;
        }

        MultiPstnOutCallActivity.openMultiPstnCallActivity(this,
                selectItems, 3,
                new UserSceneType(11, 0L));
    }

}
