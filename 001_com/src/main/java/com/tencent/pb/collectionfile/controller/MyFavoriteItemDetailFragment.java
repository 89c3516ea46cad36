/*
 * Shows one favorite entry: a header with avatar, sender, conversation name, send time and collect
 * time, a content area whose holder class depends on the entry's content type, and a top-bar menu
 * to forward, delete or save it to the cloud disk. initData takes the engine's selected entity and
 * attaches a message observer, and initView fills the views that bindView looked up before
 * building the content holder. Observer callbacks swap in the updated message and run initView
 * again. Event-center listeners are registered in onCreate and removed in onDestroy, and
 * refresh-topic events either close the page or start decryption again.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.NewWaterMaskHelper;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.DecryptMsgCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个收藏的详情页
 */
public class MyFavoriteItemDetailFragment extends SuperFragment implements ITPFEventListener, TopBarView.IOnButtonClickedListener {

    /**
     * Log tag used by the decrypt callback, the message observer and the event handler.
     */
    private static final String TAG = "MyFavoriteItemDetailFragment";

    /**
     * Menu action codes: each is passed as the id of a DropdownMenu.ItemData and comes back as the
     * id argument of onItemClick, where it is cast to int for the switch.
     */
    private static final int TOP_BAR_MSG_CODE_CANCEL_FAVORITE = 1;
    private static final int TOP_BAR_MSG_CODE_FORWARD_FAVORITE = 2;
    private static final int TOP_BAR_MSG_CODE_SAVE_TO_QY_DISK = 4;

    private MultiPhotoImageView mPhoto = null;
    private TextView mSenderName = null;
    private TextView mConversationName = null;
    private TextView mSendTime = null;
    private TextView mCollectTime = null;
    /**
     * initContentView inflates the chosen holder's layout into this container.
     */
    private RelativeLayout mContent = null;   //container for content holder

    //hold according class for item view holder
    private CollectionSingleItemDetailBase mContentDetailHolder = null;

    /**
     * Stays null unless the arguments carry a positive local id, so view code checks it before
     * use.
     */
    private CollectionEntity mCollection = null;

    /**
     * Saved in initLayout because initContentView inflates holder layouts later, outside that
     * call.
     */
    private LayoutInflater mLayoutInflater = null;

    private TopBarView mTopBarView = null;
    /**
     * Built on the first tap of the more button and then reused.
     */
    private DropdownMenu mDropdownMenu = null;


    /**
     * Topic that other code can post to in order to close this page or request decryption again.
     */
    public static class EventTopic {
        public static final String TOPIC_REFRESH_DETAIL_PAGE = "topic_refresh_detail_page";
    }

    public static class EventCode {
        public static final int EVENT_CODE_CANCEL_PAGE = 100;   //finish this page
        public static final int EVENT_CODE_RELOAD_ENCRYPT_DATA = 101; // reload encrypt data
    }

    /**
     * Registered in onCreate and unregistered in onDestroy with this same array, so both calls
     * cover the same topics.
     */
    private static final String TOPICS[] = {
            EventTopic.TOPIC_REFRESH_DETAIL_PAGE,
            "topic_message_list_message_forward"
    };

    /**
     * Only logs the error code; the callback itself updates no view.
     */
    private DecryptMsgCallback mDecryptMessageCallback =new DecryptMsgCallback(){

        @Override
        public void onResult(int errCode, Message message) {
            WwLog.d(TAG,"mDecryptMessageCallback",errCode);
        }

    };

