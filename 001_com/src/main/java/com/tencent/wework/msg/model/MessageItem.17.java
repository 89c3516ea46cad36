package com.tencent.wework.msg.model;

import com.google.common.primitives.Ints;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.TypeCastKt;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import java.util.HashSet;
import java.util.Set;

public class MessageItem <T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {

    private WwRichmessage.FileMessage mFileMessage = null;

    public boolean isFileSecret() {
        if (isFileMessage()) {
            // Both guards are needed. A file message with no parsed mFileMessage is reported as
            // not secret, and only a safeflag of exactly 1 counts.
            return mFileMessage != null && mFileMessage.safeflag == 1;
        }
        return false;
    }

    /**
     * Any exception thrown while reading the message info yields false rather than propagating.
     */
    public static boolean isMeetingMissCall(Message message){
        try {
            WwMessage.Message mes = message.getInfo();
            return mes.contentType == 96;
        }catch (Exception e){
            return false;
        }
    }

    public boolean isFromQyDiskFileMessage() {
        return getContentType() == 221 || getContentType() == 530 || getContentType() == 531;
    }

    public QyDiskProto.QyFileForwardInfo getQyFileForwardInfo(){
        if (!isFileMessage()) {
            return null;
        }
        try {
            // The content is parsed as a FileMessage before the QyDisk content-type check. A parse
            // failure is logged as a warning and the method returns null, the same result as a
            // non-file or non-QyDisk message.
            WwRichmessage.FileMessage fileMessage = WwRichmessage.FileMessage.parseFrom(mMessage.getInfo().content);
            if (isFromQyDiskFileMessage()) {
                return QyDiskProto.QyFileForwardInfo.parseFrom(fileMessage.qyFileForwardInfo);
            }
        } catch (Exception e) {
            com.tencent.wework.common.utils.Log.w("MessageItem", "getQyFileForwardInfo() Exception. ", e);
        }
        return null;
    }

    /**
     * Each instance accessor here delegates to the static overload that takes this item.
     */
    public boolean isCrossNetworkLimited(){
        return isCrossNetworkLimited(this);
    }

    public int getMessageSourceNetStatus(){
        return getMessageSourceNetStatus(this);
    }

    public WwMessage.ExtraSourceNet getMessageSourceNet(){
        return getMessageSourceNet(this);
    }

    public static boolean isCrossNetworkLimited(MessageItem msgItem){
        return CrossNetworkLimitManager.getInstance().needLimit(msgItem);
    }

    public static WwMessage.ExtraSourceNet getMessageSourceNet(MessageItem messageItem){
        if(messageItem == null) return null;

        Message msg =messageItem.getOriginalMessage();
        WwMessage.Message info = msg != null ? msg.getInfo() : null;
        // Testing hasExtension first makes a missing source-net extension return null rather than
        // reach getExtension.
        if(info != null && info.extraContent != null && info.extraContent.hasExtension(WwMessage.sOURCENET)){
            return info.extraContent.getExtension(WwMessage.sOURCENET);
        }
        return null;
    }

    public static WwMessage.ExtraSourceNet getMessageSourceNet(Message msg){
        if(msg == null) return null;

        WwMessage.Message info = msg != null ? msg.getInfo() : null;
        if(info != null && info.extraContent != null && info.extraContent.hasExtension(WwMessage.sOURCENET)){
            return info.extraContent.getExtension(WwMessage.sOURCENET);
        }
        return null;
    }

