/*
 * Decides whether opening or copying a file, image, voice or video message must be blocked because
 * the message came from a different network type than the account's current one, and shows a
 * one-button dialog with the tip text when it is. A lazily created singleton builds two maps in
 * syncConfig from the current profile's corp config: restriction entries keyed by network type,
 * and lowercase file-extension lists under the same keys. Each check overload calls needLimit,
 * which filters by action, then by message type, source and current network, and finally reads
 * that entry's flags or extension list. Callback variants report through
 * ICrossNetworkLimitCallback, and notifications 24 and 10010 re-sync the config or refresh the net
 * status.
 */
package com.tencent.wework.msg.model.crossnetwork;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.notification.INotificationObserver;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.foundation.notification.WeworkNotificationListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CrossNetworkLimitManager {

    /**
     * Volatile so that a thread passing the unlocked null test in getInstance sees a fully
     * constructed instance.
     */
    private static volatile CrossNetworkLimitManager sInstance;
    /**
     * Returned whenever no configs are loaded, so nothing is restricted until the corp config has
     * arrived.
     */
    private static final boolean DEFAULT_LIMIT_WITHOUT_CONFIG = false; // configs的默认值
    /**
     * Used only when the message source is known and differs from the account's network but the
     * current status is unknown: such media is then blocked.
     */
    private static final boolean DEFAULT_LIMIT_WITHOUT_NET_STATUS = true; // 没有网络类型的默认值
    private static final int DEFAULT_LIMIT_WITHOUT_NET_STATUS_STR = R.string.message_crossNetLimit_default_tips; // DEFAULT_LIMIT_WITHOUT_NET_STATUS对应的Tips
    /**
     * A source network of 0 also counts as unknown, and needLimit never restricts such messages.
     */
    public static final int NET_STATUS_UNKNOWN = 0; // 未知网络

    /**
     * Stays null until syncConfig finds corp info; null or empty makes every needLimit path return
     * DEFAULT_LIMIT_WITHOUT_CONFIG.
     */
    private Corpinfo.RestrictedMessageType[] mCrossNetConfigs; // 所有禁用配置
    /**
     * Keyed by restrictedMessagesNet; if two entries share a key, the later one wins.
     */
    private Map<Integer, Corpinfo.RestrictedMessageType> mCrossNetConfigMap = new HashMap<>(); // 禁用配置的映射表
    /**
     * Filled only for entries that do not block all files and list at least one type.
     */
    private Map<Integer, String[]> mFileLimitFormatMap = new HashMap<>(); // 跨网文件限制的格式
    private WeworkNotificationListener mNotificationListener = null;
    private INotificationObserver mNotificationObserver = null;

    /**
     * Notification registration and the first config sync run once, when the singleton is created.
     */
    private CrossNetworkLimitManager() {
        init();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static CrossNetworkLimitManager getInstance() {
        if (sInstance == null) {
            synchronized (CrossNetworkLimitManager.class) {
                if (sInstance == null) {
                    sInstance = new CrossNetworkLimitManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * No title and only an OK button; the listener may be null when no follow-up is needed.
     */
    public static void showMessageCrossNetworkLimit(final Context context, final String string, final DialogInterface.OnClickListener clickListener) {
        DialogUtil.showCommonDialog(context, null, string, WwUtil.getString(R.string.common_ok), null, clickListener);
    }

    public static interface CrossNetworkMessageType {
        public static final int file = 0;
        public static final int img = 1;
        public static final int audio = 2;
        public static final int video = 3;
    }

    public static interface CrossNetworkAction {
        public static final int open = 0;
        public static final int copy = 1;
        public static final int collect = 2;
        public static final int transfer = 3;
        public static final int revoke = 4;
        public static final int delete = 5;
    }

    /**
     * Safe to call again, because initNotification returns early once the observer exists, so a
     * repeat call only re-syncs the config.
     */
    public void init() {
        initNotification();

        syncConfig();
    }

    private void initNotification() {
        if (mNotificationObserver != null) {
            return;
        }

        final CrossNetworkLimitManager manager = this;
        // 10010: 网络状态变化, 24: 企业配置变化
        mNotificationObserver = (int type, NotificationInfo info) -> {
            // Any other notification type is ignored.
            switch (type) {
                case 10010:
                    Profile.getInstance().refreshNetStatus();
                    break;
                case 24:
                    manager.syncConfig();
                    break;
            }
        };

        // The listener is created once, and the same observer is registered for both types.
        if (mNotificationListener == null) {
            mNotificationListener = new WeworkNotificationListener();
            mNotificationListener.addObserver(10010, mNotificationObserver);
            mNotificationListener.addObserver(24, mNotificationObserver);
        }
    }

    /********************同步检测代码  begin********************/

    /**
     * @param msgItem 要操作的消息
     * @return true:有限制  false:无限制
     */
    public boolean check(Context context, MessageItem msgItem) {
        // Defaults to open, one of the two actions that can be restricted.
        return check(context, msgItem, CrossNetworkAction.open);
    }

    /**
     * @param msgItem 要操作的消息
     * @param action  要操作的类型
     * @return true:有限制  false:无限制
     */
    public boolean check(Context context, MessageItem msgItem, int action) {
        boolean needLimit = needLimit(msgItem, action);
        String message = null;
        if (needLimit) {
            // The tip comes from the entry keyed 2 when the source status is 1, otherwise from the
            // entry keyed 1; this matches limitConfigNetType in needLimit.
            message = getLimitMessage(MessageItem.getMessageSourceNetStatus(msgItem) == 1 ? 2 : 1);
        }

        // A null context makes this a silent check that only returns the result.
        if (context != null && needLimit) {
            showMessageCrossNetworkLimit(context, message, null);
        }

        return needLimit;
    }

    /**
     * @param msgItem 要操作的消息
     * @param action  要操作的类型
     */
    public void check(final Context context, final MessageItem msgItem, final int action, final ICrossNetworkLimitCallback callback) {
        // When blocked and a context is available, the callback waits until the user taps OK and
        // always gets true; otherwise it fires at once. The callback must not be null.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        boolean needLimit = needLimit(msgItem, action);
        // The message is null exactly when needLimit is false.
        final String message = !needLimit ? null : getLimitMessage(MessageItem.getMessageSourceNetStatus(msgItem) == 1 ? 2 : 1);
        if (needLimit && contextWeakReference.get() != null) {
            showMessageCrossNetworkLimit(contextWeakReference.get(), message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onResult(true, message);
                }
            });
        } else {
            callback.onResult(needLimit, message);
        }
    }

    /**
     * @param msg 要操作的消息
     * @return true:有限制  false:无限制
     */
    public boolean check(Context context, WwRichmessage.ForwardMessage msg) {
        // Same flow as the MessageItem overloads, applied to a forwarded message.
        return check(context, msg, CrossNetworkAction.open);
    }

    /**
     * @param msg    要操作的消息
     * @param action 要操作的类型
     * @return true:有限制  false:无限制
     */
    public boolean check(Context context, WwRichmessage.ForwardMessage msg, int action) {
        // The tip is chosen by the same source-status rule as the MessageItem variant.
        boolean needLimit = needLimit(msg, action);
        String message = null;
        if (needLimit) {
            message = getLimitMessage(MessageItem.getMessageSourceNetStatus(msg) == 1 ? 2 : 1);
        }

        if (context != null && needLimit) {
            showMessageCrossNetworkLimit(context, message, null);
        }

        return needLimit;
    }

    /**
     * @param msg      要操作的消息
     * @param action   要操作的类型
     * @param callback
     */
    public void check(final Context context, final WwRichmessage.ForwardMessage msg, final int action, final ICrossNetworkLimitCallback callback) {
        // Same deferred-callback behaviour as the MessageItem callback overload.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        boolean needLimit = needLimit(msg, action);
        final String message = !needLimit ? null : getLimitMessage(MessageItem.getMessageSourceNetStatus(msg) == 1 ? 2 : 1);
        if (needLimit && contextWeakReference.get() != null) {
            showMessageCrossNetworkLimit(contextWeakReference.get(), message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onResult(true, message);
                }
            });
        } else {
            callback.onResult(needLimit, message);
        }
    }

    /**
     * @param action 要操作的类型
     * @return true:有限制  false:无限制
     */
    public boolean needLimit(MessageItem msgItem, int action) {
        // Only open and copy can be limited; collect, transfer, revoke, delete and unknown codes
        // return false without inspecting the message.
        boolean validAction = false;

        switch (action) {
            case CrossNetworkAction.open:
            case CrossNetworkAction.copy:
                validAction = true;
                break;

            default:
                validAction = false;
        }

        if (!validAction) {
            return false;
        }

        return needLimit(msgItem);
    }

    /**
     * 判断消息是否跨网需要禁用, 会根据 消息类型、源网络类型 与 当前用户网络状态 来判断。
     *
     * @param msgItem 消息
     * @return true:有限制  false:无限制
     */
    public boolean needLimit(MessageItem msgItem) {
        if (msgItem == null) {
            return false;
        }

        // With no configs, the default applies before message type or network is even considered.
        if (mCrossNetConfigs == null || mCrossNetConfigs.length == 0) {
            return getDefaultOptionWithoutConfig();
        }

        return needLimit(msgItem, msgItem.getContentType(), MessageItem.getMessageSourceNetStatus(msgItem));
    }

    /**
     * @param action 要操作的类型
     * @return true:有限制  false:无限制
     */
    public boolean needLimit(WwRichmessage.ForwardMessage msg, int action) {
        // Same action filter as the MessageItem overload.
        boolean validAction = false;

        switch (action) {
            case CrossNetworkAction.open:
            case CrossNetworkAction.copy:
                validAction = true;
                break;

            default:
                validAction = false;
        }

        if (!validAction) {
            return false;
        }

        return needLimit(msg);
    }

    /**
     * 判断消息是否跨网需要禁用, 会根据 消息类型、源网络类型 与 当前用户网络状态 来判断。
     *
     * @param msg 消息
     * @return true:有限制  false:无限制
     */
    public boolean needLimit(WwRichmessage.ForwardMessage msg) {
        if (msg == null) {
            return false;
        }

        // Checked before reading contenttype, so an empty config never touches the message fields.
        if (mCrossNetConfigs == null || mCrossNetConfigs.length == 0) {
            return getDefaultOptionWithoutConfig();
        }

        return needLimit(msg, msg.contenttype, MessageItem.getMessageSourceNetStatus(msg));
    }

    /**
     * 根据消息类型和源网络类型来判断是否禁用。
     *
     * @param msgType   消息类型
     * @param srcNetType 消息的原网络类型
     */
    public boolean needLimit(Object msg, int msgType, int srcNetType) {
        if (msg == null)
            return false;

        // The user's own native messages are never restricted.
        if (msg instanceof MessageItem && ((MessageItem)msg).isNativeMessageAndSelf()) {
            return false;
        }

        // Repeated here because this overload is public and can be called directly.
        if (mCrossNetConfigs == null || mCrossNetConfigs.length == 0) {
            return getDefaultOptionWithoutConfig();
        }

        int currentNetType = getCurrentNetType();
        // A source of 0 or a source equal to the current network means the message is not
        // cross-network. A current type of 0 with a known source falls through and is resolved
        // further down.
        if (srcNetType == NET_STATUS_UNKNOWN || srcNetType == currentNetType) {
            return false;
        }

        boolean isFileMsg = MessageItem.isFileMessage(msgType);
        boolean isImgMsg = MessageItem.isImageMessage(msgType);
        boolean isVideoMsg = MessageItem.isVideoMessage(msgType);
        boolean isAudioMsg = MessageItem.isVoiceMessage(msgType);

        // 不在禁用范围之内
        if (!isFileMsg && !isImgMsg && !isVideoMsg && !isAudioMsg) {
            return false;
        }

        // 当前账号的网络状态未知
        if (currentNetType == NET_STATUS_UNKNOWN) {
            return getDefaultOptionWithoutNetStatus();
        }

        // 确定消息的源 网络 对应哪个禁用配置
        int limitConfigNetType;
        // Example: source 1 selects the entry keyed 2, while source 3 or any value other than 1
        // selects the entry keyed 1.
        if (srcNetType == 1) {
            limitConfigNetType = 2;
        } else {
            limitConfigNetType = 1;
        }

        // getCrossNetConfig first re-syncs if the config array is still null.
        Corpinfo.RestrictedMessageType crossNetConfig = getCrossNetConfig(limitConfigNetType);
        if (crossNetConfig == null || crossNetConfig.restrictedMessages == null) {
            return getDefaultOptionWithoutConfig();
        }

        Corpinfo.RestrictedFile restrictedFile = crossNetConfig.restrictedMessages;
        // Video, image and voice are answered directly by their flags; only files continue to the
        // format checks.
        if (isVideoMsg) {
            return restrictedFile.restrictedVideo;
        } else if (isImgMsg) {
            return restrictedFile.restrictedImage;
        } else if (isAudioMsg) {
            return restrictedFile.restrictedVoice;
        }

        // When all files are blocked, syncConfig stores no extension list, so this test must come
        // first.
        if (restrictedFile.restrictedAllFile) {
            return true;
        }

        // Without an extension list for this network, files are allowed.
        if (mFileLimitFormatMap == null || mFileLimitFormatMap.size() == 0 || mFileLimitFormatMap.get(limitConfigNetType) == null) {
            return false;
        }

        // The name comes from the item's content text, or from the forwarded file's UTF-8 file
        // name.
        String name = "";
        if (msg instanceof MessageItem) {
            name = ((MessageItem) msg).getContent() == null ? "" : ((MessageItem) msg).getContent().toString();
        } else if (msg instanceof WwRichmessage.ForwardMessage) {
            WwRichmessage.FileMessage fileMessage = ((WwRichmessage.ForwardMessage) msg).getExtension(WwRichmessage.fILEMESSAGE);
            name = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
        }

        if (TextUtils.isEmpty(name)) { // 没有格式
            return false;
        }

        // Keeps the text after the last dot, or the whole name if there is none. Examples:
        // "report.PDF" gives "PDF", "a.tar.gz" gives "gz", and "name." gives "", which
        // verifyFileFormat rejects.
        name = name.substring(name.lastIndexOf(".") + 1);
        return verifyFileFormat(limitConfigNetType, name);
    }

    /********************同步检测代码  end********************/

    public void syncConfig() {
        // Assumes a current profile exists; only the corp info itself may be null.
        Corpinfo.CorpConfig corpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
        // Both maps are cleared even when corpInfo is null, but in that case mCrossNetConfigs
        // keeps its previous array.
        mCrossNetConfigMap.clear();
        mFileLimitFormatMap.clear();
        if (corpInfo != null) {
            Corpinfo.RestrictedMessageType[] mCrossNetConfig = corpInfo.restrictedMessageType;
            if (mCrossNetConfig != null && mCrossNetConfig.length > 0) {
                for (int i = 0; i < mCrossNetConfig.length; i++) {
                    int crossNetType = mCrossNetConfig[i].restrictedMessagesNet;
                    Corpinfo.RestrictedMessageType crossNetConfig = mCrossNetConfig[i];
                    mCrossNetConfigMap.put(crossNetType, crossNetConfig);

                    // Extensions are stored only for entries that list file types and do not
                    // already block all files.
                    if (crossNetConfig.restrictedMessages != null && !crossNetConfig.restrictedMessages.restrictedAllFile && crossNetConfig.restrictedMessages.restrictedFileType != null && crossNetConfig.restrictedMessages.restrictedFileType.length > 0) {
                        byte[][] bytesFormats = crossNetConfig.restrictedMessages.restrictedFileType;
                        String[] formats = new String[bytesFormats.length];
                        for (int j = 0; j < bytesFormats.length; j++) {
                            // The bytes are decoded with the platform default charset and
                            // lowercased, so matching ignores case.
                            formats[j] = new String(bytesFormats[j]).toLowerCase();
                        }
                        mFileLimitFormatMap.put(crossNetType, formats);
                    }
                }
            }

            // Assigned after the maps are built; it may be null or empty.
            mCrossNetConfigs = mCrossNetConfig;
        }
    }

    public int getCurrentNetType() {
        Crtxcgi.GetNetStatusRsp netStatusInfo = Profile.getInstance().getNetStatus();
        // Falls back to 0 when no net status response has been stored.
        return netStatusInfo == null ? NET_STATUS_UNKNOWN : netStatusInfo.netStatus;
    }

    /**
     * If a sync with no corp info leaves the array null, every later call syncs again.
     */
    private Corpinfo.RestrictedMessageType[] getCrossNetConfigs() {
        if (mCrossNetConfigs == null) {
            syncConfig();
        }

        return mCrossNetConfigs;
    }

    private Corpinfo.RestrictedMessageType getCrossNetConfig(int crossNetType) {
        getCrossNetConfigs();
        return mCrossNetConfigMap.get(crossNetType);
    }

    public String getLimitMessage(int crossNetType) {
        Corpinfo.RestrictedMessageType config = getCrossNetConfig(crossNetType);
        // clickTips must be non-null; an empty tip falls back to the default string resource.
        if (config != null && config.clickTips.length > 0) {
            return new String(config.clickTips);
        }

        return WwUtil.getString(R.string.message_crossNetLimit_default_tips);
    }

    /**
     * The extension is lowercased and compared exactly: "PDF" against ["pdf", "doc"] gives true,
     * while an unknown key or empty list gives false.
     */
    public boolean verifyFileFormat(int crossNetType, String format) {
        if (TextUtils.isEmpty(format)) {
            return false;
        }

        format = format.toLowerCase();
        String[] limitFormats = mFileLimitFormatMap.get(crossNetType);
        if (limitFormats != null && limitFormats.length != 0) {
            for (int i = 0; i < limitFormats.length; i++) {
                if (limitFormats[i].equals(format)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Wraps the constant that needLimit returns whenever the config is missing.
     */
    private boolean getDefaultOptionWithoutConfig() {
        return DEFAULT_LIMIT_WITHOUT_CONFIG;
    }

    private boolean getDefaultOptionWithoutNetStatus() {
        return DEFAULT_LIMIT_WITHOUT_NET_STATUS;
    }
}
