package com.tencent.wework.msg.controller;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonExternalContactDisplayView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItem;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItemMsgBody;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItemPerson;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItemTab;
import com.tencent.wework.msg.views.MessageReceiptionDetailHeaderView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.util.List;

/**
 * groupmsgreceiptiondetail
 */

public class MsgReceiptionDetailListAdapter extends BaseRecyclerViewAdapter implements ITPFEventListener {


    /**
     * Redraws every row when a work-status icon or user-status event arrives, so status icons stay
     * current.
     */
    private static final String TAG = "MsgReceiptionDetailListAdapter";
    private List<AdapterItem> mData = null;
    private int mPersonCount;


    public MsgReceiptionDetailListAdapter() {
        super();

        WwUtil.getEventCenter().registerEventListener(this, new String[]{"work_status_icon_updata", "event_topic_user_status_changed"});
    }


    @Override
    public int getItemViewType(int position) {
        // mData must be non-null here. getItemCount returns 0 for null, so no positions are
        // requested then.
        return mData.get(position).viewType;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        // Only view types 0, 2, 3, 11, 12 and 13 get a layout; any other type leaves view null.
        // For 11 to 13 the layout root must be a MessageReceiptionDetailHeaderView, because
        // setDataMsgBody casts itemView to it.
        switch (viewType) {
            case 0: // 成员
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_receiption_group_item_view_person, parent, false);
                break;

            case 2: // 已读/未读标签
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_receiption_group_item_view_tab, parent, false);
                break;

