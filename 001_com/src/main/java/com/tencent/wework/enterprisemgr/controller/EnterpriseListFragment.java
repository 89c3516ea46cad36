/*
 * Shows the signed-in account's enterprises in one of several page modes, picked by mPageType (1,
 * 2, 3 or 4), and routes taps on them to join, confirm, enter, create or select flows. Data moves
 * through mHandler. doRefreshData posts a fetch, which reads the service's cached list. It also
 * posts a server refresh, whose callback posts the fetch again. notifyDataPrepared counts entries
 * by category, filters them into mMyEnterpriseItemList and posts a data refresh that hands the
 * list to the adapter and redraws the header, top bar and footers. The page type, back-home and
 * sub-page flags must be set before the view is built, because bindView and initView read them to
 * decide the header, footers, adapter mode and menu entries.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.controller.LoginVeryfyStep1Activity;
import com.tencent.wework.login.controller.LoginVeryfyStep2Activity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, long clicks, list item taps and top bar buttons, so every
 * view wired in bindView and initView reports back to the methods below. openSubFragment creates a
 * second instance of the same class with page type 3.
 */
public class EnterpriseListFragment extends SuperFragment implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener
{
    /**
     * What values for mHandler. Every sender removes pending messages of the same code first, so
     * at most one of each code waits in the queue at a time.
     */
    public static class MsgCode
    {
        public static final int MSG_CODE_DATA_REFRESH = 256;
        public static final int MSG_CODE_DATA_FETCH = 257;
        public static final int MSG_CODE_ENTERPRISE_LIST_REFRESH = 258;
    }

    /**
     * Passed as the item id of DropdownMenu.ItemData and matched against the long id, cast to int,
     * in the menu click listener. initDropdownMenuOnce adds only ids 0 and 1 to the menu.
     */
    final class MenuActionIds
    {
        public static final int MENU_ACTION_ID_CREATE_CORP = 0;
        public static final int MENU_ACTION_ID_SEARCH_CORP = 1;
        public static final int MENU_ACTION_ID_LOGOUT_VIRTUAL_CORP = 2;
        public static final int MENU_ACTION_ID_EXIT_CORP = 3;
        public static final int MENU_ACTION_ID_FORBIDDEN_MESSAGE = 4;
        public static final int MENU_ACTION_ID_DISMISS_CORP = 5;

        private MenuActionIds() {}
    }

    /**
     * Log tag used by every WwLog call in this class.
     */
    private String TAG = "EnterpriseListFragment";
    private TopBarView mTopBarView							= null;
    private CommonItemView mWaitEnterpriseView				= null;
    private View mDividerBelowCreateItem					= null;
    private View mMgrEnterpriseBtn							= null;
    private View mEnterpriseAdminNameLayout					= null;
    private TextView mEnterpriseAdminName					= null;
    private TextView mEnterpriseHeaderStatTv				= null;
    private View mHeaderView								= null;
    /**
     * Footer under the list that holds the waiting-link text and its red point; refreshItemState
     * and updateWaitVerifyLinkBtnState switch it on or off.
     */
    private View mFooterView								= null;
    private TextView mWaitForVerifyLinkBtn					= null;
    /**
     * Second footer, inflated from the same layout as mFooterView and relabelled in bindView; it
     * is shown only while mMobileChangeLinkBtnVisible is true.
     */
    private View mFooterMobileChangeView					= null;
    private TextView mMobileChangeLinkBtn					= null;
    private RedPoint mWaitForVerifyLinkRedPoint;
    private TextView mEnterpriseBriefName					= null;
    private ImageView mEnterpriseNameEditIcon				= null;
    private View mEnterpriseEditDividerLine					= null;
    private TextView mEnterpriseClaimBtn					= null;
    private PhotoImageView mEnterpriseLogoView				= null;
    private TextView mEnterpriseFullNameTV					= null;
    /**
     * Created the first time the top bar's more button is tapped and kept afterwards; its items
     * are rebuilt on every show.
     */
    private DropdownMenu mDropdownMenu							= null;
    // 企业列表
    private EnterpriseListView mMyEnterpriseListView			= null;
    private EnterpriseListAdapter mMyEnterpriseListAdapter		= null;
    // 企业列表数据
    private List<EnterpriseEntity> mMyEnterpriseItemList		= new ArrayList<EnterpriseEntity>();
    /**
     * Category counters. notifyDataPrepared resets and recounts them on each non-empty list. They
     * feed the adapter's data type count, the type 3 title, the menu flags and the choice in
     * exitEnterprise between logging out and refreshing.
     */
    private int mWaitingVerifyCount								= 0;
    private int mActiveVerifyCount          = 0;
    private int mWaitingConfirmCount = 0;
    private int mQYHWaitingConfirmCount = 0;
    /**
     * The subset of waiting-confirm entries whose isSelfHelpCorpNew is true; it drives the footer
     * red point number and the inherited red item key.
     */
    private int mNewWaitingConfirmCount = 0;
    private int mVirtualInviteCorpCount = 0;
    /**
     * Set by refreshTopbarView and read by initDropdownMenuOnce and refreshTopbarView to decide
     * the menu entries and whether the more button appears.
     */
    private boolean mNeedTopCreateMenu							= false;
    private boolean mNeedTopFindMenu							= false;
    /**
     * Assigned per page type in refreshTopbarView: -1 for type 2, 1 for type 3, and 2 for all
     * other types.
     */
    private int mFilterType										= 2;
    private int mTilteStrResId									= R.string.my_enterprise_str;
    /**
     * Defaults to 1. Callers change it through setPageType before the view is built, because
     * bindView copies it into the adapter at creation time.
     */
    private int mPageType										= 1;
    //此人当前所属的企业 - 当前选中
    private EnterpriseEntity mCurrentEnterpriseEntity			= null;
    /**
     * Changed only by the deprecated setter; refreshItemState reads it to show or hide the
     * mobile-change footer.
     */
    private boolean mMobileChangeLinkBtnVisible					= false;
    /**
     * Read only when mPageType is 4, where the adapter gets it so the matching entry can be marked
     * as selected.
     */
    private long mSelectedEnterpriseId							= 0;
    /**
     * Contact details of the last waiting-confirm entry the user tapped. onItemClick fills them
     * before gotoEnterpriseConfirmPage, which uses them to choose the verification step.
     */
    private String mConfirmInternationalCode = "86";
    private String mConfirmMobile = null;
    private String mConfirmEmail = null;
    /**
     * Event names registered in onStart and unregistered in onStop with this same array;
     * onTPFEvent reacts to the one listed here.
     */
    private String[] mEventMsg =
            {
                    "wework.login.event",
            };
    /**
     * Makes showWaitingVerifyItemRedAndReport send its red point report only once for each
     * fragment instance, however often the state is refreshed.
     */
    private boolean mIsWaitingEnterpriseReport = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * service callbacks that post here have their list and view work run on that thread, one
     * message at a time.
     */
    private Handler mHandler										= new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    if (mMyEnterpriseListAdapter != null)
                    {
                        // Page type 4 applies the selected id again on every refresh, so a new
                        // adapter list keeps the highlighted entry.
                        if (mPageType == 4)
                        {
                            mMyEnterpriseListAdapter.setSelectedEnterpriseId(mSelectedEnterpriseId);
                        }

                        if (mPageType == 3)
                        {
                            // Page type 3 uses two data types when more than one waiting entry
                            // exists in total. For example, verify 1 + confirm 1 + group 0 = 2
                            // gives 2, while a total of 1 or 0 gives 1.
                            int dataTypeCount = ((mWaitingVerifyCount + mWaitingConfirmCount + mQYHWaitingConfirmCount) > 1) ? 2 : 1;
                            mMyEnterpriseListAdapter.setDataTypeCount(dataTypeCount);
                        }
                        else if (mPageType == 1)
                        {
                            // Page type 1 counts how many groups are present. For example, 3
                            // active entries and 1 waiting-verify entry give 2, only waiting
                            // entries give 1, and nothing gives 0.
                            int dataTypeCount = 0;

                            if ((mActiveVerifyCount + mVirtualInviteCorpCount) > 0)
                            {
                                dataTypeCount++;
                            }

                            if (((mWaitingVerifyCount > 0) || (mWaitingConfirmCount > 0) || (mQYHWaitingConfirmCount > 0)))
                            {
                                dataTypeCount++;
                            }

                            mMyEnterpriseListAdapter.setDataTypeCount(dataTypeCount);
                        }

                        // Page types 2 and 4 reach this line without a new data type count, so the
                        // adapter keeps its earlier value for them.
                        mMyEnterpriseListAdapter.updateDataList(mMyEnterpriseItemList);
                    }

