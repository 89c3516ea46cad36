/*
 * Converts chat messages into collection (favorite) records and parses stored records back into
 * message items. Four constructors build a record from a single message, an existing forward
 * bundle, a list of selected messages or an emotion message. Each of them serializes one
 * WwMessage.Message into mCollectionContent and fills the search data, and makeFavIdMap and
 * markFavMap collect WWFavMap entries and file sizes as they go. The stored-item constructor works
 * the other way: it indexes the saved fav maps into mMailIdMap and then calls parseMsg, which uses
 * parseForwardMsgs to rewrite file ids, keys and URLs from that map. transToRawCollectionData and
 * getFavIdRawData serialize whatever a constructor produced, and the static helpers build titles,
 * summaries, id lists and file icons.
 */
package com.tencent.pb.collectionfile.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.storage.EmojiInfoStorage;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.LinkMessageUtil;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.WechatFileMessageItem;
import com.tencent.wework.msg.model.WechatImageMessageItem;
import com.tencent.wework.msg.model.WechatVideoMessageItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionEntity
{
    private static final String TAG = "CollectionEntity";

    /**
     * Upper bound on how many forwarded entries getCollectionSimpleForwordMsg summarises. For
     * example, a list of 12000 entries yields a 9999-element array and the rest are not
     * summarised.
     */
    public static final int FAVORITE_LIST_PARSE_LIMIT = 9999;
    /**
     * Copied from the stored item's isFaved flag by the stored-item constructor; no other
     * constructor sets it, so it stays -1 there.
     */
    public int mIsFavorite = -1;
    /**
     * Only the single-message constructor stores the caller's value; the other building
     * constructors set 0 and the stored-item constructor copies it from the data. A value of 1
     * makes getForwardMessageItem return mMsgItem for non-forward content.
     */
    public int mFromType = -1;

    /**
     * Record category read by getMainTextForSearchResult: 1 text, 2 image, 3 voice, 4 video, 5
     * file, 6 forward bundle, 7 location, 8 link; the emotion paths set 9. It stays -1 when no
     * case matches.
     */
    public int mContentType = -1;
    public long mConversationId = -1;
    /**
     * Remote id of the source message in the single-message and emotion constructors. The forward
     * constructor stores the caller's originId, and the selected-list constructor stores the
     * current time in milliseconds.
     */
    public long mOrgMsgId = -1;

    public long mSenderId = -1;
    /**
     * The unit depends on the path: the single-message constructor stores send time times 1000,
     * the emotion constructor stores seconds, and the stored-item constructor keeps whatever was
     * saved. transToRawCollectionData writes it unchanged only for acks.
     */
    public long mTime = -1;
    /**
     * Filter value chosen per content type (1, 4, 8, 16, 64, 128, 256, 512). For file types,
     * checkFileFilterType overrides it from the file name. It stays -1 when the text fallback or
     * an unmatched type is taken.
     */
    public int mFilterType = -1;

    /**
     * Each building constructor puts exactly one serialized WwMessage.Message into contentList.
     * parseMsg walks every entry, so a record parsed from storage may hold more than one.
     */
    public WwCollection.WWCollectionContent mCollectionContent = null;
    /**
     * Set by the building constructors to the source item. After parseMsg it is replaced by the
     * first restored item, if any was restored.
     */
    public MessageItem mMsgItem = null;
    /**
     * Overwritten on every parseMsg iteration, so it holds the forward item of the last processed
     * entry. It is null when that entry is an emotion.
     */
    public MessageItem mForwardMsg = null;
    /**
     * The building constructors store the caller's list, or leave this null. parseMsg appends
     * every restored item here, creating the list on first use.
     */
    public ArrayList<MessageItem> mMsgItemList = null;
    public WwCollection.WWCollectionExtraSearchData mExtraSearchData = null;

    public WwRichmessage.VideoMessage mVideoMsg = null;
    public WwRichmessage.FileMessage mFileMsg = null;
    public WwRichmessage.EmotionMessage mEmotion = null;
    public WwRichmessage.LocationMessage mLocationMsg = null;

    /**
     * Filled by parseForwardMsgs with one entry per kept forwarded message: the original, or the
     * rewritten copy, depending on the ack flag and on whether the original data is used.
     */
    public ArrayList<WwRichmessage.ForwardMessage> mForwadMsgs = null;
    /**
     * Per-entry summaries built by getCollectionSimpleForwordMsg from the unfiltered forward list.
     * getMainTextForSearchResult iterates them for category 6.
     */
    public CollectionSimpleForwordMsg[] mSimpleForwordMsgs = null;

    public String mAdditionalConvName = "";
    /**
     * Built only by the stored-item constructor, keyed by both orgMailId and orgPicUrl, so one
     * WWFavMap can sit under two keys. parseMsg and parseForwardMsgs read it without a null check;
     * this works because they run only from that constructor, after the map is created.
     */
    public HashMap<String, WwCollection.WWFavMap> mMailIdMap = null;
    /**
     * Outgoing fav map entries appended by markFavMap in call order. getFavIdRawData serializes
     * them.
     */
    public List<WwCollection.WWFavMap> mFavMapList = null;
    public List<Long> mFileSizeList = null;
    /**
     * Sum of the sizes passed to makeFavIdMap and markWechatVideoFavMap, plus the sizes of the
     * message types that add their size directly. getFavIdRawData reports it as param.size.
     */
    public long mFileTotalSize = 0;
    /**
     * Set true whenever a stored fav map entry changes a restored item's content type or ids, or
     * reports a positive saveRet for an emotion.
     */
    public boolean mIsTransFavSuc = false;
    /**
     * Last saveRet read from a matched emotion map entry; it stays -1 when nothing matched or the
     * emotion path was not reached.
     */
    public int mSaveEmoRetValue = -1;
    public int mLocalId;

    /**
     * Leaves every field at its default. mCollectionContent stays null, so
     * transToRawCollectionData and getFavIdRawData return null for such an entity.
     */
    public CollectionEntity(IMsgItem item, int fromType)
    {
    }

    /**
     * Wraps one message as a single-entry record: it builds brief conversation and user info,
     * copies the message into a WwMessage.Message, serializes the type-specific payload while
     * registering fav map entries, then picks the category, filter and search text.
     */
    public CollectionEntity(MessageItem item, int fromType)
    {
        mMsgItem = item;
        // One-slot arrays whose single slot stays null when the name, search text or brief info is
        // unavailable. builderExtraData receives them as they are.
        String[] fileNameList = new String[1];
        String[] fullSearchTextList = new String[1];
        WwCollection.WWCollectionUserBriefInfo[] userBriefInfos = new WwCollection.WWCollectionUserBriefInfo[1];
        WwCollection.WWCollectionUserBriefInfo userBriefInfo = new WwCollection.WWCollectionUserBriefInfo();
        final WwCollection.WWCollectionConvBriefInfo[] briefInfoList = new WwCollection.WWCollectionConvBriefInfo[1];
        WwCollection.WWCollectionConvBriefInfo briefInfoItem = new WwCollection.WWCollectionConvBriefInfo();

        final ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(item.getConversationId());
        // Conversation brief info is recorded for group chats, or for any chat when fromType is 1.
        // With fromType 1 the id is the conversation's remote id; otherwise it is the message's
        // own remote id.
        if(convItem != null && (convItem.isGroup() || fromType == 1)) {
            briefInfoItem.convId = fromType == 1 ? convItem.getRemoteId() : item.getRemoteId();
            briefInfoItem.convName = convItem.getConversation().getInfo().name;
            briefInfoList[0] = briefInfoItem;
        }

        //用户信息
        UserInfo userInfo = UserInfo.getUserInfoFromUser(ConversationEngine.getInstance().getUserWithoutUpate(item.getSenderId()), null);
        // User brief info is filled only when a UserInfo is found. Null names become empty strings
        // through getEmptyString.
        if(userInfo != null) {
            userBriefInfo.userId = item.getSenderId();
            userBriefInfo.userEngName = StringUtil.getEmptyString(userInfo.mEngName);
            userBriefInfo.userName = StringUtil.getEmptyString(userInfo.mName);
            userBriefInfos[0] = userBriefInfo;
        }

        //转换message对象
        WwMessage.Message transMsg = new WwMessage.Message();
        transMsg.contentType = item.getContentType();
        transMsg.id = item.getLocalId();
        transMsg.remoteId = item.getRemoteId();
        transMsg.convType = mMsgItem.getMessageType();
        transMsg.conversationId = item.getRemoteConversationId();
        transMsg.seq = item.getSeqence();
        transMsg.sender = item.getSenderId();
        // The send time is narrowed to int for the protobuf field, while mTime further down keeps
        // it as a long scaled by 1000.
        transMsg.sendTime  = (int)item.getSendTime();
        transMsg.url = item.getFileUrl();
        transMsg.flag = item.getFlag();
        if(item.getAppInfo() != null) {
            transMsg.appinfo = item.getAppInfo();
        }
        transMsg.state = item.getStatus();
        if(item.getMessageExtra() != null) {
            transMsg.extras = item.getMessageExtra();
        }

        WwMessage.ExtraContent extraContent = MessageItem.generateExtraContentFromMessage(item);
        transMsg.extraContent = extraContent;
        WwMessage.ExtraSourceNet extraSourceNet = MessageItem.getMessageSourceNet(item);
        WwMessage.ExtraSourceNet sourceNet = new WwMessage.ExtraSourceNet();
        // Source network choice: an external conversation forces 1; otherwise an existing source
        // net on the message is copied, and only a missing one falls back to the current network
        // type.
        if(ConversationEngine.getInstance().isExternal(transMsg.conversationId))
        {
            sourceNet.netStatus = 1;
        }
        else if(extraSourceNet == null)
        {
            sourceNet.netStatus = CrossNetworkLimitManager.getInstance().getCurrentNetType();
        }
        else
        {
            sourceNet.netStatus = extraSourceNet.netStatus;
        }
        // generateExtraContentFromMessage may return null. An empty ExtraContent is created so
        // that setExtension always has a target.
        if(transMsg.extraContent == null) {
            transMsg.extraContent = new WwMessage.ExtraContent();
        }
        transMsg.extraContent.setExtension(WwMessage.sOURCENET, sourceNet);
        transMsg.fakeCollectionMsgAppinfo = item.getFakeCollectionMsgAppinfo();

        // Type 221 taken with fromType 0 is rewritten to 15 on the caller's item itself. Because
        // contentType is read afterwards, both switches below take the 15 path; for example, 221
        // from fromType 0 registers its aes key under the 15 rule.
        if((item.getContentType() == 221) && (fromType == 0)) {
            item.setContentType(15);
        }

        // unknown types of new user items are stored as a plain text message
        boolean convertedToText = false;
        int contentType = item.getContentType();
        // Types outside the new-user-item set are stored from the rich message when one exists,
        // otherwise from the message entity; no fav map entries are made for them.
        if (!MessageItem.isNewUserItem(contentType)) {
            if (item.getRichMessage() != null) {
                transMsg.content = MessageNano.toByteArray(item.getRichMessage());
            } else {
                transMsg.content = MessageNano.toByteArray(item.getMessageEntity());
            }
        } else {
            switch (contentType) {
                case 29: {
                    WwRichmessage.EmotionMessage emoMsg = item.getEmotionMsg();
                    // Emotions register their file through the no-size variant, so mFileTotalSize
                    // and mFileSizeList are not touched; the encrypt flag is fixed to true and the
                    // decrypt flag to false.
                    makeFavIdMapWithNoSizeOp(emoMsg.fileId, null, null, emoMsg.url, emoMsg.size, 29, emoMsg.aesKey, true, false, emoMsg.staticUrl, emoMsg.md5, false);
                    transMsg.content = MessageNano.toByteArray(emoMsg);
                    break;
                }
                case 4:
                case 36:
                    transMsg.content = MessageNano.toByteArray(item.getForwardMessages());
                    break;
                case 5: {
                    WwRichmessage.VideoMessage videoData = item.getVideoMessage();
                    transMsg.content = MessageNano.toByteArray(videoData);
                    // Type 5 registers video id, thumbnail and preview URL with no aes key. The
                    // third-party flag comes from the message's own encryption state.
                    makeFavIdMap(videoData.videoId, null, videoData.thumbnailFileId, videoData.previewImgUrl, videoData.size, item.getContentType(), null, null, item.isEncryptMessage());
                    break;
                }
                case 6:
                    //位置消息
                    transMsg.content = MessageNano.toByteArray(item.getLocationMessage());
                    break;
                case 13:
                    transMsg.content = MessageNano.toByteArray(item.getLinkMessage());
                    break;
                case 17:
                case 22:
                case 23:
                case 51: {
                    WwRichmessage.VideoMessage videoData = item.getVideoMessage();
                    // A missing video payload leaves transMsg.content unset and registers nothing,
                    // but the second switch still assigns the video category.
                    if (videoData == null) {
                        break;
                    }
                    byte[] aeskey = null;
                    if(videoData.aesKey != null)
                        aeskey = videoData.aesKey;

                    transMsg.content = MessageNano.toByteArray(videoData);

                    // Local encryption counts only when both randomKey and encryptKey are
                    // non-empty. It is ORed with the message's encrypted state to form the
                    // thirdEncrypy flag.
                    boolean useLocal = (videoData.randomKey != null) &&(videoData.randomKey.length > 0)
                            && (videoData.encryptKey!= null) &&(videoData.encryptKey.length>0);

                    makeFavIdMap(videoData.videoId, null, videoData.thumbnailFileId, videoData.previewImgUrl, videoData.size, item.getContentType(), aeskey, null,  item.isEncryptMessage() || useLocal);
                    break;
                }
                case 7:
                case 8:
                case 9:
                case 14:
                case 15:
                case 16:
                case 19:
                case 20:
                case 21:
                case 48:
                case 49:
                case 50:
                case 221: {
                    WwRichmessage.FileMessage fileData = item.getFileContent();

                    byte[] aesKey = null;
                    // The aes key is forwarded only for types 15, 14, 16 and 20; the other file
                    // and image types register with a null key.
                    if ((15 == contentType || 14 == contentType || 16 == contentType || 20 == contentType)
                            && fileData.aesKey != null)
                        aesKey = fileData.aesKey;

                    boolean useLocal = (fileData.randomKey != null) &&(fileData.randomKey.length > 0)
                            && (fileData.encryptKey!= null) &&(fileData.encryptKey.length>0);

                    makeFavIdMap(fileData.fileId, fileData.midThumbnailFileId, fileData.thumbnailFileId, fileData.url, fileData.size, item.getContentType(), aesKey, null,  item.isEncryptMessage() || useLocal);
                    transMsg.content = MessageNano.toByteArray(fileData);
                    break;
                }
                case 101: {
                    WwRichmessage.FileMessage whatData = item.getFileContent();
                    if (whatData == null) {
                        break;
                    }
                    transMsg.content = MessageNano.toByteArray(whatData);
                    // Type 101 records two entries with an empty original id: one keyed by the
                    // main URL and its md5, one by the ld URL and its md5, both with useLocal
                    // true. Its size goes to the total but not to mFileSizeList.
                    markFavMap(new byte[0], StringUtil.getStringFromUTF8Chars(whatData.url), whatData.aesKey, whatData.wechatAuthKey, contentType, true, false, null, whatData.md5, IMsg.get().isEncryptMessage(item));
                    markFavMap(new byte[0], StringUtil.getStringFromUTF8Chars(whatData.wechatCdnLdUrl), whatData.wechatCdnLdAeskey, whatData.wechatAuthKey, contentType, true, false, null, whatData.wechatCdnLdMd5, IMsg.get().isEncryptMessage(item));
                    mFileTotalSize += whatData.size;
                    break;
                }
                case 102: {
                    WwRichmessage.FileMessage whatData = item.getFileContent();
                    if (whatData == null) {
                        break;
                    }
                    transMsg.content = MessageNano.toByteArray(whatData);
                    // Type 102 uses the file URL bytes as the original mail id and passes no
                    // picture URL; the size is added to the total directly.
                    markFavMap(whatData.url, null, whatData.aesKey, whatData.wechatAuthKey, contentType, true, false, null, whatData.md5, IMsg.get().isEncryptMessage(item));
                    mFileTotalSize += whatData.size;
                    break;
                }
                case 103: {
                    WwRichmessage.VideoMessage whatData = IMsg.get().getPbVideoMessage(item);
                    if (whatData == null) {
                        break;
                    }
                    transMsg.content = MessageNano.toByteArray(whatData);
                    // Type 103 comes from IMsg's video payload and registers the URL as id and the
                    // preview image as picture URL. A null payload leaves the content unset.
                    markWechatVideoFavMap(whatData.url, whatData.previewImgUrl, whatData.size,
                            whatData.aesKey, whatData.wechatAuthKey, contentType, whatData.md5, IMsg.get().isEncryptMessage(item));
                    break;
                }
                default: {
                    // Fallback for unhandled new-user types: the plain content is wrapped in a
                    // one-part rich text message and the record is stored as type 2. The
                    // convertedToText flag then skips the second switch, so mFilterType stays -1
                    // and no search text is set.
                    transMsg.contentType = 2;
                    StringBuilder sb = new StringBuilder().append(item.getContent());
                    WwRichmessage.TextMessage textMsg = new WwRichmessage.TextMessage();
                    // getBytes with no argument uses the platform default charset.
                    textMsg.content = sb.toString().getBytes();
                    WwRichmessage.Message msg = new WwRichmessage.Message();
                    msg.contentType = 0;
                    msg.data = MessageNano.toByteArray(textMsg);
                    WwRichmessage.RichMessage richMsg = new WwRichmessage.RichMessage();
                    richMsg.messages = new WwRichmessage.Message[1];
                    richMsg.messages[0] = msg;
                    transMsg.content = MessageNano.toByteArray(richMsg);
                    mContentType = 1;
                    convertedToText = true;
                    break;
                }
            }
        }

        if (!convertedToText) {
            // Category, filter and search text follow the item's current content type, which can
            // already be the 15 set above.
            switch (item.getContentType())
            {
                case 0:
                case 2: {
                    mContentType = 1;
                    mFilterType = 1;
                    SpannableStringBuilder content = new SpannableStringBuilder();
                    WwRichmessage.RichMessage richMsg = mMsgItem.getRichMessage();
                    if(richMsg != null) {
                        // Only the first rich sub-message feeds the search text here, unlike the
                        // selected-list constructor, which walks all of them.
                        WwRichmessage.Message msgData = richMsg.messages[0];
                        switch (msgData.contentType) {
                            case 0:
                            case 3:
                                content.append(MessageItem.parseAsTextMessageForMessageContent(msgData));
                                break;
                            case 5: {
                                WwRichmessage.AtMessage atMsg = null;
                                // A failed AtMessage parse is swallowed, and the null result is
                                // still passed to parseAtMessage.
                                try{
                                    atMsg = WwRichmessage.AtMessage.parseFrom(msgData.data);
                                }catch (Exception ex){}
                                content.append(MessageItem.parseAtMessage(atMsg, null));
                                break;
                            }
                            default:
                                content.append(WwUtil.getString(R.string.message_not_support));
                                break;
                        }
                    }
                    fullSearchTextList[0] = content.toString();
                    break;
                }
                case 5:
                case 17:
                case 22:
                case 23:
                case 51:
                case 103:
                    mContentType = 4;
                    mFilterType = 16;
                    break;
                case 6: {
                    mContentType = 7;
                    mFilterType = 64;
                    WwRichmessage.LocationMessage regLocMessage = mMsgItem.getLocationMessage();
                    if(regLocMessage != null) {
                        fullSearchTextList[0] = StringUtil.getStringFromUTF8ByteString(regLocMessage.address);
                    }
                    break;
                }
                case 7:
                case 14:
                case 19:
                case 48:
                case 101:
                    mContentType = 2;
                    mFilterType = 128;
                    break;
                case 8:
                case 15:
                case 20:
                case 49:
                case 102:
                case 221: {
                    mContentType = 5;
                    mFilterType = 1;

                    WwRichmessage.FileMessage fileMessage = mMsgItem.getFileContent();
                    // The file name is the only search key for these types; a missing file payload
                    // leaves the name slot null.
                    if(fileMessage != null)
                        fileNameList[0] = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);

                    // Runs after mFilterType is set to 1 and may change it to 4 or 1073741823
                    // according to the file name suffix.
                    checkFileFilterType(item);
                    break;
                }
                case 9:
                case 16:
                case 21:
                case 50:
                    mContentType = 3;
                    mFilterType = 8;
                    break;
                case 13: {
                    mContentType = 8;
                    mFilterType = 256;
                    WwRichmessage.LinkMessage linkMsg = mMsgItem.getLinkMessage();
                    if(linkMsg != null) {
                        fullSearchTextList[0] = StringUtil.getStringFromUTF8ByteString(linkMsg.title);
                    }
                    break;
                }
                case 29:
                case 104:
                    mContentType = 9;
                    mFilterType = 512;
                    break;
                default:
                    break;
            }
        }
        // Serialized only after the payload and extension have been set, so every change above
        // lands in the stored bytes.
        byte btransMsg[] = MessageNano.toByteArray(transMsg);

        //收藏
        mCollectionContent = new WwCollection.WWCollectionContent();
        mCollectionContent.contentList = new byte[1][];
        mCollectionContent.contentList[0] = btransMsg;
        mConversationId = item.getRemoteConversationId();
        mFromType = fromType;
        ArrayList<MessageItem> itemList = new ArrayList<MessageItem>();
        itemList.add(item);

        mOrgMsgId = item.getRemoteId();
        mSenderId = item.getSenderId();
        // The send time is scaled by 1000 here, whereas the emotion constructor stores seconds.
        mTime = item.getSendTime() * 1000L;

        mExtraSearchData = builderExtraData(fileNameList, fullSearchTextList, userBriefInfos, briefInfoList);
    }

    /**
     * Records an existing forwarded-messages item as a category-6 bundle: for each forwarded entry
     * it collects the sender, search text and fav map entries, then wraps the whole
     * ForwardMessages in one type-4 message.
     */
    public CollectionEntity(MessageItem item, long conversationId, long originId)
    {
        mContentType = 6;
        mMsgItem = item;

        mCollectionContent = new WwCollection.WWCollectionContent();
        mCollectionContent.contentList = new byte[1][];

        WwRichmessage.ForwardMessages forwards = mMsgItem.getForwardMessages();

        // One user slot per forwarded entry, at the same index. parseMsg and
        // getCollectionSimpleForwordMsg later match names to entries by that index.
        WwCollection.WWCollectionUserBriefInfo[] userBriefInfos = new WwCollection.WWCollectionUserBriefInfo[forwards.messages.length];
        ArrayList<String> fileNameList = new ArrayList<String>();
        ArrayList<String> fullSearchTextList = new ArrayList<String>();

        WwCollection.WWCollectionConvBriefInfo briefInfoList[] = new WwCollection.WWCollectionConvBriefInfo[1];
        WwCollection.WWCollectionConvBriefInfo briefInfoItem = new WwCollection.WWCollectionConvBriefInfo();
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        // Only group conversations add conversation brief info; for other chats the single slot
        // stays null.
        if(convItem != null && convItem.isGroup()) {
            briefInfoItem.convId = convItem.getRemoteId();
            briefInfoItem.convName = convItem.getConversation().getInfo().name;
            briefInfoList[0] = briefInfoItem;
        }

        WwRichmessage.ForwardMessage[] arr = forwards.messages;
        for (int i = 0; i < arr.length; ++i) {
            WwRichmessage.ForwardMessage forward = arr[i];
            //用户信息
            UserInfo userInfo = UserInfo.getUserInfoFromUser(ConversationEngine.getInstance().getUserWithoutUpate(forward.uin), null);
            WwCollection.WWCollectionUserBriefInfo userBriefInfo = new WwCollection.WWCollectionUserBriefInfo();
            userBriefInfo.userEngName = (userInfo.mEngName != null) ? userInfo.mEngName : "";
            userBriefInfo.userName = (userInfo.mName != null) ? userInfo.mName : "";
            userBriefInfo.userId = forward.uin;

            // For convType 6, the forward's own senderName is used when the user lookup gave no
            // name.
            if (forward.convType == 6 && !StringUtil.isNullOrEmpty(forward.senderName)
                    && (userBriefInfo.userName == null || userBriefInfo.userName.length() <= 0)) {
                userBriefInfo.userName = forward.senderName;
            }

            userBriefInfos[i] = userBriefInfo;
            int contentType = forward.contenttype;
            switch (contentType) {
                // Search text is taken from the first rich sub-message only; an unknown sub-type
                // adds the not-supported string.
                case 0:
                case 2: {
                    WwRichmessage.RichMessage richMsg = forward.getExtension(WwRichmessage.rICHMESSAGE);
                    SpannableStringBuilder content = new SpannableStringBuilder();
                    if (richMsg != null) {
                        WwRichmessage.Message msgData = richMsg.messages[0];
                        switch (msgData.contentType) {
                            case 0:
                            case 3:
                                content.append(MessageItem.parseAsTextMessageForMessageContent(msgData));
                                break;
                            case 5: {
                                WwRichmessage.AtMessage atMsg = null;
                                try {
                                    atMsg = WwRichmessage.AtMessage.parseFrom(msgData.data);
                                } catch (Exception ex) {
                                }
                                content.append(MessageItem.parseAtMessage(atMsg, null));
                                break;
                            }
                            default:
                                content.append(WwUtil.getString(R.string.message_not_support));
                                break;
                        }
                    }
                    fullSearchTextList.add(content.toString());
                    break;
                }
                case 6: {
                    WwRichmessage.LocationMessage locationMessage = forward.getExtension(WwRichmessage.lOCATIONMESSAGE);
                    fullSearchTextList.add(StringUtil.getStringFromUTF8ByteString(locationMessage.address));
                    break;
                }
                case 5:
                case 17:
                case 22:
                case 23:
                case 51: {
                    WwRichmessage.VideoMessage video = forward.getExtension(WwRichmessage.vIDEOMESSAGE);
                    byte[] aesKey = null;
                    // Videos keep their aes key only for types 17 and 23. The encrypted flag is
                    // taken from the outer item, not from the forwarded entry.
                    if((contentType == 17 || contentType == 23) && video.aesKey != null) {
                        aesKey = video.aesKey;
                    }
                    boolean useLocal = (video.randomKey != null) && (video.randomKey.length > 0) && (video.encryptKey != null) && (video.encryptKey.length > 0);
                    makeFavIdMap(video.videoId, null, video.thumbnailFileId, video.previewImgUrl, video.size, contentType, aesKey, null, item.isEncryptMessage() || useLocal);
                    break;
                }
                case 7:
                case 14:
                case 19:
                case 48: {
                    WwRichmessage.FileMessage wechatData = forward.getExtension(WwRichmessage.fILEMESSAGE);
                    if (wechatData != null) {
                        fileNameList.add(StringUtil.getStringFromUTF8ByteString(wechatData.fileName));
                    }
                    byte[] aesKey = null;
                    // Image types keep the aes key only for type 14. wechatData is dereferenced
                    // even when it was null in the check above.
                    if (contentType == 14 && wechatData.aesKey != null) {
                        aesKey = wechatData.aesKey;
                    }
                    boolean useLocal = (wechatData.randomKey != null) && (wechatData.randomKey.length > 0) && (wechatData.encryptKey != null) && (wechatData.encryptKey.length > 0);
                    makeFavIdMap(wechatData.fileId, wechatData.midThumbnailFileId, wechatData.thumbnailFileId, wechatData.url, wechatData.size, contentType, aesKey, null, item.isEncryptMessage() || useLocal);
                    break;
                }
                case 8:
                case 15:
                case 20:
                case 49: {
                    WwRichmessage.FileMessage wechatData = forward.getExtension(WwRichmessage.fILEMESSAGE);
                    if (wechatData != null) {
                        fileNameList.add(StringUtil.getStringFromUTF8ByteString(wechatData.fileName));
                    }

                    byte[] aesKey = null;
                    // File types keep the key only for type 15 and pass no thumbnail ids.
                    if (contentType == 15 && wechatData.aesKey != null) {
                        aesKey = wechatData.aesKey;
                    }
                    boolean useLocal = (wechatData.randomKey != null) && (wechatData.randomKey.length > 0) && (wechatData.encryptKey != null) && (wechatData.encryptKey.length > 0);
                    makeFavIdMap(wechatData.fileId, null, null, wechatData.url, wechatData.size, contentType, aesKey, null, item.isEncryptMessage() || useLocal);
                    break;
                }
                case 9:
                case 16:
                case 21:
                case 50: {
                    WwRichmessage.FileMessage fileData = forward.getExtension(WwRichmessage.fILEMESSAGE);
                    byte[] aesKey = null;
                    if (contentType == 16 && fileData.aesKey != null) {
                        aesKey = fileData.aesKey;
                    }
                    boolean useLocal = (fileData.randomKey != null) && (fileData.randomKey.length > 0) && (fileData.encryptKey != null) && (fileData.encryptKey.length > 0);
                    // Voice types pass no URL, so makeFavIdMap registers them only when the file
                    // id is non-empty.
                    makeFavIdMap(fileData.fileId, null, null, null, fileData.size, contentType, aesKey, null, item.isEncryptMessage() || useLocal);
                    break;
                }
                default:
                    break;
            }
        }

        // Arrays sized exactly to the lists, so toArray fills them in place instead of allocating
        // new ones.
        String[] fileNamesSrc = new String[fileNameList.size()];
        String[] fullSearchTextSrc = new String[fullSearchTextList.size()];

        mExtraSearchData = builderExtraData(fileNameList.toArray(fileNamesSrc), fullSearchTextList.toArray(fullSearchTextSrc), userBriefInfos, briefInfoList);

        //转换成message对象
        WwMessage.Message msgEntity = new WwMessage.Message();
        // The wrapper is stored as type 4 with the ForwardMessages as payload, independent of the
        // outer item's own type.
        msgEntity.contentType = 4;
        msgEntity.convType = mMsgItem.getMessageType();
        msgEntity.conversationId = mMsgItem.getRemoteConversationId();
        msgEntity.sender = mMsgItem.getSenderId();
        msgEntity.sendTime = (int)mMsgItem.getSendTime();
        msgEntity.content = MessageNano.toByteArray(forwards);

        if(mMsgItem.getMessageExtra() != null) {
            msgEntity.extras = mMsgItem.getMessageExtra();
        }

        WwMessage.ExtraContent extraContent = MessageItem.generateExtraContentFromMessage(mMsgItem);
        msgEntity.extraContent = extraContent;

        // A source network is added only when the item carries none, and an external conversation
        // is not forced to 1 here, unlike the single-message path.
        if(MessageItem.getMessageSourceNet(mMsgItem) == null) {
            WwMessage.ExtraSourceNet sourceNet = new WwMessage.ExtraSourceNet();
            sourceNet.netStatus = CrossNetworkLimitManager.getInstance().getCurrentNetType();
            if(msgEntity.extraContent == null) {
                msgEntity.extraContent = new WwMessage.ExtraContent();
            }
            msgEntity.extraContent.setExtension(WwMessage.sOURCENET, sourceNet);
        }

        byte[] bmsgEntity = MessageNano.toByteArray(msgEntity);

        mOrgMsgId = originId;
        mCollectionContent.contentList[0] = bmsgEntity;
        // The conversation id is set only when the lookup succeeded; otherwise it keeps its
        // default of -1.
        if(convItem != null) {
            mConversationId = convItem.getRemoteId();
        }

        mFromType = 0;
        // The sender is the first forwarded entry's uin; an empty forward list makes this index
        // throw.
        mSenderId = arr[0].uin;
    }

    /**
     * Rebuilds an entity from a stored collection item. The id and favorite flag are copied first
     * so that they survive a parse failure; if the data cannot be parsed, the constructor returns
     * with the other fields at their defaults.
     */
    public CollectionEntity(WwCollection.WWCollectionItem item, boolean isAck, boolean downloadFile) {
        mLocalId = item.localId;
        mIsFavorite = item.isFaved;
        WwCollection.WWCollectionData data = null;
        try {
            data = WwCollection.WWCollectionData.parseFrom(item.data);
        }
        catch(Exception e){
            WwLog.d(TAG, "exception e=", e);
        }
        if (data == null) {
            return;
        }

        // From this point mMailIdMap is non-null, which parseMsg and parseForwardMsgs rely on.
        if (mMailIdMap == null){
            mMailIdMap = new HashMap<String, WwCollection.WWFavMap>();
        }

        WwCollection.WWFavMapList idData = null;

        try {
            idData = WwCollection.WWFavMapList.parseFrom(item.favMapList);
        }
        catch (Exception e){
            WwLog.d(TAG, "exception e=", e);
        }

        // Each fav entry is indexed under its original mail id and under its original picture URL.
        // Later entries with the same key replace earlier ones.
        if (idData != null && idData.favMap != null && idData.favMap.length > 0) {
            for (WwCollection.WWFavMap iter:idData.favMap) {
                if (!StringUtil.isNullOrEmpty(iter.orgMailId)) {
                    mMailIdMap.put(iter.orgMailId, iter);
                }
                if (!StringUtil.isNullOrEmpty(iter.orgPicUrl)) {
                    mMailIdMap.put(iter.orgPicUrl, iter);
                }

            }
        }

        mContentType = data.contentType;
        mConversationId = data.conversationId;
        mFromType = data.fromType;
        mFilterType = data.filterType;
        mOrgMsgId = data.origMsgIds;
        mSenderId = data.senderId;
        mTime = data.time;
        mExtraSearchData = data.extraSearchData;

        // If the content does not parse, mCollectionContent stays null and parseMsg returns at
        // once, leaving mMsgItem null.
        try {
            mCollectionContent = WwCollection.WWCollectionContent.parseFrom(data.content);
        }
        catch (Exception e) {
            WwLog.d(TAG, "exception e=", e);
        }

        long serverId = item.serverId;
        WwCollection.WWCollectionUserBriefInfo[] userBriefInfos = (mExtraSearchData == null) ? null : mExtraSearchData.userBriefInfos;
        // isAck is passed in parseMsg's addToFavorite position and downloadFile in its isAck
        // position. For example, (isAck=true, downloadFile=true) reaches parseMsg with
        // addToFavorite=true and isAck=true.
        parseMsg(isAck, downloadFile, serverId, userBriefInfos);
    }

    /**
     * Builds an emotion record from an emotion message alone: it creates a message item for it,
     * records an emotion fav map entry without a URL, and sets category 9 with filter 512.
     */
    public CollectionEntity(WwRichmessage.EmotionMessage emotionMessage, boolean useLocal, boolean isSync)
    {
        MessageItem item = MessageItem.createEmotionMessageItem(emotionMessage);
        mMsgItem = item;
        WwCollection.WWCollectionUserBriefInfo[] userBriefInfos = new WwCollection.WWCollectionUserBriefInfo[1];
        WwCollection.WWCollectionUserBriefInfo userBriefInfo = new WwCollection.WWCollectionUserBriefInfo();
        WwCollection.WWCollectionConvBriefInfo[] briefInfoList = new WwCollection.WWCollectionConvBriefInfo[1];
        WwCollection.WWCollectionConvBriefInfo briefInfoItem = new WwCollection.WWCollectionConvBriefInfo();

        ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(item.getConversationId());
        // For group chats the brief info uses the message's remote id as the conversation id, the
        // same as the single-message path with fromType 0.
        if(convItem != null && convItem.isGroup()) {
            briefInfoItem.convId = item.getRemoteId();
            briefInfoItem.convName = convItem.getConversation().getInfo().name;
            briefInfoList[0] = briefInfoItem;
        }

        //用户信息
        UserInfo userInfo = UserInfo.getUserInfoFromUser(ConversationEngine.getInstance().getUserWithoutUpate(item.getSenderId()), null);
        // User brief info is filled only when an English name exists; a user with just a plain
        // name leaves the slot null.
        if(userInfo != null && !StringUtil.isNullOrEmpty(userInfo.mEngName)) {
            userBriefInfo.userId = item.getSenderId();
            userBriefInfo.userEngName = userInfo.mEngName;
            userBriefInfo.userName = userInfo.mName;
            userBriefInfos[0] = userBriefInfo;
        }

        WwMessage.Message transMsg = new WwMessage.Message();
        transMsg.contentType = item.getContentType();
        transMsg.id = item.getLocalId();
        transMsg.remoteId = item.getRemoteId();
        transMsg.convType = mMsgItem.getMessageType();
        transMsg.conversationId = item.getRemoteConversationId();
        transMsg.seq = item.getSeqence();
        transMsg.sender = item.getSenderId();
        transMsg.sendTime = (int)item.getSendTime();
        transMsg.url = "";
        transMsg.flag = item.getFlag();
        // The emotion md5 is carried in the appinfo field of the copied message.
        if(emotionMessage.md5 != null) {
            transMsg.appinfo = emotionMessage.md5;
        }
        transMsg.state = item.getStatus();
        if(item.getMessageExtra() != null) {
            transMsg.extras = item.getMessageExtra();
        }

        WwRichmessage.EmotionMessage emoMsg = item.getEmotionMsg();
        // An empty URL is passed, so the fav entry is recorded only through the file id branch of
        // makeFavIdMapWithNoSizeOp, and only when the file id is non-empty; useLocal and isSync
        // become its encrypt and decrypt flags.
        makeFavIdMapWithNoSizeOp(emoMsg.fileId, null, null, new byte[0], emoMsg.size, 29, emoMsg.aesKey, useLocal, isSync, emoMsg.staticUrl, emoMsg.md5, false);
        transMsg.content = MessageNano.toByteArray(emoMsg);
        mContentType = 9;
        mFilterType = 512;
        byte btransMsg[] = MessageNano.toByteArray(transMsg);

        mCollectionContent = new WwCollection.WWCollectionContent();
        mCollectionContent.contentList = new byte[1][];
        mCollectionContent.contentList[0] = btransMsg;
        mConversationId = item.getRemoteConversationId();
        mFromType = 0;
        ArrayList<MessageItem> itemList = new ArrayList<MessageItem>();
        itemList.add(item);

        mOrgMsgId = item.getRemoteId();
        mSenderId = item.getSenderId();
        // Seconds here, while the single-message constructor stores milliseconds in mTime.
        mTime = System.currentTimeMillis() / 1000L;
        // The size is recorded directly because the no-size variant above adds nothing.
        mFileTotalSize = emotionMessage.size;
        addToFileSizeList(emotionMessage.size);
    }

    /**
     * Bundles several selected messages into one category-6 record: each message becomes a
     * ForwardMessage with its payload extension, sender and source network; the bundle is titled
     * with the conversation name and wrapped in a type-4 message. A null or empty list returns
     * with defaults.
     */
    public CollectionEntity(List<MessageItem> selectedList, long convId)
    {
        boolean isInited = ((selectedList != null) && (selectedList.size() > 0));
        if (!isInited) {
            return;
        }

        MessageItem item = selectedList.get(0);
        mMsgItem = item;
        // The cast requires an ArrayList at runtime; any other List implementation throws
        // ClassCastException.
        mMsgItemList = (ArrayList<MessageItem>) selectedList;

        mContentType = 6;

        mCollectionContent = new WwCollection.WWCollectionContent();
        mCollectionContent.contentList = new byte[1][];

        WwCollection.WWCollectionConvBriefInfo briefInfoList[] = new WwCollection.WWCollectionConvBriefInfo[1];
        WwCollection.WWCollectionConvBriefInfo briefInfoItem = new WwCollection.WWCollectionConvBriefInfo();
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(convId);
        if(convItem != null && convItem.isGroup()) {
            briefInfoItem.convId = convItem.getRemoteId();
            briefInfoItem.convName = convItem.getConversation().getInfo().name;
            briefInfoList[0] = briefInfoItem;
        }

        ArrayList<String> fileNameList = new ArrayList<String>();
        ArrayList<String> fullSearchTextList = new ArrayList<String>();
        // Sized to the whole selection, but skipped entries do not advance i. For example, with
        // three items whose middle one is type 1000, slots 0 and 1 are filled and slot 2 stays
        // null.
        WwCollection.WWCollectionUserBriefInfo[] userBriefInfos = new WwCollection.WWCollectionUserBriefInfo[selectedList.size()];
        WwRichmessage.ForwardMessages forwards = new WwRichmessage.ForwardMessages();
        ArrayList<WwRichmessage.ForwardMessage> msgList = new ArrayList<WwRichmessage.ForwardMessage>();
        int i = 0;
        for (MessageItem copy : selectedList) {
            // Types at or above 1000 are left out of the bundle, the user slots and the search
            // data.
            if (copy.getContentType() >= 1000) {
                continue;
            }
            //用户信息
            UserInfo userInfo = UserInfo.getUserInfoFromUser(ConversationEngine.getInstance().getUserWithoutUpate(copy.getSenderId()), null);
            WwCollection.WWCollectionUserBriefInfo userBriefInfo = new WwCollection.WWCollectionUserBriefInfo();
            userBriefInfo.userId = copy.getSenderId();
            userBriefInfo.userEngName = (userInfo.mEngName != null) ? userInfo.mEngName : "";
            userBriefInfo.userName = (userInfo.mName != null) ? userInfo.mName : "";
            // An empty user name falls back to the conversation's display name.
            if(userBriefInfo.userName.length() < 1 && convItem != null) {
                userBriefInfo.userName = convItem.getName();
            }
            userBriefInfos[i] = userBriefInfo;

            WwRichmessage.ForwardMessage forward = new WwRichmessage.ForwardMessage();
            forward.contenttype = copy.getContentType();
            forward.uin = copy.getSenderId();
            forward.time = (int) copy.getSendTime();
            forward.isReceipt = copy.hasReceiption();
            forward.convType = copy.getConversationType();
            forward.conversationId = copy.getRemoteConversationId();
            if (convItem != null) {
                forward.senderName = convItem.getName();
                forward.senderAvatarUrl = convItem.getAvatarUrl();
            }
            forward.corpId = copy.getFromCorp() ;
            forward.corpName = EnterpriseManagerEngine.getCorpName(copy.getFromCorp());

            WwRichmessage.MessageSourceNet msn = new WwRichmessage.MessageSourceNet();
            // The same rule as the single-message path: an external conversation forces 1, an
            // existing source net is copied, and otherwise the current network type is used.
            if(ConversationEngine.getInstance().isExternal(convId))
            {
                msn.netStatus = 1;
            }
            else
            {
                WwMessage.ExtraSourceNet extraSourceNet = copy.getMessageSourceNet();
                if(extraSourceNet != null) {
                    msn.netStatus = extraSourceNet.netStatus;
                } else {
                    msn.netStatus = CrossNetworkLimitManager.getInstance().getCurrentNetType();
                }
            }
            forward.setExtension(WwRichmessage.fORWARDSOURCENET, msn);

            int contentType = copy.getContentType();
            switch (contentType) {
                case 0:
                case 2: {
                    WwRichmessage.RichMessage richMsg = copy.getRichMessage();
                    forward.setExtension(WwRichmessage.rICHMESSAGE, richMsg);

                    SpannableStringBuilder content = new SpannableStringBuilder();
                    if(richMsg != null) {
                        WwRichmessage.Message msgData = null;
                        // All rich sub-messages are concatenated here, so a text with an @ part
                        // yields the plain text followed by the parsed mention text.
                        for (int k = 0; k < richMsg.messages.length; k++) {
                            try {
                                msgData = richMsg.messages[k];
                            }catch (Exception ex){}
                            if(msgData == null) break;
                            switch (msgData.contentType) {
                                case 0:
                                case 3:
                                    content.append(MessageItem.parseAsTextMessageForMessageContent(msgData));
                                    break;
                                case 5: {
                                    WwRichmessage.AtMessage atMsg = null;
                                    try{
                                        atMsg = WwRichmessage.AtMessage.parseFrom(msgData.data);
                                    }catch (Exception ex){}
                                    content.append(MessageItem.parseAtMessage(atMsg, null));
                                    break;
                                }
                                default:
                                    content.append(WwUtil.getString(R.string.message_not_support));
                                    break;
                            }
                        }
                    }
                    fullSearchTextList.add(content.toString());
                    break;
                }
                case 4:
                case 36: {
                    WwRichmessage.ForwardMessages validForwardMessages = copy.getForwardMessages();
                    if(validForwardMessages != null) {
                        // Nested forward bundles go through MessageManager.trimForwardMessage with
                        // 2 before they are embedded.
                        MessageManager.trimForwardMessage(validForwardMessages, 2);
                        forward.setExtension(WwRichmessage.fORWARDMESSAGES, validForwardMessages);
                    }
                    break;
                }
                case 5:
                case 17:
                case 22:
                case 23:
                case 51: {
                    WwRichmessage.VideoMessage video = copy.getVideoMessage();
                    forward.setExtension(WwRichmessage.vIDEOMESSAGE, video);

                    byte[] aesKey = null;
                    if((contentType == 17 || contentType == 23) && video.aesKey != null)
                        aesKey = video.aesKey;

                    boolean useLocal = (video.randomKey != null) &&(video.randomKey.length > 0)
                            && (video.encryptKey!= null) &&(video.encryptKey.length>0);

                    makeFavIdMap(video.videoId, null, video.thumbnailFileId, video.previewImgUrl, video.size, copy.getContentType(), aesKey, null, copy.isEncryptMessage() || useLocal);
                    break;
                }
                case 6: {
                    WwRichmessage.LocationMessage locationMessage = copy.getLocationMessage();
                    forward.setExtension(WwRichmessage.lOCATIONMESSAGE, locationMessage);
                    // Location search text comes from the item's location data address rather than
                    // from the protobuf field.
                    String address = copy.getLocationDataItem().getAddress();
                    fullSearchTextList.add(address);
                    break;
                }
                case 13: {
                    WwRichmessage.LinkMessage linkMessage = copy.getLinkMessage();
                    forward.setExtension(WwRichmessage.lINKMESSAGE, linkMessage);
                    fullSearchTextList.add(StringUtil.getStringFromUTF8ByteString(linkMessage.title));
                    break;
                }
                case 7:
                case 14:
                case 19:
                case 48: {
                    WwRichmessage.FileMessage fileMessage = copy.getFileContent();
                    forward.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                    byte[] aesKey = null;
                    if(contentType == 14 && fileMessage.aesKey != null)
                        aesKey = fileMessage.aesKey;

                    boolean useLocal = (fileMessage.randomKey != null) &&(fileMessage.randomKey.length > 0)
                            && (fileMessage.encryptKey!= null) &&(fileMessage.encryptKey.length>0);
                    makeFavIdMap(fileMessage.fileId, fileMessage.midThumbnailFileId, fileMessage.thumbnailFileId, fileMessage.url, fileMessage.size, copy.getContentType(), aesKey, null,  copy.isEncryptMessage() || useLocal);
                    break;
                }
                case 8:
                case 15:
                case 20:
                case 49: {
                    WwRichmessage.FileMessage fileMessage = copy.getFileContent();
                    forward.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                    if(fileMessage != null) {
                        fileNameList.add(StringUtil.getStringFromUTF8ByteString(fileMessage.fileName));
                    }

                    byte[] aesKey = null;
                    if(contentType == 15 && fileMessage.aesKey != null)
                        aesKey = fileMessage.aesKey;

                    boolean useLocal = (fileMessage.randomKey != null) &&(fileMessage.randomKey.length > 0)
                            && (fileMessage.encryptKey!= null) &&(fileMessage.encryptKey.length>0);

                    makeFavIdMap(fileMessage.fileId, null, null, fileMessage.url, fileMessage.size, copy.getContentType(), aesKey, null,  copy.isEncryptMessage() || useLocal);
                    break;
                }
                case 9:
                case 16:
                case 21:
                case 50: {
                    WwRichmessage.FileMessage fileMessage = copy.getFileContent();
                    forward.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                    byte[] aesKey = null;
                    if(contentType == 16 && fileMessage.aesKey != null)
                        aesKey = fileMessage.aesKey;

                    boolean useLocal = (fileMessage.randomKey != null) &&(fileMessage.randomKey.length > 0)
                            && (fileMessage.encryptKey!= null) &&(fileMessage.encryptKey.length>0);

                    makeFavIdMap(fileMessage.fileId, null, null, null, fileMessage.size, copy.getContentType(), aesKey, null,  copy.isEncryptMessage() || useLocal);
                    break;
                }
                default:
                    break;
            }
            msgList.add(forward);
            i++;
        }

        // If every message was skipped, forwards.messages keeps its default value and the bundle
        // carries no entries.
        if(msgList.size() > 0) {
            forwards.messages = new WwRichmessage.ForwardMessage[msgList.size()];
            forwards.messages = msgList.toArray(forwards.messages);
        }

        String convName = "";
        if(convItem != null && convItem.getConversation() != null && convItem.getConversation().getInfo() != null) {
            convName = convItem.getConversation().getInfo().name;
        }
        // An unnamed conversation is titled from up to two member names via getCollectionNames;
        // the title bytes use the platform charset.
        if(StringUtil.isNullOrEmpty(convName)) {
            convName = getCollectionNames(convId);
        }
        forwards.messageTitle = convName.getBytes();
        String[] fileNamesSrc = new String[fileNameList.size()];
        String[] fullSearchTextSrc = new String[fullSearchTextList.size()];

        mExtraSearchData = builderExtraData(fileNameList.toArray(fileNamesSrc), fullSearchTextList.toArray(fullSearchTextSrc), userBriefInfos, briefInfoList);

        //转换成message对象
        WwMessage.Message msgEntity = new WwMessage.Message();
        msgEntity.contentType = 4;
        msgEntity.convType = mMsgItem.getMessageType();
        msgEntity.conversationId = mMsgItem.getRemoteConversationId();
        msgEntity.sender = mMsgItem.getSenderId();
        msgEntity.sendTime = (int)mMsgItem.getSendTime();
        msgEntity.content = MessageNano.toByteArray(forwards);

        if(mMsgItem.getMessageExtra() != null) {
            msgEntity.extras = mMsgItem.getMessageExtra();
        }

        WwMessage.ExtraContent extraContent = MessageItem.generateExtraContentFromMessage(mMsgItem);
        msgEntity.extraContent = extraContent;
        // The extra content is created unconditionally here, even when the message already has a
        // source network and nothing is added.
        if(msgEntity.extraContent == null) {
            msgEntity.extraContent = new WwMessage.ExtraContent();
        }

        WwMessage.ExtraSourceNet sourceNet = MessageItem.getMessageSourceNet(mMsgItem);
        if(sourceNet == null)
        {
            sourceNet = new WwMessage.ExtraSourceNet();
            sourceNet.netStatus = CrossNetworkLimitManager.getInstance().getCurrentNetType();
            msgEntity.extraContent.setExtension(WwMessage.sOURCENET, sourceNet);
        }

        byte[] bmsgEntity = MessageNano.toByteArray(msgEntity);

        // The current time in milliseconds stands as the original message id, because the bundle
        // has no single source message.
        mOrgMsgId = System.currentTimeMillis();
        mCollectionContent.contentList[0] = bmsgEntity;
        mConversationId = selectedList.get(0).getRemoteConversationId();

        mFromType = 0;
        mSenderId = selectedList.get(0).getSenderId();
    }

    /**
     * Builds an EmojiInfo from a stored item without creating an entity. It returns null on any
     * parse failure or when the first entry is not type 29, and also returns null when the content
     * list is empty, because emojiInfo is then never assigned.
     */
    public static EmojiInfo getEmojiInfo(WwCollection.WWCollectionItem item) {
        if (item == null) {
            return null;
        }
        WwCollection.WWCollectionData data;
        try {
            data = WwCollection.WWCollectionData.parseFrom(item.data);
        }
        catch(Exception e){
            WwLog.d(TAG, "exception e=", e);
            return null;
        }

        HashMap<String, WwCollection.WWFavMap> favMap = new HashMap<String, WwCollection.WWFavMap>();
        WwCollection.WWFavMapList idData = null;

        try {
            idData = WwCollection.WWFavMapList.parseFrom(item.favMapList);
        }
        catch (Exception e){
            WwLog.d(TAG, "exception e=", e);
            return null;
        }

        // Same double indexing as the stored-item constructor, but in a local map, so no instance
        // state is touched.
        if (idData != null && idData.favMap != null && idData.favMap.length > 0) {
            for (WwCollection.WWFavMap iter:idData.favMap) {
                if (!StringUtil.isNullOrEmpty(iter.orgMailId)) {
                    favMap.put(iter.orgMailId, iter);
                }
                if (!StringUtil.isNullOrEmpty(iter.orgPicUrl)) {
                    favMap.put(iter.orgPicUrl, iter);
                }
            }
        }

        WwCollection.WWCollectionContent content = null;
        try {
            content = WwCollection.WWCollectionContent.parseFrom(data.content);
        }
        catch (Exception e) {
            WwLog.d(TAG, "getEmojiInfo1 exception e=", e);
            return null;
        }

        EmojiInfo emojiInfo = null;
        if (content.contentList.length > 0) {
            WwMessage.Message message = null;
            byte[] cbm = content.contentList[0];
            try {
                message = WwMessage.Message.parseFrom(cbm);
            } catch (Exception e) {
                WwLog.d(TAG, "getEmojiInfo2 exception e=", e);
                return null;
            }
            if (message == null || message.contentType != 29) {
                return null;
            }
            try{
                WwRichmessage.EmotionMessage emotionMessage = MessageItem.parseAsEmojiMessage(message);
                emojiInfo = EmojiInfoStorage.pureCreateEmojiInfoByMsg(emotionMessage, true);

                String previewUrl = StringUtil.getStringFromUTF8ByteString(emotionMessage.url);
                String md5 = StringUtil.getStringFromUTF8ByteString(emotionMessage.fileId);
                String aesKey = StringUtil.getStringFromUTF8ByteString(emotionMessage.aesKey);
                String coverPicUrl = "";
                if (!previewUrl.endsWith("/0")) {
                    String suffixedPreviewUrl = previewUrl + "/0";
                }

                // Lookup order: the file id key first, then the preview URL key; each needs a
                // non-empty newPicUrl. For example, if only the URL key has newPicUrl "u2", the
                // emotion URL becomes "u2" and any cover URL comes from that entry.
                if (favMap.get(md5) != null && !StringUtil.isNullOrEmpty(favMap.get(md5).newPicUrl)) {
                    previewUrl = favMap.get(md5).newPicUrl;
                    if (!StringUtil.isNullOrEmpty(favMap.get(md5).coverPicUrl)) {
                        coverPicUrl = favMap.get(md5).coverPicUrl;
                    }
                } else if (!StringUtil.isNullOrEmpty(previewUrl) && favMap.get(previewUrl) != null && !StringUtil.isNullOrEmpty(favMap.get(previewUrl).newPicUrl)) {
                    String newPicUrl = favMap.get(previewUrl).newPicUrl;
                    if (!StringUtil.isNullOrEmpty(favMap.get(previewUrl).coverPicUrl)) {
                        coverPicUrl = favMap.get(previewUrl).coverPicUrl;
                    }
                    previewUrl = newPicUrl;
                } else {
                    WwLog.w(TAG, "getEmojiInfo collection err", previewUrl);
                }
                emojiInfo.setEmoUrl(previewUrl);

                // Cover choice: the mapped cover URL, otherwise the message's static URL,
                // otherwise the resolved preview URL.
                String staticUrl = StringUtil.getStringFromUTF8ByteString(emotionMessage.staticUrl);
                if (!StringUtil.isNullOrEmpty(coverPicUrl)) {
                    staticUrl = coverPicUrl;
                }
                if (StringUtil.isNullOrEmpty(staticUrl)) {
                    staticUrl = previewUrl;
                }
                emojiInfo.setCoverUrl(staticUrl);

                if (StringUtil.isNullOrEmpty(emojiInfo.getCoverUrl())) {
                    WwLog.w(TAG, "getEmojiInfo collection no cover", emojiInfo.getEmoUrl());
                }

                emojiInfo.mCollectionId = item.localId;
            }
            catch (Exception e) {
                WwLog.d(TAG, "getEmojiInfo3 exp e=", e);
                return null;
            }
        }
        return emojiInfo;
    }

    /**
     * Same as the three-argument constructor with downloadFile fixed to true.
     */
    public CollectionEntity(WwCollection.WWCollectionItem item, boolean isAck) {
        this(item, isAck, true);
    }

    /**
     * Resolves the conversation by local id, then by remote id, and joins up to two member names
     * with "、". With more than two members the formatted member count is appended. For example,
     * five members A, B, ... give "A、B" followed by the count text for 5. The names depend on the
     * Set's iteration order.
     */
    public static String getCollectionNames(long conversationId) {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem == null)
        {
            conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(conversationId);
            if (conversationItem == null)
            {
                return "";
            }
        }
        Set<ConversationItem.ConversationSimpleMember> memberList = conversationItem.getMemberList();
        if (memberList == null || memberList.size() <= 0) {
            return "";
        }

        StringBuilder contentTileComposer = new StringBuilder();
        // With one member the separator is never added, since i equals maxDisplayName - 1 on the
        // only pass.
        int maxDisplayName = (memberList.size() <= 2) ? memberList.size() : 2;
        int i = 0;
        Iterator<ConversationItem.ConversationSimpleMember> iterator = memberList.iterator();
        while (iterator.hasNext() && i < maxDisplayName) {
            ConversationItem.ConversationSimpleMember simpleMember = iterator.next();
            // A lone member that is the user stops the loop with nothing appended, so the result
            // is an empty string.
            if (simpleMember.isSelf() && maxDisplayName == 1) {
                WwUtil.getString(R.string.common_group_chat);
                break;
            }
            String displayName = simpleMember.getDisplayName();
            contentTileComposer.append(displayName);
            if (i != maxDisplayName -1) {
                contentTileComposer.append("、");
            }

            i++;
        }

        if (memberList.size() > 2) {
            contentTileComposer.append(String.format(WwUtil.getString(R.string.favorite_chat_title_grp), memberList.size()));
        }
        return contentTileComposer.toString();
    }


    /**
     * Logs only the key length, never the key bytes, together with the id, URL and server id.
     */
    private void logCollectionInfo(String contentType, String fileId, String aesKey, String previewUrl, long serverId) {
        WwLog.e(TAG, "FILE_LOAD_OR_DOWNLOAD parseMsg ", contentType, fileId, aesKey == null ? 0 : aesKey.length(), previewUrl, serverId);
    }

    /**
     * Turns each stored content entry back into a display item (collected in mMsgItemList) and a
     * forward item (mForwardMsg), rewriting ids, keys, URLs and content types from mMailIdMap.
     * addToFavorite and isAck decide whether mapped values or the original local data win.
     */
    private void parseMsg(boolean addToFavorite, boolean isAck, long serverId, WwCollection.WWCollectionUserBriefInfo[] userBriefInfos) {
        if (mCollectionContent == null || mCollectionContent.contentList.length <= 0){
            return ;
        }

        // Counts only the items actually added, so sender names line up with restored items rather
        // than with raw entries.
        int index = 0;
        byte[][] contentList = mCollectionContent.contentList;
        for (final byte[] content : contentList) {
            WwMessage.Message baseMsg = null;
            try {
                baseMsg = WwMessage.Message.parseFrom(content);
            }
            catch (Exception e){
                WwLog.d(TAG, "exception e=", e);
            }
            if (baseMsg == null) {
                continue;
            }
            // only these content types can be restored from a collection
            int contentType = baseMsg.contentType;
            // Entries of any other type are skipped without producing an item or consuming a
            // sender name.
            if(contentType != 2 && contentType != 7 && contentType != 8 && contentType != 9
                    && contentType != 5 && contentType != 6 && contentType != 0 && contentType != 13
                    && contentType != 15 && contentType != 16 && contentType != 17 && contentType != 23
                    && contentType != 4 && contentType != 36 && contentType != 14 && contentType != 19
                    && contentType != 48 && contentType != 20 && contentType != 49 && contentType != 21
                    && contentType != 50 && contentType != 22 && contentType != 51 && contentType != 29
                    && contentType != 102 && contentType != 101 && contentType != 103 && contentType != 221) {
                continue;
            }

            MessageItem tmpMsgItem = null;
            MessageItem tmpForwardItem = null;
            if (MessageItem.isNewUserItem(baseMsg.contentType)) {
                switch (contentType) {
                    case 6: {
                        try {
                            mLocationMsg =  WwRichmessage.LocationMessage.parseFrom(baseMsg.content);
                            // Location and link entries share one item for display and forwarding.
                            tmpMsgItem = MessageItem.createBaseItem(null, mConversationId, baseMsg, 0, mSenderId, mTime);
                            tmpMsgItem.setLocationMessages(mLocationMsg);
                            tmpForwardItem = tmpMsgItem;
                        }
                        catch (Exception e){
                            WwLog.d(TAG, "exception e=", e);
                        }
                        break;
                    }
                    case 13: {
                        try {
                            WwRichmessage.LinkMessage linkMessage = WwRichmessage.LinkMessage.parseFrom(baseMsg.content);
                            tmpMsgItem = MessageItem.createBaseItem(null, mConversationId, baseMsg, 0, mSenderId, mTime);
                            tmpMsgItem.setLinkMessages(linkMessage);
                            tmpForwardItem = tmpMsgItem;
                        }
                        catch (Exception e){
                            WwLog.d(TAG, "exception e=", e);
                        }
                        break;
                    }
                    case 4:
                    case 36: {
                        try {
                            // Forward bundles get two items: the forward item carries the
                            // filtered, rewritten list from parseForwardMsgs, while the display
                            // item keeps the raw parsed list. A bundle with no messages yields a
                            // null list on the forward item.
                            tmpForwardItem = MessageItem.createBaseItem(null, mConversationId, baseMsg, 0, mSenderId, mTime);
                            WwRichmessage.ForwardMessages messages = WwRichmessage.ForwardMessages.parseFrom(baseMsg.content);
                            WwRichmessage.ForwardMessages validForwardMessages = parseForwardMsgs(messages, serverId, isAck);
                            tmpForwardItem.setForwardMessages(validForwardMessages);
                            tmpMsgItem = MessageItem.createBaseItem(null, mConversationId, baseMsg, 0, mSenderId, mTime);
                            tmpMsgItem.setForwardMessages(messages);
                        }
                        catch (Exception e){
                            WwLog.d(TAG, "exception e=", e);
                        }
                        break;
                    }
                    case 29:
                    case 104: {
                        try {
                            WwRichmessage.EmotionMessage emotionMessage = MessageItem.parseAsEmojiMessage(baseMsg);
                            tmpMsgItem = MessageItem.createBaseItem(null, mConversationId, baseMsg, 0, mSenderId, mTime);
                            tmpMsgItem.setEmojiContent(emotionMessage, true, true);
                            EmojiInfo emojiInfo = tmpMsgItem.getEmojiInfo();
                            // The file state stored in the message is carried onto the emoji info
                            // before the URLs are resolved.
                            emojiInfo.setFileState(emotionMessage.fileState);
                            String previewUrl = StringUtil.getStringFromUTF8ByteString(emotionMessage.url);
                            String md5 = StringUtil.getStringFromUTF8ByteString(emotionMessage.fileId);
                            String coverPicUrl = "";

                            // Mapped URLs are applied only with addToFavorite. Note that a file id
                            // match takes newMailId as the URL, while a URL match takes newPicUrl.
                            if (addToFavorite) {
                                if (mMailIdMap.get(md5) != null && !StringUtil.isNullOrEmpty(mMailIdMap.get(md5).newMailId)) {
                                    previewUrl = mMailIdMap.get(md5).newMailId;
                                    if (!StringUtil.isNullOrEmpty(mMailIdMap.get(md5).coverPicUrl)) {
                                        coverPicUrl = mMailIdMap.get(md5).coverPicUrl;
                                    }
                                    // A positive saveRet marks the transfer as successful, and the
                                    // value is kept either way in mSaveEmoRetValue.
                                    if (mMailIdMap.get(md5).saveRet > 0) {
                                        mIsTransFavSuc = true;
                                    }
                                    mSaveEmoRetValue = mMailIdMap.get(md5).saveRet;
                                } else if (!StringUtil.isNullOrEmpty(previewUrl) && mMailIdMap.get(previewUrl) != null && !StringUtil.isNullOrEmpty(mMailIdMap.get(previewUrl).newPicUrl)) {
                                    String newPicUrl = mMailIdMap.get(previewUrl).newPicUrl;
                                    if (!StringUtil.isNullOrEmpty(mMailIdMap.get(previewUrl).coverPicUrl)) {
                                        coverPicUrl = mMailIdMap.get(previewUrl).coverPicUrl;
                                    }
                                    if (mMailIdMap.get(previewUrl).saveRet > 0) {
                                        mIsTransFavSuc = true;
                                    }
                                    mSaveEmoRetValue = mMailIdMap.get(previewUrl).saveRet;
                                    previewUrl = newPicUrl;
                                } else {
                                    WwLog.log(5, TAG, "parseMsg collection err, fileId: " + md5 + " previewUrl: " + previewUrl);
                                }
                                emojiInfo.setEmoUrl(previewUrl);
                            }
                            String staticUrl = StringUtil.getStringFromUTF8ByteString(emotionMessage.staticUrl);
                            // The cover URL is chosen in the same order as in getEmojiInfo: mapped
                            // cover, then static URL, then preview URL.
                            if (StringUtil.isNullOrEmpty(coverPicUrl)) {
                                WwLog.d(TAG, "parseMsg collection use static url");
                            } else {
                                staticUrl = coverPicUrl;
                            }
                            if (StringUtil.isNullOrEmpty(staticUrl)) {
                                WwLog.d(TAG, "parseMsg collection use emo url");
                                staticUrl = previewUrl;
                            }
                            WwLog.d(TAG, "parseMsg collection coverUrl:", staticUrl);
                            emojiInfo.setCoverUrl(staticUrl);

                            if (StringUtil.isNullOrEmpty(emojiInfo.getCoverUrl())) {
                                WwLog.w(TAG, "parseMsg collection no cover", emojiInfo.getEmoUrl());
                            }
                            emojiInfo.mCollectionId = mLocalId;
                            tmpMsgItem.setEmojiInfo(emojiInfo);
                        } catch (Exception e) {
                            WwLog.d(TAG, "exception e=", e);
                        }
                        // Emotions have no forward item, so mForwardMsg becomes null when an
                        // emotion is the last entry.
                        tmpForwardItem = null;
                        break;
                    }
                    case 9:
                    case 16:
                    case 21:
                    case 50: {
                        try{
                            tmpForwardItem = MessageItem.createBaseItem(MessageItem.newVoiceMessageItem(), mConversationId, baseMsg, 0, mSenderId, mTime);
                            WwRichmessage.FileMessage fileMessage = WwRichmessage.FileMessage.parseFrom(baseMsg.content);

                            String fileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
                            byte[] aesKey = fileMessage.aesKey;
                            // A mapped voice file takes the new id and key, and its content type
                            // when that is positive. The type change reaches the item even without
                            // addToFavorite, while the id and key are written only with it.
                            if (mMailIdMap.get(fileId) != null && !StringUtil.isNullOrEmpty(mMailIdMap.get(fileId).newMailId)) {
                                aesKey = mMailIdMap.get(fileId).aeskey;

                                if ((mMailIdMap.get(fileId).msgContentType > 0)) {
                                    tmpForwardItem.setContentType(mMailIdMap.get(fileId).msgContentType);
                                    mIsTransFavSuc = true;
                                }

                                fileId = mMailIdMap.get(fileId).newMailId;
                            }

                            if (addToFavorite) {
                                fileMessage.fileId = fileId.getBytes();
                                fileMessage.aesKey = aesKey;
                                fileMessage.fileName = fileMessage.fileName;
                                WwLog.i("CollectionEntity", "FileMsgSizeAssigned","parseMsg 955 size",fileMessage.size);
                                fileMessage.size = fileMessage.size;
                                fileMessage.width = fileMessage.width;
                                fileMessage.height = fileMessage.height;
                                fileMessage.voiceTime = fileMessage.voiceTime;
                            }

                            tmpForwardItem.setFileContent(fileMessage);
                            logCollectionInfo(String.valueOf(contentType), StringUtil.getStringFromUTF8ByteString(fileMessage.fileId), StringUtil.getStringFromUTF8ByteString(fileMessage.aesKey), "", serverId);
                            tmpMsgItem = tmpForwardItem;
                        }
                        catch (Exception e){
                            // On failure the partly built forward item, which may still be null,
                            // is shown, and forwarding is disabled.
                            WwLog.d(TAG, "exception e=", e);
                            tmpMsgItem = tmpForwardItem;
                            tmpForwardItem = null;
                        }
                        break;
                    }
                    case 7:
                    case 14:
                    case 19:
                    case 48:
                    case 101: {
                        MessageItem imageItem = null;
                        MessageItem backupItem = null;
                        // Type 101 uses dedicated image item subclasses; the other types get the
                        // generic image item from newImageMessageItem.
                        if (contentType == 101) {
                            imageItem = new WechatImageMessageItem();
                            backupItem = new WechatImageMessageItem();
                        }
                        try {
                            WwRichmessage.FileMessage fileMessage = MessageItem.parseAsFileMessage(baseMsg);
                            if (imageItem == null) {
                                imageItem = MessageItem.newImageMessageItem();
                            }
                            if (backupItem == null) {
                                backupItem = MessageItem.newImageMessageItem();
                            }
                            imageItem = MessageItem.createBaseItem(imageItem, mConversationId, baseMsg, 0, mSenderId, mTime);
                            // Mapping applies when adding to favorites or when this is not an ack;
                            // an ack without addToFavorite keeps the stored file data.
                            if (addToFavorite || !isAck) {
                                // Type 48 maps the full, mid and thumbnail ids independently by
                                // newMailId, clears the URL, and marks success even when nothing
                                // matched.
                                if (baseMsg.contentType == 48) {
                                    WwCollection.WWFavMap targetMapFULL = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(fileMessage.fileId));
                                    WwCollection.WWFavMap targetMapIMAGE = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(fileMessage.midThumbnailFileId));
                                    WwCollection.WWFavMap targetMapTHUMB = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(fileMessage.thumbnailFileId));
                                    imageItem.setContentType(48);
                                    mIsTransFavSuc = true;
                                    WwLog.d("parseMsg", "after targetMap.newPicUrl used kContentImageWWFTNEncrypt");
                                    fileMessage.aesKey = fileMessage.aesKey;
                                    fileMessage.url = new byte[0];
                                    fileMessage.fileName = fileMessage.fileName;
                                    WwLog.i("CollectionEntity", "FileMsgSizeAssigned", "parseMsg 676 size", fileMessage.size);
                                    fileMessage.size = fileMessage.size;
                                    fileMessage.width = fileMessage.width;
                                    fileMessage.height = fileMessage.height;
                                    fileMessage.voiceTime = 0;
                                    fileMessage.fileId = fileMessage.fileId;
                                    if (targetMapFULL != null && targetMapFULL.newMailId != null && targetMapFULL.newMailId.length() > 0) {
                                        fileMessage.fileId = StringUtil.getUTF8Bytes(targetMapFULL.newMailId);
                                    }
                                    fileMessage.thumbnailFileId = fileMessage.thumbnailFileId;
                                    if (targetMapTHUMB != null && targetMapTHUMB.newMailId != null && targetMapTHUMB.newMailId.length() > 0) {
                                        fileMessage.thumbnailFileId = StringUtil.getUTF8Bytes(targetMapTHUMB.newMailId);
                                    }
                                    fileMessage.midThumbnailFileId = fileMessage.midThumbnailFileId;
                                    if (targetMapIMAGE != null && targetMapIMAGE.newMailId != null && targetMapIMAGE.newMailId.length() > 0) {
                                        fileMessage.midThumbnailFileId = StringUtil.getUTF8Bytes(targetMapIMAGE.newMailId);
                                    }
                                } else {
                                    WwCollection.WWFavMap targetMap;
                                    // Types 14 and 19 are looked up by file id; the others by URL,
                                    // with no "/0" suffix added here.
                                    if (baseMsg.contentType != 14 && baseMsg.contentType != 19) {
                                        targetMap = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(fileMessage.url));
                                    } else {
                                        targetMap = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(fileMessage.fileId));
                                    }
                                    byte[] aesKey = fileMessage.aesKey;
                                    if (targetMap != null && !StringUtil.isNullOrEmpty(targetMap.newPicUrl)) {
                                        aesKey = targetMap.aeskey;
                                        if (targetMap.msgContentType > 0) {
                                            imageItem.setContentType(targetMap.msgContentType);
                                            mIsTransFavSuc = true;
                                        }
                                        WwLog.d("parseMsg", "before targetMap.newPicUrl used baseMsg.contentType: ", baseMsg.contentType, targetMap.msgContentType);
                                        fileMessage.aesKey = aesKey;
                                        fileMessage.url = targetMap.newPicUrl.getBytes();
                                        fileMessage.fileName = fileMessage.fileName;
                                        WwLog.i("CollectionEntity", "FileMsgSizeAssigned", "parseMsg 714 size", fileMessage.size);
                                        fileMessage.size = fileMessage.size;
                                        fileMessage.width = fileMessage.width;
                                        fileMessage.height = fileMessage.height;
                                        fileMessage.voiceTime = 0;
                                    }
                                    // A mapped type of 48 replaces all three ids with the
                                    // newPicMailId fields, whether or not the newPicUrl branch
                                    // above ran.
                                    if (targetMap != null && targetMap.msgContentType == 48) {
                                        imageItem.setContentType(targetMap.msgContentType);
                                        mIsTransFavSuc = true;
                                        WwLog.d("parseMsg", "after targetMap.newPicUrl used", baseMsg.contentType);
                                        fileMessage.aesKey = aesKey;
                                        fileMessage.url = fileMessage.url;
                                        fileMessage.fileName = fileMessage.fileName;
                                        WwLog.i("CollectionEntity", "FileMsgSizeAssigned", "parseMsg 730 size", fileMessage.size);
                                        fileMessage.size = fileMessage.size;
                                        fileMessage.width = fileMessage.width;
                                        fileMessage.height = fileMessage.height;
                                        fileMessage.voiceTime = 0;
                                        fileMessage.fileId = StringUtil.getUTF8Bytes(targetMap.newPicMailIdFULLSIZEIMAGE);
                                        fileMessage.thumbnailFileId = StringUtil.getUTF8Bytes(targetMap.newPicMailIdTHUMBIMAGE);
                                        fileMessage.midThumbnailFileId = StringUtil.getUTF8Bytes(targetMap.newPicMailIdIMAGE);
                                    }
                                }
                            }
                            logCollectionInfo(String.valueOf(baseMsg.contentType), StringUtil.getStringFromUTF8ByteString(fileMessage.fileId), StringUtil.getStringFromUTF8ByteString(fileMessage.aesKey), StringUtil.getStringFromUTF8ByteString(fileMessage.url), serverId);
                            imageItem.setImageContent(fileMessage);
                            tmpMsgItem = imageItem;
                            tmpForwardItem = imageItem;
                        } catch (Exception e) {
                            WwLog.d(TAG, "exception e=", e);
                            tmpMsgItem = imageItem;
                            // On failure the display item keeps whatever was built, and forwarding
                            // uses the untouched backup item.
                            tmpForwardItem = backupItem;
                        }
                        break;
                    }
                    case 5:
                    case 17:
                    case 22:
                    case 23:
                    case 51:
                    case 103: {
                        if (contentType == 103) {
                            tmpMsgItem = new WechatVideoMessageItem();
                            tmpForwardItem = new WechatVideoMessageItem();
                        }
                        try {
                            WwRichmessage.VideoMessage videoMessage = WwRichmessage.VideoMessage.parseFrom(baseMsg.content);
                            String url = StringUtil.getStringFromUTF8ByteString(videoMessage.previewImgUrl);
                            String fileId = StringUtil.getStringFromUTF8ByteString(videoMessage.videoId);
                            byte[] aesKey = videoMessage.aesKey;
                            String thumbnailFileId = StringUtil.getStringFromUTF8ByteString(videoMessage.thumbnailFileId);
                            tmpMsgItem = MessageItem.createBaseItem(tmpMsgItem != null ? tmpMsgItem : MessageItem.newVideoMessageItem(), mConversationId, baseMsg, 0, mSenderId, mTime);

                            boolean withFullFile;
                            // An ack without addToFavorite clears the preview URL and treats the
                            // file as fully present, skipping every mapping, so mVideoMsg and the
                            // forward item are not set for this entry.
                            if (isAck && !addToFavorite) {
                                url = "";
                                withFullFile = true;
                            } else {
                                // Otherwise the local file counts as complete only when the
                                // download engine reports state 257 for the video id, its video
                                // name, size and key.
                                withFullFile = FileDownloadEngine.getInstance().getFileState(fileId, MessageItem.getVideoName(fileId), videoMessage.size, aesKey) == 257;
                                String suffixedUrl = url.endsWith("/0") ? url : url + "/0";

                                // Type 51 drops the aes key, maps the video and thumbnail ids by
                                // newMailId, and always marks success.
                                if (baseMsg.contentType == 51) {
                                    WwCollection.WWFavMap targetMap = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(videoMessage.videoId));
                                    WwCollection.WWFavMap targetMap2 = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(videoMessage.thumbnailFileId));
                                    aesKey = new byte[0];
                                    if (targetMap != null && targetMap.newMailId != null && targetMap.newMailId.length() > 0) {
                                        fileId = targetMap.newMailId;
                                    }
                                    if (targetMap2 != null && targetMap2.newMailId != null && targetMap2.newMailId.length() > 0) {
                                        thumbnailFileId = targetMap2.newMailId;
                                    }
                                    tmpMsgItem.setContentType(51);
                                    mIsTransFavSuc = true;
                                } else {
                                    // Type 23 is rewritten to type 5 only when the file id entry
                                    // has both a new picture URL and a new mail id.
                                    if (baseMsg.contentType == 23) {
                                        if (mMailIdMap.get(fileId) != null && !StringUtil.isNullOrEmpty(mMailIdMap.get(fileId).newPicUrl)
                                                && !StringUtil.isNullOrEmpty(mMailIdMap.get(fileId).newMailId)) {
                                            url = mMailIdMap.get(fileId).newPicUrl;
                                            fileId = mMailIdMap.get(fileId).newMailId;
                                            tmpMsgItem.setContentType(5);
                                            mIsTransFavSuc = true;
                                        }
                                    } else {
                                        if (mMailIdMap.get(suffixedUrl) != null && !StringUtil.isNullOrEmpty(mMailIdMap.get(suffixedUrl).newPicUrl)) {
                                            url = mMailIdMap.get(suffixedUrl).newPicUrl;
                                        }
                                        if (mMailIdMap.get(fileId) != null && !StringUtil.isNullOrEmpty(mMailIdMap.get(fileId).newMailId)) {
                                            aesKey = mMailIdMap.get(fileId).aeskey;
                                            if (mMailIdMap.get(fileId).msgContentType > 0) {
                                                tmpMsgItem.setContentType(mMailIdMap.get(fileId).msgContentType);
                                                mIsTransFavSuc = true;
                                            }
                                            fileId = mMailIdMap.get(fileId).newMailId;
                                        }
                                    }

                                    // A second lookup, by the possibly updated file id and then by
                                    // the suffixed URL, lets a type-51 mapping override the
                                    // earlier choice of id and thumbnail.
                                    WwCollection.WWFavMap matchedMap = mMailIdMap.get(fileId);
                                    if (matchedMap == null) {
                                        matchedMap = mMailIdMap.get(suffixedUrl);
                                    }
                                    if (matchedMap != null && 51 == matchedMap.msgContentType) {
                                        fileId = matchedMap.newMailId;
                                        thumbnailFileId = matchedMap.newPicMailIdTHUMBIMAGE;
                                        tmpMsgItem.setContentType(matchedMap.msgContentType);
                                        mIsTransFavSuc = true;
                                    }
                                }
                                // mVideoMsg refers to the same object as videoMessage, so the
                                // assignments below also change videoMessage; the ack branch
                                // afterwards reads the already rewritten preview URL.
                                mVideoMsg = videoMessage;
                                mVideoMsg.videoId = fileId.getBytes();
                                mVideoMsg.aesKey = aesKey;
                                mVideoMsg.size = videoMessage.size;
                                mVideoMsg.videoWidth = videoMessage.videoWidth;
                                mVideoMsg.videoHeight = videoMessage.videoHeight;
                                mVideoMsg.videoDuration = videoMessage.videoDuration;
                                mVideoMsg.previewImgUrl = StringUtil.getUTF8Bytes(url);
                                mVideoMsg.thumbnailFileId = StringUtil.getUTF8Bytes(thumbnailFileId);
                                mVideoMsg.url = videoMessage.url;

                                tmpForwardItem = MessageItem.createBaseItem(tmpForwardItem == null ? MessageItem.newVideoMessageItem() : tmpForwardItem, mConversationId, baseMsg, 0, mSenderId, mTime);
                                tmpForwardItem.setContentType(tmpMsgItem.getContentType());
                                tmpForwardItem.setVideoContent(mVideoMsg);
                            }

                            // The display item gets the local data only for acks with a complete
                            // local file, preferring a preview path that exists on disk; otherwise
                            // it shows the rewritten message.
                            if (isAck && withFullFile) {
                                String localPreviewUrl = StringUtil.getStringFromUTF8ByteString(videoMessage.previewImgUrl);
                                if (FileUtil.isFileExist(localPreviewUrl)) {
                                    url = localPreviewUrl;
                                }
                                videoMessage.previewImgUrl = StringUtil.getUTF8CharsFromString(url);
                                logCollectionInfo(String.valueOf(baseMsg.contentType), StringUtil.getStringFromUTF8ByteString(videoMessage.videoId), StringUtil.getStringFromUTF8ByteString(videoMessage.aesKey), url, serverId);
                                tmpMsgItem.setVideoContent(videoMessage);
                            } else {
                                logCollectionInfo(String.valueOf(baseMsg.contentType), StringUtil.getStringFromUTF8ByteString(mVideoMsg.videoId), StringUtil.getStringFromUTF8ByteString(mVideoMsg.aesKey), StringUtil.getStringFromUTF8ByteString(mVideoMsg.previewImgUrl), serverId);
                                tmpMsgItem.setVideoContent(mVideoMsg);
                            }
                        } catch (Exception e) {
                            WwLog.d(TAG, "exception e=", e);
                        }
                        break;
                    }
                    case 8:
                    case 15:
                    case 20:
                    case 49:
                    case 102:
                    case 221: {
                        // Type 102 uses dedicated file item subclasses; the other types get
                        // generic file items.
                        if (contentType == 102) {
                            tmpMsgItem = new WechatFileMessageItem();
                            tmpForwardItem = new WechatFileMessageItem();
                        }
                        if (tmpMsgItem == null) {
                            tmpMsgItem = MessageItem.newFileMessageItem();
                        }
                        if (tmpForwardItem == null) {
                            tmpForwardItem = MessageItem.newFileMessageItem();
                        }
                        try{
                            WwRichmessage.FileMessage fileMessage = MessageItem.parseAsFileMessage(baseMsg);
                            tmpMsgItem = MessageItem.createBaseItem(tmpMsgItem, mConversationId, baseMsg, 0, mSenderId, mTime);
                            byte[] aesKey = fileMessage.aesKey;
                            // As with videos, state 257 from the download engine counts as a
                            // complete local file, here checked with the original file id and file
                            // name.
                            boolean withFullFile = FileDownloadEngine.getInstance().getFileState(StringUtil.getStringFromUTF8ByteString(fileMessage.fileId),
                                    StringUtil.getStringFromUTF8ByteString(fileMessage.fileName), fileMessage.size, fileMessage.aesKey) == 257;

                            String fileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
                            WwCollection.WWFavMap targetMap = mMailIdMap.get(fileId);
                            if (targetMap != null && !StringUtil.isNullOrEmpty(targetMap.newMailId)) {
                                aesKey = targetMap.aeskey;
                                if (targetMap.msgContentType > 0) {
                                    tmpMsgItem.setContentType(targetMap.msgContentType);
                                    mIsTransFavSuc = true;
                                }
                                fileId = targetMap.newMailId;
                            }

                            // mFileMsg is the same object as fileMessage, so the id, key and
                            // zeroed dimensions apply to both, and both branches below hand over
                            // that same rewritten object.
                            mFileMsg = fileMessage;
                            mFileMsg.fileId = fileId.getBytes();
                            mFileMsg.aesKey = aesKey;
                            mFileMsg.fileName = fileMessage.fileName;
                            WwLog.i("CollectionEntity", "FileMsgSizeAssigned", "parseMsg 783 size", fileMessage.size);
                            mFileMsg.size = fileMessage.size;
                            mFileMsg.width = 0;
                            mFileMsg.height = 0;
                            mFileMsg.voiceTime = 0;

                            tmpForwardItem = MessageItem.createBaseItem(tmpForwardItem, mConversationId, baseMsg, 0, mSenderId, mTime);
                            tmpForwardItem.setContentType(tmpMsgItem.getContentType());
                            tmpForwardItem.setFileContent(mFileMsg);
                            if (isAck && withFullFile) {
                                tmpMsgItem.setFileContent(fileMessage);
                                logCollectionInfo(String.valueOf(baseMsg.contentType), StringUtil.getStringFromUTF8ByteString(fileMessage.fileId), StringUtil.getStringFromUTF8ByteString(fileMessage.aesKey), StringUtil.getStringFromUTF8ByteString(fileMessage.url), serverId);
                            } else {
                                tmpMsgItem.setFileContent(mFileMsg);
                                logCollectionInfo(String.valueOf(baseMsg.contentType), StringUtil.getStringFromUTF8ByteString(mFileMsg.fileId), StringUtil.getStringFromUTF8ByteString(mFileMsg.aesKey), StringUtil.getStringFromUTF8ByteString(mFileMsg.url), serverId);
                            }
                        }
                        catch (Exception e){
                            WwLog.d(TAG, "exception e=", e);
                        }
                        break;
                    }
                    default: {
                        try {
                            // Unlisted types are built from the base message alone and share one
                            // item for display and forwarding.
                            tmpMsgItem = MessageItem.createBaseItem(null, mConversationId, baseMsg, 0, mSenderId, mTime);
                            tmpForwardItem = tmpMsgItem;
                        } catch (Exception e) {
                            WwLog.d(TAG, "exception e=", e);
                            tmpMsgItem = null;
                            tmpForwardItem = null;
                        }
                        tmpMsgItem.refreshContent();
                        break;
                    }
                }
            } else {
                // 子项为富文本的话 特殊处理下
                WwRichmessage.RichMessage richMsg = null;
                try {
                    richMsg = WwRichmessage.RichMessage.parseFrom(baseMsg.content);
                }
                catch (Exception e){
                    WwLog.d(TAG, "exception e=", e);
                }
                // When the rich payload does not parse, the break leaves the for loop, so later
                // content entries are not processed.
                if(richMsg == null) {
                    break;
                }
                tmpForwardItem = MessageItem.createBaseItem(null, mConversationId, baseMsg, 0, mSenderId, mTime);
                tmpForwardItem.setRichMessage(richMsg);
                tmpMsgItem = tmpForwardItem;
            }

            if (mMsgItemList == null) {
                mMsgItemList = new ArrayList<MessageItem>();
            }
            // Sender names are assigned by position among the added items; any items beyond the
            // brief info array keep their default sender name.
            if (tmpMsgItem != null) {
                if(index < WwUtil.getSize(userBriefInfos)) {
                    tmpMsgItem.setSenderName(userBriefInfos[index].userName);
                    index++;
                }
                mMsgItemList.add(tmpMsgItem);
            }
            mForwardMsg = tmpForwardItem;
        }

        // The first restored item becomes mMsgItem, which the search-text and observer methods
        // use.
        if (mMsgItemList != null && mMsgItemList.size() > 0) {
            mMsgItem = mMsgItemList.get(0);
        }
    }

    /**
     * Filters and rewrites a stored forward bundle. It returns the list to attach to the forward
     * item, fills mForwadMsgs for display and builds the summaries. It returns null when forwards
     * is null or has no messages.
     */
    private WwRichmessage.ForwardMessages parseForwardMsgs(WwRichmessage.ForwardMessages forwards, long serverId, boolean isAckCollection) {
        WwRichmessage.ForwardMessages validForwardMessages = new WwRichmessage.ForwardMessages();
        if (forwards != null && forwards.messages.length > 0) {
            mAdditionalConvName = StringUtil.getStringFromUTF8ByteString(forwards.messageTitle);
            if (mForwadMsgs == null) {
                mForwadMsgs = new ArrayList<WwRichmessage.ForwardMessage>();
            }

            ArrayList<WwRichmessage.ForwardMessage> msgList = new ArrayList<WwRichmessage.ForwardMessage>();
            // The history-forward flag carries over to the filtered bundle.
            validForwardMessages.isHistoryForward = forwards.isHistoryForward;
            for (final WwRichmessage.ForwardMessage baseMsg : forwards.messages) {
                final int contentType = baseMsg.contenttype;
                if (contentType >= 1000){
                    continue;
                }
                // only these content types can be kept in a collected record
                if (contentType != 2 && contentType != 7 && contentType != 8 && contentType != 9
                        && contentType != 5 && contentType != 6 && contentType != 0 && contentType != 13
                        && contentType != 78 && contentType != 15 && contentType != 16 && contentType != 17
                        && contentType != 23 && contentType != 14 && contentType != 19 && contentType != 48
                        && contentType != 20 && contentType != 49 && contentType != 21 && contentType != 50
                        && contentType != 22 && contentType != 51 && contentType != 26 && contentType != 34
                        && !MessageItem.isDynamicExpression(contentType)
                        && !MessageItem.isWechatAppMessage(contentType)
                        && !MessageItem.isForwardMessage(contentType)) {
                    continue;
                }

                // the remaining types are kept as they are
                if (contentType != 8 && contentType != 9 && contentType != 5 && contentType != 7
                        && contentType != 15 && contentType != 16 && contentType != 17 && contentType != 23
                        && contentType != 14 && contentType != 19 && contentType != 48 && contentType != 20
                        && contentType != 49 && contentType != 22 && contentType != 51 && contentType != 21
                        && contentType != 50 && contentType != 26 && contentType != 34
                        && !MessageItem.isDynamicExpression(contentType)
                        && !MessageItem.isWechatAppMessage(contentType)
                        && !MessageItem.isForwardMessage(contentType)) {
                    msgList.add(baseMsg);
                    mForwadMsgs.add(baseMsg);
                    continue;
                }

                // Only the source network, type, sender, time, conversation and corp fields are
                // copied; other fields of the original, such as convType and names, are not
                // carried over.
                WwRichmessage.ForwardMessage transForwardItem = new WwRichmessage.ForwardMessage();
                if(baseMsg.hasExtension(WwRichmessage.fORWARDSOURCENET)) {
                    transForwardItem.setExtension(WwRichmessage.fORWARDSOURCENET, baseMsg.getExtension(WwRichmessage.fORWARDSOURCENET));
                }
                transForwardItem.contenttype = baseMsg.contenttype;
                transForwardItem.uin = baseMsg.uin;
                transForwardItem.time = baseMsg.time;
                transForwardItem.conversationId = baseMsg.conversationId;
                transForwardItem.corpId = baseMsg.corpId;
                transForwardItem.corpName = baseMsg.corpName;

                // whether the original message is kept in mForwadMsgs
                boolean useOriginal;
                switch (contentType) {
                    // Type 26 is replaced by a plain text entry built from the red envelope title
                    // string and stored as type 2.
                    case 26: {
                        WwRichmessage.RichMessage richFormMsg = MessageManager.buildTextualMessage(new StringBuilder()
                                .append(WwUtil.getString(R.string.conversation_red_envelope_title_common)));
                        transForwardItem.contenttype = 2;
                        transForwardItem.setExtension(WwRichmessage.rICHMESSAGE, richFormMsg);
                        msgList.add(transForwardItem);
                        useOriginal = false;
                        break;
                    }
                    // Type 34 becomes text: "[name]" from its file message, or the default file
                    // summary when there is none.
                    case 34: {
                        StringBuilder historyForwardString = new StringBuilder();
                        WwRichmessage.FileMessage fileMessageAdest = baseMsg.getExtension(WwRichmessage.fILEMESSAGE);
                        if (fileMessageAdest == null) {
                            historyForwardString.append(WwUtil.getString(R.string.conversation_summary_default_file));
                        } else {
                            historyForwardString.append("[");
                            historyForwardString.append(StringUtil.getStringFromUTF8ByteString(fileMessageAdest.fileName));
                            historyForwardString.append("]");
                        }
                        WwRichmessage.RichMessage richFormMsg = MessageManager.buildTextualMessage(historyForwardString);
                        transForwardItem.contenttype = 0;
                        transForwardItem.setExtension(WwRichmessage.rICHMESSAGE, richFormMsg);
                        msgList.add(transForwardItem);
                        useOriginal = false;
                        break;
                    }
                    // Nested bundles go into the returned list as they are; in mForwadMsgs the
                    // original is kept only for acks, otherwise the bare copy without payload is
                    // kept.
                    case 4:
                    case 36:
                        msgList.add(baseMsg);
                        useOriginal = true;
                        break;
                    case 9:
                    case 16:
                    case 21:
                    case 50: {
                        WwRichmessage.FileMessage fileMessage = baseMsg.getExtension(WwRichmessage.fILEMESSAGE);
                        String fileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
                        WwCollection.WWFavMap targetMap = mMailIdMap.get(fileId);
                        // A mapped voice file takes the new id and key, and also the mapped
                        // content type when that is positive.
                        if (targetMap != null && !StringUtil.isNullOrEmpty(targetMap.newMailId)) {
                            if (targetMap.msgContentType > 0) {
                                transForwardItem.contenttype = targetMap.msgContentType;
                            }
                            fileId = targetMap.newMailId;
                        }
                        if (targetMap != null && !StringUtil.isNullOrEmpty(targetMap.newMailId)) {
                            fileMessage.fileId = fileId.getBytes();
                            fileMessage.aesKey = targetMap.aeskey;
                            fileMessage.fileName = fileMessage.fileName;
                            WwLog.i("CollectionEntity", "FileMsgSizeAssigned", "parseForwardMsgs 1420 size", fileMessage.size);
                            fileMessage.size = fileMessage.size;
                            fileMessage.width = fileMessage.width;
                            fileMessage.height = fileMessage.height;
                            fileMessage.voiceTime = fileMessage.voiceTime;
                        }
                        transForwardItem.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                        logCollectionInfo("fowardMsg" + contentType, StringUtil.getStringFromUTF8ByteString(fileMessage.fileId), StringUtil.getStringFromUTF8ByteString(fileMessage.aesKey), StringUtil.getStringFromUTF8ByteString(fileMessage.url), serverId);
                        msgList.add(transForwardItem);
                        useOriginal = false;
                        break;
                    }
                    case 8:
                    case 15:
                    case 20:
                    case 49: {
                        WwRichmessage.FileMessage fileMessage = baseMsg.getExtension(WwRichmessage.fILEMESSAGE);
                        String fileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
                        byte[] aesKey = fileMessage.aesKey;
                        WwCollection.WWFavMap targetMap = mMailIdMap.get(fileId);

                        // Mapping applies only when no complete local file (state 257) exists and
                        // the entry has a new mail id; otherwise the original data is used.
                        if (FileDownloadEngine.getInstance().getFileState(fileId, StringUtil.getStringFromUTF8ByteString(fileMessage.fileName), fileMessage.size, aesKey) != 257
                                && targetMap != null && !StringUtil.isNullOrEmpty(targetMap.newMailId)) {
                            if (targetMap.msgContentType > 0) {
                                transForwardItem.contenttype = targetMap.msgContentType;
                            }
                            fileId = targetMap.newMailId;
                            aesKey = targetMap.aeskey;
                            useOriginal = false;
                        } else {
                            useOriginal = true;
                        }

                        // An ack that uses the original data adds a fresh copy of the basic fields
                        // plus the file payload, which leaves out the conversation id and source
                        // network.
                        if (isAckCollection && useOriginal) {
                            WwRichmessage.ForwardMessage baseData = new WwRichmessage.ForwardMessage();
                            baseData.contenttype = baseMsg.contenttype;
                            baseData.uin = baseMsg.uin;
                            baseData.time = baseMsg.time;
                            baseData.corpId = baseMsg.corpId;
                            baseData.corpName = baseMsg.corpName;
                            baseData.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                            msgList.add(baseData);
                            transForwardItem.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                        } else {
                            fileMessage.aesKey = aesKey;
                            fileMessage.fileId = fileId.getBytes();
                            fileMessage.fileName = fileMessage.fileName;
                            WwLog.i("CollectionEntity", "FileMsgSizeAssigned", "parseForwardMsgs 1292 size", fileMessage.size);
                            fileMessage.size = fileMessage.size;
                            transForwardItem.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                            msgList.add(transForwardItem);
                        }
                        logCollectionInfo("fowardMsg" + contentType, StringUtil.getStringFromUTF8ByteString(fileMessage.fileId), StringUtil.getStringFromUTF8ByteString(fileMessage.aesKey), StringUtil.getStringFromUTF8ByteString(fileMessage.url), serverId);
                        break;
                    }
                    case 7:
                    case 14:
                    case 19:
                    case 48: {
                        WwRichmessage.FileMessage fileMessage = baseMsg.getExtension(WwRichmessage.fILEMESSAGE);
                        String picUrl = StringUtil.getStringFromUTF8ByteString(fileMessage.url);
                        // The suffixed URL is the lookup key for image types other than 14, 19 and
                        // 48.
                        String suffixedPicUrl = !picUrl.endsWith("/0") ? picUrl + "/0" : picUrl;
                        // Type 48 maps its three ids independently, clears the URL and keeps type
                        // 48 on the copy.
                        if (contentType == 48) {
                            WwCollection.WWFavMap targetMapFULL = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(fileMessage.fileId));
                            WwCollection.WWFavMap targetMapIMAGE = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(fileMessage.midThumbnailFileId));
                            WwCollection.WWFavMap targetMapTHUMP = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(fileMessage.thumbnailFileId));

                            fileMessage.url = new byte[0];
                            fileMessage.aesKey = fileMessage.aesKey;
                            fileMessage.fileName = fileMessage.fileName;
                            WwLog.i("CollectionEntity", "FileMsgSizeAssigned","parseForwardMsgs 1333 size",fileMessage.size);
                            fileMessage.size = fileMessage.size;
                            fileMessage.width = fileMessage.width;
                            fileMessage.height = fileMessage.height;
                            fileMessage.voiceTime = fileMessage.voiceTime;
                            fileMessage.fileId =fileMessage.fileId;
                            if (targetMapFULL != null && targetMapFULL.newMailId != null && targetMapFULL.newMailId.length() > 0) {
                                fileMessage.fileId = StringUtil.getUTF8Bytes(targetMapFULL.newMailId);
                            }
                            fileMessage.midThumbnailFileId =fileMessage.midThumbnailFileId;
                            if (targetMapIMAGE != null && targetMapIMAGE.newMailId != null && targetMapIMAGE.newMailId.length() > 0) {
                                fileMessage.midThumbnailFileId = StringUtil.getUTF8Bytes(targetMapIMAGE.newMailId);
                            }
                            fileMessage.thumbnailFileId =fileMessage.thumbnailFileId;
                            if (targetMapTHUMP != null && targetMapTHUMP.newMailId != null && targetMapTHUMP.newMailId.length() > 0) {
                                fileMessage.thumbnailFileId = StringUtil.getUTF8Bytes(targetMapTHUMP.newMailId);
                            }
                            transForwardItem.contenttype = 48;
                        } else {
                            WwCollection.WWFavMap targetMap;
                            if (contentType != 14 && contentType != 19) {
                                targetMap = mMailIdMap.get(suffixedPicUrl);
                            } else {
                                targetMap = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(fileMessage.fileId));
                            }
                            // Outside acks any matched entry is applied, even one with an empty
                            // new picture URL; in acks a non-empty newPicUrl is required.
                            if (targetMap != null && (!isAckCollection || !StringUtil.isNullOrEmpty(targetMap.newPicUrl))) {
                                picUrl = targetMap.newPicUrl;
                                fileMessage.url = picUrl.getBytes();
                                fileMessage.aesKey = targetMap.aeskey;
                                fileMessage.fileName = fileMessage.fileName;
                                WwLog.i("CollectionEntity", "FileMsgSizeAssigned","parseForwardMsgs 1367 size",fileMessage.size);
                                fileMessage.size = fileMessage.size;
                                fileMessage.width = fileMessage.width;
                                fileMessage.height = fileMessage.height;
                                fileMessage.voiceTime = fileMessage.voiceTime;
                                if (targetMap.msgContentType > 0) {
                                    transForwardItem.contenttype = targetMap.msgContentType;
                                }
                            }
                            // A mapped type of 48 swaps in the three newPicMailId values and
                            // reuses the picUrl resolved above.
                            if (targetMap != null && targetMap.msgContentType == 48) {
                                fileMessage.url = picUrl.getBytes();
                                fileMessage.aesKey = targetMap.aeskey;
                                fileMessage.fileName = fileMessage.fileName;
                                WwLog.i("CollectionEntity", "FileMsgSizeAssigned","parseForwardMsgs 1381 size",fileMessage.size);
                                fileMessage.size = fileMessage.size;
                                fileMessage.width = fileMessage.width;
                                fileMessage.height = fileMessage.height;
                                fileMessage.voiceTime = fileMessage.voiceTime;
                                fileMessage.fileId = StringUtil.getUTF8Bytes(targetMap.newPicMailIdFULLSIZEIMAGE);
                                fileMessage.midThumbnailFileId = StringUtil.getUTF8Bytes(targetMap.newPicMailIdIMAGE);
                                fileMessage.thumbnailFileId = StringUtil.getUTF8Bytes(targetMap.newPicMailIdTHUMBIMAGE);
                                if (targetMap.msgContentType > 0) {
                                    transForwardItem.contenttype = targetMap.msgContentType;
                                }
                            }
                        }

                        transForwardItem.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                        logCollectionInfo("fowardMsg" + contentType, StringUtil.getStringFromUTF8ByteString(fileMessage.fileId), StringUtil.getStringFromUTF8ByteString(fileMessage.aesKey), StringUtil.getStringFromUTF8ByteString(fileMessage.url), serverId);
                        msgList.add(transForwardItem);
                        useOriginal = false;
                        break;
                    }
                    case 5:
                    case 17:
                    case 22:
                    case 23:
                    case 51:
                    case 103: {
                        // The original video is used unless one of the rewrites below clears this
                        // flag.
                        useOriginal = true;
                        WwRichmessage.VideoMessage videoMessage = baseMsg.getExtension(WwRichmessage.vIDEOMESSAGE);
                        String fileId = StringUtil.getStringFromUTF8ByteString(videoMessage.videoId);
                        String thumbnailFileId = StringUtil.getStringFromUTF8ByteString(videoMessage.thumbnailFileId);
                        String previewUrl = StringUtil.getStringFromUTF8ByteString(videoMessage.previewImgUrl);
                        byte[] aesKey = videoMessage.aesKey;

                        WwCollection.WWFavMap targetMap = mMailIdMap.get(fileId);
                        WwCollection.WWFavMap targetMap2 = mMailIdMap.get(previewUrl);

                        // Rewrites are tried only when the local video is not complete; the file
                        // id also serves as the file name for this check.
                        if (FileDownloadEngine.getInstance().getFileState(fileId, fileId, videoMessage.size, aesKey) != 257) {
                            if (contentType == 51) {
                                WwCollection.WWFavMap targetMapFULL = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(videoMessage.videoId));
                                WwCollection.WWFavMap targetMapTHUMB = mMailIdMap.get(StringUtil.getStringFromUTF8ByteString(videoMessage.thumbnailFileId));
                                transForwardItem.contenttype = 51;
                                if (targetMapFULL != null && targetMapFULL.newMailId != null && targetMapFULL.newMailId.length() > 0) {
                                    fileId = targetMapFULL.newMailId;
                                }
                                if (targetMapTHUMB != null && targetMapTHUMB.newMailId != null && targetMapTHUMB.newMailId.length() > 0) {
                                    thumbnailFileId = targetMapTHUMB.newMailId;
                                }
                                useOriginal = false;
                            } else {
                                // Type 23 switches to the mapped data even without a matching
                                // entry, because the flag is cleared in any case; only a full
                                // match changes the id and the type to 5.
                                if (contentType == 23) {
                                    if (mMailIdMap.get(fileId) != null && !StringUtil.isNullOrEmpty(mMailIdMap.get(fileId).newPicUrl)
                                            && !StringUtil.isNullOrEmpty(mMailIdMap.get(fileId).newMailId)) {
                                        targetMap = mMailIdMap.get(fileId);
                                        targetMap2 = mMailIdMap.get(fileId);
                                        fileId = targetMap.newMailId;
                                        transForwardItem.contenttype = 5;
                                    }
                                    useOriginal = false;
                                } else if (targetMap != null && !StringUtil.isNullOrEmpty(targetMap.newMailId)) {
                                    aesKey = targetMap.aeskey;
                                    if (targetMap.msgContentType > 0) {
                                        transForwardItem.contenttype = targetMap.msgContentType;
                                    }
                                    fileId = targetMap.newMailId;
                                    useOriginal = false;
                                }
                                // When no file id entry exists, the preview URL entry serves for
                                // the type-51 check.
                                if (targetMap == null) {
                                    targetMap = targetMap2;
                                }
                                if (targetMap != null && targetMap.msgContentType == 51) {
                                    transForwardItem.contenttype = targetMap.msgContentType;
                                    fileId = targetMap.newMailId;
                                    thumbnailFileId = targetMap.newPicMailIdTHUMBIMAGE;
                                    useOriginal = false;
                                }
                            }
                        } else {
                            useOriginal = true;
                        }

                        if (isAckCollection && useOriginal) {
                            WwRichmessage.ForwardMessage baseData = new WwRichmessage.ForwardMessage();
                            baseData.contenttype = baseMsg.contenttype;
                            baseData.uin = baseMsg.uin;
                            baseData.time = baseMsg.time;
                            baseData.corpId = baseMsg.corpId;
                            baseData.corpName = baseMsg.corpName;
                            baseData.setExtension(WwRichmessage.vIDEOMESSAGE, videoMessage);
                            transForwardItem.setExtension(WwRichmessage.vIDEOMESSAGE, videoMessage);
                            msgList.add(baseData);
                        } else {
                            videoMessage.videoId = fileId.getBytes();
                            videoMessage.size = videoMessage.size;
                            videoMessage.aesKey = aesKey;
                            videoMessage.videoWidth = videoMessage.videoWidth;
                            videoMessage.videoHeight = videoMessage.videoHeight;
                            videoMessage.videoDuration = videoMessage.videoDuration;
                            // The preview URL comes only from the preview URL entry; without one
                            // it is emptied.
                            videoMessage.previewImgUrl = targetMap2 != null && targetMap2.newPicUrl != null ? targetMap2.newPicUrl.getBytes() : WireFormatNano.EMPTY_BYTES;
                            videoMessage.url = videoMessage.url;
                            videoMessage.thumbnailFileId = StringUtil.getUTF8Bytes(thumbnailFileId);
                            transForwardItem.setExtension(WwRichmessage.vIDEOMESSAGE, videoMessage);
                            msgList.add(transForwardItem);
                        }
                        logCollectionInfo("fowardMsg" + contentType, StringUtil.getStringFromUTF8ByteString(videoMessage.videoId), StringUtil.getStringFromUTF8ByteString(videoMessage.aesKey), StringUtil.getStringFromUTF8ByteString(videoMessage.previewImgUrl), serverId);
                        break;
                    }
                    default:
                        useOriginal = true;
                        break;
                }
                if (isAckCollection && useOriginal) {
                    mForwadMsgs.add(baseMsg);
                } else {
                    mForwadMsgs.add(transForwardItem);
                }
            }
            if(msgList.size() > 0) {
                validForwardMessages.messages = new WwRichmessage.ForwardMessage[msgList.size()];
                validForwardMessages.messages = msgList.toArray(validForwardMessages.messages);
            }
            // Summaries are built from the unfiltered input list, so skipped or rewritten entries
            // still show their original type here.
            mSimpleForwordMsgs = getCollectionSimpleForwordMsg(forwards.messages, mExtraSearchData);
        } else {
            return null;
        }
        return validForwardMessages;
    }

    /**
     * Builds one display summary per forwarded entry, up to FAVORITE_LIST_PARSE_LIMIT. Every slot
     * gets an object, even for unknown types, which keep empty detail and default ids.
     */
    public static CollectionSimpleForwordMsg[] getCollectionSimpleForwordMsg(WwRichmessage.ForwardMessage[] list,
                                                                             WwCollection.WWCollectionExtraSearchData searchData) {
        int maxDealSize = (list.length > FAVORITE_LIST_PARSE_LIMIT) ?
                FAVORITE_LIST_PARSE_LIMIT : list.length;
        CollectionSimpleForwordMsg[] simpleForwordMsgs = new CollectionSimpleForwordMsg[maxDealSize];
        for (int i = 0; i < maxDealSize; i++) {
            CollectionSimpleForwordMsg itemHelper = new CollectionSimpleForwordMsg();
            WwRichmessage.ForwardMessage item = list[i];
            // Brief user info is matched to entries by index; entries beyond the array get no
            // fallback name.
            WwCollection.WWCollectionUserBriefInfo userData = ((null != searchData) && (i < WwUtil.getSize(searchData.userBriefInfos))) ?
                    searchData.userBriefInfos[i] : null;
            // The entry's own name is preferred, and the search data's user name is used only when
            // it is empty.
            itemHelper.mSendName = item.name;
            if (TextUtils.isEmpty(itemHelper.mSendName)) {
                if (userData != null && userData.userName.length() > 0) {
                    itemHelper.mSendName = userData.userName;
                }
            }

            switch (item.contenttype) {
                case 0:
                case 2: {
                    WwRichmessage.RichMessage msg = item.getExtension(WwRichmessage.rICHMESSAGE);
                    if(msg == null) {
                        WwLog.w(TAG, "WwMessage.kRichText richMsg == null");
                        break;
                    }
                    int textCount = msg.messages.length;
                    SpannableStringBuilder content = new SpannableStringBuilder();
                    // The receipt marker is prefixed only when forced continuous receipt is not
                    // supported and the entry is a receipt message.
                    if (!EnterpriseManagerEngine.isSupportForceContinuousReceipt() && item.isReceipt) {
                        content.append(WwUtil.getString(R.string.message_edit_bar_receipt_text));
                    }

                    // Unlike the constructors, unknown rich sub-types add nothing instead of a
                    // not-supported string.
                    for (int j = 0; j < textCount; j++) {
                        WwRichmessage.Message textMsg = msg.messages[j];
                        switch (textMsg.contentType) {
                            case 0:
                            case 3: {
                                content.append(MessageItem.parseAsTextMessageForMessageContent(textMsg));
                                break;
                            }
                            case 5: {
                                WwRichmessage.AtMessage atMsg = null;
                                try{
                                    atMsg = WwRichmessage.AtMessage.parseFrom(textMsg.data);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                                content.append(MessageItem.parseAtMessage(atMsg, null));
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    itemHelper.mSendId = item.uin;
                    itemHelper.mSendDetail = content;
                    itemHelper.mType = 2;
                    break;
                }
                case 7:
                case 14:
                case 19:
                case 48:
                case 101: {
                    itemHelper.mSendId = item.uin;
                    itemHelper.mSendDetail = "FileImgMessage";
                    itemHelper.mType = 7;
                    break;
                }
                case 13: {
                    itemHelper.mSendId = item.uin;
                    itemHelper.mSendDetail = "LinkMessage";
                    itemHelper.mType = 13;
                    break;
                }
                case 6: {
                    itemHelper.mSendId = item.uin;
                    itemHelper.mSendDetail = "LocationMessage";
                    itemHelper.mType = 6;
                    break;
                }
                case 5:
                case 17:
                case 22:
                case 23:
                case 51:
                case 103: {
                    itemHelper.mSendId = item.uin;
                    itemHelper.mSendDetail = "VideoMessage";
                    itemHelper.mType = 5;
                    break;
                }
                case 9:
                case 16:
                case 21:
                case 50: {
                    itemHelper.mSendId = item.uin;
                    itemHelper.mSendDetail = "VoiceMessage";
                    itemHelper.mType = 9;
                    break;
                }
                case 8:
                case 15:
                case 20:
                case 49:
                case 102: {
                    WwRichmessage.FileMessage fileData = item.getExtension(WwRichmessage.fILEMESSAGE);
                    itemHelper.mSendId = item.uin;
                    itemHelper.mType = 8;
                    // The file payload is dereferenced without a null check, so a file entry
                    // without an extension throws here.
                    itemHelper.mSendDetail = StringUtil.getStringFromUTF8ByteString(fileData.fileName);
                    break;
                }
                case 78: {
                    itemHelper.mSendId = item.uin;
                    // The title comes from the link extension via LinkMessageUtil; when no mini
                    // program message is found the detail stays unset.
                    WwRichmessage.WeAppMessage weAppMessage = LinkMessageUtil.getWeAppMessage(item.getExtension(WwRichmessage.lINKMESSAGE));
                    if (weAppMessage != null) {
                        itemHelper.mSendDetail = weAppMessage.title;
                    }
                    itemHelper.mType = 78;
                    break;
                }
                case 4:
                case 36: {
                    itemHelper.mSendId = item.uin;
                    itemHelper.mSendDetail = WwUtil.getString(R.string.conversation_summary_reference);
                    itemHelper.mType = 4;
                    break;
                }
                case 26: {
                    itemHelper.mSendId = item.uin;
                    itemHelper.mSendDetail = new StringBuilder().append(WwUtil.getString(R.string.conversation_red_envelope_title_common));
                    itemHelper.mType = 2;
                    break;
                }
                case 34: {
                    itemHelper.mSendId = item.uin;
                    StringBuilder historyForwardString = new StringBuilder();
                    WwRichmessage.FileMessage fileMessageAdest = item.getExtension(WwRichmessage.fILEMESSAGE);
                    if (fileMessageAdest == null) {
                        historyForwardString.append(WwUtil.getString(R.string.conversation_summary_default_file));
                    } else {
                        historyForwardString.append("[");
                        historyForwardString.append(StringUtil.getStringFromUTF8ByteString(fileMessageAdest.fileName));
                        historyForwardString.append("]");
                    }
                    itemHelper.mSendDetail = historyForwardString;
                    itemHelper.mType = 0;
                    break;
                }
                default:
                    break;
            }

            simpleForwordMsgs[i] = itemHelper;
        }
        return simpleForwordMsgs;
    }

    /**
     * Creates the list on first use, so entities that never record a size keep mFileSizeList null.
     */
    private void addToFileSizeList(long fileSize) {
        if (mFileSizeList == null) {
            mFileSizeList = new ArrayList<Long>();
        }
        mFileSizeList.add(fileSize);
    }

    /**
     * Stores the arrays by reference; null slots inside them are kept as they are.
     */
    private WwCollection.WWCollectionExtraSearchData builderExtraData(String[] fileNameList,
                                                                      String[] fullSearchTextList,
                                                                      WwCollection.WWCollectionUserBriefInfo[] userBriefInfos,
                                                                      WwCollection.WWCollectionConvBriefInfo[] convBriefInfos) {
        WwCollection.WWCollectionExtraSearchData extraSearchData = new WwCollection.WWCollectionExtraSearchData();
        extraSearchData.fileName = fileNameList;
        extraSearchData.fullSearchText = fullSearchTextList;
        extraSearchData.convBriefInfos = convBriefInfos;
        extraSearchData.userBriefInfos = userBriefInfos;
        return extraSearchData;
    }


    /**
     * Chooses the filter for file messages from the file name suffix: 1 for documents, 4 for
     * archives, 1073741823 for anything else or an empty name. The checks are case-sensitive; for
     * example, "a.docx" gives 1 but "a.ZIP" gives 1073741823.
     */
    private void checkFileFilterType(MessageItem item) {
        WwLog.d(TAG, "checkFileFilterType()..");
        if (item == null) {
            return;
        }

        WwRichmessage.FileMessage fileMsg = item.getFileContent() ;
        if (fileMsg == null) {
            return;
        }
        String fileName = StringUtil.getStringFromUTF8ByteString(fileMsg.fileName);
        WwLog.d(TAG, "checkFileFilterType().. fileName=", fileName);

        if (StringUtil.isNullOrEmpty(fileName)) {
            mFilterType = 1073741823;
            return;
        }

        if (isDocumentType(fileName)) {
            mFilterType = 1;
            return;
        }

        if (isZipType(fileName)) {
            mFilterType = 4;
            return;
        }
        mFilterType = 1073741823;
    }


    /**
     * A case-sensitive suffix test, so "x.ZIP" is not treated as an archive.
     */
    private boolean isZipType(String fileName){
        if(TextUtils.isEmpty(fileName)){
            return false;
        }
        return (fileName.endsWith(".zip")
                ||fileName.endsWith(".rar")
                ||fileName.endsWith(".7z")
                ||fileName.endsWith(".tar")
                ||fileName.endsWith(".gz")
                ||fileName.endsWith(".bz2")
                ||fileName.endsWith(".xz")
                ||fileName.endsWith(".lzh")
                ||fileName.endsWith(".iso")
                ||fileName.endsWith(".cab"));
    }

    /**
     * A case-sensitive suffix test over office and text formats; the suffixes that appear twice
     * change nothing.
     */
    private boolean isDocumentType(String fileName){
        if(TextUtils.isEmpty(fileName)){
            return false;
        }
        return (fileName.endsWith(".doc")
                || fileName.endsWith(".docx") ||fileName.endsWith(".docm")
                || fileName.endsWith(".dotx") ||fileName.endsWith(".dotm")
                || fileName.endsWith(".txt")
                || fileName.endsWith(".ppt") || fileName.endsWith(".pptx")
                || fileName.endsWith(".pptm") || fileName.endsWith(".pot")
                || fileName.endsWith(".potx") || fileName.endsWith(".potm")
                || fileName.endsWith(".ppam") || fileName.endsWith(".ppsx")
                || fileName.endsWith(".ppsm") || fileName.endsWith(".sldx")
                || fileName.endsWith(".sldm") || fileName.endsWith(".thmx")

                || fileName.endsWith(".xls") || fileName.endsWith(".xlsx")
                || fileName.endsWith(".xlsm") || fileName.endsWith(".xltx")
                || fileName.endsWith(".xltm") || fileName.endsWith(".xlsb")
                || fileName.endsWith(".xlam")

                || fileName.endsWith(".wps") || fileName.endsWith(".wpt")
                || fileName.endsWith(".doc") || fileName.endsWith(".dot")
                || fileName.endsWith(".rtf")
                || fileName.endsWith(".dps") || fileName.endsWith(".dpt")
                || fileName.endsWith(".ppt") || fileName.endsWith(".pot")
                || fileName.endsWith(".pps")

                || fileName.endsWith(".et")  || fileName.endsWith(".ett")
                || fileName.endsWith(".xls") || fileName.endsWith(".xlt")
        );
    }

    /**
     * Maps a path to a collection icon by case-sensitive suffix; the first matching branch wins.
     * For example, "clip.MOV" gives the media icon, but "clip.MP4" gives unknown, since only a few
     * upper-case suffixes are listed.
     */
    public static int getFileTypeImageResource(String filePath) {

        if(TextUtils.isEmpty(filePath)) return R.drawable.sdk_collection_favorite_icon_unknown;

        if(filePath.endsWith(".mp3") || filePath.endsWith(".m4a") || filePath.endsWith(".m4r") ||filePath.endsWith(".wav")
                ||filePath.endsWith(".aiff") ||filePath.endsWith(".wma") ||filePath.endsWith(".mpv") ||filePath.endsWith(".amr")
                ||filePath.endsWith(".ape") ||filePath.endsWith(".cue") ||filePath.endsWith(".WAV") ||filePath.endsWith(".AIFF")
                ||filePath.endsWith(".AU") ||filePath.endsWith(".MP3") ||filePath.endsWith(".MIDI") ||filePath.endsWith(".realaudio")
                ||filePath.endsWith(".vqf") ||filePath.endsWith(".oggvorbis") ||filePath.endsWith(".flac") ||filePath.endsWith(".aac")){
            return R.drawable.sdk_collection_favorite_icon_audio;
        }else if(filePath.endsWith(".zip") || filePath.endsWith(".rar") ||filePath.endsWith(".7z") ||filePath.endsWith(".tar")
                ||filePath.endsWith(".gz") ||filePath.endsWith(".bz2") ||filePath.endsWith(".xz") ||filePath.endsWith(".lzh")
                ||filePath.endsWith(".cab") ||filePath.endsWith(".iso")){
            return R.drawable.sdk_collection_favorite_icon_compress;
        }else if(filePath.endsWith(".eml")){
            return R.drawable.sdk_collection_favorite_icon_email;
        }else if(filePath.endsWith(".xls")||filePath.endsWith(".xlsx")||filePath.endsWith(".xlsm")||filePath.endsWith(".xlt")
                ||filePath.endsWith(".xltm")||filePath.endsWith(".xlsb")||filePath.endsWith(".et")||filePath.endsWith(".ett")
                ||filePath.endsWith(".xltx") ||filePath.endsWith(".xlam")){
            return R.drawable.sdk_collection_favorite_icon_xls;
        }else if(filePath.endsWith(".swf")){
            return R.drawable.sdk_collection_favorite_icon_flash;
        }else if(filePath.endsWith(".htm") ||filePath.endsWith(".html") ||filePath.endsWith(".xhtml") ||filePath.endsWith(".mht")){
            return R.drawable.sdk_collection_favorite_icon_web;
        }else if(filePath.endsWith(".png") ||filePath.endsWith(".gif") ||filePath.endsWith(".jpg") ||filePath.endsWith(".jpeg")
                ||filePath.endsWith(".bmp") ||filePath.endsWith(".tif") ||filePath.endsWith(".tiff") ||filePath.endsWith(".ico")
                ||filePath.endsWith(".raw") ||filePath.endsWith(".eps") ||filePath.endsWith(".pcx") ||filePath.endsWith(".svg")){
            return R.drawable.sdk_collection_favorite_icon_pic;
        }else if(filePath.endsWith(".key")){
            return R.drawable.sdk_collection_favorite_icon_keynote;
        }else if(filePath.endsWith(".numbers")){
            return R.drawable.sdk_collection_favorite_icon_numbers;
        }else if(filePath.endsWith(".page") ||filePath.endsWith(".pages")){
            return R.drawable.sdk_collection_favorite_icon_pages;
        }else if(filePath.endsWith(".pdf")){
            return R.drawable.sdk_collection_favorite_icon_pdf;
        }else if(filePath.endsWith(".ppt") || filePath.endsWith(".pptx")
                || filePath.endsWith(".pps") || filePath.endsWith(".pot")
                || filePath.endsWith(".pptm") || filePath.endsWith(".potm")
                || filePath.endsWith(".ppam") || filePath.endsWith(".ppsx")
                || filePath.endsWith(".ppsm") || filePath.endsWith(".sldx")
                || filePath.endsWith(".sldm") || filePath.endsWith(".thmx")
                ||filePath.endsWith(".dps") || filePath.endsWith(".dpt")
                ||filePath.endsWith(".potx")){
            return R.drawable.sdk_collection_favorite_icon_ppt;
        }else if(filePath.endsWith(".psd")){
            return R.drawable.sdk_collection_favorite_icon_ps;
        }else if(filePath.endsWith(".txt")||filePath.endsWith(".log")){
            return R.drawable.sdk_collection_favorite_icon_txt;
        }else if(filePath.endsWith(".mov") ||filePath.endsWith(".mp4") ||filePath.endsWith(".avi") ||filePath.endsWith(".wmv")
                ||filePath.endsWith(".rmvb") ||filePath.endsWith(".3gp") ||filePath.endsWith(".m4v") ||filePath.endsWith(".rm")
                ||filePath.endsWith(".mpg") ||filePath.endsWith(".mkv") ||filePath.endsWith(".f4v") ||filePath.endsWith(".MOV")
                ||filePath.endsWith(".asf") ||filePath.endsWith(".asx") ||filePath.endsWith(".mpeg") ||filePath.endsWith(".mpe")
                ||filePath.endsWith(".dat") ||filePath.endsWith(".vob") ||filePath.endsWith(".flv")){
            return R.drawable.sdk_collection_favorite_icon_media;
        }else if(filePath.endsWith(".doc")||filePath.endsWith(".docx")||filePath.endsWith(".dot")||filePath.endsWith(".dotx")
                ||filePath.endsWith(".docm")||filePath.endsWith(".dotm")||filePath.endsWith(".wps")||filePath.endsWith(".wpt")
                ||filePath.endsWith(".rtf")){
            return R.drawable.sdk_collection_favorite_icon_word;
        }else {
            return R.drawable.sdk_collection_favorite_icon_unknown;
        }
    }

    public static int getPopFileTypeImageResource(String filePath) {

        if(TextUtils.isEmpty(filePath)) return R.drawable.message_file_type_others;

        // Lower-casing first makes the upper-case patterns below unreachable, but the lower-case
        // ones cover them. For example, "clip.MP4" becomes "clip.mp4" and gets the video icon.
        filePath = filePath.toLowerCase();
        if(filePath.endsWith(".mp3") || filePath.endsWith(".m4a") || filePath.endsWith(".m4r") ||filePath.endsWith(".wav")
                ||filePath.endsWith(".aiff") ||filePath.endsWith(".wma") ||filePath.endsWith(".mpv") ||filePath.endsWith(".amr")
                ||filePath.endsWith(".ape") ||filePath.endsWith(".cue") ||filePath.endsWith(".WAV") ||filePath.endsWith(".AIFF")
                ||filePath.endsWith(".AU") ||filePath.endsWith(".MP3") ||filePath.endsWith(".MIDI") ||filePath.endsWith(".realaudio")
                ||filePath.endsWith(".vqf") ||filePath.endsWith(".oggvorbis") ||filePath.endsWith(".flac") ||filePath.endsWith(".aac")){
            return R.drawable.message_file_type_audio;
        }else if(filePath.endsWith(".zip") || filePath.endsWith(".rar") ||filePath.endsWith(".7z") ||filePath.endsWith(".tar")
                ||filePath.endsWith(".gz") ||filePath.endsWith(".bz2") ||filePath.endsWith(".xz") ||filePath.endsWith(".lzh")
                ||filePath.endsWith(".cab") ||filePath.endsWith(".iso")){
            return R.drawable.message_file_type_compress;
        }else if(filePath.endsWith(".eml")){
            return R.drawable.message_file_type_email;
        }else if(filePath.endsWith(".xls")||filePath.endsWith(".xlsx")||filePath.endsWith(".xlsm")||filePath.endsWith(".xlt")
                ||filePath.endsWith(".xltm")||filePath.endsWith(".xlsb")||filePath.endsWith(".et")||filePath.endsWith(".ett")
                ||filePath.endsWith(".xltx") ||filePath.endsWith(".xlam")){
            return R.drawable.message_file_type_excel;
        }else if(filePath.endsWith(".swf")){
            return R.drawable.message_file_type_flash;
        }else if(filePath.endsWith(".htm") ||filePath.endsWith(".html") ||filePath.endsWith(".xhtml") ||filePath.endsWith(".mht")){
            return R.drawable.message_file_type_html;
        }else if(filePath.endsWith(".png") ||filePath.endsWith(".gif") ||filePath.endsWith(".jpg") ||filePath.endsWith(".jpeg")
                ||filePath.endsWith(".bmp") ||filePath.endsWith(".tif") ||filePath.endsWith(".tiff") ||filePath.endsWith(".ico")
                ||filePath.endsWith(".raw") ||filePath.endsWith(".eps") ||filePath.endsWith(".pcx") ||filePath.endsWith(".svg")){
            return R.drawable.message_file_type_image;
        }else if(filePath.endsWith(".key")){
            return R.drawable.message_file_type_keynote;
        }else if(filePath.endsWith(".numbers")){
            return R.drawable.message_file_type_numbers;
        }else if(filePath.endsWith(".page")){
            return R.drawable.message_file_type_pages;
        }else if(filePath.endsWith(".pdf")){
            return R.drawable.message_file_type_pdf;
        }else if(filePath.endsWith(".ppt") || filePath.endsWith(".pptx")
                || filePath.endsWith(".pps") || filePath.endsWith(".pot")
                || filePath.endsWith(".pptm") || filePath.endsWith(".potm")
                || filePath.endsWith(".ppam") || filePath.endsWith(".ppsx")
                || filePath.endsWith(".ppsm") || filePath.endsWith(".sldx")
                || filePath.endsWith(".sldm") || filePath.endsWith(".thmx")
                ||filePath.endsWith(".dps") || filePath.endsWith(".dpt")
                ||filePath.endsWith(".potx")){
            return R.drawable.message_file_type_ppt;
        }else if(filePath.endsWith(".psd")){
            return R.drawable.message_file_type_psd;
        }else if(filePath.endsWith(".txt")||filePath.endsWith(".log")||filePath.endsWith(".xml")){
            return R.drawable.message_file_type_txt;
        }else if(filePath.endsWith(".mov") ||filePath.endsWith(".mp4") ||filePath.endsWith(".avi") ||filePath.endsWith(".wmv")
                ||filePath.endsWith(".rmvb") ||filePath.endsWith(".3gp") ||filePath.endsWith(".m4v") ||filePath.endsWith(".rm")
                ||filePath.endsWith(".mpg") ||filePath.endsWith(".mkv") ||filePath.endsWith(".swf") ||filePath.endsWith(".f4v")
                ||filePath.endsWith(".asf") ||filePath.endsWith(".asx") ||filePath.endsWith(".mpeg") ||filePath.endsWith(".mpe")
                ||filePath.endsWith(".dat") ||filePath.endsWith(".vob") ||filePath.endsWith(".flv") ||filePath.endsWith(".MOV") ){
            return R.drawable.message_file_type_video;
        }else if(filePath.endsWith(".doc")||filePath.endsWith(".docx")||filePath.endsWith(".dot")||filePath.endsWith(".dotx")
                ||filePath.endsWith(".docm")||filePath.endsWith(".dotm")||filePath.endsWith(".wps")||filePath.endsWith(".wpt")
                ||filePath.endsWith(".rtf")){
            return R.drawable.message_file_type_word;
        }else {
            return R.drawable.message_file_type_others;
        }
    }


    /**
     * Appends one WWFavMap describing a file to upload or keep. collectionPicType is 1 for
     * useLocal and 2 otherwise. The aes key is set only when non-empty, and newPicUrl (plus the
     * cover URL) is filled only when syncing a valid network URL.
     */
    private void markFavMap(byte[] orgMailIdRaw, String orgPicUrlRaw, byte[] aeskeyRaw, byte[] wxauthkeyRaw, int contentType, boolean useLocal, boolean isSync, byte[] coverPicUrlRaw, byte[] md5Raw, boolean thirdEncrypy) {
        if (mFavMapList == null) {
            mFavMapList = new ArrayList<WwCollection.WWFavMap>();
        }

        WwCollection.WWFavMap info = new WwCollection.WWFavMap();
        info.orgMailId = StringUtil.getStringFromUTF8ByteString(orgMailIdRaw);
        info.orgPicUrl = StringUtil.toString(orgPicUrlRaw);
        info.thirdEncrypy = thirdEncrypy ? 1 : 0;

        if (aeskeyRaw != null && aeskeyRaw.length > 0) {
            info.aeskey = aeskeyRaw;
        }

        info.msgContentType = contentType;
        info.collectionPicType = useLocal ? 1 : 2;
        if (isSync && WwUtil.isValidNetWorkUrl(info.orgPicUrl)) {
            info.newPicUrl = info.orgPicUrl;
            if (coverPicUrlRaw != null) {
                info.coverPicUrl = StringUtil.getStringFromUTF8ByteString(coverPicUrlRaw);
            }
        }

        info.wxauthkey = com.tencent.android.support.util.StringUtil.utf8String(wxauthkeyRaw);
        info.emotionpicmd5 = StringUtil.getStringFromUTF8ByteString(md5Raw);
        mFavMapList.add(info);
    }

    /**
     * Chooses which fav entries to record. Type 48 gives three entries (full, mid, thumbnail) with
     * the key, type 51 gives two without a key, and otherwise one entry is made keyed by the URL
     * when present, else by the file id. When both are empty, nothing is recorded.
     */
    private void makeFavIdMapWithNoSizeOp(byte[] fileId, byte[] midThumbnailFileId, byte[] thumbnailFileId, byte[] url, long size, int contentType, byte[] pAesKey, boolean encrypt, boolean decrypt, byte[] staticUrl, byte[] md5, boolean thirdEncrypy) {
        WwLog.d(TAG, "makeFavIdMapWithNoSizeOp fileId: ", fileId == null ? 0 : fileId.length, " url: ", url == null ? 0 : url.length, " aeskey: ", pAesKey != null ? pAesKey.length : 0, " thirdEncrypy: ", thirdEncrypy);
        if (contentType == 48) {
            markFavMap(fileId, "" , pAesKey, null, contentType, encrypt, decrypt, staticUrl, md5, thirdEncrypy);
            markFavMap(midThumbnailFileId, "" , pAesKey, null, contentType, encrypt, decrypt, staticUrl, md5, thirdEncrypy);
            markFavMap(thumbnailFileId, "" , pAesKey, null, contentType, encrypt, decrypt, staticUrl, md5, thirdEncrypy);
        } else if (contentType == 51) {
            markFavMap(fileId, "" , null, null, contentType, encrypt, decrypt, staticUrl, md5, thirdEncrypy);
            markFavMap(thumbnailFileId, "" , null, null, contentType, encrypt, decrypt, staticUrl, md5, thirdEncrypy);
        } else if (url != null && url.length > 0) {
            markFavMap(fileId, StringUtil.getStringFromUTF8ByteString(url), pAesKey, null, contentType, encrypt, decrypt, staticUrl, md5, thirdEncrypy);
        } else if (fileId != null && fileId.length > 0) {
            markFavMap(fileId, StringUtil.getStringFromUTF8ByteString(url), pAesKey, null, contentType, encrypt, decrypt, staticUrl, md5, thirdEncrypy);
        }
    }

    /**
     * Records fav entries and counts the size only when the file id or URL is non-empty. For
     * example, a voice with file id "f" and size 300 adds one entry and raises mFileTotalSize by
     * 300; with both empty, nothing changes.
     */
    private void makeFavIdMap(byte[] fileId, byte[] midThumbnailFileId, byte[] thumbnailFileId, byte[] url, long size, int contentType, byte[] aesKey, byte[] md5, boolean thirdEncrypy) {
        if ((fileId != null && fileId.length > 0) || (url != null && url.length > 0)) {
            makeFavIdMapWithNoSizeOp(fileId, midThumbnailFileId, thumbnailFileId, url, size, contentType, aesKey, true, false, null, md5, thirdEncrypy);
            mFileTotalSize += size;
            addToFileSizeList(size);
        }
    }

    /**
     * Null inputs become empty arrays before one entry is recorded with the file id as mail id and
     * the preview URL as picture URL. The size goes to the total only, not to mFileSizeList.
     */
    private void markWechatVideoFavMap(byte[] inputFileId, byte[] previewImgUrlRaw, long size, byte[] aesKey, byte[] authkey, int contentType, byte[] md5, boolean thirdEncrypy) {
        byte[] localpath = inputFileId == null ? new byte[0] : inputFileId;
        aesKey = aesKey == null ? new byte[0] : aesKey;
        authkey = authkey == null ? new byte[0] : authkey;
        md5 = md5 == null ? new byte[0] : md5;
        markFavMap(localpath, com.tencent.android.support.util.StringUtil.utf8String(previewImgUrlRaw), aesKey, authkey, contentType, true, false, null, md5, thirdEncrypy);
        mFileTotalSize += size;
    }

    /**
     * Joins message ids with "_" and drops the trailing separator; for example, ids 3 and 7 give
     * "3_7". A null or empty list returns null.
     */
    static public String getWWMsgIdList(List<WwMessage.Message> source){
        if(source == null || source.size() <= 0) return null;
        StringBuilder sb = new StringBuilder();
        for(WwMessage.Message item : source){
            sb.append(String.valueOf(item.id));
            sb.append("_");
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * Same joining over local ids; for example, items 12 and 5 give "12_5".
     */
    static public String getIdList(List<MessageItem> source){
        if(source == null || source.size() <= 0) return null;
        StringBuilder sb = new StringBuilder();
        for(MessageItem item : source){
            sb.append(String.valueOf(item.getLocalId()));
            sb.append("_");
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * Packs the entity into storage form with dataVersion 3. Non-ack saves stamp the current time
     * in seconds, and acks keep mTime. It returns null when there is no content.
     */
    public WwCollection.WWCollectionData transToRawCollectionData(boolean isCollectionAck){
        if (mCollectionContent == null || mCollectionContent.contentList.length <= 0){
            return null;
        }
        WwCollection.WWCollectionData data = new WwCollection.WWCollectionData();
        data.content = WwCollection.WWCollectionContent.toByteArray(mCollectionContent);
        data.contentType = mContentType;
        data.conversationId = mConversationId;
        data.fromType = mFromType;
        data.origMsgIds = mOrgMsgId;
        data.senderId = mSenderId;
        data.dataVersion = 3;
        if (isCollectionAck) {
            data.time = mTime;
        } else {
            data.time = System.currentTimeMillis() / 1000L;
        }
        data.filterType = mFilterType;
        if(mExtraSearchData != null) {
            data.extraSearchData = mExtraSearchData;
        }
        return data;
    }

    /**
     * Returns null when no fav entries were recorded. Otherwise it serializes them in order and
     * reports the accumulated total size.
     */
    public WwCollection.WWCollectionItemExtraParam getFavIdRawData(){
        WwCollection.WWCollectionItemExtraParam param = new WwCollection.WWCollectionItemExtraParam();
        if (null == mFavMapList || mFavMapList.size() <= 0) {
            return null;
        }
        WwCollection.WWFavMapList favMapList = new WwCollection.WWFavMapList();
        favMapList.favMap = new WwCollection.WWFavMap[mFavMapList.size()];
        int j=0;
        for(WwCollection.WWFavMap item : mFavMapList){
            favMapList.favMap[j++] = item;
        }
        param.favMapList = MessageNano.toByteArray(favMapList);
        param.size = mFileTotalSize;
        return param;
    }

    /**
     * Main search text by category: the text content, a type label, the file name, the joined
     * bundle summaries, the location name or the link title. Categories with no case, including 9,
     * yield an empty string.
     */
    public CharSequence getMainTextForSearchResult() {
        CharSequence primeText = "";
        switch (mContentType) {
            case 1:
                primeText = mMsgItem.getContent();
                break;
            case 2:
                primeText = WwUtil.getString(R.string.collection_type_image);
                break;
            case 3:
                primeText = WwUtil.getString(R.string.collection_type_voice);
                break;
            case 4:
                primeText = WwUtil.getString(R.string.collection_type_video);
                break;
            case 5: {
                WwRichmessage.FileMessage file = mMsgItem.getFileContent();
                primeText = StringUtil.getStringFromUTF8ByteString(file.fileName);
                break;
            }
            case 6: {
                StringBuilder builder = new StringBuilder();
                // mSimpleForwordMsgs is filled only by parseForwardMsgs, so this case needs an
                // entity parsed from storage with a forward bundle.
                for(CollectionSimpleForwordMsg item: mSimpleForwordMsgs) {
                    final String userNameWithoutUpdate = ConversationEngine.getInstance().getUserNameWithoutUpdate(item.mSendId, 9, 0L, true);
                    builder.append(userNameWithoutUpdate).append(": ");
                    // Text summaries show their content; every other type shows its type label.
                    if (item.mType == 2) {
                        builder.append(item.mSendDetail);
                    } else {
                        builder.append(item.getTypeStr());
                    }
                    builder.append(" ");
                }
                primeText = builder.toString();
                break;
            }
            case 7: {
                LocationListManager.LocationDataItem locationItem = LocationListManager.LocationDataItem.newInstance(
                    mMsgItem.getLocationMessage()
                );
                primeText = locationItem.getName();
                break;
            }
            case 8: {
                WwRichmessage.LinkMessage link = mMsgItem.getLinkMessage();
                primeText = StringUtil.getStringFromUTF8ByteString(link.title);
                break;
            }
            default:
                break;
        }
        return primeText;
    }


    /**
     * Anonymous messages show their title instead of the resolved conversation name.
     */
    public CharSequence getSubTextForSearchResult(){
        CharSequence conversationNameForChat = getConversationNameForChat();
        if (mMsgItem.isAnonymousMessage()) {
            conversationNameForChat = mMsgItem.getTitle();
        }
        return WwUtil.getString(R.string.collection_template_from, new Object[]{conversationNameForChat});
    }

    /**
     * Starts from the sender's name. Group chats use the conversation's name, or member names when
     * it is unnamed. Without a local conversation it uses the stored brief info name, or the
     * sender name plus the untitled label. Other chats use the conversation's display name when
     * present.
     */
    private String getConversationNameForChat() {
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        if (convItem == null)
        {
            convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(mConversationId);
        }
        String userName = ConversationEngine.getInstance().getUserNameWithoutUpdate(mMsgItem.getSenderId(), 9, 0L, true);

        if (mMsgItem.getMessageType() == 1 || (convItem != null && 1 == convItem.getConversationType())) {
            if(convItem != null) {
                if (StringUtil.isNullOrEmpty(convItem.getConversation().getInfo().name)) {
                    userName = getCollectionNames(mConversationId);
                } else {
                    userName = convItem.getConversation().getInfo().name;
                    if(StringUtil.isNullOrEmpty(userName)) {
                        userName = convItem.getName();
                        if(StringUtil.isNullOrEmpty(userName))
                            userName = WwUtil.getString(R.string.favorite_empty_conv);
                    }
                }
            } else {
                String convName = CollectionEntity.parseConvNameSearchData(mExtraSearchData);
                if(StringUtil.isNullOrEmpty(convName)) {
                    userName = userName + "-" + WwUtil.getString(R.string.favorite_untitle_conv);
                } else {
                    userName = convName;
                }
            }
        } else {
            if(convItem != null && !StringUtil.isNullOrEmpty(convItem.getName())) {
                userName = convItem.getName();
            }
        }
        return userName;
    }

    /**
     * Reads only the first conversation brief info, and returns "" for any missing or empty link
     * in that chain.
     */
    public static String parseConvNameSearchData(WwCollection.WWCollectionExtraSearchData extra) {
        if(extra == null) return "";
        if(extra.convBriefInfos == null) return "";
        if(extra.convBriefInfos.length <= 0) return "";
        WwCollection.WWCollectionConvBriefInfo brief = extra.convBriefInfos[0];
        if(brief == null || brief.convName == null || brief.convName.length() <= 0) return "";
        return brief.convName;
    }

    public boolean isEncryptMsg() {
        if (mMsgItem != null) {
            return mMsgItem.isEncryptMessage();
        }
        return false;
    }

    /**
     * Reports failure only for messages that are encrypted and whose decryption failed.
     */
    public boolean isEcryptFail() {
        if (mMsgItem != null) {
            return mMsgItem.isEncryptMessage() && mMsgItem.isEncryptFail();
        }
        return false;
    }

    /**
     * Observers attach to the underlying original message, so they follow mMsgItem as it is when
     * the call is made.
     */
    public void addMsgObserver(IMessageObserver msgObserver) {
        if(mMsgItem != null) {
            mMsgItem.getOriginalMessage().AddObserver(msgObserver);
        }
    }

    public void removeMsgObserver(IMessageObserver msgObserver) {
        if(mMsgItem != null) {
            mMsgItem.getOriginalMessage().RemoveObserver(msgObserver);
        }
    }

    /**
     * Forward bundles (4 and 36) are passed through CollectionFileEngine's filterVoiceMsg. Other
     * items return mMsgItem when mFromType is 1 and mForwardMsg otherwise, which may be null.
     */
    public MessageItem getForwardMessageItem() {
        if(mMsgItem != null && (mMsgItem.getContentType() == 4 || mMsgItem.getContentType() == 36)){
            MessageItem forwardItem = CollectionFileEngine.getSingleInstance().filterVoiceMsg(this);
            return forwardItem;
        }
        return (mFromType == 1) ? mMsgItem : mForwardMsg;
    }

    public int getMessageContentType() {
        if(mMsgItem != null) return mMsgItem.getContentType();
        return 0;
    }
}
