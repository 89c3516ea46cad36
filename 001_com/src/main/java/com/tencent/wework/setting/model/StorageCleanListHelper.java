/*
 * Builds the data behind a storage-cleanup screen: it gathers locally stored files, images and
 * videos from chat messages, mail attachments and favourites, groups them per conversation with
 * their on-disk sizes, and deletes chosen items. Loading is a chain of asynchronous steps.
 * initData asks the conversation service for attachment messages, and a background runnable turns
 * them into clean items. The main-thread handler then queries conversation details and mail, and
 * the mail result in turn requests favourites. Each of these four steps bumps mInitialized, and
 * only when it reaches 4 does updateCleanConversation total the sizes and do listeners added
 * through addCallback hear OP_CODE_DATA_CHANGED. mCleanItemMap, keyed by conversation ID with
 * fixed pseudo IDs for mail and favourites, and mConversationList are the shared state every step
 * reads and rewrites.
 */
package com.tencent.wework.setting.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.Log;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.ICollectionFavoriteListCallack;
import com.tencent.weworklocal.foundation.callback.IConversationListCallback;
import com.tencent.weworklocal.foundation.callback.IGetMailListCallback;
import com.tencent.weworklocal.foundation.callback.IGetNewerMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One object serves as the listener for all the service callbacks it implements; the four onResult
 * overloads each receive one load result and are told apart only by their parameter types.
 */
