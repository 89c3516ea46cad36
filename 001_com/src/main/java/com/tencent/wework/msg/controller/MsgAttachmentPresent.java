/*
 * Builds the "more" attachment panel under the message input bar for one conversation.
 * refreshAllVisibleItem decides which item types show, based on conversation kind and enterprise
 * switches, and stores them in mAllVisibleItem. getPageCount and getItemInPage split that list
 * into pages of eight, and refreshPanel hands page i to fragment i. setHeight sizes the grid view,
 * leaving room for the page indicator when there is more than one page. Call refreshAllVisibleItem
 * before refreshPanel or getItemInPage, which read mAllVisibleItem without a null check, and call
 * setPages first or refreshPanel does nothing.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.common.primitives.Ints;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.MsgAttachmentGridViewAdapter.AttachmentItemData;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息输入框更多项列表
 */
public class MsgAttachmentPresent {

    private static final String TAG = "MsgAttachmentPresent";

    private static int ATTACHMENT_ITEM_HEIGHT = WwUtil.getDimen(R.dimen.message_edit_bar_attachment_item_height);
    private static int ATTACHMENT_ROW_NUMBER = 2;
    /**
     * Items per page; with 11 visible items, page 0 holds indices 0-7 and page 1 holds 8-10.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * Grid height last applied by setHeight; it is compared against the requested height so a
     * repeated request returns early without touching layout.
     */
    private int mAttachmentHeight = WwUtil.getDimen(R.dimen.default_keyboard_height) - 1;

    /**
     * When true, every item is built with its third flag set, whatever the receipt state of the
     * conversation.
     */
    private boolean mHasReceiptionMark;

    private Context mContext;
    private View mAttachView;
    private View mIndicatorView;
    /**
     * Fragment i displays page i of mAllVisibleItem; it stays null until setPages is called.
     */
    private MsgAttachmentFragment[] mFragments;

    /**
     * Null until refreshAllVisibleItem runs, and getPageCount reports one page in that state.
     */
    protected List<AttachmentItemData> mAllVisibleItem;

    /**
     * Null for every conversation except an RTX team conversation, and null means all types are
     * allowed.
     */
    private IFilter mFilter;

    /**
     * Sole condition for showing item type 16.
     */
    private boolean mPlusAppCanShow;

    private long mConversationId = 0;

    public MsgAttachmentPresent(Context context, View attachView, View indicatorView, int height,
                                long conversationId) {
        mContext = context;
        mAttachView = attachView;
        mIndicatorView = indicatorView;
        // Must follow the mIndicatorView assignment because setHeight reads its layout params;
        // mAllVisibleItem is still null here, so the single-page branch is taken.
        setHeight(height);

        mConversationId = conversationId;
        // Runs after mConversationId is set because buildFilter looks up the conversation by that
        // id.
        mFilter = buildFilter();
    }

    @SuppressWarnings("WeakerAccess")
    public void setPages(MsgAttachmentFragment[] fragments, onAttachmentItemSelectListener listener) {
        // Each fragment gets the same listener, so a selection reports a position within that
        // fragment's page only.
        mFragments = fragments;
        if (mFragments != null) {
            for (MsgAttachmentFragment f : mFragments) {
                f.setOnItemSelectListener(listener);
            }
        }
    }

    public void setmPlusAppCanShow(boolean value) {
        mPlusAppCanShow = value;
    }