    /**
     * Returns 0 for a null item, for a message with no source-net extension, and for any
     * exception, so 0 also means "unknown".
     */
    public static int getMessageSourceNetStatus(MessageItem messageItem){
        try {
            WwMessage.ExtraSourceNet  extraSourceNet = getMessageSourceNet(messageItem);
            return extraSourceNet != null ? extraSourceNet.netStatus: 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public static int getMessageSourceNetStatus(WwMessage.Message message){
        try {
            // This overload does not test hasExtension before the cast. Any exception thrown while
            // evaluating the expression is caught, and the method returns 0.
            return message != null && message.extraContent != null? ((WwMessage.ExtraSourceNet)message.extraContent.getExtension(WwMessage.sOURCENET)).netStatus : 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public static int getMessageSourceNetStatus(WwRichmessage.ForwardMessage forwardMessage){
        try {
            // Returns netStatus only when the forward message carries the forward source-net
            // extension, and 0 otherwise, including on any exception.
            return forwardMessage != null && forwardMessage.hasExtension(WwRichmessage.fORWARDSOURCENET)? ((WwRichmessage.MessageSourceNet) forwardMessage.getExtension(WwRichmessage.fORWARDSOURCENET)).netStatus : 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean isInstanceOfWechatFileMessageItem(MessageItem messageItem){
        return messageItem instanceof WechatFileMessageItem;
    }

    public static FileMessageItem newFileMessageItem(){
        return new FileMessageItem();
    }

    public static VideoMessageItem newVideoMessageItem(){
        return new VideoMessageItem();
    }

    public static ImageMessageItem newImageMessageItem(){
        return new ImageMessageItem();
    }

    public static VoiceMessageItem newVoiceMessageItem(){
        return new VoiceMessageItem();
    }

    /**
     * The file message and content type go straight to buildTemp. No other fields are set here.
     */
    public static MessageItem createCloudDiskMessageItemNew(WwRichmessage.FileMessage fileMessage, int contentType){
        MessageItem messageItem = buildTemp(contentType, fileMessage);

        return messageItem;
    }

    public static MessageItem safeCast(IMsgItem msgItem) {
        return TypeCastKt.safeCast(msgItem, MessageItem.class);
    }

    /**
     * The four file states run from 0 to 3. enableDownload, isInTransmitting, isTransmittingError
     * and isExceedIDCFileSizeLimit each test for exactly one of them.
     */
    public @interface FileState {
        int ENABLE_DOWNLOAD = 0;

        int IN_TRANSMITTING = 1;
        int ERROR = 2;

        int EXCEED_IDC_FILE_SIZE_LIMIT = 3;
    }

    public interface ReceiptionEntryType {
        int TYPE_NONE = 0;
        int TYPE_NORMAL_LEFT = 1;
        int TYPE_MEETING_LEFT = 2;
        int TYPE_MEETING_BOTTOM = 3;
    }

    public static boolean enableDownload(@FileState int fileState) {
        return fileState == FileState.ENABLE_DOWNLOAD;
    }

    public static boolean isExceedIDCFileSizeLimit(@FileState int fileState) {
        return fileState == FileState.EXCEED_IDC_FILE_SIZE_LIMIT;
    }
    public static boolean isInTransmitting(@FileState int fileState) {
        return fileState == FileState.IN_TRANSMITTING;
    }

    public static boolean isTransmittingError(@FileState int fileState) {
        return fileState == FileState.ERROR;
    }

    public static boolean enableMoreOperation(@FileState int fileState) {
        // More operations are allowed for a downloadable file or one over the IDC size limit, but
        // not while it is transmitting or after an error.
        return fileState == FileState.ENABLE_DOWNLOAD || fileState == FileState.EXCEED_IDC_FILE_SIZE_LIMIT;
    }

    public static class SystemExtraInfo {
        public interface ActionType {
            int ACTION_TYPE_INVITATION       =100;
            int ACTION_TYPE_RTX_SYNC=101;
            int ACTION_TYPE_NOT_EXTERNAL_CONTACT=102;
            int ACTION_TYPE_INVITE_WX= 103;
            int ACTION_TYPE_INVITE_QR=  104;
            int ACTION_TYPE_QUIT_RECEIPT_MODE=  105;
            int ACTION_TYPE_FORWARD_MESSAGE=106;
            int ACTION_TYPE_DESCRIPTION=107;
            int ACTION_TYPE_DOREPORT=108;
            int ACTION_TYPE_TOKEN_EXPRIED=109;
        }

        private CharSequence mString;
        private int mActionType;

        private long mValue;

        public WwMessage.ExtraInviteRoomMessage mInviteRoomMsg;

        public void setString(CharSequence str){
            mString = str;
        }

        public CharSequence getString(){
            return mString;
        }

        public void setActionType(int actionType){
            mActionType=actionType;
        }

        public int getActionType(){
            return mActionType;
        }

        public long getValue() {
            return mValue;
        }

        public void setValue(long value) {
            this.mValue = value;
        }
    }

    public static class MessageItemListInfo{

        public String mMainInfo;
        public String mSubInfo;
        public String mLinkUrl;
    }

    public static class ClockMessageState{
        public static final int CLOCK_NONE = 0;
        public static final int CLOCK_PRIVATE = 1;
        public static final int CLOCK_PUBLIC = 2;
    }

    public static boolean isTextControl(int cmdType) {
        return  1011 == cmdType;
    }

    public static boolean isLink(int cmdType) {
        return  13 == cmdType;
    }

    public static boolean isLocation(int cmdType) {
        return 6 == cmdType;
    }

    public static boolean isImageMessage(int cmdType) {
        return 1 == cmdType
                || 7 == cmdType
                || 14 == cmdType
                || 19 == cmdType
                || 48 == cmdType
                || 101 == cmdType;
    }

    public boolean isInvisible() {

        return false;
    }

    public static boolean isFtnPic(int contentType) {
        // Both values also appear in isImageMessage, so every FTN picture is also an image
        // message.
        return contentType == 19
        || contentType == 48;
    }

    public static boolean isFtnVideoThumbnailPic(int contentType) {
        // 51 also appears in isVideoMessage.
        return contentType == 51;
    }

    public static boolean isTextMessage(int cmdType) {
        return 0 == cmdType ||
                2 == cmdType;
    }
    public static boolean isFileMessage(int cmdtype) {
        return 8 == cmdtype
                || 15 == cmdtype
                || 20 == cmdtype
                || 49 == cmdtype
                || 221 == cmdtype
                || 49 == cmdtype
                || 102 == cmdtype;
    }

    public static boolean isVideoMessage(int cmdType) {
        return 5 == cmdType
                || 17 == cmdType
                || 23 == cmdType
                || 22 == cmdType
                || 51 == cmdType
                || 103 == cmdType;
    }

    public static boolean isVoiceMessage(int cmdType) {
        return 9 == cmdType ||
                16 == cmdType ||
                21 == cmdType ||
                50 == cmdType;
    }

    public static boolean isForwardMessage(int cmdType) {
        return 4 == cmdType ||
                36 == cmdType;
    }

    public static boolean isPVMergeReminder(int contentType){
        // Includes 40 and 30, the two values isSupportPvMergeMsg accepts, plus the two 10xx types.
        return 1018 == contentType ||
                1015 == contentType ||
                40 == contentType ||
                30 == contentType;
    }

    public boolean isAppNoRecvNewsControl(int contentType){
        return contentType == 1039;
    }

    private static boolean isSupportPvMergeMsg(int cmdType) {
        return cmdType == 40 ||
                cmdType == 30;
    }

    private static boolean isSupportAppCardMsg(int cmdType) {
        return false;
    }

    public static boolean hasReceiption(int flags){
        // Only bit 0x2 is tested. Other bits in flags do not affect the result.
        return (flags & 2) != 0;
    }

    private static boolean isVoiceUnread(int flags){
        // The sense is inverted: a voice message counts as unread while bit 0x4 is clear, and as
        // read once it is set.
        return (flags & 4) == 0;
    }

    private void generatePersonalCardContent() {
    }

    private static boolean isChatApplyMessageItem(int contentType){
        return contentType == 64;
    }

    public static boolean isChatApplyMessage(int contentType){
        // The range is inclusive, so it accepts the five values from 1090 to 1094.
        return contentType >= 1090 &&
                contentType <= 1094;
    }

    public static boolean isP2PImage(int contentType){
        return false;
    }

    public static boolean isAnnounce(int contentType, long logicMessageId) {
        // Both the content type and the logic message id must match. Content type 3 with another
        // id is not an announcement.
        return contentType == 3 && logicMessageId == 10001L;
    }

    public static boolean isReceiption(int cmdType) {
        return 1007 == cmdType;
    }

    public static boolean isReceiptionAcked(int flags) {
        // Only bit 0x10 is tested, independent of the receipt bit checked by hasReceiption.
        return (flags & 0x10) != 0;
    }

    public static boolean isReceiptModeStartMessage(int contentType) {
        return 1019 == contentType;
    }

    public static boolean isSystemItem(int cmdtype) {
        // Both bounds are exclusive, so 1000 and 1999 themselves are not system items.
        return cmdtype > 1000 && cmdtype < 1999;
    }

    public static boolean isUserItem(int contentType) {
        // Covers 0 through 999. A negative value or 1000 is neither a user item nor a system item.
        return contentType >= 0 && contentType < 1000;
    }

    public static boolean isNewUserItem(int contentType) {
        // Like isUserItem but starting at 4, so 0 to 3 are excluded.
        return contentType >= 4 && contentType < 1000;
    }

    public static boolean isOutFileSendFail(int cmdType) {
        return 1500 == cmdType;
    }

    public static boolean isExpired(long logicMessageId) {
        return 15L == logicMessageId;
    }

    public static boolean isSystemAddMemberMessage(int contentType) {
        return 1002 == contentType;
    }

    public static boolean isClockReminder(int contentType) {
        return 1010 == contentType;
    }

    public static boolean isCloseCloudServiceOpenTips(int contentType) {
        return 600 == contentType;
    }

    public static boolean isServiceNotification(int contentType, long logicMessageId) {
        // Shares content type 3 with isAnnounce. Only the logic message id, 10025 versus 10001,
        // tells the two apart.
        return 3 == contentType && 10025L == logicMessageId;
    }

    public static boolean isAppConversation(int contentType) {
        // Uses the same value, 6, as isLocation, so both predicates return true for the same
        // input.
        return 6 == contentType;
    }

    public static boolean isDynamicExpression(int contentType) {
        return 29 == contentType || 104 == contentType;
    }

    public static boolean isRoomChangeTips(int cmdType) {
        return 1022 == cmdType;
    }

    public static boolean isRoomNoticeTips(int cmdType) {
        return 1026 == cmdType;
    }

    public static boolean isWechatVideo(int cmdtype) {
        return cmdtype == 103;
    }

    public static boolean isWechatFile(int cmdtype) {
        return cmdtype == 102;
    }

    public static boolean isWechatImage(int cmdtype) {
        return cmdtype == 101;
    }

    public static class MessageStatic {
        public int mVideoAvCnt = 0;
        public int mVoiceAvCnt = 0;
    }

    @Override
    public void onMessageStateChange(Message message, final int status) {

    }

    @Override
    public void onSendProgress(Message message, long current, long total) {

    }

    protected void onSetMessageEntity() {

    }

    protected MessageNano parseMessage(byte[] data) throws InvalidProtocolBufferNanoException {
        return null;
    }

    public interface FilterHelper{
        boolean filter(MessageItem msgItem);
    }

    public static class ContentTypeFilterHelper implements FilterHelper{
        private final int[] mSupportFileTypeMap;
        public ContentTypeFilterHelper(int[] contentTypes){
            mSupportFileTypeMap = contentTypes;
        }

        @Override
        public boolean filter(MessageItem msgItem) {
            // A null type array rejects every item. An empty array does the same, because indexOf
            // then returns -1.
            if(mSupportFileTypeMap == null){
                return false;
            }

            if(msgItem == null){
                return false;
            }

            // Compares the raw mContentType field. The array is scanned linearly on each call.
            int itemCmdType = msgItem.mContentType;
            return Ints.indexOf(mSupportFileTypeMap, itemCmdType) >= 0;
        }
    }

    public static class ExtersionFilterHelper implements FilterHelper{
        private final Set<String> mSupportFileTypeMap = new HashSet<String>();
        public ExtersionFilterHelper(String extersions){
            // Extensions are separated by "/". Blank input leaves the set empty, so filter then
            // returns false for every item.
            if(!TextUtil.isNullOrEmptyWithTrim(extersions)){
                final String[] sArray = extersions.split("/");
                for(String item:sArray){
                    // Entries are stored exactly as given. filter lowercases the item's extension
                    // before the lookup, so only lowercase entries can match.
                    mSupportFileTypeMap.add(item);
                }
            }
        }

        @Override
        public boolean filter(MessageItem msgItem) {
            if(msgItem == null){
                return false;
            }

            String itemText = msgItem.getExtName();
            // Items with a null or blank extension never pass the filter.
            if(TextUtil.isNullOrEmptyWithTrim(itemText)){
                return false;
            }
            return mSupportFileTypeMap.contains(itemText.toLowerCase());
        }
    }

}
