/*
 * Static helpers for a live room. They keep the screen awake over the lock screen, resolve the
 * login user's name inside a conversation, log a mic-list response, invite picked contacts to a
 * live session, and look up pushed commodity data in a live's sales info. Inviting runs as two
 * asynchronous steps: the contact picker returns the chosen items, which are split by user kind
 * into id lists and sent in one invite request, and the reply then shows a toast, may report a
 * statistic and notifies the caller. The three sales lookups scan salesItemInfo for an item with a
 * matching commodityId, and they return null when the info, the id or the info type does not fit.
 * No state is kept between calls beyond the constant log tag.
 */
package com.tencent.wework.cloud_live.trtc.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.logic.ContactService;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.Externalpay;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.foundation.model.pb.ProductAlbum;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class LivingUtil {
    private final static String TAG = "LivingUtil";

    /**
     * Adds four window flags so the activity shows above the lock screen, dismisses a non-secure
     * keyguard, keeps the screen lit and turns it on when shown. Nothing in this class clears
     * these flags, so the caller must remove them to restore normal screen behavior.
     */
    public static void keepScreenOn(Activity activity) {
        //noinspection deprecation
        // 显示在锁屏上
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 点亮屏幕
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Asks the conversation engine for vid's nickname in the conversation whose id is built from
     * type 1 and the given remote id; an empty result is treated by callers as no nickname.
     */
    private static String getNickName(long mConversationId, long vid) {
        return ConversationEngine.getInstance().getConversationNickName(vid, new ConversationItem.ConversationID(1, mConversationId));
    }

    /**
     * A non-positive id such as 0 skips every conversation lookup and returns the login user's
     * plain display name.
     */
    public static String getDisplayName(long mConversionId) {
        if (mConversionId <= 0) {
            return IAccount.get().getLoginUser().getDisplayName();
        }
        User user = IAccount.get().getLoginUser();
        return getDisplayName(mConversionId, user);
    }

    /**
     * Resolution order is conversation nickname, then a conversation-scoped name for the current
     * account, then the user's own display name; null comes back only when user is null.
     */
    private static String getDisplayName(long mConversionId, User user) {
        if (user == null) {
            return null;
        }
        String nickName = getNickName(mConversionId, user.getRemoteId());
        Log.d(TAG, "getNickName: " + nickName);
        // This second lookup runs only when the user is the logged-in account itself, because it
        // fetches the user by the account's own vid.
        if (TextUtils.isEmpty(nickName) && user.getRemoteId() == IAccount.get().getVid()) {
            // The conversation is found by its remote id and its id is rebuilt from the item's
            // local id before the user-level name lookup; no item found leaves the nickname empty.
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(mConversionId);
            if (conversationItem != null) {
                ConversationItem.ConversationID conversationID;
                conversationID = new ConversationItem.ConversationID(conversationItem.getLocalId());
                nickName = ConversationEngine.getInstance().getUser(IAccount.get().getVid()).getDisplayName(conversationID, false);
            }
        }
        // Covers null and empty alike, so a blank nickname from either lookup still ends at the
        // account display name.
        if (TextUtils.isEmpty(nickName)) {
            nickName = user.getDisplayName();
        }
        com.tencent.android.support.util.Log.d(TAG, "getDisplayName: " + nickName + " -  mConversationId： " + mConversionId);
        return nickName;
    }


    /**
     * Builds one debug log entry: the delay, then the member sequence and one line per mic member.
     * A missing response, members or mic list each print a null marker, and an empty list prints
     * "null" just like a missing one.
     */
    public static void printLog(String tag, GroupliveCgi.GetMICListRsp rsp) {
        if (rsp == null) {
            com.tencent.android.support.util.Log.d(tag, "rsps:null");
            return;
        }
        StringBuilder spanBuilder = new StringBuilder("rsp:\n");
        spanBuilder.append("delaysec:").append(rsp.delaysec).append("\n");
        spanBuilder.append("members:\n");

        if (rsp.members == null) {
            spanBuilder.append("null\n");
        } else {
            spanBuilder.append("seq:").append(rsp.members.seq).append("\n");
            spanBuilder.append("micList:\n");
            if (rsp.members.micList == null || rsp.members.micList.length == 0) {
                spanBuilder.append("null");
            } else {
                for (GroupliveCgi.MICMember member : rsp.members.micList) {
                    spanBuilder.append(toString_MICMember(member)).append("\n");
                }
            }
        }
        com.tencent.android.support.util.Log.d(tag, spanBuilder.toString());
    }

    /**
     * corpname and sdkUserid go through utf8String before printing, and a null member prints as
     * "NULL" so a sparse array still logs.
     */
    private static String toString_MICMember(GroupliveCgi.MICMember ele) {
        if (ele == null) {
            return "NULL";
        }
        return "MICMember{id=" + ele.id + ", type=" + ele.type + ", corpid=" + ele.corpid
                + ", corpname=" + StringUtil.utf8String(ele.corpname) + ", micStatus=" + ele.micStatus + ", applyTime=" + ele.applyTime + ", sdkUserid=" + StringUtil.utf8String(ele.sdkUserid) + "}";
    }

    public static void getDisplayName(long mConversationId, long vid, GetUserDisplayNameListener getUserDisplayNameListener) {
    }

    public static void saveWxSharePic(Context context, String isCurNeedGetCorpAvatar, String curCorpAvatar, String vid, String sharePic, long liveId, final ICommonStringCallback callback) {
        final String currentTime = String.valueOf(System.currentTimeMillis());
        // A non-positive live id fails at once with code -1 and a null string, and no request is
        // sent.
        if (liveId <= 0) {
            if (callback != null) {
                callback.onResult(-1, null);
            }
            return;
        }
        GroupliveCgi.GetLivingWxacodeReq req = new GroupliveCgi.GetLivingWxacodeReq();
        req.livingId = liveId;
        GroupLiveService.getGroupLiveService().GetSharingWxaCode(req, new GroupLiveService.IGetLivingWxacodeRspCallback() {
            @Override
            public void onResult(int result, int subResult, String errMsg, GroupliveCgi.GetLivingWxacodeRsp rsp) {
                if (result == 0 && rsp != null) {
                    String imagePath = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(rsp.wxaCodeUrl);
                } else if (callback != null) {
                    callback.onResult(result, null);
                }
            }
        });

    }

    public static void getWxShareBitmap(Context context, String isCurNeedGetCorpAvatar, String curCorpAvatar, String vid, String sharePic, String imagePath) {
        String currentTime = String.valueOf(System.currentTimeMillis());
    }

    public static void onInviteMembers(Activity context, long liveId, boolean isFromCloud, IInviteMember inviteMemberCallback) {
        CommonSelectFragment.CommonSelectParams params = new CommonSelectFragment.CommonSelectParams();
        // When not launched from cloud the picker is narrowed: isShowCircleCorpFolder,
        // isOutGroupConvEnabled and isNeedOutFriendFolder are switched off and mIsFilterWechatUser
        // on; from cloud the default params stay.
        if (!isFromCloud) {
            params.isShowCircleCorpFolder = false;
            params.isOutGroupConvEnabled = false;
            params.mIsFilterWechatUser = true;
            params.isNeedOutFriendFolder = false;
        }
        // The select result arrives later through this callback, after the picker activity
        // finishes.
        WwUtil.startActivitySafely(context, SelectFactory.obtainIntent(context, params, new SelectFactoryConstant.IOnSelectResult() {
            @Override
            public void onSelectReulst(Activity activity, boolean b, ContactItem[] contactItems) {
                if (b) {
                    //点了取消
                    return;
                }
                // A null or empty selection sends nothing, and items whose getUser() is null are
                // skipped.
                if (contactItems != null && contactItems.length > 0) {
                    List<Long> vids = new ArrayList<>();
                    List<Long> wxUsers = new ArrayList<>();
                    for (ContactItem contactItem : contactItems) {
                        if (contactItem.getUser() != null) {
                            User user = contactItem.getUser();
                            // xid users go to xidList and all others to vidList; picking two
                            // colleagues and one xid user gives a vidList of 2 and an xidList of
                            // 1.
                            if (user.isWeixinXidUser()) {
                                wxUsers.add(user.getRemoteId());
                            } else {
                                vids.add(user.getRemoteId());
                            }
                        }
                    }
                    // The same selection is also sorted into the category buckets carried by
                    // shareVids, sent in the same request.
                    GroupliveCgi.CardShareVids shareVids = convertContactItemsToCardShareVids(contactItems);

                    GroupliveCgi.LiveMassSendReq req = new GroupliveCgi.LiveMassSendReq();
                    req.livingId = liveId;
                    req.vidList = Longs.toArray(vids);
                    req.xidList = Longs.toArray(wxUsers);
                    req.shareVids = shareVids;
                    GroupLiveService.getGroupLiveService().InviteLiveMembers(req, new GroupLiveService.ILiveMassSendRspCallback() {
                        @Override
                        public void onResult(int retCode, int retSubCode, String retMsg, GroupliveCgi.LiveMassSendRsp rsp) {
                            com.tencent.android.support.util.Log.d(TAG, "InviteLiveMembers result", retCode, retSubCode, retMsg, (rsp != null));
                            // Only retCode 0 counts as sent: a toast, a statistic when the
                            // audience engine reports sales info, then the caller's callback. Any
                            // other code shows the failure toast and never calls back.
                            if (retCode == 0) {
                                ToastUtil.showToast(WwUtil.getString(R.string.friend_add_invite_has_sent), Toast.LENGTH_SHORT);
                                //邀请新观众的请求成功时上报
                                if (LiveAudienceRoomEngine.getInstance().checkHasLivingSalesInfo()) {
                                    SS.addCommonRecordById(79505701, "glive_viewer_invite", liveId, "1");
                                }
                                if (inviteMemberCallback != null){
                                    inviteMemberCallback.onSuccess();
                                }
                            } else {
                                ToastUtil.showToast(WwUtil.getString(R.string.send_failed), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        }));
    }

    /**
     * Puts each non-xid user into the first matching bucket: not an out-friend goes to corp, an
     * added contact to friend, a group corp friend to group, a circle corp friend to circle;
     * out-friends matching none are dropped. Null or empty input returns the fresh object without
     * setting its fields.
     */
    public static GroupliveCgi.CardShareVids convertContactItemsToCardShareVids(ContactItem[] contactItems) {
        GroupliveCgi.CardShareVids cardShareVids = new GroupliveCgi.CardShareVids();
        if (contactItems != null && contactItems.length > 0) {
            List<Long> corpVids = new ArrayList<>();
            List<Long> friendVids = new ArrayList<>();
            List<Long> groupVids = new ArrayList<>();
            List<Long> circleVids = new ArrayList<>();
            LongSparseArray<List<Long>> roomVids = new LongSparseArray<>();

            for (ContactItem contactItem : contactItems) {
                if (contactItem.getUser() != null) {
                    User user = contactItem.getUser();
                    if (!user.isWeixinXidUser()) {
                        if (!user.isOutFriend()) {
                            corpVids.add(user.getRemoteId());
                        } else if (ContactService.getService().IsContactAdded(user.getRemoteId())) {
                            friendVids.add(user.getRemoteId());
                        } else if (user.isGroupCorpFriend()) {
                            groupVids.add(user.getRemoteId());
                        } else if (user.isCircleCorpFriend()) {
                            circleVids.add(user.getRemoteId());
                        }
                    }
                }
            }

            cardShareVids.corpVids = Longs.toArray(corpVids);
            cardShareVids.friendVids = Longs.toArray(friendVids);
            cardShareVids.groupVids = Longs.toArray(groupVids);
            cardShareVids.circleVids = Longs.toArray(circleVids);

            List<GroupliveCgi.ShareRoomVids> roomVidsList = new ArrayList<>();
            if (roomVids.size() > 0) {
                for (int index = 0; index < roomVids.size(); index++) {
                    GroupliveCgi.ShareRoomVids shareRoomVids = new GroupliveCgi.ShareRoomVids();
                    shareRoomVids.roomId = roomVids.keyAt(index);
                    shareRoomVids.vids = Longs.toArray(roomVids.valueAt(index));
                    roomVidsList.add(shareRoomVids);
                }
            }
            // The array is sized from the list before toArray fills it, so roomVids is set
            // whenever the input is non-empty, even at zero length.
            cardShareVids.roomVids = new GroupliveCgi.ShareRoomVids[roomVidsList.size()];
            roomVidsList.toArray(cardShareVids.roomVids);

        }
        return cardShareVids;
    }

    /**
     * 直播是否存在讲解信息
     */
    public static boolean checkHasLivingSalesInfo(@Nullable GroupliveCgi.LivingConfig livingInfo) {
        // Both infoType and commodityCount must be positive; for example infoType 1 with
        // commodityCount 0 gives false, as does a null config or null salesMetaInfo.
        return (livingInfo != null && livingInfo.salesMetaInfo != null
                && livingInfo.salesMetaInfo.infoType > 0 && livingInfo.salesMetaInfo.commodityCount > 0);
    }

    /**
     * config is dereferenced only after the sales check passes, so a null config returns false;
     * otherwise livingStatus must equal 1.
     */
    public static boolean checkHasLivingProgress(GroupliveCgi.LivingConfig config) {
        if (checkHasLivingSalesInfo(config)) {
            return config.livingStatus == 1;
        }
        return false;
    }

    /**
     * 按商品 id 查找推送的小程序信息
     */
    public static GroupliveCgi.WxaAppInfo getPushedSalesWxaInfoById(long commodityId, GroupliveCgi.LivingSalesInfoInfo info) {

        // Only info of type 2 with a positive id and at least one item is searched; the first
        // matching item wins, and its wxaInfo is returned even if that is null.
        if (info != null && commodityId > 0 && info.infoType == 2
                && WwUtil.getLength(info.salesItemInfo) > 0) {
            for (GroupliveCgi.LivingSalesItemInfo salesItemInfo : info.salesItemInfo) {
                if (salesItemInfo.commodityId == commodityId) {
                    return salesItemInfo.wxaInfo;
                }
            }
        }
        return null;
    }

    public static ProductAlbum.ProductPictureAlbumDetail getPushedSalesFileInfoById(long commodityId, GroupliveCgi.LivingSalesInfoInfo info) {
        // Type 1 info only: the matching item's nested product bytes are parsed as a
        // ProductPictureAlbumDetailList and its first entry returned.
        if (info != null && commodityId > 0 && info.infoType == 1
                && WwUtil.getLength(info.salesItemInfo) > 0) {
            for (GroupliveCgi.LivingSalesItemInfo salesItemInfo : info.salesItemInfo) {
                if (salesItemInfo.commodityId == commodityId) {
                    try {
                        ProductAlbum.ProductPictureAlbumDetailList productPictureAlbumDetailList = ProductAlbum.ProductPictureAlbumDetailList.parseFrom(salesItemInfo.payInfo.payInfo.comment.product);
                        return productPictureAlbumDetailList.list[0];
                    } catch (Exception e) {
                        com.tencent.android.support.util.Log.w(TAG, "getPushedSalesNameById() Exception. ", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same filter as the picture lookup; it returns the inner payInfo of the first matching item.
     */
    public static Externalpay.SpPayProjectInfo getPushedSalesPayInfoById(long commodityId, GroupliveCgi.LivingSalesInfoInfo info) {
        if (info != null && commodityId > 0 && info.infoType == 1
                && WwUtil.getLength(info.salesItemInfo) > 0) {
            for (GroupliveCgi.LivingSalesItemInfo salesItemInfo : info.salesItemInfo) {
                if (salesItemInfo.commodityId == commodityId) {
                    try {
                        return salesItemInfo.payInfo.payInfo;
                    } catch (Exception e) {
                        com.tencent.android.support.util.Log.w(TAG, "getPushedSalesNameById() Exception. ", e);
                    }
                }
            }
        }
        return null;
    }

    public interface GetUserDisplayNameListener {
        void onGetName(String nickname);
    }

    /**
     * Called only after an invite request returns retCode 0.
     */
    public interface IInviteMember {
        void onSuccess();
    }
}