    public void setHeight(int height) {
        int currentHeight = height;

        // Space taken by the indicator, which is only subtracted when the panel has more than one
        // page.
        int indicatorHeightWithMargin = ((ViewGroup.MarginLayoutParams) mIndicatorView.getLayoutParams()).bottomMargin +
            WwUtil.getDimen(R.dimen.msg_panel_page_indicator_height);
        // 多页时指示器可见，其高度和下边距也要算上
        if (getPageCount() > 1) {
            // The earlier applied height excludes the indicator, so the request counts as
            // unchanged only when it equals grid plus indicator.
            if ((mAttachmentHeight + indicatorHeightWithMargin) == height) {
                return;
            }
        } else {
            if (mAttachmentHeight == height) {
                return;
            }
        }

        if (getPageCount() > 1) {
            currentHeight -= indicatorHeightWithMargin;
        }

        // Clamped to a minimum so a very short keyboard cannot collapse the grid.
        currentHeight = Math.max(currentHeight, WwUtil.getDimen(R.dimen.msg_attachment_grid_min_height));
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, currentHeight
        );
        mAttachView.setLayoutParams(layoutParams);
        // Half of the change is added to both top and bottom padding on top of the existing
        // padding. For example, going from 500 to 560 on one page adds 30 to each side, and a
        // shrink subtracts.
        int padding = (currentHeight - mAttachmentHeight) / 2;
        mAttachView.setPadding(mAttachView.getPaddingLeft(), mAttachView.getPaddingTop() + padding, mAttachView.getPaddingRight(),
            mAttachView.getPaddingBottom() + padding);

