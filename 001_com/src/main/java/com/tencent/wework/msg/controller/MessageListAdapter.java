package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.api.MessageListAdapter_EventCode;
import com.tencent.wework.msg.api.MessageListAdapter_EventTopic;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.autogen.MessageItemViewPool;
import com.tencent.wework.msg.views.MessageListAddMemberConfirmItemView;
import com.tencent.wework.msg.views.MessageListAddMemberItemView;
import com.tencent.wework.msg.views.MessageListAppAdminIncomingItemView;
import com.tencent.wework.msg.views.MessageListAppAdminInviteMemberItemView;
import com.tencent.wework.msg.views.MessageListAppAdminPSTNFreeGiftItemView;
import com.tencent.wework.msg.views.MessageListAppBrandIncomingItemView;
import com.tencent.wework.msg.views.MessageListAppBrandOutgoingItemView;
import com.tencent.wework.msg.views.MessageListAppCardIncomingItemView;
import com.tencent.wework.msg.views.MessageListAppCardOutgoingItemView;
import com.tencent.wework.msg.views.MessageListAttendanceSummaryItemView;
import com.tencent.wework.msg.views.MessageListBaseItemView;
import com.tencent.wework.msg.views.MessageListChatApplicationBaseItemView;
import com.tencent.wework.msg.views.MessageListChatApplicationSystemInfoItemView;
import com.tencent.wework.msg.views.MessageListCheckInResultInComingItemView;
import com.tencent.wework.msg.views.MessageListCheckInResultOutgoingItemView;
import com.tencent.wework.msg.views.MessageListCheckinPushItemView;
import com.tencent.wework.msg.views.MessageListClockReachedItemView;
import com.tencent.wework.msg.views.MessageListCloseCloudServiceOpenTipsItemView;
import com.tencent.wework.msg.views.MessageListDeviceApplyItemView;
import com.tencent.wework.msg.views.MessageListDynamicExpressionIncomingItemView;
import com.tencent.wework.msg.views.MessageListDynamicExpressionOutgoingItemView;
import com.tencent.wework.msg.views.MessageListExternalGroupCreateItemView;
import com.tencent.wework.msg.views.MessageListGuideNameGroupItemView;
import com.tencent.wework.msg.views.MessageListIncomingCalendarItemView;
import com.tencent.wework.msg.views.MessageListIncomingColleagueItemView;
import com.tencent.wework.msg.views.MessageListIncomingFileItemView;
import com.tencent.wework.msg.views.MessageListIncomingImageItemView;
import com.tencent.wework.msg.views.MessageListIncomingLocationItemView;
import com.tencent.wework.msg.views.MessageListIncomingPersonalCardItemView;
import com.tencent.wework.msg.views.MessageListIncomingReferenceItemView;
import com.tencent.wework.msg.views.MessageListIncomingTaskCardItemView;
import com.tencent.wework.msg.views.MessageListIncomingTextItemView;
import com.tencent.wework.msg.views.MessageListIncomingVideoItemView;
import com.tencent.wework.msg.views.MessageListIncomingWechatImageItemView;
import com.tencent.wework.msg.views.MessageListIncomingWechatVideoItemView;
import com.tencent.wework.msg.views.MessageListJournalInComingItemView;
import com.tencent.wework.msg.views.MessageListJournalOutgoingItemView;
import com.tencent.wework.msg.views.MessageListLishiItemView;
import com.tencent.wework.msg.views.MessageListLogDailyReportItemView;
import com.tencent.wework.msg.views.MessageListModifyMobileAdminChangeItemView;
import com.tencent.wework.msg.views.MessageListModifyMobileTextItemView;
import com.tencent.wework.msg.views.MessageListNameCardInComingBaseItemView;
import com.tencent.wework.msg.views.MessageListNameCardOutgoingBaseItemView;
import com.tencent.wework.msg.views.MessageListOutFileFailItemView;
import com.tencent.wework.msg.views.MessageListOutgoingCalendarItemView;
import com.tencent.wework.msg.views.MessageListOutgoingColleagueItemView;
import com.tencent.wework.msg.views.MessageListOutgoingFileItemView;
import com.tencent.wework.msg.views.MessageListOutgoingImageItemView;
import com.tencent.wework.msg.views.MessageListOutgoingLocationItemView;
import com.tencent.wework.msg.views.MessageListOutgoingPersonalCardItemView;
import com.tencent.wework.msg.views.MessageListOutgoingReferenceItemView;
import com.tencent.wework.msg.views.MessageListOutgoingTextItemView;
import com.tencent.wework.msg.views.MessageListOutgoingVideoItemView;
import com.tencent.wework.msg.views.MessageListOutgoingWechatImageItemView;
import com.tencent.wework.msg.views.MessageListOutgoingWechatVideoItemView;
import com.tencent.wework.msg.views.MessageListPVMergeSingleIncomingItemView;
import com.tencent.wework.msg.views.MessageListPVMergeSingleOutgoingItemView;
import com.tencent.wework.msg.views.MessageListPicTxtCardItemView;
import com.tencent.wework.msg.views.MessageListRandomRedEnvelopeIncomingItemView;
import com.tencent.wework.msg.views.MessageListRandomRedEnvelopeOutgoingItemView;
import com.tencent.wework.msg.views.MessageListReadBurnIncomingItemView;
import com.tencent.wework.msg.views.MessageListReadBurnOutgoingItemView;
import com.tencent.wework.msg.views.MessageListReceiptionItemView;
import com.tencent.wework.msg.views.MessageListRedEnvelopeAckItemView;
import com.tencent.wework.msg.views.MessageListRevokedMessageItemView;
import com.tencent.wework.msg.views.MessageListRoomNotificationSystemItemView;
import com.tencent.wework.msg.views.MessageListSummaryTeamInternalCardView;
import com.tencent.wework.msg.views.MessageListSystemAppNoRecvNewsMsgItem;
import com.tencent.wework.msg.views.MessageListSystemInfoItemView;
import com.tencent.wework.msg.views.MessageListTextCardItemView;
import com.tencent.wework.msg.views.MessageListVirtualInviteNewMemberIncomingItemView;
import com.tencent.wework.msg.views.MessageListVirtualRecommCorpIncomingItemView;
import com.tencent.wework.msg.views.MessageListVoiceIncomingItemView;
import com.tencent.wework.msg.views.MessageListVoiceOutgoingItemView;
import com.tencent.wework.msg.views.MessageListWeAppTemplateCardListItemView;
import com.tencent.wework.msg.views.MessageListWechatDynamicExpressionIncomingItemView;
import com.tencent.wework.msg.views.MessageListWechatDynamicExpressionOutgoingItemView;
import com.tencent.wework.msg.views.MessageListWeeklyUsageRateView;
import com.tencent.wework.msg.views.MessageListWeworkTeamJoinNotifyIncomingItemView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the messages of one conversation, one row a message, each in the item view of the
 * message's view type. The row view reads its message back through the ids it is given.
 */
