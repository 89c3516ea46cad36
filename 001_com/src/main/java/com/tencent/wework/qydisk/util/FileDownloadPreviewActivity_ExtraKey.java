/*
 * Holds the string constants used as extra keys for a file download and preview screen, so the
 * code that writes the extras and the code that reads them agree. The keys cover message context,
 * file download details, encrypted-file session values, and mail and auth options. Both sides must
 * use the same constant, since a changed value would silently miss extras written with the old
 * string.
 */
package com.tencent.wework.qydisk.util;

public class FileDownloadPreviewActivity_ExtraKey {
    public static final String EXTRA_KEY_FRAGMENT_TYPE = "extra_key_fragment_type";

    /**
     * These keys identify the message a file came from: sender, conversation, type, local, remote
     * and sub ids, attachment index and time.
     */
    public static final String EXTRA_KEY_SENDER_ID = "extra_key_sender_id";
    public static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    public static final String EXTRA_KEY_MSG_TYPE = "extra_key_msg_type";
    public static final String EXTRA_KEY_MESSAGE_ID = "extra_key_message_id";
    public static final String EXTRA_KEY_MESSAGE_REMOTE_ID = "extra_key_message_remote_id";
    public static final String EXTRA_KEY_MESSAGE_SUB_ID = "extra_key_message_sub_id";
    public static final String EXTRA_KEY_ATTACHMENT_INDEX = "extra_key_attachment_index";
    public static final String EXTRA_KEY_FROM_MESSAGE_TIME = "extra_key_from_message_time";
    public static final String EXTRA_KEY_DISALLOW_AUTO_PREVIEW = "extra_key_disallow_auto_preview";
    public static final String EXTRA_KEY_FILE_ACTION_TYPE = "extra_key_file_action_type";
    public static final String EXTRA_KEY_ALLOW_EDIT = "extra_key_allow_edit";

    /**
     * These keys describe how to fetch the file: AES key, MD5, size, URL and referer, name, local
     * path and ids.
     */
    public static final String EXTRA_KEY_FILE_AESKEY = "extra_key_file_aeskey";
    public static final String EXTRA_KEY_FILE_MD5 = "extra_key_file_md5";
    public static final String EXTRA_KEY_FILE_SIZE = "extra_key_file_size";
    public static final String EXTRA_KEY_FILE_URL = "extra_key_file_url";
    public static final String EXTRA_KEY_FILE_URL_REFERER = "extra_key_file_url_referer";  // 文件下载的referer
    /**
     * The constant is called TITLE, but its key string is "extra_key_file_name"; lookups must use
     * the constant rather than a literal.
     */
    public static final String EXTRA_KEY_FILE_TITLE = "extra_key_file_name";
    public static final String EXTRA_KEY_FILE_PATH = "extra_key_file_path";
    public static final String EXTRA_KEY_FILE_ID = "extra_key_file_id";
    public static final String EXTRA_KEY_FILE_ID_FOR_PERMISSION = "extra_key_file_id_for_permission";

    /**
     * These keys carry the parameters of an encrypted file session, from the object id through the
     * entry value.
     */
    public static final String EXTRA_KEY_OBJECT_ID = "extra_key_object_id";
    public static final String EXTRA_KEY_FILE_SESSIONID = "extra_key_file_sessionid";
    public static final String EXTRA_KEY_FILE_ENCRYPTKEY = "extra_key_file_encryptkey";
    public static final String EXTRA_KEY_ENCRYPT_FILE_SIZE = "extra_key_encrypt_file_size";
    public static final String EXTRA_KEY_CHECK_CODE = "extra_key_check_code";
    public static final String EXTRA_KEY_FILE_RANDOM = "extra_key_file_random";
    public static final String EXTRA_KEY_FILE_ENTRY = "extra_key_file_entry";

    public static final String EXTRA_KEY_MAIL = "extra_key_mail";
    public static final String EXTRA_KEY_AUTH_KEY = "extra_key_auth_key";
    public static final String EXTRA_KEY_FILE_TYPE_RESOURCE = "extra_key_file_type_resource";
    public static final String EXTRA_KEY_COMMENT_COUNT = "extra_key_comment_count";
}
