/*
 * Builds the local file paths and database file names the app stores data under, all rooted at one
 * directory chosen when the class loads. Shared files go under rootFile/all/ and per-user files
 * under rootFile/<uin>/; a few helpers return a bare name with no directory. The path getters only
 * build strings, so the directory must exist before a caller writes there: initAllFileDir and
 * initUinFileDir create it, and the voice-message getters create their own. The nested FileConfig
 * and DataBase classes hold the file and database names that the getters append.
 */
package com.tencent.wecall.common.config;

import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 本地数据文件路径/名称的定义
 */
public final class FileDefine {

    /**
     * Root of every rootFile-based path below; set only by the static block and not reassigned
     * anywhere in this class.
     */
    private static String rootFile = "";
    static {
        try {
            // This runs once at class load, so the app's internal files directory is used only if
            // APPLICATION_CONTEXT is already set when FileDefine is first touched; otherwise the
            // fallback path stays for the life of the process.
            if (WwUtil.APPLICATION_CONTEXT != null) {
                rootFile = WwUtil.APPLICATION_CONTEXT.getFilesDir().getPath();
            } else {
                rootFile = "/sdcard/tencent/pbsdk/files";
            }
        } catch (Throwable t) {
            // Any failure while resolving the files directory, including a runtime exception from
            // getFilesDir, falls back to the same fixed path used when there is no context.
            rootFile = "/sdcard/tencent/pbsdk/files";
        }
    }

    public final static String FILE_DIR = "Tencent/pb";

    /**
     * 创建公共文件目录 rootFile/all/
     */
    public static void initAllFileDir() {
        // The trailing slash lets the /all/ getters below append a bare file name; those getters
        // create no directory themselves.
        String path = rootFile + "/all/";
        FileUtil.createPath(path);
    }

    /**
     * 创建用户文件目录 rootFile/uin/
     * 
     * @param uin 当前用户uin，小于等于0时不创建
     */
    public static void initUinFileDir(int uin) {
        // A uin of 0 or below creates nothing, e.g. no rootFile/0/ directory. The per-uin getters
        // do not check uin, so getUserCoverPath(0) still returns rootFile/0/user_cover.
        if (uin <= 0) {
            return;
        }
        String path = rootFile + "/" + uin + "/";
        FileUtil.createPath(path);
    }

    /**
     * get user cover path
     * 
     * @param uin client uin
     * @return user cover path
     */
    public static String getUserCoverPath(int uin) {
        // Example: uin 100 gives rootFile + "/100/user_cover", the same per-user layout that
        // initUinFileDir creates.
        return new StringBuilder(rootFile).append("/").append(uin).append("/").append(FileConfig.FILE_USER_COVER)
                .toString();
    }

    /**
     * get user info pick path
     * 
     * @param uin client uin
     * @return user info pick path
     */
    public static String getUserInfoPicPath(int uin) {
        return new StringBuilder(rootFile).append("/").append(uin).append("/").append(FileConfig.FILE_USER_INFO_PICK)
                .toString();
    }

    /**
     * friend DB名
     * 
     * @param uin client uin
     * @return db name
     */
    public static String getFriendDB(int uin) {
        // Returns a file name only, with no directory: uin 100 gives "100_friend.db". The other
        // three DB getters follow the same uin_name pattern.
        return uin + "_" + DataBase.DB_FRIEND;
    }

    /**
     * calllog DB名.
     * 
     * @param uin client uin
     * @return db name
     */
    public static String getCallLogDB(int uin) {
        return uin + "_" + DataBase.DB_CALLLOG;
    }

    /**
     * profile DB名
     * 
     * @param uin client uin
     * @return db name
     */
    public static String getProfileDB(int uin) {
        return uin + "_" + DataBase.DB_PROFILE;
    }

    /**
     * sync msg DB名
     * 
     * @param uin client uin
     * @return db name
     */
    public static String getSyncMsgDB(int uin) {
        return uin + "_" + DataBase.DB_SYNCMSG;
    }

    /**
     * 同步seq文件路径
     * 
     * @return 文件路径
     */
    public static String getSyncKeyFilePath() {
        // The sync seq file carries no uin, so every account on the device shares this one path.
        return rootFile + "/all/" + FileConfig.FILE_SYNCSEQ;
    }

    /**
     * 升级文件路径
     * 
     * @return 文件路径
     */
    public static String getUpdateInfoFilePath() {
        return rootFile + "/all/" + FileConfig.FILE_UPDATE;
    }

    /**
     * imei文件路径
     * 
     * @return
     */
    public static String getImeiInfoFilePath() {
        return rootFile + "/all/" + FileConfig.FILE_IMEIKEY;
    }