            case 3: // 发起聊天
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_receiption_group_item_view_start_chat, parent, false);
                break;


            case 11: // 文本消息
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_receiption_group_text_item_view_header_layout, parent, false);
                break;
            case 12: // 图片消息
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_receiption_group_image_item_view_header_layout, parent, false);
                break;
            case 13: // 表情消息
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_receiption_group_expression_item_view_header_layout, parent, false);
                break;
        }

        return new ViewHolder(view, viewType, this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The person count must be set before setData, because setDataPerson passes it to
        // isWorkConditionEnabled.
        viewHolder.setPersonCount(mPersonCount);
        viewHolder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return (mData == null) ? 0 : mData.size();
    }

    /**
     * Counts the viewType 0 rows that are later passed to each holder. No change notification is
     * sent from this method.
     */
    public void setData(List<AdapterItem> adapterItemList) {
        mData = adapterItemList;

        mPersonCount = 0;
        if (mData != null) {
            for (AdapterItem item : mData) {
                if (item.viewType == 0) {
                    mPersonCount++;
                }
            }
        }
    }


    /**
     * Only param 100 for the icon topic and params 101 and 102 for the status topic trigger a full
     * redraw; other values are ignored.
     */
    @Override
    public void onTPFEvent(String strTopic, int param1, int param2, int param3, Object o) {
        if (TextUtils.equals(strTopic, "work_status_icon_updata")) {
            switch (param1) {
                case 100:
                    notifyDataSetChanged();
                    break;
            }
        }

        if (TextUtils.equals(strTopic, "event_topic_user_status_changed")) {
            switch (param1) {
                case 101:
                case 102:
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        private AdapterItem data;
        private int mPersonCount;

        public ViewHolder(View itemView, int viewType, BaseRecyclerViewAdapter adapter) {
            super(itemView, adapter);

            switch (viewType) {
                case 2:
                    installView(R.id.left_tab);
                    installView(R.id.left_text, false);
                    installView(R.id.left_line, false);

                    installView(R.id.right_tab);
                    installView(R.id.right_text, false);
                    installView(R.id.right_line, false);

                    // A tab row starts with the left underline showing, before updateTab applies
                    // the selection.
                    getView(R.id.left_line).setVisibility(View.VISIBLE);
                    getView(R.id.right_line).setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    installView(R.id.root);
                    installView(R.id.avatar, false);
                    installView(R.id.name, false);
                    break;
                case 3:
                    installView(R.id.btn);
                    break;

                case 11:
                case 12:
                case 13:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        public void setData(AdapterItem data) {
            this.data = data;

            int layoutType = data.viewType;

            // The viewType decides the cast. An item whose class does not match its viewType
            // throws ClassCastException.
            switch (layoutType) {
                case 0:
                    setDataPerson((AdapterItemPerson) data);
                    break;
                case 2:
                    setDataTab((AdapterItemTab) data);
                    break;
                case 3:
                    break;

                case 11:
                case 12:
                case 13:
                    setDataMsgBody((AdapterItemMsgBody) data);
                    break;
            }
        }

        public void setPersonCount(int personCount) {
            mPersonCount = personCount;
        }

        public void setDataMsgBody(AdapterItemMsgBody adapterItemMsgBody) {
            MessageReceiptionDetailHeaderView headerView = (MessageReceiptionDetailHeaderView) itemView;

            MessageItem messageItem = adapterItemMsgBody.getMessageItem();
            if (messageItem != null) {
                String senderName = ConversationEngine.getInstance().getUserName(messageItem.getSenderId(), messageItem.getConversationId(), true);
                headerView.setName(senderName);
                headerView.setDate(WeworkDateUtil.getTimeDesc(DateUtil.toMilli(messageItem.getSendTime()), false, false, false, false, 2));
                headerView.setContent(messageItem);
            } else {
                headerView.setName("");
                headerView.setDate("");
                headerView.setContent(null);
            }
        }

        public void setDataTab(AdapterItemTab adapterItemTab) {
            TextView leftTab = (TextView) getView(R.id.left_text);
            TextView rightTab = (TextView) getView(R.id.right_text);

            // isReadPreferred puts read on the left and unread on the right. leftCount and
            // rightCount always follow the sides, not read or unread.
            if (adapterItemTab.isReadPreferred) {
                leftTab.setText(WwUtil.getString(R.string.receipt_message_read, new Object[]{adapterItemTab.leftCount}));
                rightTab.setText(WwUtil.getString(R.string.receipt_message_unread, new Object[]{adapterItemTab.rightCount}));
            } else {
                leftTab.setText(WwUtil.getString(R.string.receipt_message_unread, new Object[]{adapterItemTab.leftCount}));
                rightTab.setText(WwUtil.getString(R.string.receipt_message_read, new Object[]{adapterItemTab.rightCount}));
            }

            updateTab(adapterItemTab);
        }


        private void updateTab(AdapterItemTab adapterItemTab) {
            // 0 selects the left tab; any other value selects the right.
            if (adapterItemTab.currentSelected == 0) {
                getView(R.id.left_line).setVisibility(View.VISIBLE);
                getView(R.id.right_line).setVisibility(View.INVISIBLE);

                TextView leftTab = (TextView) getView(R.id.left_text);
                TextView rightTab = (TextView) getView(R.id.right_text);

                leftTab.setTextColor(WwUtil.getColor(R.color.black));
                rightTab.setTextColor(WwUtil.getColor(R.color.gray_7f7f7f));
            } else {
                getView(R.id.left_line).setVisibility(View.INVISIBLE);
                getView(R.id.right_line).setVisibility(View.VISIBLE);

                TextView leftTab = (TextView) getView(R.id.left_text);
                TextView rightTab = (TextView) getView(R.id.right_text);

                leftTab.setTextColor(WwUtil.getColor(R.color.gray_7f7f7f));
                rightTab.setTextColor(WwUtil.getColor(R.color.black));
            }
        }

        public void setDataPerson(AdapterItemPerson adapterItemPerson) {

            PhotoImageView photoImageView = (PhotoImageView) getView(R.id.avatar);
            photoImageView.setContact(adapterItemPerson.member.getPhotoUrl());

            CommonExternalContactDisplayView commonExternalContactDisplayView = (CommonExternalContactDisplayView) getView(R.id.name);
            commonExternalContactDisplayView.setText(adapterItemPerson.member.getDisplayNameInConversation());

            // The holder may be reused, so any drawable from a previous row is cleared before the
            // branches below.
            commonExternalContactDisplayView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (UserManager.isWorkConditionEnabled(mPersonCount)) {
                commonExternalContactDisplayView.setText(adapterItemPerson.member.getDisplayNameInConversation());
                // 显示在线状态图标
                int workCondition = UserManager.getWorkCondition(adapterItemPerson.member.getUser()).first;
                int statusIconResId = 0;
                switch(workCondition) {
                    case 1:
                        statusIconResId = R.drawable.list_pc_online;
                        break;
                    default:
                        statusIconResId = 0;
                        break;
                }

                boolean isDevStatus = 3 == workCondition;
                photoImageView.setTranslucent(isDevStatus);


                commonExternalContactDisplayView.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIconResId, 0);

            } else if (adapterItemPerson.member.hasUserStatus() && EnterpriseManagerEngine.isSelfCorp(adapterItemPerson.member.getCorpId())) {
                // 显示工作状态
                String status = adapterItemPerson.member.getDisplayNameInConversation();
                int AvatarWidth = ViewUtil.getViewW(photoImageView); // 图片
                final int MsgTopItemMarginLeft = ViewUtil.getViewMargin(photoImageView, 0);
                final int MsgTopItemMarginRight = ViewUtil.getViewMargin(photoImageView, 2);
                final int MemberInfoMarginLeft = ViewUtil.getViewMargin(commonExternalContactDisplayView, 0);
                final int MemberInfoMarginRight = ViewUtil.getViewMargin(commonExternalContactDisplayView, 2);

                final int SystemBarWidth = WwUtil.getScreenWidth();

                // With a 1080 screen, a 120 avatar, avatar margins 30 and 20, and name margins 10
                // and 10, the available width is 890.
                final int availableWidth = SystemBarWidth
                        - AvatarWidth
                        - MsgTopItemMarginLeft
                        - MsgTopItemMarginRight
                        - MemberInfoMarginLeft
                        - MemberInfoMarginRight;
                WwLog.d(TAG, "availableWidth", availableWidth, "Avatar Width", AvatarWidth, "avatar", MsgTopItemMarginLeft, MsgTopItemMarginRight, "name", MemberInfoMarginLeft, MemberInfoMarginRight);

                if (availableWidth > 0) {
                    // 如果 比例已经限制了样式文本的大小, 那么让右侧文本占据最大宽度即可,
                    // 否则右侧文本只需要占尽样式文本留下的剩余宽度即可
                    final double nameRatio = 0.7;
                    // 70% of 890 is 623. A left text measuring 700 leaves the right text 890 − 623
                    // = 267; one measuring 400 leaves it 490.
                    int lowerMaxWidth = (int) (availableWidth * nameRatio);
                    int leftMeasuredTextWidth = commonExternalContactDisplayView.measureLeftTextWidth(status);
                    int rightMaxWidth = (leftMeasuredTextWidth > lowerMaxWidth)
                            ? (availableWidth - lowerMaxWidth)
                            : (availableWidth - leftMeasuredTextWidth)
                            ;

                    commonExternalContactDisplayView.setRightTextMaxWidth(rightMaxWidth);
                }

                commonExternalContactDisplayView.setText(status, 0, 0, "");
            } else {
                // 显示企业名称
                CharSequence corpName = adapterItemPerson.member.getCorpSuffixText();
                // The separator string is prefixed only when there is a non-blank corp suffix.
                if (!StringUtil.isBlank(corpName)) {
                    corpName = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), corpName);
                }

                commonExternalContactDisplayView.setText(adapterItemPerson.member.getDisplayNameInConversation(), corpName, false);
                // Only a positive resource id is applied, so the view's default right-text color
                // stays otherwise.
                if (adapterItemPerson.member.getCorpSuffixColorResId() > 0) {
                    commonExternalContactDisplayView.setRightTextColor(WwUtil.getColor(adapterItemPerson.member.getCorpSuffixColorResId()));
                }
            }
        }

    }
}
