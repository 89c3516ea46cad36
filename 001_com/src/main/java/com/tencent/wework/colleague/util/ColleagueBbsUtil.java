/*
 * Static helpers for the colleague bulletin board, with no state of their own beyond a log tag and
 * a debug flag. Permission checks compare a post's ids with the current account's board id and
 * roles, read through AccountHelper. Other helpers merge cached and network comment lists into one
 * ordered list, and convert between protocol objects and the post and comment models. The rest
 * build, hash, validate and compare post and comment ids, and turn picture paths into picture info
 * arrays, optionally reading image sizes from local files.
 */
package com.tencent.wework.colleague.util;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;

import com.veltevio.wxwork.R;
import com.tencent.wework.colleague.model.ColleagueBbsComment;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ColleagueBbsUtil {
    private static final String TAG = "ColleagueBbsUtil";
    /**
     * True only in non-publish builds; it gates the extra role log in isCorpAdmin.
     */
    private static final boolean DEBUG = !WwConfig.IS_PUBLISH;

    /**
     * Needs a post with an id; a missing post or id gives false without reading any account state.
     */
    public static boolean isCorpAdmin(final ColleagueBbsProtocol.PostCompleteInfo postInfo) {
        if (postInfo == null || postInfo.id == null) {
            return false;
        }

        // A post from another board never grants admin rights, even to a user who is an admin of
        // their own board.
        if (AccountHelper.getBbsId() != postInfo.id.corpId) {
            WwLog.w(TAG, "isCorpAdmin false, bbsid=", AccountHelper.getBbsId(), " post.bbsid=", postInfo.id.corpId);
            return false;
        }

        final boolean isAdmin = AccountHelper.isCurrentUserEnterpriseAdmin();
        final boolean isCreator = AccountHelper.isCurrentUserEnterpriseCreator() || EnterpriseManagerEngine.getSingleInstance().getCurrentRealCorpCreatorVid() == AccountHelper.getVid();

        if (DEBUG) {
            WwLog.w(TAG, "isCorpAdmin isAdmin=", isAdmin, " isCreator=", isCreator, " post.bbsid=", postInfo.id.corpId);
        }
        // The result is only the admin flag; the creator value just computed appears only in the
        // debug log.
        return isAdmin;
    }

    /**
     * 是否有权限删除评论
     *
     * @param postInfo
     * @param comment
     * @return
     */
    public static boolean hasRightToDeleteComment(final ColleagueBbsProtocol.PostCompleteInfo postInfo, final ColleagueBbsComment comment) {
        // A comment with no data can never be deleted, even by an admin.
        if (comment == null || comment.data == null) {
            return false;
        }

        // A board admin may delete any comment on a post of the current board; otherwise only the
        // comment's own author may.
        if (ColleagueBbsUtil.isCorpAdmin(postInfo)) {
            // 管理员
            return true;
        }

        // 评论的创建者
        return comment.isSelf();
    }

    /**
     * Any failure reading the current corp info, such as an exception from the engine, is logged
     * and treated as anonymous posting enabled.
     */
    public static boolean isAnonymousEnabled() {
        try {
            return EnterpriseManagerEngine.getCurrentCorpInfo().openBbsAnonymous;
        } catch (Throwable e) {
            WwLog.w(TAG, "isAnonymousEnabled err:", e);
            return true;
        }
    }

    /**
     * Merges cached and fetched comments into one list ordered by the given comparator. Both input
     * lists are sorted in place, so callers see their own lists reordered. Example with times db
     * [1,2,3,5] and net [4,6]: 5 is not before 4 and is dropped, 3 is before 4 and stops the scan,
     * so toIndex is 3 and the result is [1,2,3,4,6].
     */
    public static List<ColleagueBbsProtocol.PostCommentInfo> sortMergeResultList(
            List<ColleagueBbsProtocol.PostCommentInfo> dbList, List<ColleagueBbsProtocol.PostCommentInfo> netList, Comparator<ColleagueBbsProtocol.PostCommentInfo> listByTimeComparator) {
        List<ColleagueBbsProtocol.PostCommentInfo> result = new ArrayList<>();
        ColleagueBbsProtocol.PostCommentInfo earliestNetComment;
        int toIndex = 0;
        // With a null dbList the result holds only the sorted netList; with a null or empty
        // netList it holds all of dbList.
        if (dbList != null) {
            toIndex = dbList.size();
            // 数据库的数据先按时间排序
            Collections.sort(dbList, listByTimeComparator);
            if (netList != null && netList.size() > 0) {
                // 处理两个list的衔接处
                // 1.数据库的大部分数据可以直接取
                // 2.从db末尾开始, 去掉不早于网络数据第一条的数据
                Collections.sort(netList, listByTimeComparator);
                earliestNetComment = netList.get(0);
                // Scans backward only while db entries are not earlier than the first network
                // entry; the first earlier entry stops it, so entries before that point are kept
                // even if they overlap.
                for (int i = dbList.size() - 1; i >= 0; i--) {
                    if (listByTimeComparator.compare(earliestNetComment, dbList.get(i)) <= 0) {
                        --toIndex;
                    } else {
                        break;
                    }
                }
            }
            if (toIndex < 0) {
                toIndex = 0;
            }
            // subList is a view, so addAll copies the kept prefix into result rather than sharing
            // dbList.
            result.addAll(dbList.subList(0, toIndex));
        }
        if (netList != null) {
            Collections.sort(netList, listByTimeComparator);
            result.addAll(netList);
        }
        return result;
    }

    /**
     * Works out from the host user of the comment, the user it replies to, whether the comment
     * targets the viewer. With isLouzhu it checks whether the host user is the post's author.
     * Otherwise it returns true if the host user is the current account or equals
     * hostCommentUserId.
     */
    public static boolean isCommentReplyAtMe(ColleagueBbsProtocol.PostCompleteInfo postInfo, ColleagueBbsProtocol.PostCommentInfo commentInfo, boolean isLouzhu, long hostCommentUserId) {
        if (postInfo == null) {
            return false;
        }

        final ColleagueBbsProtocol.BBSUserInfo authorOfPost = postInfo.userInfo;
        if (authorOfPost == null) {
            return false;
        }

        if (commentInfo == null) {
            return false;
        }

        try {
            // getHostUserCompat returns null when neither host field is set; reading userId then
            // throws, and the catch below turns that into false.
            final long authorOfHostComment = getHostUserCompat(commentInfo).userId;
            if (isLouzhu) {
                // 楼主被@回复了
                return authorOfPost.userId == authorOfHostComment;
            }

            // 本层楼的创建人, 这条评论本身@到自己
            if (AccountHelper.getVid() == authorOfHostComment) {
                return true;
            }

            // 本层楼的创建人, 这条评论回复了自己
            return hostCommentUserId == authorOfHostComment;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prefers the user of the attached host comment and falls back to hostUser. The caller must
     * pass a non-null comment and must handle a null result.
     */
    public static ColleagueBbsProtocol.BBSUserInfo getHostUserCompat(final ColleagueBbsProtocol.PostCommentInfo commentInfo) {
        if (commentInfo.hostCommentInfo != null) {
            return commentInfo.hostCommentInfo.userInfo;
        } else if (commentInfo.hostUser != null) {
            // 没有hostCommentInfo时退回到hostUser
            return commentInfo.hostUser;
        }
        return null;
    }

    /**
     * Returns true only for a post with a valid id that is marked deleted. In that case it also
     * shows a notice dialog when an activity is given, and false means the caller may go on
     * showing the post.
     */
    public static boolean checkPostDeleted(final SuperActivity act, final boolean finishWhileForcelyQuit, final ColleagueBbsProtocol.PostCompleteInfo post) {
        if (post == null) {
            WwLog.w(TAG, "checkPostDeleted null post");
            return false;
        }

        if (!ColleagueBbsUtil.isValid(post.id)) {
            WwLog.w(TAG, "checkPostDeleted bad id");
            return false;
        }

        if (!post.isDeleted) {
            return false;
        }

        WwLog.w(TAG, "checkPostDeleted deleted, corpId=", post.id.corpId, " postId=", post.id.postId);
        if (act != null) {
            // The dialog cannot be dismissed by tapping outside, so the only way out is the
            // confirm button, whose listener decides whether to close the screen.
            DialogUtil.showCommonDialogNoCancelOutside(
                    act,
                    WwUtil.getString(R.string.post_delete_404),
                    null,
                    WwUtil.getString(R.string.common_ok),
                    null,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finishWhileForcelyQuit) {
                                act.finish();
                            }
                        }
                    });
        }

        return true;
    }

    /**
     * Copies the update sequence, read count, comment count and deleted flag onto the post in
     * place. It does so only when metaInfo refers to the same corp and post id, and returns
     * whether the copy happened.
     */
    public static boolean updatePostMeta(final ColleagueBbsProtocol.PostCompleteInfo post, final ColleagueBbsProtocol.PostMetaInfo metaInfo) {
        if (post == null || metaInfo == null) {
            return false;
        }

        if (!equalsId(post.id, metaInfo.id)) {
            return false;
        }

        post.updateSeq = metaInfo.updateSeq;
        post.readCount = metaInfo.readCount;
        post.commentCount = metaInfo.commentCount;
        post.isDeleted = metaInfo.isDeleted;
        return true;
    }

    /**
     * Every post in a non-empty list must have non-null data, or reading its id throws.
     */
    public static List<ColleagueBbsProtocol.BBSPostId> idListFrom(final List<ColleagueBbsPost> postList) {
        ArrayList<ColleagueBbsProtocol.BBSPostId> result = new ArrayList<>();
        if (postList == null || postList.isEmpty()) {
            return result;
        }

        for (final ColleagueBbsPost post : postList) {
            result.add(post.data.id);
        }
        return result;
    }

    /**
     * Builds a comment id in a fresh post id object each time, so callers never share id objects.
     */
    public static ColleagueBbsProtocol.PostCommentId commentIdOf(long corpId, long postId, long commentId) {
        ColleagueBbsProtocol.PostCommentId idtostring = new ColleagueBbsProtocol.PostCommentId();
        idtostring.postId = new ColleagueBbsProtocol.BBSPostId();
        idtostring.postId.corpId = corpId;
        idtostring.postId.postId = postId;
        idtostring.commentId = commentId;
        return idtostring;
    }

    public static ColleagueBbsProtocol.PostCommentId commentIdOf(long postId, long commentId) {
        ColleagueBbsProtocol.PostCommentId idtostring = new ColleagueBbsProtocol.PostCommentId();
        idtostring.postId = new ColleagueBbsProtocol.BBSPostId();
        // This overload always files the comment under the current account's board id.
        idtostring.postId.corpId = AccountHelper.getBbsId();
        idtostring.postId.postId = postId;
        idtostring.commentId = commentId;
        return idtostring;
    }

    /**
     * Only wraps URLs; width and height stay at their defaults.
     */
    public static ColleagueBbsProtocol.BBSPictureInfo[] toBBSPictureInfoArray(final String[] pictureList) {
        return toBBSPictureInfoArray(null, pictureList, false);
    }

    // 创建图片信息array, 并进行宽高测量.
    public static ColleagueBbsProtocol.BBSPictureInfo[] toBBSPictureInfoArray(final String[] localPath, final String[] pictureList, boolean measurePlease) {
        // A null or empty URL list gives the protocol's empty array, never null.
        if (pictureList == null || pictureList.length == 0) {
            return ColleagueBbsProtocol.BBSPictureInfo.emptyArray();
        }

        ColleagueBbsProtocol.BBSPictureInfo infos[] = new ColleagueBbsProtocol.BBSPictureInfo[pictureList.length];
        for (int i = 0; i != pictureList.length; ++i) {
            infos[i] = new ColleagueBbsProtocol.BBSPictureInfo();
            infos[i].picUrl = pictureList[i];
        }

        if (measurePlease) {
            // Measuring needs exactly one local path per URL. A mismatch discards the URL entries
            // built above and returns an empty array.
            if (localPath == null || localPath.length != pictureList.length) {
                return ColleagueBbsProtocol.BBSPictureInfo.emptyArray();
            }

            final BitmapFactory.Options opt = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
            // The one Options object is reused for every file.
            opt.inJustDecodeBounds = true;
            for (int i = 0; i != localPath.length; ++i) {
                try {
                    // Missing files, and files whose decode throws, keep their default size while
                    // the loop goes on with the next path.
                    if (FileUtil.isFileExist(localPath[i])) {
                        BitmapFactory.decodeFile(localPath[i], opt);
                        infos[i].width = opt.outWidth;
                        infos[i].height = opt.outHeight;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }

        return infos;
    }

    /**
     * Returns null, not an empty array, when the post is null or has no pictures; callers must
     * check for null.
     */
    public static String[] toUrlArray(final ColleagueBbsProtocol.PostCompleteInfo post) {
        if (post == null) {
            return null;
        }

        final ColleagueBbsProtocol.BBSPictureInfo[] pictureList = post.pictureList;
        if (pictureList == null || pictureList.length == 0) {
            return null;
        }

        final String[] result = new String[pictureList.length];
        for (int i = 0; i != pictureList.length; ++i) {
            result[i] = pictureList[i].picUrl;
        }
        return result;
    }

    /**
     * Always returns a new mutable list, including for null or empty input.
     */
    public static List<ColleagueBbsComment> asCommentList(List<ColleagueBbsProtocol.PostCommentInfo> info) {
        if (info == null || info.isEmpty()) {
            return new ArrayList<>();
        }

        List<ColleagueBbsComment> result = new ArrayList<>();
        for (final ColleagueBbsProtocol.PostCommentInfo root : info) {
            result.add(ColleagueBbsComment.from(root));
        }
        return result;
    }

    /**
     * Drops each entry for which ColleagueBbsPost.from returns null and logs how many were
     * dropped, so the result may be shorter than the input.
     */
    public static List<ColleagueBbsPost> asPostList(List<ColleagueBbsProtocol.PostCompleteInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            return new ArrayList<>();
        }

        List<ColleagueBbsPost> posts = new ArrayList<>();
        int badPostCnt = 0;
        for (final ColleagueBbsProtocol.PostCompleteInfo postInfo : infoList) {
            ColleagueBbsPost post = ColleagueBbsPost.from(postInfo);
            if (post == null) {
                ++badPostCnt;
                continue;
            }
            posts.add(post);
        }

        if (badPostCnt > 0) {
            WwLog.w(TAG, "asPostList filter badPostCnt=", badPostCnt, " postList size=", infoList.size(), posts.size());
        }

        return posts;
    }

    /**
     * Without a logged-in profile the service is not consulted and no red point is shown.
     */
    public static boolean shouldShowRedPoint() {
        if (AccountHelper.isProfileExist()) {
            return ColleagueBbsService.getService().shouldShowRedPoint();
        }
        return false;
    }

    public static void markReadConversation() {
        // Does nothing when no profile exists, matching shouldShowRedPoint.
        if (AccountHelper.isProfileExist()) {
            ColleagueBbsService.getService().markReadConversation();
        }
    }

    /**
     * Hashes the text "postId_commentId", using localId while commentId is still 0. Example:
     * postId 12, commentId 0, localId 7 gives the string "12_7". The String hash is an int widened
     * to long, and a null id or postId returns 0.
     */
    public static long hashOfPostCommentId(ColleagueBbsProtocol.PostCommentId id) {
        try {
            return String.format("%1$d_%2$d", id.postId.postId, 0L == id.commentId ?
                    id.localId : id.commentId).hashCode();
        } catch (NullPointerException e) {
            return 0L;
        }
    }

    /**
     * 对一个帖子的id进行hash
     *
     * @param id
     * @return
     */
    public static long hash(final ColleagueBbsProtocol.BBSPostId id) {
        try {
            // Same scheme per post: "corpId_postId", with localId standing in while postId is 0.
            // Different ids can share a hash, so it only suits lookup keys.
            return String.format("%1$d_%2$d", id.corpId, 0L == id.postId ? id.localId : id.postId).hashCode();
        } catch (NullPointerException e) {
            return 0L;
        }
    }

    public static boolean isValid(final ColleagueBbsProtocol.BBSPostId id) {
        if (id == null) {
            return false;
        }
        // Both a corp id and a post id of 0 count as invalid, so a post that only has a localId
        // fails this check.
        return 0L != id.corpId && 0L != id.postId;
    }

    /**
     * Checks only that id and author info are present; the id values themselves are not validated
     * here.
     */
    public static boolean isValidPost(final ColleagueBbsProtocol.PostCompleteInfo post) {
        if (post == null) {
            return false;
        }

        if (post.id == null) {
            return false;
        }

        if (post.userInfo == null) {
            return false;
        }

        return true;
    }

    /**
     * Two nulls, or the same object, are equal; otherwise both corpId and postId must match, and
     * localId is ignored.
     */
    public static boolean equalsId(final ColleagueBbsProtocol.BBSPostId left, final ColleagueBbsProtocol.BBSPostId right) {
        if (left == right) {
            return true;
        }

        if (left == null || right == null) {
            return false;
        }

        if (left.corpId != right.corpId) {
            return false;
        }

        if (left.postId != right.postId) {
            return false;
        }

        return true;
    }

    /**
     * Treats a wrapper without protocol data the same as a missing post.
     */
    public static boolean equalsNullPost(final ColleagueBbsPost post) {
        if (post == null) {
            return true;
        }

        return post.data == null;
    }

    public static void addSortedPostLists(List<ColleagueBbsProtocol.PostCompleteInfo> base, List<ColleagueBbsProtocol.PostCompleteInfo> source) {
        // When WwUtil.isEmpty reports either list as empty, it returns at once with base
        // unchanged.
        if (WwUtil.isEmpty(source) || WwUtil.isEmpty(base)) {
            return;
        }

        for (int i = base.size() - 1; i >= 0; i--) {
        }
    }
}