    /**
     * 公共key缓存文件路径
     * 
     * @return
     */
    public static String getPubKeyInfoFilePath() {
        return rootFile + "/all/" + FileConfig.FILE_PUBKEY;
    }

    /**
     * 通讯录内容缓存路径
     * 
     * @return 文件路径
     */
    public static String getContactCacheFilePath() {
        return rootFile + "/all/" + FileConfig.FILE_CONTACT_CACHE;
    }

    /**
     * 已上传手机通讯录缓存路径
     * 
     * @param uin
     * @return
     */
    public static String getUploadedPhoneFilePath(int uin) {
        return rootFile + "/" + uin + "/" + FileConfig.FILE_UPLOAD_PHONE;
    }

    /**
     * 手机号码变化通知缓存
     * 
     * @param uin
     * @return
     */
    public static String getMobileChangeNotifyFilePath(int uin) {
        return rootFile + "/" + uin + "/" + FileConfig.FILE_MOBILE_CHANGE_NOTIFY_CACHE_FILE;
    }

    /**
     * 手机号码与本地图片对应关系的缓存路径
     * 
     * @param uin
     * @return 文件路径
     */
    public static String getPhone2LocalImageFilePath(int uin) {
        return rootFile + "/" + uin + "/" + FileConfig.FILE_PHONE_2_LOCAL_IMAGE;
    }

    /**
     * 本地团队成员信息
     * 
     * @return 文件路径
     */
    public static String getLocalTeamCacheFilePath() {
        return rootFile + "/all/" + FileConfig.FILE_LOCAL_TEAM_CACHE;
    }

    /**
     * 通话记录缓存路径
     * 
     * @return 文件路径
     */
    public static String getCalllogCacheFilePath() {
        return rootFile + "/all/" + FileConfig.FILE_CALLLOG_CACHE;
    }

    /**
     * 星标群缓存文件
     * 
     * @return 未登录时返回null
     */
    public static String getTalkRoomCacheFilePath() {
        // The uin comes from AccountEngine, not from a parameter, and a value of 0 or below
        // returns null, so callers must check for null before opening the file.
        int uin = AccountEngine.getUuid();
        if (uin <= 0) {
            return null;
        }
        // Builds the same rootFile/<uin>/ layout as the other per-user getters, e.g. uin 100 gives
        // rootFile/100/talkroom_cache.dat.
        return rootFile + String.format("/%d/", uin) + FileConfig.FILE_TALKROOM_CACHE;
    }

    /**
     * 获得匹配密钥文件名
     * 
     * @param uin client uin
     * @return 文件名
     */
    public static String getMatchKeyFilePath(int uin) {
        // Returns only the bare name matchkey.dat; the uin argument does not change the result and
        // no rootFile prefix is added.
        return FileConfig.FILE_MATCHKEY + "";
    }

    /**
     * 客户端同步key文件路径
     * 
     * @param uin client uin
     * @param uuid uuid
     * @return 文件路径
     */
    public static String getClientSyncFilePath(int uin, int uuid) {
        // The uuid is joined to the suffix with no separator: uin 100 and uuid 200 give
        // rootFile/100/200_ckey.dat. getServerSyncFilePath differs only in its _skey.dat suffix.
        return rootFile + "/" + uin + "/" + uuid + FileConfig.FILE_CSYNCKEY;
    }

    /**
     * 服务端同步key文件路径
     * 
     * @param uin client uin
     * @param uuid uuid
     * @return 文件路径
     */
    public static String getServerSyncFilePath(int uin, int uuid) {
        return rootFile + "/" + uin + "/" + uuid + FileConfig.FILE_SSYNCKEY;
    }

    /**
     * 历史帐号文件路径
     * 
     * @return 文件路径
     */
    public static String getAccountPath() {
        return rootFile + "/all/" + FileConfig.FILE_ACCOUNT;
    }

    /**
     * 已开通phone剔除本地已有联系人的结果
     * 
     * @param uin client uin
     * @return
     */
    public static String getMatchedFriendFilePath(int uin) {
        return rootFile + "/" + uin + "/" + FileConfig.FILE_MATCHED_FRIEND;
    }

    /**
     * 语音消息缓存目录(下载/发送/播放 的缓存目录)
     */
    public static final String VOICE_MSG_TEMP = "voicemsg/temp";

    public static String getVoiceMsgTempDir() {
        // Voice paths come from FileUtil.getDataFilesPath, not from rootFile. createDir runs on
        // every call, so the directory is made on demand; the two voice getters below work the
        // same way.
        String dirStr = FileUtil.getDataFilesPath(VOICE_MSG_TEMP);
        FileUtil.createDir(dirStr);
        return dirStr;
    }