    /**
     * Attached in initData only when an entry was loaded, and removed in onDestroy under the same
     * null check.
     */
    private IMessageObserver mMessageObserver = new IMessageObserver() {

        @Override
        public void onSendProgress(Message message, long sentSize, long totalSize) {

        }

        @Override
        public void onMessageStateChange(Message message, int state) {
            WwLog.d(TAG,"mMessageObserver","onMessageStateChange");
            // The message is replaced before initView runs so the rebuilt header and content read
            // the new state.
            mCollection.mMsgItem.setOriginalMessage(message);
            initView();

        }

        @Override
        public void onMsgUpdate(Message message) {
            WwLog.d(TAG,"mMessageObserver","onMsgUpdate");
            mCollection.mMsgItem.setOriginalMessage(message);
            initView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; registering anywhere else would leave the
        // two calls unmatched.
        WwUtil.getEventCenter().registerEventListener(this,TOPICS);
    }

    @Override
    public void onDestroy() {
        WwUtil.getEventCenter().unregisterEventListener(TOPICS,this);
        // The observer was added only if initData loaded an entry, so there is nothing to remove
        // otherwise.
        if(mCollection!=null)
        {
            mCollection.removeMsgObserver(mMessageObserver);
        }
        super.onDestroy();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        mLayoutInflater = inflater;
        // Inflated without a parent; the root is later cast to IWaterMaskHelper when the chat
        // watermark is enabled.
        return inflater.inflate(R.layout.sdk_collection_favorite_single_detail_layout, null);
    }

    @Override
    public void bindView() {
        super.bindView();
        // The top bar and the content container come from other R classes than the rest of this
        // layout's views.
        mTopBarView=(TopBarView)mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mPhoto = (MultiPhotoImageView) mRootView.findViewById(R.id.photo_view);
        mSenderName = (TextView) mRootView.findViewById(R.id.sender_name);
        mSendTime = (TextView) mRootView.findViewById(R.id.send_time);
        mCollectTime = (TextView) mRootView.findViewById(R.id.collect_time);
        mConversationName = (TextView) mRootView.findViewById(R.id.conversation_name);
        mContent = (RelativeLayout) mRootView.findViewById(com.tencent.R.id.content);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        Bundle bundle=getArguments();
        // Bundle.getLong returns 0 for a missing key, so a missing id and an id of 0 both skip
        // loading. The id only gates the load; the entry itself is the engine's selected one.
        if(bundle!=null && bundle.getLong(MyFavoriteItemDetailActivity.DETAIL_ENTITY_LOCALID)>0) {
            mCollection=CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
            mCollection.addMsgObserver(mMessageObserver);
        }
    }

    @Override
    public void initView() {
        super.initView();

        // Without an entry or a message item the header is left unfilled and no content holder is
        // built.
        if (mCollection == null) {
            return;
        }

        final MessageItem msgItem = mCollection.mMsgItem;
        if (msgItem == null) {
            return;
        }
        String conversationName ="";

        // The same conversation id is tried first as a local id and then as a remote id.
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(msgItem.getConversationId());
        if (conversationItem == null) {
            conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(msgItem.getConversationId());    //try again
        }

        // Read from the cache only, so the name may be empty or null here; later steps fill the
        // gaps.
        String senderName = ConversationEngine.getInstance().getUserNameWithoutUpdate(msgItem.getSenderId(),
                9, 0L, true);    //force use cache to show name

        // Conversation name priority: the entry's mAdditionalConvName, then the conversation info
        // name, then getCollectionNames for mConversationId (only when a conversation was found),
        // then the conversation's own name when the sender is its remote peer, then the
        // favorite_empty_conv string. For example, an empty additional name with info name "Team"
        // gives "Team".
        conversationName=mCollection.mAdditionalConvName;

        if(StringUtil.isNullOrEmpty(conversationName) && conversationItem!=null) {
            if (conversationItem.getConversation()!=null && conversationItem.getConversation().getInfo()!=null)
            conversationName=conversationItem.getConversation().getInfo().name;
        }

        if ( conversationItem!=null && StringUtil.isNullOrEmpty(conversationName)) {
            conversationName=CollectionEntity.getCollectionNames(mCollection.mConversationId);
        }

        //发送者即会话对端时，用会话的名字补全空缺的会话名称和发送者名字
        if (conversationItem !=null && conversationItem.getRemoteId()==msgItem.getSenderId())
        {
            if(TextUtils.isEmpty(conversationName))
                conversationName = conversationItem.getName();
            if(TextUtils.isEmpty(senderName))
                senderName = conversationItem.getName();
        }

        if (StringUtil.isNullOrEmpty(conversationName)) {
            conversationName=getString(R.string.favorite_empty_conv);
        }

        // Kept in a builder so it can fall back to msgItem.getSenderName() when the cached name is
        // empty.
        StringBuilder nick = new StringBuilder(senderName);
        //bind view
        if (mPhoto != null) {
            // The default avatar is set before the URL so it is shown when the URL gives no image.
            if (conversationItem != null) {
                mPhoto.setDefaultAvataRes(conversationItem.getConversationDefaultImageResid());
            }
            //只有群聊才能是多头像（单聊时头像为对方头像）
            if (conversationItem !=null && 1==conversationItem.getConversationType()) {
                mPhoto.setPhotoUrlForGroup(conversationItem.getPhotoUrlList());
            } else {
                String url = ConversationEngine.getInstance().getUserPhotoUrlWithoutUpdate(msgItem.getSenderId(), new UserSceneType(9, 0L));
                //发送者即会话对端且没有头像时，使用会话头像
                if (TextUtils.isEmpty(url) && conversationItem!=null && msgItem.getSenderId() == conversationItem.getRemoteId()) {
                    url = conversationItem.getAvatarUrl();
                }
                mPhoto.setPhotoUrl(url);
            }
        }

        if (mSenderName != null) {
            // The fallback is appended only when the builder is empty, so a cached name wins.
            if (TextUtils.isEmpty(nick)) {
                nick.append(msgItem.getSenderName());
            }

            mSenderName.setText(nick);

            //  Init corp suffix
            if (!AccountHelper.isCurrentEnterpriseUser(msgItem.getUser())) {
                CharSequence nameString;
                //外部联系人的名字后加上标：微信联系人用微信后缀，其他用企业后缀
                if (conversationItem != null && conversationItem.isWechat() && User.isWeixinXidUser(msgItem.getSenderId())) {
                    nameString = msgItem.getTitleWithCorpSuffix("", R.style.outer_corp_suffix_black, 0);
                } else if (User.isWeixinXidUser(msgItem.getSenderId())) {
                    nameString = TextUtils.concat(msgItem.getTitle(), " ",  StringUtil.getTextAppearanceSpanString(ContactManager.WECHAT_CONTACT_SUFFIX, R.style.wechat_suffix_style));
                } else {
                    nameString = msgItem.getTitleWithCorpSuffix("", R.style.outer_corp_suffix, 0);
                }

                // An empty styled title keeps the plain nick that was set just above.
                if (!TextUtils.isEmpty(nameString)) {
                    mSenderName.setText(nameString);
                }
            }
        }

        //显示会话名称（仅群聊时显示）
        if (!StringUtil.isNullOrEmpty(conversationName) && conversationItem!=null && 1==conversationItem.getConversationType()) {
            mConversationName.setText(conversationName);
            mConversationName.setVisibility(View.VISIBLE);
        }else{
            mConversationName.setVisibility(View.GONE);
        }

        if (mSendTime != null) {
            // The long literal keeps the product in long arithmetic: a stored 1,700,000,000
            // reaches the formatter as 1,700,000,000,000.
            mSendTime.setText(WeworkDateUtil.getListTimeDes(msgItem.getSendTime() * 1000L, true));
        }

        if (mCollectTime != null) {
            // The collect time goes through the same times-1000 step and is formatted into the
            // favorite_collect_time string.
            mCollectTime.setText(String.format(getString(R.string.favorite_collect_time), WeworkDateUtil.getCollectionTimeDes(mCollection.mTime*1000L)));
        }

        //initial top bar
        if(mTopBarView!=null) {
            // The back icon, the title and the more icon map to the button ids handled in
            // onTopBarViewButtonClicked.
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.favorite_detail_single_title);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,R.drawable.svg_topbar_icon_more,0);
            mTopBarView.setOnButtonClickedListener(this);
        }

