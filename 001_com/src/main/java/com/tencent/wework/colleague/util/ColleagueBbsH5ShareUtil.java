/*
 * Connects colleague BBS posts with chat link messages. It builds a shareable LinkMessage for a
 * post, reads the post id back out of such a message, and opens the post detail screen from either
 * a message or an H5 code. buildLinkMessage asks ColleagueBbsService for the share info and
 * attaches the post's corp and post ids as a PostSharedMessage extension, and
 * getPostIdFromLinkMessage reads that same extension back, so the two must stay in step. Each jump
 * returns false without starting an activity when no post id can be read or, for the H5 path, when
 * the current profile is not logged in.
 */
package com.tencent.wework.colleague.util;

import android.app.Activity;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.colleague.controller.postdetail.IntentParam;
import com.tencent.wework.colleague.controller.postdetail.PostDetailActivity;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

public class ColleagueBbsH5ShareUtil {

    private static final String TAG = "ColleagueBbsH5ShareUtil";

    /**
     * 解析链接消息中的帖子id
     */
    public static ColleagueBbsProtocol.BBSPostId getPostIdFromLinkMessage(WwRichmessage.LinkMessage linkMessage) {
        if (linkMessage == null) {
            return null;
        }

        String linkUrl = TextUtil.newUTF8String(linkMessage.linkUrl);
        // A null URL ends the lookup before the extension is read, even though only the extension
        // carries the id.
        if (linkUrl == null) {
            return null;
        }

        WwRichmessage.PostSharedMessage params = linkMessage.getExtension(WwRichmessage.pOSTSHAREDMESSAGE);
        WwLog.w(TAG, "getPostIdFromLinkMessage link=", linkUrl, " params=", params);
        if (params == null) {
            return null;
        }

        WwLog.w(TAG, "getPostIdFromLinkMessage link=", linkUrl, " postid=", params.postId);

        // Only corpId and postId are copied from the extension into a new BBSPostId.
        ColleagueBbsProtocol.BBSPostId postId = new ColleagueBbsProtocol.BBSPostId();
        postId.corpId = params.corpId;
        postId.postId = params.postId;
        return postId;
    }

    public static boolean jumpFromH5(Activity act, String h5code) {
        if (!AccountHelper.isCurrentProfileLogin()) {
            return false;
        }

        WwLog.w(TAG, "jumpFromH5 h5code=", h5code);
        IntentParam param = new IntentParam();
        // fromScene differs by entry path: 2 for an H5 code here and 1 for a link message in
        // jumpFrom; here the detail screen receives the h5code and no post id.
        param.fromScene = 2;
        param.h5code = h5code;
        act.startActivity(PostDetailActivity.obtainIntent(act, param));
        return true;
    }

    /**
     * 从链接消息跳转到帖子详情
     */
    public static boolean jumpFrom(Activity act, WwRichmessage.LinkMessage linkMessage) {
        ColleagueBbsProtocol.BBSPostId postId = getPostIdFromLinkMessage(linkMessage);
        if (postId == null) {
            return false;
        }

        WwLog.w(TAG, "jumpFrom postid=", postId);

        IntentParam param = new IntentParam();
        param.postId = postId;
        param.fromScene = 1;
        act.startActivity(PostDetailActivity.obtainIntent(act, param));
        return true;
    }

    /**
     * 构造帖子分享的链接消息
     *
     * @return 是否发起了请求
     */
    public static boolean buildLinkMessage(ColleagueBbsPost post, BbsPostShareCallback callback) {
        if (post == null || callback == null) {
            return false;
        }

        // Fires before the request is sent; the method returns true right away, and onError or
        // onComplete follows once the service replies.
        callback.onStartRequestUrl();

        final ColleagueBbsProtocol.BBSPostId postid = post.data.id;
        ColleagueBbsService.getService().getPostSharedInfo(post.data, new ColleagueBbsService.GetPostSharedInfoCallback() {
            @Override
            public void onResult(int errCode, ColleagueBbsProtocol.BBSPostShareInfo info) {
                // A non-zero error code or a missing info object both go to onError, with the
                // error code passed on unchanged.
                if (errCode != 0 || info == null) {
                    callback.onError(errCode);
                    return;
                }
                WwRichmessage.LinkMessage msg = new WwRichmessage.LinkMessage();
                msg.linkUrl = info.url;
                msg.imageUrl = info.imageUrl;
                msg.title = info.title;
                msg.description = info.description;

                WwRichmessage.PostSharedMessage share = new WwRichmessage.PostSharedMessage();
                share.corpId = postid.corpId;
                share.postId = postid.postId;

                // This extension is what getPostIdFromLinkMessage reads back to reopen the post,
                // so its corpId and postId must be set here.
                msg.setExtension(WwRichmessage.pOSTSHAREDMESSAGE, share);
                callback.onComplete(msg);
            }
        });

        return true;
    }

    /**
     * Callers see onStartRequestUrl first, then exactly one of onError or onComplete for each
     * request.
     */
    public interface BbsPostShareCallback {
        void onStartRequestUrl();
        void onError(int errCode);
        void onComplete(WwRichmessage.LinkMessage linkMessage);
    }

}