    /**
     * 语音消息根目录
     */
    public static final String VOICE_MSG_DIR = "voicemsg";

    public static String getVoiceMsgDir() {
        String dirStr = FileUtil.getDataFilesPath(VOICE_MSG_DIR);
        FileUtil.createDir(dirStr);
        return dirStr;
    }

    /**
     * 语音消息保存目录
     */
    public static final String VOICE_MSG_PERSONAL = "voicemsg/personal";

    public static String getVoiceMsgPersonalDir() {
        String dirStr = FileUtil.getDataFilesPath(VOICE_MSG_PERSONAL);
        FileUtil.createDir(dirStr);
        return dirStr;
    }

    /**
     * 外呼log文件夹
     * 
     * @return 文件夹名
     */
    public static String getOutCallWatchLogDir() {
        // Also independent of rootFile; the subdirectory name is handed to FileUtil as is.
        return FileUtil.getRootSubDirPath("outcallwatch");
    }

    /**
     * 外呼log文件路径
     * 
     * @return 文件名
     */
    public static String getOutCallWatchLogPath() {
        // No separator is inserted here, so the log file lands inside the directory only when
        // getRootSubDirPath returns a path that ends in one.
        return getOutCallWatchLogDir() + "outcalllog_phoneWatch.log";
    }

    /**
     * 上次推送号码缓存
     * 
     * @return
     */
    public static String getApnCacheFilePath() {
        return rootFile + "/all/" + FileConfig.FILE_APN_NOOP_CACHE;
    }

    /**
     * 通讯录内容缓存路径
     * 
     * @param uin
     * @return
     */
    public static String getSyncContactCacheFilePath(int uin) {
        // Uses the same file name as getContactCacheFilePath, but under the per-user directory, so
        // the two methods name separate files.
        return rootFile + "/" + uin + "/" + FileConfig.FILE_CONTACT_CACHE;
    }

    public static String getSyncContactCacheSizeFilePath(int uin) {
        return rootFile + "/" + uin + "/" + FileConfig.FILE_CONTACT_SIZE_CACHE;
    }

    /**
     * phonebook image新缓存大小
     * 
     * @param uin
     * @return
     */
    public static String getPhone2LocalPicSizeFilePath(int uin) {
        return rootFile + "/" + uin + "/" + FileConfig.FILE_PHONE_2_LOCAL_IMAGE_SIZE_CACHE;
    }

    /**
     * 最近选的星标群缓存文件
     * 
     * @return 未登录时返回null
     */
    public static String getTalkRoomRecentSelectedFilePath() {
        int uin = AccountEngine.getUuid();
        if (uin <= 0) {
            return null;
        }
        // Follows the same rule as getTalkRoomCacheFilePath: keyed by AccountEngine.getUuid and
        // null when that value is 0 or below.
        return rootFile + String.format("/%d/", uin) + FileConfig.FILE_TALKROOM_RECENT_SELECTED_CACHE;
    }

    /**
     * 多端播放缓存
     * 
     * @return
     */
    public static String getMultiPlayCachePath() {
        return rootFile + "/all/" + FileConfig.FILE_MULTI_PLAY_CACHE;
    }

    /**
     * 多端播放默认缓存
     * 
     * @return
     */
    public static String getMultiPlayCachePathDefault() {
        return rootFile + "/all/" + FileConfig.FILE_MULTI_PLAY_CACHE_DEFAULT;
    }

    /**
     * 记录是否是第一次显示云通讯录客户列表界面的文件
     * 
     * @param uin client uin
     * @return 文件路径
     */
    public static String getCloudGrpReadedListFilePath(int uin) {
        return rootFile
                + "/" + uin + "/" + FileConfig.FIRST_SHOW_CLOUD_GRP_MEMBER_LIST_PAGE;
    }

    /**
     * normal相关信息
     */
    public static String getAccountInfoPath() {
        // Keyed by app id and phone rather than by uin, giving
        // rootFile/<appId>/<phone>/normal.dat. initUinFileDir does not create these directories.
        return rootFile + "/" + AccountEngine.getAppId() + "/"
                + AccountEngine.getPhone() + "/" + FileConfig.FILE_ACCOUNT_UUID_CACHE;
    }

    /**
     * normal1相关信息
     */
    public static String getAccountCertPath() {
        return rootFile + "/all/" + FileConfig.FILE_ACCOUNT_CERT_CACHE;
    }

    /**
     * normal2相关信息
     */
    public static String getConfigPath() {
        return rootFile + "/all/" + FileConfig.FILE_ACCOUNT_CONF_CACHE;
    }