        // The content is built after the header. The watermark cast requires the inflated root
        // view to implement IWaterMaskHelper.
        initContentView();
        if (EnterpriseManagerEngine.isChatWatermarkEnabled()) {
            NewWaterMaskHelper.IWaterMaskHelper root = (NewWaterMaskHelper.IWaterMaskHelper) mRootView;
            root.setTextWaterMaskSeq(WaterMaskProcesser.getTextWaterMarkSeq(), null);
        }
    }

    //initial the content view according to the content type
    private void initContentView() {
        if (mContent == null) {
            return;
        }

        if (mCollection == null) {
            return;
        }

        // An encrypted entry whose decryption failed always gets the encrypt holder, whatever its
        // content type, and returns before the type switch.
        if(mCollection.isEncryptMsg() && mCollection.isEcryptFail()) {
            mContentDetailHolder = new CollectionSingleItemDetailEncrypt(getActivity());
            mContentDetailHolder.inflate(mLayoutInflater, R.layout.sdk_collection_favorite_single_content_encrypt, mContent);
            mContentDetailHolder.refreshViewContent(mCollection);
            return;
        }

        // Types 1, 2, 3, 4, 5 and 7 map to the text, image, voice, video, file and location
        // holders, each with its own layout.
        switch (mCollection.mContentType) {
            case 1:
                mContentDetailHolder = new CollectionSingleItemDetailTxt(getActivity());
                mContentDetailHolder.inflate(mLayoutInflater, R.layout.sdk_collection_favorite_single_content_txt, mContent);
                break;

            case 2:
                // For type 2, the IMsg message-type check picks between the two image holders,
                // which share one layout.
                if(IMsg.get().isWechatAppMessage(mCollection.getMessageContentType()))
                    mContentDetailHolder = new CollectionSingleItemDetailWechatImg(getActivity());
                else
                    mContentDetailHolder = new CollectionSingleItemDetailImg(getActivity());
                mContentDetailHolder.inflate(mLayoutInflater, R.layout.sdk_collection_favorite_single_content_image, mContent);
                break;

            case 3:
                mContentDetailHolder = new CollectionSingleItemDetailVoice(getActivity());
                mContentDetailHolder.inflate(mLayoutInflater, R.layout.sdk_collection_favorite_single_content_voice, mContent);
                break;

            case 4:
                mContentDetailHolder = new CollectionSingleItemDetailVideo(getActivity());
                mContentDetailHolder.inflate(mLayoutInflater, R.layout.sdk_collection_favorite_single_content_video, mContent);
                break;

            case 7:
                mContentDetailHolder = new CollectionSingleItemDetailLocation(getActivity());
                mContentDetailHolder.inflate(mLayoutInflater, R.layout.sdk_collection_favorite_single_content_location, mContent);
                break;

            case 5:
                mContentDetailHolder = new CollectionSingleItemDetailFile(getActivity());
                mContentDetailHolder.inflate(mLayoutInflater, R.layout.sdk_collection_favorite_single_content_file, mContent);
                break;

            default:
                // An unknown type only logs and leaves mContentDetailHolder as it was, so the
                // refresh below runs only if an earlier pass set a holder.
                WwLog.d("activeli", "MyFavoriteItemDetailFragment not valid type", mCollection.mContentType);
                break;

        }
        if (mContentDetailHolder != null)
            mContentDetailHolder.refreshViewContent(mCollection);
    }


    @Override
    public void refreshView() {
        super.refreshView();
    }

    /**
     * Calls the base back handling directly, which avoids any onBackClick override in this class.
     */
    private void doBackClicked() {
        super.onBackClick();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            // LEFT_BUTTON3 does nothing, and the title button LEFT_BUTTON2 falls through to
            // default.
            case TopBarView.ButtonID.LEFT_BUTTON3:
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMoreClicked(view);
                break;
            default:
                break;
        }
    }


    private CollectionProtocol getCollectionService() {
        // Goes through the current profile's service manager on each call; only the delete action
        // uses it.
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();
    }


    private void doMoreClicked(View view) {
        // The menu is built lazily on the first tap and then shown anchored to the tapped button.
        initDropDownMenu();
        if (mDropdownMenu != null) {
            mDropdownMenu.show(view);
        }
    }



    private void initDropDownMenu() {
        // Because it is built once, the items reflect the entry and the cloud-disk state at the
        // first tap only.
        if (mDropdownMenu != null) {    //only load menu once
            return;
        }

        mDropdownMenu = new DropdownMenu(getActivity(), getResources().getDimensionPixelSize(R.dimen.webview_dailog_width));
        List<DropdownMenu.ItemData> itemData = new ArrayList<DropdownMenu.ItemData>();

        //语音消息不支持转发不需要转发菜单
        if (mCollection.mContentType!= 3) {
            itemData.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding, WwUtil.getString(R.string.favorite_more_operation_fordward), TOP_BAR_MSG_CODE_FORWARD_FAVORITE));
        }

        itemData.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.favorite_more_operation_cancel), TOP_BAR_MSG_CODE_CANCEL_FAVORITE));

        if (canSaveToQyDiskMenu()) {
            itemData.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_qy_disk_save_item, WwUtil.getString(R.string.qy_disk_file_save), TOP_BAR_MSG_CODE_SAVE_TO_QY_DISK));
        }

        mDropdownMenu.setData(itemData);
        mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is the action code given to ItemData, not the list position.
                int eventType = (int) id;
                switch (eventType) {
                    case TOP_BAR_MSG_CODE_CANCEL_FAVORITE:
                        //取消收藏
                        int[] localIds = new int[]{mCollection.mLocalId};
                        getCollectionService().DeleteFavoriteCollection(localIds);
                        StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_del", 1);
                        //关闭页面
                        getActivity().finish();
                        break;
                    case TOP_BAR_MSG_CODE_FORWARD_FAVORITE:
                        //转发收藏
                        CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(mCollection);
                        ResourceKey key =null;
                        // The summary key stays null when there is no message item, and a null key
                        // is still passed to fillForwardIntent.
                        if(mCollection!=null && mCollection.mMsgItem!=null)
                            key = mCollection.mMsgItem.getForwardSummary();
                        // Request code 104 here is one of the two codes onActivityResult hands to
                        // forwardMessage.
                        SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(), 104, 1, 0L, 1L, null, "", "", SelectFactory.fillForwardIntent(new Intent(), key));
                        break;
                    case TOP_BAR_MSG_CODE_SAVE_TO_QY_DISK:
                        QyDiskApiImpl.getInstance().forwardToCloudDisk(getActivity(), mCollection.mForwardMsg);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Hidden when no entry is loaded or the cloud disk app is disabled; otherwise it depends on
     * the content type.
     */
    private boolean canSaveToQyDiskMenu() {

        if (mCollection == null) {
            return false;
        }

        if (!QyDiskApiImpl.getInstance().isCloudDiskAppEnabled()) {
            return false;
        }

        return isSupportToDisk();
    }

    /**
     * True for content types 2, 4 and 5, which initContentView shows with the image, video and
     * file holders.
     */
    private boolean isSupportToDisk() {
        return mCollection.mContentType == 5
                || mCollection.mContentType == 2
                || mCollection.mContentType == 5
                || mCollection.mContentType == 4;
    }

    protected void finishCurFragment() {
        // The host must be a SuperActivity for this cast; the back stack is popped before the
        // activity finishes.
        SuperActivity activity=(SuperActivity)getActivity();
        getFragmentManager().popBackStack();
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Lets the current holder detach its observers when the view goes away.
        if (mContentDetailHolder != null) {
            mContentDetailHolder.releaseObserver();
        }
        // 停止语音播放
        VoiceMsgEngine.getSingleInstance().stopPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request codes 102 and 104 with non-null result data go to forwardMessage; anything
        // else is ignored here.
        if ((requestCode == 102 || requestCode == 104)
                && null != intent) {
            CollectionFileEngine.getSingleInstance().forwardMessage(getActivity(), intent, false);
        }
    }

    @Override
    public void onTPFEvent(String topic, int code, int subCode, int line, Object obj) {
        if (topic.equals(EventTopic.TOPIC_REFRESH_DETAIL_PAGE)) {
            switch (code) {
                // Closes the hosting activity, not just this fragment.
                case EventCode.EVENT_CODE_CANCEL_PAGE: {
                    //关闭当前页面
                    getActivity().finish();
                }
                break;
                case EventCode.EVENT_CODE_RELOAD_ENCRYPT_DATA: {

                    WwLog.d(TAG,"EVENT_CODE_RELOAD_ENCRYPT_DATA",mCollection!=null, (mCollection!=null && mCollection.mMsgItem!=null));
                    // Decryption starts only when an entry with a message item is loaded; the
                    // result goes to mDecryptMessageCallback, which only logs it.
                    if(mCollection!=null && mCollection.mMsgItem!=null){
                        MessageEncryptUtil.DecryptMessage(MessageEncryptUtil.GetFavSessionId(),mCollection.mMsgItem.getOriginalMessage(),mDecryptMessageCallback);

                    }

                }
                break;
            }
        }else if(TextUtils.equals(topic, "topic_message_list_message_forward")){
        }
        super.onTPFEvent(topic, code, subCode, line, obj);
    }
}
