/*
 * Shows a bundle of forwarded messages (a combined chat record or a saved multi-message item) as a
 * list with a date header and a footer, and offers forward, favorite and share-to-WeChat actions
 * on it. initData reads the arguments and builds the adapter and header title from either a
 * MessageManager message item (types 7 and 8) or the entity selected in CollectionFileEngine (any
 * other type); bindView and then initView attach the header, footer, top bar, watermark and
 * decrypt-failure view. Sharing to WeChat renders the list into an image through
 * ListViewSnapshotHelper, and the result comes back in onBitmapCreateCallback, which restores the
 * normal look and sends the file. mFromType, mMessageItem, mData and mConversationName are the
 * state these steps share. With type 8 the page stays invisible, sharing starts on the first
 * onScrollStopped, and the fragment finishes when sharing ends.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.IAdapterViewStateListener;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ListViewSnapshotHelper;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WaterMaskImageView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.msg.views.MessageCombinationListFooterView;
import com.tencent.wework.msg.views.MessageCombinationListHeaderView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.DecryptMsgCallback;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own list-state listener, snapshot callback and top-bar click listener, so list
 * events, image results and button taps all come back to the methods below.
 */
public class MyFavoriteItemMultiFragment extends SuperFragment implements IAdapterViewStateListener, ListViewSnapshotHelper.IBitmapCreateCallback, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "MyFavoriteItemMultiFragment";

    private SuperListView mFavoriteListView = null;
    private MessageCombinationListHeaderView mHeaderView = null;
    private MessageCombinationListFooterView mFooterView = null;
    private FavoriteDetailListAdapter mFavoriteListAdapter = null;

    /**
     * Loaded only on the non-conversation path of initMessageListAdapter; it stays null for types
     * 7 and 8.
     */
    private CollectionEntity mData = null;
    private String mTitle = null;
    private TopBarView mTopBarView = null;
    private RelativeLayout mEncryptView = null;

    /**
     * Set only for types 7 and 8, either from the stored message or from MessageManager's
     * temporary slot.
     */
    private MessageItem mMessageItem = null;
    /**
     * Defaults to 7, which is also the fallback when the arguments carry no type.
     */
    private int mFromType = 7;
    /**
     * Zero means no id was passed; the stored message is looked up only when both this and
     * mMessageId are above zero.
     */
    private long mConversationId = 0;
    private long mMessageId = 0;
    private int mMessageSubId = 0;

    private DropdownMenu mDropdownMenu = null;
    private ListViewSnapshotHelper mSnapshotHelper;
    /**
     * One-shot guard so that only the first scroll stop starts the automatic WeChat share.
     */
    private boolean mCanShareByWechat = true;
    /**
     * Filled by initConvName and reused for the WeChat header title and the multi-forward tip
     * text.
     */
    private String mConversationName = "";

    private WaterMaskImageView mWaterMaskImageView;

    /**
     * The same array is used to register in initView and to unregister in onDestroyView.
     */
    private String[] TOPICS = {"topic_message_list_message_forward"};

    @Override
    public void onAdapterViewInitialized() {

    }

    @Override
    public void onOverScrolled(boolean bStart, int scrollValue) {

    }

    /**
     * Inflates without a parent and keeps the result in mRootView, which bindView and initView
     * search for child views.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        mRootView = inflater.inflate(R.layout.sdk_collection_favorite_chat_detail_fragment_layout, null);

        return mRootView;
    }

    /**
     * Picks the data source from mFromType, trims it, feeds it to a new adapter and derives the
     * header title from the earliest and latest message times; it finishes the fragment and
     * returns early when no source is found, leaving the adapter and title unset.
     */
    private void initMessageListAdapter() {

        List<WwRichmessage.ForwardMessage> forwardMsgs = null;
        MessageItem messageItem = null;

        switch (mFromType) {
            case 7: // chat record
            case 8: // WeChat share
                // A stored message is used only for type 7 with both ids set; type 8, or type 7
                // without ids, reads the temporary item placed there by menu case 2.
                if (mFromType == 7 && mConversationId > 0 && mMessageId > 0) {
                    mMessageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, mMessageSubId);
                } else {
                    mMessageItem = MessageManager.getTempMessageItem();
                }

                // Without a message or its forwarded messages there is nothing to list, so the
                // page closes.
                if (null == mMessageItem || null == mMessageItem.getForwardMessages()) {
                    finish();
                    return;
                }

                messageItem = mMessageItem;

                WwRichmessage.ForwardMessages fm = mMessageItem.getForwardMessages();
                // Trimming runs before fm.messages is wrapped, so the adapter and the time range
                // below see the trimmed array.
                MessageManager.trimForwardMessage(fm, 3);
                mFavoriteListAdapter = new FavoriteDetailListAdapter(getActivity());
                forwardMsgs = Arrays.asList(fm.messages);
                mFavoriteListAdapter.updateDataList(forwardMsgs, mFromType);
                break;
            default:

                // Every type other than 7 and 8 lists the entity that CollectionFileEngine
                // currently holds as selected.
                mData = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                if (null == mData) {
                    finish();
                    return;
                }
                messageItem = mData.mMsgItem;
                mFavoriteListAdapter = new FavoriteDetailListAdapter(getActivity());
                MessageManager.trimForwardMessage(mData.mForwadMsgs, 3, 3);
                mFavoriteListAdapter.updateDataList(mData.mForwadMsgs, mFromType);
                forwardMsgs = mData.mForwadMsgs;
                break;

        }

        // messageItem can be null only on the entity path when the entity has no message item;
        // then no base ids are given to the adapter.
        if (null != messageItem) {
            mFavoriteListAdapter.setBaseMsgIds(messageItem.getConversationId(),
                    messageItem.getLocalId(),
                    messageItem.getRemoteId(),
                    messageItem.getSubId(),
                    messageItem.getSenderId());
        }

        // An empty list leaves mTitle null. Item times are in seconds and are multiplied by 1000
        // for DateFormat, which takes milliseconds.
        if (!WwUtil.isEmpty(forwardMsgs)) {

            // Starting at Long.MAX_VALUE and 0 makes the first item replace both bounds; for times
            // 300, 100 and 200 the bounds end as 100 and 300.
            long startTime = Long.MAX_VALUE;
            long endTime = 0;

            for (WwRichmessage.ForwardMessage item : forwardMsgs) {
                startTime = Math.min(startTime, item.time);
                endTime = Math.max(endTime, item.time);
            }

            String startString = DateFormat.format(WwUtil.getString(R.string.full_year_format), startTime * 1000L).toString();
            String endString = DateFormat.format(WwUtil.getString(R.string.full_year_format), endTime * 1000L).toString();

            // If both bounds format to the same text under the full-year pattern, that single date
            // is the title; otherwise the start and end texts are put into the range format
            // string.
            if (TextUtils.equals(startString, endString)) {
                mTitle = startString;
            } else {
                mTitle = WwUtil.getString(R.string.mesage_combination_list_title_format, startString, endString);
            }

        }
    }

    /**
     * Builds a fallback chat name from members: for 3 or more members it joins the first two
     * display names with "、" and appends the count string formatted with the full size, e.g. five
     * members give "A、B" plus the count text for 5. Two members give just "A、B"; a single member
     * who is self gives the group-chat label; an empty or null set gives "". Which two names
     * appear follows the Set's iteration order.
     */
    private String getCollectionNames(final Set<ConversationItem.ConversationSimpleMember> members) {
        String title = "";

        if (members == null || members.size() <= 0) {
            return title;
        }

        StringBuilder sb = new StringBuilder();
        int showMaxNum = 2;
        int memberNum = -1;
        if (members.size() >= 2) {
            memberNum = showMaxNum;
        } else {
            memberNum = members.size();
        }
        int count = 0;
        for (ConversationItem.ConversationSimpleMember member : members) {
            if (count >= memberNum) {
                break;
            }

            // memberNum is 1 only when the set has one member, so this replaces the name with the
            // group-chat label only for a lone self member.
            if (member.isSelf() && (members.size() == 1 || memberNum == 1)) {
                sb.append(WwUtil.getString(R.string.common_group_chat));
                break;
            } else {
                sb.append(member.getDisplayName());
            }

            // The separator goes after every shown name except the last of the memberNum names, so
            // no trailing "、" is left.
            if (count != memberNum - 1) {
                sb.append("、");
            }

            count++;
        }

        if (members.size() > showMaxNum) {
            String groupTitle = String.format(WwUtil.getString(R.string.favorite_chat_title_grp), members.size());
            sb.append(groupTitle);
        }

        title = sb.toString();

        return title;
    }

    private boolean isFromWechatShare() {
        return mFromType == 8;
    }

    private boolean isFromChatRecord(){
        return mFromType == 7;
    }

    /**
     * Switches the header and footer between the look used in the shared image (title, corp "from"
     * line, logo footer) and the normal on-screen look; both backgrounds are reset either way.
     */
    private void setWechatStyle(boolean bWechatStyle) {
        if (bWechatStyle) {
            // With no message item the non-history title variant is used.
            boolean isHistoryForwarMessages = mMessageItem != null ? mMessageItem.isHistoryForwarMessages() : false;
            String title = MessageItem.getForwardMessageTitle(mConversationName, isHistoryForwarMessages);

            mHeaderView.setTitle(title, 5);
            mHeaderView.setSubTitle(WwUtil.getString(R.string.common_come_from, EnterpriseManagerEngine.getCurrentCorpShortName()));
            mHeaderView.showTitleView(true);
            mFooterView.setWeworkLogoStyle(true);
        } else {
            mHeaderView.showTitleView(false);
            mFooterView.setWeworkLogoStyle(false);
        }

        mHeaderView.resetBackground();
        mFooterView.resetBackground();
    }

    private boolean isFromConversation() {
        return isFromChatRecord() || isFromWechatShare();
    }

    /**
     * Resolves the name shown in the top bar and stores it in mConversationName. Saved entities
     * try their extra name, then the conversation found by local id or else by remote id, then its
     * info name, then member names; conversation sources use the forward title, then the message's
     * extra content. Any empty result falls back to the empty-conversation string.
     */
    private String initConvName() {
        String convName = null;

        // This branch reads mData, which initMessageListAdapter loads for these types.
        if (!isFromConversation()) {
            convName = mData.mAdditionalConvName;
            if (StringUtil.isNullOrEmpty(convName)) {
                // The stored id is tried first as a local conversation id and then as a remote id.
                ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(mData.mConversationId);
                if (convItem == null) {
                    convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(mData.mConversationId);
                }

                if (convItem != null && convItem.getConversation() != null && convItem.getConversation().getInfo() != null) {
                    convName = convItem.getConversation().getInfo().name;
                    if (StringUtil.isNullOrEmpty(convName)) {
                        convName = getCollectionNames(convItem.getMemberList());
                    }
                }
            }
        } else {
            if (null != mMessageItem) {
                convName = mMessageItem.getForwardMessageTitle();
                if (TextUtils.isEmpty(convName)) {
                    convName = StringUtil.getUnemptyString(mMessageItem.getExtraContent()).toString();
                }
            }
        }

        if (StringUtil.isEmpty(convName)) {
            convName = getString(R.string.favorite_empty_conv);
        }

        mConversationName = convName;

        return convName;
    }

    /**
     * Arguments are read before initMessageListAdapter because it branches on mFromType and the
     * ids.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        Bundle argu = getArguments();
        if (argu != null) {
            mConversationId = argu.getLong("image_conversation_id", 0);
            mMessageId = argu.getLong("image_message_id", 0);
            // The sub id is stored as a long but kept as an int, so only its low 32 bits survive
            // the cast.
            mMessageSubId = (int) argu.getLong("image_message_subid", 0);
            mFromType = argu.getInt("image_message_from_type", 7);
            WwLog.log(4, TAG, "mConversationId: " + mConversationId + ", mMessageId: " + mMessageId + ", mMessageSubId: " + mMessageSubId + ", mFromType: " + mFromType);
        }

        // Created here so the helper exists before doWechatShare, which may run as soon as
        // scrolling stops.
        mSnapshotHelper = new ListViewSnapshotHelper();

        initMessageListAdapter();
        setRelativeMessageID(mMessageId, mMessageSubId);
    }

    /**
     * Header and footer are built in code here, not found in the layout, because initView adds
     * them to the list.
     */
    @Override
    public void bindView() {
        super.bindView();

        mFavoriteListView = (SuperListView) mRootView.findViewById(R.id.myfile_list);
        mHeaderView = new MessageCombinationListHeaderView(getActivity());
        mFooterView = new MessageCombinationListFooterView(getActivity());
    }

    /**
     * Header and footer are added before setAdapter, which older ListView versions require for
     * header and footer views to show.
     */
    @Override
    public void initView() {
        super.initView();

        mFavoriteListView.setAdapterViewStateListener(this);
        ViewUtil.adjustViewWH(mFavoriteListView, mHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView.setPadding(0,
                WwUtil.getDimen(R.dimen.message_combination_list_time_title_padding_top),
                0,
                WwUtil.getDimen(R.dimen.message_combination_list_time_title_padding_bottom));
        // mTitle is null when no forwarded messages were found.
        mHeaderView.setConent(mTitle);
        mFavoriteListView.addHeaderView(mHeaderView);

        ViewUtil.adjustViewWH(mFavoriteListView, mFooterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFooterView.setPadding(0,
                WwUtil.getDimen(R.dimen.message_combination_list_footer_padding_top),
                0,
                WwUtil.getDimen(R.dimen.message_combination_list_footer_padding_bottom));
        mFavoriteListView.addFooterView(mFooterView);

        mFavoriteListView.setAdapter(mFavoriteListAdapter);

        // Must run before updateTopBarMore, because type 8 immediately applies the WeChat header,
        // which reads mConversationName.
        String topbarTitle = initConvName();

        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back, 0);
        updateTopBarMore();

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, topbarTitle);
        mTopBarView.setOnButtonClickedListener(this);

        // Type 8 falls into the second branch with mData null, so its subtitle is the chat-records
        // text.
        boolean bIsHistoryMessage = false;
        if (isFromChatRecord() && null != mMessageItem) {
            bIsHistoryMessage = mMessageItem.isHistoryForwarMessages();
        } else if(null!=mData&&null!=mData.mMsgItem){
            bIsHistoryMessage = mData.mMsgItem.isHistoryForwarMessages();
        }
        int subTitleId = bIsHistoryMessage ?
                R.string.message_sub_title_message_history :
                R.string.message_sub_title_message_chat_records;

        mTopBarView.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, subTitleId);
        // initEncryptView runs after updateTopBarMore so that clearing the right button for a
        // failed decryption is not overwritten.
        initWatermask();
        initEncryptView();

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    /**
     * Type 8 gets a text share button, the WeChat look and a hidden root view while the image is
     * made; other types get the more icon. It is called again after a successful decrypt retry to
     * bring back the right button that initEncryptView cleared.
     */
    private void updateTopBarMore() {
        if (isFromWechatShare()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0,
                    R.string.common_share);
            setWechatStyle(true);
            ViewUtil.setViewVisibility(getRootView(), View.INVISIBLE);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                    R.drawable.svg_topbar_icon_more, 0);
        }
    }

    /**
     * Inflates the watermark view from its ViewStub on first request; with autoCreate false it
     * returns null until that has happened.
     */
    private WaterMaskImageView getWaterMaskImageView(boolean autoCreate) {
        if (null == mWaterMaskImageView && autoCreate) {
            mWaterMaskImageView = (WaterMaskImageView) ViewUtil.findViewFromViewStub(mRootView, R.id.vs_favorite_water_mask_view, R.id.favorite_water_mask_view);
        }
        return mWaterMaskImageView;
    }

    /**
     * The watermark appears only for types 7 and 4, and only when the enterprise has chat
     * watermarks enabled.
     */
    private void initWatermask() {
        if ((7 == mFromType ||
                4 == mFromType)
                && EnterpriseManagerEngine.isChatWatermarkEnabled()) {
            getWaterMaskImageView(true).setWaterMaskSeq(WaterMaskProcesser.getTextWaterMarkSeq());
        }
    }

    /**
     * Shows the retry panel only for an entity whose message is encrypted and whose decryption
     * failed, and clears the right top-bar button so no actions are offered on undecrypted
     * content.
     */
    private void initEncryptView() {
        mEncryptView = (RelativeLayout) mRootView.findViewById(R.id.encrypt_fail_view);

        if (null != mData
                && mData.isEncryptMsg()
                && mData.isEcryptFail()) {
            mEncryptView.setVisibility(View.VISIBLE);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);

            mRootView.findViewById(R.id.encrypt_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mData.mMsgItem == null) {
                        WwLog.e(TAG, "mData.mMsgItem == null");
                        return;
                    }

                    // Decrypts the original message under the favorites session id; only a zero
                    // result hides the panel and restores the right button, other results just
                    // log.
                    MessageEncryptUtil.DecryptMessage(MessageEncryptUtil.GetFavSessionId(), mData.mMsgItem.getOriginalMessage(), new DecryptMsgCallback() {
                        @Override
                        public void onResult(int iRet, Message message) {
                            WwLog.d(TAG, "DecryptMessage", iRet);
                            if (iRet == 0) {
                                mEncryptView.setVisibility(View.GONE);
                                updateTopBarMore();
                            }
                        }
                    });
                }
            });
        } else {
            mEncryptView.setVisibility(View.GONE);
        }
    }

    /**
     * Voice playback started from list items is stopped and the topic listener removed when the
     * view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VoiceMsgEngine.getSingleInstance().stopPlay();
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }

    private void doBackClicked() {
        super.onBackClick();
    }

    /**
     * Only the back and right buttons act; the title button and any other button are ignored.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        switch (buttonType) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                if (isFromWechatShare()) {
                    doWechatShare();
                } else {
                    doMoreClicked(view);
                }
                break;
        }
    }

    /**
     * The menu is built on first open and reused, so its items reflect the state at that first
     * open.
     */
    private void doMoreClicked(View itemView) {
        initDropDownMenu();
        if (null != mDropdownMenu) {
            mDropdownMenu.show(itemView);
        }
    }

    /**
     * Applies the WeChat look, routes item rendering and the finished image through
     * mSnapshotHelper, then asks it to render the list; the result comes back in
     * onBitmapCreateCallback. A failure shows a toast, with a distinct one for running out of
     * memory, and closes a type 8 page since that page is invisible. The progress dialog is
     * skipped for type 8 for the same reason.
     */
    private void doWechatShare() {
        try {
            setWechatStyle(true);
            mSnapshotHelper.setCreateCallback(this);
            mFavoriteListAdapter.setItemViewProcessListener(mSnapshotHelper);

            if (!isFromWechatShare()) {
                showProgress(WwUtil.getString(R.string.login_waiting));
            }

            mSnapshotHelper.createBitmap(mFavoriteListView);
        } catch (OutOfMemoryError error) {
            if (isFromWechatShare()) {
                finish();
            }
            ToastUtil.showLongToastAtMainThread(R.string.message_list_chat_record_share_image_too_large);
        } catch (Throwable tr) {
            if (isFromWechatShare()) {
                finish();
            }
            WwLog.w(TAG, "doWechatShare", tr);
            ToastUtil.showLongToastAtMainThread(R.string.message_list_chat_record_share_failed);
        }

        // The statistics record is written whether or not rendering started successfully.
        if (isFromWechatShare()) {
            StatisticsUtil.addCommonRecordWithCurrVid(78502564, "share_chat_wx");
        } else {
            StatisticsUtil.addCommonRecordWithCurrVid(78502564, "share_chat_wx_1");
        }
    }


    /**
     * Prefixes the reference label to the forward title built from mConversationName; it is passed
     * as the tip text when forwarding with request code 257.
     */
    public String getTipsForMultiForward() {
        boolean isHistoryForwarMessages = mMessageItem != null ? mMessageItem.isHistoryForwarMessages() : false;
        return WwUtil.getString(R.string.conversation_summary_reference) + MessageItem.getForwardMessageTitle(mConversationName, isHistoryForwarMessages);
    }

    /**
     * Builds the menu once: forward is always present, the favorite entry needs a non-SaaS
     * mMessageItem, and the WeChat entry needs WeChat installed, a conversation source and
     * enterprise permission.
     */
    private void initDropDownMenu() {
        if (null != mDropdownMenu) {
            return;
        }
        mDropdownMenu = new DropdownMenu(getActivity(), getResources().getDimensionPixelSize(R.dimen.webview_dailog_width));
        List<DropdownMenu.ItemData> dataList = new ArrayList<DropdownMenu.ItemData>();
        //添加[转发]菜单
        final boolean hasFavoriteMsg = CollectionFileEngine.getSingleInstance().checkSelectMessageFavoriteState(0L);
        dataList.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding, WwUtil.getString(R.string.favorite_more_operation_fordward), 0));

        if (null != mMessageItem
                && !mMessageItem.isSaas()) {
            if (4 != mFromType) {
                //添加[收藏]菜单
                if (3 == mFromType && hasFavoriteMsg) {
                    dataList.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item,
                            WwUtil.getString(R.string.cancel_favorite),
                            1));
                } else {
                    dataList.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item,
                            WwUtil.getString(R.string.make_favorite),
                            1));
                }
            } else {
                //取消收藏
                dataList.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item,
                        WwUtil.getString(R.string.cancel_favorite),
                        1));
            }
        }

        if (WXSDKEngine.getSingleInstance().isWXInstalled()
                && isFromConversation()
                && EnterpriseManagerEngine.isSecureAllowShareToWx()
                ) {
            //添加[分享到微信]菜单
            dataList.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_wechat_item,
                    WwUtil.getString(R.string.web_link_op_wxfriend),
                    2));
        }

        mDropdownMenu.setData(dataList);
        mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // Switches on the row id; the cases match the numbers given as the third ItemData
                // argument above.
                switch ((int) id) {
                    case 0:
                        // Type 8 forwards as an image; types 3 and 2 open the selector with
                        // request code 258; type 4 uses 259 and passes the forward summary as an
                        // extra; any other type uses 257 with the message ids and the
                        // multi-forward tip.
                        if (isFromWechatShare()) {
                            doWechatShare();
                        } else if (mFromType == 3
                                || mFromType == 2) {
                            SelectFactory.openSelectForMsgForward(getActivity(),
                                    258,
                                    1,
                                    0,
                                    0,
                                    null,
                                    "",
                                    "",
                                    null,
                                    1);
                        } else if (mFromType == 4) {
                            Intent extra = new Intent();
                            if (null != mData && null != mData.mMsgItem) {
                                extra.putExtra("select_extra_key_forward_summary", mData.mMsgItem.getForwardSummary());
                            }
                            SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                                    259,
                                    1,
                                    mConversationId,
                                    mMessageId,
                                    String.valueOf(mMessageSubId),
                                    "",
                                    "",
                                    extra,
                                    1);
                        } else {
                            SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                                    257,
                                    1,
                                    mConversationId,
                                    mMessageId,
                                    String.valueOf(mMessageSubId),
                                    "",
                                    getTipsForMultiForward(),
                                    null,
                                    1);
                        }
                        break;
                    case 1: //收藏
                    {
                        // Types 3 and 2 toggle the favorite on the selected entity using the state
                        // captured at menu build time, and type 3 closes after a cancel.
                        if (mFromType == 3
                                || mFromType == 2) {
                            CollectionEntity entity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                            if (entity == null) {
                                return;
                            }
                            if (hasFavoriteMsg) {
                                CollectionFileEngine.getSingleInstance().cancelFavoriteByLocalId(entity.mLocalId);
                                if (mFromType == 3) {
                                    getActivity().finish();
                                }
                            } else {
                                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(entity,
                                        1,
                                        getActivity());
                            }
                        } else if (mFromType == 4) {
                            //点击会取消收藏
                            CollectionEntity entity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                            if (entity == null) {
                                return;
                            }
                            CollectionFileEngine.getSingleInstance().cancelFavoriteByMessageId(entity.mOrgMsgId);
                            getActivity().finish();
                        } else {
                            // Other types save the stored message as a new favorite; for type 7
                            // without ids it falls back to the temporary item in mMessageItem.
                            MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, mMessageSubId);
                            if (7 == mFromType
                                    && null == messageItem
                                    && mConversationId < 1
                                    && mMessageId < 1) {
                                messageItem = mMessageItem;
                            }
                            // Nothing is saved, and no toast shown, when no message with forwarded
                            // content is found.
                            if (null != messageItem && null != messageItem.getForwardMessages()) {
                                CollectionEntity entity =
                                        new CollectionEntity(messageItem,
                                                mConversationId,
                                                messageItem.getRemoteId());
                                CollectionFileEngine.getSingleInstance().
                                        addSingleFavoriteItem(entity, 0,
                                                getActivity());
                                ToastUtil.showToast(R.string.favorite_suc, 3);
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Passes mMessageItem through MessageManager's temporary slot to a new
                        // activity started with type 8, the same slot initMessageListAdapter reads
                        // for type 8.
                        Intent intent = new Intent(getContext(), ChatRecordDetailActivity.class);
                        intent.putExtra("image_message_from_type", 8);
                        MessageManager.setTempMessageItem(mMessageItem);
                        startActivity(intent);
                    }
                    break;
                }

            }
        });
    }

    /**
     * Completes forwards started from the menu: 257 goes to MessageManager, 258 and 259 to
     * CollectionFileEngine when data is present, and 261 sends the message held by
     * MessageForwardHelper to each picked contact.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 257:
                final int forwardOpType = SelectFactory.getForwardOpTypeFromIntent(data);
                // With both ids set, no explicit item list is passed; otherwise the in-memory
                // mMessageItem is sent as a one-element list.
                if (mConversationId > 0 && mMessageId > 0) {
                    MessageManager.forwardMessage(getActivity(), data, null, false, forwardOpType);
                } else {
                    List<MessageItem> itemlist = new ArrayList<MessageItem>();
                    itemlist.add(mMessageItem);
                    MessageManager.forwardMessage(getActivity(), data, itemlist, false, forwardOpType);
                }
                break;
            case 258: {
                if (null == data) {
                    break;
                }
                CollectionFileEngine.getSingleInstance().forwardMessage(getActivity(), data, false);
                break;
            }
            case 259:
            {
                if (null == data) {
                    break;
                }
                CollectionFileEngine.getSingleInstance().forwardMessage(getActivity(), data, false);
                break;
            }
            case 261: {
                MessageItem msgItem = MessageForwardHelper.getInstance().getForwardMessage();
                ContactItem[] selectItems = SelectFactory.getSelectedResultFromIntent(data);
                int shareType = SelectFactory.getForwardOpTypeFromIntent(data);
                // An empty or missing selection ends the handler with only a log line.
                if (selectItems == null || selectItems.length < 1) {
                    WwLog.w(TAG, "doForward null or empty items");

                    return;
                }

                List<User> userList = new ArrayList<User>();
                MessageManager.SendExtraInfo extraInfo = MessageManager.generateSendExtraInfo(data);

                for (ContactItem item : selectItems) {
                    // Conversations are forwarded right away one by one; users are gathered for
                    // one pass after the loop; other item types are skipped.
                    switch (item.mType) {
                        case 3: // conversation
                            MessageManager.getInstance()
                                    .forwardMessage(getActivity(),
                                            item.getItemId(),
                                            msgItem,
                                            -1,
                                            extraInfo,
                                            null);
                            break;
                        case 1: // user
                            userList.add(item.mUser);
                            break;
                    }
                }

                if (!WwUtil.isEmpty(userList)) {
                    // shareType 0 or -1 sends one forward to all users together; any other value
                    // sends one per user, so three users give three calls.
                    if (0 == shareType
                            || -1 == shareType) {
                        //单个分享
                        User[] userArray = userList.toArray(new User[userList.size()]);
                        MessageManager.getInstance()
                                .forwardMessage(getActivity(),
                                        userArray,
                                        msgItem,
                                        extraInfo);
                    } else {
                        for (User user : userList) {
                            User[] userArray = new User[]{user};
                            MessageManager.getInstance()
                                    .forwardMessage(getActivity(),
                                            userArray,
                                            msgItem,
                                            extraInfo);
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * A revoked message can no longer be shown, so the page closes.
     */
    @Override
    public void doWhenMessageRevoked(long messageID) {
        super.doWhenMessageRevoked(messageID);
        finish();
    }

    @Override
    public void onScrollStopped() {
        // For type 8 the first scroll stop starts the share; the flag is cleared after the call so
        // later stops do nothing.
        if (mCanShareByWechat && isFromWechatShare()) {
            doWechatShare();
            mCanShareByWechat = false;
        }
    }

    @Override
    public void onAdapterViewInflated() {

    }

    /**
     * Runs when the snapshot is done: it restores the normal header and footer, dismisses progress
     * and detaches the callback and adapter listener so later list drawing is not captured. An
     * empty path means no image was made; a rejected send shows a dialog. A type 8 page closes in
     * every outcome, after OK when the dialog is shown.
     */
    @Override
    public void onBitmapCreateCallback(String filePath) {

        WwLog.d(TAG, "onBitmapCreateCallback", filePath);

        setWechatStyle(false);

        dissmissProgress();
        mSnapshotHelper.setCreateCallback(null);
        mFavoriteListAdapter.setItemViewProcessListener(null);

        if (!TextUtils.isEmpty(filePath)) {

            if (WXSDKEngine.getSingleInstance().sendImageToWX(getActivity(), filePath, null, null, false, null)) {
                if (isFromWechatShare()) {
                    finish();
                }
            } else {
                DialogUtil.showCommonDialog(getActivity(),
                        null,
                        WwUtil.getString(R.string.message_list_chat_record_too_much),
                        WwUtil.getString(R.string.common_ok),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isFromWechatShare()) {
                                    finish();
                                }
                            }
                        });
            }
        } else {
            if (isFromWechatShare()) {
                finish();
            }
        }
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2,
                              Object obj) {
        // Every event goes to the superclass first.
        super.onTPFEvent(topic, msgCode, arg1, arg2, obj);

        if (TextUtils.equals(topic, "topic_message_list_message_forward")) {
        }
    }
}