                    // The view is redrawn even when the adapter does not exist yet; refreshView
                    // itself returns early if the fragment is detached.
                    refreshView();
                    break;

                case MsgCode.MSG_CODE_DATA_FETCH:
                    requestData();
                    break;

                case MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH:
                    refreshEnterpriseList();
                    break;

                default:
                    break;
            }
        }
    };
    private boolean mBackHome = false;
    private boolean mIsSubPage = false;
    private boolean mIsFromScheme = false;

    /**
     * Android recreates fragments through a public no-argument constructor, so configuration must
     * go through the setters rather than constructor arguments.
     */
    public EnterpriseListFragment()
    {

    }

    /**
     * Runs after initLayout has set mRootView. It finds the views, creates the adapter with the
     * current page type and inflates the header and both footers; initView attaches them to the
     * list later.
     */
    @Override
    public void bindView()
    {
        super.bindView();

        mTopBarView = (TopBarView) mRootView.findViewById(R.id.top_bar_view);
        mMyEnterpriseListView = (EnterpriseListView) mRootView.findViewById(com.veltevio.wxwork.R.id.my_enterprise_list);
        mMyEnterpriseListAdapter = new EnterpriseListAdapter(getActivity());
        mMyEnterpriseListAdapter.setPageType(mPageType);

        // Page type 1 drops the list dividers and, outside back-home mode, gives the adapter the
        // account gid; page type 3 gets the gid under the same back-home rule.
        if (mPageType == 1)
        {
            mMyEnterpriseListView.setDividerHeight(0);

            if (!mBackHome)
            {
                mMyEnterpriseListAdapter.setGid(AccountHelper.getGid());
            }
        }

        if ((!mBackHome) && (mPageType == 3))
        {
            mMyEnterpriseListAdapter.setGid(AccountHelper.getGid());
        }

        if (mPageType == 4)
        {
            mMyEnterpriseListAdapter.setSelectedEnterpriseId(mSelectedEnterpriseId);
        }

        mWaitEnterpriseView = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.wait_enterprise_item);
        mWaitEnterpriseView.setOnClickListener(this);

        // Inflated with no parent, so the header stays detached until initListHeader wraps it and
        // adds it to the list.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(com.veltevio.wxwork.R.layout.sdk_my_enterprise_list_header_layout, null, false);
        mHeaderView.setOnLongClickListener(this);

        mMgrEnterpriseBtn = mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_operate);
        mMgrEnterpriseBtn.setOnClickListener(this);
        mEnterpriseAdminNameLayout = mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_admin_layout);
        mEnterpriseAdminName = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_admin_name);
        mEnterpriseHeaderStatTv = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_corp_stat);
        mEnterpriseBriefName = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_brief_corpname);
        mEnterpriseNameEditIcon = (ImageView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_edit_icon);
        mEnterpriseEditDividerLine = mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_edit_divider_line);
        mEnterpriseClaimBtn = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_adopt_btn);
        mEnterpriseLogoView = (PhotoImageView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_brief_logo);
        mEnterpriseFullNameTV = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_corp_full_name);

        mEnterpriseNameEditIcon.setOnClickListener(this);
        mEnterpriseClaimBtn.setOnClickListener(this);

        mFooterView = LayoutInflater.from(getActivity()).inflate(com.veltevio.wxwork.R.layout.sdk_enterprise_list_waiting_footer_layout, null, false);
        mWaitForVerifyLinkBtn = (TextView) mFooterView.findViewById(com.veltevio.wxwork.R.id.tv_content);
        mWaitForVerifyLinkRedPoint = (RedPoint)mFooterView.findViewById(com.veltevio.wxwork.R.id.new_tips_view);
        mWaitForVerifyLinkBtn.setOnClickListener(this);

        // The same footer layout is inflated a second time so the mobile-change link can be shown
        // and hidden separately from the waiting link.
        mFooterMobileChangeView = LayoutInflater.from(getActivity()).inflate(com.veltevio.wxwork.R.layout.sdk_enterprise_list_waiting_footer_layout, null, false);
        mMobileChangeLinkBtn = (TextView) mFooterMobileChangeView.findViewById(com.veltevio.wxwork.R.id.tv_content);
        mMobileChangeLinkBtn.setText(R.string.enterprisemgr_phone_change);
        mMobileChangeLinkBtn.setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);
    }

    /**
     * Like the other setters below, this only stores a value; it takes effect if called before
     * bindView, initView and the first refresh read it.
     */
    public void setPageType(int pageType)
    {
        mPageType = pageType;
    }

    public void setBackHome(boolean backHome)
    {
        mBackHome = backHome;
    }

    /**
     * Only page type 4 uses this id, to mark the preselected entry in the list.
     */
    public void setmSelectedEnterpriseId(long mSelectedEnterpriseId)
    {
        this.mSelectedEnterpriseId = mSelectedEnterpriseId;
    }

    public void setIsSubPage(boolean isSubPage)
    {
        mIsSubPage = isSubPage;
    }

    public void setIsFromScheme(boolean isFromScheme)
    {
        mIsFromScheme = isFromScheme;
    }

    /**
     * The only place where the mobile-change footer flag changes; refreshItemState applies it on
     * the next refresh.
     */
    @Deprecated
    public void setMobileChangeLinkBtnVisible(boolean mobileChangeLinkBtnVisible)
    {
        mMobileChangeLinkBtnVisible = mobileChangeLinkBtnVisible;
    }

    /**
     * Page type 4 only re-reads the cache. Other types first ask the service to refresh from its
     * source, and the callback posts a fetch whatever the result, so even a failed refresh redraws
     * from the cached list.
     */
    private void refreshEnterpriseList()
    {
        if (mPageType == 4)
        {
            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
        }
        else
        {
            EnterpriseService.getInstance().refreshMyEnterpriseList(new IGetEnterpriseListCallback()
            {
                @Override
                public void onResult(int result, String errMsg, ArrayList<EnterpriseEntity> enterpriseList)
                {
                    // Logs the result code and a size of 0 when the service returns no list.
                    WwLog.d(TAG, "refreshMyEnterpriseList:", result, (enterpriseList != null) ? enterpriseList.size() : 0);

                    mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
                    mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
                }
            });
        }
    }

    /**
     * The service filters its list by page type; notifyDataPrepared then splits that list further
     * for display.
     */
    private void requestData()
    {
        ArrayList<EnterpriseEntity> entityList = EnterpriseService.getInstance().getMyEnterpriseList(mPageType);
        notifyDataPrepared(entityList);
    }

    /**
     * A null or empty list changes nothing, so the counters and the list already shown stay as
     * they were until a non-empty list arrives.
     */
    private void notifyDataPrepared(ArrayList<EnterpriseEntity> enterpriseList)
    {
        if ((enterpriseList != null) && (enterpriseList.size() > 0))
        {
            List<EnterpriseEntity> pageMailList		= new ArrayList<EnterpriseEntity>();
            List<EnterpriseEntity> outerMailList	= new ArrayList<EnterpriseEntity>();
            // The counters start from zero on each pass, so they describe only the list passed in
            // and never add up across refreshes.
            mWaitingVerifyCount = 0;
            mActiveVerifyCount = 0;
            mWaitingConfirmCount = 0;
            mQYHWaitingConfirmCount = 0;
            mNewWaitingConfirmCount = 0;
            mVirtualInviteCorpCount = 0;

            for (EnterpriseEntity enterpriseItem : enterpriseList)
            {
                // Null entries are skipped before any counting or filtering.
                if (enterpriseItem == null)
                {
                    continue;
                }

                WwLog.d(TAG, "notifyDataPrepared()... enterpriseItem: ", enterpriseItem.getEnterpriseId(), enterpriseItem.getEnterpriseStatus(), enterpriseItem.getCorpStat(), enterpriseItem.getEnterpriseVid());

                // 是否是等待验证企业 - 个人待加入
                if (EnterpriseEntity.isWaitingVerifyEntity(enterpriseItem))
                {
                    mWaitingVerifyCount++;
                }

                // An active entry with vid 0 hits continue, so no later counter sees it and it is
                // never listed. For example, an active entry with vid 5 adds 1 to
                // mActiveVerifyCount and goes on to be filtered.
                if (enterpriseItem.isActiveEntityStatus())
                {
                    if (enterpriseItem.getEnterpriseVid() > 0)
                    {
                        mActiveVerifyCount++;
                    }
                    else
                    {
                        continue;
                    }
                }

                if (enterpriseItem.isVirtualInviteCorp())
                {
                    mVirtualInviteCorpCount++;
                }

                // Statuses 9 and 100 both count as waiting to confirm; those also flagged as new
                // self-help entries are counted again in mNewWaitingConfirmCount.
                if ((9 == enterpriseItem.getEnterpriseStatus()) || (100 == enterpriseItem.getEnterpriseStatus()))
                {
                    mWaitingConfirmCount++;

                    if (enterpriseItem.isSelfHelpCorpNew())
                    {
                        mNewWaitingConfirmCount++;
                    }
                }

                if (enterpriseItem.isQyhWaitingEntityStatus())
                {
                    mQYHWaitingConfirmCount++;
                }

                // Page types 2 and 4 list only entries with status 2 or 12, whatever counters
                // those entries touched above.
                if ((mPageType == 2) || (mPageType == 4))
                {
                    if ((2 == enterpriseItem.getEnterpriseStatus()) || (12 == enterpriseItem.getEnterpriseStatus()))
                    {
                        pageMailList.add(enterpriseItem);
                    }
                }
                else if (mPageType == 1)
                {
                    // Page type 1 lists waiting entries of all three kinds and also entries with
                    // status 2 or 12, all in one list.
                    if (EnterpriseEntity.isWaitingVerifyEntity(enterpriseItem) || EnterpriseEntity.isWaitingConfirmEntity(enterpriseItem) || EnterpriseEntity.isQYHWaitingConfirmEntity(enterpriseItem))
                    {
                        pageMailList.add(enterpriseItem);
                    }
                    else if (2 == enterpriseItem.getEnterpriseStatus() || 12 == enterpriseItem.getEnterpriseStatus())
                    {
                        pageMailList.add(enterpriseItem);
                    }
                }
                else if (mPageType == 3)
                {
                    // Page type 3 lists only waiting entries; status 2 or 12 entries are set apart
                    // in outerMailList and left out of the display.
                    if (EnterpriseEntity.isWaitingVerifyEntity(enterpriseItem) || EnterpriseEntity.isWaitingConfirmEntity(enterpriseItem) || EnterpriseEntity.isQYHWaitingConfirmEntity(enterpriseItem))
                    {
                        pageMailList.add(enterpriseItem);
                    }
                    else if (2 == enterpriseItem.getEnterpriseStatus() || 12 == enterpriseItem.getEnterpriseStatus())
                    {
                        outerMailList.add(enterpriseItem);
                    }
                }
            }

            WwLog.d(TAG, "notifyDataPrepared()... ", mPageType, enterpriseList.size(), pageMailList.size(), outerMailList.size(), mActiveVerifyCount, mVirtualInviteCorpCount, mWaitingVerifyCount, mWaitingConfirmCount, mQYHWaitingConfirmCount);
            // The field gets a new list object rather than being edited in place; the adapter
            // receives it when the data refresh message runs.
            mMyEnterpriseItemList = pageMailList;
            updateData();

            refreshInitRedItem(mNewWaitingConfirmCount);
        }
        else
        {
            WwLog.d(TAG, "notifyDataPrepared()... departmentList.size() <= 0");
        }
    }

    /**
     * Sets the inherited mSuperSettingCanShowRedItem to a single red item key while new
     * waiting-confirm entries exist, and clears it to null when the count is 0 or less.
     */
    private void refreshInitRedItem(int newWaitingConfirmCount)
    {
        if (newWaitingConfirmCount > 0)
        {
            mSuperSettingCanShowRedItem = (new String[]
            {
                "rp.mycompany.apply"
            });
        }
        else
        {
            mSuperSettingCanShowRedItem = null;
        }
    }

    /**
     * Red point changes are handled by the same method that sets the footer and badge state.
     */
    @Override
    public void refreshRedPoint()
    {
        refreshItemState();
    }

    /**
     * Posts the data refresh instead of applying it directly, so several calls in a row lead to a
     * single adapter update.
     */
    @Override
    public void updateData()
    {
        super.updateData();

        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
    }

    /**
     * On each resume the header logo, the badges and the whole list are refreshed; the list
     * refresh is asynchronous through mHandler.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        updateCurCompay();
        refreshItemState();
        doRefreshData();
    }

    /**
     * Same as onResume except that refreshItemState is not called directly; it still runs once the
     * posted data refresh reaches refreshView.
     */
    @Override
    public void onTopResume()
    {
        updateCurCompay();
        doRefreshData();
    }

    /**
     * The header is attached only outside back-home mode. Both footers are always added and are
     * then shown or hidden by refreshItemState. Headers and footers go in before setAdapter, which
     * older ListView versions require.
     */
    @Override
    public void initView()
    {
        super.initView();

        if (!mBackHome)
        {
            initListHeader();
        }

        refreshTopbarView();

        if (mPageType == 2)
        {
            mMyEnterpriseListAdapter.setIsGroupList(true);
        }

        // Each footer is wrapped in a LinearLayout, so setting the inner view to GONE shrinks the
        // wrapper that the list holds.
        LinearLayout footerLayout = new LinearLayout(getActivity());
        footerLayout.addView(mFooterView);
        // Passing false makes the footer unselectable, so taps on it reach onClick through its own
        // button rather than onItemClick.
        mMyEnterpriseListView.addFooterView(footerLayout, null, false);

        LinearLayout mobileChangeLayout = new LinearLayout(getActivity());
        mobileChangeLayout.addView(mFooterMobileChangeView);
        mMyEnterpriseListView.addFooterView(mobileChangeLayout, null, false);

        mMyEnterpriseListView.setAdapter(mMyEnterpriseListAdapter);
        mMyEnterpriseListView.setOnItemClickListener(this);
        mMyEnterpriseListView.setOnItemLongClickListener(this);

        Drawable drawable = getResources().getDrawable(R.drawable.setting_next_normal);
        mWaitEnterpriseView.setContentInfo(getString(R.string.enterprsie_wait_for_accept_str));
        mWaitEnterpriseView.setButtonOne(drawable);

        refreshItemState();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Must be paired with the unregister in onStop using the same array, otherwise the event
        // center keeps a reference to a stopped fragment.
        WwUtil.getEventCenter().registerEventListener(this, mEventMsg);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the page marks the page's red point key as read.
        markRedRead("rp.mycompany");
    }

    @Override
    public void onStop()
    {
        super.onStop();

        WwUtil.getEventCenter().unregisterEventListener(mEventMsg, this);
    }

    /**
     * Only reloads the header logo; names, badges and buttons are handled by refreshCurCompay.
     */
    public void updateCurCompay()
    {
        // 当前用户Profile不存在
        if (!AccountHelper.isProfileExist())
        {
            return;
        }

        if (mEnterpriseLogoView != null)
        {
            mEnterpriseLogoView.setImage(EnterpriseManagerEngine.getCurrentCorpLogoUrl(), com.veltevio.wxwork.R.drawable.transparent_background, true);
        }
    }

    /**
     * The header is wrapped the same way as the footers so its visibility can be toggled from
     * inside; false keeps it out of item clicks.
     */
    private void initListHeader()
    {
        LinearLayout headerLayout = new LinearLayout(getActivity());
        headerLayout.addView(mHeaderView);
        mMyEnterpriseListView.addHeaderView(headerLayout, null, false);
    }

    /**
     * Fills the header from mCurrentEnterpriseEntity. Stat 2 and stat 1 each get their own badge
     * style, and any other value or a null entity hides the badge. With a null entity the brief
     * name text is left unchanged, the creator vid stays 0 and the admin name shows the "none"
     * string.
     */
    public void refreshCurCompay()
    {
        // 当前用户Profile不存在
        if (!AccountHelper.isProfileExist())
        {
            return;
        }

        if ((mCurrentEnterpriseEntity != null) &&  (mCurrentEnterpriseEntity.getEnterpriseStat() == 2))
        {
            mEnterpriseHeaderStatTv.setBackgroundResource(com.veltevio.wxwork.R.drawable.corp_auth_stat_view_border);
            mEnterpriseHeaderStatTv.setTextColor(getResources().getColor(R.color.enterprise_auth_text_color));
            mEnterpriseHeaderStatTv.setText(R.string.enterprise_auth_str);
            mEnterpriseHeaderStatTv.setVisibility(View.VISIBLE);
        }
        else if ((mCurrentEnterpriseEntity != null) &&  (mCurrentEnterpriseEntity.getEnterpriseStat() == 1))
        {
            mEnterpriseHeaderStatTv.setBackgroundResource(com.veltevio.wxwork.R.drawable.corp_unauth_stat_view_border);
            mEnterpriseHeaderStatTv.setTextColor(getResources().getColor(R.color.enterprise_unauth_text_color));
            mEnterpriseHeaderStatTv.setText(R.string.enterprise_unauth_str);
            mEnterpriseHeaderStatTv.setVisibility(View.VISIBLE);
        }
        else
        {
            mEnterpriseHeaderStatTv.setVisibility(View.GONE);
        }

        // Every refresh resets these views to the same visibility, so the name edit icon, divider
        // and claim button stay hidden after any earlier state.
        mEnterpriseLogoView.setVisibility(View.VISIBLE);
        mEnterpriseBriefName.setVisibility(View.VISIBLE);
        mEnterpriseFullNameTV.setVisibility(View.GONE);
        mEnterpriseNameEditIcon.setVisibility(View.GONE);
        mEnterpriseEditDividerLine.setVisibility(View.GONE);
        mEnterpriseClaimBtn.setVisibility(View.GONE);

        mEnterpriseLogoView.setImage(EnterpriseManagerEngine.getCurrentCorpLogoUrl(), com.veltevio.wxwork.R.drawable.transparent_background, true);

        long creatorVid = 0;
        if (mCurrentEnterpriseEntity != null)
        {
            mEnterpriseBriefName.setText(mCurrentEnterpriseEntity.getCorpShortName());
            creatorVid = mCurrentEnterpriseEntity.getEnterpriseCreatorVid();
        }

        // Admins get the manage button; everyone else sees the creator's name instead, which opens
        // the creator's contact card.
        if (AccountHelper.isCurrentUserEnterpriseAdmin())
        {
            mEnterpriseAdminNameLayout.setVisibility(View.GONE);
            mMgrEnterpriseBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mMgrEnterpriseBtn.setVisibility(View.GONE);
            mEnterpriseAdminNameLayout.setVisibility(View.VISIBLE);

            String corpCreatorName = WwUtil.getString(R.string.enterprise_admin_common_none);
            if (mCurrentEnterpriseEntity != null)
            {
                corpCreatorName = mCurrentEnterpriseEntity.getEnterpriseCreatorName();
                if (StringUtil.isNullOrEmpty(corpCreatorName))
                {
                    corpCreatorName = WwUtil.getString(R.string.enterprise_admin_common_none);
                }

            }

            mEnterpriseAdminName.setText(corpCreatorName);
            // A final copy of the creator vid is needed for the anonymous listener to capture it.
            final long corpCreatorVid = creatorVid;
            mEnterpriseAdminName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Looks up the creator under scene 4. The contact page opens only when the
                    // result is 0 and at least one user comes back; anything else does nothing.
                    UserManager.getUserByIdWithScene(new long[]{corpCreatorVid}, 4, 0, new IGetUserByIdCallback()
                    {
                        @Override
                        public void onResult(int result, User[] userList)
                        {
                            if ((result == 0) && (userList.length > 0))
                            {
                                ContactDetailActivity.start(getActivity(), userList[0], -1, new UserSceneType(4, 0L));
                            }
                        }
                    });
                }
            });
        }
    }

	/**
	 * Reports the red point event once per instance, guarded by mIsWaitingEnterpriseReport, but
	 * sets -1 on the footer red point on every call.
	 */
	private void showWaitingVerifyItemRedAndReport()
	{
	    if (!mIsWaitingEnterpriseReport)
        {
            SettingEngine.getInstance().reportRedPointEvent(true, "rp.mycompany.apply");
            mIsWaitingEnterpriseReport = true;
        }

	    mWaitForVerifyLinkRedPoint.setUnreadNumber(-1);
	}

    /**
     * Sets the waiting count badge (empty text when it is 0), then the footers and header for the
     * page type, and then the footer red point. Page type 1 and types other than 2 hide the header
     * and the waiting footer; type 2 leaves the footer to updateWaitVerifyLinkBtnState.
     */
    private void refreshItemState()
    {
        // 等待验证数目
        if (mWaitingVerifyCount > 0)
        {
            mWaitEnterpriseView.setButtonTwo(mWaitingVerifyCount + "");
        }
        else
        {
            mWaitEnterpriseView.setButtonTwo("");
        }

        if (mMobileChangeLinkBtnVisible)
        {
            mFooterMobileChangeView.setVisibility(View.VISIBLE);
        }
        else
        {
            mFooterMobileChangeView.setVisibility(View.GONE);
        }

        if (mPageType == 1)
        {
            mHeaderView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.GONE);
        }
        else if (mPageType == 2)
        {
            updateWaitVerifyLinkBtnState();

            mHeaderView.setVisibility(View.GONE);
        }
        else
        {
            mHeaderView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.GONE);
        }

        boolean newItemShow = ConfigFactory.getRedPointStateWithGid("key_enterprise_list_footer_show_red", false);
        WwLog.d(TAG, "refreshItemState():", newItemShow, mBackHome, mPageType, mNewWaitingConfirmCount);

        // The numbered red point applies only to a type 1 page outside back-home mode with the
        // stored flag set and at least one new entry. For example, flag true, type 1 and 3 new
        // entries show 3. Any failed condition falls back to the setting engine's unreported-red
        // check.
        if ((!newItemShow) || (mBackHome) || (mPageType != 1) || (mNewWaitingConfirmCount <= 0))
        {
            if (SettingEngine.getInstance().isShowItemRedWithNoReport("rp.mycompany.apply"))
            {
                // Page type 2 skips the report even when the setting engine has an unreported red
                // item, so the red point keeps its previous value there.
                if (mPageType != 2)
                {
                    showWaitingVerifyItemRedAndReport();
                }
            }
            else
            {
                mWaitForVerifyLinkRedPoint.setUnreadNumber(0);
            }
        }
        else
        {
            if (mNewWaitingConfirmCount > 0)
            {
                mWaitForVerifyLinkRedPoint.setUnreadNumber(mNewWaitingConfirmCount);
            }
        }
    }

    /**
     * Produces mRootView, which bindView then searches for every view reference.
     */
    @Override
    public View initLayout(LayoutInflater inflater)
    {
        super.initLayout(inflater);
        mRootView = inflater.inflate(com.veltevio.wxwork.R.layout.sdk_my_enterprise_list_layout, null);
        return mRootView;
    }

    @Override
    public void refreshView()
    {
        super.refreshView();

        // A detached fragment has no activity or resources, so posted refreshes that arrive after
        // removal stop here.
        if (!isAdded())
        {
            return;
        }

        refreshTopbarView();

        refreshCurCompay();

        refreshItemState();
    }

    /**
     * Two messages are posted. The fetch redraws at once from the cached list. The server refresh
     * later posts a second fetch with the updated list, so the page shows cached data first and
     * fresh data afterwards.
     */
    public void doRefreshData()
    {
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);

        mHandler.removeMessages(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
    }

    /**
     * Sets the back button and the title for the page type, then decides the menu flags from the
     * back-home, sub-page and count state, and shows the more button only if a flag is set.
     */
    private void refreshTopbarView()
    {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setOnButtonClickedListener(this);

        if (mPageType == 2)
        {
            mFilterType = -1;
            mTilteStrResId = R.string.my_enterprise_str;
        }
        else if (mPageType == 3)
        {
            mFilterType = 1;
            int waitingTitleResId = getWaitVerifyTitleStrResId();
            // getWaitVerifyTitleStrResId returns 0 when all waiting counts are zero, and then the
            // general waiting title is used instead.
            if (waitingTitleResId > 0)
            {
                mTilteStrResId = waitingTitleResId;
            }
            else
            {
                mTilteStrResId = R.string.enterprsie_wait_for_join_str;
            }
        }
        else if (mPageType == 4)
        {
            mFilterType = 2;
            mTilteStrResId = R.string.select_my_enterprise_str;
        }
        else if (mPageType == 1)
        {
            mFilterType = 2;
            mTilteStrResId = R.string.my_enterprise_str;
        }
        else
        {
            mFilterType = 2;
            mTilteStrResId = R.string.my_enterprise_str;
        }

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTilteStrResId);

        if (mBackHome)
        {
            if ((mPageType == 2) || (mPageType == 0))
            {
                if (EnterpriseService.getInstance().canCreateCrop())
                {
                    mNeedTopCreateMenu = true;
                }
            }
            else if (mPageType == 3)
            {
                if (EnterpriseService.getInstance().canCreateCrop())
                {
                    mNeedTopCreateMenu = true;
                }

                // On a back-home type 3 top page, the search entry appears only when no active or
                // invited entries exist and some waiting entry does. For example, active 0,
                // invited 0 and waiting verify 2 turn it on.
                if ((!mIsSubPage) && ((mActiveVerifyCount + mVirtualInviteCorpCount) <= 0) && ((mWaitingConfirmCount + mWaitingVerifyCount + mQYHWaitingConfirmCount) > 0))
                {
                    mNeedTopFindMenu = true;
                }
            }
            else
            {
                mNeedTopCreateMenu = false;
                mNeedTopFindMenu = false;
            }
        }
        else if (!mBackHome)
        {
            // Outside back-home mode, types 1 and 0 always get the search entry; the create entry
            // also depends on the service allowing creation.
            if ((mPageType == 1) || (mPageType == 0))
            {
                if (EnterpriseService.getInstance().canCreateCrop())
                {
                    mNeedTopCreateMenu = true;
                }

                mNeedTopFindMenu = true;
            }
            else
            {
                mNeedTopCreateMenu = false;
                mNeedTopFindMenu = false;
            }
        }

        if ((mNeedTopFindMenu) || (mNeedTopCreateMenu))
        {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
        }
        else
        {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        }
    }

    /**
     * With a bound account the user goes straight to verification step 1 with mode 8. Otherwise
     * the session is logged out first, then step 1 opens with mode 3 and this page finishes.
     */
    private void handleMobileChangeBtnClick()
    {
        boolean isBindWeixin = EnterpriseService.getInstance().isBindWeixin();
        WwLog.d(TAG, "handleMobileChangeBtnClick() isBindWeixin():", isBindWeixin);
        if (EnterpriseService.getInstance().isBindWeixin())
        {
            LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 8, false);
        }
        else
		{
            EnterpriseService.doLogout(new ILogoutCallback()
            {
				@Override
				public void onLogout()
				{
                    AccountHelper.notifyAccountMsg(2, -1);

                    LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 3, true);
					finish();
				}
            });
		}
    }

    /**
     * Views are matched by the references stored in bindView, so a view that was never bound falls
     * through without doing anything.
     */
    @Override
    public void onClick(View v)
    {

        if (v == mWaitEnterpriseView)
        {
            openSubFragment(3, 1, R.string.enterprsie_wait_for_accept_str);
        }
        else if (v == mWaitForVerifyLinkBtn)
        {
            // Clears the footer red state only on a type 1 page outside back-home mode, then opens
            // the same type 3 sub page as the waiting item does.
            if ((!mBackHome) && (mPageType == 1))
            {
                ConfigFactory.clearRedPointStateWithGid("key_enterprise_list_footer_show_red");
                if (mWaitForVerifyLinkRedPoint != null)
                {
                    SettingEngine.getInstance().setItemRedClicked("rp.mycompany.apply");
                    mWaitForVerifyLinkRedPoint.setUnreadNumber(0);
                }
            }

            openSubFragment(3, 1, R.string.enterprsie_wait_for_accept_str);
        }
        else if (v == mMgrEnterpriseBtn)
        {
            goManageEnterprisePage();
        }
        else if (v == mMobileChangeLinkBtn)
        {
            handleMobileChangeBtnClick();
        }

        else if (v == mEnterpriseNameEditIcon)
        {
            handleModifyVirtualCorpInfo();
        }
        else if (v == mEnterpriseClaimBtn)
        {
            handleClaimVirtualCorp();
        }
    }

    /**
     * Opens the waiting-apply page for the current entity with mode 1.
     */
    private void handleCommitWorkCardWaiting()
    {
        WwLog.d(TAG, "handleCommitWorkCardWaiting");
        Context context = getActivity();
        startActivity(VirtualEnterpriseWaitingApplyActivity.getStartIntent(context, mCurrentEnterpriseEntity, 1, false));
    }

    /**
     * Opens the modify-info page for the current entity with mode 1, where the rename path uses
     * mode 0.
     */
    private void handleCommitWorkCard()
    {
        WwLog.d(TAG, "handleCommitWorkCard");
        VirtualEnterpriseModifyInfoActivity.start(getActivity(), mCurrentEnterpriseEntity, 1);
    }

    private void handleModifyVirtualCorpInfo()
    {
        WwLog.d(TAG, "handleModifyVirtualCorpInfo():");

        // Records a rename click statistic before opening the modify page with mode 0.
        StatisticsUtil.addCommonRecordByVid(78502732, "rename_click", 1);
        VirtualEnterpriseModifyInfoActivity.start(getActivity(), mCurrentEnterpriseEntity, 0);
    }

    /**
     * Reads mCurrentEnterpriseEntity without a null check, so the claim button must only be
     * reachable once that entity is set. An empty claiming name starts the mail check; a non-empty
     * one opens the waiting screen for that name.
     */
    private void handleClaimVirtualCorp()
    {
        String mailName = mCurrentEnterpriseEntity.getVirtualCorpClaimingName();
        WwLog.d(TAG, "handleClaimVirtualCorp mailName: ", mailName);

        if (TextUtils.isEmpty(mailName))
        {
            VirtualEnterpriseClaimCheckMailActivity.start(getActivity(), 0);
        }
        else
        {
            VirtualEnterpriseClaimWaitingCheckMailActivity.start(getActivity(), mailName);
        }
    }

    /**
     * Only the back button and the more button are handled; other button ids are ignored.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId)
    {
        switch (buttonId)
        {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                handleTopLeftBackClick();
                break;

            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore(view);
                break;
        }
    }

    /**
     * A back-home page that is not a sub page has nothing to return to, so back logs the account
     * out; every other page just goes back.
     */
    private void handleTopLeftBackClick()
    {
        if ((mBackHome) && (!mIsSubPage))
        {
            WwLog.v(TAG, "devon doLogout()");
            doLogout();
        }
        else
        {
            WwLog.v(TAG, "devon onBackClick()");
            onBackClick();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // When a type 1 page outside back-home mode closes, every listed entry gets new state 0
        // through the service.
        if ((!mBackHome) && (mPageType == 1))
        {
            EnterpriseService.getInstance().markSelfHelpEnterpriseNewState(mMyEnterpriseItemList, 0);

            WwLog.d(TAG, "onDestroy() clear SelfHelpCount!");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item is taken from the parent's adapter, which accounts for the header offset;
        // header and footer positions hold null data and return at the null check.
        EnterpriseEntity enterpriseItem = (EnterpriseEntity) parent.getAdapter().getItem(position);
        if (enterpriseItem == null)
        {
            return;
        }

        // Page type 4 is a picker: it returns the chosen enterprise id as an OK result to the
        // activity and closes.
        if (mPageType == 4)
        {
            Intent intent = new Intent();
            intent.putExtra("extra_key_selected_enterprise_id", enterpriseItem.getEnterpriseId());
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        }
        else
        {
            // 等待验证企业 - 个人待认证
            if (EnterpriseEntity.isWaitingVerifyEntity(enterpriseItem))
            {
                // The waiting-verify check comes before the status checks, so an entry that also
                // has a matching status code still goes to verification.
                gotoVerifyCard(enterpriseItem);
            }
            // 生效中的企业
			else if (enterpriseItem.getEnterpriseStatus() == 2)
            {
                // A status 2 entry opens its card on type 2 and the enter dialog on type 1; other
                // page types do nothing.
                if (mPageType == 2)
                {
                    gotoMyEnterpriseCard(enterpriseItem);
                }
                else if (mPageType == 1)
                {
                    showEnterCorpDialog(enterpriseItem);
                }
            }
			// 个人待确认
			else if ((enterpriseItem.getEnterpriseStatus() == 9)
					|| (enterpriseItem.getEnterpriseStatus() == 100))
			{
                // The entry's contact fields are stored before the confirm page opens, because
                // gotoNextStep reads them from the fields and not from the entity.
                mConfirmInternationalCode = enterpriseItem.getInternationalCode();
                mConfirmMobile = enterpriseItem.getAuthMobile();
                mConfirmEmail = enterpriseItem.getAuthEmail();
                if (enterpriseItem.isSelfHelpCorpNew())
                {
                    EnterpriseService.getInstance().markSelfHelpEnterpriseNewState(enterpriseItem, 1);
                }
				gotoEnterpriseConfirmPage(enterpriseItem);
			}
            // 企业号待确认
            else if (enterpriseItem.isQyhWaitingEntityStatus())
            {
                gotoMyEnterpriseCard(enterpriseItem);
            }
            // 临时企业(待创建)
            else if (enterpriseItem.getEnterpriseStatus() == 12)
            {
                // A new status 12 entry is given new state 2 before the creation page opens.
                if (enterpriseItem.isNewVirtualCorp())
                {
                    EnterpriseService.getInstance().markSelfHelpEnterpriseNewState(enterpriseItem, 2);
                }
                gotoCreateVirtualCorp(enterpriseItem);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        EnterpriseEntity enterpriseItem = (EnterpriseEntity) parent.getAdapter().getItem(position);
        if (enterpriseItem == null)
        {
            return false;
        }

        // Long press acts only on type 1 pages, never on entries flagged by
        // EnterpriseManagerEngine's check, and only on waiting-confirm or group-waiting entries.
        // Returning true consumes the press so the normal item tap does not fire too.
        if (mPageType != 1)
        {
            return false;
        }

        if (EnterpriseManagerEngine.isTencent(enterpriseItem))
        {
            return false;
        }

        if ((enterpriseItem.isWaitingConfirmEntityStatus()) || (enterpriseItem.isQyhWaitingEntityStatus()))
        {
            showNotMyCorpDialog(enterpriseItem);
            return true;
        }

        return false;
    }

    /**
     * Confirming calls exitEnterprise as neither the current nor a virtual enterprise, so the
     * profile stays logged in.
     */
    private void showNotMyCorpDialog(final EnterpriseEntity entity)
    {
        DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.virtual_corp_not_mine_dialog_content), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    exitEnterprise(false, false, entity);
                }
            }
        });
    }

    private void showEnterCorpDialog(EnterpriseEntity entity)
    {
        if (entity == null)
        {
            return;
        }

        // On a type 1 page, tapping the enterprise whose vid matches the current profile shows
        // nothing.
        if ((mPageType == 1) && AccountHelper.isProfileExist())
        {
            if (entity.getEnterpriseVid() == Application.getInstance().GetProfileManager().GetCurrentProfile().vid())
            {
                return;
            }
        }

        final String corpNameStr = entity.getCorpShortName();
        // The short name is shown when present, with the full name as a fallback when it is null
        // or empty.
        String displayName = StringUtil.isNullOrEmpty(corpNameStr) ? entity.getCorpFullName() : corpNameStr;

        final String content = displayName;
        final EnterpriseEntity enterpriseEntity = entity;

        // The title string is formatted with an empty argument; confirming calls changeEnterprise.
        DialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.enterprise_enter_str, ""), content, WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    changeEnterprise(enterpriseEntity);
                }
            }
        });
    }

    private void gotoEnterpriseConfirmPage(EnterpriseEntity entity)
    {
        // The entity is stored in the engine's singleton before anything else, even when the toast
        // path below is taken.
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(entity);
        if (StringUtil.isNullOrEmpty(mConfirmMobile) && StringUtil.isNullOrEmpty(mConfirmEmail))
        {
            ToastUtil.showToast(R.string.login_corp_confirm_invalid_fail, Toast.LENGTH_SHORT);
        }
        else
        {
            gotoNextStep();
        }
    }

    /**
     * Type 7 is used only when there is no mobile but there is an email; otherwise it is 6. For
     * example, an empty mobile with an email set gives 7, and a mobile with or without an email
     * gives 6.
     */
    private void gotoNextStep()
    {
        if (!(StringUtil.isNullOrEmpty(mConfirmMobile) && StringUtil.isNullOrEmpty(mConfirmEmail)))
        {
            int type = (StringUtil.isNullOrEmpty(mConfirmMobile) && !StringUtil.isNullOrEmpty(mConfirmEmail)) ? 7 : 6;
            getActivity().startActivity(LoginVeryfyStep2Activity.obtainIntent(getActivity(), type, mConfirmInternationalCode, mConfirmMobile, mConfirmEmail, false));
        }
    }

    private void checkIfCanDismissCorp(EnterpriseEntity enterpriseEntity)
    {
        // Goes straight to the dismiss dialog with no further check.
        showEnterpriseDismissDialog(enterpriseEntity);
    }

    /**
     * Shows the message as the only entry of a list dialog with no title and no click handling.
     */
    private void showNoExitTencentDialog(String message)
    {
        List<DialogListData> dataList = new ArrayList<DialogListData>();

        DialogListData item = null;
        item = new DialogListData(message, 0);
        dataList.add(item);

        DialogUtil.showListDialog(getActivity(), null, dataList, null);
    }

    // 解散企业
    private void showEnterpriseDismissDialog(EnterpriseEntity entity)
    {
        if (entity == null)
        {
            return;
        }

        // The enterprise counts as selected only when a profile exists and its vid equals the
        // entity's vid; dismissEnterprise uses this to decide between closing the page and
        // refreshing.
        boolean isSelectEnterprise = (AccountHelper.isProfileExist() && (entity.getEnterpriseVid() == Application.getInstance().GetProfileManager().GetCurrentProfile().vid()));
        String title = entity.getEnterpriseName();
        String message = WwUtil.getString(R.string.enterprise_admin_dismiss_dialog_msg);
        // The dialog body is the enterprise name, a blank line and then the warning text.
        final String content = title + "\n\n" + message;
        final boolean tempSelectEnterprise = isSelectEnterprise;
        final EnterpriseEntity entityFalse = entity;

        DialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.enterprise_admin_dismiss_dialog_title), content, WwUtil.getString(R.string.enterprise_dismiss_str), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    dismissEnterprise(tempSelectEnterprise, entityFalse);
                }
            }
        });
    }

    private void exitEnterprise(final boolean isCurrentEnterprise, final boolean isVirtualEnterprise, EnterpriseEntity entity)
    {
        if (entity == null)
        {
            return;
        }

        // The current profile is logged out before the request is sent, not after it succeeds.
        if (isCurrentEnterprise)
        {
            // 注销当前的Profile
            EnterpriseService.getInstance().logoutCurrentProfile();
        }

        DialogUtil.showCustomProgressDialog(getActivity(), WwUtil.getString(isVirtualEnterprise ? R.string.enterprise_logouting : R.string.enterprise_exiting));
        // The service is called with the entity's id, its brief info vid, 0, the virtual flag and
        // its group info; the progress dialog stays up until the callback runs.
        EnterpriseService.getInstance().deleteOrCancelEnterprise(entity.getEnterpriseId(), entity.getBriefInfo().vid, 0, isVirtualEnterprise, entity.getQyhInfo(), new ICommonResultCallback()
        {
            @Override
            public void onResult(int result)
            {
                WwLog.d(TAG, "exitEnterprise()...", isCurrentEnterprise, result, mActiveVerifyCount, mVirtualInviteCorpCount);

                DialogUtil.dismiss();

                if (result == 0)
                {
                    // Leaving a virtual enterprise when at most one active or invited entry is
                    // counted logs out completely. For example, active 1 and invited 0 give 1,
                    // which is not more than 1, so it logs out.
                    if (isVirtualEnterprise && ((mActiveVerifyCount + mVirtualInviteCorpCount) <= 1))
                    {
                        // Posting to the main looper runs the logout on the main thread whatever
                        // thread delivers the callback.
                        Handler handler = new Handler(Looper.getMainLooper());

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                doLogout();
                            }
                        });
                    }
                    else if (isCurrentEnterprise)
                    {
                        // The page finishes first; the posted task then logs out the profile and
                        // opens the enterprise view.
                        finish();

                        Handler handler = new Handler(Looper.getMainLooper());

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                EnterpriseService.getInstance().logoutCurrentProfile();
                                EnterpriseService.jumpToEnterpriseView(getActivity(), false);
                            }
                        });
                    }
                    else
                    {
                        // Leaving a non-current enterprise only reloads the list.
                        doRefreshData();
                    }
                }
                else
                {
                    ToastUtil.showLongToastAtMainThread(isVirtualEnterprise ? R.string.enterprise_logout_fail : R.string.enterprise_exit_fail);
                }
            }
        });
    }

    /**
     * On success for the selected enterprise the dismiss_corp result is set and the page closes.
     * Every branch dismisses the progress dialog.
     */
    private void dismissEnterprise(final boolean isSelectEnterprise, long enterpriseId, long enterpriseVid)
    {
        WwLog.d(TAG, "dismissEnterprise()...");
        DialogUtil.showCustomProgressDialog(getActivity(), WwUtil.getString(R.string.enterprise_dismissing));
        EnterpriseService.getInstance().dismissMyEnterprise(enterpriseId, enterpriseVid, new ICommonResultCallback()
        {
            @Override
            public void onResult(int result)
            {
                WwLog.d(TAG, "dismissEnterprise()...", isSelectEnterprise, result);

                if (result == 0)
                {
                    if (isSelectEnterprise)
                    {
                        DialogUtil.dismiss();
                        // The result intent is set before finish so the calling activity can read
                        // the dismiss_corp flag.
                        handleFinishByDismissCurrentCorp();
                        finish();
                    }
                    else
                    {
                        DialogUtil.dismiss();
                        doRefreshData();
                    }
                }
                else
                {
                    DialogUtil.dismiss();
                    ToastUtil.showLongToastAtMainThread(R.string.enterprise_dismiss_fail);
                }
            }
        });
    }

    /**
     * Marks the activity's result as OK with a dismiss_corp extra set to true.
     */
    private void handleFinishByDismissCurrentCorp()
    {
        WwLog.d(TAG, "handleFinishByDismissCurrentCorp()");
        Intent intent = new Intent();
        intent.putExtra("dismiss_corp", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Ignores a null entity; otherwise passes its id and vid to the version that does the work.
     */
    private void dismissEnterprise(boolean isSelectEnterprise, final EnterpriseEntity entity)
    {
        if (entity == null)
        {
            return;
        }

        dismissEnterprise(isSelectEnterprise, entity.getEnterpriseId(), entity.getEnterpriseVid());
    }

    /**
     * Opens the verification page for the entry, passing the back-home flag and 1.
     */
    private void gotoVerifyCard(EnterpriseEntity enterpriseItem)
    {
        getActivity().startActivity(VerifyEnterpriseInfoActivity
                .obtainIntent(getActivity(), enterpriseItem, mBackHome,
                        1)); // 进入验证待加入页面
    }

    /**
     * Passes the page type, false, -1 and false to the info page.
     */
    private void gotoMyEnterpriseCard(EnterpriseEntity enterpriseItem)
    {
        // 进入已经加入后我的企业页面
        startActivity(NormalEnterpriseInfoActivity.obtainIntent(getActivity(), enterpriseItem, mPageType, false, -1, false));
    }

    private void changeEnterprise(EnterpriseEntity enterpriseItem)
    {
        if (enterpriseItem == null)
        {
            return;
        }

        WwLog.d(TAG, "changeEnterprise().", enterpriseItem.getEnterpriseId(), enterpriseItem.getEnterpriseVid());

        // Without a network the switch is refused with a toast before any service call.
        if (!NetworkUtil.isNetworkConnected())
        {
            ToastUtil.showLongToastAtMainThread("网络连接错误，请检查网络");
            return;
        }

        EnterpriseService.getInstance().selectMyEnterprise(getActivity(), enterpriseItem, true, new ICommonLoginWithUserInfoCallback()
        {
            @Override
            public void onLogin(int error, int step, int pageType, String message, Common.UserInfo userInfo)
            {
                // On success every activity is cleared (a failure there is only logged), then the
                // main screen starts and the emoji cache is refreshed. This page finishes whatever
                // the error code.
                if (error == 0)
                {
                    try
                    {
                        WwActivityManager.getInstance().clearAllActivities();
                    }
                    catch (Throwable ex)
                    {
                        WwLog.w(TAG, "EnterpriseListFragment clearAllActivities", ex);
                    }

                    WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                    SubCoreEmoji.getEmojiManager().forceRefreshEmojis();
                }

                finish();
            }
        });
    }

    /**
     * The sub page gets the requested page type, the same container and back-home flag, and is
     * marked as a sub page, so its back button goes back instead of logging out.
     */
    private void openSubFragment(int pageType, int sourceType, int subPageTitleResId)
    {
        EnterpriseListFragment mailListFragment = new EnterpriseListFragment();
        mailListFragment.setPageType(pageType);
        mailListFragment.setFragmentContainer(mFragmentContainerId);
        mailListFragment.setBackHome(mBackHome);
        mailListFragment.setIsSubPage(true);

        if ((!WwConfig.IS_ENTERPRISE_BETA || (2 != mPageType) || ((mActiveVerifyCount + mVirtualInviteCorpCount) > 0) || (3 != pageType)) && (2 == mPageType) && (3 == pageType))
        {
            int enterpriseCount = mActiveVerifyCount + mVirtualInviteCorpCount;
        }

        addFragment(mailListFragment, mFragmentContainerId);
    }

    /**
     * Returns true for every view, so long presses on the header are consumed and do nothing.
     */
    @Override
    public boolean onLongClick(View v)
    {
        switch (v.getId())
        {
            case com.veltevio.wxwork.R.id.my_enterprise_list_header_layout:
                break;

            default:
                break;
        }

        return true;
    }

    private void doLogout()
    {
        // After logout an account message is broadcast, the login screen opens and this page
        // closes.
        EnterpriseService.doLogout(new ILogoutCallback()
        {
            @Override
            public void onLogout()
            {
                AccountHelper.notifyAccountMsg(2, -1);

                WeworkUtil.startLoginActivity(getActivity(), false);
                finish();
            }
        });
    }

    private void goManageEnterprisePage()
    {
        startActivity(new Intent(getActivity(), ManageEnterpriseActivity.class));
    }

    /**
     * The menu data is rebuilt on every tap so that it matches the flags set by the latest
     * refreshTopbarView.
     */
    private void doMore(View anchorView)
    {
        initDropdownMenuOnce();
        mDropdownMenu.show(anchorView);
    }

    private void initDropdownMenuOnce()
    {
        // The menu object and its click listener are created once; the item list below is replaced
        // on every call.
        if (mDropdownMenu == null)
        {
            mDropdownMenu = new DropdownMenu(getActivity());
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
                {
                    WwLog.v(TAG, "onItemClick", index, id);

                    switch ((int) id)
                    {
                        case MenuActionIds.MENU_ACTION_ID_CREATE_CORP:
                            doCorpCreate();
                            break;

                        case MenuActionIds.MENU_ACTION_ID_SEARCH_CORP:
                            doCorpSearch();
                            break;

                        // Dismissal acts on mCurrentEnterpriseEntity; a null entity ends at the
                        // guard in showEnterpriseDismissDialog.
                        case MenuActionIds.MENU_ACTION_ID_DISMISS_CORP:
                            checkIfCanDismissCorp(mCurrentEnterpriseEntity);
                            break;
                    }
                }
            });
        }

        List<DropdownMenu.ItemData> dataList = new ArrayList<DropdownMenu.ItemData>();

        if (mNeedTopCreateMenu)
        {
            dataList.add(new DropdownMenu.ItemData(com.veltevio.wxwork.R.drawable.drop_down_list_create_corp_item, WwUtil.getString(R.string.enterprise_create_str), MenuActionIds.MENU_ACTION_ID_CREATE_CORP));
        }

        if (mNeedTopFindMenu)
        {
            dataList.add(new DropdownMenu.ItemData(com.veltevio.wxwork.R.drawable.drop_down_list_find_corp_item, WwUtil.getString(R.string.enterprise_login_staff_re_search), MenuActionIds.MENU_ACTION_ID_SEARCH_CORP));
        }

        mDropdownMenu.setData(dataList);
    }

    /**
     * Creating an enterprise needs a bound account. Without one a confirm dialog offers to bind. A
     * successful bind opens the create page; a failed bind shows the returned message, or a
     * default one when the message is empty.
     */
    private void doCorpCreate()
    {
        if (!EnterpriseService.getInstance().isBindWeixin())
        {
            DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.create_enterprise_need_wx_tip), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        EnterpriseService.getInstance().localDoBindWeixin(getContext(), new ICommonLoginCallback()
                        {
                            @Override
                            public void onLogin(int errorcode, int step, int pageType, String message)
                            {
                                if (errorcode == 0)
                                {
                                    Intent intent = new Intent(getActivity(), RealEnterpriseCreateActivity.class);
                                    startActivity(intent);
                                }
                                else
                                {
                                    if (StringUtil.isNullOrEmpty(message))
                                    {
                                        ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                                    }
                                    else
                                    {
                                        ToastUtil.showLongToastAtMainThread(message);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
        else
        {
            startActivity(new Intent(getActivity(), RealEnterpriseCreateActivity.class));
        }
    }

    private void doCorpSearch()
    {
        // A back-home type 3 top page searches with mode 8; every other page uses mode 10.
        if (mBackHome && (!mIsSubPage) && (mPageType == 3))
        {
            LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 8, false);
        }
        else
        {
            LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 10, false);
        }
    }

    /**
     * Picks the waiting title from the counts. Verify 2 with confirm 0 gives the accept title,
     * verify 0 with confirm 1 gives the confirm title, both positive gives the join title, and all
     * zero gives 0.
     */
    private int getWaitVerifyTitleStrResId()
    {
        WwLog.d(TAG, "getWaitVerifyTitleStrResId():", mWaitingVerifyCount, mWaitingConfirmCount);
        if ((mWaitingVerifyCount > 0) && ((mWaitingConfirmCount + mQYHWaitingConfirmCount) <= 0))
        {
            return R.string.enterprsie_wait_for_accept_str;
        }
        else if ((mWaitingVerifyCount <= 0) && ((mWaitingConfirmCount + mQYHWaitingConfirmCount) > 0))
        {
            return R.string.enterprsie_wait_for_confirm_str;
        }
        else if (mWaitingVerifyCount > 0 && (mWaitingConfirmCount + mQYHWaitingConfirmCount) > 0)
        {
            return R.string.enterprsie_wait_for_join_str;
        }

        return 0;
    }

    /**
     * Shows the waiting footer with the matching title when some waiting entry exists, and hides
     * it when the title id is 0.
     */
    private void updateWaitVerifyLinkBtnState()
    {
        if (mFooterView != null)
        {
            int waitVerifyTitleResId = getWaitVerifyTitleStrResId();
            if (waitVerifyTitleResId > 0)
            {
                mWaitForVerifyLinkBtn.setText(waitVerifyTitleResId);
                mFooterView.setVisibility(View.VISIBLE);
            }
            else
            {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    private void gotoCreateVirtualCorp(EnterpriseEntity enterpriseItem)
    {
        WwLog.d(TAG, "gotoCreateVirtualCorp()", enterpriseItem);
        // Opens the staff profile page for the entry with empty first two arguments, mode 1 and
        // false.
        EnterpriseStaffProfileActivity.start(getActivity(), "", "", enterpriseItem, 1, false);
    }

    @Override
    public void onTPFEvent(String msg, int event, int subType, int code, Object obj)
    {
        super.onTPFEvent(msg, event, subType, code, obj);

        // Only login events are handled here: event 11 refreshes the badges and red points, and
        // event 14 redraws the enterprise header.
        if (TextUtils.equals("wework.login.event", msg))
        {
            if (event == 11)
            {
                refreshItemState();
            }
            else if (event == 14)
            {
                refreshCurCompay();
            }
        }
    }
}
