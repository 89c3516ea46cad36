/*
 * Builds share content for a live appointment from the GetLivingDetailRsp held by the instance. It
 * makes link messages and mini-program messages whose title and description depend on the live
 * category and status, plus a generated card image. The forwarding methods read the stored detail
 * (creator name, start time in seconds, theme) to format the card text, then hand it to the static
 * addWater. addWater either reuses a supplied image URL or draws the text onto a bundled drawable,
 * saves it to a file, uploads it and passes the resulting URL to the callback. Forwarding also
 * records a statistic when the live has sales info.
 */
package com.tencent.wework.cloud_live.liveappointment.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.trtc.TRTCVideoRoomActivity;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.foundation.logic.DepartmentService;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.foundation.model.pb.WwRichmessageBase;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.statistics.SS;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约详情的相关分享选项
 */

public class LiveAppointmentShareHelper {
    private static final String TAG = "LiveAppointmentShareHelper";
    /**
     * Live detail read by every builder; the constructor stores it without checks, and most
     * methods dereference data.liveConfig directly, so it must be non-null with liveConfig set
     * before any call.
     */
    private GroupliveCgi.GetLivingDetailRsp data;
    private Activity activity;

    public LiveAppointmentShareHelper(GroupliveCgi.GetLivingDetailRsp data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    /**
     * 分享链接为空时回调失败
     */
    public void onForward(TRTCVideoRoomActivity.IGetPageShareLinkMessageCallback callback, String thumb, boolean isForcePureLinkMsg) {
        // The share URL field holds UTF-8 bytes and is decoded before the empty check; when it
        // decodes to empty, a non-null callback receives onFail and nothing else happens.
        if (!TextUtils.isEmpty(StringUtil.utf8String(data.liveConfig.shareUrl))) {
            TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link), getCurrentSharedTitle());
        } else {
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /*
     * EntryScence 为 0 或 -1 时按单个会话转发，否则按多个转发
     */
    private void doForwardMsg(final ContactItem[] contactItems, final TRTCVideoRoomActivity.IGetPageShareLinkMessageCallback callback, MessageManager.SendExtraInfo extraInfo, int EntryScence, String thumbUrl) {
        // Scene values 0 and -1 take the single-conversation path; any other value, for example 2,
        // takes the multi path. Both branches then log the same sales statistic after the forward
        // call returns.
        if (EntryScence == 0 || EntryScence == -1) {
            doForwardMsgSingle(contactItems, callback, extraInfo, thumbUrl);
            if(this.data != null && LivingUtil.checkHasLivingSalesInfo(this.data.liveConfig)){
                // The statistic key depends on the live's vid compared with the current account's
                // vid: a different vid logs the viewer key, an equal vid logs the host key, both
                // with the living id and value "1".
                if(this.data.liveConfig.vid!=IAccount.get().getVid()){
                    SS.addCommonRecordById(79505701, "glive_viewer_sendgroup", this.data.liveConfig.livingId, "1");
                }else{
                    SS.addCommonRecordById(79505701, "glive_host_sendgroup", this.data.liveConfig.livingId, "1");
                }
            }
        } else {
            doForwardMsgMulti(contactItems, callback, extraInfo, thumbUrl);
            if(this.data != null && LivingUtil.checkHasLivingSalesInfo(this.data.liveConfig)){
                if(this.data.liveConfig.vid!= IAccount.get().getVid()){
                    SS.addCommonRecordById(79505701, "glive_viewer_sendgroup", this.data.liveConfig.livingId, "1");
                }else{
                    SS.addCommonRecordById(79505701, "glive_host_sendgroup", this.data.liveConfig.livingId, "1");
                }
            }
        }
    }

    /**
     * 多人转发
     */
    private void doForwardMsgMulti(ContactItem[] contactItems, TRTCVideoRoomActivity.IGetPageShareLinkMessageCallback callback, MessageManager.SendExtraInfo extraInfo, String thumbUrl) {
        boolean pickPerson = false;
        // A null contact array fails at once, before any link message is built, so the finally
        // block below is not reached.
        if (contactItems == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        WwRichmessageBase.LinkMessage link = null;
        // From here the finally block reports exactly one result to a non-null callback on every
        // exit, including the early return on a null link, which ends in onFail because pickPerson
        // is still false.
        try {
            link = getCurrentPageLinkMessage(thumbUrl, -1);
            if (link == null) {
                return;
            }
            final String creatorName = StringUtil.utf8String(data.liveConfig.creatorInfo.name);
            // startTime is in seconds and is cast to long before multiplying by 1000 so the
            // product cannot overflow int, for example 3,000,000 s becomes 3,000,000,000 ms, above
            // Integer.MAX_VALUE of 2,147,483,647.
            final String startTime = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.cloud_live_hour_minite_format), ((long) data.subscribeInfo.startTime) * 1000);
            final String time = WwUtil.getString(R.string.cloud_live_x_begin, startTime);
            List<User> users = new ArrayList<>();
            if (!WwUtil.isEmpty(users)) {
                final String couresName = StringUtil.utf8String(data.liveConfig.theme);
                User[] usersArr = users.toArray(new User[users.size()]);
                if (usersArr != null) {
                    // salesType is 1 when the live has sales info, which makes addWater pick the
                    // sales background and logo; the upload callback rebuilds the link message
                    // with the uploaded URL and id 0.
                    addWater(couresName, time, creatorName, thumbUrl, (code, url) -> getCurrentPageLinkMessage(url, 0),LivingUtil.checkHasLivingSalesInfo(data.liveConfig) ? 1 : 0);
                }
                pickPerson = true;
            }
        } finally {
            if (callback != null) {
                if (pickPerson) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
    }

    /**
     * Card text here comes from the data argument, while the link message is built from the stored
     * field. The empty thumb string makes addWater draw and upload a fresh image instead of
     * passing a URL through.
     */
    public void sendLiveLinkMsgToTargetConv(GroupliveCgi.GetLivingDetailRsp data, long convId) {
        WwRichmessageBase.LinkMessage linkMessage = getCurrentPageLinkMessage("", -1);
        // A null link means building it threw and was logged, so no card image is generated.
        if (linkMessage == null) {
            return;
        }
        final String creatorName = StringUtil.utf8String(data.liveConfig.creatorInfo.name);
        final String startTime = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.cloud_live_hour_minite_format), ((long) data.subscribeInfo.startTime) * 1000);
        final String time = WwUtil.getString(R.string.cloud_live_x_begin, startTime);
        String courseName = StringUtil.utf8String(data.liveConfig.theme);
        addWater(courseName, time, creatorName, "", (code, url) -> getCurrentPageLinkMessage(url, 0),LivingUtil.checkHasLivingSalesInfo(data.liveConfig) ? 1 : 0);
    }