        // Stored after the padding step, because that step needs the previous height.
        mAttachmentHeight = currentHeight;
    }

    public void showAttachmentPanel() {
        mAttachView.setVisibility(View.VISIBLE);

        // The indicator is only useful for paging, so it is hidden for a single page.
        if (getPageCount() > 1) {
            mIndicatorView.setVisibility(View.VISIBLE);
        } else {
            mIndicatorView.setVisibility(View.GONE);
        }

        refreshPanel();
    }

    public void refreshPanel() {
        if (mFragments != null) {
            for (int i = 0; i < mFragments.length; i++) {
                // Rebuilds every page from the current mAllVisibleItem; a fragment whose index is
                // past the last page receives an empty list.
                mFragments[i].setData(getItemInPage(i));
            }
        }
    }

    public void hideAttachmentPanel() {
        mAttachView.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mAttachView.getVisibility() == View.VISIBLE;
    }

    public static boolean canShowAttachmentReceiptNewIcon() {
        // The "new" badge shows while the feature is supported and the stored flag is still below
        // 1.
        return EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt()
                && ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(
                        "key_message_attachment_panel_new_icon_for_receipt", 0) < 1;
    }

    public void clearAttachmentReceiptNewIcon() {
        // Guarded so the statistic is recorded and the flag is written only the first time; after
        // the flag becomes 1 this method does nothing.
        if (canShowAttachmentReceiptNewIcon() == true) {
            StatisticsUtil.addCommonRecordByVid(78502585, "first_try_continuous_reply", 1);
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(
                    "key_message_attachment_panel_new_icon_for_receipt", 1);

            // Pages are pushed again so fragments can redraw without the badge.
            refreshPanel();
        }
    }

    public int getPageCount() {
        if (mAllVisibleItem == null) {
            return 1;
        }

        // Rounds up and never returns 0. For example, 17 items gives ceil(2.125) = 3 pages, and 0
        // items gives 1.
        return (int) Math.max(Math.ceil(mAllVisibleItem.size() * 1.0f / PAGE_SIZE), 1);
    }

    public List<AttachmentItemData> getItemInPage(int page) {
        ArrayList<AttachmentItemData> ret = new ArrayList<>();
        int idx = PAGE_SIZE * page;
        // Stops at the page end or the list end, so a page past the last one yields an empty list.
        while (idx < PAGE_SIZE * (page + 1) && idx < mAllVisibleItem.size()) {
            ret.add(mAllVisibleItem.get(idx));

            ++idx;
        }

        return ret;
    }


    public void refreshAllVisibleItem() {
        ArrayList<AttachmentItemData> allVisibleList = new ArrayList<>();
        final boolean isSingle = ConversationEngine.getInstance().isSingleConversation(mConversationId);
        final boolean isOpenApi = ConversationEngine.getInstance().isOpenApi(mConversationId);
        final boolean isFileAssistant = ConversationEngine.getInstance().isFileAssistantConversation(mConversationId);
        final boolean isRTXTeam = ConversationEngine.getInstance().isRtxTeamConversation(mConversationId);
        // 非发布版本的 rtx team 会话多一种类型
        final int maxItemCount = ((isRTXTeam) && !WwConfig.IS_PUBLISH)
                ? 18 : 17;
        final boolean isPerson = ConversationEngine.getInstance().isPersonConversation(mConversationId);
        final boolean isExternal = ConversationEngine.getInstance().isExternal(mConversationId);
        final boolean isWeChatSingle = ConversationEngine.getInstance().isWeChatSingle(mConversationId);
        final boolean isSaas = ConversationEngine.getInstance().isSaasConversation(mConversationId);
        final boolean isWholeStaff = ConversationEngine.getInstance().isWholeStaffConversation(mConversationId);

        boolean topTip = false;
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        // True only when the server cross-deploy switch is on and either the conversation is
        // flagged cross-deploy or it is a person conversation whose first member is on another
        // deployment. The member-count check guards the getFirstMember call.
        final boolean isCrossDeploy = null != conversationItem && WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()
            && ((isPerson && conversationItem.getMemberCount() > 0
            && EnterpriseManagerEngine.isOtherCrossDeploy(conversationItem.getFirstMember().getUser()))
            || conversationItem.isCrossDeployConv());

        boolean isNeedAdd = false;

        for (int i = 1; i < maxItemCount; i++) {
            // Each type starts visible, and the cases below only override it for specific types.
            isNeedAdd = true;

            // With the RTX team filter only types 1, 10, 11 and 17 survive, so none of the switch
            // cases below can add anything else.
            if (mFilter != null && !mFilter.isSupport(i)) {
                continue;
            }

            switch (i) {
                case 3: // 回执
                    // A forced continuous-receipt setting hides this item entirely.
                    if (EnterpriseManagerEngine.isSupportForceContinuousReceipt()) {
                        isNeedAdd = false;
                    } else {
                        if (ConversationEngine.isSupportReceipt(mConversationId)
                            && !EnterpriseManagerEngine.isSupportMessageEditBarReceipt()) {
                            isNeedAdd = true;
                        } else {
                            isNeedAdd = false;
                        }

                        if (isNeedAdd) {
                            // topTip is never reset, so once set here it also marks every type
                            // added after 3 but not types 1 and 2.
                            topTip = ConversationEngine.isContinuousReceipt(mConversationId);
                        }
                    }
                    break;
                case 4: // VoIP
                    isNeedAdd = WwUtil.isSupportVoip()
                        && !isFileAssistant
                        && !ConversationEngine.getInstance().isFeedbackConversation(mConversationId)
                        && !isRTXTeam
                        && !ConversationEngine.getInstance().isLonely(mConversationId)
                        && !isOpenApi
                        && !(isExternal && EnterpriseManagerEngine.needToHideVoip())
                        && !isCrossDeploy;
                    // Logs each VoIP input separately so a hidden VoIP entry can be traced to the
                    // condition that failed.
                    WwLog.d(TAG
                            , "MsgAttachmentItemType.TYPE_VOIP", "WwUtil.isSupportVoip()", WwUtil.isSupportVoip(), "isFileAssistantConversation", isFileAssistant             , "ConversationEngine.getInstance().isFeedbackConversation(mConversationId)", ConversationEngine.getInstance().isFeedbackConversation(mConversationId), "isRTXTeam", isRTXTeam
                            , "ConversationEngine.getInstance().isLonely(mConversationId)", ConversationEngine.getInstance().isLonely( mConversationId)             , "isOpenApi", isOpenApi                                                                             , "isExternal", isExternal, "EnterpriseManagerEngine.needToHideVoip()", EnterpriseManagerEngine.needToHideVoip());
                    WwLog.i(TAG, "MsgAttachmentPresent.refreshAllVisibleItem TYPE_VOIP", "isNeedAdd", isNeedAdd);
                    break;
                case 5: // 红包
                    // Red packets need the Tencent or hongbao switch and are excluded for
                    // external, cross-deploy and other special conversations.
                    isNeedAdd = !isFileAssistant
                        && !ConversationEngine.getInstance().isFeedbackConversation(mConversationId)
                        && !isRTXTeam
                        && (EnterpriseManagerEngine.isTencent() || EnterpriseManagerEngine.hasHongBao())
                        && !ConversationEngine.getInstance().isLonely(mConversationId)
                        && !isOpenApi
                        && !isExternal
                        && !isCrossDeploy;
                    break;
                case 6: // 微盘
                    isNeedAdd = !isOpenApi
                            && QyDiskEngine.getInstance().isCloudDiskAppEnabled()
                            && !isSaas
                            && !isCrossDeploy;
                    break;
                case 10: // 位置
                    isNeedAdd = !isFileAssistant
                            && WwUtil.isSupportShareLocation();
                    break;
                case 15: // 阅后即焚
                    isNeedAdd = !isFileAssistant
                            && EnterpriseManagerEngine.isOpenReadBurn()
                            && !ConversationEngine.getInstance().isFeedbackConversation(mConversationId)
                            && !isRTXTeam
                            && !ConversationEngine.getInstance().isLonely(mConversationId)
                            && !isOpenApi
                            && isPerson
                            && !isExternal;
                    break;
                case 7:
                case 8:
                    // Types 7 and 8 are hidden in every conversation.
                    isNeedAdd = false;
                    break;
                case 12: // 匿名消息
                    isNeedAdd = isWholeStaff && EnterpriseManagerEngine.isAnonymousMessageEnabled();
                    break;
                case 16:
                    isNeedAdd = mPlusAppCanShow;
                    break;
                case 13:
                    // Unlike most cases, this one only removes the item; otherwise type 13 keeps
                    // its default visibility.
                    if (isOpenApi) {
                        isNeedAdd = false;
                    }
                    break;
                case 9:
                    // Also removal-only, so type 9 shows in every conversation not in this list.
                    if (isFileAssistant || isWeChatSingle || isOpenApi || isSaas || isCrossDeploy) {
                        isNeedAdd = false;
                    }
                    break;
                default:
                    break;
            }

            if (isNeedAdd) {
                // The second flag is true for any non-single conversation; the third carries the
                // receipt mark state.
                allVisibleList.add(new AttachmentItemData(i, !isSingle, topTip || mHasReceiptionMark));
            }
        }

        // The list is replaced whole, so pages are stale until refreshPanel runs again.
        mAllVisibleItem = allVisibleList;
    }

    private IFilter buildFilter() {
        // Only RTX team conversations get a filter; the id is read once, so the filter is fixed
        // for this presenter's lifetime.
        if (ConversationEngine.getInstance().isRtxTeamConversation(mConversationId)) {
            return new IFilter() {
                final int[] supportTypes = new int[] {
                        1,
                        10,
                        11,
                        17
                };

                @Override
                public boolean isSupport(int type) {
                    // Linear scan of the four allowed types.
                    return Ints.contains(supportTypes, type);
                }
            };
        }

        return null;
    }

    /**
     * Receives the position the user tapped within one fragment's page.
     */
    public static interface onAttachmentItemSelectListener {
        void onItemSelect(int position);
    }

    public void setHasReceiptionMark(boolean hasReceiptionMark) {
        mHasReceiptionMark = hasReceiptionMark;
    }

    /**
     * Returns false for item types that must be skipped before the per-type rules in
     * refreshAllVisibleItem are checked.
     */
    interface IFilter {
        boolean isSupport(int itemType);
    }
}
