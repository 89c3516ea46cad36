/*
 * String keys for Intent extras passed to a file download and preview screen: where the file
 * lives, its key and check data, its sizes, and the message, mail or conversation it belongs to.
 * The keys are plain strings, so the sender and the receiver must both use these constants rather
 * than literal text to stay matched.
 */
package com.tencent.wework.msg.api;

public class FileDownloadPreviewActivity_ExtraKey {

    public final static String EXTRA_KEY_FILE_URL = "extra_key_file_url";//文件url
    public final static String EXTRA_KEY_FILE_PATH = "extra_key_file_path";//文件path

    public final static String EXTRA_KEY_FILE_ENTRY = "extra_key_file_entry";
    public final static String EXTRA_KEY_FILE_URL_REFERER = "extra_key_file_url_referer";//文件referer
    /**
     * The constant name says title, but the stored key text is extra_key_file_name, so any code
     * that reads the raw key must use that text.
     */
    public final static String EXTRA_KEY_FILE_TITLE = "extra_key_file_name";//文件名称
    public final static String EXTRA_KEY_FILE_ID = "extra_key_file_id";//文件id
    public final static String EXTRA_KEY_FILE_AESKEY = "extra_key_file_aeskey";
    public final static String EXTRA_KEY_FILE_ENCRYPTKEY = "extra_key_file_encryptkey";
    public final static String EXTRA_KEY_FILE_RANDOM = "extra_key_file_random";
    public final static String EXTRA_KEY_FILE_MD5 = "extra_key_file_md5";

    /**
     * Plain and encrypted sizes use separate keys, so neither overwrites the other in the same
     * Intent.
     */
    public final static String EXTRA_KEY_FILE_SIZE = "extra_key_file_size";
    public final static String EXTRA_KEY_ENCRYPT_FILE_SIZE = "extra_key_encrypt_file_size";

    public final static String EXTRA_KEY_FILE_ACTION_TYPE = "extra_key_file_action_type";//文件操作类型
    public final static String EXTRA_KEY_FILE_SESSIONID = "extra_key_file_sessionid";//目录session
    public final static String EXTRA_KEY_FILE_TYPE_RESOURCE = "extra_key_file_type_resource";//文件类型

    public final static String EXTRA_KEY_FRAGMENT_TYPE = "extra_key_fragment_type";
    /**
     * Unlike the other keys, this key text starts with extra_ and not extra_key_, so a prefix
     * search over keys would miss it.
     */
    public final static String EXTRA_KEY_IS_SAAS_MESSAGE = "extra_is_saas_message";
    public final static String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    public final static String EXTRA_KEY_ALLOW_EDIT = "extra_key_allow_edit";
    public final static String EXTRA_KEY_CHECK_CODE = "extra_key_check_code";

    public final static String EXTRA_KEY_FROM_MESSAGE_TIME = "extra_key_from_message_time";
    public final static String EXTRA_KEY_MESSAGE_ID = "extra_key_message_id";
    public final static String EXTRA_KEY_SENDER_ID = "extra_key_sender_id";
    public final static String EXTRA_KEY_MESSAGE_REMOTE_ID = "extra_key_message_remote_id";
    public final static String EXTRA_KEY_MESSAGE_SUB_ID = "extra_key_message_sub_id";
    public final static String EXTRA_KEY_MSG_TYPE = "extra_key_msg_type";

    public final static String EXTRA_KEY_AUTH_KEY = "extra_key_auth_key";

    public final static String EXTRA_KEY_OBJECT_ID = "extra_key_object_id";
    public final static String EXTRA_KEY_DISALLOW_AUTO_PREVIEW = "extra_key_disallow_auto_preview";

    public final static String EXTRA_KEY_MAIL = "extra_key_mail";
    public final static String EXTRA_KEY_ATTACHMENT_INDEX = "extra_key_attachment_index";

    public final static String EXTRA_KEY_COMMENT_COUNT = "extra_key_comment_count";
}
