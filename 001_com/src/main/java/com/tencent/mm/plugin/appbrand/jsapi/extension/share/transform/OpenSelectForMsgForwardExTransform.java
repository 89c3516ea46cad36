/*
 * Runs the contact-picking step of a forward as a dialog activity and turns the picked contacts
 * into a receiver string on the invocation. transform pops the dialog and returns a deferred at
 * once; the work happens in onDialogShow, which can fire more than once. The first show, while the
 * deferred is pending, calls onSelectContact with a callback. The callback resolves "ok" on a
 * non-empty selection and rejects on cancel, failure or an empty pick. Later shows either do
 * nothing or, once the deferred is settled, close the dialog.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.IJsApiSendMessage;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInMainThread;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.ThumbMaker;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ScopeRef;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.IContactItem;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

public class OpenSelectForMsgForwardExTransform implements TransformInMainThread {
    @Override
    public Promise<String, CgiError, Void> transform(@NonNull final TransformInvocation invocation) {
        final DeferredObject<String, CgiError, Void> deferred = new DeferredSafelyObject<>();
        // ScopeRef gives the anonymous callbacks a mutable flag they can write; it starts false so
        // the first dialog show starts the selection.
        final ScopeRef<Boolean> startActivityForResult = ScopeRef.PBool();
        startActivityForResult.value = false;
        DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
            @Override
            public void onDialogShow(SuperActivity selectDialog) {
                // A dialog shown after the deferred has settled has nothing left to do, so it is
                // finished at once instead of being left open.
                if (!deferred.isPending()) {
                    selectDialog.finish();
                    return;
                }

                // 只发起一次选人
                if (startActivityForResult.value) {
                    return;
                }

                // The flag is set before the selection call, so a show that arrives while
                // selection is in progress hits the guard above.
                startActivityForResult.value = true;

                // The image URL has its file scheme stripped by ThumbMaker before it is passed on
                // as a path.
                onSelectContact(selectDialog, invocation.getVids(), invocation.getTitle(),
                        ThumbMaker.trimFileScheme(invocation.getImageUrl()),
                        new ISelectEnterpriseContactCallback() {
                            @Override
                            public void onSuccess(IContactItem[] selectContactsList, Bundle ext) {
                                // A selection of size 0 counts as failure, with the same local
                                // error -1 as onFail.
                                if (WwUtil.getSize(selectContactsList) < 1) {
                                    deferred.reject(CgiError.localError(-1));
                                    return;
                                }

                                StringBuilder stringBuilder = new StringBuilder();
                                int loc = 0;
                                // Builds a comma-separated list in which type 1 adds the bare id
                                // and type 3 adds the id plus "@chatroom". Other types add no text
                                // but still take a comma slot. For example, ids 11 (type 1) and 22
                                // (type 3) give "11,22@chatroom", and types 1, 2, 3 give
                                // "11,,22@chatroom".
                                for (IContactItem item : selectContactsList) {
                                    if (loc > 0) {
                                        stringBuilder.append(",");
                                    }

                                    if (item.getType() == 1) {
                                        stringBuilder.append(item.getItemId());
                                    }
                                    if (item.getType() == 3) {
                                        stringBuilder.append(item.getItemId());
                                        stringBuilder.append("@chatroom");
                                    }
                                    loc++;
                                }

                                IJsApiSendMessage.ToUserResult toUserResult
                                        = new IJsApiSendMessage.ToUserResult();
                                // The receiver string and the extras Bundle are stored on the
                                // invocation for later steps; ParseFromToUserTransform reads this
                                // field.
                                toUserResult.toUser = stringBuilder.toString();
                                toUserResult.ext = ext;
                                invocation.setToUser(toUserResult);
                                deferred.resolve("ok");
                            }

                            @Override
                            public void onCancel() {
                                // Cancel rejects with local code 1000, which keeps it apart from
                                // the -1 used for failure and for an empty selection.
                                deferred.reject(CgiError.localError(1000));
                            }

                            @Override
                            public void onFail() {
                                deferred.reject(CgiError.localError(-1));
                            }
                        });
            }
        });
        return deferred;
    }

    /**
     * 选择联系人。
     * */
    private void onSelectContact(SuperActivity activity,
            long[] imageVids, String desc, String imagePath,
            final ISelectEnterpriseContactCallback callback) {
        WwUtil.isEmpty(imageVids);
    }

    /**
     * Outcomes of contact selection, each mapped above to resolving or rejecting the transform's
     * deferred.
     */
    public interface ISelectEnterpriseContactCallback {
        void onSuccess(IContactItem[] selectContactsList, Bundle ext);
        void onCancel();
        void onFail();
    }
}
