/*
 * A profile-style card view that inflates a fixed layout into itself, looks up its child views,
 * and lets callers fill a title, numbered subtitle rows, an avatar, icons, a footer and a
 * watermark. bindView runs bindFindView before bindClickListener, so the listener wiring sees the
 * looked-up views. Most text setters funnel into the private setText overloads, which hide a row
 * for null or empty text and otherwise show it with a line limit. Taps are forwarded to one
 * optional IItemClickListener, while the question icon shows a tip that a delayed main-thread task
 * hides again. resetMargin counts the visible rows to choose the text block's top margin.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonShowHeadActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;

public class MainSettingInfoCardView extends BaseFrameLayout {

    private static final String TAG = "CommonInfoCardView";

    /**
     * Receiver for forwarded taps; it stays null until setOnItemClickListener is called, and every
     * forwarding listener checks for null, so taps before then do nothing.
     */
    protected IItemClickListener mItemClickListener = null;
    protected PhotoImageView mPhotoImageView;
    protected ImageView mStarIcon;
    protected ImageView mQusIcon;
    private ImageView mFavoriteIcon;
    protected ImageView mStarNewIcon;
    protected TextView mTitleTextView;
    protected TextView mSubtitle0PreTextView;
    protected TextView mSubtitle0TextView;
    protected TextView mSubtitle01TextView;
    protected TextView mSubtitle1TextView;
    protected TextView mSubtitle2TextView;
    private TextView mSubtitle3TextView;
    protected TextView mSubtitle4TextView;
    protected TextView mSubtitle5TextView;
    protected TextView mSubtitle6TextView;
    protected TextView mTipsView;
    protected ImageView mRightArrow;
    private ImageView mSubTitle3Arrow;
    protected RelativeLayout mStatusView;
    protected ImageView mStarContact;
    protected ImageView mShareIcon;
    protected TextView mInviteButton;

    private ImageView mGenderIcon;
    private TextView mDeleteState;
    private LinearLayout mFooterview;
    private TextView mFooterText;
    private ConfigurableViewHelper mConfigurableViewHelper;
    private TextView mDepartmentTextView;
    private TextView mTopLeftMark1;
    private TextView mTopLeftMark2;
    private TextView mBottomLeftMark;
    /**
     * Caches the last title passed to either setTitle overload, so getTitle returns it without
     * reading the TextView; it keeps the value even when an empty title hides the view.
     */
    private String mTitle = null;
    /**
     * Last URL given to setPhotoImage. The big-avatar click handler reads it at click time, so a
     * later setPhotoImage changes what an already-installed handler opens.
     */
    private String mPhotoImageUrl;
    private String mRTXAvatarUrl;
    private String mTencentWeixinUrl;
    private String mPhotoImageTxt;
    private View mMyQrcodeFooterView;
    protected WaterMaskRelativeLayout mContentView;

    /**
     * Watermark insets are converted from dp to pixels once, at class load; the bottom inset is
     * 12dp while the other three sides use 14dp.
     */
    private static final int WATERMARK_PADDING = WwUtil.dip2px(14.0f);
    private static final int WATERMARK_PADDING_BOTTOM = WwUtil.dip2px(12.0f);

    public MainSettingInfoCardView(Context context) {
        this(context, null);
    }

    public MainSettingInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callbacks for the card's tappable parts. bindClickListener wires the photo, title, subtitles
     * 1 to 3, share icon, title arrow and QR-code footer to their matching methods.
     */
    public interface IItemClickListener {
        void onPhotoImageViewClick(View targetView);

        void onTitleClick(View targetView);

        void onSubTitle1Click(View targetView);

        void onSubTitle2Click(View targetView);

        void onSubTitle3Click(View targetView);

        void onTopTitleClick(View targetView);

        void onShareIconClick(View targetView);

        void onStatusClick(View targetView);

        void onInviteBtnClick(View targetView);

        void onTitleArrawClick(View targetView);

        void onMyQrcodeItemClick(View targetView);
    }

    /**
     * Can be called before or after bindView, because the wired listeners read the field at click
     * time; passing null stops forwarding.
     */
    public void setOnItemClickListener(IItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setPhotoImageState(int state) {
        mPhotoImageView.setImageStatus(state);
    }

    /**
     * Stores the URL and hands it with defaultRes to the photo view. With showBigAvatar true, this
     * replaces the photo listener installed by bindClickListener, so onPhotoImageViewClick no
     * longer fires. With false, the existing listener is left in place.
     */
    public void setPhotoImage(String imageUrl, int defaultRes, boolean showBigAvatar) {
        WwLog.d(TAG, "setPhotoImage", imageUrl);
        mPhotoImageUrl = imageUrl;
        mPhotoImageView.setContact(imageUrl, defaultRes);
        if (showBigAvatar) {
            mPhotoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),
                            CommonShowHeadActivity.class);
                    // The extras use plain string keys, and CommonShowHeadActivity must read them
                    // under the same names.
                    intent.putExtra("popupAnimation", true);
                    intent.putExtra("extra_key_head_txt",
                            mPhotoImageTxt);
                    intent.putExtra("extra_key_head_url", mPhotoImageUrl);
                    getContext()
                            .startActivity(intent);
                }
            });
        }
    }


    /**
     * Skips any field that is still null, for example before bindView has looked up the views. The
     * 0-pre, 01 and 6 rows are not covered, so long-pressing them does not reach this listener.
     */
    public void setAllTextOnLongClickListener(View.OnLongClickListener listener) {
        if (mTitleTextView != null) {
            mTitleTextView.setOnLongClickListener(listener);
        }
        if (mSubtitle0TextView != null) {
            mSubtitle0TextView.setOnLongClickListener(listener);
        }
        if (mSubtitle1TextView != null) {
            mSubtitle1TextView.setOnLongClickListener(listener);
        }
        if (mSubtitle2TextView != null) {

            mSubtitle2TextView.setOnLongClickListener(listener);
        }
        if (mSubtitle3TextView != null) {
            mSubtitle3TextView.setOnLongClickListener(listener);
        }
        if (mSubtitle4TextView != null) {
            mSubtitle4TextView.setOnLongClickListener(listener);
        }
        if (mSubtitle5TextView != null) {
            mSubtitle5TextView.setOnLongClickListener(listener);
        }
    }

    /**
     * Convenience overload that uses the default avatar drawable and enables the big-avatar tap.
     * Calling it therefore always replaces the forwarding photo listener. The URL is logged here
     * and again in the three-argument overload.
     */
    public void setPhotoImage(String imageUrl) {
        WwLog.d(TAG, "setPhotoImage", imageUrl);
        setPhotoImage(imageUrl, R.drawable.contact_avatar_default /* default image */,
                true);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden arrow frees its space in the layout.
     */
    public void setTitleRightArrowVisible(boolean bVisible) {
        mRightArrow.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the title first, then shows it; a null or empty title hides the view through setText.
     */
    public void setTitle(String title) {
        WwLog.d(TAG, "setTitle", title);
        mTitle = title;
        setText(mTitleTextView, title);
    }

    /**
     * The prefix row is shown only for non-empty text, and when it ends up visible it is kept to a
     * single line.
     */
    public void setSubTitle0Pre(String subTitle0Pre) {
        setText(mSubtitle0PreTextView, subTitle0Pre);
        if (ViewUtil.isViewVisible(mSubtitle0PreTextView)) {
            mSubtitle0PreTextView.setMaxLines(1);
            mSubtitle0PreTextView.setSingleLine();
        }
    }

    public void setSubTitle1(String subTitle1) {
        setSubTitle1(subTitle1, 1);
    }

    public void setSubTitle1(String subTitle1, int lines) {
        WwLog.d(TAG, "setSubTitle1", subTitle1);
        setText(mSubtitle1TextView, subTitle1);
        if (ViewUtil.isViewVisible(mSubtitle1TextView)) {
            if (lines > 1) {
                mSubtitle1TextView.setSingleLine(false);
                mSubtitle1TextView.setMaxLines(lines);
            } else {
                mSubtitle1TextView.setSingleLine(true);
                mSubtitle1TextView.setMaxLines(1);
            }
        }
    }

    public void setSubTitle2(String subTitle2) {
        setSubTitle2(subTitle2, 1);
    }

    public void setSubTitle2(String subTitle2, int lines) {
        WwLog.d(TAG, "corefee", "setSubTitle2", subTitle2);
        setText(mSubtitle2TextView, subTitle2, lines);
    }

    public void setSubTitle3(String subTitle3) {
        WwLog.d(TAG, "setSubTitle3", subTitle3);
        setText(mSubtitle3TextView, subTitle3);
    }

    public void setSubTitle3TextSize(float fontSize) {
         ViewUtil.setTextSize(mSubtitle3TextView,fontSize);
    }

    public void setSubTitle3Color(int color) {
        ViewUtil.setTextColor(mSubtitle3TextView, color);
    }

    public void setSubTitle4(String subTitle4) {
        WwLog.d(TAG, "setSubTitle4", subTitle4);
        setText(mSubtitle4TextView, subTitle4);
    }

    /**
     * The state value is used as a drawable resource id for the right-hand compound drawable; 0
     * clears it, and any left drawable is cleared as well.
     */
    public void setSubTitle4State(int state) {
        mSubtitle4TextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, state, 0);
    }

    public void setSubTitle5(String subTitle5) {
        WwLog.d(TAG, "setSubTitle5", subTitle5);
        setText(mSubtitle5TextView, subTitle5);
    }

    public void setDepartment(String departmentName) {
        WwLog.d(TAG, "setDepartment", departmentName);
        setText(mDepartmentTextView, departmentName);
    }

    /**
     * Resolves the resource once for mTitle; setText resolves it again to display it.
     */
    public void setTitle(int resid) {
        mTitle = WwUtil.getString(resid);
        setText(mTitleTextView, resid);
    }


    public void setSubTitle0(String subTitle0) {
        WwLog.d(TAG, "setSubTitle0", subTitle0);
        setText(mSubtitle0TextView, subTitle0);
        if (ViewUtil.isViewVisible(mSubtitle0TextView)) {
            mSubtitle0TextView.setMaxLines(1);
            mSubtitle0TextView.setSingleLine();
        }
    }

    /**
     * This row always allows up to two lines.
     */
    public void setSubTitle01(String subTitle01) {
        setText(mSubtitle01TextView, subTitle01, 2);
    }

    /**
     * The int overloads go through the resource setText and do not log; a resource that resolves
     * to empty text hides the row.
     */
    public void setSubTitle1(int resid) {
        setText(mSubtitle1TextView, resid);
    }

    public void setSubTitle2(int resid) {
        setText(mSubtitle2TextView, resid);
    }

    public void setSubTitle3(int resid) {
        setText(mSubtitle3TextView, resid);
    }

    public void setSubTitle4(int resid) {
        setText(mSubtitle4TextView, resid);
    }

    public void setSubTitle5(int resid) {
        setText(mSubtitle5TextView, resid);
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom. This keeps index 0 (left), sets the
     * new right drawable and clears top and bottom.
     */
    public void setmSubtitle3TextViewDrawable(int drawableResId) {
        Drawable[] compoundDrawables = mSubtitle3TextView.getCompoundDrawables();
        mSubtitle3TextView.setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0], null, WwUtil.getDrawable(drawableResId), null);
    }

    /**
     * Mirror of the method above: it sets a new left drawable, keeps index 2 (right) and clears
     * top and bottom.
     */
    public void setmSubtitle3TextViewLeftDrawable(int drawableResId) {
        Drawable[] compoundDrawables = mSubtitle3TextView.getCompoundDrawables();
        mSubtitle3TextView.setCompoundDrawablesWithIntrinsicBounds(
                WwUtil.getDrawable(drawableResId), null, compoundDrawables[2], null);
    }

    /**
     * TextView.setTextSize(float) interprets the value as scaled sp units.
     */
    public void setmSubtitle1TextViewTextSize(float textSize) {
        mSubtitle1TextView.setTextSize(textSize);
    }
    public void setmSubtitle3TextViewTextSize(float textSize) {
        mSubtitle3TextView.setTextSize(textSize);
    }

    /**
     * The gender drawable goes on the right side of the title text and replaces any right drawable
     * already there; mGenderIcon is not touched.
     */
    public void setGender(boolean isFemale) {
        int resid = isFemale ? R.drawable.card_female : R.drawable.card_male;
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
    }

    public ImageView getGenderIcon() {
        return mGenderIcon;
    }

    /**
     * The favorite icon and the new star icon both follow the same flag.
     */
    public void setIsFavoriteContact(boolean isFavoriteContact) {
        ViewUtil.setViewVisibility(mFavoriteIcon, isFavoriteContact);
        ViewUtil.setViewVisibility(mStarNewIcon, isFavoriteContact);
    }

    /**
     * Resolves the string, then applies the String rule, so the row is shown only if the resolved
     * text is non-empty.
     */
    private static void setText(TextView textView, int resid) {
        setText(textView, WwUtil.getString(resid));
    }

    public void setSubTitle3Visibility(boolean flag) {
        if (flag) {
            mSubtitle3TextView.setVisibility(View.VISIBLE);
        } else {
            mSubtitle3TextView.setVisibility(View.GONE);
        }
    }

    public void setShareIconVisibility(boolean flag) {
        if (flag) {
            mShareIcon.setVisibility(View.VISIBLE);
        } else {
            mShareIcon.setVisibility(View.GONE);
        }
    }

    public void setQusIconVisible(boolean flag) {
        if (flag) {
            mQusIcon.setVisibility(View.VISIBLE);
        } else {
            mQusIcon.setVisibility(View.GONE);
        }
    }

    public void setMyQrcodeFooterViewVisible(boolean flag) {
        if (flag) {
            mMyQrcodeFooterView.setVisibility(View.VISIBLE);
        } else {
            mMyQrcodeFooterView.setVisibility(View.GONE);
        }
    }

    public void setDeleteIconVisible(boolean flag) {
        if (flag) {
            mDeleteState.setVisibility(View.VISIBLE);
        } else {
            mDeleteState.setVisibility(View.GONE);
        }
    }

    public void setSubTitle3ArrowVisible(boolean flag) {
        if (flag) {
            mSubTitle3Arrow.setVisibility(View.VISIBLE);
        } else {
            mSubTitle3Arrow.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the share listener set in bindClickListener, so onShareIconClick stops firing. The
     * callback receives the whole card view, not the icon.
     */
    public void setShareClicklistener(final OnClickListener listener) {
        mShareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(MainSettingInfoCardView.this);
            }
        });
    }

    /**
     * Replaces the container listener that bindClickListener uses to dismiss the tip, so after
     * this call tapping the card no longer hides it.
     */
    public void setContainerClickListener(OnClickListener listener) {
        findViewById(R.id.summary_container).setOnClickListener(listener);
    }

    /**
     * Ids of 0 or below fall back to the pressed-card background. The padding is saved before
     * setBackgroundResource and restored afterwards, because a background drawable with its own
     * padding can replace the view's padding; a container padded 16px stays at 16px.
     */
    public void setContainerBackground(int resID) {
        resID = resID > 0 ? resID : R.drawable.card_info_press_bg;
        View container = findViewById(R.id.summary_container);
        int top = container.getPaddingTop();
        int left = container.getPaddingLeft();
        int right = container.getPaddingRight();
        int bottom = container.getPaddingBottom();
        container.setBackgroundResource(resID);
        findViewById(R.id.summary_container).setPadding(left, top, right, bottom);
    }

    public void setStartPerson(boolean isSCO) {
        mStarIcon.setVisibility(isSCO ? View.VISIBLE : View.GONE);
    }

    // 两个高度的变化
    public void setTitlePhotoParams(int topMarage) {
        // topMarage is in dp and is converted before use. Left, right and bottom margins are reset
        // to 0. The text block must sit in a RelativeLayout or the cast throws. Re-setting the
        // params triggers a new layout pass.
        LinearLayout textLayout = (LinearLayout) findViewById(R.id.info_text);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
        layoutParams.setMargins(0, WwUtil.dip2px(topMarage), 0, 0);
        findViewById(R.id.info_text).setLayoutParams(layoutParams);
    }

    /**
     * Reads the current visibility, so it must be called after the setters. It counts the title,
     * subtitles 0, 01, 1, 2, 4, 5 and 6, and the bottom-left mark; subtitle 3, the 0-pre row and
     * the department are not counted. Two or fewer rows give a 32dp margin, otherwise 6dp. For
     * example, title plus subtitle 1 gives 2 and so 32dp; adding subtitle 2 gives 3 and so 6dp.
     */
    public void resetMargin() {
        int size = 0;
        if (mTitleTextView.getVisibility() == View.VISIBLE) {
            size++;
        }
        if (mSubtitle0TextView.getVisibility() == View.VISIBLE) {
            size++;
        }
        if (mSubtitle01TextView.getVisibility() == View.VISIBLE) {
            size++;
        }
        if (mSubtitle1TextView.getVisibility() == View.VISIBLE) {
            size++;
        }
        if (mSubtitle2TextView.getVisibility() == View.VISIBLE) {
            size++;
        }
        if (mSubtitle4TextView.getVisibility() == View.VISIBLE) {
            size++;
        }
        if (mSubtitle5TextView.getVisibility() == View.VISIBLE) {
            size++;
        }
        if (ViewUtil.isViewVisible(mSubtitle6TextView)) {
            size++;
        }
        if (mBottomLeftMark.getVisibility() == View.VISIBLE) {
            size++;
        }
        if (size <= 2) {
            setTitlePhotoParams(32);
        } else {
            setTitlePhotoParams(6);
        }
    }

    /**
     * Null, empty or one-character content hides the footer: "A" is hidden, "AB" is shown.
     */
    public void setFooterView(String content) {
        if (content == null || content.length() <= 1) {
            mFooterview.setVisibility(View.GONE);
        } else {
            mFooterview.setVisibility(View.VISIBLE);
            mFooterText.setText(content);
        }
    }

    public void setSubtitle1TextViewColor(int color) {
        mSubtitle1TextView.setTextColor(color);
    }

    /**
     * tipsStr is a string resource id; 0 or below keeps the current text. The tip is positioned
     * only while it is visible.
     */
    public void setTips(boolean show, int tipsStr) {
        if (show == true) {
            mTipsView.setVisibility(View.VISIBLE);
        } else {
            mTipsView.setVisibility(View.GONE);
        }
        if (tipsStr > 0) {
            mTipsView.setText(tipsStr);
        }
        if (mQusIcon != null && mTipsView.getVisibility() == View.VISIBLE) {
            // getX and getWidth are layout results, and both read 0 before the first layout pass,
            // which shifts the computed position.
            float qusIconLoc = mQusIcon.getX();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centers the tip over the icon, shifted 22dp right: icon x + 22dp + half the icon
            // width − half the tip width. For example, with x 100px, a 66px offset (22dp at
            // density 3), icon width 40 and tip width 200: 100 + 66 − 100 + 20 = 86.
            int leftMagin = (int) (qusIconLoc + WwUtil.dip2px(22) - mTipsView.getWidth() / 2 + mQusIcon.getWidth() / 2);
            LinearLayout infoText = (LinearLayout) findViewById(R.id.info_text);
            RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) infoText.getLayoutParams();
            // The top margin follows info_text's top margin plus 22dp, so it tracks whatever
            // setTitlePhotoParams last set. The fresh LayoutParams carry no rules from the layout
            // file.
            lp.setMargins(leftMagin, centerParams.topMargin + WwUtil.dip2px(22), 0, 0);
            mTipsView.setLayoutParams(lp);
        }
    }

    /**
     * Resolves a color resource id through WwUtil.getColor first, because View.setBackgroundColor
     * expects a color value, not an id.
     */
    public void setBackGroundColor(int colorResId) {
        setBackgroundColor(WwUtil.getColor(colorResId));
    }


    private static void setText(TextView textView, String text) {
        setText(textView, text, 1);
    }

    /**
     * Central rule for text rows. A null view is ignored. Null or empty text sets the row to GONE
     * and leaves its old text. Otherwise the row is shown, wraps to at most lines when lines is
     * above 1, and is single-line in every other case. For example, ("", 2) gives GONE, while
     * ("Sales", 2) gives a visible row of at most two lines.
     */
    private static void setText(TextView textView, String text, int lines) {
        if (null == textView) {
            return;
        }

        if (null != text && text.length() > 0) {
            textView.setVisibility(View.VISIBLE);
            if (lines > 1) {
                textView.setSingleLine(false);
                textView.setMaxLines(lines);
            } else {
                textView.setSingleLine(true);
                textView.setMaxLines(1);
            }
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Both top-left marks share the one flag.
     */
    public void showTopLeftMark(boolean show) {
        this.mTopLeftMark1.setVisibility(show ? View.VISIBLE : View.GONE);
        this.mTopLeftMark2.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showBottomLeftMark(boolean show) {
        this.mBottomLeftMark.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Rect takes left, top, right, bottom, so the masks are inset 14dp on three sides and 12dp at
     * the bottom.
     */
    public void setWaterMask(CharSequence[][] textMasks) {
        mContentView.setTextWaterMaskSeq(textMasks,
                new Rect(
                        WATERMARK_PADDING,
                        WATERMARK_PADDING,
                        WATERMARK_PADDING,
                        WATERMARK_PADDING_BOTTOM));
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Ignores the inflater argument and inflates with attachToRoot true, so the layout's views
        // are added under this view itself.
        LayoutInflater.from(getContext()).inflate(R.layout.main_setting_info_card_view, this, true);
        return null;
    }


    @Override
    public void bindView() {
        // The views are looked up first because bindClickListener dereferences them.
        bindFindView();
        bindClickListener();
    }

    /**
     * Each forwarding listener checks mItemClickListener at click time; some of these listeners
     * can later be replaced by setPhotoImage, setShareClicklistener or setContainerClickListener.
     */
    protected void bindClickListener() {

        mPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mItemClickListener) {
                    mItemClickListener.onPhotoImageViewClick(view);
                }
            }
        });


        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mItemClickListener) {
                    mItemClickListener.onTitleClick(view);
                }
            }
        });

        mSubtitle1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mItemClickListener) {
                    mItemClickListener.onSubTitle1Click(view);
                }
            }
        });


        mSubtitle2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mItemClickListener) {
                    mItemClickListener.onSubTitle2Click(view);
                }
            }
        });

        mSubtitle3TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mItemClickListener) {
                    mItemClickListener.onSubTitle3Click(view);
                }
            }
        });

        mShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mItemClickListener) {
                    mItemClickListener.onShareIconClick(view);
                }
            }
        });

        mRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mItemClickListener) {
                    mItemClickListener.onTitleArrawClick(view);
                }
            }
        });

        // The question icon is not forwarded; it records a statistics event and then shows the
        // timed tip.
        mQusIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_profile_notNameVerify", 1);
                updateQusTips();
            }
        });

        // Tapping the card dismisses a visible tip; passing 0 keeps the tip's text.
        setContainerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isTipTextViewVisible = ViewUtil.isViewVisible(mTipsView);
                if (isTipTextViewVisible) {
                    setTips(false, 0);
                }
            }
        });

        mMyQrcodeFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mItemClickListener) {
                    mItemClickListener.onMyQrcodeItemClick(view);
                }

            }
        });

    }

    /**
     * Each result is cast to the type the setters expect, so a layout that changes a view's type
     * makes these casts throw.
     */
    private void bindFindView() {
        mContentView = (WaterMaskRelativeLayout) findViewById(R.id.summary_container);
        mPhotoImageView = (PhotoImageView) findViewById(R.id.summary_photo_image);
        mTitleTextView = (TextView) findViewById(R.id.summary_title);
        mSubtitle0PreTextView = (TextView) findViewById(R.id.summary_sub_title0_pre);
        mSubtitle0TextView = (TextView) findViewById(R.id.summary_sub_title0);
        mSubtitle01TextView = (TextView) findViewById(R.id.summary_sub_title01);
        mSubtitle1TextView = (TextView) findViewById(R.id.summary_sub_title1);
        mSubtitle2TextView = (TextView) findViewById(R.id.summary_sub_title2);
        mSubtitle3TextView = (TextView) findViewById(R.id.summary_sub_title3);
        mRightArrow = (ImageView) findViewById(R.id.setting_brief_info_right_view);
        mSubTitle3Arrow = (ImageView) findViewById(R.id.summary_sub_title3_arrow);
        mStarContact = (ImageView) findViewById(R.id.star_contact);
        mShareIcon = (ImageView) findViewById(R.id.info_share);
        mQusIcon = (ImageView) findViewById(R.id.qus_icon);
        mStarIcon = (ImageView) findViewById(R.id.star_icon);
        mStarNewIcon = (ImageView) findViewById(R.id.star_new_icon);
        mTipsView = (TextView) findViewById(R.id.tips);
        mFooterview = (LinearLayout) findViewById(R.id.foot_view);
        mFooterText = (TextView) findViewById(R.id.foot_view_text);
        mStatusView = (RelativeLayout) findViewById(R.id.status_view);
        mFavoriteIcon = (ImageView) findViewById(R.id.is_favorite_contact);
        mGenderIcon = (ImageView) findViewById(R.id.gender);
        mDeleteState = (TextView) findViewById(R.id.summary_state);
        mSubtitle4TextView = (TextView) findViewById(R.id.summary_sub_title4);
        mSubtitle5TextView = (TextView) findViewById(R.id.summary_sub_title5);
        mSubtitle6TextView = (TextView) findViewById(R.id.summary_sub_title6);
        mDepartmentTextView = (TextView) findViewById(R.id.summary_department);
        mTopLeftMark1 = (TextView) findViewById(R.id.summary_top_left_mark_1);
        mTopLeftMark2 = (TextView) findViewById(R.id.summary_top_left_mark_2);
        mBottomLeftMark = (TextView) findViewById(R.id.summary_bottom_left_mark);
        mInviteButton = (TextView) findViewById(R.id.invite_button);
        mMyQrcodeFooterView = findViewById(R.id.my_qrcode_footer_wrap);
    }

    @Override
    public void initView() {
        // Wraps the photo view looked up by bindFindView; if this runs first, the helper receives
        // null.
        mConfigurableViewHelper = new ConfigurableViewHelper(mPhotoImageView);
    }


    /**
     * Shows the star image and sets its drawable each time isShowStarList is true; otherwise hides
     * it.
     */
    public void setStarContact(boolean isStarContact, boolean isShowStarList) {
        if (mStarContact != null) {
            if (isShowStarList) {
                mStarContact.setVisibility(View.VISIBLE);
                mStarContact.setImageResource(R.drawable.card_star_person);
            } else {
                mStarContact.setVisibility(GONE);
            }
        }
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Shows the tip, then posts a hide after a 2000 delay. Each tap posts its own hide, so an
     * earlier hide can close a tip that a later tap reopened.
     */
    public void updateQusTips() {
        setTips(true, R.string.user_unrealname_text);
        Threads.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any exception is swallowed so it does not propagate out of the main-thread
                    // runnable.
                    setTips(false, R.string.user_unrealname_text);
                } catch (Exception e) {
                }
            }
        }, 2000);

    }

    @Override
    public String toString()
    {
        // Any Throwable, such as fields still being null before the views are bound, is logged,
        // and an empty string is returned, so toString does not throw.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append("title: ").append(mTitleTextView.getText());
            sb.append(", subTitle1: ").append(mSubtitle1TextView.getText());
            sb.append(", subTitle2: ").append(mSubtitle2TextView.getText());
            sb.append(", subTitle3: ").append(mSubtitle3TextView.getText());
            sb.append(", subTitle4: ").append(mSubtitle4TextView.getText());
            sb.append(", subTitle5: ").append(mSubtitle5TextView.getText());
            sb.append(", photoImageUrl: ").append(mPhotoImageUrl);
            sb.append(", tips: ").append(mTipsView.getText());
            sb.append(", footer: ").append(mFooterText.getText());
            sb.append(", deleteState: ").append(mDeleteState.getText());
            sb.append(", topLeftMark1: ").append(mTopLeftMark1.getText());
            sb.append(", topLeftMark2: ").append(mTopLeftMark2.getText());
            sb.append(", bottomLeftMark: ").append(mBottomLeftMark.getText());
            sb.append("]");

            return sb.toString();
        } catch (Throwable e) {
            WwLog.log(Log.WARN, TAG, "toString", e);
        }

        return "";
    }
}
