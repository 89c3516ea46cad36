/*
 * String keys for a comment count and an edit result in result extras.
 */
package com.tencent.wework.msg.api;

public class FileDownloadPreviewActivity_ResultKey {
    public final static String RESULT_KEY_COMMENT_COUNT = "result_key_comment_count";
    public final static String RESULT_KEY_EDIT_RESULT = "result_key_edit_result";
}