    private long getConversationIdSure(long id) {
        return 0;
    }

    /**
     * 单个会话转发
     */
    private void doForwardMsgSingle(ContactItem[] contactItems, TRTCVideoRoomActivity.IGetPageShareLinkMessageCallback callback, MessageManager.SendExtraInfo extraInfo, String thumbUrl) {
        boolean pickPerson = false;
        // Same flow as the multi path: null contacts fail at once, and the finally block below
        // turns pickPerson into onSuccess or onFail for a non-null callback.
        if (contactItems == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        WwRichmessageBase.LinkMessage link = null;
        try {
            // id -1 is passed to the description lookup as the conversation id.
            link = getCurrentPageLinkMessage(thumbUrl, -1);
            if (link == null) {
                return;
            }
            List<User> users = new ArrayList<>();
            final String creatorName = StringUtil.utf8String(data.liveConfig.creatorInfo.name);
            final String startTime = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.cloud_live_hour_minite_format), ((long) data.subscribeInfo.startTime) * 1000);
            final String time = WwUtil.getString(R.string.cloud_live_x_begin, startTime);
            if (!WwUtil.isEmpty(users)) {
                User[] usersArr = users.toArray(new User[users.size()]);
                final String couresName = StringUtil.utf8String(data.liveConfig.theme);
                if (usersArr != null) {
                    addWater(couresName, time, creatorName, thumbUrl
                            , (code, url) -> getCurrentPageLinkMessage(url, 0),LivingUtil.checkHasLivingSalesInfo(data.liveConfig) ? 1 : 0);
                }
                pickPerson = true;
            }
        } finally {
            if (callback != null) {
                if (pickPerson) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
    }

    /**
     * Any exception while filling the fields, such as from a null liveConfig, is logged and turns
     * the result into null, which the callers check before going on.
     */
    public WwRichmessageBase.LinkMessage getCurrentPageLinkMessage(String url, long id) {
        WwRichmessageBase.LinkMessage linkMessage=null;
        try{
            linkMessage = new WwRichmessageBase.LinkMessage();
            linkMessage.title = StringUtil.utf8Bytes(getCurrentSharedTitle());
            linkMessage.linkUrl = data.liveConfig.shareUrl;
            // The description is encoded with the platform default charset through getBytes(),
            // while the title goes through utf8Bytes.
            linkMessage.description = getCurrentSharedDescription(id).getBytes();
            String iconUrl = "https://cdn.example/images/grouplive_3x.png";
            linkMessage.imageUrl = com.tencent.wework.common.utils.StringUtil.getUTF8CharsFromString(iconUrl);
            // cardShareType 1 attaches a SubscribeLiveMessage extension carrying the thumbnail
            // URL; corporate-training lives replace the passed URL with a fixed trailer image,
            // choosing the English one when the app language is English.
            if (data.liveConfig.cardShareType == 1) {
                WwRichmessage.SubscribeLiveMessage messageExtension = new WwRichmessage.SubscribeLiveMessage();
                messageExtension.thumbUrl = url;
                if(LiveAbilityHelper.isCorpTraining(data.liveConfig.liveCategory)){
                    messageExtension.thumbUrl = "https://cdn.example/images/trailer_CN@3x.png";
                    if(LocaleUtil.isAppLanguageEng()){
                        messageExtension.thumbUrl = "https://cdn.example/images/trailer_EN@3x.png";
                    }
                }
                linkMessage.setExtension(WwRichmessage.sUBSCRIBELIVEMESSAGE, messageExtension);
            }
        }catch (Exception e){
            Log.w(TAG, "getCurrentPageLinkMessage err", e);
            linkMessage=null;
        }
        return linkMessage;
    }

    /**
     * Fills a mini-program message that opens the watch page for this living id, with the same
     * title and description rules as the link message; an empty or null weAppImage falls back to a
     * bundled background URL.
     */
    public WwRichmessage.WeAppMessage buildWeAppMessage(String weAppImage, long convId) {
        WwRichmessage.WeAppMessage appMessage = new WwRichmessage.WeAppMessage();
        appMessage.username = "YOUR_WEAPP_USERNAME@app";
        appMessage.appid = "YOUR_WEAPP_APPID";
        appMessage.pagepath = "/pages/watch/index?livingid=" + data.liveConfig.livingId;
        appMessage.weappIconUrl = "http://img.example/weapp_icon.png";
        appMessage.title = getCurrentSharedTitle();
        appMessage.desc = getCurrentSharedDescription(convId);
        appMessage.appName = WwUtil.getString(R.string.cloud_live_app_brand_share_name);
        if (!TextUtils.isEmpty(weAppImage)) {
            appMessage.thumbUrl = weAppImage;
        } else {
            String imageUrl = "https://cdn.example/images/gl_weappbg_3x.png";
            appMessage.thumbUrl = imageUrl;
        }
        return appMessage;
    }

    /**
     * 当前分享的描述
     */
    private String getCurrentSharedDescription(long convId) {
        // The conversation id is resolved to a display name, which is inserted into the
        // description string resource.
        return WwUtil.getString(R.string.cloud_live_link_msg_description, LivingUtil.getDisplayName(convId));
    }

    /**
     * 当前分享的标题
     */
    private String getCurrentSharedTitle() {
        // Small or normal-call categories and corporate-training categories have their own
        // templates for livingStatus 0 and 1. Any other status, or any other category, falls
        // through to the generic forwarded-link title. For example, training with status 1 uses
        // cloud_live_edu_train_live_title.
        if (LiveAbilityHelper.isSmallOrNormalCallCategory(data.liveConfig.liveCategory)) {
            if (data.liveConfig.livingStatus == 0) {
                return WwUtil.getString(R.string.cloud_live_appointment_live_edu_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(data.liveConfig.theme));
            } else if (data.liveConfig.livingStatus == 1) {
                return WwUtil.getString(R.string.cloud_live_edu_live_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(data.liveConfig.theme));
            }
        } else if (LiveAbilityHelper.isCorpTraining(data.liveConfig.liveCategory)) {
            if (data.liveConfig.livingStatus == 0) {
                return WwUtil.getString(R.string.cloud_live_appointment_live_train_edu_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(data.liveConfig.theme));
            } else if (data.liveConfig.livingStatus == 1) {
                return WwUtil.getString(R.string.cloud_live_edu_train_live_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(data.liveConfig.theme));
            }
        }
        return WwUtil.getString(R.string.cloud_live_forward_link_msg_title, StringUtil.utf8String(data.liveConfig.theme));
    }

    /**
     * 添加背景图片
     * @param couresName 课程名称
     * @param time 开课时间
     * @param creatorName 创建人名称
     * @param weAppImage 背景图
     * @param callback IUploadImageCallback
     * @param salesType 直播销售业务类型 0：默认 1：表示为销售业务
     */
    public static void addWater(String couresName, String time, String creatorName, String weAppImage, IUploadImageCallback callback,int salesType) {
        // A non-empty image URL is passed straight through with code 0, skipping drawing and
        // upload, so the callback runs synchronously on the caller's thread.
        if (!TextUtils.isEmpty(weAppImage)) {
            callback.onResult(0, weAppImage);
        } else {
            //  根据直播类型 （0：普通直播  1：销售直播） 设置缺省的背景图和小程序logo
            int defaultIconResId = R.drawable.cloud_live_share_icon;
            int weAppLogResId = R.drawable.cloud_live_appointment_weapp_logo;
            if(salesType == 1){
                defaultIconResId = R.drawable.cloud_live_sales_share_icon;
                weAppLogResId = R.drawable.cloud_live_sales_appointment_weapp_logo;
            }
            // salesType 1 swaps both the background and the logo for the sales drawables; any
            // other value keeps the default pair.
            Bitmap imgMain = BitmapFactory.decodeResource(WwUtil.getResource(), defaultIconResId);
            Bitmap bitmap = addWater(imgMain, couresName, time, creatorName, weAppLogResId);
            // The file name suffix is the creator name's hashCode, or 0 when the name is empty, so
            // cards for the same creator name are written to the same path.
            int hashCode = 0;
            if (!TextUtils.isEmpty(creatorName)) {
                hashCode = creatorName.hashCode();
            }
            String savePath = FileUtil.getRootDirPath() + "wx_living_share_img" + hashCode;
            FileUtil.saveBitmap(bitmap,savePath);
            // The upload result arrives through this callback. A non-zero code shows a failure
            // toast and does not invoke the caller's callback, while success forwards the uploaded
            // URL with code 0.
            DepartmentService.getDepartmentService().UploadImage(savePath, new IUploadImageCallback() {
                @Override
                public void onResult(int i, String s) {
                    if (0 != i) {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.common_upload_image_fail), com.tencent.R.drawable.icon_fail);
                    } else {
                        callback.onResult(0, s);
                    }
                }
            });
        }
    }

    public static Bitmap addWater(Bitmap imgMain, String couresName, String time, String creatorName,int weAppLogResId) {
        // Copies into a mutable ARGB_8888 bitmap because Canvas needs a mutable bitmap and a
        // decoded resource may not be one; the source bitmap is left unchanged.
        Bitmap bitmap = imgMain.copy(Bitmap.Config.ARGB_8888, true);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Text wraps within the bitmap width minus 72dp; for example a 1000px-wide image at
        // density 3 leaves 1000 - 216 = 784px per line.
        int content_w = bw - WwUtil.dip2px(72);
        Log.d(TAG, "bitmap: bw" + bw + "bh" + bh);
        //截取从上面WwUtil.dip2px(48)的高度由当前位置开始写字
        int y = WwUtil.dip2px(48);
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFakeBoldText(false);
        paint.setColor(WwUtil.getColor(R.color.cloud_live_weapp_card_title_color));
        paint.setTextSize(WwUtil.sp2px(18));
        // Canvas translations accumulate, so each block starts below the previous one: 18dp from
        // the left and 48dp down for the title, then title height plus 12dp, time height plus 4dp,
        // and name height plus 12dp for the logo.
        canvas.translate(WwUtil.dip2px(18), y);   //第一次 竖向用了WwUtil.dip2px(48) 第二次用了第一次的高度加上12dp 第三次用了第二次的高度加4dp 第四次用了第三次的高度加12dp
        // Each text block wraps at content_w with normal alignment, line spacing multiplier 1 and
        // no extra spacing, and is given END truncation at the same width.
        StaticLayout layout = new StaticLayout(couresName, 0, couresName.length(), paint, content_w, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, content_w);
        layout.draw(canvas);   //画课程名称

        // Title is bold at 18sp; the following time and creator lines switch to the default
        // typeface at 13sp on the same paint.
        paint.setTypeface(Typeface.DEFAULT);    //略缩图的上层字体普通
        paint.setTextSize(WwUtil.sp2px(13));
        layout.getHeight();
        y = WwUtil.dip2px(12);

        canvas.translate(0, layout.getHeight() + WwUtil.dip2px(12));
        StaticLayout layout_time = new StaticLayout(time, 0, time.length(), paint, content_w, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, content_w);   //画开课时间
        layout_time.draw(canvas);

        paint.setTextSize(WwUtil.sp2px(13));
        layout_time.getHeight();
        y = WwUtil.dip2px(4);

        canvas.translate(0, layout_time.getHeight() + WwUtil.dip2px(4));
        StaticLayout layout_name = new StaticLayout(creatorName, 0, creatorName.length(), paint, content_w, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, content_w);   //画创建人名称
        layout_name.draw(canvas);

        layout_name.getHeight();
        y = WwUtil.dip2px(12);

        paint.setTextSize(WwUtil.sp2px(20));
        paint.setColor(WwUtil.getColor(R.color.cloud_live_weapp_card_color));
        canvas.translate(0, layout_name.getHeight() + WwUtil.dip2px(12));
        // The logo is drawn at its natural size at the current translated origin, since its source
        // and destination rectangles are the same size.
        Bitmap srcBitmap = BitmapFactory.decodeResource(WwUtil.getResource(), weAppLogResId);
        canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), paint);
        canvas.save();
        canvas.restore();

        // The returned bitmap is the drawn copy, which the caller saves to a file before
        // uploading.
        return bitmap;
    }
}
