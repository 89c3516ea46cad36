/*
 * Shows the user's team list during login and lets them switch into, join, verify, exit or dismiss
 * a team. Page types 1 to 4, set before the view is bound, choose the filtering, title, menus and
 * click handling. Data flows through mHandler: initData and onResume post fetch or refresh
 * messages, requestData loads entities, notifyDataPrepared counts statuses and filters them into
 * mMyEnterpriseItemList, and updateData posts a refresh that feeds the adapter and redraws the
 * header, title, top bar and footer. The status counters shared by these steps also drive the red
 * points, the dropdown menu entries and the exit decisions. While the fragment is started, login
 * events from the event centre re-run parts of that refresh.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.RedPoint;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.enterprisemgr.view.EnterpriseListView;
import com.tencent.wework.login.controller.LoginVeryfyStep1Activity;
import com.tencent.wework.login.controller.LoginVeryfyStep2Activity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册流程中，我的团队列表
 */
public class LoginEnterpriseListFragment extends SuperFragment
        implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener {
    /**
     * Log tag passed as the first argument of every WwLog call in this class.
     */
    private String TAG = "LoginEnterpriseListFragment";

    private TopBarView mTopBarView = null;
    private TextView mWaitEnterpriseView = null; // 底部的“待加入的团队”按钮
    private View mDividerBelowCreateItem = null;
    private View mMgrEnterpriseBtn = null; // 用于团队管理员的header
    private View mEnterpriseAdminNameLayout = null; // 用于非团队管理员的header
    private TextView mEnterpriseAdminName = null;
    private TextView mEnterpriseHeaderStatTv = null; // 团队的认证状态
    private View mHeaderView = null;
    private View mFooterView = null;
    private TextView mWaitForVerifyLinkBtn = null;

    private View mFooterMobileChangeView = null; // 用于更换手机号
    private TextView mMobileChangeLinkBtn = null;

    private RedPoint mWaitForVerifyLinkRedPoint = null; // 请求新公司加入列表底部入口新红点

    private TextView mEnterpriseBriefName = null; // 企业简称
    private ImageView mEnterpriseNameEditIcon = null; // 企业名称编辑图标
    private View mEnterpriseEditDividerLine = null; // 分割线
    private TextView mEnterpriseClaimBtn = null; // 企业认领按钮
    private PhotoImageView mEnterpriseLogoView = null;
    private TextView mEnterpriseFullNameTV = null; // 企业全名
    private TextView mPageTitleTv = null;

    private DropdownMenu mDropdownMenu = null;

    /**
     * Created in bindView; it must exist before initView attaches it as the adapter and before the
     * handler pushes data into it.
     */
    private EnterpriseListView mMyEnterpriseListView = null;
    private LoginEnterpriseListAdapter mMyEnterpriseListAdapter = null;
    /**
     * Replaced wholesale by notifyDataPrepared on each non-empty fetch rather than mutated in
     * place, then handed to the adapter when MSG_CODE_DATA_REFRESH is handled.
     */
    private List<EnterpriseEntity> mMyEnterpriseItemList = new ArrayList<EnterpriseEntity>(); // 已创建团队列表

    /**
     * The six counters below are reset to zero and recomputed on each non-empty fetch; when a
     * fetch returns nothing they keep their previous values.
     */
    private int mWaitingVerifyCount = 0; // 待上传名片的团队数量
    private int mActiveVerifyCount = 0; // 待认证团队数量
    private int mWaitingConfirmCount = 0; // 待加入团队数量
    private int mQYHWaitingConfirmCount = 0; // 待企业合加入团队数量
    private int mNewWaitingConfirmCount = 0; // 本地待加入的新团队数量
    private int mVirtualInviteCorpCount = 0; // 待上传虚拟注册的数量

    /**
     * Both menu flags are set by refreshTopbarView and read only when initDropdownMenuOnce
     * rebuilds the dropdown items.
     */
    private boolean mNeedTopCreateMenu = false; // 头部drop创建菜单
    private boolean mNeedTopFindMenu = false; // 头部drop找回菜单
    /**
     * Assigned per page type in refreshTopbarView: -1 for type 2, 1 for type 3, and 2 otherwise.
     */
    private int mFilterType = 2;
    private int mTilteStrResId = R.string.my_enterprise_str;
    /**
     * Chooses the behaviour of the whole fragment; the default 1 applies when setPageType is never
     * called, and notifyDataPrepared may switch a top-level type 3 page to type 2.
     */
    private int mPageType = 1;

    /**
     * Serialized corp list given by the caller; when it is null or fails to parse, requestData
     * falls back to the service's stored list.
     */
    private byte[] mCorpData = null;
    /**
     * Set only on page type 1, to the type 2 or 12 entry whose vid equals the current profile's
     * vid; it stays null on the other page types or when no entry matches. The header, rename,
     * claim and dismiss actions all read it.
     */
    private EnterpriseEntity mCurrentEnterpriseEntity = null;

    private boolean mMobileChangeLinkBtnVisible = false; // 更换手机号的按钮是否显示

    /**
     * Passed to the adapter on page type 4, both at bind time and on every data refresh.
     */
    private long mSelectedEnterpriseId = 0L;

    /**
     * Default country code used for the verification page; it is replaced from the clicked entry
     * whenever a status 9 item is tapped.
     */
    private String mConfirmInternationalCode = "86";

    /**
     * Filled from a tapped status 9 entry; gotoEnterpriseConfirmPage and gotoNextStep use these
     * two fields to decide whether the verification page can open and which mode it uses.
     */
    private String mConfirmMobile = null;
    private String mConfirmEmail = null;

    private String mVirtualCorpRegisterEmail = null; // 虚拟团队注册邮箱

    /**
     * Event names registered in onStart and unregistered in onStop, so onTPFEvent only receives
     * them while the fragment is started.
     */
    private String[] mEventMsg = {"wework.login.event"
    };

    /**
     * Ensures reportRedPointEvent is sent at most once per fragment instance, however often
     * refreshItemState runs.
     */
    private boolean mIsWaitingEnterpriseReport = false; // 等待加入的团队小红点是否上报

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. Each sender removes pending messages of the same code before posting, so
     * bursts of requests collapse into one fetch or one redraw.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_REFRESH: {
                    if (mMyEnterpriseListAdapter != null) {
                        // The adapter's selected id is re-applied on each refresh so the mark
                        // follows mSelectedEnterpriseId after a reload.
                        if (mPageType == 4) {
                            mMyEnterpriseListAdapter.setSelectedEnterpriseId(mSelectedEnterpriseId);
                        }
                        if(mPageType == 3 || mPageType == 4) {
                            // Two data types when anything is waiting for verification or
                            // confirmation, otherwise one; for example mWaitingVerifyCount 0 and
                            // mWaitingConfirmCount 3 gives 2.
                            int dataTypeCount = (mWaitingVerifyCount > 0 || mWaitingConfirmCount > 0) ? 2 : 1;
                            mMyEnterpriseListAdapter.setDataTypeCount(dataTypeCount);
                        }
                        mMyEnterpriseListAdapter.updateDataList(mMyEnterpriseItemList);
                    }
                    // Runs even without an adapter, so the header, title and footer still follow
                    // the latest counters.
                    refreshView();
                }
                break;
                case MsgCode.MSG_CODE_DATA_FETCH: {
                    // Rebuilds the list from local data only; MSG_CODE_ENTERPRISE_LIST_REFRESH is
                    // the path that first asks the service to refresh.
                    requestData();
                }
                break;
                case MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH: {
                    refreshEnterpriseList();
                }
                break;
            }
        }
    };

    /**
     * When true, the top-level back button logs out instead of going back, no header is added, and
     * a page type 3 list with active teams switches itself to type 2.
     */
    private boolean mBackHome = false; // 是否回到主页
    /**
     * Set by openSubFragment on child pages; it blocks the type 3 to type 2 switch and the logout
     * on back, because both require !mIsSubPage.
     */
    private boolean mIsSubPage = false;

    /**
     * what codes for mHandler; each is removed before it is re-posted so at most one of each is
     * queued.
     */
    public static class MsgCode {
        public static final int MSG_CODE_DATA_REFRESH = 256;
        public static final int MSG_CODE_DATA_FETCH = 257;
        public static final int MSG_CODE_ENTERPRISE_LIST_REFRESH = 258;
    }

    /**
     * Reads mPageType, mBackHome and mSelectedEnterpriseId, so the setters must be called before
     * the view is bound. The header and both footers are inflated without a parent here and
     * wrapped into the list later in initView.
     */
    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) mRootView.findViewById(R.id.top_bar_view);
        mMyEnterpriseListView = (EnterpriseListView) mRootView
                .findViewById(com.veltevio.wxwork.R.id.my_enterprise_list);

        // Page type 1 rows are drawn with no list divider.
        if (mPageType == 1) {
            mMyEnterpriseListView.setDividerHeight(0);
        }

        mMyEnterpriseListAdapter = new LoginEnterpriseListAdapter(this.getActivity());
        mMyEnterpriseListAdapter.setPageType(mPageType);
        // The adapter gets the account gid only on a waiting list (type 3) reached outside the
        // back-home flow.
        if(!mBackHome && mPageType == 3){
            mMyEnterpriseListAdapter.setGid(AccountHelper.getGid());
        }
        if (mPageType == 4) {
            mMyEnterpriseListAdapter.setSelectedEnterpriseId(mSelectedEnterpriseId);
        }

        mWaitEnterpriseView = (TextView) mRootView.findViewById(com.veltevio.wxwork.R.id.bottom_link_btn);
        mPageTitleTv = (TextView) mRootView.findViewById(R.id.verify_title);

        mWaitEnterpriseView.setOnClickListener(this);

        // Every header view is looked up here even when initView later skips adding the header for
        // a back-home page; the refresh code still writes into these views.
        mHeaderView = LayoutInflater.from(this.getActivity()).inflate(com.veltevio.wxwork.R.layout.sdk_my_enterprise_list_header_layout, null, false);
        mHeaderView.setOnLongClickListener(this);
        mMgrEnterpriseBtn = mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_operate);
        mMgrEnterpriseBtn.setOnClickListener(this);
        mEnterpriseAdminNameLayout = mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_admin_layout);
        mEnterpriseAdminName = (TextView)mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_admin_name);
        mEnterpriseHeaderStatTv = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_corp_stat);
        mEnterpriseBriefName = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_brief_corpname);
        mEnterpriseNameEditIcon = (ImageView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_edit_icon);
        mEnterpriseEditDividerLine = mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_edit_divider_line);
        mEnterpriseClaimBtn = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_adopt_btn);
        mEnterpriseLogoView = (PhotoImageView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_brief_logo);
        mEnterpriseFullNameTV = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_corp_full_name);

        mEnterpriseNameEditIcon.setOnClickListener(this);
        mEnterpriseClaimBtn.setOnClickListener(this);

        // footer相关
        mFooterView = LayoutInflater.from(this.getActivity()).inflate(com.veltevio.wxwork.R.layout.sdk_enterprise_list_waiting_footer_layout, null, false);
        mWaitForVerifyLinkBtn = (TextView) mFooterView.findViewById(com.veltevio.wxwork.R.id.tv_content);
        mWaitForVerifyLinkRedPoint = (RedPoint) mFooterView.findViewById(com.veltevio.wxwork.R.id.new_tips_view);

        mWaitForVerifyLinkBtn.setOnClickListener(this);

        // 更换手机号的按钮
        mFooterMobileChangeView = LayoutInflater.from(this.getActivity()).inflate(com.veltevio.wxwork.R.layout.sdk_enterprise_list_waiting_footer_layout, null, false);
        mMobileChangeLinkBtn = (TextView) mFooterMobileChangeView.findViewById(com.veltevio.wxwork.R.id.tv_content);
        mMobileChangeLinkBtn.setText(R.string.enterprisemgr_phone_change);
        mMobileChangeLinkBtn.setOnClickListener(this);
    }

    /**
     * Queues the first fetch once the base class has set up its data, so the list first renders
     * from mCorpData or the stored list before any service refresh.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
    }

    /**
     * Must be called before bindView; the adapter, title and filtering all read this value.
     */
    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    /**
     * The bytes are parsed as GrandLogin.CorpInfoList on every fetch, not once.
     */
    public void setCorpData(byte[] corpData) {
        mCorpData = corpData;
    }

    public void setBackHome(boolean backHome) {
        mBackHome = backHome;
    }

    /**
     * Only page type 4 uses this id, to mark an adapter row.
     */
    public void setmSelectedEnterpriseId(long id) {
        mSelectedEnterpriseId = id;
    }

    public void setIsSubPage(boolean isSubPage) {
        mIsSubPage = isSubPage;
    }

    public void setVirtualCorpRegisterEmail(String mail) {
        mVirtualCorpRegisterEmail = mail;
    }

    @Deprecated  // 禁止使用
    public void setMobileChangeLinkBtnVisible(boolean visible) {
        // refreshItemState reads this flag on every run and shows or hides the phone-change footer
        // to match it.
        mMobileChangeLinkBtnVisible = visible;
    }

    /**
     * Page type 4 only rebuilds from local data. Every other type first asks EnterpriseService to
     * refresh the list, then queues a local fetch from the callback whatever errCode it carries,
     * so a failed refresh still redraws from the stored data.
     */
    private void refreshEnterpriseList() {
        if(mPageType == 4){
            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
        }else{
            EnterpriseService.getInstance().refreshMyEnterpriseList(
                    new IGetEnterpriseListCallback() {
                        @Override
                        public void onResult(int errCode, String errMsg, ArrayList<EnterpriseEntity> corpList) {
                            WwLog.d(TAG, "refreshMyEnterpriseList:", errCode, corpList != null ? corpList.size() : 0);
                            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
                            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
                        }
                    });
        }
    }

    /**
     * When mCorpData is null or cannot be parsed, the empty catch leaves myEnterPriseList null and
     * the service's list for mPageType is used instead; otherwise the parsed list is passed to the
     * service together with the page type.
     */
    private void requestData() {

        GrandLogin.CorpInfoList myEnterPriseList = null;
        try{
         myEnterPriseList = GrandLogin.CorpInfoList
                        .parseFrom(mCorpData);
        }catch(Throwable e){

        }
        notifyDataPrepared(
                (myEnterPriseList == null) ? EnterpriseService.getInstance().getMyEnterpriseList(mPageType) : EnterpriseService.getInstance().getMyEnterpriseList(mPageType, myEnterPriseList)
        );
    }

    // 获取到团队列表数据后，更新列表、页面等一些完成状态
    private void notifyDataPrepared(ArrayList<EnterpriseEntity> myEnterprises) {
        // A null or empty result changes nothing: the old list, counters and red-point keys stay
        // and no refresh is queued.
        if (myEnterprises != null && myEnterprises.size() > 0) {
            List<EnterpriseEntity> itemList = new ArrayList<EnterpriseEntity>();
            List<EnterpriseEntity> waitingList = new ArrayList<EnterpriseEntity>();

            // Counters are zeroed before the loop so repeated fetches never accumulate.
            mWaitingVerifyCount = 0;
            mActiveVerifyCount = 0;
            mWaitingConfirmCount = 0;
            mQYHWaitingConfirmCount = 0;
            mNewWaitingConfirmCount = 0;
            mVirtualInviteCorpCount = 0;

            for (EnterpriseEntity enterpriseItem : myEnterprises) {
                // Null entries are neither counted nor shown.
                if (enterpriseItem == null) continue;
                WwLog.d(TAG, "notifyDataPrepared()... enterpriseItem: ", enterpriseItem.getEnterpriseId(), enterpriseItem.getEnterpriseStatus(), enterpriseItem.getCorpStat(), enterpriseItem.getEnterpriseVid());

                // The waiting-verify count is taken before the vid check below, so an active entry
                // without a vid still counts here if it also matches.
                if (EnterpriseEntity.isWaitingVerifyEntity(enterpriseItem)) {
                    mWaitingVerifyCount++;
                }
                if (enterpriseItem.isActiveEntityStatus()) {
                    // 没有vid的有效团队不参与后续统计和展示
                    if (enterpriseItem.getEnterpriseVid() <= 0) {
                        continue;
                    }
                    mActiveVerifyCount++;
                }
                if (enterpriseItem.isVirtualInviteCorp()) {
                    mVirtualInviteCorpCount++;
                }

                // Status 10 is counted separately and is not added to mWaitingConfirmCount.
                if (10 == enterpriseItem.getEnterpriseStatus()) {
                    mQYHWaitingConfirmCount++;
                }

                // Statuses 9 and 100 both count as waiting to confirm; for example one status 9
                // entry that isSelfHelpCorpNew raises both mWaitingConfirmCount and
                // mNewWaitingConfirmCount to 1.
                if (9 == enterpriseItem.getEnterpriseStatus()
                        || 100 == enterpriseItem.getEnterpriseStatus()
                        ) {
                    mWaitingConfirmCount++;
                    if (enterpriseItem.isSelfHelpCorpNew()) mNewWaitingConfirmCount++;
                }

                // Page filter: type 2 keeps statuses 2 and 12, type 4 also keeps 100, type 1 keeps
                // 2 and 12 but moves the current profile's team into the header, and type 3 keeps
                // waiting entries while parking statuses 2 and 12 in waitingList.
                if (mPageType == 2) {
                    // 已有团队
                    if (2 == enterpriseItem.getEnterpriseStatus() || 12 == enterpriseItem.getEnterpriseStatus()) {
                        itemList.add(enterpriseItem);
                    }
                }else if(mPageType == 4){
                    if (2 == enterpriseItem.getEnterpriseStatus() || 12 == enterpriseItem.getEnterpriseStatus() || 100 == enterpriseItem.getEnterpriseStatus()) {
                        itemList.add(enterpriseItem);
                    }
                } else if (mPageType == 1) {
                    if (2 == enterpriseItem.getEnterpriseStatus() || 12 == enterpriseItem.getEnterpriseStatus()) {
                        // Without a profile no team can match the current one, so every status 2
                        // or 12 entry stays in the list.
                        if (AccountHelper.isProfileExist()) {
                            Profile curProfile = Application.getInstance().GetProfileManager().GetCurrentProfile();
                            if (enterpriseItem.getEnterpriseVid() == curProfile.vid()) {
                                // 登录页面顶部团队信息单独做展示
                                mCurrentEnterpriseEntity = enterpriseItem;
                            } else {
                                itemList.add(enterpriseItem);
                            }
                        } else {
                            itemList.add(enterpriseItem);
                        }
                    }
                } else if (mPageType == 3) {
                    // The three waiting checks win over the status test, so an entry that matches
                    // one of them never lands in waitingList.
                    if (EnterpriseEntity.isWaitingVerifyEntity(enterpriseItem)
                            || EnterpriseEntity.isWaitingConfirmEntity(enterpriseItem)
                            || EnterpriseEntity.isQYHWaitingConfirmEntity(enterpriseItem)) {
                        itemList.add(enterpriseItem);
                    } else if (2 == enterpriseItem.getEnterpriseStatus() || 12 == enterpriseItem.getEnterpriseStatus()) {
                        waitingList.add(enterpriseItem);
                    }
                }
            }

            WwLog.d(TAG, "notifyDataPrepared()... ", mPageType, myEnterprises.size(), itemList.size(), waitingList.size(), mActiveVerifyCount, mVirtualInviteCorpCount, mWaitingVerifyCount, mWaitingConfirmCount);

            // For example, a top-level back-home page of type 3 with mActiveVerifyCount 1 becomes
            // type 2 and shows only the status 2 and 12 entries; on this path the red-point key is
            // not updated.
            if (mBackHome && !mIsSubPage && (mActiveVerifyCount + mVirtualInviteCorpCount) > 0 && mPageType == 3) {
                setPageType(2);
                setFragmentContainer(mFragmentContainerId);
                mMyEnterpriseItemList = waitingList;
                updateData();
            } else {
                mMyEnterpriseItemList = itemList;
                updateData();
                // Runs after updateData has queued the refresh; it only sets a field and does not
                // redraw.
                refreshInitRedItem(mNewWaitingConfirmCount);
            }

        } else {
            WwLog.d(TAG, "notifyDataPrepared()... departmentList.size() <= 0");
        }
    }

    /**
     * Sets the inherited mSuperSettingCanShowRedItem to the single apply key when new self-help
     * teams are waiting and clears it otherwise; a count of 0 or less gives null.
     */
    private void refreshInitRedItem(int tmpNewWaitingConfirmCount) {
        if (tmpNewWaitingConfirmCount > 0) {
            String[] superSettingRedKeys = new String[]{
                    "rp.mycompany.apply"
            };
            mSuperSettingCanShowRedItem = superSettingRedKeys;
        } else {
            mSuperSettingCanShowRedItem = null;
        }
    }

    /**
     * A red-point change only re-runs refreshItemState and does not fetch data.
     */
    @Override
    public void refreshRedPoint() {
        refreshItemState();
    }

    /**
     * Only queues MSG_CODE_DATA_REFRESH, so the adapter and views update on the handler's next
     * turn rather than inside this call.
     */
    @Override
    public void updateData() {
        super.updateData();

        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
    }

    /**
     * Refreshes the logo and footer from the current counters at once, then queues a service
     * refresh that will recount and redraw.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateCurCompay();
        refreshItemState();

        doRefreshData();
    }

    /**
     * Same as onResume except that the footer state is not redrawn before the queued refresh runs.
     */
    @Override
    public void onTopResume() {
        updateCurCompay();
        doRefreshData();
    }

    /**
     * Header and footers are added before setAdapter, which older ListView versions require. They
     * are added with null data and not selectable, so their rows return null from getItem and are
     * ignored by the click handlers.
     */
    @Override
    public void initView() {
        super.initView();

        adjustSystemStatusBar(null, WwUtil.getColor(R.color.white), true);

        // Back-home pages get no header at all; refreshCurCompay still updates the detached header
        // views.
        if(!mBackHome){
            initListHeader();
        }

        refreshTitleView();
        refreshTopbarView();

        if (mPageType == 2) {
            mMyEnterpriseListAdapter.setIsGroupList(true);
        }

        // Each footer is wrapped in a fresh LinearLayout, so hiding the inner view leaves only an
        // empty wrapper in the list.
        LinearLayout mFooterLayout = new LinearLayout(getActivity());
        mFooterLayout.addView(mFooterView);
        mMyEnterpriseListView.addFooterView(mFooterLayout, null, false);

        LinearLayout mFooterMobileChangeLayout = new LinearLayout(getActivity());
        mFooterMobileChangeLayout.addView(mFooterMobileChangeView);
        mMyEnterpriseListView.addFooterView(mFooterMobileChangeLayout, null, false);

        mMyEnterpriseListView.setAdapter(mMyEnterpriseListAdapter);

        mMyEnterpriseListView.setOnItemClickListener(this);
        mMyEnterpriseListView.setOnItemLongClickListener(this);

        getResources().getDrawable(
                R.drawable.setting_next_normal);

        // Sets a default text that refreshItemState, called next, replaces with the count or with
        // an empty string.
        mWaitEnterpriseView.setText(getString(R.string.enterprsie_wait_for_accept_str));

        refreshItemState();
    }

    @Override
    public void onStart() {
        super.onStart();

        WwUtil.getEventCenter().registerEventListener(this, mEventMsg);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        WwUtil.getEventCenter().unregisterEventListener(mEventMsg, this);
    }

    /**
     * Returns early when no profile is logged in; the null check allows a call before bindView has
     * run.
     */
    public void updateCurCompay(){
        if (!AccountHelper.isProfileExist()) return;

        // 更新Logo显示
        if(mEnterpriseLogoView != null) {
            mEnterpriseLogoView.setImage(EnterpriseManagerEngine.getCurrentCorpLogoUrl(), com.veltevio.wxwork.R.drawable.transparent_background, true);
        }
    }

    /**
     * Header views are added through a wrapper layout, like the footers.
     */
    private void initListHeader() {
        LinearLayout mHeaderLayout = new LinearLayout(getActivity());
        mHeaderLayout.addView(mHeaderView);
        mMyEnterpriseListView.addHeaderView(mHeaderLayout, null, false);
    }

    /**
     * Redraws the header from mCurrentEnterpriseEntity. Stat 2 and stat 1 get different tag styles
     * and any other value hides the tag. Admins see the manage button, and everyone else sees the
     * creator's name, which opens that creator's contact card.
     */
    public void refreshCurCompay() {
        if (!AccountHelper.isProfileExist()) return;

        // 更新CorpAuth标签显示
        if (mCurrentEnterpriseEntity != null && mCurrentEnterpriseEntity.getEnterpriseStat() == 2) {
            mEnterpriseHeaderStatTv.setBackgroundResource(com.veltevio.wxwork.R.drawable.corp_auth_stat_view_border);
            mEnterpriseHeaderStatTv.setTextColor(getResources().getColor(R.color.enterprise_auth_text_color));
            mEnterpriseHeaderStatTv.setText(R.string.enterprise_auth_str);
            mEnterpriseHeaderStatTv.setVisibility(View.VISIBLE);
        } else if (mCurrentEnterpriseEntity != null && mCurrentEnterpriseEntity.getEnterpriseStat() == 1) {
            mEnterpriseHeaderStatTv.setBackgroundResource(com.veltevio.wxwork.R.drawable.corp_unauth_stat_view_border);
            mEnterpriseHeaderStatTv.setTextColor(getResources().getColor(R.color.enterprise_unauth_text_color));
            mEnterpriseHeaderStatTv.setText(R.string.enterprise_unauth_str);
            mEnterpriseHeaderStatTv.setVisibility(View.VISIBLE);
        } else {
            mEnterpriseHeaderStatTv.setVisibility(View.GONE);
        }

        // These visibilities are set on every call, so the name-edit icon, full name and claim
        // button stay hidden whatever state an earlier call left.
        mEnterpriseLogoView.setVisibility(View.VISIBLE);
        mEnterpriseBriefName.setVisibility(View.VISIBLE);
        mEnterpriseFullNameTV.setVisibility(View.GONE);
        mEnterpriseNameEditIcon.setVisibility(View.GONE);
        mEnterpriseEditDividerLine.setVisibility(View.GONE);
        mEnterpriseClaimBtn.setVisibility(View.GONE);

        // 更新Logo显示
        mEnterpriseLogoView.setImage(EnterpriseManagerEngine.getCurrentCorpLogoUrl(), com.veltevio.wxwork.R.drawable.transparent_background, true);

        // Stays 0 when there is no current entity, so the name click then looks up vid 0.
        long creatorVid = 0L; // 企业创建者vid

        if (mCurrentEnterpriseEntity != null) {
            mEnterpriseBriefName.setText(mCurrentEnterpriseEntity.getCorpShortName());

            creatorVid = mCurrentEnterpriseEntity.getEnterpriseCreatorVid();
        }

        // 更新我的团队 或者 团队管理员按钮显示
        if (AccountHelper.isCurrentUserEnterpriseAdmin()) {
            mEnterpriseAdminNameLayout.setVisibility(View.GONE);
            mMgrEnterpriseBtn.setVisibility(View.VISIBLE);
        }else{
            mMgrEnterpriseBtn.setVisibility(View.GONE);
            mEnterpriseAdminNameLayout.setVisibility(View.VISIBLE);

            // The fallback string is used both when there is no current entity and when its
            // creator name is null or empty.
            String adminName = WwUtil.getString(R.string.enterprise_admin_common_none);
            if (mCurrentEnterpriseEntity != null) {
                adminName = mCurrentEnterpriseEntity.getEnterpriseCreatorName();
            }
            if (StringUtil.isNullOrEmpty(adminName)) adminName = WwUtil.getString(R.string.enterprise_admin_common_none);
            mEnterpriseAdminName.setText(adminName);
            // Copied into a final local so the anonymous listener can capture it.
            final long corpCreatorVid = creatorVid;
            mEnterpriseAdminName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the creator by vid with scene 4; the result arrives later in the
                    // callback.
                    UserManager.getUserByIdWithScene(new long[]{corpCreatorVid}, 4, 0L, new IGetUserByIdCallback() {

                        @Override
                        public void onResult(int errorCode, User[] users) {
                            // The contact page opens only on error code 0 with at least one user;
                            // any failure is silent.
                            if (errorCode == 0 && users.length > 0) {
                                ContactDetailActivity.start(getActivity(), users[0], -1L, new UserSceneType(4, 0L));
                            }
                        }

                    });
                }
            });
        }
    }

    /**
     * The report goes out only on the first call for this instance, while the dot is redrawn on
     * every call.
     */
    private void showWaitingVerifyItemRedAndReport() {
        if (!mIsWaitingEnterpriseReport) {
            SettingEngine.getInstance().reportRedPointEvent(true, "rp.mycompany.apply");
            mIsWaitingEnterpriseReport = true;
        }

        // Passes -1 instead of a count, unlike the numeric update in refreshItemState.
        mWaitForVerifyLinkRedPoint.setUnreadNumber(-1);
    }

    /**
     * Redraws the bottom button, the footers and the red point from the current counters without
     * fetching. On page types 1 and 2 updateWaitVerifyLinkBtnState may then overwrite the text set
     * here; every other type hides the bottom button.
     */
    private void refreshItemState() {
        // 底部"待加入团队"按钮显示
        if (mWaitingVerifyCount > 0) {
            mWaitEnterpriseView.setText(String.valueOf(mWaitingVerifyCount));
        } else {
            mWaitEnterpriseView.setText("");
        }

        if (mMobileChangeLinkBtnVisible) {
            mFooterMobileChangeView.setVisibility(View.VISIBLE);
        } else {
            mFooterMobileChangeView.setVisibility(View.GONE);
        }

        if (mPageType == 1) {
            updateWaitVerifyLinkBtnState();
        } else if (mPageType == 2) {
            updateWaitVerifyLinkBtnState();
            // 隐藏创建我的团队和查找我的团队
            mHeaderView.setVisibility(View.GONE);
        } else {
            mHeaderView.setVisibility(View.GONE);
            mWaitEnterpriseView.setVisibility(View.GONE);
        }
        // Runs after every branch above, so the waiting footer always ends hidden, including after
        // updateWaitVerifyLinkBtnState.
        mFooterView.setVisibility(View.GONE);

        // 底部红点更新
        boolean needShowFooterRedPoint = ConfigFactory.getRedPointStateWithGid("key_enterprise_list_footer_show_red", false);

        WwLog.d(TAG, "refreshItemState():", needShowFooterRedPoint, mBackHome, mPageType, mNewWaitingConfirmCount);

        // The numeric count is shown only on a top-level type 1 page with the flag set; otherwise
        // the setting decides between a reported dot and no dot.
        if (needShowFooterRedPoint && !mBackHome && mPageType == 1) {
            if (mNewWaitingConfirmCount > 0) {
                mWaitForVerifyLinkRedPoint.setUnreadNumber(mNewWaitingConfirmCount);
            }else if (SettingEngine.getInstance().isShowItemRedWithNoReport("rp.mycompany.apply")) {
                if (mPageType != 2) {
                    showWaitingVerifyItemRedAndReport();
                }
            } else {
                mWaitForVerifyLinkRedPoint.setUnreadNumber(0);
            }
        } else {
            // Same rule as the inner branch: page type 2 never shows or reports the dot, and a
            // false setting clears it.
            if(SettingEngine.getInstance().isShowItemRedWithNoReport("rp.mycompany.apply")){
                if (mPageType != 2) {
                    showWaitingVerifyItemRedAndReport();
                }
            }else{
                mWaitForVerifyLinkRedPoint.setUnreadNumber(0);
            }
        }

    }

    /**
     * Inflates the root with no parent; bindView then finds every view through mRootView.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        mRootView = inflater.inflate(com.veltevio.wxwork.R.layout.sdk_login_enterprise_list_layout, null);
        return mRootView;
    }

    /**
     * The isAdded guard skips the redraw when a queued refresh arrives after the fragment is
     * detached, because getResources and getString need an attached fragment.
     */
    @Override
    public void refreshView() {
        super.refreshView();
        if(!isAdded()) return;

        refreshTitleView();
        refreshTopbarView();
        refreshCurCompay();
        refreshItemState();
    }

    /**
     * Replaces any queued refresh, so several calls in a row start only one service refresh.
     */
    public void doRefreshData() {
        mHandler.removeMessages(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
    }

    /**
     * Type 4 and type 3 each get their own heading and every other type uses the default identity
     * title; this is separate from the top-bar title chosen in refreshTopbarView.
     */
    private void refreshTitleView(){
        int titleStrResId = R.string.select_work_identidy;
        if(mPageType == 4){
            titleStrResId = R.string.select_my_enterprise_str;
        }else if(mPageType == 3){
            titleStrResId = R.string.enterprsie_wait_for_join_str;

        }

        mPageTitleTv.setText(titleStrResId);
    }

    /**
     * Sets the back button and the title per page type, then decides which dropdown entries may
     * appear. The menu flags are only ever set to true in the create and find branches, so a true
     * value from an earlier call stays unless a branch that resets them runs.
     */
    private void refreshTopbarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, 0);
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);

        mTopBarView.setBackgroundColor(getResources().getColor(R.color.white));

        mTopBarView.setOnButtonClickedListener(this);
        if(mPageType == 2){
            mFilterType = -1;
            mTilteStrResId = R.string.my_enterprise_str;

        }else if(mPageType == 3){
            // For type 3 the title comes from getWaitVerifyTitleStrResId, which returns 0 when
            // nothing is pending, and then the fallback is used.
            mFilterType = 1;
            int waitVerifyStrResId = getWaitVerifyTitleStrResId();
            if (waitVerifyStrResId > 0) {
                mTilteStrResId = waitVerifyStrResId;
            }else{
                mTilteStrResId = R.string.enterprsie_wait_for_join_str;
            }
        }else if(mPageType == 4){
            mFilterType = 2;
            mTilteStrResId = R.string.select_my_enterprise_str;

        }else if(mPageType == 1) {
            mFilterType = 2;
            mTilteStrResId = R.string.my_enterprise_str;
        }else{
            mFilterType = 2;
            mTilteStrResId = R.string.my_enterprise_str;
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTilteStrResId);
        // Create is offered only when the service allows it; on back-home pages the find entry is
        // offered only on type 3.
        if(mBackHome){
            if(mPageType == 2 || mPageType == 0){
                if (EnterpriseService.getInstance().canCreateCrop()) mNeedTopCreateMenu = true;
            }else if(mPageType == 3){
                if (EnterpriseService.getInstance().canCreateCrop()) mNeedTopCreateMenu = true;

                // For example active 0, virtual 0, waiting confirm 1 and waiting verify 0 on a
                // top-level page turns the find entry on.
                if ((!mIsSubPage) && (mActiveVerifyCount + mVirtualInviteCorpCount) <= 0 && (mWaitingConfirmCount + mWaitingVerifyCount) > 0) mNeedTopFindMenu = true;
            }else{
                mNeedTopCreateMenu = false;
                mNeedTopFindMenu = false;
            }
        }else if(!mBackHome){
            if(mPageType == 1 || mPageType == 0) {
                if (EnterpriseService.getInstance().canCreateCrop()) mNeedTopCreateMenu = true;
                mNeedTopFindMenu = true;
            }else{
                mNeedTopCreateMenu = false;
                mNeedTopFindMenu = false;
            }
        }

        // 默认右边创建和搜索都不显示
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
    }

    /**
     * With a bound account the verification flow starts in mode 8 and this page stays; otherwise
     * the app logs out, notifies the account change, starts the flow in mode 3 and finishes this
     * fragment.
     */
    private void handleMobileChangeBtnClick() {
        boolean isBindWeixin = EnterpriseService.getInstance().isBindWeixin();
        WwLog.d(TAG, "handleMobileChangeBtnClick() isBindWeixin():", isBindWeixin);
        if (EnterpriseService.getInstance().isBindWeixin()) {
            LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 8, false);
        } else {
            EnterpriseService.doLogout(new ILogoutCallback() {
                @Override
                public void onLogout() {
                    AccountHelper.notifyAccountMsg(2, -1);
                    LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 3, true);
                    finish();
                }
            });
        }
    }

    /**
     * Routes taps by view identity; the bottom button and the footer link both open a type 3
     * sub-page.
     */
    @Override
    public void onClick(View view) {
        if (view == mWaitEnterpriseView) {
            openSubFragment(3,
                    1,
                    R.string.enterprsie_wait_for_accept_str);
        } else if (view == mWaitForVerifyLinkBtn) {
            // Only a top-level type 1 page clears the footer flag and marks the apply key clicked
            // before opening the sub-page.
            if(!mBackHome && mPageType == 1){
                ConfigFactory.clearRedPointStateWithGid("key_enterprise_list_footer_show_red");
                if(mWaitForVerifyLinkRedPoint != null){
                    SettingEngine.getInstance().setItemRedClicked("rp.mycompany.apply");
                    mWaitForVerifyLinkRedPoint.setUnreadNumber(0);
                }
            }

            openSubFragment(3,
                    1,
                    R.string.enterprsie_wait_for_accept_str);
        } else if (view == mMgrEnterpriseBtn) {
            goManageEnterprisePage();
        } else if (view == mMobileChangeLinkBtn) {
            handleMobileChangeBtnClick();
        } else if(view == mEnterpriseNameEditIcon){
            handleModifyVirtualCorpInfo();

        } else if(view == mEnterpriseClaimBtn){
            handleClaimVirtualCorp();

        }
    }

    /**
     * Opens the waiting-apply page for the header team in mode 1.
     */
    private void handleCommitWorkCardWaiting(){
        WwLog.d(TAG, "handleCommitWorkCardWaiting");

        Intent intent = VirtualEnterpriseWaitingApplyActivity.getStartIntent(getActivity(), mCurrentEnterpriseEntity, 1, false);
        startActivity(intent);
    }

    /**
     * Opens the info-edit page for the header team in mode 1, while the rename path uses mode 0.
     */
    private void handleCommitWorkCard(){
        WwLog.d(TAG, "handleCommitWorkCard");

        VirtualEnterpriseModifyInfoActivity.start(getActivity(), mCurrentEnterpriseEntity, 1);
    }

    private void handleModifyVirtualCorpInfo(){
        WwLog.d(TAG, "handleModifyVirtualCorpInfo():");

        // Records the rename click statistic before opening the edit page.
        StatisticsUtil.addCommonRecordByVid(78502732, "rename_click", 1);

        VirtualEnterpriseModifyInfoActivity.start(getActivity(), mCurrentEnterpriseEntity, 0);
    }

    /**
     * Reads mCurrentEnterpriseEntity without a null check, so it relies on the header team being
     * set on page type 1.
     */
    private void handleClaimVirtualCorp(){
        String claimName = mCurrentEnterpriseEntity.getVirtualCorpClaimingName();
        WwLog.d(TAG, "handleClaimVirtualCorp mailName: ", claimName);

        // No claim name yet opens the mail check page in mode 0; an existing name opens the
        // waiting page for that name.
        if(TextUtils.isEmpty(claimName)) {
            VirtualEnterpriseClaimCheckMailActivity.start(getActivity(), 0);
        }else{
            VirtualEnterpriseClaimWaitingCheckMailActivity.start(getActivity(), claimName);
        }
    }

    /**
     * The left button goes back or logs out; the right button opens the dropdown menu.
     */
    @Override
    public void onTopBarViewButtonClicked(View topBarView, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                handleTopLeftBackClick();
            }
            break;
            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                doMore(topBarView);
            }
            break;
        }
    }

    /**
     * Only a top-level back-home page logs out; sub-pages and other entries go back normally.
     */
    private void handleTopLeftBackClick(){
        if (mBackHome && !mIsSubPage) {
            // 回退退出团队
            WwLog.v(TAG, "kross doLogout()");
            doLogout();
        } else {
            // 回退
            WwLog.v(TAG, "kross onBackClick()");
            onBackClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!mBackHome && mPageType == 3) {
            WwLog.d(TAG, "onDestroy() clear SelfHelpCount!");
        }
    }

    /**
     * getItem is resolved through the list's own adapter, so positions include the header and
     * header or footer rows return null and are ignored. Checks run in order: waiting verification
     * first, then status 2, 9, the waiting-join state and 12, so an entry matching an earlier test
     * never reaches a later one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EnterpriseEntity enterpriseItem = (EnterpriseEntity) parent.getAdapter().getItem(position);
        if (enterpriseItem == null)
            return;

        if (EnterpriseEntity.isWaitingVerifyEntity(enterpriseItem)) {
            // 待认证团队名片（上传名片）
            gotoVerifyCard(enterpriseItem);

        } else if (enterpriseItem.getEnterpriseStatus() == 2){
            // Status 2 opens the team card on type 2, asks to switch on type 1, and does nothing
            // on other page types.
            if (mPageType == 2){
                gotoMyEnterpriseCardFromLogin(enterpriseItem);

            }else if (mPageType == 1){
                // 切换团队
                showEnterCorpDialog(enterpriseItem);
            }

        } else if (enterpriseItem.getEnterpriseStatus() == 9) {
            // 待加入
            mConfirmInternationalCode = enterpriseItem.getInternationalCode();
            // The contact details are stored in fields first because gotoEnterpriseConfirmPage and
            // gotoNextStep read them from there.
            mConfirmMobile = enterpriseItem.getAuthMobile();
            mConfirmEmail = enterpriseItem.getAuthEmail();

            // Marks the entry as seen with state 1 before opening the confirm page; status 12 uses
            // state 2 below.
            if (enterpriseItem.isSelfHelpCorpNew()) {
                // 修改self help new 为 self help seen
                EnterpriseService.getInstance().markSelfHelpEnterpriseNewState(enterpriseItem, 1);
            }

            gotoEnterpriseConfirmPage(enterpriseItem);

        } else if (enterpriseItem.isQyhWaitingEntityStatus()) {
            // 待企业合加入
            gotoMyEnterpriseCardFromLogin(enterpriseItem);

        } else if (enterpriseItem.getEnterpriseStatus() == 12) {
            // 待编辑
            if(enterpriseItem.isNewVirtualCorp()){
                // 修改Virtual为Seen
                EnterpriseService.getInstance().markSelfHelpEnterpriseNewState(enterpriseItem, 2);
            }

            // Runs for every status 12 entry, whether or not it was marked new.
            gotoCreateVirtualCorpFromLogin(enterpriseItem);

        }

    }

    /**
     * Long press acts only on a type 3 page, skips entries for which isTencent is true, and offers
     * to leave only waiting-to-join entries; returning true consumes the press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        EnterpriseEntity enterpriseItem = (EnterpriseEntity) parent.getAdapter().getItem(position);
        if(enterpriseItem == null) return false;

        if(mPageType != 3){
            return false;
        }

        if(EnterpriseManagerEngine.isTencent(enterpriseItem)){
            return false;
        }

        // Both waiting kinds get the same dialog and the same exit call.
        if ((enterpriseItem.isWaitingConfirmEntityStatus() || enterpriseItem.isQyhWaitingEntityStatus())) {
            // 待加入
            showNotMyCorpDialog(enterpriseItem);
        }else{
            return false;
        }

        return true;
    }

    /**
     * Confirming leaves the team as neither the current nor a virtual team, so the session is kept
     * and the list is refreshed on success.
     */
    private void showNotMyCorpDialog(final EnterpriseEntity item){
        DialogUtil.showCommonDialog(
                getActivity(),
                null,
                WwUtil.getString(R.string.virtual_corp_not_mine_dialog_content),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            exitEnterprise(false, false, item);
                        }
                    }
        }
        );
    }

    // 要切换的团队
    private void showEnterCorpDialog(final EnterpriseEntity enterpriseItem){
        // A null entry or a tap on the team already in use does nothing.
        if (enterpriseItem == null)
            return;

        // 点击自己的团队停留在当前界面，不进行任何处理
        if (mPageType == 1 && AccountHelper.isProfileExist()) {
            // Only page type 1 needs this check, because there the current team could otherwise
            // still appear as a row.
            if (enterpriseItem.getEnterpriseVid() == Application.getInstance().GetProfileManager().GetCurrentProfile().vid()) {
                return;
            }
        }

        // The title is formatted with an empty argument and the team name is the message; only the
        // positive button switches.
        DialogUtil.showCommonDialog(
                this.getActivity(),
                WwUtil.getString(R.string.enterprise_enter_str, ""),
                enterpriseItem.getEnterpriseName(),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            changeEnterprise(enterpriseItem);
                        }
                    }
                });
    }

    // 待加入团队到二次确认页面
    private void gotoEnterpriseConfirmPage(EnterpriseEntity enterpriseItem) {
        // The selection is stored before the contact check, so it is kept even when the toast
        // stops the flow.
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(enterpriseItem);

        // At least one of mobile or email must be present; otherwise a toast is shown and nothing
        // opens.
        if (StringUtil.isNullOrEmpty(mConfirmMobile) && StringUtil.isNullOrEmpty(mConfirmEmail)) {
            ToastUtil.showToast(R.string.login_corp_confirm_invalid_fail, Toast.LENGTH_SHORT);
            return;
        }

        gotoNextStep();
    }

    /**
     * Repeats the presence check so a direct call with neither value does nothing.
     */
    private void gotoNextStep() {
        if (!StringUtil.isNullOrEmpty(mConfirmMobile) || !StringUtil.isNullOrEmpty(mConfirmEmail)) {
            int pageType;
            // 手机号为空，只验证邮箱
            if (StringUtil.isNullOrEmpty(mConfirmMobile) && !StringUtil.isNullOrEmpty(mConfirmEmail)) {
                // For example an empty mobile with an email set gives mode 13; a mobile set gives
                // mode 12 whether or not an email is present.
                pageType = 13;
            } else {
                // 否则验证手机号和邮箱
                pageType = 12;
            }

            getActivity().startActivity(LoginVeryfyStep2Activity.obtainIntent(getActivity(), pageType, mConfirmInternationalCode, mConfirmMobile, mConfirmEmail, false));
        }

    }

    /**
     * Goes straight to the dismiss confirmation without any extra check.
     */
    private void checkIfCanDismissCorp(EnterpriseEntity entity){
        showEnterpriseDismissDialog(entity);
    }

    /**
     * Shows a list dialog with one entry holding the given text, with no title and no click
     * listener.
     */
    private void showNoExitTencentDialog(String clickableString){
        List<DialogListData> otherDatas = new ArrayList<>();
        otherDatas.add(new DialogListData(clickableString, 0));

        DialogUtil.showListDialog(getActivity(), null, otherDatas, null);
    }

    /**
     * Records whether the item is the profile's current team, so a confirmed dismiss can tell the
     * caller and finish instead of refreshing.
     */
    private void showEnterpriseDismissDialog(final EnterpriseEntity item) {
        if (item == null)
            return;

        boolean isSelectEnterprise = false;
        if (AccountHelper.isProfileExist()) {
            Profile curProfile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            if (item.getEnterpriseVid() == curProfile.vid()) {
                isSelectEnterprise = true;
            }
        }
        
        // The team name goes above the warning text, separated by a blank line.
        String contentStr = item.getEnterpriseName() + "\n\n" + WwUtil.getString(R.string.enterprise_admin_dismiss_dialog_msg);
        final boolean tempSelectEnterprise = isSelectEnterprise;

        DialogUtil.showCommonDialog(
                this.getActivity(),
                WwUtil.getString(R.string.enterprise_admin_dismiss_dialog_title),
                contentStr,
                WwUtil.getString(R.string.enterprise_dismiss_str),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            dismissEnterprise(tempSelectEnterprise, item);
                        }
                    }
                }
        );
    }

    /**
     * When isCurrentEnterprise is true the profile is logged out before the request and again
     * after a success. The counters used after success were taken at the last fetch, so they still
     * include the team being left.
     */
    private void exitEnterprise(final boolean isCurrentEnterprise, final boolean isVirtualEnterprise, final EnterpriseEntity item) {
        if (item == null) return;

        // Done before the network call, so the session ends even if the request fails.
        if (isCurrentEnterprise) {
            // 先退出当前账号
            EnterpriseService.getInstance().logoutCurrentProfile();
        }

        // The progress text depends on the virtual flag, and the failure toast below uses the same
        // flag.
        DialogUtil.showCustomProgressDialog(this.getActivity(), isVirtualEnterprise ? WwUtil.getString(R.string.enterprise_logouting) : WwUtil.getString(R.string.enterprise_exiting));
        EnterpriseService.getInstance().deleteOrCancelEnterprise(item.getEnterpriseId(),
                item.getBriefInfo().vid, 0, isVirtualEnterprise, item.getQyhInfo(), new ICommonResultCallback() {

                @Override
                public void onResult(int errCode) {
                    WwLog.d(TAG, "exitEnterprise()...", isCurrentEnterprise, errCode, mActiveVerifyCount, mVirtualInviteCorpCount);

                    // The progress dialog is closed before any branch, so it goes away on both
                    // success and failure.
                    DialogUtil.dismiss();
                    if (errCode == 0) {
                        // 专门针对退出虚拟团队时候，如果退出之前最后一个退出，则直接退出登录
                        if (isVirtualEnterprise && (mActiveVerifyCount + mVirtualInviteCorpCount) <= 1) {
                            // For example active 1 plus virtual 0 gives 1: leaving the last
                            // virtual team logs out fully instead of refreshing.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    doLogout();
                                }
                            });

                        }else if (isCurrentEnterprise) {
                            // The fragment finishes first; the logout and the jump to the team
                            // view are posted to the main looper.
                            finish();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    EnterpriseService.getInstance().logoutCurrentProfile();
                                    EnterpriseService.jumpToEnterpriseView(getActivity(), false);
                                }
                            });
                        } else {
                            // Any other success queues a service refresh so the left team drops
                            // out of the list.
                            doRefreshData();
                        }
                    } else {
                        ToastUtil.showLongToastAtMainThread(isVirtualEnterprise ? R.string.enterprise_logout_fail : R.string.enterprise_exit_fail);
                    }
                }

            }
        );
    }


    /**
     * On success with the current team, the activity result is set before finish() so the caller
     * receives it; any other success refreshes the list, and a failure shows a toast.
     */
    private void dismissEnterprise(final boolean isSelectEnterprise, long enterpriseId, long vid) {
        WwLog.d(TAG, "dismissEnterprise()...");

        DialogUtil.showCustomProgressDialog(this.getActivity(), WwUtil.getString(R.string.enterprise_dismissing));
        EnterpriseService.getInstance().dismissMyEnterprise(enterpriseId, vid, new ICommonResultCallback() {
            @Override
            public void onResult(int errCode) {
                WwLog.d(TAG, "dismissEnterprise()...", isSelectEnterprise, errCode);

                if (errCode == 0) {
                    // Each branch closes the progress dialog before doing anything else.
                    if (isSelectEnterprise) {
                        DialogUtil.dismiss();
                        handleFinishByDismissCurrentCorp();
                        finish();
                    } else {
                        DialogUtil.dismiss();
                        doRefreshData();
                    }
                }else{
                    DialogUtil.dismiss();
                    ToastUtil.showLongToastAtMainThread(R.string.enterprise_dismiss_fail);
                }
            }
        });
    }

    /**
     * Only sets the activity result with the dismiss_corp flag; the caller of this method does the
     * finishing.
     */
    private void handleFinishByDismissCurrentCorp(){
        WwLog.d(TAG, "handleFinishByDismissCurrentCorp()");
        Intent backIntent = new Intent();
        backIntent.putExtra("dismiss_corp", true);
        // The extra tells the caller the current corp was dismissed.
        // The activity itself is not finished here.
        getActivity().setResult(Activity.RESULT_OK, backIntent);
    }

    /**
     * Unpacks the entity into id and vid and does nothing for a null item.
     */
    private void dismissEnterprise(final boolean isSelectEnterprise, final EnterpriseEntity item) {
        if (item == null)
            return;

        dismissEnterprise(isSelectEnterprise, item.getEnterpriseId(), item.getEnterpriseVid());
    }


    /**
     * Opens the card verification page for the item with mode 2.
     */
    private void gotoVerifyCard(EnterpriseEntity corpInfo) {
        getActivity().startActivity(VerifyEnterpriseInfoActivity.obtainIntent(this.getActivity(), corpInfo, false, 2));
    }

    /**
     * Sends the card-view report, then opens the team card with the current page type and -1.
     */
    private void gotoMyEnterpriseCardFromLogin(EnterpriseEntity corpInfo){
        EnterpriseService.getInstance();
        EnterpriseService.handleLoginShowCorpNormalCardReport();
        startActivity(NormalEnterpriseInfoActivity.obtainIntent(getActivity(), corpInfo, mPageType, false, -1, false));
    }

    /**
     * Does nothing without a network, showing a toast instead. After selectMyEnterprise answers,
     * this fragment finishes on any result, and only success opens the main activity and refreshes
     * the emoji set.
     */
    private void changeEnterprise(EnterpriseEntity item) {
        if (item == null) return;
        WwLog.d(TAG, "changeEnterprise().", item.getEnterpriseId(), item.getEnterpriseVid());

        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showLongToastAtMainThread("网络连接错误，请检查网络");
            return;
        }

        // The item is passed with true; the callback decides what happens next.
        EnterpriseService.getInstance().selectMyEnterprise(getActivity(), item, true, new ICommonLoginWithUserInfoCallback() {

            @Override
            public void onLogin(int errorCode, int state, int networkType, String errorMessage, Common.UserInfo userInfo) {
                if (errorCode == 0) {
                    // 登录成功，启动主Activity
                    WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                    SubCoreEmoji.getEmojiManager().forceRefreshEmojis();
                }
                // Runs for failures too, so a failed switch still closes this list.
                finish();
            }
        });
    }

    /**
     * Builds a child list in the same container, inheriting mBackHome and marked as a sub-page so
     * its back button and type switch behave like a child page.
     */
    private void openSubFragment(int pageType, int source, int titleStrRes) {
        LoginEnterpriseListFragment fragment = new LoginEnterpriseListFragment();
        fragment.setPageType(pageType);
        fragment.setFragmentContainer(mFragmentContainerId);
        fragment.setBackHome(mBackHome);
        fragment.setIsSubPage(true);

        int corpCount = 0;
        if((!WwConfig.IS_ENTERPRISE_BETA || 2 != mPageType
                || mActiveVerifyCount + mVirtualInviteCorpCount > 0 || 3 != pageType)
                && 2 == mPageType && 3 == pageType){
            corpCount = mActiveVerifyCount + mVirtualInviteCorpCount;
        }
        // Added on top of this fragment, which stays below it.
        addFragment(fragment, mFragmentContainerId);
    }

    /**
     * Attached only to the header; it returns true so a long press is always consumed and no other
     * long-click handling follows.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == com.veltevio.wxwork.R.id.my_enterprise_list_header_layout) {
            EnterpriseEntity corpInfo = mCurrentEnterpriseEntity;
        }

        return true;
    }

    /**
     * After logout completes, it notifies the account change, opens the login screen and finishes
     * this fragment.
     */
    private void doLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {

            @Override
            public void onLogout() {
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(getActivity(), false);
                finish();
            }
        });
    }

    /**
     * Opens team management; the button for it is visible only to admins.
     */
    private void goManageEnterprisePage(){
        startActivity(new Intent(getActivity(), ManageEnterpriseActivity.class));
    }

    /**
     * The menu is rebuilt before each show, so its entries follow the latest flags and page type.
     */
    private void doMore(View anchor) {
        initDropdownMenuOnce();

        mDropdownMenu.show(anchor);
    }

    /**
     * The click listener is attached once per fragment, but the entries are rebuilt on every call.
     */
    private void initDropdownMenuOnce() {
        if (mDropdownMenu == null) {
            mDropdownMenu = new DropdownMenu(getActivity());
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterview, View view,
                                        int position, long id) {
                    WwLog.v(TAG, "onItemClick", position, id);
                    // Dispatches on the item id given in ItemData rather than on the position, so
                    // the order of entries does not matter.
                    switch ((int) id) {
                        case MenuActionIds.MENU_ACTION_ID_CREATE_CORP:
                            doCorpCreate();
                            break;
                        case MenuActionIds.MENU_ACTION_ID_SEARCH_CORP:
                            doCorpSearch();
                            break;
                        case MenuActionIds.MENU_ACTION_ID_DISMISS_CORP:
                            checkIfCanDismissCorp(mCurrentEnterpriseEntity);
                            break;
                    }
                }
            });
        }

        // Create comes first, then find, then dismiss; each entry is added only when its condition
        // holds.
        List<DropdownMenu.ItemData> itemDataList = new ArrayList<DropdownMenu.ItemData>();
        if (mNeedTopCreateMenu) {
            itemDataList.add(new DropdownMenu.ItemData(com.veltevio.wxwork.R.drawable.drop_down_list_create_corp_item,
                    WwUtil.getString(R.string.enterprise_create_str), MenuActionIds.MENU_ACTION_ID_CREATE_CORP));
        }
        if (mNeedTopFindMenu) {
            itemDataList.add(new DropdownMenu.ItemData(com.veltevio.wxwork.R.drawable.drop_down_list_find_corp_item,
                    WwUtil.getString(R.string.enterprise_login_staff_re_search), MenuActionIds.MENU_ACTION_ID_SEARCH_CORP));
        }

        // Dismiss appears only on page type 1 for an admin of the current team when isTencent is
        // false.
        if(mPageType == 1){
            if(!EnterpriseManagerEngine.isTencent() && EnterpriseManagerEngine.isCurrentEnterpriseAdmin()) {
                itemDataList.add(new DropdownMenu.ItemData(com.veltevio.wxwork.R.drawable.drop_down_list_exit_corp_item,
                        WwUtil.getString(R.string.enterprise_dismiss_str), MenuActionIds.MENU_ACTION_ID_DISMISS_CORP));
            }
        }
        mDropdownMenu.setData(itemDataList);
    }

    /**
     * Ids stored in the dropdown items and matched in the menu click switch.
     */
    final class MenuActionIds {
        // 创建企业
        public static final int MENU_ACTION_ID_CREATE_CORP = 0;

        // 查找企业
        public static final int MENU_ACTION_ID_SEARCH_CORP = 1;

        // 消息免打扰
        public static final int MENU_ACTION_ID_FORBIDDEN_MESSAGE = 4;

        // 解散企业
        public static final int MENU_ACTION_ID_DISMISS_CORP = 5;

        private MenuActionIds() {}
    }

    /**
     * Creating requires a bound account. Without one, a dialog offers to bind first and, if
     * binding succeeds, opens the create page; a failure shows the server's message or a fallback.
     */
    private void doCorpCreate() {
        // 检验是否绑定微信
        if(!EnterpriseService.getInstance().isBindWeixin()){
            DialogUtil.showCommonDialog(
                    this.getActivity(), null, WwUtil.getString(R.string.create_enterprise_need_wx_tip),
                    WwUtil.getString(R.string.common_ok),
                    WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == DialogInterface.BUTTON_POSITIVE){
                                    // Opening the create page from the bind callback keeps the
                                    // bind-then-create order.
                                    EnterpriseService.getInstance().localDoBindWeixin(getContext(), new ICommonLoginCallback() {

                                        @Override
                                        public void onLogin(int errorCode, int state, int networkType, String errorMessage) {
                                            if(errorCode == 0){
                                                Intent intent1 = new Intent(getActivity(), RealEnterpriseCreateActivity.class);
                                                startActivity(intent1);

                                            }else{
                                                if(StringUtil.isNullOrEmpty(errorMessage)){
                                                    ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                                                }else{
                                                    ToastUtil.showLongToastAtMainThread(errorMessage);
                                                }
                                            }
                                        }
                                    });return;
                            }
                        }
                    }
            );
            // Stops the unbound path here so the create page does not open before binding
            // finishes.
            return;
        }

        Intent intent = new Intent(getActivity(), RealEnterpriseCreateActivity.class);
        startActivity(intent);
    }

    /**
     * A top-level back-home type 3 page starts the verification flow in mode 8 and every other
     * page uses mode 10.
     */
    private void doCorpSearch(){
        if (mBackHome && !mIsSubPage && mPageType == 3) {
            LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 8, false);
            return;
        }

        LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 10, false);
    }

    /**
     * Returns 0 when nothing is pending, otherwise the waiting-to-join title; for example verify
     * 0, confirm 2 and qyh 0 sums to 2 and returns the title.
     */
    private int getWaitVerifyTitleStrResId() {
        WwLog.d(TAG, "getWaitVerifyTitleStrResId():", mWaitingVerifyCount,  mWaitingConfirmCount, mQYHWaitingConfirmCount);

        int verifyTitleStrResId = 0;
        if (mWaitingVerifyCount + mWaitingConfirmCount + mQYHWaitingConfirmCount > 0) {
            verifyTitleStrResId = R.string.enterprsie_wait_for_join_str;
        }

        return verifyTitleStrResId;
    }

    /**
     * The guard lets this run before the footer exists. When anything is pending the bottom button
     * gets the title and is shown; in both branches the footer is hidden.
     */
    private void updateWaitVerifyLinkBtnState() {
        if (mFooterView != null) {
            int verifyTitleStrResId = getWaitVerifyTitleStrResId();
            if (verifyTitleStrResId > 0) {
                mWaitForVerifyLinkBtn.setText(verifyTitleStrResId);
                mFooterView.setVisibility(View.GONE);

                // Replaces the numeric text that refreshItemState set just before this call.
                mWaitEnterpriseView.setText(verifyTitleStrResId);
                mWaitEnterpriseView.setVisibility(View.VISIBLE);
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records a statistic only for virtual invite entries, then opens the staff profile page with
     * the registration email, an empty string and mode 1.
     */
    private void gotoCreateVirtualCorpFromLogin(EnterpriseEntity corpInfo) {
        WwLog.d(TAG, "gotoCreateVirtualCorpFromLogin()", corpInfo, mVirtualCorpRegisterEmail);
        if(corpInfo != null && corpInfo.isVirtualInviteCorp()){
            // 打点统计
            StatisticsUtil.addCommonRecordByVid(78502868, "login_fill_card", 1);
        }

        EnterpriseStaffProfileActivity.start(getActivity(), mVirtualCorpRegisterEmail, "", corpInfo, 1, false);
    }

    /**
     * Only login events are handled: id 11 redraws the footer state and id 14 redraws the header;
     * other ids go only to the base class.
     */
    @Override
    public void onTPFEvent(String eventName, int eventId,
                           int arg1, int arg2, Object para) {
        super.onTPFEvent(eventName, eventId, arg1, arg2, para);
        if(TextUtils.equals("wework.login.event", eventName)){
            if(eventId == 11) {
                refreshItemState();
            }else if(eventId == 14){
                refreshCurCompay();
            }
        }
    }
}
