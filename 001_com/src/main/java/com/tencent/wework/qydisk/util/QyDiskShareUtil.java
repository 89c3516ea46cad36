/*
 * Checks with the share-auth service whether external sharing can be opened for a disk file,
 * folder or doc. If it can, shows a confirmation dialog, and on confirm sends a second request
 * that opens it. enableOpenShareExternal only picks the id bytes, and the compat method runs the
 * whole asynchronous chain. The anonymous callbacks capture the activity, the doc and directory
 * flags and the id array, and later reuse them to build the dialog and the second request.
 */
package com.tencent.wework.qydisk.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

public class QyDiskShareUtil {
    final static String TAG = "QyDiskShareUtil";

    /**
     * For docs, passes the file item's docId bytes. Otherwise it passes the bytes of the fileId
     * string, encoded with the platform default charset by String.getBytes().
     */
    public static void enableOpenShareExternal(final Activity act, final QyDiskFile entity) {
        if (entity.isDoc()) {
            byte[] docId = entity.getFileItem().docId;
            enableOpenShareExternalCompat(act, entity.isDoc(), entity.isDirectory(), docId);
        } else {
            byte[] fileId = entity.getFileId().getBytes();
            enableOpenShareExternalCompat(act, entity.isDoc(),
                    entity.isDirectory(), fileId);
        }
    }
	
    /**
     * The same fileId array goes into both requests: into docId when isDoc is true, and into
     * fileId otherwise.
     */
    public static void enableOpenShareExternalCompat(final Activity act, final boolean isDoc, final boolean isDirectory, final byte[] fileId) {
        QyDiskProto.ShareAuthMgrReq shareAuthMgrReq = new QyDiskProto.ShareAuthMgrReq();
        // check whether external sharing can be opened
        shareAuthMgrReq.type = 6;
        // vid and corpId come from the current account at the moment of each request, here and
        // again when the user confirms.
        shareAuthMgrReq.vid = IAccount.get().getVid();
        shareAuthMgrReq.corpId = IAccount.get().getCorpId();
        if (isDoc) {
            shareAuthMgrReq.docId = fileId;
        } else {
            shareAuthMgrReq.fileId = fileId;
        }
        QyDiskService.getService().ShareAuthOp(shareAuthMgrReq, new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(int errorCode, String fail_reason, byte[] data) {
                // A nonzero error code only produces a log line, so the user sees nothing.
                if (0 != errorCode) {
                    Log.i(TAG, "enableOpenShareExternal ShareAuthOp errorCode:", errorCode);
                } else {
                    int externalExpireDay;
                    try {
                        // A parse failure, or an exception from reading shareAuthInfo when it is
                        // missing, lands in the catch below, which returns without a dialog.
                        QyDiskProto.ShareAuthMgrRsp resp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data);
                        Log.i(TAG, "enableOpenShareExternal ShareAuthOp enableOpenShareExternal:", resp.enableOpenShareExternal);
                        // When the server reports that external sharing cannot be opened, the
                        // method returns silently.
                        if (!resp.enableOpenShareExternal) return;

                        externalExpireDay = resp.shareAuthInfo.externalExpireDay;
                    } catch (Exception e) {
                        Log.w(TAG, "enableOpenShareExternal ShareAuthOp resp failed", e);
                        return;
                    }
                    // The exposure stat is recorded only once a dialog will actually be shown. The
                    // user's choice is recorded later under the same id as "authority_open" or
                    // "authority_skip".
                    SS.addCommonRecordPbByVid(79506034, "authority_expouse", 1);
                    String title, content;
                    if (isDoc) {
                        title = WwUtil.getString(R.string.wedoc_open_share_external_title);
                        // An expiry of 0 selects the no-limit text. A value such as 7 is formatted
                        // into the content string instead.
                        if (externalExpireDay == 0) {
                            content = WwUtil.getString(R.string.wedoc_open_share_not_limit_date_external_content);
                        } else {
                            content = WwUtil.getString(R.string.wedoc_open_share_external_content, externalExpireDay);
                        }
                    } else {
                        title = WwUtil.getString(R.string.enterprise_disk_open_share_external_title);
                        // For non-doc items, folders and files get different message text. The
                        // expiry day affects only doc messages.
                        if (isDirectory) {
                            content = WwUtil.getString(R.string.enterprise_disk_open_share_external_folder);
                        } else {
                            content = WwUtil.getString(R.string.enterprise_disk_open_share_external_content);
                        }
                    }
                    BaseDialogUtil.showCommonDialogNoCancelOutside(act, title, content, WwUtil.getString(R.string.enterprise_disk_open_share_external_yes),
                            WwUtil.getString(R.string.enterprise_disk_open_share_external_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button opens sharing. Any other value
                                    // reaching this listener, including the negative button, is
                                    // counted as a skip.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        SS.addCommonRecordPbByVid(79506034, "authority_open", 1);
                                        // Builds a fresh request with the same account and id
                                        // fields as the first one, but with type 5 in place of 6.
                                        QyDiskProto.ShareAuthMgrReq shareAuthMgrReq = new QyDiskProto.ShareAuthMgrReq();
                                        // open external sharing
                                        shareAuthMgrReq.type = 5;
                                        shareAuthMgrReq.vid = IAccount.get().getVid();
                                        shareAuthMgrReq.corpId = IAccount.get().getCorpId();
                                        if (isDoc) {
                                            shareAuthMgrReq.docId = fileId;
                                        } else {
                                            shareAuthMgrReq.fileId = fileId;
                                        }
                                        QyDiskService.getService().ShareAuthOp(shareAuthMgrReq, new ICommonResultDataISBsCallback() {
                                            @Override
                                            public void onResult(int errorCode, String fail_reason, byte[] data) {
                                                Log.i(TAG, "enableOpenShareExternal ShareAuthOp kOpenShareExternal errorCode:", errorCode);
                                                // Only success is shown, as a long toast posted to
                                                // the main thread; failures appear only in the log
                                                // line above.
                                                if (errorCode == 0) {
                                                    ToastUtil.showLongToastAtMainThread(R.string.enterprise_disk_open_share_external_success);
                                                }
                                            }
                                        });
                                    } else {
                                        SS.addCommonRecordPbByVid(79506034, "authority_skip", 1);
                                    }
                                }
                            });
                }
            }
        });
    }
}