public class MessageListAdapter extends SuperAdapter {
    private static final String TAG = "MessageListAdapter";

    /**
     * Bottom padding of rows that stand apart from the next one, in pixels.
     */
    public static final int LARGE_VERTIAL_MARGIIN = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
            Resources.getSystem().getDisplayMetrics()));

    private static final int VIEW_TYPE_COUNT = 241;

    /**
     * Item views of the view types that MessageItemViewPool does not register.
     */
    private static final SparseArray<Class<? extends MessageListBaseItemView>> sViewClasses = new SparseArray<>();

    static {
        sViewClasses.put(0, MessageListOutgoingTextItemView.class);
        sViewClasses.put(1, MessageListOutgoingImageItemView.class);
        sViewClasses.put(2, MessageListOutgoingFileItemView.class);
        sViewClasses.put(3, MessageListVoiceOutgoingItemView.class);
        sViewClasses.put(4, MessageListSystemInfoItemView.class);
        sViewClasses.put(5, MessageListIncomingTextItemView.class);
        sViewClasses.put(6, MessageListIncomingImageItemView.class);
        sViewClasses.put(7, MessageListIncomingFileItemView.class);
        sViewClasses.put(8, MessageListReceiptionItemView.class);
        sViewClasses.put(9, MessageListVoiceIncomingItemView.class);
        sViewClasses.put(10, MessageListOutgoingVideoItemView.class);
        sViewClasses.put(11, MessageListIncomingVideoItemView.class);
        sViewClasses.put(12, MessageListOutgoingReferenceItemView.class);
        sViewClasses.put(13, MessageListIncomingReferenceItemView.class);
        sViewClasses.put(14, MessageListIncomingLocationItemView.class);
        sViewClasses.put(15, MessageListOutgoingLocationItemView.class);
        sViewClasses.put(16, MessageListAddMemberItemView.class);
        sViewClasses.put(17, MessageListLinkOutgoingItemView.class);
        sViewClasses.put(18, MessageListLinkIncomingItemView.class);
        sViewClasses.put(19, MessageListAppAdminIncomingItemView.class);
        sViewClasses.put(20, MessageListAppAdminInviteMemberItemView.class);
        sViewClasses.put(22, MessageListWeworkTeamJoinNotifyIncomingItemView.class);
        sViewClasses.put(23, MessageListCheckinPushItemView.class);
        sViewClasses.put(24, MessageListWorkFlowApplyVocationItemView.class);
        sViewClasses.put(25, MessageListWorkFlowApplyExpenseItemView.class);
        sViewClasses.put(26, MessageListClockReachedItemView.class);
        sViewClasses.put(27, MessageListAppAdminPSTNFreeGiftItemView.class);
        sViewClasses.put(28, MessageListAppCardOutgoingItemView.class);
        sViewClasses.put(29, MessageListAppCardIncomingItemView.class);
        sViewClasses.put(30, MessageListDynamicExpressionIncomingItemView.class);
        sViewClasses.put(31, MessageListDynamicExpressionOutgoingItemView.class);
        sViewClasses.put(34, MessageListRandomRedEnvelopeOutgoingItemView.class);
        sViewClasses.put(35, MessageListRandomRedEnvelopeIncomingItemView.class);
        sViewClasses.put(36, MessageListRedEnvelopeAckItemView.class);
        sViewClasses.put(37, MessageListPVMergeSingleOutgoingItemView.class);
        sViewClasses.put(38, MessageListPVMergeSingleIncomingItemView.class);
        sViewClasses.put(42, MessageListPicTxtCardItemView.class);
        sViewClasses.put(43, MessageListIncomingTaskCardItemView.class);
        sViewClasses.put(44, MessageListTextCardItemView.class);
        sViewClasses.put(45, MessageListIncomingPersonalCardItemView.class);
        sViewClasses.put(46, MessageListOutgoingPersonalCardItemView.class);
        sViewClasses.put(52, MessageListLishiItemView.class);
        sViewClasses.put(54, MessageListIncomingColleagueItemView.class);
        sViewClasses.put(55, MessageListOutgoingColleagueItemView.class);
        sViewClasses.put(56, MessageListNameCardInComingBaseItemView.class);
        sViewClasses.put(57, MessageListNameCardOutgoingBaseItemView.class);
        sViewClasses.put(58, MessageListCheckInResultInComingItemView.class);
        sViewClasses.put(59, MessageListCheckInResultOutgoingItemView.class);
        sViewClasses.put(60, MessageListVirtualRecommCorpIncomingItemView.class);
        sViewClasses.put(61, MessageListVirtualInviteNewMemberIncomingItemView.class);
        sViewClasses.put(62, MessageListWorkFlowApplyCommonItemView.class);
        sViewClasses.put(63, MessageListJournalInComingItemView.class);
        sViewClasses.put(64, MessageListJournalOutgoingItemView.class);
        sViewClasses.put(65, MessageListLogDailyReportItemView.class);
        sViewClasses.put(66, MessageListAttendanceSummaryItemView.class);
        sViewClasses.put(67, MessageListEncryptFailIncomingItemView.class);
        sViewClasses.put(68, MessageListEncryptFailOutgoingItemView.class);
        sViewClasses.put(83, MessageListAppBrandOutgoingItemView.class);
        sViewClasses.put(84, MessageListAppBrandIncomingItemView.class);
        sViewClasses.put(85, MessageListRoomNotificationSystemItemView.class);
        sViewClasses.put(104, MessageListAddMemberConfirmItemView.class);
        sViewClasses.put(111, MessageListRevokedMessageItemView.class);
        sViewClasses.put(112, MessageListOutgoingWechatImageItemView.class);
        sViewClasses.put(113, MessageListIncomingWechatImageItemView.class);
        sViewClasses.put(114, MessageListIncomingWechatFileItemView.class);
        sViewClasses.put(115, MessageListOutgoingWechatFileItemView.class);
        sViewClasses.put(116, MessageListOutgoingWechatVideoItemView.class);
        sViewClasses.put(117, MessageListIncomingWechatVideoItemView.class);
        sViewClasses.put(118, MessageListWechatDynamicExpressionOutgoingItemView.class);
        sViewClasses.put(119, MessageListWechatDynamicExpressionIncomingItemView.class);
        sViewClasses.put(120, MessageListModifyMobileTextItemView.class);
        sViewClasses.put(126, MessageListIncomingCalendarItemView.class);
        sViewClasses.put(127, MessageListOutgoingCalendarItemView.class);
        sViewClasses.put(129, MessageListChatApplicationBaseItemView.class);
        sViewClasses.put(130, MessageListChatApplicationSystemInfoItemView.class);
        sViewClasses.put(131, MessageListReadBurnIncomingItemView.class);
        sViewClasses.put(132, MessageListReadBurnOutgoingItemView.class);
        sViewClasses.put(133, MessageListOutFileFailItemView.class);
        sViewClasses.put(134, MessageListDeviceApplyItemView.class);
        sViewClasses.put(135, MessageListExternalGroupCreateItemView.class);
        sViewClasses.put(136, MessageListWeAppTemplateCardListItemView.class);
        sViewClasses.put(139, MessageListWeeklyUsageRateView.class);
        sViewClasses.put(140, MessageListSummaryTeamInternalCardView.class);
        sViewClasses.put(145, MessageListSystemAppNoRecvNewsMsgItem.class);
        sViewClasses.put(168, MessageListModifyMobileAdminChangeItemView.class);
        sViewClasses.put(169, MessageListCloseCloudServiceOpenTipsItemView.class);
        sViewClasses.put(173, MessageListGuideNameGroupItemView.class);
    }

    private final List<MessageItem> mListData = new ArrayList<>();
    private ConversationItem mConversationItem = null;
    private boolean mEnableLongClick = true;
    private boolean mEditMode = false;

    public MessageListAdapter(Context context) {
        super(context);
    }

    /**
     * Tells the rows of the screen of the context to scroll to the message of the remote id.
     */
    public static void notifyItemViewLocateOperation(Context context, long remoteId) {
        WwUtil.getEventCenter().dispatchEvent(MessageListAdapter_EventTopic.EVENT_TOPIC_MESSAGE_ITEM_OPERATION,
                MessageListAdapter_EventCode.EVENT_CODE_SCROLL_TO_SPECIFIED_MESSAGE, 0,
                context == null ? 0 : context.hashCode(), remoteId);
    }

    /**
     * The time of each message is described against the message before it.
     */
    public void updateDataSource(List<MessageItem> list, ConversationItem conversationItem) {
        mListData.clear();
        if (list != null) {
            for (MessageItem item : list) {
                if (item != null) {
                    mListData.add(item);
                }
            }
        }
        mConversationItem = conversationItem;
        for (int i = 0; i < mListData.size(); i++) {
            mListData.get(i).updateTimeDesc(i == 0 ? 1 : mListData.get(i - 1).getSendTime());
        }
        notifyDataSetChanged();
    }

    public void setEnableLongClick(boolean enableLongClick) {
        mEnableLongClick = enableLongClick;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }

    public List<MessageItem> getData() {
        return mListData;
    }

    /**
     * The row of the message of the remote id; -1 when it is not listed.
     */
    public int getPositionByRemoteId(long remoteId) {
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).getRemoteId() == remoteId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public MessageItem getItem(int position) {
        return position >= 0 && position < mListData.size() ? mListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        MessageItem item = getItem(position);
        return item == null ? 0 : item.getId();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        MessageItem item = getItem(position);
        int type = item == null ? 4 : item.getViewType();
        return type >= 0 && type < VIEW_TYPE_COUNT ? type : 4;
    }

    @Override
    protected View newView(int position, ViewGroup parent, int viewType) {
        Class<? extends MessageListBaseItemView> clazz = sViewClasses.get(viewType);
        View view = null;
        if (clazz != null) {
            try {
                Constructor<? extends MessageListBaseItemView> constructor = clazz.getDeclaredConstructor(Context.class);
                view = constructor.newInstance(mContext);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(clazz.getName(), e);
            }
        }
        if (view == null) {
            view = MessageItemViewPool.createItemView(viewType, mContext);
        }
        if (view == null) {
            view = new MessageListSystemInfoItemView(mContext);
        }
        return view;
    }

    @Override
    protected void bindView(View view, int position, int viewType) {
        MessageItem item = getItem(position);
        if (item == null || !(view instanceof MessageListBaseItemView)) {
            return;
        }
        MessageListBaseItemView itemView = (MessageListBaseItemView) view;
        IMessageItemDefine.MessageID messageID = item.getMessageID();
        itemView.setIds(item.getConversationId(), item.getRemoteConversationId(), item.getId(),
                messageID == null ? 0 : messageID.getSubId(), item.getRemoteId(), 0);
        itemView.setMessagetType(viewType);
        itemView.setContentType(item.getContentType());
        itemView.setConvType(item.getConversationType());
        itemView.setExtraContentType(item.getExtraContentType());
        itemView.setSenderId(item.getSenderId());
        itemView.setUser(item.getUser());
        itemView.setTitle(item.getTitle());
        itemView.setPhotoImage(item.getPhotoUrl(), item.getPhotoDefaultResId());
        itemView.setTime(item.getSendTime(), 0);
        itemView.setTime(item.getTimeDesc());
        itemView.setStatus(item.getStatus());
        itemView.setSourceApp(item.getSourceApp(), 0);
        itemView.setEnableLongClick(mEnableLongClick);
        itemView.setEditMode(mEditMode);
        itemView.updateDataItem(mConversationItem, item);
        itemView.onSetBackground();
        view.setPadding(view.getPaddingLeft(), position == 0 ? WwUtil.getDimen(R.dimen.message_item_first_postion_top_margin) : 0,
                view.getPaddingRight(), LARGE_VERTIAL_MARGIIN);
    }
}