public class StorageCleanListHelper implements Handler.Callback, ITPFEventListener, ICollectionFavoriteListCallack,
        IConversationListCallback, IGetMailListCallback, IGetNewerMessageCallback {
    /**
     * Age limit for getDataLongLongAgo, in seconds: 30 × 24 × 60 × 60 = 2,592,000 normally, 60 in
     * tester mode.
     */
    private static final long LONG_LONG_AGO_SEC = WwConfig.IS_TESTER_MODE ? 1 * 60 : 30 * 24 * 60 * 60; // 一个月
    /**
     * Topic registered in the constructor; onTPFEvent matches the same string.
     */
    private static String[] TOPICS = new String[]{"event_topic_conversation_list_updata"};
    /**
     * Shared counter that gives every SettingStorageCleanConversationItem a distinct identity; it
     * is only ever incremented, so identities keep growing across reloads.
     */
    private static long sId = 0;
    private static final String TAG = "StorageCleanListHelper";
    /**
     * Local IDs for the pseudo conversations: mail items use -1 and favourite items -2, both as
     * item identity and as the row's conversation local ID, while message items keep identity 0.
     */
    private static final long MAIL_CONV_LOC_ID = -1;
    private static final long FAV_CONV_LOC_ID = -2;
    private static final long MESSAGE_CONV_LOC_ID = 0;
    /**
     * Lazily created keys for the mail and favourites lists in mCleanItemMap; see
     * getMailConversationID and getFavConversationID.
     */
    private static ConversationItem.ConversationID sMailConvID = null;
    private static ConversationItem.ConversationID sFavConvID = null;

    /**
     * What codes for mHandler: LOADING is the load timeout, and INIT_MESSAGE_DATA signals that the
     * background pass over messages has finished.
     */
    interface MsgCode {
        final static int MSG_CODE_LOADING = 100;
        final static int MSG_CODE_INIT_MESSAGE_DATA = 101;
    }

    /**
     * Code passed to every registered callback when the lists change or loading times out.
     */
    public static interface OpCode {
        final static int OP_CODE_DATA_CHANGED = 100;
    }

    // 抽象interface
    public static interface ISettingStorageCleanItem {
        /**
         * Common view of file items and conversation rows; getIdentity feeds the row equals, and
         * getSize feeds both compareTo methods.
         */
        abstract long getIdentity();

        abstract long getSize();
    }

    // 文件清理的对象
    public static class SettingStorageCleanItem implements ISettingStorageCleanItem, Comparable {
        /**
         * Every local path that may hold this item's data; because it is a set, a path reported
         * twice is counted once in mFileSize and deleted once.
         */
        private Set<String> mContentPathList = new HashSet<String>();
        /**
         * Bytes actually found on disk at build time across all paths, not the size declared by
         * the message, which goes to mPreviewSize.
         */
        protected long mFileSize;
        protected long mFileEncryptSize;
        protected long mSendTime = 0;
        protected String mSizeDesc;
        protected String mSenderName;
        protected String mTitle;
        protected int mIconResId = 0;
        /**
         * Identity shared by every item of one source: 0 for messages, -1 for mail, -2 for
         * favourites, so items from different sources never compare equal.
         */
        protected long mId = 0;
        private long mSenderId = 0;
        protected String mContentID;
        private byte[] mEncryptKey;
        private byte[] mRamdomKey;
        private byte[] mSessionId;
        protected String mThumbnailFileId;
        protected String mMidThumbnailFileId;
        private byte[] mAESKey;
        protected int mMessageType = 0;
        private String mUrl;
        private long mPreviewSize = 0;

        public SettingStorageCleanItem() {

        }

        /**
         * Message items keep identity 0; all other fields come from build.
         */
        public SettingStorageCleanItem(MessageItem msgItem) {

            this.mId = 0;
            build(msgItem);
        }

        @Override
        public long getIdentity() {
            return mId;
        }

        @Override
        public long getSize() {
            return mFileSize;
        }

        public long getmFileEncryptSize() {
            return mFileEncryptSize;
        }

        public int getIconResId() {
            return mIconResId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSenderName() {
            return mSenderName;
        }

        public String getSizeDesc() {
            return mSizeDesc;
        }

        public long getSendTime() {
            return mSendTime;
        }

        public byte[] getmEncryptKey() {
            return mEncryptKey;
        }

        public byte[] getmRamdomKey() {
            return mRamdomKey;
        }

        public byte[] getmSessionId() {
            return mSessionId;
        }

        public String getmThumbnailFileId() {
            return mThumbnailFileId;
        }

        public String getmMidThumbnailFileId() {
            return mMidThumbnailFileId;
        }

        public byte[] getAESKey() {
            return mAESKey;
        }

        public String getContentID() {
            return mContentID;
        }

        /**
         * First collected path, passed through StringUtil.toString; which path counts as first
         * follows HashSet iteration order.
         */
        public String getContentPath() {
            return StringUtil.toString(WwUtil.getFirstOne(mContentPathList));
        }

        public Collection<String> getContentPaths() {
            return mContentPathList;
        }

        /**
         * Base items are not mail attachments, so they return index -1 and a null mail;
         * clearStorage uses the null getMail to choose the file-deletion branch.
         */
        public int getMailAttachmentIndex() {
            return -1;
        }

        public Mail getMail() {
            return null;
        }

        public int getMessageType() {
            return mMessageType;
        }

        /**
         * Recomputes the sender name with 0 as the conversation argument, whereas build passes the
         * remote conversation ID; the outer updateSenderName calls it on conversation-list
         * updates.
         */
        public void updateSenderName() {
            this.mSenderName = ConversationEngine.composeSenderName(mSenderId, 0);
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        public long getPreviewSize() {
            return mPreviewSize;
        }

        public void setPreviewSize(long mPreviewSize) {
            this.mPreviewSize = mPreviewSize;
        }

        /**
         * Makes one SettingMailStorageCleanItem per attachment, with indexes 0 to length-1; a null
         * mail, missing info or empty attachment list gives an empty list.
         */
        public static List<SettingStorageCleanItem> build(Mail mail) {
            List<SettingStorageCleanItem> items = new ArrayList<SettingStorageCleanItem>();

            if (null != mail && null != mail.getInfo()) {
                WwMail.MailAttachment[] attList = mail.getInfo().attachList;

                if (!WwUtil.isEmpty(attList)) {
                    for (int i = 0; i < attList.length; i++) {
                        SettingMailStorageCleanItem item = new SettingMailStorageCleanItem(i, mail);
                        items.add(item);
                    }
                }
            }

            return items;
        }

        /**
         * Fills the item from a message by kind. The file, image and video branches each gather
         * content paths, keys and an ID, and the shared tail then sums sizes and sets the sender.
         * A message of none of the three kinds leaves the path set empty, so mFileSize is 0 and
         * callers drop the item.
         */
        protected void build(MessageItem messageItem) {
            // Clearing first means a rebuild of the same item starts without stale paths.
            this.mContentPathList.clear();
            String szMediaID = null;
            String szContentPath = null;

            if (messageItem.isFileMessage()) {
                this.mIconResId = messageItem.getFileTypeImageId();
                szMediaID = this.mContentID = messageItem.getFileId();
                this.mTitle = StringUtil.toString(messageItem.getContent());
                // A downloaded file sits at a path derived from its file ID and title, so this one
                // path covers it.
                szContentPath = FileDownloadEngine.getDownloadFilePath(this.mContentID, this.mTitle);

                mContentPathList.add(szContentPath);

                // Only content type 15 takes the auth info as the AES key in this branch; other
                // file messages leave mAESKey unchanged.
                if (15 == messageItem.getContentType()) {
                    mAESKey = messageItem.getAuthInfo();
                }
                mEncryptKey = messageItem.getFileEncryptKey();
                mRamdomKey = messageItem.getFileRandomKey();
                mSessionId = messageItem.getFileSessionId();

            } else if (messageItem.isImageMessage()) {
                mUrl = messageItem.getUrl();
                szMediaID = this.mContentID = messageItem.getFileId();
                // Image cache paths are looked up by both the file ID and the URL; the boolean
                // tells the loader whether the string is not a plain network URL.
                mContentPathList.addAll(GlideImgLoader.getAllImagePathsByUrl(szMediaID, !WwUtil.isSimpleValidNetWorkUrl(szMediaID)));
                mContentPathList.addAll(GlideImgLoader.getAllImagePathsByUrl(mUrl, !WwUtil.isSimpleValidNetWorkUrl(mUrl)));
                this.mTitle = StringUtil.toString(messageItem.getContent());

                mAESKey = messageItem.getAuthInfo();
                mEncryptKey = messageItem.getFileEncryptKey();
                mRamdomKey = messageItem.getFileRandomKey();
                mSessionId = messageItem.getFileSessionId();

            } else if (messageItem.isVideoMessage()) {
                // Content types 17 and 23 take the message's auth info as the key; any other video
                // gets an empty array.
                if (17 == messageItem.getContentType() ||
                        23 == messageItem.getContentType()) {
                    mAESKey = messageItem.getAuthInfo();
                } else {
                    mAESKey = new byte[0];
                }

                // For type 23 with a non-empty file ID, the file ID also serves as mUrl; otherwise
                // the file URL is used.
                if (23 == messageItem.getContentType()
                        && !TextUtils.isEmpty(messageItem.getFileId())) {
                    this.mUrl = messageItem.getFileId();
                } else {
                    this.mUrl = messageItem.getFileUrl();
                }

                mContentID = messageItem.getFileId();
                // Three sources of video data are gathered: the video URL as given, image cache
                // entries found for mUrl, and the download path built from the content ID and the
                // video name.
                mContentPathList.add(messageItem.getVideoUrl());
                mContentPathList.addAll(GlideImgLoader.getAllImagePathsByUrl(mUrl, !WwUtil.isSimpleValidNetWorkUrl(mUrl)));

                String videoFullPathName = FileDownloadEngine.getDownloadFilePath(this.mContentID, MessageItem.getVideoName(this.mContentID));
                mContentPathList.add(videoFullPathName);
                this.mTitle = StringUtil.toString(messageItem.getContent());
                mEncryptKey = messageItem.getFileEncryptKey();
                mRamdomKey = messageItem.getFileRandomKey();
                mSessionId = messageItem.getFileSessionId();
            }
            // Thumbnail IDs, declared size and encrypted size are copied for every message,
            // including one that matched no branch.
            mThumbnailFileId = messageItem.getmThumbnailFileId();
            mMidThumbnailFileId = messageItem.getmMidThumbnailFileId();
            mPreviewSize = messageItem.getFileSize();
            mFileEncryptSize = messageItem.getFileEncryptSize();

            // Reset before summing so a rebuild does not add to the old total. Example: an image
            // cached at two paths of 120,000 and 30,000 bytes gives mFileSize 150,000.
            this.mFileSize = 0;
            for (String path : mContentPathList) {
                this.mFileSize += FileUtil.getFileSize(path);
            }

            this.mSizeDesc = FileUtil.formatFileSize(mFileSize);

            this.mMessageType = messageItem.getContentType();

            this.mSenderId = messageItem.getSenderId();
            this.mSendTime = messageItem.getSendTime();
            // Uses the remote conversation ID here; updateSenderName later recomputes the name
            // with 0.
            this.mSenderName = ConversationEngine.composeSenderName(mSenderId, messageItem.getRemoteConversationId());

            Log.v(TAG, "build", this.toString());
        }

        /**
         * Items are equal when their identities match and either this item's content ID is
         * non-empty and equal to the other's, or its URL is non-empty and equal. Example: two
         * message items (identity 0) for the same file ID in different conversations are equal,
         * which lets updateCleanConversation spot reuse, while a favourite copy (identity -2) of
         * that file is not.
         */
        @Override
        public boolean equals(Object o) {
            boolean bi = (o instanceof SettingStorageCleanItem);

            return bi ?
                    ((this.getIdentity() == ((SettingStorageCleanItem) o).getIdentity()) &&
                            ((!TextUtils.isEmpty(this.getContentID()) &&
                                    TextUtils.equals(this.getContentID(), ((SettingStorageCleanItem) o).getContentID()))
                                    ||
                                    (!TextUtils.isEmpty(this.getUrl()) &&
                                            TextUtils.equals(this.getUrl(), ((SettingStorageCleanItem) o).getUrl())))
                    )
                    : super.equals(o);
        }

        /**
         * Passes the other item's size first, the reverse of the usual argument order, so lists
         * sorted with it run from largest to smallest; non-items compare as 0.
         */
        @Override
        public int compareTo(Object o) {
            return (o instanceof SettingStorageCleanItem) ?
                    WwUtil.compare((((SettingStorageCleanItem) o).getSize()), this.getSize())
                    : 0;
        }

        @Override
        public String toString() {
            return StringUtil.formatArguments("mTitle", mTitle, "mFileSize", mFileSize, "mFileSize", mFileSize,
                    "mContentID", mContentID, "mContentPath", mContentPathList);
        }

        /**
         * A constant hash puts every item in one bucket, so membership in the HashSets of clean
         * items is decided by equals alone, in line with the content-ID or URL match above.
         */
        @Override
        public int hashCode() {
            return 0;
        }
    }

    /**
     * Favourite item: identity -2 is set before build fills the rest from the message.
     */
    public static class SettingCollectionStorageCleanItem extends SettingStorageCleanItem {
        public SettingCollectionStorageCleanItem(MessageItem msgItem) {
            mId = FAV_CONV_LOC_ID;
            build(msgItem);
        }
    }

    /**
     * One mail attachment as a clean item; it keeps the mail and the attachment index that
     * clearStorage needs in order to delete it through the mail service.
     */
    public static class SettingMailStorageCleanItem extends SettingStorageCleanItem {
        private int mAttachmentIndex = 0;
        private Mail mMail = null;

        public SettingMailStorageCleanItem(int attachmentIndex, Mail mail) {
            mId = MAIL_CONV_LOC_ID;
            build(attachmentIndex, mail);
        }

        /**
         * Size of the attachment's saved file, or 0 when no profile exists, so such attachments
         * fail the size check in initData(Mail[]).
         */
        private long getAttachmentSize(WwMail.MailAttachment attachment) {
            long fileSize = 0;
            if (AccountHelper.isProfileExist()) {
                String savePath = Application.getInstance().
                        GetProfileManager().GetCurrentProfile().
                        getServiceManager().GetMailService().GetMailAttachmentSavePath(attachment);
                fileSize = FileUtil.getFileSize(savePath);
            }

            return fileSize;
        }

        /**
         * Expects attachmentIndex within attachList, as the static build supplies. A null mail,
         * missing info or empty list leaves the item blank with size 0.
         */
        private void build(int attachmentIndex, Mail mail) {
            if (null == mail || null == mail.getInfo() || WwUtil.isEmpty(mail.getInfo().attachList)) {
                return;
            }
            WwMail.Mail mailInfo = mail.getInfo();
            WwMail.MailAttachment attachment = mailInfo.attachList[attachmentIndex];
            this.mAttachmentIndex = attachmentIndex;
            this.mMail = mail;
            if (null != attachment) {
                this.mContentID = String.valueOf(attachment.localId);
            }

            this.mSendTime = mailInfo.date;

            // The sender name falls back from the display name to a name taken from the address,
            // and is passed through getMailName once more in either case.
            if (null != mailInfo.from) {
                this.mSenderName = StringUtil.getStringFromUTF8ByteString(mailInfo.from.name);
            }

            if (StringUtil.isBlank(mSenderName) && null != mailInfo.from) {
                this.mSenderName = WwUtil.getMailName(StringUtil.getStringFromUTF8ByteString(mailInfo.from.address));
            }
            this.mSenderName = WwUtil.getMailName(mSenderName);

            if (null != attachment) {
                mFileSize = getAttachmentSize(attachment);
                mFileEncryptSize = mFileSize;
            }

            this.mSizeDesc = FileUtil.formatFileSize(this.mFileSize);

            if (null != attachment) {
                this.mTitle = StringUtil.getStringFromUTF8ByteString(attachment.name);
            }

            // Mail items report message type 8 and take their icon from the attachment's file
            // name.
            this.mMessageType = 8;
            this.mIconResId = WeworkUtil.getFileTypeImageResource(mTitle);
        }

        @Override
        public int getMailAttachmentIndex() {
            return mAttachmentIndex;
        }

        @Override
        public Mail getMail() {
            return mMail;
        }

        @Override
        public void updateSenderName() {
            // 邮件的发送者名称取自邮件本身，不做更新
        }
    }

    // 跟SettingStorageCleanItem一样 为了区分用同一个ISettingStorageCleanItem
    public static class SettingStorageCleanConversationItem extends ConversationItem implements ISettingStorageCleanItem,
            Comparable {
        /**
         * Row identity taken from the shared counter, separate from the conversation's own IDs.
         * Rows live in mConversationList and carry the totals that updateCleanConversation fills
         * in.
         */
        private long mId = 0;
        private int mIconResId = 0;
        private String mStorageSizeDesc = null;
        private long mSize = 0;
        private String mConvName = null;
        private long mLatestTime = 0;

        public SettingStorageCleanConversationItem() {
            // Each instance takes the next counter value, so no two rows share an identity.
            this.mId = StorageCleanListHelper.sId++;
        }

        public SettingStorageCleanConversationItem(Conversation conv) {
            super(conv);
            this.mId = StorageCleanListHelper.sId++;
        }

        /**
         * update(conv) and the default photo are applied after construction; size and latest time
         * stay 0 until updateCleanConversation fills them.
         */
        public static SettingStorageCleanConversationItem create(Conversation conv) {
            SettingStorageCleanConversationItem item = new SettingStorageCleanConversationItem(conv);

            item.update(conv);
            item.setIconResId(item.getDefaultPhotoResId());

            return item;
        }

        public static SettingStorageCleanConversationItem createMail() {
            SettingStorageCleanConversationItem item = new SettingStorageCleanConversationItem();

            item.setConvName(WwUtil.getString(R.string.conversation_name_mail));
            item.setIconResId(R.drawable.svg_app_avatar_mail);
            // Setting the local ID to -1 makes isMail true and routes the row to the mail key in
            // updateCleanConversation.
            item.setLocakId(StorageCleanListHelper.getMailConversationID().getConversationLocalId());

            return item;
        }

        public static SettingStorageCleanConversationItem createFav() {
            SettingStorageCleanConversationItem item = new SettingStorageCleanConversationItem();

            item.setConvName(WwUtil.getString(R.string.setting_my_favorite));
            item.setIconResId(R.drawable.item_icon_collection);
            // Setting the local ID to -2 makes isFav true, so the row reads the favourites list.
            item.setLocakId(StorageCleanListHelper.getFavConversationID().getConversationLocalId());

            return item;
        }

        public int getIconResId() {
            return mIconResId;
        }

        /**
         * isMail and isFav rely only on the local ID set by createMail and createFav.
         */
        public boolean isMail() {
            return MAIL_CONV_LOC_ID == getLocalId();
        }

        public boolean isFav() {
            return FAV_CONV_LOC_ID == getLocalId();
        }

        @Override
        public long getIdentity() {
            return mId;
        }

        @Override
        public long getSize() {
            return mSize;
        }

        public void setSize(long size) {
            this.mSize = size;
        }

        public String getStorageSizeDesc() {
            return mStorageSizeDesc;
        }

        @Override
        public String getName() {
            // Mail and favourites rows have no conversation name of their own, so a set mConvName
            // takes precedence.
            return TextUtils.isEmpty(mConvName) ? super.getName() : mConvName;
        }

        public void setIconResId(int iconResId) {
            this.mIconResId = iconResId;
        }

        public void setStorageSizeDesc(String storageSizeDesc) {
            this.mStorageSizeDesc = storageSizeDesc;
        }

        public void setConvName(String convName) {
            this.mConvName = convName;
        }

        /**
         * Returns the newest send time among the row's clean items, not the conversation's own
         * latest time.
         */
        @Override
        public long getLatestTime() {
            return mLatestTime;
        }

        public void setLatestTime(long latestTime) {
            this.mLatestTime = latestTime;
        }

        /**
         * Same reversed comparison as the file items, so mConversationList sorts by total size
         * from largest down.
         */
        @Override
        public int compareTo(Object o) {
            return (o instanceof SettingStorageCleanConversationItem) ?
                    WwUtil.compare((((SettingStorageCleanConversationItem) o).getSize()), this.getSize())
                    : 0;
        }

        /**
         * Compares identities against any ISettingStorageCleanItem; because rows get distinct
         * counter values, two different rows do not compare equal.
         */
        @Override
        public boolean equals(Object o) {
            return 	(o instanceof ISettingStorageCleanItem) ?
                    (this.getIdentity() == ((ISettingStorageCleanItem)o).getIdentity() ) :
                    super.equals(o);
        }

        @Override
        public String toString() {
            return StringUtil.formatArguments("mConvName", mConvName,
                    "mSize", mSize,
                    "mStorageSizeDesc", mStorageSizeDesc,
                    super.toString()
            );
        }
    }

    private static StorageCleanListHelper sInstance = null;

    /**
     * Lazily created process-wide instance; synchronized so that concurrent first calls create
     * only one, which also registers the event listener only once.
     */
    public static synchronized StorageCleanListHelper getInstance() {
        if (null == sInstance) {
            sInstance = new StorageCleanListHelper();
        }

        return sInstance;
    }

    /**
     * Count of completed load steps: the message result, the conversation query or its skip, the
     * mail result and the favourites result. It only grows until uninitData resets it to 0, and
     * only the exact value 4 counts as initialized.
     */
    private int mInitialized = 0;
    /**
     * Message array handed from onResult to the background runnable.
     */
    private Message[] mMessages = null;
    private Runnable mMessageRunnable = null;
    /**
     * Bound to the main looper, so handleMessage, and the conversation query and mail request it
     * issues, start on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Clean items per conversation, with the pseudo mail and favourites IDs as extra keys; written
     * by the background runnable and by the service callbacks.
     */
    private Map<ConversationItem.ConversationID, List<SettingStorageCleanItem>> mCleanItemMap =
            new ConcurrentHashMap<ConversationItem.ConversationID, List<SettingStorageCleanItem>>();
    /**
     * Rows shown on the screen; updateCleanConversation keeps them sorted by size and removes rows
     * with no items.
     */
    private List<SettingStorageCleanConversationItem> mConversationList =
            new ArrayList<SettingStorageCleanConversationItem>();
    private CommonCallbacks mCommonCallbacks = new CommonCallbacks();

    // list中删除了重复的clean item，使用时可以一次性删除
    private Set<SettingStorageCleanItem> mReusedCleanItemSet = new HashSet<SettingStorageCleanItem>();

    /**
     * Registers for conversation-list updates and prepares the single runnable reused for every
     * message pass; after building items, the runnable posts INIT_MESSAGE_DATA so the next step
     * runs on the main thread.
     */
    private StorageCleanListHelper() {
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        mMessageRunnable = new Runnable() {
            @Override
            public void run() {
                initData(mMessages);
                mHandler.sendEmptyMessage(MsgCode.MSG_CODE_INIT_MESSAGE_DATA);
            }
        };
    }

    /**
     * Starts a load unless the count is exactly 4, so a load that stopped short of 4 steps starts
     * again from the beginning.
     */
    public void initData() {
        if (isInitialized()) {
            return;
        }

        doInitData();
    }

    /**
     * Listeners receive OP_CODE_DATA_CHANGED with the error code; adding one before initData lets
     * it hear the first result.
     */
    public void addCallback(CommonCallbacks.ICallback callback) {
        mCommonCallbacks.add(callback);
    }

    public void removeCallback(CommonCallbacks.ICallback callback) {
        mCommonCallbacks.remove(callback);
    }

    /**
     * Resets the step count and clears items and rows, so the next initData reloads everything.
     */
    public void uninitData() {
        mInitialized = 0;
        mCleanItemMap.clear();
        mConversationList.clear();
    }

    /**
     * Read-only view of the live list for one conversation, or of a new empty list when the key is
     * absent; later changes to the stored list show through the view.
     */
    public List<SettingStorageCleanItem> getData(ConversationItem.ConversationID key) {
        List<SettingStorageCleanItem> dataList = mCleanItemMap.get(key);

        return Collections.unmodifiableList((null == dataList) ?
                new ArrayList<SettingStorageCleanItem>()
                : dataList);
    }

    /**
     * Read-only view of the rows; later sorting and pruning show through it.
     */
    public List<SettingStorageCleanConversationItem> getData() {
        return Collections.unmodifiableList(mConversationList);
    }

    public Set<SettingStorageCleanItem> getReusedCleanItemSet() {
        return Collections.unmodifiableSet(mReusedCleanItemSet);
    }

    /**
     * Collects items from all conversations whose send time is more than LONG_LONG_AGO_SEC away
     * from now, in seconds; the absolute value means times that far in the future count too.
     * Example: an item sent 31 days ago differs by 2,678,400 > 2,592,000 and is included, while
     * one from 29 days ago is not.
     */
    public Set<SettingStorageCleanItem> getDataLongLongAgo() {
        Set<SettingStorageCleanItem> retList = new HashSet<SettingStorageCleanItem>();
        Collection<List<SettingStorageCleanItem>> dataSet = mCleanItemMap.values();
        long nowTime = System.currentTimeMillis() / 1000;

        for (List<SettingStorageCleanItem> list : dataSet) {
            for (SettingStorageCleanItem item : list) {
                if (Math.abs((nowTime - item.getSendTime())) > LONG_LONG_AGO_SEC) {
                    retList.add(item);
                }
            }
        }

        return retList;
    }

    /**
     * Sums the on-disk sizes recorded at build time; a null or empty set gives 0.
     */
    public static long getSelectedTotalSize(Set<SettingStorageCleanItem> set) {
        long totalSize = 0;

        if (WwUtil.isEmpty(set)) {
            return totalSize;
        }

        for (SettingStorageCleanItem item : set) {
            totalSize += item.getSize();
        }

        return totalSize;
    }

    // 一个文件可能被删了也可能没删，本地文件删除失败的项不会出现在返回值中
    public synchronized Set<SettingStorageCleanItem> clearStorage(Set<SettingStorageCleanItem> delSet,
                                                                  boolean isPreViewOrAttachment) {
        // isPreViewOrAttachment selects what is acted on: true deletes mail attachments through
        // the mail service, false deletes the local files of non-mail items. An item that matches
        // neither branch is left untouched but is still returned.
        Log.d(TAG, "clear", WwUtil.getSize(delSet));
        Set<SettingStorageCleanItem> retSet = new HashSet<SettingStorageCleanItem>();

        if (WwUtil.isEmpty(delSet)) {
            return retSet;
        }

        for (SettingStorageCleanItem item : delSet) {
            boolean bResult = true;
            // The mail service result is only logged in the callback, so bResult stays true and
            // every mail item handled here is returned whether or not its file is gone.
            if (null != item.getMail() && isPreViewOrAttachment) { // 清理邮件的附件
                // Holds the attachment index, which deleteAttachmentMails receives along with the
                // mail.
                final int mailId = item.getMailAttachmentIndex();
                // The path is captured so the callback can log the file size after deletion.
                final String attachmentPath = FileDownloadEngine.getMailAttachmentPath(item.getMail(),
                        item.getMailAttachmentIndex());
                Log.d(TAG, "clearStorage", "deleteAttachmentMails", mailId, "attachment size",
                        FileUtil.getFileSize(attachmentPath), attachmentPath);

                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                        GetMailService().deleteAttachmentMails(item.getMail(), mailId,
                        new ISuccessCallback() {
                            @Override
                            public void onResult(int result) {
                                Log.d(TAG, "clearStorage", "deleteAttachmentMails",
                                        "onResult", "errorCode", result,
                                        "attachment size", FileUtil.getFileSize(attachmentPath));
                            }
                        });

            } else if (null == item.getMail() && !isPreViewOrAttachment) { // 清理图片、文件的本地文件
                // Every existing path is tried even after one fails; a single failed delete keeps
                // the item out of the result, while a path that is already missing counts as
                // success.
                for (String strPath : item.getContentPaths()) {
                    if (FileUtil.isFileExist(strPath)) {
                        if (!FileUtil.deleteFile(strPath)) {
                            Log.d(TAG, "clearStorage", "deleteFile", false, "path", strPath);
                            bResult = false;
                        }
                    }
                }
            }


            if (bResult) {
                retSet.add(item);
            }
        }
        // 测试环境让延时长一点
        WwUtil.sleep(WwConfig.IS_TESTER_MODE ? 2500 : 500);
        Log.d(TAG, "clearStorage", "ret size", WwUtil.getSize(retSet));

        // Read-only set of the items counted as cleared; by now the calling thread has also waited
        // through the pause above.
        return Collections.unmodifiableSet(retSet);
    }

    /**
     * Drops every stored item that equals one in removedSet from every conversation, then
     * recomputes rows, sizes and reused items, and notifies listeners if loading had completed.
     */
    public void remove(Collection<SettingStorageCleanItem> removedSet) {
        if (WwUtil.isEmpty(removedSet)) {
            return;
        }

        // Each per-conversation ArrayList is edited through its own iterator, so removing items
        // does not break the loop over it.
        for (ConversationItem.ConversationID key : mCleanItemMap.keySet()) {
            List<SettingStorageCleanItem> itemList = mCleanItemMap.get(key);
            for (Iterator<SettingStorageCleanItem> iterator = itemList.iterator(); iterator.hasNext(); ) {
                SettingStorageCleanItem item = iterator.next();
                if (removedSet.contains(item)) {
                    iterator.remove();
                }
            }
        }

        updateCleanConversation();
        callback(0);
    }

    /**
     * init data 系列
     */
    private void doInitData() {
        // Posts an 80-second timeout first; if the four steps do not finish in time, handleMessage
        // reports error code 1 to listeners. Without a profile nothing is queried, so that timeout
        // is the only report.
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_LOADING, 80000); // 超时很久

        // 初始化消息对话
        if (AccountHelper.isProfileExist()) {
            // Old items are cleared before new results arrive; mConversationList is not cleared
            // here, and initMessageConversation(Conversation[]) later keeps the mail and
            // favourites rows.
            mCleanItemMap.clear();

            ConversationEngine.getConversationService()
                    .getAttachMessagesInAllConv(this);
        }
    }

    /**
     * Asks for details of every conversation key present in mCleanItemMap; the reply comes to
     * onResult(int, Conversation[]) and counts as the second step. With no keys or no profile
     * there is nothing to ask, so the step is counted here instead.
     */
    private void initMessageConversation() {
        Set<ConversationItem.ConversationID> key = mCleanItemMap.keySet();
        Log.d(TAG, "initMessageConversation", "keys", WwUtil.getSize(key));

        int size = WwUtil.getSize(key);
        boolean bQuery = false;
        if (size > 0) {
            LocalJNI.ConversationKeyList keyList = new LocalJNI.ConversationKeyList();
            // The array is filled from the end by pre-decrementing size, so it holds the keys in
            // reverse key-set order with every slot used.
            keyList.converationKeyList = new LocalJNI.ConversationKey[size];

            for (ConversationItem.ConversationID item : key) {
                LocalJNI.ConversationKey ckey = new LocalJNI.ConversationKey();
                ckey.type = item.getConversationType();
                ckey.remoteId = item.getConversationRemoteId();
                keyList.converationKeyList[--size] = ckey;
            }

            if (AccountHelper.isProfileExist()) {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                        GetConversationService().GetConversationListByKey(keyList, this);
                bQuery = true;
            }
        }

        if (!bQuery) {
            ++mInitialized;
        }
    }

    /**
     * Clearing the list here keeps any mail or favourites entries already added to it.
     */
    private void initMessageConversation(Conversation[] convList) {
        // Runs on each conversation-list reply: it rebuilds the message rows and recomputes
        // totals, which only takes effect once all four steps are counted.
        for (Iterator<SettingStorageCleanConversationItem> it = mConversationList.iterator(); it.hasNext(); ) {
            SettingStorageCleanConversationItem old = it.next();
            if (!old.isMail() && !old.isFav()) {
                it.remove();
            }
        }
        Log.d(TAG, "initMessageConversation", WwUtil.getSize(convList));

        if (!WwUtil.isEmpty(convList)) {
            for (Conversation item : convList) {
                SettingStorageCleanConversationItem cItem =
                        SettingStorageCleanConversationItem.create(item);
                mConversationList.add(cItem);
            }
        }

        updateCleanConversation();
        // Sorted again here because updateCleanConversation returns early before initialization,
        // and new rows would otherwise stay unsorted.
        Collections.sort(mConversationList);
    }

    /**
     * Runs on a background thread through mMessageRunnable; it shares the instance lock with the
     * other initData overloads and clearStorage, so only one of them runs at a time.
     */
    private synchronized void initData(Message[] messages) {
        Log.d(TAG, "mMessageRunnable", "message", WwUtil.getSize(messages));
        if (!WwUtil.isEmpty(messages)) {
            for (Message message : messages) {
                // Forwarded bundles are expanded into their files, images and videos; each becomes
                // an item that is kept only if some of its data exists on disk.
                MessageItem messageItem = MessageItem.buildTemp(message);
                List<MessageItem> items = splitMessageItem(messageItem);

                for (MessageItem temp : items) {
                    SettingStorageCleanItem item = new SettingStorageCleanItem(temp);

                    if (item.getSize() > 0) {
                        // The temporary key serves only the lookup; on a miss, a new
                        // ConversationID built from the message is stored as the map key.
                        ConversationItem.ConversationID key = ConversationItem.ConversationID.
                                getTemp(message);

                        List<SettingStorageCleanItem> listItems = mCleanItemMap.get(key);
                        if (null == listItems) {
                            key = new ConversationItem.ConversationID(message);
                            listItems = new ArrayList<SettingStorageCleanItem>();
                            mCleanItemMap.put(key, listItems);
                        }

                        // The equals-based check drops a second message with the same file ID or
                        // URL within one conversation.
                        if (!listItems.contains(item)) {
                            listItems.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pseudo key for mail items, built once with local ID -1; getFavConversationID does the same
     * with -2.
     */
    public static ConversationItem.ConversationID getMailConversationID() {
        if (null == sMailConvID) {
            sMailConvID = new ConversationItem.ConversationID(0, MAIL_CONV_LOC_ID, 0);
        }

        return sMailConvID;
    }

    public static ConversationItem.ConversationID getFavConversationID() {
        if (null == sFavConvID) {
            sFavConvID = new ConversationItem.ConversationID(0, FAV_CONV_LOC_ID, 0);
        }

        return sFavConvID;
    }

    /**
     * Third step: turns each mail's attachments into items under the mail key and adds the mail
     * row, then starts the fourth step by requesting favourites, whose reply comes to
     * onResult(int, boolean, byte[]).
     */
    private synchronized void initData(Mail[] mails) {
        int nLength = WwUtil.getSize(mails);
        Log.d(TAG, "initData", "mail", nLength);

        for (int i = 0; i < nLength; ++i) {
            Mail mail = mails[i];

            if (null == mail || null == mail.getInfo()) {
                continue;
            }

            List<SettingStorageCleanItem> newItemList = SettingMailStorageCleanItem.build(mail);
            Log.d(TAG, "initData", "mail", "newItemList", WwUtil.getSize(newItemList));

            if (!WwUtil.isEmpty(newItemList)) {
                for (SettingStorageCleanItem item : newItemList) {
                    if (item.getSize() > 0) {
                        List<SettingStorageCleanItem> listItems = mCleanItemMap.get(getMailConversationID());
                        if (null == listItems) {
                            listItems = new ArrayList<SettingStorageCleanItem>();
                            mCleanItemMap.put(getMailConversationID(), listItems);
                        }

                        if (!listItems.contains(item)) {
                            listItems.add(item);
                        }
                    }
                }
            }
        }

        // The mail row is added even when there are no items; once initialized,
        // updateCleanConversation removes it if its list is empty.
        SettingStorageCleanConversationItem cItem =
                SettingStorageCleanConversationItem.createMail();
        mConversationList.add(cItem);

        updateCleanConversation();

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                GetCollectionProtocol().GetFavoriteDataNextList(0, 0, 100, this, 1073741823);
    }

    /**
     * Fourth step: each favourite is read twice into a CollectionEntity, with the third argument
     * true on the first pass and false on the second, and both its message and its forwarded
     * message are split into items under the favourites key.
     */
    private synchronized void initData(WwCollection.WWCollectionItem[] collections) {
        int nLength = WwUtil.getLength(collections);
        Log.d(TAG, "initData", "collections", nLength);

        if (nLength > 0) {
            for (WwCollection.WWCollectionItem item : collections) {
                for (int i = 0; i < 2; ++i) {
                    CollectionEntity entity = new CollectionEntity(item, false, 0 == i);

                    if (null != entity.mMsgItem) {
                        List<MessageItem> msgItemList = splitMessageItem(entity.mMsgItem);
                        // splitMessageItem returns an empty list for null, so a missing forwarded
                        // message adds nothing.
                        msgItemList.addAll(splitMessageItem(entity.mForwardMsg));

                        for (MessageItem temp : msgItemList) {
                            SettingStorageCleanItem setting =
                                    new SettingCollectionStorageCleanItem(temp);

                            if (setting.getSize() > 0) {
                                ConversationItem.ConversationID favKey = getFavConversationID();
                                List<SettingStorageCleanItem> listItems = mCleanItemMap.get(favKey);
                                if (null == listItems) {
                                    listItems = new ArrayList<SettingStorageCleanItem>();
                                    mCleanItemMap.put(getFavConversationID(), listItems);
                                }

                                // If both passes yield an item with the same content ID or URL,
                                // equals keeps only the first.
                                if (!listItems.contains(setting)) {
                                    listItems.add(setting);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The favourites row is added in every case, like the mail row.
        SettingStorageCleanConversationItem cItem =
                SettingStorageCleanConversationItem.createFav();
        mConversationList.add(cItem);

        updateCleanConversation();
        Log.d(TAG, "initData", "collection", WwUtil.getSize(mCleanItemMap));
    }

    /**
     * Refreshes sender names after a conversation-list update; mail items keep theirs through
     * their override. Any exception is logged and ends the pass, leaving later items unchanged.
     */
    private void updateSenderName() {
        try {
            for (ConversationItem.ConversationID key : mCleanItemMap.keySet()) {
                List<SettingStorageCleanItem> list = mCleanItemMap.get(key);
                for (SettingStorageCleanItem item : list) {
                    item.updateSenderName();
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "updateSenderName ", e);
        }
    }

    /**
     * Recomputes each row from mCleanItemMap: it finds the row's key, sums sizes, records the
     * newest send time and sorts the row's items, and it drops rows whose list is missing, empty
     * or sums to 0. It also rebuilds mReusedCleanItemSet. Before all four steps are counted it
     * does nothing.
     */
    private void updateCleanConversation() {
        if (!isInitialized()) {
            return;
        }
        Iterator<SettingStorageCleanConversationItem> iter = mConversationList.iterator();
        ConversationItem.ConversationID key;
        mReusedCleanItemSet.clear();

        // Items seen so far in earlier rows; an item met again while already here is recorded as
        // reused. Example: a file forwarded into two chats appears in both lists and ends up in
        // mReusedCleanItemSet once.
        Set<SettingStorageCleanItem> cache = new HashSet<SettingStorageCleanItem>();

        while (iter.hasNext()) {
            SettingStorageCleanConversationItem item = iter.next();
            if (item.isMail()) {
                key = getMailConversationID();
            } else if (item.isFav()) {
                key = getFavConversationID();
            } else {
                // Message rows are looked up with a temporary ID built from type and remote ID,
                // with local ID 0.
                key = ConversationItem.ConversationID.getTemp(item.getConversationType(), 0, item.getRemoteId());
            }

            Log.d(TAG, "updateCleanConversation", "key", key);

            List<SettingStorageCleanItem> list = mCleanItemMap.get(key);
            if (WwUtil.getSize(list) > 0) {
                long latestTime = 0;
                long size = 0;

                for (SettingStorageCleanItem cleanItem : list) {
                    if (cache.contains(cleanItem)) {
                        mReusedCleanItemSet.add(cleanItem);
                    }
                    cache.add(cleanItem);

                    latestTime = Math.max(latestTime, cleanItem.getSendTime());
                    size += cleanItem.getSize();
                }

                // Sorting the stored list in place also reorders what the views returned by
                // getData(key) show.
                Collections.sort(list);
                item.setLatestTime(latestTime);

                if (size > 0) {
                    item.setSize(size);
                    item.setStorageSizeDesc(FileUtil.formatFileSize(size));
                } else {
                    iter.remove();
                }
            } else {
                iter.remove();
            }
        }

        Collections.sort(mConversationList);

        Log.d(TAG, "updateCleanConversation", WwUtil.getSize(mConversationList));
    }

    /**
     * Notifies all listeners whatever the load state; the timeout is the only caller that uses it
     * directly.
     */
    private void doCallback(int errorCode) {
        mCommonCallbacks.doCallbacks(OpCode.OP_CODE_DATA_CHANGED, errorCode, 0, null, null);
    }

    /**
     * Notifies only after all four steps, so results that arrive earlier stay silent.
     */
    private void callback(int errorCode) {
        if (isInitialized()) {
            doCallback(errorCode);
        }
    }

    // 合并并转发的消息展开, 注意如果嵌套了合并并转发消息的，会被忽略
    private static List<MessageItem> splitMessageItem(MessageItem msgItem) {
        // Returns the messages that carry files. A message whose content type is not 4 is returned
        // alone, while a type 4 message is opened and each forwarded video, image or file becomes
        // a temporary message.
        List<MessageItem> msgItems = new ArrayList<MessageItem>();

        if (null == msgItem) {
            return msgItems;
        }

        if (4 != msgItem.getContentType()) {
            msgItems.add(msgItem);
        } else {
            WwRichmessage.ForwardMessages forwardMessages = msgItem.getForwardMessages();

            if (null != forwardMessages) {
                for (WwRichmessage.ForwardMessage forwardMsg : forwardMessages.messages) {
                    Message message = Message.NewMessage(); // 用这个进行转换
                    WwMessage.Message info = new WwMessage.Message();

                    // Video entries read the video extension, while image and file entries both
                    // read the file extension; any other kind leaves content null and is skipped
                    // below.
                    if (MessageItem.isVideoMessage(forwardMsg.contenttype)) {
                        info.content = MessageEncryptUtil.toByteArrayOrNull(forwardMsg.
                                getExtension(WwRichmessage.vIDEOMESSAGE));
                    } else if (MessageItem.isImageMessage(forwardMsg.contenttype)) {
                        info.content = MessageEncryptUtil.toByteArrayOrNull(forwardMsg.getExtension(WwRichmessage.fILEMESSAGE));
                    } else if (MessageItem.isFileMessage(forwardMsg.contenttype)) {
                        info.content = MessageEncryptUtil.toByteArrayOrNull(forwardMsg.getExtension(WwRichmessage.fILEMESSAGE));
                    }

                    if (WwUtil.getLength(info.content) > 0) {
                        // Forwarded entries take the outer message's conversation, sender and send
                        // time, so they are grouped and aged with the bundle; the send time is
                        // narrowed to int.
                        info.convType = msgItem.getConversationType();
                        info.conversationId = msgItem.getRemoteConversationId();
                        info.contentType = forwardMsg.contenttype;
                        info.sender = msgItem.getSenderId();
                        info.sendTime = (int) msgItem.getSendTime();

                        message.setInfo(info);
                        msgItems.add(MessageItem.buildTemp(message));
                    }
                }
            }
        }

        return msgItems;
    }


    // helpers
    private boolean isInitialized() {
        // True only at exactly four counted steps; a fifth result, such as a repeated reply, makes
        // it false again until uninitData resets the count.
        return (4 == mInitialized);
    }

    /**
     * Parses the favourites payload; a parse failure is logged and yields null.
     */
    private static WwCollection.WWCollectionItem[] genCollectionItem(byte[] dataBytes) {
        WwCollection.WWCollectionItem[] collections = null;

        try {
            WwCollection.WWCollectionItemList list = WwCollection.WWCollectionItemList.parseFrom(dataBytes);
            collections = list.collectionItemList;
        } catch (Throwable e) {
            Log.w(TAG, "genCollectionItem", e);
        }

        return collections;
    }

    /**
     * Runs on the main thread. LOADING reports timeout error 1 even if loading is partly done.
     * INIT_MESSAGE_DATA starts the conversation query, notifies if loading is already complete,
     * and requests the mail step, whose reply comes to onResult(int, Mail[]).
     */
    @Override
    public boolean handleMessage(android.os.Message msg) {
        Log.d(TAG, "handleMessage", msg.what);
        boolean isCallback = true;

        switch (msg.what) {
            case MsgCode.MSG_CODE_LOADING:
                doCallback(1);
                break;
            case MsgCode.MSG_CODE_INIT_MESSAGE_DATA:
                initMessageConversation();
                callback(0);

                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                        GetMailService().getAllAttachmentMails(this);
                break;
            default:
                isCallback = false;
                break;
        }

        return isCallback;
    }

    ///////////////////////////////////////////////////////////////////////////
    // override callbacks
    @Override
    public void onTPFEvent(String event, int error, int arg0, int arg1, Object data) {
        // Acts only when the sub-code carried in the error argument is 100: it refreshes sender
        // names and tells listeners if loading is complete.
        if (TextUtils.equals(event, "event_topic_conversation_list_updata")) {
            switch (error) {
                case 100:
                    Log.d(TAG, "onTPFEvent", "EVENT_MESSAGE_CODE_CONVERSATION_LIST_UPDATA");
                    updateSenderName();
                    callback(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * First step: counts the message result and, on success, hands the messages to the background
     * runnable, which posts INIT_MESSAGE_DATA when done. On an error no later step starts, so the
     * count stays at 1, callback stays silent and only the timeout reports.
     */
    @Override
    public void onResult(int errorCode, Message[] messages) {
        ++mInitialized;
        // The timeout is cancelled only by the result that completes the fourth step.
        if (mHandler.hasMessages(MsgCode.MSG_CODE_LOADING) && isInitialized()) {
            mHandler.removeMessages(MsgCode.MSG_CODE_LOADING);
        }
        Log.d(TAG, "onResult", "errorCode", errorCode, "mInitialized", mInitialized, "messages", WwUtil.getSize(messages));
        if (0 != errorCode) {
            callback(errorCode);
        } else {
            mMessages = messages;
            Threads.runInBackground(mMessageRunnable);
        }
    }

    /**
     * Third step: counts the result, loads mail items on success and notifies if this completes
     * loading. On an error the favourites request is not made, so the fourth step never arrives.
     */
    @Override
    public void onResult(int errorCode, Mail[] mails) {
        ++mInitialized;
        if (mHandler.hasMessages(MsgCode.MSG_CODE_LOADING) && isInitialized()) {
            mHandler.removeMessages(MsgCode.MSG_CODE_LOADING);
        }
        Log.d(TAG, "onResult", "errorCode", errorCode, "mInitialized", mInitialized, "mails", WwUtil.getSize(mails));
        if (0 == errorCode) {
            initData(mails);
        }
        callback(errorCode);
    }

    /**
     * Second step: counts the reply and rebuilds message rows on success. It may arrive before or
     * after the mail and favourites steps, since the mail request is sent right after the
     * conversation query.
     */
    @Override
    public void onResult(int errorCode, Conversation[] aConverlist) {
        ++mInitialized;
        Log.d(TAG, "onResult", "errorCode", errorCode, "mInitialized", mInitialized, "conversations", WwUtil.getSize(aConverlist));

        if (mHandler.hasMessages(MsgCode.MSG_CODE_LOADING) && isInitialized()) {
            mHandler.removeMessages(MsgCode.MSG_CODE_LOADING);
        }

        if (0 == errorCode) {
            initMessageConversation(aConverlist);
        }
        callback(errorCode);
    }

    /**
     * Fourth step: counts the reply and parses the favourites when aResult is 0; aIsEnd is only
     * logged, so every reply counts as a step.
     */
    @Override
    public void onResult(int aResult, boolean aIsEnd, byte[] aCollectionData) {
        ++mInitialized;
        Log.d(TAG, "onResult", "errorCode", aResult, "isEnd", aIsEnd, "mInitialized", mInitialized, "collections", WwUtil.getLength(aCollectionData));

        if (mHandler.hasMessages(MsgCode.MSG_CODE_LOADING) && isInitialized()) {
            mHandler.removeMessages(MsgCode.MSG_CODE_LOADING);
        }
        if (0 == aResult) {
            WwCollection.WWCollectionItem[] collections =
                    genCollectionItem(aCollectionData);

            initData(collections);
        }
        callback(aResult);
    }
}
