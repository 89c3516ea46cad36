/*
 * Shows one sub-item of a card message as a title and a picture, records an exposure statistic
 * when content is set, and opens the item's link on tap. setContent fills the views and stores the
 * title, link, login type and ids. onClick, onLongClick and the asynchronous login callback read
 * these stored values later. A tap within a second of the last accepted tap is dropped. Any other
 * tap goes to an injected URL listener if one is set; without one it goes to onJumpWebView, which
 * exchanges for a login token and opens the link in a web activity, adding client parameters when
 * a login type is present.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

public class CardItemSubItemView extends RelativeLayout implements
                                                        View.OnClickListener,
                                                        View.OnLongClickListener,
                                                        IUIInitialization {
    private static final String TAG = "CardItemSubItemView";

    /**
     * Position passed to the long-click listener; it stays -1 until setIndex is called.
     */
    private int mIndex = -1;
    private final static long TIME_CLICK_INTERVAL = 1000;
    /**
     * Time of the last accepted click in milliseconds; the starting value of -1 lets the first
     * click through.
     */
    private long mLastClickTime = -1;

    private RelativeLayout mRootView;
    private TextView mSubTitle;
    private PhotoImageView mSubPic;
    private String mLinkUrl;
    private int mCardId;
    private int mLinkId;
    private String mLoginType;
    private String mTitle;
    /**
     * Query suffix appended when the link already contains a '?'; the four placeholders take the
     * app version, the vid, the login type and the hex token.
     */
    private static final String URL_APP_JUMP_WEB_INTRO = "&platform=android&version=%1$s&vid=%2$s&logintype=%3$s&st=%4$s";
    /**
     * Same parameters as above, but the query opens with '?' for links that have none.
     */
    private static final String URL_APP_JUMP_WEB_INTRO_OTHER = "?platform=android&version=%1$s&vid=%2$s&logintype=%3$s&st=%4$s";
    private Context mContext;

    private MessageListPicTxtCardView.IOnUrlClickListener mOnUrlClickListener;
    private MessageListPicTxtCardView.IOnLongClickListener mOnLongClickListener;

    public CardItemSubItemView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: the views can be found only after the layout is inflated into this view, and
     * listeners are attached only after mRootView is bound.
     */
    public CardItemSubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater);
        bindView();
        initView();
    }

    public void setIndex(int idx) {
        mIndex = idx;
    }

    public void setContent(String title, String picUrl, String url,
                           String loginType, int cardID, int linkID) {

        // Only the displayed text is trimmed; the web activity and the listeners receive the
        // untrimmed title.
        mSubTitle.setText(StringUtil.trim(title));
        int resId = R.drawable.default_pic;
        mSubPic.setImage(picUrl, resId, false, true);
        mTitle = title;
        mLinkUrl = url;
        mLoginType = loginType;
        mCardId = cardID;
        mLinkId = linkID;

        //曝光埋点
        StatisticsUtil.addCommonRecordByVidForCardMessage(
                80000175,
                "expo", mCardId, mLinkId);
    }

    private void onJumpWebView() {
        // The callback reads mTitle, mLinkUrl and mLoginType when it runs, not when the tap
        // happened, so a later setContent on this view changes what opens.
        IExchangeStCallback stCallback = new IExchangeStCallback() {
            @Override
            public void onResult(int errorcode,WwLoginKeys.LoginKeys loginKey,
                                 Common.UserInfo userInfo) {
                WwLog.d("ExchangeSt errorcode",errorcode);
                // The click record is written on every callback, whatever errorcode is, and before
                // the code decides whether anything opens.
                StatisticsUtil.addCommonRecordByVidForCardMessage(
                        80000175,
                        "click", mCardId, mLinkId);

                // With no login type the link opens unchanged and the returned login key is not
                // used.
                if (StringUtil.isNullOrEmpty(mLoginType)== true){
                    WwLog.v(TAG,"onJumpWebView", "url",mLinkUrl);

                    JsWebActivity.startWebActivityForAuth(mTitle, mLinkUrl);
                }else {
                    // errorcode is only logged; whether the page opens depends on loginKey alone,
                    // and a null key only logs an error.
                    if (loginKey!=null){
                        String tempSt = StringUtil.Bytes2HexString(loginKey.st);
                        String jumpUrl;
                        // Example: for a link 'page?a=1' the suffix starts with '&', giving
                        // 'page?a=1&platform=android&version=...'; for 'page' it becomes
                        // 'page?platform=android&...'.
                        if (StringUtil.contains(mLinkUrl, "?")) {
                            jumpUrl = mLinkUrl.concat(String.format(URL_APP_JUMP_WEB_INTRO, WwUtil.getFullVersionName(), AccountHelper.getVid(), mLoginType, tempSt));
                        }
                        else {
                            jumpUrl = mLinkUrl.concat(String.format(URL_APP_JUMP_WEB_INTRO_OTHER, WwUtil.getFullVersionName(), AccountHelper.getVid(), mLoginType, tempSt));
                        }

                        // The log line records the link without the appended token.
                        WwLog.v(TAG,"onJumpWebView", "url", mLinkUrl);

                        JsWebActivity.startWebActivityForAuth(mTitle, jumpUrl);

                    }else {
                        WwLog.e(TAG,"onJumpWebView error");
                    }
                }
            }
        };
        // The exchange request is asynchronous, so nothing opens until onResult runs.
        Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetLoginService()
                .ExchangeSt(stCallback);
    }

    public void setOnUrlClickListener(MessageListPicTxtCardView.IOnUrlClickListener listener) {
        mOnUrlClickListener = listener;
    }

    public void setOnLongClickListener(MessageListPicTxtCardView.IOnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.card_item_sub_item_view, this);
        return view;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public void bindView() {
        mRootView = (RelativeLayout)findViewById(R.id.card_item_root_view);
        mSubTitle = (TextView)findViewById(R.id.card_item_sub_item_title);
        mSubPic = (PhotoImageView)findViewById(R.id.card_item_sub_item_pic);
    }

    @Override
    public void initView() {
        // Both listeners go on the inflated root view rather than on this layout, which is why
        // onClick and onLongClick switch on that view's id.
        mRootView.setOnClickListener(this);
        mRootView.setOnLongClickListener(this);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {

    }

    @Override
    public void onClick(View v) {
        //防止频繁点击
        if((Math.abs(System.currentTimeMillis() - mLastClickTime)) < TIME_CLICK_INTERVAL){
            return;
        }

        // Only accepted clicks reset the timer, so with taps 300 ms apart the first opens and the
        // next accepted one is the first that comes at least 1000 ms later. The absolute value
        // means a clock set back by more than a second does not block clicks.
        mLastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.card_item_root_view:
                // A registered URL listener replaces the built-in behaviour entirely: no token
                // exchange and no click statistic happen in that case.
                if (mOnUrlClickListener == null) {
                    onJumpWebView();
                } else {
                    mOnUrlClickListener.onUrlClick(mTitle, mLinkUrl);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.card_item_root_view:
                // The long click is consumed for the root view even when no listener is set; the
                // last two arguments are always empty strings.
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onItemLongClicked(mIndex, mTitle, mLinkUrl, "", "");

                }
                break;
            default:
                // Other views report the long click as not handled.
                return false;
        }
        return true;
    }

    /**
     * The Rect only carries two margins: left becomes the title's left margin and right becomes
     * the picture's right margin; top and bottom are ignored.
     */
    public void setInfoAndPicLayoutParam(Rect param) {
        if (param == null) {
            return;
        }

        // Any Throwable is caught and dropped, so a failure leaves whatever margin was already
        // applied.
        try {
            // A value of zero or less leaves the current margin as it is, so passing left=0 keeps
            // the layout's own margin.
            if (mSubTitle != null && param.left > 0) {
                // The cast expects the children to sit directly in a RelativeLayout, as they do in
                // the inflated layout.
                LayoutParams params = (LayoutParams)mSubTitle.getLayoutParams();
                params.leftMargin = param.left;
                mSubTitle.setLayoutParams(params);
            }

            if (mSubPic != null && param.right> 0) {
                LayoutParams params = (LayoutParams)mSubPic.getLayoutParams();
                params.rightMargin = param.right;
                mSubPic.setLayoutParams(params);
            }
        } catch (Throwable e) {
        }
    }
}