    /**
     * 取得自定义语音消息url缓存文件名
     */
    public static String getCustomVoiceMsgUrlPath(int uin) {
        // Returns a fixed bare file name; uin plays no part in it.
        return "voicemsgurl.dat";
    }

    /**
     * 文件名定义
     */
    public static final class FileConfig {
        /**
         * 用户的头像等信息需要上传的路径
         */
        public static final String FILE_USER_COVER = "user_cover";

        /**
         * 信息界面上传头像需要的路径
         */
        public static final String FILE_USER_INFO_PICK = "uer_info_pic";

        /**
         * 同步seq文件
         */
        public static final String FILE_SYNCSEQ = "syncseq.dat";

        /**
         * 升级文件
         */
        public static final String FILE_UPDATE = "update.dat";

        /**
         * imei文件路径
         */
        public static final String FILE_IMEIKEY = "imei.dat";

        /**
         * 公共key缓存文件路径
         */
        public static final String FILE_PUBKEY = "public.dat";

        /**
         * 通讯录缓存文件路径
         */
        public static final String FILE_CONTACT_CACHE = "cache_contact_content.dat";

        /**
         * 通讯录上传手机号缓存文件路径
         */
        public static final String FILE_UPLOAD_PHONE = "upload_phone_cache.dat";

        /**
         * 号码与本地图片缓存路径
         */
        public static final String FILE_PHONE_2_LOCAL_IMAGE = "phone_2_local_image_cache.dat";

        /**
         * 本地团队成员信息
         */
        public static final String FILE_LOCAL_TEAM_CACHE = "local_team_cache.dat";

        /**
         * 通话记录缓存文件路径
         */
        public static final String FILE_CALLLOG_CACHE = "calllog_cache.dat";

        /**
         * 星标群
         */
        public static final String FILE_TALKROOM_CACHE = "talkroom_cache.dat";

        /**
         * Appended by getMatchKeyFilePath with no directory in front.
         */
        public static final String FILE_MATCHKEY = "matchkey.dat";

        /**
         * 客户端同步key文件后缀
         */
        public static final String FILE_CSYNCKEY = "_ckey.dat";

        /**
         * 服务端同步key文件后缀
         */
        public static final String FILE_SSYNCKEY = "_skey.dat";

        /**
         * 开通联系人与本地已有好友的匹配结果文件
         */
        public static final String FILE_MATCHED_FRIEND = "matchfriend.dat";

        /**
         * 历史帐户文件.
         */
        public static final String FILE_ACCOUNT = "account.dat";

        /**
         * 上次推送的号码缓存信息.
         */
        public static final String FILE_APN_NOOP_CACHE = "apn_noop_cache.dat";

        /**
         * 通讯录缓存大小文件.
         */
        public static final String FILE_CONTACT_SIZE_CACHE = "cache_contact_size.dat";

        /**
         * phonebook image本地图片新缓存大小
         */
        public static final String FILE_PHONE_2_LOCAL_IMAGE_SIZE_CACHE = "phone_2_local_image_size_cache.dat";

        /**
         * 最近选的星标群
         */
        public static final String FILE_TALKROOM_RECENT_SELECTED_CACHE = "talkroom_recent_selected_cache.dat";

        /**
         * 手机号变更
         */
        public static final String FILE_MOBILE_CHANGE_NOTIFY_CACHE_FILE = "mobile_change_notify_cache.dat";

        /**
         * 多端播放缓存
         */
        public static final String FILE_MULTI_PLAY_CACHE = "multiplay.dat";

        /**
         * 多端播放默认缓存
         */
        public static final String FILE_MULTI_PLAY_CACHE_DEFAULT = "multiplay0.dat";

        /**
         * 第一次进入云通讯录用户包成员页面
         */
        public static final String FIRST_SHOW_CLOUD_GRP_MEMBER_LIST_PAGE = "first_show_cloud_grp_member_list_page.data";

        /**
         * normal存储文件
         */
        public static final String FILE_ACCOUNT_UUID_CACHE = "normal.dat";

        /**
         * normal1存储文件
         */
        public static final String FILE_ACCOUNT_CERT_CACHE = "normal1.dat";

        /**
         * normal2存储文件
         */
        public static final String FILE_ACCOUNT_CONF_CACHE = "normal2.dat";
    }

    /**
     * 数据库文件定义
     */
    public static final class DataBase {
        /**
         * getFriendDB and the other DB getters put the uin and an underscore before each name,
         * e.g. uin 7 gives "7_calllog.db".
         */
        public static final String DB_FRIEND = "friend.db";
        public static final String DB_CALLLOG = "calllog.db";
        public static final String DB_PROFILE = "profile.db";
        public static final String DB_SYNCMSG = "syncmsg.db";
    }
}
