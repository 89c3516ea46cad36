/*
 * Shows the detail screen for one phone number: a contact summary header, the call-log entries for
 * that number, and a list of dialable numbers, plus menus that save the number to the system
 * address book. onCreate reads the number from the Intent, takes the newest matching call-log item
 * (or builds a placeholder when not opened from the call log), and fills the views. An
 * asynchronous user lookup (onResult) and a background address-book scan (loadContactRunnable,
 * rerun by a ContentObserver) later change the shared mData and redraw through updateContactInfo.
 * Call-log reloads arrive through onCallLogReloaded while the activity is registered; the listener
 * and the observer are released in finish and onDestroy.
 */
package com.tencent.pb.pstn.controller;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.dao.ContactDao;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.pb.pstn.model.TelLocationFinder;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.contact.views.ContactSummaryView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own listener for call-log reloads, list-dialog choices, top-bar buttons and the user
 * lookup result, so all four callbacks read and write the same fields.
 */
public class PstnCallLogDetailActivity extends SuperActivity
        implements PstnEngine.ICallLogReloadedListener, CustomListDialog.IListDialogItemClickLisener,
        TopBarView.IOnButtonClickedListener, IGetUserByIdCallback {
    /**
     * Log tag used by WwLog in isHideNumber.
     */
    private static final String TAG = "PstnCallLogDetailActivi";
    /**
     * Item ids for the two list dialogs; onListItemClick dispatches on them, so the four values
     * must stay distinct.
     */
    public static final int DO_MORE_CLICK_SAVE_CONTACT =
            0;
    public static final int ADD_NEW_CONTACT =
            1;
    public static final int ADD_EXIST_CONTACT =
            2;
    /**
     * mCallsAdapter shows at most five call entries until See more sets its count to -1.
     */
    public static final int EDIT_CURRENT_CONTACT =
            3;    private TopBarView mTopBarView;    private PstnCallLogDetailAdapter mCallsAdapter;
    private SuperListView mCalls;
    private SuperListView mNumbers;
    private View mSeeMore;
    /**
     * mData is the item every view reads from; it is assigned only in onCreate and then changed in
     * place by onResult and handleContactChanged. mPhone may be replaced by the item's own phone
     * string.
     */
    private View mSendButton;    private PbCallLogItem mData;    private String mPhone;
    /**
     * True when opened from the call log; false builds a placeholder item, hides the call list and
     * skips the reload listener.
     */
    private boolean mIsCallLog = true;
    /**
     * mUser stays null until onResult finds the user whose remote id equals mData's vid.
     * mNumberData is the list mNumberAdapter draws.
     */
    private ContactSummaryView mSummaryView;    private User mUser;    private List<NumberInfo> mNumberData = new ArrayList<NumberInfo>();
    /**
     * Set in onCreate when the unformatted mPhone differs from the stored phone of the resolved
     * user.
     */
    boolean checkHide = false;
    /**
     * Registered only after contact permission is granted, so it can stay null; onDestroy checks
     * before unregistering.
     */
    private ContentObserver mContactObserver;

    /**
     * The extras "phone" and "calllog" are the keys onCreate reads back. The Intent is built with
     * the application context and started through WwUtil.startActivitySafely.
     */
    public static void startPstnCallLogDetail(String phoneNumber, boolean isCallLog) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, PstnCallLogDetailActivity.class);        intent.putExtra("phone", phoneNumber);
        intent.putExtra("calllog", isCallLog);

        WwUtil.startActivitySafely(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A missing Intent or an empty phone ends the activity before any view is built.
        Intent intent = getIntent();        if (intent == null) {
            finish();
            return;
        }

        mPhone = intent.getStringExtra("phone");        mIsCallLog = intent.getBooleanExtra("calllog", true);
        if (TextUtils.isEmpty(mPhone)) {
            finish();
            return;
        }

        // The first item for this number becomes the representative entry, and mPhone takes that
        // item's phone, which the later contact matching compares against.
        if (mIsCallLog) {            List<PbCallLogItem> list =
                    PstnEngine.getInstance().getAllCalllogListByPhone(mPhone);
            // No call-log entries leaves nothing to show, so the screen closes.
            if (list.isEmpty()) {
                finish();
                return;
            }
            mData = list.get(0);
            mPhone = mData.getPhone();
            // Only call-log screens receive onCallLogReloaded; the listener is removed again in
            // finish and onDestroy.
            PstnEngine.getInstance().registerCallLogReloadedListener(this);        } else {
            // Builds a placeholder item with zero numeric fields and a trailing argument of 2,
            // then lets the engine fill its details from cache.
            mData = new PbCallLogItem(mPhone, 0, 0, 0, 2);
            PstnEngine.getInstance().resolveCalllogByCache(mData);
        }

        setContentView(R.layout.pstn_freecall_detail_layout);        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mIsCallLog ? R.string.pstn_call_detail_title : R.string.contact_detail_title);
        mTopBarView.setOnButtonClickedListener(this);
        mSeeMore = findViewById(R.id.see_more);
        // setShowCount(-1) lifts the five-row limit; the list height is recomputed afterwards so
        // the extra rows fit, and the link hides itself.
        mSeeMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCallsAdapter.setShowCount(-1);
                mCalls.setListViewHeightBasedOnChildren();
                mSeeMore.setVisibility(View.GONE);
            }
        });

        mSendButton = findViewById(R.id.bt_send_msg);
        // This listener passes true to the message screen; when mData has a positive vid it is
        // replaced below by one that passes false and ignores taps while mUser is null.
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListActivity.startActivityByUser(mUser, null, true, 1);
            }
        });
        mSummaryView = (ContactSummaryView) findViewById(R.id.contact_summary);
        // Passes -1 and -2, the values of MATCH_PARENT and WRAP_CONTENT.
        ViewUtil.adjustViewWH(mSummaryView, -1, -2);
        mCalls = (SuperListView) findViewById(R.id.calllog_list_view);
        mNumbers = (SuperListView) findViewById(R.id.number_list_view);
        mNumbers.setAdapter(mNumberAdapter);
        mCallsAdapter = new PstnCallLogDetailAdapter(this);
        mCallsAdapter.setShowCount(5);
        mCalls.setAdapter(mCallsAdapter);
        // Only call-log screens fill the calls list; the other mode hides it.
        if (mIsCallLog) {            mCallsAdapter.setData(PstnEngine.getInstance().getAllCalllogListByPhone(mPhone));
            mCalls.setListViewHeightBasedOnChildren();        } else {
            mCalls.setVisibility(View.GONE);
        }

        // mData.mUser can be null for numbers without a resolved user; the exception is swallowed
        // and checkHide stays false.
        try {
            if (!PhoneUtil.unformatPhoneNumber(mPhone).equals(mData.mUser
                    .getInfo().phone))
                checkHide = true;
        } catch (Throwable e){

        }

        // The known number is listed only when it may be shown; the More button set here can be
        // cleared again by updateContactInfo below.
        if (!isHideNumber()) {
            NumberInfo numberInfo = new NumberInfo();
            numberInfo.number = mPhone;            numberInfo.vid = mData.getVid();            numberInfo.label = TelLocationFinder.getDefault().getDetailLocation(numberInfo.number);

            // An empty location label falls back to the unknown string.
            if (TextUtil.isNullOrEmptyWithTrim(numberInfo.label))
                numberInfo.label = getString(R.string.unknown);            mNumberAdapter.notifyDataSetChanged();
            mNumberData.add(numberInfo);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_more, 0);
        }
        // With a hidden number the list and the phone_tip header are both hidden.
        mNumbers.setListViewHeightBasedOnChildren();
        mNumbers.setVisibility(mNumberData.size() <= 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.phone_tip).setVisibility(mNumberData.size() <= 0 ? View.GONE : View.VISIBLE);
        updateContactInfo();
        // A positive vid marks the number as an app user: the user is fetched with scene 14 and
        // the result arrives in onResult, while the send-message button becomes visible.
        if (mData.getVid() > 0) {
            UserManager.getUserByIdWithScene(new long[] {mData.getVid()}, 14, PbCallLogItem.getStoreId(mData), this);
            mSendButton.setVisibility(View.VISIBLE);            mSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUser != null)
                        MessageListActivity.startActivityByUser(mUser, null, false, 1);
                }
            });        }

        // With permission, the address book is scanned off the main thread and rescanned whenever
        // any contact changes; the observer's Handler uses the main looper, and onChange pushes
        // the scan back to a background thread. Without permission only a warning is shown and the
        // number list keeps its onCreate content.
        PermissionUtils.checkContactPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean granted) {
                if (granted) {
                    Threads.runInBackground(loadContactRunnable);
                    Handler mHandler = new Handler(getMainLooper());
                    mContactObserver = new ContentObserver(mHandler) {
                                @Override
                                public void onChange(boolean selfChange) {
                                    Threads.runInBackground(loadContactRunnable);
                                }
                            };
                    getContentResolver().registerContentObserver(
                            ContactsContract.Contacts.CONTENT_URI, true, mContactObserver);
                }else {
                    PermissionUtils.permissionWarn(PstnCallLogDetailActivity.this, R.string.running_permission_contact, null);
                }
            }
        });

        // Shown only while the adapter reports more entries than it currently displays.
        mSeeMore.setVisibility(mCallsAdapter.hasMore() ? View.VISIBLE : View.GONE);    }

    /**
     * Decides whether the number must be hidden. Without a resolved user it is shown. Within the
     * account's own corp it is hidden when enterprise mobile security mode or the user's mobile
     * filter mode is on. Otherwise a number equal to the user's own phone (both unformatted) is
     * shown; a different number is hidden only when attr has bit 2048, 1024 or 262144 and not bit
     * 65536. Any exception during the comparison falls back to showing.
     */
    private boolean isHideNumber() {

        if(mData.mUser == null){
            return false;
        }

        boolean isHide = false;
        WwLog.log(1, TAG, "isMobileSecurityMode: " + EnterpriseManagerEngine.isMobileSecurityMode());
        // Both conditions require the user's corp id to equal the logged-in account's corp id;
        // users of other corps go to the comparison below.
        if ((EnterpriseManagerEngine.isMobileSecurityMode() && (mData.mUser.getCorpId() == AccountHelper.getCorpId())) || (mData.mUser.isUserMobileFilterModeOn() && (mData.mUser.getCorpId() == AccountHelper.getCorpId()))) {

            isHide = true;
        } else {
            try {
                if (PhoneUtil.unformatPhoneNumber(mPhone).equals(
                        PhoneUtil.unformatPhoneNumber(mData.mUser.getInfo().phone))
                        ) {
                    isHide = false;
                } else {
                    isHide = true;
                    long attr = (null != mData.mUser ? mData.mUser.getInfo().attr : 0);

                    // The 65536 test runs first, so it wins: attr = 65536 | 1024 shows the number,
                    // while attr = 1024 alone hides it.
                    if (WwUtil.hasBit(attr, 65536L)) {
                        isHide = false;

                    } else if (WwUtil.hasBit(attr, 2048L) || WwUtil.hasBit(attr, 1024L) || WwUtil.hasBit(attr, 262144L)) {
                        isHide = true;

                    } else {
                        isHide = false;
                    }
                }
            } catch (Throwable t) {
                // A failure here, such as a missing info or phone, leaves the number visible.
                isHide = false;
            }
        }
        return isHide;
    }
    /**
     * Redraws the summary header and the top-bar More button from mData; onCreate, onResult and
     * handleContactChanged all call it, so it must cope with partly filled data.
     */
    private void updateContactInfo() {
        mSummaryView.setPhotoImage(mData.getTitle());
        mSummaryView.setTitle(mData.getTitle());

        boolean isInner = false;
        try {
            // isInner ends up true when the user's corp id differs from the account's; any
            // exception leaves it false.
            isInner = ConversationEngineDefine.UserAbstract.getTemp(mData.mUser).getCorpId() ==
                    AccountHelper.getCorpId() ? false : true;
        } catch (Exception e) {

        }
        // Name, second name, gender and job are shown only for a resolved user of the same corp;
        // English name mode swaps which name is the title and which the subtitle.
        if (mData.isUserResolved() && !isInner) {

            String name = SettingEngine.getInstance().isEngNameMode() ? mData.getPureEnName() : mData.getName();
            String secondName = SettingEngine.getInstance().isEngNameMode() ? mData.getName() : mData.getPureEnName();

            mSummaryView.setTitle(name);
            mSummaryView.setSubTitle1(secondName);
            // setGender receives true only when the gender value equals 2.
            mSummaryView.setGender(2 == mData.getGender() ? true : false);
            mSummaryView.setSubTitle2(mData.getJob());
            mSummaryView.setPhotoImage(name);
        } else {
            mSummaryView.setSubTitle1("");
            mSummaryView.setSubTitle2("");
        }
        // The head URL call runs last, after the name-based photo calls.
        mSummaryView.setPhotoImage(mData.getHeadUrl(), 0);        mSummaryView.setBackGroundColor(getResources().getDrawable(com.tencent.R.drawable.common_item_background_color));

        // The More button appears for app users or for numbers with no matched contact (contact id
        // below zero), and only when the number is not hidden. A vid of 0 with a matched contact
        // id of 5 clears it by passing zero resources.
        if (mData.getVid() > 0 || mData.getContactId() < 0) {
            if (!isHideNumber()) {
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_more, 0);
            } else {
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
            }
        }        else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // Back closes the screen; the right button opens the More menu.
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMoreClicked();
                break;
        }
    }

    /**
     * Single-entry menu; choosing it reaches onListItemClick with DO_MORE_CLICK_SAVE_CONTACT,
     * which opens the second dialog from onSaveContact.
     */
    private void doMoreClicked() {
        List<DialogListData> list = new ArrayList<DialogListData>(2);
        list.add(new DialogListData(WwUtil.getString(R.string.do_more_save_contact), DO_MORE_CLICK_SAVE_CONTACT));
        DialogUtil.showListDialog(this, null, list, this);
    }

    /**
     * A matched contact (positive id) gets a titled dialog with only the edit choice; otherwise an
     * untitled dialog offers adding a new contact or adding to an existing one. Both route back to
     * onListItemClick.
     */
    private void onSaveContact() {
        String title = null;
        List<DialogListData> list = new ArrayList<DialogListData>(2);

        if (mData.getContactId() > 0) {
            title = WwUtil.getString(R.string.contact_save_title, mData.getName(),mData.getPhone());
            list.add(new DialogListData(WwUtil.getString(R.string.edit_current_contact), EDIT_CURRENT_CONTACT));
        } else {
            list.add(new DialogListData(WwUtil.getString(R.string.add_new_contact), ADD_NEW_CONTACT));
            list.add(new DialogListData(WwUtil.getString(R.string.add_to_exist_contact), ADD_EXIST_CONTACT));
        }

        DialogUtil.showListDialog(this, title, list, this);    }

    /**
     * Re-queries by mPhone so the list reflects the engine's latest call log, then recomputes
     * height and the See more visibility.
     */
    @Override
    public void onCallLogReloaded() {        mCallsAdapter.setData(PstnEngine.getInstance().getAllCalllogListByPhone(mPhone));
        mCalls.setListViewHeightBasedOnChildren();
        mSeeMore.setVisibility(mCallsAdapter.hasMore() ? View.VISIBLE : View.GONE);    }

    /**
     * Receives the users fetched in onCreate and uses only the one whose remote id equals mData's
     * vid: mData is updated, the header redrawn, mUser stored, and both the summary and its arrow
     * open the contact detail. A null array or any failure is swallowed, leaving the screen
     * unchanged.
     */
    @Override
    public void onResult(int errorNo, final User[] user) {        try {

            for (int i = 0; i < user.length; i++) {

                if (user[i].getRemoteId() == mData.getVid()) {

                    // mData is updated before updateContactInfo so the header reads the fresh user
                    // fields.
                    mData.update(user[i]);
                    updateContactInfo();
                    mUser = user[i];
                    mSummaryView.setRightArrowListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ContactDetailActivity.start(PstnCallLogDetailActivity.this, mUser,
                                    new UserSceneType(14,
                                            PbCallLogItem.getStoreId(mData)));
                        }
                    });
                    mSummaryView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ContactDetailActivity.start(PstnCallLogDetailActivity.this, mUser,
                                    new UserSceneType(14,
                                            PbCallLogItem.getStoreId(mData)));
                        }
                    });
                    break;
                }
            }
        } catch (Throwable t) {

        }

    }

    /**
     * Runs on a background thread. Looks up address-book contacts for mData's phone, first by
     * exact query and then by lookup when that yields nothing. A candidate is kept when one of its
     * unformatted numbers equals the phone, and the scan stops early once a kept contact with a
     * display name has mData's contact id or title. The result, possibly null, is handed to
     * handleContactChanged on the main thread.
     */
    private Runnable loadContactRunnable = new Runnable() {

        @Override
        public void run() {
            // A one-element array lets the posted Runnable read the final reference while the loop
            // writes its slot.
            final Contact[] matchedContact = { null };
            List<Contact> contacts = ContactDao.getContactByPhone(PstnCallLogDetailActivity.this,
                    new String[] { mData.getPhone() }, null);
            if (contacts == null || contacts.size() <= 0) {
                contacts = ContactDao.lookUpContactByPhone(PstnCallLogDetailActivity.this,
                        new String[] { mData.getPhone() }, null);
            }

            if (null != contacts) {
                Iterator<Contact> iter = contacts.iterator();
                Contact compareContact = null;
                while (iter.hasNext()) {
                    compareContact = iter.next();
                    // A later match overwrites matchedContact, so when contacts A and B both match
                    // and neither has mData's id or title, B is passed on.
                    for (ContactsCommon.ContactValueItem item : compareContact.phones) {
                        if (TextUtils.isEmpty(item.value))
                            continue;
                        if (StringUtil.equals(
                                PhoneUtil.unformatPhoneNumber(item.value), mData.getPhone())) {
                            matchedContact[0] = compareContact;
                        }
                    }
                    if (null != matchedContact[0] && !TextUtils.isEmpty(matchedContact[0].displayName)) {
                        if ( matchedContact[0].getContactId() == mData.getContactId() ||
                                TextUtils.equals(matchedContact[0].displayName,mData.getTitle())) {
                            break;
                        }
                    }
                }
            }

            // Views may only be touched on the main thread, so the result is posted there.
            Threads.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    handleContactChanged(matchedContact[0]);
                }
            });
        }
    };    private SuperAdapter mNumberAdapter = new SuperAdapter(this) {
        // Out-of-range positions return null, which bindView treats as nothing to draw.
        @Override
        public NumberInfo getItem(int position) {
            if (position >= 0 && position < mNumberData.size())
                return mNumberData.get(position);            return null;
        }

        @Override
        public long getItemId(int position) {            return position;
        }

        @Override
        public int getCount() {
            return mNumberData.size();
        }

        // Inflates a row and keeps its views in a NumberViewHolder tag; the click handler reads
        // the holder at tap time, so it dials whichever NumberInfo bindView last attached to this
        // view.
        @Override
        public View newView(int position, ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.pstn_free_call_item_phone_info, null);
            NumberViewHolder holder = new NumberViewHolder();
            holder.location = (TextView) view.findViewById(R.id.tv_info);
            holder.number = (TextView) view.findViewById(R.id.tv_number);


            view.setTag(holder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof NumberViewHolder) {
                        try {
                            StatisticsUtil.addCommonRecordCount(
                                    StatisticsUtil.EmCountReportItem.PSTN_SINGLE_OUT_PROFILE,
                                    1);
                            // Starts an outgoing call to the tapped number with mData's title,
                            // avatar and job; attr is 0 without a resolved user. Any exception
                            // from the launch is swallowed, so a failed tap does nothing.
                            PstnOutCallActivity.openPstnCallActivity(PstnCallLogDetailActivity.this,
                                    mData.getTitle(),
                                    mData.getHeadUrl(),
                                    ((NumberViewHolder) v.getTag()).numberInfo.number,
                                    mData.getJob(),
                                    ((NumberViewHolder) v.getTag()).numberInfo.vid,
                                    mData.mUser == null ? 0 : mData.mUser.getInfo().attr,
                                    4,
                                    new UserSceneType(14,
                                            PbCallLogItem.getStoreId(mData)));
                        } catch (Exception e) {
                        }
                    }
                }
            });
            return view;
        }

        // The selected entry is drawn in blue, others in black; holder.numberInfo is set here so
        // taps reach the current entry.
        @Override
        public void bindView(View view, int position, int viewType) {
            NumberViewHolder holder = (NumberViewHolder) view.getTag();
            NumberInfo numberInfo = getItem(position);
            if (holder == null || numberInfo == null) {
                return;
            }
            holder.number.setText(numberInfo.number);
            int color = mContext.getResources().getColor(
                    numberInfo.select ? R.color.common_blue_bg_color : com.tencent.R.color.black);
            holder.number.setTextColor(color);
            holder.location.setText(numberInfo.label);
            holder.numberInfo = numberInfo;        }
    };

    /**
     * Row views plus the entry last bound to them, read back by the click handler.
     */
    class NumberViewHolder {
        public TextView location;
        public TextView number;
        public NumberInfo numberInfo;
    }

    /**
     * One dialable row: the number, its location or phone-type label, the vid passed to the call
     * screen, and whether it is highlighted.
     */
    class NumberInfo {
        public String number;
        public String label;
        public long vid;
        public boolean select;
    }

    /**
     * Applies the address-book match on the main thread; the contact id becomes -1 when nothing
     * matched. For app users (positive vid) only the engine is told and the number list keeps its
     * onCreate content. Otherwise the list is rebuilt with the original number first (unless
     * hidden) and selected, followed by each other number of the contact, and the header is
     * redrawn.
     */
    private void handleContactChanged(Contact contact) {
        mData.setContactId(contact == null ? -1L : contact.getContactId());
        if (mData.getVid() > 0) {
            PstnEngine.getInstance().handleContactChanged(mData.getKey(), contact);
            return;        }

        List<NumberInfo> list = new ArrayList<NumberInfo>();
        NumberInfo defaultInfo = new NumberInfo();
        defaultInfo.number = mPhone;
        defaultInfo.select = true;
        defaultInfo.vid = mData.getVid();        defaultInfo.label = TelLocationFinder.getDefault().getDetailLocation(defaultInfo.number);
        if (!isHideNumber())
            list.add(defaultInfo);

        try {
            // Contact name and photo replace mData's only when no app user is resolved; without a
            // contact both become empty strings.
            if (!mData.isUserResolved()) {
                mData.setName(contact == null ? "" : contact.displayName);
                mData.setHeadUrl(contact == null ? "" : contact.getLargePhotoUrl());
            }

            // A null contact makes this dereference throw into the catch below, so the list then
            // keeps at most the default entry.
            Iterator<ContactsCommon.ContactValueItem> iterator = contact.phones.iterator();
            while (iterator.hasNext()) {
                ContactsCommon.ContactValueItem contactValueItem = iterator.next();
                String value = contactValueItem.value;
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                // The contact's own copy of the original number is not listed twice; it only
                // supplies the phone-type label when no location was found.
                if (StringUtil.equals(PhoneUtil.unformatPhoneNumber(value), mPhone)) {
                    if (TextUtil.isNullOrEmptyWithTrim(defaultInfo.label)) {
                        defaultInfo.label = ContactUtil.getPhoneLabel(getResources(), contactValueItem, "");
                    }                } else {

                    NumberInfo numberInfo = new NumberInfo();
                    numberInfo.number = value;
                    numberInfo.label = TelLocationFinder.getDefault().getDetailLocation(numberInfo.number);
                    // Label fallback order: location, then phone-type label, then the unknown
                    // string.
                    if (TextUtil.isNullOrEmptyWithTrim(numberInfo.label))
                        numberInfo.label = ContactUtil.getPhoneLabel(getResources(), contactValueItem, "");
                    if (TextUtil.isNullOrEmptyWithTrim(numberInfo.label))
                        numberInfo.label = getString(R.string.unknown);                    list.add(numberInfo);
                }
            }        } catch (Throwable t) {
        }
        // The default entry gets the same unknown fallback after the contact's labels had their
        // chance.
        if (TextUtil.isNullOrEmptyWithTrim(defaultInfo.label))
            defaultInfo.label = getString(R.string.unknown);
        // With a single row nothing is highlighted: a contact whose only number is mPhone gives
        // one black row, while two or more rows leave the first in blue.
        if (list.size() == 1) {
            list.get(0).select = false;
        }
        // The list is replaced in place because mNumberAdapter reads mNumberData directly.
        mNumberData.clear();
        mNumberData.addAll(list);
        mNumberAdapter.notifyDataSetChanged();
        mNumbers.setListViewHeightBasedOnChildren();
        mNumbers.setVisibility(mNumberData.size() <= 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.phone_tip).setVisibility(mNumberData.size() > 0 ? View.VISIBLE : View.GONE);
        updateContactInfo();

        // The engine is told last, keyed by mData's key, whether a contact matched or not.
        PstnEngine.getInstance().handleContactChanged(mData.getKey(), contact);
    }

    /**
     * Handles both dialogs. The save choice opens the second dialog. For the contact actions a
     * UserInfo is built from mUser when available, otherwise with an empty name and mData's phone.
     */
    @Override
    public void onListItemClick(DialogListData item) {
        if (item.mItemId == DO_MORE_CLICK_SAVE_CONTACT) {
            onSaveContact();
            return;
        }
        UserInfo usefInfo = null;

        if (mUser != null)
            usefInfo = UserInfo.getUserInfoFromUser(mUser, null);

        if (usefInfo == null) {
            usefInfo = new UserInfo();
            usefInfo.mName = "";
            usefInfo.mMobile = mData.getPhone();
        }

        if (item.mItemId == EDIT_CURRENT_CONTACT){
            // The edit target is the system contact URI for mData's contact id, which
            // onSaveContact only offers when that id is positive.
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                    String.valueOf(mData.getContactId()));
            SysContactUtil.editCurrentContact(uri, new UserInfo());

        } else if (item.mItemId == ADD_EXIST_CONTACT) {
            SysContactUtil.addExistContact(usefInfo);
        } else if (item.mItemId == ADD_NEW_CONTACT) {
            SysContactUtil.addNewContact(usefInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Unregisters the contact observer so address-book changes no longer start scans after the
        // screen is gone.
        if (mContactObserver != null) {
            getContentResolver().unregisterContentObserver(mContactObserver);
            mContactObserver = null;
        }
        PstnEngine.getInstance().unregisterCallLogReloadedListener(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (mCallsAdapter != null) {
            mCallsAdapter.finish();        }
        PstnEngine.getInstance().unregisterCallLogReloadedListener(this);
        // 自定义切换效果
        this.overridePendingTransition(R.anim.common_slide_left_in,
                R.anim.common_slide_right_out);
    }
}
