/*
 * Renders a message card with a picture, a title and info text, in one of two forms.
 * setContentWithNoSub builds a single card with a bottom button text. setContentWithSub builds a
 * header followed by sub items that addSubContent appends. Both setContent methods store the
 * title, link, login type, ids, description and image url in fields that the tap and long-press
 * handlers read later, so a card must be filled before it is touched. A tap goes to the url
 * listener if one is set, otherwise through a login-token exchange to a web page. With ellipsizing
 * on, texts are cut to their measured width and cut again on each size change.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MessageListPicTxtCardView extends BaseRelativeLayout implements View.OnClickListener,
        View.OnLongClickListener {

    private static final String TAG = "MessageListPicTxtCardView";

    /**
     * Minimum gap in milliseconds passed to WwUtil.checkRepeatedClick, so a second tap within 1.5
     * s is ignored.
     */
    private static final long TIME_CLICK_INTERVAL = 1500;

    /**
     * Query suffix for a link that has no '?' yet; the four placeholders take app version, vid,
     * login type and the hex token, in that order.
     */
    private static final String URL_APP_JUMP_WEB_INTRO_OTHER = "?platform=android&version=%1$s&vid=%2$s&logintype=%3$s&st=%4$s";

    /**
     * Same parameters as the suffix above, but joined with '&', for a link that already holds a
     * query string.
     */
    private static final String URL_APP_JUMP_WEB_INTRO = "&platform=android&version=%1$s&vid=%2$s&logintype=%3$s&st=%4$s";

    private RelativeLayout mCardItemMainWrap;

    private LinearLayout mCardItemSubWrap;

    private RelativeLayout mCardItemBottomWrap;

    private ConfigurableTextView mCardItemMainTitle;

    private ImageView mCardItemMainTitleImage;

    private TextView mCardItemSubTitle;

    private ConfigurableTextView mCardItemSubInfo;

    private View mSubTitleDivider;

    private PhotoImageView mCardItemMainPic;

    private TextView mCardItemMainTitleStandby;

    private ConfigurableTextView mCardItemMainInfo;

    private TextView mCardItemBtnTxt;

    /**
     * An empty or null login type opens the link unchanged; any other value makes onJumpWebView
     * append the token parameters.
     */
    private String mLoginType;

    /**
     * Title, link, description and image url come from the last setContent call and are read back
     * by onClick, onLongClick and onJumpWebView.
     */
    private String mMainLinkUrl;

    private String mMainTitle;

    private String mImageUrl;

    /**
     * Card and link ids tag each exposure and click statistic, and addSubContent passes mCardId on
     * to every sub item.
     */
    private int mCardId;

    private int mLinkId;

    private String mDesc;

    private IOnLongClickListener mOnLongClickListener;

    /**
     * When set, a tap goes to this listener instead of opening the web page through onJumpWebView.
     */
    private IOnUrlClickListener mOnUrlClickListener;

    /**
     * When true, texts are set together with the view's measured width and re-ellipsized in
     * onSizeChanged; before the first measure that width is 0.
     */
    private boolean mIsSupportEllipsize = false;

    public interface IOnUrlClickListener {
        void onUrlClick(String strTitle, String strUrl);
    }

    public interface IOnLongClickListener {
        void onItemLongClicked(int action, String strTitle, String strUrl, String strMessage, String strPicUrl);
    }

    /**
     * Looked up in bindView; setMainTitleSuffixIcon and setContentWithNoSub make the title
     * container visible.
     */
    private View mCardItemMainTitleContainer;
    private View mCardItemMainPicContainer;

    public MessageListPicTxtCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUrlClickListener(IOnUrlClickListener onUrlClickListener) {
        mOnUrlClickListener = onUrlClickListener;
    }

    public void setOnLongClickListener(IOnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    public void setSupportEllipsize(boolean isSupportEllipsize) {
        mIsSupportEllipsize = isSupportEllipsize;
    }

    /**
     * setFilters replaces every earlier filter on the three texts with a single limit of
     * Integer.MAX_VALUE, so a length cap from the layout no longer truncates them.
     */
    public void closeLengthLimit() {
        InputFilter[] filterArray = new InputFilter[] {
                new InputFilter.LengthFilter(Integer.MAX_VALUE)
        };
        mCardItemMainTitle.setFilters(filterArray);
        mCardItemSubInfo.setFilters(filterArray);
        mCardItemMainInfo.setFilters(filterArray);
    }

    public void setMainTitleMaxLines(int maxLines) {
        mCardItemMainTitle.setMaxLines(maxLines);
    }

    /**
     * Applies to the standby title that setContentWithSub shows, while setMainTitleMaxLines
     * applies to the title of setContentWithNoSub.
     */
    public void setCardItemMainTitleMaxLines(int maxLines) {
        mCardItemMainTitleStandby.setMaxLines(maxLines);
    }

    public void setMainTitleSuffixIcon(int resId) {
        mCardItemMainTitleImage.setImageResource(resId);
        mCardItemMainTitleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Picture and sub info are mutually exclusive, and the divider follows the sub info; for
     * example, true shows the picture and hides both the sub info and the divider.
     */
    public void setImageVisible(boolean visibility) {
        ViewUtil.setViewVisibility(mCardItemMainPic, visibility);
        ViewUtil.setViewVisibility(mCardItemSubInfo, !visibility);
        ViewUtil.setViewVisibility(mSubTitleDivider, ViewUtil.isViewVisible(mCardItemSubInfo));
    }

    /**
     * Empty or null text hides the sub title and leaves its old text in place.
     */
    public void setSubTitle(CharSequence strTitle) {
        ViewUtil.setViewVisibility(mCardItemSubTitle, !TextUtils.isEmpty(strTitle));
        if (ViewUtil.isViewVisible(mCardItemSubTitle)){
            mCardItemSubTitle.setText(strTitle);
        }
    }

    /**
     * A maxLines of 0 or below means no real limit and is mapped to 32767 lines; empty text hides
     * the view without touching its content.
     */
    public void setSubInfo(CharSequence strInfo, int maxLines) {
        if (maxLines > 0) {
            mCardItemSubInfo.setMaxLines(maxLines);
        } else {
            mCardItemSubInfo.setMaxLines(32767);
        }
        ViewUtil.setViewVisibility(mCardItemSubInfo, !TextUtils.isEmpty(strInfo));
        if (ViewUtil.isViewVisible(mCardItemSubInfo)) {
            if (mIsSupportEllipsize) {
                int maxWidth = mCardItemSubInfo.getMeasuredWidth();
                mCardItemSubInfo.setText(strInfo, maxWidth);
            } else {
                mCardItemSubInfo.setText(strInfo);
            }
        }
    }

    public void setSubInfo(CharSequence strInfo) {
        setSubInfo(strInfo, 0);
    }

    public LinearLayout getSubWrapList() {
        if (null != mCardItemBottomWrap) {
            return mCardItemSubWrap;
        }
        return null;
    }

    public View getMainTitleContainer() {
        return mCardItemMainTitleContainer;
    }

    public View getMainPicContainer() {
        return mCardItemMainPicContainer;
    }

    public PhotoImageView getMainPic() {
        return mCardItemMainPic;
    }

    /**
     * Takes the screen width minus the picture's side margins and twice the card margin, then
     * scales it by 9/16; for example, 1080 - 20 - 20 - 2*30 = 980 gives 551 after the int cast.
     */
    protected int getMainPicContentWidth(ViewGroup.MarginLayoutParams params, int iHorizontalMargin) {
        int w = (int) (1.0f * (WwUtil.getScreenWidth() - params.leftMargin - params.rightMargin
                - iHorizontalMargin * 2)
                * 9 / 16);
        return w;
    }

    /**
     * Fills the single-article form: main title, optional info and bottom button, with the sub
     * list hidden and emptied.
     */
    public void setContentWithNoSub(String strTitle, String imageUrl, int nDefaultPicId, String strInfo,
            String strUrl, String strBtnTxt, String loginType, int strCardId, int linkId) {
        mCardItemSubWrap.setVisibility(View.GONE);
        mCardItemBottomWrap.setVisibility(View.VISIBLE);
        mCardItemMainTitle.setVisibility(View.VISIBLE);
        mCardItemMainTitleStandby.setVisibility(View.GONE);
        // Info shows only when it is non-empty, and the later setText is guarded by this
        // visibility.
        mCardItemMainInfo.setVisibility(!StringUtil.isNullOrEmpty(strInfo) ? View.VISIBLE : View.GONE);
        mCardItemMainTitleContainer.setVisibility(View.VISIBLE);

        mMainLinkUrl = strUrl;
        mLoginType = loginType;
        mMainTitle = strTitle;
        mCardId = strCardId;
        mLinkId = linkId;
        mDesc = strInfo;
        mImageUrl = imageUrl;

        if (mIsSupportEllipsize) {
            int maxWidth = mCardItemMainTitle.getMeasuredWidth();
            mCardItemMainTitle.setText(StringUtil.trim(strTitle), maxWidth);
        } else {
            mCardItemMainTitle.setText(StringUtil.trim(strTitle));
        }

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mCardItemMainPic.getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        int rightMargin = layoutParams.rightMargin;
        int horizontalMargin = WwUtil.getDimen(R.dimen.message_list_card_item_horizontal_margin);
        // The picture height is half the free width, for example (1080 - 20 - 20 - 60) / 2 = 490
        // px, whatever the image's own aspect ratio.
        mCardItemMainPic.getLayoutParams().height = (WwUtil.getScreenWidth() - leftMargin -
                rightMargin - horizontalMargin * 2) / 2;
        mCardItemMainPic.setImage(imageUrl, nDefaultPicId, false, true);

        strInfo = StringUtil.trim(strInfo);

        // Both HTML line-break tags become the platform line separator, so the plain text view
        // shows the breaks.
        strInfo = strInfo.replace("</br>", System.getProperty("line.separator"));
        strInfo = strInfo.replace("<br>", System.getProperty("line.separator"));

        if (ViewUtil.isViewVisible(mCardItemMainInfo)) {
            if (mIsSupportEllipsize) {
                int maxWidth = mCardItemMainInfo.getMeasuredWidth();
                mCardItemMainInfo.setText(strInfo, maxWidth);
            } else {
                mCardItemMainInfo.setText(strInfo);
            }
        }
        mCardItemBtnTxt.setText(strBtnTxt);
        // Clears sub items left from an earlier call, so the single-article form shows none.
        mCardItemSubWrap.removeAllViews();

        // No bottom padding here, while setContentWithSub pads the bottom by one card margin.
        mCardItemMainWrap.setPadding(0, 0, 0, 0);

        // 统计卡片消息曝光量
        StatisticsUtil.addCommonRecordByVidForCardMessage(80000175, "expo", mCardId, mLinkId);
    }

    public void setContentWithNoSub(String strTitle, String imageUrl, String strInfo, String strUrl, String strBtnTxt,
            String loginType, int strCardId, int linkId) {
        setContentWithNoSub(strTitle, imageUrl, R.drawable.card_item_blank, strInfo, strUrl, strBtnTxt, loginType,
                strCardId, linkId);
    }

    /**
     * Fills the header of a multi-article card: the standby title replaces the main title, and the
     * info and bottom wrap are hidden. Add sub items afterwards with addSubContent, because this
     * method clears the sub list.
     */
    public void setContentWithSub(String title, String imageUrl, int nDefaultPicId, String info, String url,
            String loginType, int cardId, int linkId) {
        mCardItemSubWrap.setVisibility(View.VISIBLE);
        mCardItemBottomWrap.setVisibility(View.GONE);
        mCardItemMainTitle.setVisibility(View.GONE);
        mCardItemMainTitleStandby.setVisibility(View.VISIBLE);
        mCardItemMainInfo.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mCardItemMainPic.getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        int rightMargin = layoutParams.rightMargin;
        int horizontalMargin = WwUtil.getDimen(R.dimen.message_list_card_item_horizontal_margin);
        mCardItemMainPic.getLayoutParams().height = (WwUtil.getScreenWidth() - leftMargin -
                rightMargin - horizontalMargin * 2) / 2;
        mCardItemMainPic.setImage(imageUrl, nDefaultPicId, false, true);

        mCardItemMainTitleStandby.setText(StringUtil.trim(title));

        mMainLinkUrl = url;
        mLoginType = loginType;
        mMainTitle = title;
        mCardId = cardId;
        mLinkId = linkId;
        mDesc = info;
        mImageUrl = imageUrl;

        mCardItemSubWrap.removeAllViews();

        // A bottom padding of one card margin separates the header from the sub list below it.
        mCardItemMainWrap.setPadding(0, 0, 0, WwUtil.getDimen(R.dimen.message_list_card_item_horizontal_margin));

        // 统计卡片消息曝光量
        StatisticsUtil.addCommonRecordByVidForCardMessage(80000175, "expo", mCardId, mLinkId);
    }

    /**
     * Makes the picture keep its aspect ratio and align to the top-left, with its height capped by
     * getMainPicContentWidth.
     */
    private void initMainPicContentLayout() {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mCardItemMainPic.getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        int rightMargin = layoutParams.rightMargin;
        int horizontalMargin = WwUtil.getDimen(R.dimen.message_list_card_item_horizontal_margin);
        mCardItemMainPic.setScaleMode(true);
        mCardItemMainPic.setCenterFit(false);
        mCardItemMainPic.setAdjustViewBounds(true);
        mCardItemMainPic.setMaxHeight(getMainPicContentWidth(layoutParams, horizontalMargin));
        mCardItemMainPic.setScaleType(ImageView.ScaleType.FIT_START);
    }

    /**
     * Appends one sub item, which gets mCardId from the last setContent call and whatever
     * long-click listener is set at this moment, so set that listener first.
     */
    public void addSubContent(Context context, int nViewIndex, String strTitle, String strInfo, String strPicUrl,
            String stUrl, int nLinkId, IOnUrlClickListener listener) {
        CardItemSubItemView subItemView = new CardItemSubItemView(context);
        subItemView.setIndex(nViewIndex);
        subItemView.setContent(strTitle, strInfo, strPicUrl, stUrl, +mCardId, nLinkId);
        subItemView.setOnLongClickListener(mOnLongClickListener);
        subItemView.setOnUrlClickListener(listener);
        mCardItemSubWrap.addView(subItemView);
    }

    /**
     * Same as the method above, with no url listener passed to the sub item.
     */
    public void addSubContent(Context context, int nViewIndex, String strTitle, String strInfo, String strPicUrl,
            String stUrl, int nLinkId) {
        addSubContent(context, nViewIndex, strTitle, strInfo, strPicUrl, stUrl, nLinkId, null);
    }

    /**
     * Hands the padding only to CardItemSubItemView children already added, so call it after
     * addSubContent; a null padding, or one with neither left nor right above 0, changes nothing.
     */
    public void setSubWrapItemsLayout(Rect padding) {
        if (mCardItemSubWrap != null) {
            if (padding == null) {
                return;
            }
            if (padding.left <= 0 && padding.right <= 0) {
                return;
            }
            int childCount = mCardItemSubWrap.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = mCardItemSubWrap.getChildAt(i);
                if (childView != null && childView instanceof CardItemSubItemView) {
                    ((CardItemSubItemView) childView).setInfoAndPicLayoutParam(padding);
                }
            }
        }
    }

    /**
     * Asks the login service for a token asynchronously; the callback records a click statistic
     * and then opens the page.
     */
    private void onJumpWebView() {
        IExchangeStCallback callback = new IExchangeStCallback() {
            @Override
            public void onResult(int errorcode, WwLoginKeys.LoginKeys st, Common.UserInfo userinfo) {
                WwLog.d("ExchangeSt errorcode", errorcode);
                // 统计卡片文字消息中的跳转点击量
                StatisticsUtil.addCommonRecordByVidForCardMessage(80000175, "click", mCardId, mLinkId);

                // Without a login type the stored link opens as given, whether or not the exchange
                // returned a token.
                if (StringUtil.isNullOrEmpty(mLoginType)) {
                    WwLog.v(TAG, "onJumpWebView", "url", mMainLinkUrl);
                    JsWebActivity.startWebActivityForAuth(mMainTitle, mMainLinkUrl);
                } else {
                    if (st != null) {
                        // The token bytes go into the URL as hex text.
                        String token = StringUtil.Bytes2HexString(st.st);
                        String url = "";
                        if (StringUtil.contains(mMainLinkUrl, "?")) {
                            url = mMainLinkUrl.concat(String.format(URL_APP_JUMP_WEB_INTRO,
                                    WwUtil.getFullVersionName(),
                                    AccountHelper.getVid(),
                                    mLoginType,
                                    token));
                        } else {
                            url = mMainLinkUrl.concat(String.format(URL_APP_JUMP_WEB_INTRO_OTHER,
                                    WwUtil.getFullVersionName(),
                                    AccountHelper.getVid(),
                                    mLoginType,
                                    token));
                        }

                        WwLog.v(TAG, "onJumpWebView", "url", mMainLinkUrl);
                        JsWebActivity.startWebActivityForAuth(mMainTitle, url);
                    } else {
                        // With a login type but no token, no page opens and only an error is
                        // logged.
                        WwLog.e(TAG, "onJumpWebView error");
                    }
                }
            }
        };
        Application.getInstance().GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetLoginService()
                .ExchangeSt(callback);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflating with this view as root attaches the card layout to it, and bindView then
        // searches that layout.
        return inflater.inflate(R.layout.message_list_pic_txt_item_view, this);
    }

    @Override
    public void bindView() {
        // Every field the setters use is assigned here, so the setters need bindView to have run
        // first.
        mCardItemMainWrap = (RelativeLayout) findViewById(R.id.card_item_main_warp);
        mCardItemSubWrap = (LinearLayout) findViewById(R.id.card_item_sub_warp);
        mCardItemBottomWrap = (RelativeLayout) findViewById(R.id.card_item_bottom_warp);
        mCardItemMainTitle = (ConfigurableTextView) findViewById(R.id.card_item_main_title);
        mCardItemMainTitleImage = (ImageView) findViewById(R.id.card_item_main_title_image);
        mCardItemSubTitle = (TextView) findViewById(R.id.card_item_sub_title);
        mCardItemSubInfo = (ConfigurableTextView) findViewById(R.id.card_item_sub_info);
        mSubTitleDivider = findViewById(R.id.card_item_sub_title_divider);
        mCardItemMainPic = (PhotoImageView) findViewById(R.id.card_item_main_pic);
        mCardItemMainTitleStandby = (TextView) findViewById(R.id.card_item_main_title_standby);
        mCardItemMainInfo = (ConfigurableTextView) findViewById(R.id.card_item_main_info);
        mCardItemBtnTxt = (TextView) findViewById(R.id.card_item_bottom_read_origin);
        mCardItemMainTitleContainer = findViewById(R.id.card_item_main_title_container);
        mCardItemMainPicContainer = findViewById(R.id.card_item_main_pic_container);
    }

    @Override
    public void initView() {
        // The whole card is the click target, and onClick and onLongClick act only when the event
        // came from this view.
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that WwUtil judges to fall within TIME_CLICK_INTERVAL of the previous one are
        // dropped.
        if (WwUtil.checkRepeatedClick(TIME_CLICK_INTERVAL)) {
            return;
        }
        if (equals(v)) {
            if (null == mOnUrlClickListener) {
                onJumpWebView();
            } else {
                mOnUrlClickListener.onUrlClick(mMainTitle, mMainLinkUrl);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (equals(v) && mOnLongClickListener != null) {
            // Reports action 0 with the stored title, link, description and image url.
            mOnLongClickListener.onItemLongClicked(0, mMainTitle, mMainLinkUrl, mDesc, mImageUrl);
        }
        // Returning false leaves the long press unconsumed, so Android may still deliver a click
        // when the finger lifts.
        return false;
    }

    /**
     * Once the real width is known, each visible text re-ellipsizes to its new measured width,
     * which corrects text that was set while the width was still 0.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mIsSupportEllipsize) {
            if (ViewUtil.isViewVisible(mCardItemMainTitle)) {
                int maxWidth = mCardItemMainTitle.getMeasuredWidth();
                mCardItemMainTitle.updateEllipsizeText(maxWidth);
            }
            if (ViewUtil.isViewVisible(mCardItemSubInfo)) {
                int maxWidth = mCardItemSubInfo.getMeasuredWidth();
                mCardItemSubInfo.updateEllipsizeText(maxWidth);
            }
            if (ViewUtil.isViewVisible(mCardItemMainInfo)) {
                int maxWidth = mCardItemMainInfo.getMeasuredWidth();
                mCardItemMainInfo.updateEllipsizeText(maxWidth);
            }
        }
    }
}
