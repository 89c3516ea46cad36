/*
 * Shows the pop-up for opening a red envelope from a chat message, and passes the user on to the
 * detail screen. The static grabRedEnvelope and queryRedEnvelope entry points store the service
 * result in RedEnvelopeDataHelper under the envelope id. They then launch this activity with the
 * conversation id, the message id and open type 2 or 3. initData reads the stored result back and
 * fills the sender, amount and receiver fields, and onDestroy removes it again. initView builds
 * the RedEnvelopeCollector view from those fields; that view's unwrap and detail events call
 * RedEnvelopesService with this activity as the callback. The two onResult overloads then refresh
 * the collector, open RedEnvelopeDetailActivity, or show a dialog or toast chosen by the error
 * code.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeCollectorHelper;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopeCollector;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopeUnWrapCallBack;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryDetailCallBack;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesGrabHongBaoResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesRecvInfo;
import com.tencent.weworklocal.foundation.model.RedEnvelopesUnWrapHongBaoResult;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RedEnvelopeCollectorActivity extends SuperActivity implements
        View.OnClickListener, View.OnLongClickListener,
        RedEnvelopeCollector.RedEnvelopeCollectorEventListener,
        IRedEnvelopeUnWrapCallBack,
        IRedEnvelopesQueryDetailCallBack {

    private static final String TAG = RedEnvelopeCollectorActivity.class.getSimpleName();

    /**
     * Intent extra keys shared by the static launchers and initData; both sides must use the same
     * constants for the values to arrive.
     */
    public static final String EXTRA_KEY_RED_ENVELOPE_MSG_ID = "extra_key_red_envlope_msg_id";
    public static final String EXTRA_KEY_RED_ENVELOPE_CONVERSATION_ID = "extra_key_red_envelope_conversation_id";
    public static final String EXTRA_KEY_RED_ENVELOPE_VID_TICKET = "extra_key_red_envelope_vid_ticket";
    /**
     * Holds the envelope id, which is also the key initData uses to fetch the stored result from
     * RedEnvelopeDataHelper.
     */
    public static final String EXTRA_KEY_OPEN_RESULT_RED_ENVELOPE_ID = "extra_key_open_result_red_envelope";
    /**
     * Open type 2 makes initData read the stored grab result, and 3 makes it read the stored
     * query-detail result.
     */
    public static final String EXTRA_KEY_RED_OPEN_TYPE = "extra_key_red_open_type";

    protected RelativeLayout mRootView;
    protected RedEnvelopeCollector mCollectorView;

    /**
     * Envelope id from the intent; it is passed to every service call and user lookup, and
     * onDestroy uses it to drop the stored result.
     */
    protected String mRedEnvelopeId;
    /**
     * Decoded from the message's hbticket bytes and sent with each unwrap and detail query.
     */
    protected String mRedEnveTicket;
    protected String mSenderName;
    protected String mSenderUrl;
    protected String mPraiseWords;
    protected String mReceiverName;
    /**
     * Target vids from the message's tovidlist; for type 3 the current user's membership sets
     * isIncentiveSelf, and index 0 decides the receiver name and isReceive.
     */
    protected long[] mRedEnvToIdList;
    /**
     * Filled only by the asynchronous user lookup in initData, with one avatar URL per user
     * returned.
     */
    protected ArrayList<String> mRcvHeadUrls;
    protected RedEnvelopesRecvInfo[] mReceiveInfoList;
    protected long mConversationId;
    protected long mSendId;
    /**
     * Stays 0 unless the activity was started through the four-argument grabRedEnvelope overload.
     */
    protected int mVidTicket;
    protected int mAmountNum;

    /**
     * Raw status from the service result; updateCollectorView maps it to the status the view
     * displays.
     */
    protected int mRedEnvelopeStatus;
    protected int mRedEnvelopeType;
    protected int mRedEnvelopeSubType;

    /**
     * Default 2 matches the fallback initData uses when the intent carries no open type.
     */
    protected int mOpenType = 2;

    protected long mGeneTime;
    /**
     * Amounts are stored as received from the service and divided by 100 only when they are handed
     * to the view.
     */
    protected double mTotalAmount;
    protected double mSelfReceiveSum;

    /**
     * Set in initData when the current user's vid appears anywhere in mRedEnvToIdList.
     */
    protected boolean isIncentiveSelf = false;
    /**
     * Set when the current user's vid is found in a receive list, together with mSelfReceiveSum
     * from the same entry.
     */
    protected boolean isIncludeSelf = false;
    /**
     * Once set to true by either update method, it is never reset for the life of the activity.
     */
    protected boolean isIncentiveReceive = false;
    /**
     * True when the resolved sender vid equals the current account's vid.
     */
    protected boolean isSelfSender = false;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected MessageItem mMsgItem;
    /**
     * Created at the start of initData; it plays the collect sound, and its sound pool is released
     * in onDestroy.
     */
    protected RedEnvelopeCollectorHelper mCollectorHelper;

    /**
     * Stores the grab result before building the intent, so that initData can fetch it by
     * hongbaoid. NEW_TASK is added because the intent is started from the application context
     * rather than from an activity. A null result or null info logs and returns without launching.
     */
    public static void grabRedEnvelope(RedEnvelopesGrabHongBaoResult result,
                                       long convId, long msgId) {
        if (result == null || result.getInfo() == null) {
            Log.d(TAG, "grabRedEnvelope invalid result");
            return;
        }

        Intent i = new Intent(WwUtil.APPLICATION_CONTEXT, RedEnvelopeCollectorActivity.class);
        i.putExtra("popupAnimation", true);
        RedEnvelopeDataHelper.updateRedEnvGrabResult(result);
        i.putExtra(EXTRA_KEY_OPEN_RESULT_RED_ENVELOPE_ID, result.getInfo().hongbaoid);
        i.putExtra(EXTRA_KEY_RED_ENVELOPE_CONVERSATION_ID, convId);
        i.putExtra(EXTRA_KEY_RED_ENVELOPE_MSG_ID, msgId);
        i.putExtra(EXTRA_KEY_RED_OPEN_TYPE, 2);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        WwUtil.startActivitySafely(i);
    }

    /**
     * Same as the three-argument overload but also passes the vid ticket, which later unwrap and
     * detail calls send to the service.
     */
    public static void grabRedEnvelope(RedEnvelopesGrabHongBaoResult result,
                                       long convId, long msgId, int mVidTicket) {
        if (result == null || result.getInfo() == null) {
            Log.d(TAG, "grabRedEnvelope invalid result");
            return;
        }

        Intent i = new Intent(WwUtil.APPLICATION_CONTEXT, RedEnvelopeCollectorActivity.class);
        i.putExtra("popupAnimation", true);
        RedEnvelopeDataHelper.updateRedEnvGrabResult(result);
        i.putExtra(EXTRA_KEY_OPEN_RESULT_RED_ENVELOPE_ID, result.getInfo().hongbaoid);
        i.putExtra(EXTRA_KEY_RED_ENVELOPE_CONVERSATION_ID, convId);
        i.putExtra(EXTRA_KEY_RED_ENVELOPE_MSG_ID, msgId);
        i.putExtra(EXTRA_KEY_RED_OPEN_TYPE, 2);
        i.putExtra(EXTRA_KEY_RED_ENVELOPE_VID_TICKET, mVidTicket);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        WwUtil.startActivitySafely(i);
    }

    /**
     * Stores the query-detail result and launches with open type 3, so initData reads it through
     * getRedEnvQueryDetailResult.
     */
    public static void queryRedEnvelope(RedEnvelopesQueryDetailResult result,
                                        long convId, long msgId) {
        if (result == null || result.getInfo() == null) {
            Log.d(TAG, "openRedEnvelope invalid result");
            return;
        }

        RedEnvelopeDataHelper.updateRedEnvQueryDetailResult(result);

        Intent i = new Intent(WwUtil.APPLICATION_CONTEXT, RedEnvelopeCollectorActivity.class);
        i.putExtra("popupAnimation", true);
        i.putExtra(EXTRA_KEY_OPEN_RESULT_RED_ENVELOPE_ID, result.getInfo().hongbaoid);
        i.putExtra(EXTRA_KEY_RED_ENVELOPE_CONVERSATION_ID, convId);
        i.putExtra(EXTRA_KEY_RED_ENVELOPE_MSG_ID, msgId);
        i.putExtra(EXTRA_KEY_RED_OPEN_TYPE, 3);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        WwUtil.startActivitySafely(i);
    }

    /**
     * Releases the helper's sound pool and drops the stored result, so the per-envelope data lives
     * only as long as this screen.
     */
    @Override
    public void onDestroy() {
        if (mCollectorHelper != null) {
            mCollectorHelper.releaseSoundPool();
        }
        RedEnvelopeDataHelper.removeRedEnvOpenResult(mRedEnvelopeId);

        super.onDestroy();
    }

    /**
     * Builds the collector data from the fields set in initData and pushes it to the view;
     * initView calls it once. Sender name and avatar are whatever the asynchronous sender lookup
     * has stored by the time of the call.
     */
    private void updateCollectorView() {
        RedEnvelopeCollector.RedEnvelopeCollectorData data = new RedEnvelopeCollector.RedEnvelopeCollectorData();
        data.senderAvatar = mSenderUrl;
        data.senderName = mSenderName;
        data.redEnvelopeType = mRedEnvelopeType;
        data.redEnvelopeSubType = mRedEnvelopeSubType;
        data.praiseWord = mPraiseWords;

        // With no wishing text, type 3 takes the first wishing-list entry, changes each full-width
        // '！' to a full-width '，', and appends the second entry; "A！" and "B" become "A，B". Every
        // other type uses the decoded defaultWishing.
        if (StringUtil.isNullOrEmpty(data.praiseWord)) {
            if (3 == data.redEnvelopeType) {
                if (RedEnvelopesService.getService().getHongBaoConfig().wishingList != null) {
                    char[] tempChars = RedEnvelopesService.getService().getHongBaoConfig().wishingList[0].toCharArray();
                    for (int i = 0; i < tempChars.length; i++) {
                        if (tempChars[i] == '！') {
                            tempChars[i] = '，';
                        }
                    }
                    data.praiseWord =
                            String.copyValueOf(tempChars)
                                    .concat(RedEnvelopesService.getService().getHongBaoConfig().wishingList[1]);
                }
            } else {
                data.praiseWord =
                        StringUtil.getStringFromUTF8ByteString(RedEnvelopesService.getService().getHongBaoConfig().defaultWishing);
            }
        }

        //是否是激励红包
        if (3 == mRedEnvelopeType) {
            //判断是否全部领取和已领完
            if (5 == mRedEnvelopeStatus ||
                    10 == mRedEnvelopeStatus) {
                //显示所有已领取
                data.redEnvelopeStatus = mRedEnvelopeStatus;
            } else {
                //是否是被激励人，是则显示领取，否则显示继续加油
                if (!isIncentiveSelf) {
                    // Type 3 with a status other than 5 or 10: a user who is not among the targets
                    // gets display status 6.
                    data.redEnvelopeStatus = 6;
                } else {
                    //领取完显示查看，没领取显示领取
                    if (isIncentiveSelf && isIncludeSelf) {
                        // A target who has already received gets 8; a target who has not keeps the
                        // raw status. For example, raw status 2 with isIncentiveSelf true and
                        // isIncludeSelf false stays 2.
                        data.redEnvelopeStatus = 8;
                    } else {
                        data.redEnvelopeStatus = mRedEnvelopeStatus;
                    }
                }
            }
        } else {
            //非激励红包显示查看
            data.redEnvelopeStatus = mRedEnvelopeStatus;
        }

        data.collectorUrls = mRcvHeadUrls;
        data.includeSelf = isIncludeSelf;
        // Divides by 100 for display, so a stored 1050 shows as 10.5; the total amount on the next
        // line is scaled the same way.
        data.receiveSum = mSelfReceiveSum / 100;
        data.totalAmount = mTotalAmount / 100;
        data.isSelfSender = isSelfSender;
        data.isIncentiveSelf = isIncentiveSelf;
        data.receiverName = mReceiverName;
        // gentime is multiplied by 1000 before formatting, so 1500 is passed on as 1500000.
        data.praiseTime = WeworkDateUtil.getFormatedPureDate(mGeneTime * 1000, 12, 4);
        data.amountNum = mAmountNum;

        // For type 3, isReceive becomes true when the first target vid appears in the receive
        // list, or when the raw status is 4 whatever the list holds.
        if (3 == mRedEnvelopeType && mReceiveInfoList != null && mRedEnvToIdList != null) {
            for (int i = 0; i < mReceiveInfoList.length; i++) {
                if (mRedEnvToIdList[0] == mReceiveInfoList[i].getInfo().vid) {
                    isIncentiveReceive = true;
                    break;
                }
            }
            if (mRedEnvelopeStatus == 4) {
                isIncentiveReceive = true;
            }
            data.isReceive = isIncentiveReceive;
        }
        mCollectorView.setCollectorData(data);
    }

    /**
     * Rebuilds the collector after a successful unwrap. Type, subtype, wishing and status come
     * from the unwrap result, but the type-3 branch still tests mRedEnvelopeType from initData. It
     * first records the user's own share from the new receive list, so display status 8 can be
     * chosen right after the user's own unwrap. Unlike updateCollectorView, it has no rule that
     * forces isReceive for status 4.
     */
    private void updateUnwarpedCollectorView(RedEnvelopesUnWrapHongBaoResult result) {
        if (result == null) {
            return;
        }
        RedEnvelopeCollector.RedEnvelopeCollectorData data = new RedEnvelopeCollector.RedEnvelopeCollectorData();
        data.senderAvatar = mSenderUrl;
        data.senderName = mSenderName;
        data.redEnvelopeType = result.getInfo().hongbaotype;
        data.redEnvelopeSubType = result.getInfo().subhongbaotype;
        data.praiseWord = StringUtil.getStringFromUTF8ByteString(result.getInfo().wishing);
        if (StringUtil.isNullOrEmpty(data.praiseWord)) {
            if (3 == data.redEnvelopeType) {
                if (RedEnvelopesService.getService().getHongBaoConfig().wishingList != null) {
                    char[] tempChars = RedEnvelopesService.getService().getHongBaoConfig().wishingList[0].toCharArray();
                    for (int i = 0; i < tempChars.length; i++) {
                        if (tempChars[i] == '！') {
                            tempChars[i] = '，';
                        }
                    }
                    data.praiseWord =
                            String.copyValueOf(tempChars)
                                    .concat(RedEnvelopesService.getService().getHongBaoConfig().wishingList[1]);

                }
            } else {
                data.praiseWord =
                        StringUtil.getStringFromUTF8ByteString(RedEnvelopesService.getService().getHongBaoConfig().defaultWishing);
            }
        }
        // Only the first matching entry is used. If initData already set isIncludeSelf,
        // mSelfReceiveSum keeps its earlier value.
        if (result.getReceiveInfoList() != null) {
            for (int i = 0; i < result.getReceiveInfoList().length; i++) {
                long vid = result.getReceiveInfoList()[i].getInfo().vid;

                if (!isIncludeSelf && vid == AccountHelper.getVid()) {
                    isIncludeSelf = true;
                    mSelfReceiveSum = result.getReceiveInfoList()[i].getInfo().amount;
                }
            }
        }
        //是否是激励红包
        if (3 == mRedEnvelopeType) {
            //判断是否全部领取和已领完
            if (5 == result.getInfo().status ||
                    10 == result.getInfo().status) {
                //显示所有已领取
                data.redEnvelopeStatus = result.getInfo().status;
            } else {
                //是否是被激励人，是则显示领取，否则显示继续加油
                if (!isIncentiveSelf) {
                    // Same mapping as in updateCollectorView, but applied to the fresh status from
                    // the unwrap result.
                    data.redEnvelopeStatus = 6;
                } else {
                    //领取完显示查看，没领取显示领取
                    if (isIncentiveSelf && isIncludeSelf) {
                        data.redEnvelopeStatus = 8;
                    } else {
                        data.redEnvelopeStatus = result.getInfo().status;
                    }
                }
            }
        } else {
            //非激励红包显示查看
            data.redEnvelopeStatus = result.getInfo().status;
        }

        data.collectorUrls = mRcvHeadUrls;
        data.includeSelf = isIncludeSelf;
        data.receiveSum = mSelfReceiveSum / 100;
        data.totalAmount = mTotalAmount / 100;
        data.isSelfSender = isSelfSender;
        data.isIncentiveSelf = isIncentiveSelf;
        data.receiverName = mReceiverName;
        data.praiseTime = WeworkDateUtil.getFormatedPureDate(mGeneTime * 1000, 12, 4);
        data.amountNum = mAmountNum;

        // Checks only the first target vid against the new receive list; a true value kept from
        // earlier stays true even if no match is found here.
        if (3 == mRedEnvelopeType && result.getReceiveInfoList() != null && mRedEnvToIdList != null) {
            for (int i = 0; i < result.getReceiveInfoList().length; i++) {
                if (mRedEnvToIdList[0] == result.getReceiveInfoList()[i].getInfo().vid) {
                    isIncentiveReceive = true;
                    break;
                }
            }

            data.isReceive = isIncentiveReceive;
        }
        mCollectorView.setCollectorData(data);
    }

    /**
     * 0x101 (257) is sent when opening the detail activity; onActivityResult closes this screen
     * when that activity returns RESULT_OK.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_QUERY_DETAIL = 0x101;
    }

    /**
     * 延时领红包请求
     */
    protected Handler mDelayDetailHandler = new Handler();
    /**
     * Runs doUnwrap when posted to mDelayDetailHandler, a Handler bound to the looper of the
     * thread that constructed the activity.
     */
    protected Runnable mDelayDetailThread = new Runnable() {
        @Override
        public void run() {
            doUnwrap();
        }
    };

    protected void doUnwrap() {
        // Clears any pending post of the runnable, so a delayed request cannot fire again after
        // this direct call.
        mDelayDetailHandler.removeCallbacks(mDelayDetailThread);

        // 执行红包领取
        RedEnvelopesService.getService().unWrapHongBao(
                mRedEnvelopeId,
                mRedEnveTicket,
                mVidTicket,
                this
        );
    }

    /**
     * Does nothing unless WwConfig.IS_OPEN_LOG is set. Otherwise it inflates a card with the
     * sender's avatar, name and praise text and renders it off-screen into a bitmap. It saves the
     * bitmap as a JPEG at the export path and announces the file to the media scanner, then hands
     * the same bitmap to WXSDKEngine.
     */
    private void shareToWx(final LayoutInflater inflater) {
        if (!WwConfig.IS_OPEN_LOG) {
            return;
        }
        View cardView = inflater.inflate(R.layout.red_envelop_exclusive_collector_view, null);

        ((PhotoImageView) cardView.findViewById(R.id.payer_avatar)).setContact(mSenderUrl);
        ((TextView) cardView.findViewById(R.id.payer_name)).setText(mSenderName);
        ((TextView) cardView.findViewById(R.id.praise_info)).setText(mPraiseWords);

        // The card is never attached to a window, so it is measured with UNSPECIFIED specs to take
        // its natural size and laid out at that size before drawing.
        cardView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cardView.layout(0, 0, cardView.getMeasuredWidth(), cardView.getMeasuredHeight());

        cardView.buildDrawingCache();
        Bitmap bitmap = cardView.getDrawingCache();
        Log.d(TAG, "dumpbitmap" + bitmap.getWidth() + "|" + bitmap.getHeight());

        final String fileName = TakePhotoUtil.getExportImagePath("jpg");
        FileOutputStream out = null;

        try {
            File file = new File(fileName);

            // If the file cannot be created, the method returns here and the bitmap is not sent
            // either.
            if (!FileUtil.checkAndCreadFile(file)) {
                return;
            }

            out = new FileOutputStream(file);
            // Quality 100 is the maximum for Bitmap.compress; flush follows so the bytes are
            // written before the scanner broadcast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The media-scanner broadcast lets gallery apps see the new image file.
            this.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + fileName)));
        } catch (Throwable t) {
            Log.w(TAG, "saveImageToCamera ", t);
        } finally {
            // The stream is closed in finally so the file handle is released on both the success
            // and the exception path.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after a caught exception as well, because the catch block only logs.
        WXSDKEngine.getSingleInstance().sendImageToWX(bitmap, "shareToWx", null, true);
    }


    /**
     * Reads the intent, loads the message and copies the stored service result into fields;
     * initView depends on these. Each early exit calls finish and returns, leaving the remaining
     * fields at their defaults.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mContext = context;
        mCollectorHelper = new RedEnvelopeCollectorHelper(mContext);
        mConversationId = getIntent().getLongExtra(
                EXTRA_KEY_RED_ENVELOPE_CONVERSATION_ID, 0
        );
        long msgId = getIntent().getLongExtra(
                EXTRA_KEY_RED_ENVELOPE_MSG_ID, 0
        );
        mVidTicket = getIntent().getIntExtra(
                EXTRA_KEY_RED_ENVELOPE_VID_TICKET, 0
        );

        mOpenType = getIntent().getIntExtra(EXTRA_KEY_RED_OPEN_TYPE, 2);
        mMsgItem = MessageManager.getInstance().getMessageItem(
                mConversationId,
                msgId
        );

        // Finishes when the message or its red envelope payload is missing, because the ticket and
        // target list are read from it next.
        if (mMsgItem == null || mMsgItem.getRedEnvelopeMsg() == null) {
            Log.e(TAG, "invalid param");
            finish();
            return;
        }
        mSendId = mMsgItem.getSenderId();
        mRedEnveTicket = StringUtil.getStringFromUTF8ByteString(mMsgItem.getRedEnvelopeMsg().hbticket);

        mRedEnvelopeId = getIntent().getStringExtra(EXTRA_KEY_OPEN_RESULT_RED_ENVELOPE_ID);
        mOpenType = getIntent().getIntExtra(EXTRA_KEY_RED_OPEN_TYPE, 2);
        mRedEnvToIdList = mMsgItem.getRedEnvelopeMsg().tovidlist;
        // Open type 2 reads the grab result and 3 reads the query-detail result; any other value
        // skips both, leaving the type, status and amounts at 0.
        if (mOpenType == 2) {
            RedEnvelopesGrabHongBaoResult mResult = RedEnvelopeDataHelper.getRedEnveGrabResult(mRedEnvelopeId);

            if (mResult == null) {
                Log.e(TAG, "invalid param, result is null");
                finish();
                return;
            }

            if (mResult.getInfo() == null) {
                Log.e(TAG, "invalid param, result info is null");
                finish();
                return;
            }

            mRedEnvelopeType = mResult.getInfo().hongbaotype;
            mRedEnvelopeSubType = mResult.getInfo().subhongbaotype;
            mRedEnvelopeStatus = mResult.getInfo().status;
            mPraiseWords = StringUtil.getStringFromUTF8ByteString(mResult.getInfo().wishing);
            mReceiveInfoList = mResult.getReceiveInfoList();

            long sndId = 0;

            // A sendervid of 0 falls back to the message's sender id, so the sender is resolved in
            // both cases.
            if (mResult.getInfo().sendervid == 0) {
                sndId = mSendId;
            } else {
                sndId = mResult.getInfo().sendervid;
            }

            if (sndId == AccountHelper.getVid()) {
                isSelfSender = true;
            }

            mTotalAmount = mResult.getInfo().totalamount;
            mGeneTime = mResult.getInfo().gentime;
            mAmountNum = mResult.getInfo().totalnum;

            // Asynchronous lookup; its callback fills mSenderUrl and mSenderName, and on error
            // only logs, leaving both null.
            UserManager.getUserByIdWithScene(
                    new long[]{sndId},
                    16,
                    mRedEnvelopeId,
                    new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, User[] users) {
                            if (errCode == 0) {
                                User user = users[0];
                                mSenderUrl = user.getInfo().avatorUrl;
                                mSenderName = RedEnvelopeDataHelper.getRedEnvDisplayName(user, mConversationId);
                            } else {
                                Log.e(TAG, "sender", "get user by id error", errCode);
                            }
                        }
                    });

            // For type 1 the receive list is not scanned, so isIncludeSelf stays false and
            // mSelfReceiveSum stays 0.
            if (mRedEnvelopeType != 1) {
                if (mResult.getReceiveInfoList() != null) {
                    for (int i = 0; i < mResult.getReceiveInfoList().length; i++) {
                        long vid = mResult.getReceiveInfoList()[i].getInfo().vid;

                        if (!isIncludeSelf && vid == AccountHelper.getVid()) {
                            isIncludeSelf = true;
                            mSelfReceiveSum = mResult.getReceiveInfoList()[i].getInfo().amount;
                        }
                    }
                }
            }
        } else if (mOpenType == 3) {
            // Same field copying as the open-type-2 branch, but from the stored query-detail
            // result.
            RedEnvelopesQueryDetailResult mResult = RedEnvelopeDataHelper.getRedEnvQueryDetailResult(mRedEnvelopeId);

            if (mResult == null) {
                Log.e(TAG, "invalid param, result is null");
                finish();
                return;
            }

            if (mResult.getInfo() == null) {
                Log.e(TAG, "invalid param, result info is null");
                finish();
                return;
            }

            mRedEnvelopeType = mResult.getInfo().hongbaotype;
            mRedEnvelopeSubType = mResult.getInfo().subhongbaotype;
            mRedEnvelopeStatus = mResult.getInfo().status;
            mPraiseWords = StringUtil.getStringFromUTF8ByteString(mResult.getInfo().wishing);
            mReceiveInfoList = mResult.getReceiveInfoList();

            long sndId = 0;

            if (mResult.getInfo().sendervid == 0) {
                sndId = mSendId;
            } else {
                sndId = mResult.getInfo().sendervid;
            }

            if (sndId == AccountHelper.getVid()) {
                isSelfSender = true;
            }

            mTotalAmount = mResult.getInfo().totalamount;
            mGeneTime = mResult.getInfo().gentime;
            mAmountNum = mResult.getInfo().totalnum;

            UserManager.getUserByIdWithScene(
                    new long[]{sndId},
                    16,
                    mRedEnvelopeId,
                    new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, User[] users) {
                            if (errCode == 0) {
                                User user = users[0];
                                mSenderUrl = user.getInfo().avatorUrl;
                                mSenderName = RedEnvelopeDataHelper.getRedEnvDisplayName(user, mConversationId);
                            } else {
                                Log.e(TAG, "sender", "get user by id error", errCode);
                            }
                        }
                    });

            if (mRedEnvelopeType != 1) {
                if (mResult.getReceiveInfoList() != null) {
                    for (int i = 0; i < mResult.getReceiveInfoList().length; i++) {
                        long vid = mResult.getReceiveInfoList()[i].getInfo().vid;

                        if (!isIncludeSelf && vid == AccountHelper.getVid()) {
                            isIncludeSelf = true;
                            mSelfReceiveSum = mResult.getReceiveInfoList()[i].getInfo().amount;
                        }
                    }
                }
            }
        }

        // For type 3, marks the user as a target if their vid appears in mRedEnvToIdList. It then
        // looks up every target to collect avatars, and takes the receiver name from the user
        // whose remoteId equals the first target.
        if (mRedEnvelopeType == 3) {
            if (mRedEnvToIdList != null) {
                for (int i = 0; i < mRedEnvToIdList.length; i++) {
                    if (mRedEnvToIdList[i] == AccountHelper.getVid()) {
                        isIncentiveSelf = true;
                        break;
                    }
                }
                UserManager.getUserByIdWithScene(
                        mRedEnvToIdList,
                        16,
                        mRedEnvelopeId,
                        new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int errCode, User[] users) {
                                if (errCode == 0) {
                                    // Replaced on each successful callback, with one avatar URL
                                    // per returned user, in the order the users are returned.
                                    mRcvHeadUrls = new ArrayList<String>(users.length);
                                    for (User user : users) {
                                        mRcvHeadUrls.add(user.getInfo().avatorUrl);

                                        if (user.getInfo().remoteId == mRedEnvToIdList[0]) {
                                            mReceiverName = RedEnvelopeDataHelper.getRedEnvDisplayName(user);
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "receivers", "get user by id error", errCode);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        mInflater = inflater;
        setContentView(R.layout.red_envelope_collector_layout);

        return null;
    }

    @Override
    public void bindView() {
        mRootView = (RelativeLayout) findViewById(com.tenpay.R.id.root_view);
        mCollectorView = (RedEnvelopeCollector) findViewById(R.id.red_envelop_collector);

    }

    /**
     * Listener registration comes before updateCollectorView, so collector events from the filled
     * view reach this activity. The init flag is whether the envelope type is 3.
     */
    @Override
    public void initView() {
        mRootView.setOnClickListener(this);
        mRootView.setOnLongClickListener(this);
        // 初始化collector控件
        mCollectorView.init(
                mRedEnvelopeType == 3
        );

        mCollectorView.setCollectorEventListener(this);

        updateCollectorView();

    }

    /**
     * A tap on the root layout outside the collector closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.tenpay.R.id.root_view) {
            finish();
        }
    }

    /**
     * A long press on the root layout triggers shareToWx and consumes the event; other views are
     * reported as unhandled.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean handled;
        if (v.getId() == com.tenpay.R.id.root_view) {
            shareToWx(mInflater);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onCancelCollect() {
        finish();
    }

    @Override
    public void onUnwrapRedEnv() {
        doUnwrap();
    }

    /**
     * Shows a progress indicator before querying; the query-detail onResult dismisses it first on
     * every outcome.
     */
    @Override
    public void onShowCollectionDetail() {
        ToastUtil.showDebugToast(WwUtil.getString(R.string.red_envelop_show_detail_collection), Toast.LENGTH_LONG);
        showProgress(WwUtil.getString(R.string.login_waiting));

        // 查询红包详情
        RedEnvelopesService.getService().queryHongBaoDetail(
                mRedEnvelopeId,
                mRedEnveTicket,
                mVidTicket,
                this
        );
    }

    /**
     * Stops the rotation animation and shows a failure dialog; only the positive button finishes
     * the activity.
     */
    @Override
    public void onAnimationExpire() {
        mCollectorView.cancleRotationAnimator();

        DialogUtil.showCommonDialog(mContext, WwUtil.getString(R.string.red_envelope_open_fail), null, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onAnimationStart() {

    }

    /**
     * When the detail screen opened with REQUEST_CODE_QUERY_DETAIL returns RESULT_OK, this screen
     * closes too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult", requestCode, resultCode, data);

        switch (requestCode) {
            case RequestCode.REQUEST_CODE_QUERY_DETAIL:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the detail query started by onShowCollectionDetail. isRcv is computed from the
     * receive list before the success check, so it reflects whatever list came back. On success it
     * opens the detail screen and finishes; otherwise it picks a dialog by error code and falls
     * back to a toast.
     */
    @Override
    public void onResult(boolean success, int errCode, RedEnvelopesQueryDetailResult result) {
        dismissProgress();

        Log.d(TAG, "queryHongBaoDetail ", success, errCode);
        boolean isRcv = false;
        if (result != null && result.getReceiveInfoList() != null) {
            for (int i = 0; i < result.getReceiveInfoList().length; i++) {
                long vid = result.getReceiveInfoList()[i].getInfo().vid;

                if (!isRcv && vid == AccountHelper.getVid()) {
                    isRcv = true;
                }
            }
        }
        // All four conditions must hold. Then the detail screen gets isRcv, false, the whole-staff
        // flag and a scene built from the conversation id.
        if (success && result != null && result.getInfo() != null && errCode == 0) {
            RedEnvelopeDetailActivity.openRedEnvelopeDetailForResult(
                    RedEnvelopeCollectorActivity.this,
                    RequestCode.REQUEST_CODE_QUERY_DETAIL,
                    result,
                    mSendId,
                    mRedEnveTicket,
                    isRcv,
                    false,
                    ConversationEngine.getInstance().isWholeStaffConversation(mConversationId),
                    new UserSceneType(mConversationId),
                    mConversationId);
            finish();
        } else if (errCode == -1900014) {
            RedEnvelopeDataHelper.showDialogWhenTicketValid(mContext);
        } else if (errCode == -1900015 && result != null && result.getInfo() != null
                && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(result.getInfo().errmsg))) {
            RedEnvelopeDataHelper.showDialogWhenRickControlError(mContext, StringUtil.getStringFromUTF8ByteString(result.getInfo().errmsg));
        } else if (errCode == -1900005) {
            RedEnvelopeDataHelper.showDialogWhenRickControlError(mContext, WwUtil.getString(R.string.red_envelop_pay_error_wx_auth_not_valid_tips));
        } else if (errCode == -1900018) {
            DialogUtil.showCommonDialog(RedEnvelopeCollectorActivity.this, WwUtil.getString(R.string.red_envelop_wx_account_banned_tips),
                null, WwUtil.getString(R.string.common_sure),
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        } else if (errCode == -1900036 || errCode == -1900050) {
            DialogUtil.showCommonDialog(RedEnvelopeCollectorActivity.this, WwUtil.getString(R.string.red_envelop_wx_account_verified),
                null, WwUtil.getString(R.string.common_sure),
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        } else {
            ToastUtil.showToast(R.string.red_envelope_get_detail_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handles the unwrap started by doUnwrap. The rotation animation is cancelled first on every
     * path, so it never keeps spinning after a reply.
     */
    @Override
    public void onResult(boolean success, int errCode, RedEnvelopesUnWrapHongBaoResult result) {
        Log.d(TAG, "unwrapHongBaoDetail ", success, errCode);
        Log.d(TAG, "unwrapHongBaoDetail ", result == null, result != null ? result.getReceiveInfoList() == null : "", result != null ? result.getInfo() == null : "");

        mCollectorView.cancleRotationAnimator();

        // Any failure shows the dialog mapped to the error code. Codes with no mapping are only
        // logged, and the method returns without changing the view.
        if (!success || result == null || result.getInfo() == null || errCode != 0) {
            if (errCode == -1900014) {
                RedEnvelopeDataHelper.showDialogWhenTicketValid(mContext);
            } else if (errCode == -1900015 && result != null && result.getInfo() != null
                    && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(result.getInfo().errmsg))) {
                RedEnvelopeDataHelper.showDialogWhenRickControlError(mContext, StringUtil.getStringFromUTF8ByteString(result.getInfo().errmsg));
            } else if (errCode == -1900005) {
                RedEnvelopeDataHelper.showDialogWhenRickControlError(mContext, WwUtil.getString(R.string.red_envelop_pay_error_wx_auth_not_valid_tips));
            } else if (errCode == -1900018) {
                DialogUtil.showCommonDialog(RedEnvelopeCollectorActivity.this, WwUtil.getString(R.string.red_envelop_wx_account_banned_tips),
                        null, WwUtil.getString(R.string.common_sure),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else if (errCode == -1900036 || errCode == -1900050) {
                DialogUtil.showCommonDialog(RedEnvelopeCollectorActivity.this, WwUtil.getString(R.string.red_envelop_wx_account_verified),
                        null, WwUtil.getString(R.string.common_sure),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else {
                Log.e(TAG, "unwrapHongBaoDetail", success, errCode);
            }
            return;
        }

        // Type 3 stays on this screen: the collector is refreshed from the result and the collect
        // sound plays.
        if (mRedEnvelopeType == 3) {
            updateUnwarpedCollectorView(result);
            mCollectorHelper.playCollectSound();
        } else {

            // 判断本人是否已经领过
            boolean isRcv = false;

            // For other types, the user counts as having received when their vid is in the
            // returned receive list. If so, the detail screen opens, the sound plays and this
            // screen finishes; if not, the collector is refreshed in place.
            if (result.getReceiveInfoList() != null) {
                for (int i = 0; i < result.getReceiveInfoList().length; i++) {
                    long vid = result.getReceiveInfoList()[i].getInfo().vid;

                    if (!isRcv && vid == AccountHelper.getVid()) {
                        isRcv = true;
                    }
                }
            }
            if (isRcv) {
                RedEnvelopeDetailActivity.unwrapRedEnvelopeDetailForResult(RedEnvelopeCollectorActivity.this, RequestCode.REQUEST_CODE_QUERY_DETAIL, result,
                        mSendId,
                        mRedEnveTicket,
                        ConversationEngine.getInstance().isWholeStaffConversation(mConversationId),
                        new UserSceneType(mConversationId),
                        mConversationId);

                mCollectorHelper.playCollectSound();

                finish();
            } else {
                ToastUtil.showDebugToast("not rcv");
                updateUnwarpedCollectorView(result);
            }
        }
    }
}
