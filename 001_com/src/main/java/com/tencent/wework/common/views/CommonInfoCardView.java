/*
 * A contact-style info card: a frame layout that inflates a fixed layout, then shows an avatar, a
 * title and several subtitle rows, marks, icons, a footer and an optional watermark. bindView
 * first looks up every child view and then wires its click handlers, so no setter below works
 * until that has run. Text setters go through one private helper that hides a row whose text is
 * null or empty and shows it otherwise with a line limit. Most taps are forwarded to an optional
 * IItemClickListener; the question icon instead shows a positioned tip that hides itself after two
 * seconds.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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

public class CommonInfoCardView extends BaseFrameLayout {
    /**
     * Converted from dp to pixels once, when the class loads; it is used for the left, top and
     * right watermark insets.
     */
    private static final int WATERMARK_PADDING = WwUtil.dip2px(14.0F);

    /**
     * Bottom watermark inset, kept slightly smaller than the other three.
     */
    private static final int WATERMARK_PADDING_BOTTOM = WwUtil.dip2px(12.0F);
    /**
     * Read inside each click handler at tap time, so it may be set or replaced after bindView;
     * while it is null, forwarded taps do nothing.
     */
    protected IItemClickListener mItemClickListener = null;
    protected WaterMaskRelativeLayout mContentView;
    protected PhotoImageView mPhotoImageView;
    protected TextView mTitleTextView;
    protected TextView mSubtitle0PreTextView;
    protected TextView mSubtitle0TextView;
    protected TextView mSubtitle01TextView;
    protected TextView mSubtitle1TextView;
    protected TextView mSubtitle2TextView;
    private TextView mDeleteState;
    private TextView mFooterText;
    private TextView mDepartmentTextView;
    private TextView mSubtitle3TextView;
    protected TextView mSubtitle4TextView;
    protected TextView mSubtitle5TextView;
    protected TextView mSubtitle6TextView;
    protected ImageView mShareIcon;
    protected ImageView mQusIcon;
    protected TextView mInviteButton;
    protected ImageView mRightArrow;
    private ImageView mGenderIcon;
    private ImageView mFavoriteIcon;
    private View mMyQrcodeFooterView;
    private LinearLayout mFooterview;
    private ImageView mSubTitle3Arrow;
    protected TextView mTipsView;
    private ConfigurableViewHelper mConfigurableViewHelper;
    protected ImageView mStarIcon;
    protected ImageView mStarNewIcon;
    protected ImageView mStarContact;
    protected RelativeLayout mStatusView;
    private TextView mTopLeftMark1;
    private TextView mTopLeftMark2;
    private TextView mBottomLeftMark;
    /**
     * Saved so the avatar's full-size click handler reads the latest URL when tapped, not the URL
     * in force when the handler was attached.
     */
    private String mPhotoImageUrl;
    private static final String TAG = "CommonInfoCardView";
    private String mRTXAvatarUrl;
    private String mPhotoImageTxt;

    private String mTencentWeixinUrl;
    /**
     * Holds the title as plain text for getTitle; it stays null until one of the setTitle
     * overloads is called.
     */
    private String mTitle = null;

    public void setOnItemClickListener(IItemClickListener listener) {
        mItemClickListener = listener;
    }

    public CommonInfoCardView(Context context) {
        this(context, null);
    }

    public CommonInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoImageState(int statusResource) {
        mPhotoImageView.setImageStatus(statusResource);
    }

    /**
     * Sets the avatar image.
     *
     * @param imageUrl          image URL
     * @param defaultImageResId default image resource
     * @param on                whether clicking the avatar opens the full-size head view
     */
    public void setPhotoImage(String imageUrl, int defaultImageResId, boolean on) {
        // Passing on=true replaces the avatar click handler set in bindClickListener, so
        // onPhotoImageViewClick is no longer forwarded for this card; on=false leaves whatever
        // handler was already there.
        WwLog.d(TAG, "setPhotoImage", imageUrl);
        mPhotoImageUrl = imageUrl;
        mPhotoImageView.setContact(imageUrl, defaultImageResId);
        if (on) {
            mPhotoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras are read from fields at tap time, so a later setPhotoImage call
                    // changes what this already attached handler sends.
                    Intent intent = new Intent(getContext(), CommonShowHeadActivity.class);
                    intent.putExtra("popupAnimation", true);
                    intent.putExtra("extra_key_head_txt", mPhotoImageTxt);
                    intent.putExtra("extra_key_head_url", mPhotoImageUrl);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Only the title and subtitles 0 to 5 (not 0Pre, 01 or 6) get the listener; each null check
     * lets this be called even if a view is absent from the layout.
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

    public void setPhotoImage(String imageUrl) {
        WwLog.d(TAG, "setPhotoImage", imageUrl);
        // Uses the default contact avatar and turns on tap-to-enlarge.
        setPhotoImage(imageUrl, R.drawable.contact_avatar_default, true);
    }

    public void setTitleRightArrowVisible(boolean isVisible) {
        mRightArrow.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        WwLog.d(TAG, "setTitle", title);
        // The title is stored before the view is updated, so getTitle keeps returning it even when
        // an empty title hides the view.
        mTitle = title;
        setText(mTitleTextView, title);
    }

    public void setSubTitle0Pre(String subTitle0Pre) {
        setText(mSubtitle0PreTextView, subTitle0Pre);
        // Only a shown row needs the line limit; an empty string has already hidden it.
        if (ViewUtil.isViewVisible(mSubtitle0PreTextView)) {
            mSubtitle0PreTextView.setMaxLines(1);
            mSubtitle0PreTextView.setSingleLine();
        }
    }

    public void setSubTitle1(String subTitle1) {
        setSubTitle1(subTitle1, 1);
    }

    /**
     * A maxLine of 1 or less (including 0 or a negative value) gives a single line; for example, 3
     * allows wrapping to three lines.
     */
    public void setSubTitle1(String subTitle1, int maxLine) {
        WwLog.d(TAG, "setSubTitle1", subTitle1);
        setText(mSubtitle1TextView, subTitle1);
        if (ViewUtil.isViewVisible(mSubtitle1TextView)) {
            if (maxLine > 1) {
                mSubtitle1TextView.setSingleLine(false);
                mSubtitle1TextView.setMaxLines(maxLine);
            } else {
                mSubtitle1TextView.setSingleLine(true);
                mSubtitle1TextView.setMaxLines(1);
            }
        }
    }

    public void setSubTitle2(String subTitle2) {
        setSubTitle2(subTitle2, 1);
    }

    public void setSubTitle2(String subTitle2, int maxLine) {
        WwLog.d(TAG, "corefee", "setSubTitle2", subTitle2);
        // Passes maxLine straight to the helper, which applies the same rule: above 1 means wrap
        // up to that many lines, otherwise one line.
        setText(mSubtitle2TextView, subTitle2, maxLine);
    }

    public void setSubTitle3(String subTitle3) {
        WwLog.d(TAG, "setSubTitle3", subTitle3);
        setText(mSubtitle3TextView, subTitle3);
    }

    public void setSubTitle3TextSize(float size) {
        ViewUtil.setTextSize(mSubtitle3TextView, size);
    }

    public void setSubTitle3Color(int color) {
        ViewUtil.setTextColor(mSubtitle3TextView, color);
    }

    public void setSubTitle4(String subTitle4) {
        WwLog.d(TAG, "setSubTitle4", subTitle4);
        setText(mSubtitle4TextView, subTitle4);
    }

    public void setSubTitle4State(int icon_id) {
        // The icon goes in the right compound slot and clears the other three; an id of 0 removes
        // the icon.
        mSubtitle4TextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon_id, 0);
    }

    public void setSubTitle5(String subTitle5) {
        WwLog.d(TAG, "setSubTitle5", subTitle5);
        setText(mSubtitle5TextView, subTitle5);
    }

    public void setDepartment(String department) {
        WwLog.d(TAG, "setDepartment", department);
        setText(mDepartmentTextView, department);
    }

    public void setTitle(int title) {
        // The resource is resolved to text here so getTitle returns a string, not an id.
        mTitle = WwUtil.getString(title);
        setText(mTitleTextView, title);
    }

    public void setSubTitle0(String subTitle0) {
        WwLog.d(TAG, "setSubTitle0", subTitle0);
        setText(mSubtitle0TextView, subTitle0);
        if (ViewUtil.isViewVisible(mSubtitle0TextView)) {
            mSubtitle0TextView.setMaxLines(1);
            mSubtitle0TextView.setSingleLine();
        }
    }

    public void setSubTitle01(String subTitle01) {
        // Always allows up to two lines for this row.
        setText(mSubtitle01TextView, subTitle01, 2);
    }

    public void setSubTitle1(int subTitle1) {
        setText(mSubtitle1TextView, subTitle1);
    }

    public void setSubTitle2(int subTitle2) {
        setText(mSubtitle2TextView, subTitle2);
    }

    public void setSubTitle3(int subTitle3) {
        setText(mSubtitle3TextView, subTitle3);
    }

    public void setSubTitle4(int subTitle4) {
        setText(mSubtitle4TextView, subTitle4);
    }

    public void setSubTitle5(int subTitle5) {
        setText(mSubtitle5TextView, subTitle5);
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom in that order; the left drawable is
     * kept, the right one is replaced, and top and bottom are cleared.
     */
    public void setmSubtitle3TextViewDrawable(int drawableId) {
        Drawable[] drawables = mSubtitle3TextView.getCompoundDrawables();
        mSubtitle3TextView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, WwUtil.getDrawable(drawableId),
                null);
    }

    /**
     * Mirror of the method above: the left drawable is replaced, the right one at index 2 is kept,
     * and top and bottom are cleared.
     */
    public void setmSubtitle3TextViewLeftDrawable(int drawableId) {
        Drawable[] drawables = mSubtitle3TextView.getCompoundDrawables();
        mSubtitle3TextView.setCompoundDrawablesWithIntrinsicBounds(WwUtil.getDrawable(drawableId), null, drawables[2],
                null);
    }

    public void setmSubtitle1TextViewTextSize(float size) {
        mSubtitle1TextView.setTextSize(size);
    }

    public void setmSubtitle3TextViewTextSize(float size) {
        mSubtitle3TextView.setTextSize(size);
    }

    public void setGender(boolean female) {
        // The gender icon is drawn at the right of the title text; mGenderIcon is not touched
        // here.
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, female ? R.drawable.card_female : R.drawable.card_male,
                0);
    }

    public ImageView getGenderIcon() {
        return mGenderIcon;
    }

    public void setIsFavoriteContact(boolean isVisual) {
        // Both star views switch together, so they never disagree.
        ViewUtil.setViewVisibility(mFavoriteIcon, isVisual);
        ViewUtil.setViewVisibility(mStarNewIcon, isVisual);
    }

    /**
     * Resolves the id to a string and goes through the single-line String path, so an empty
     * resource hides the view.
     */
    private static void setText(TextView tv, int strResId) {
        setText(tv, WwUtil.getString(strResId));
    }

    public void setSubTitle3Visibility(boolean isVisible) {
        if (isVisible) {
            mSubtitle3TextView.setVisibility(View.VISIBLE);
        } else {
            mSubtitle3TextView.setVisibility(View.GONE);
        }
    }

    public void setShareIconVisibility(boolean isVisible) {
        if (isVisible) {
            mShareIcon.setVisibility(View.VISIBLE);
        } else {
            mShareIcon.setVisibility(View.GONE);
        }
    }

    public void setQusIconVisible(boolean isVisible) {
        if (isVisible) {
            mQusIcon.setVisibility(View.VISIBLE);
        } else {
            mQusIcon.setVisibility(View.GONE);
        }
    }

    public void setMyQrcodeFooterViewVisible(boolean isVisible) {
        if (isVisible) {
            mMyQrcodeFooterView.setVisibility(View.VISIBLE);
        } else {
            mMyQrcodeFooterView.setVisibility(View.GONE);
        }
    }

    public void setDeleteIconVisible(boolean isVisible) {
        if (isVisible) {
            mDeleteState.setVisibility(View.VISIBLE);
        } else {
            mDeleteState.setVisibility(View.GONE);
        }
    }

    public void setSubTitle3ArrowVisible(boolean isVisible) {
        if (isVisible) {
            mSubTitle3Arrow.setVisibility(View.VISIBLE);
        } else {
            mSubTitle3Arrow.setVisibility(View.GONE);
        }
    }

    /**
     * The wrapper hands the whole card, not the icon, to the listener, and it replaces the handler
     * from bindClickListener, so onShareIconClick stops being forwarded.
     */
    public void setShareClicklistener(final OnClickListener listener) {
        mShareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonInfoCardView.this);
            }
        });
    }

    /**
     * Replaces the container handler set in bindClickListener, which is what hides an open tip on
     * a tap outside the icon.
     */
    public void setContainerClickListener(OnClickListener listener) {
        findViewById(R.id.summary_container).setOnClickListener(listener);
    }

    /**
     * Any id of 0 or below falls back to the default pressed-state background.
     */
    public void setContainerBackground(int resid) {
        resid = resid > 0 ? resid : R.drawable.card_info_press_bg;
        View v = findViewById(R.id.summary_container);
        // Padding is saved before the background changes because setBackgroundResource can replace
        // a view's padding with the drawable's own padding; restoring it afterwards keeps the
        // content in place.
        int top = v.getPaddingTop();
        int left = v.getPaddingLeft();
        int right = v.getPaddingRight();
        int bottom = v.getPaddingBottom();

        v.setBackgroundResource(resid);
        findViewById(R.id.summary_container).setPadding(left, top, right, bottom);
    }

    public void setStartPerson(boolean hasData) {
        mStarIcon.setVisibility(hasData ? VISIBLE : GONE);
    }

    /**
     * The value is in dp and converted here; left, right and bottom margins are reset to 0. The
     * text block's parent must be a RelativeLayout or the cast fails.
     */
    public void setTitlePhotoParams(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.info_text).getLayoutParams();
        layoutParams.setMargins(0, WwUtil.dip2px(topMargin), 0, 0);
        findViewById(R.id.info_text).setLayoutParams(layoutParams);
    }

    /**
     * Counts the visible text rows to place the text block vertically: two or fewer gives a 32dp
     * top margin, more gives 6dp. For example, title plus subtitle1 gives i = 2 and so 32dp, while
     * adding subtitle2 makes i = 3 and gives 6dp. Subtitle 0Pre, subtitle3 and the department row
     * are not counted. Call it after setting the rows, since it reads their current visibility.
     */
    public void resetMargin() {
        int i = 0;
        if (mTitleTextView.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (mSubtitle0TextView.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (mSubtitle01TextView.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (mSubtitle1TextView.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (mSubtitle2TextView.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (mSubtitle4TextView.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (mSubtitle5TextView.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (ViewUtil.isViewVisible(mSubtitle6TextView)) {
            i++;
        }
        if (mBottomLeftMark.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (i <= 2) {
            setTitlePhotoParams(32);
        } else {
            setTitlePhotoParams(6);
        }
    }

    public void setFooterView(String footer) {
        // Strings of length 0 or 1 also hide the footer: "a" is hidden and "ab" is shown.
        if (footer == null || footer.length() <= 1) {
            mFooterview.setVisibility(GONE);
        } else {
            mFooterview.setVisibility(VISIBLE);
            mFooterText.setText(footer);
        }
    }

    public void setSubtitle1TextViewColor(int color) {
        mSubtitle1TextView.setTextColor(color);
    }

    /**
     * Visibility is set first and the text only when resId > 0, so passing 0 keeps the current
     * text.
     */
    public void setTips(boolean isVisible, int resId) {
        if (isVisible) {
            mTipsView.setVisibility(View.VISIBLE);
        } else {
            mTipsView.setVisibility(View.GONE);
        }
        if (resId > 0) {
            mTipsView.setText(resId);
        }
        if (mQusIcon != null && mTipsView.getVisibility() == View.VISIBLE) {
            // Centres the tip horizontally on the icon's centre, shifted right by 22dp. For
            // example, with icon x = 100, icon width 40, tip width 200 and 22dp = 66px, the margin
            // is 100 + 66 - 100 + 20 = 86. The widths come from the last layout pass.
            int iconX = (int) (mQusIcon.getX() + WwUtil.dip2px(22.0F) - mTipsView.getWidth() / 2 +
                    mQusIcon.getWidth() / 2);
            // The tip sits 22dp below the top margin of the text block, so it moves when
            // setTitlePhotoParams or resetMargin change that margin.
            int iconTopWithMargin = ((RelativeLayout.LayoutParams) findViewById(R.id.info_text).getLayoutParams()).topMargin
                    + WwUtil.dip2px(22.0F);
            // Fresh layout params replace any layout rules from the XML, so the tip's position
            // comes only from these two margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(iconX, iconTopWithMargin, 0, 0);
            mTipsView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Takes a color resource id and resolves it, unlike the inherited setBackgroundColor, which
     * takes a color value.
     */
    public void setBackGroundColor(int colorResId) {
        setBackgroundColor(WwUtil.getColor(colorResId));
    }

    private static void setText(TextView textView, String text) {
        setText(textView, text, 1);
    }

    /**
     * The single place that decides row visibility: a null view is ignored, null or "" sets GONE
     * (not INVISIBLE, so the row takes no space), and otherwise the line mode is applied before
     * the text is set.
     */
    private static void setText(TextView textView, String text, int maxLine) {
        if (textView != null) {
            if (text != null && text.length() > 0) {
                textView.setVisibility(View.VISIBLE);
                if (maxLine > 1) {
                    textView.setSingleLine(false);
                    textView.setMaxLines(maxLine);
                } else {
                    textView.setSingleLine(true);
                    textView.setMaxLines(1);
                }
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public void showTopLeftMark(boolean show) {
        // Both top-left marks always share the same visibility.
        mTopLeftMark1.setVisibility(show ? View.VISIBLE : View.GONE);
        mTopLeftMark2.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showBottomLeftMark(boolean show) {
        mBottomLeftMark.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setWaterMask(CharSequence[][] texts) {

        // Each call builds a new Rect from the precomputed insets: 14dp on the left, top and right
        // and 12dp at the bottom.
        mContentView.setTextWaterMaskSeq(texts,
                new Rect(WATERMARK_PADDING, WATERMARK_PADDING, WATERMARK_PADDING,
                        WATERMARK_PADDING_BOTTOM));
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // LayoutInflater.from is static, so the inflater built from the context is used and the
        // argument is not. With attach set to true, the layout's children are added directly to
        // this view.
        inflater.from(getContext()).inflate(R.layout.common_info_card_view, this, true);
        return null;
    }

    @Override
    public void bindView() {
        // Lookup must come first: every handler bound next dereferences a field filled by
        // bindFindView.
        bindFindView();
        bindClickListener();
    }

    /**
     * Each handler checks mItemClickListener at tap time and does nothing while it is null;
     * setPhotoImage, setShareClicklistener and setContainerClickListener can later replace some of
     * these handlers.
     */
    protected void bindClickListener() {
        mPhotoImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mItemClickListener != null) {
                    mItemClickListener.onPhotoImageViewClick(v);
                }
            }
        });

        mTitleTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mItemClickListener != null) {
                    mItemClickListener.onTitleClick(v);
                }
            }
        });

        mSubtitle1TextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mItemClickListener != null) {
                    mItemClickListener.onSubTitle1Click(v);
                }
            }
        });

        mSubtitle2TextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mItemClickListener != null) {
                    mItemClickListener.onSubTitle2Click(v);
                }
            }
        });

        mSubtitle3TextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mItemClickListener != null) {
                    mItemClickListener.onSubTitle3Click(v);
                }
            }
        });

        mShareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onShareIconClick(v);
                }
            }
        });

        mRightArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onTitleArrawClick(v);
                }
            }
        });

        mQusIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records a statistics event for the tap and then shows the tip.
                StatisticsUtil.addCommonRecordByVid(78502730,
                        "ExternalContact_profile_notNameVerify", 1);
                updateQusTips();
            }
        });

        setContainerClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping elsewhere on the card closes an open tip early.
                if (ViewUtil.isViewVisible(mTipsView)) {
                    setTips(false, 0);
                }
            }
        });

        mMyQrcodeFooterView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onMyQrcodeItemClick(v);
                }
            }
        });
    }

    /**
     * Each cast must match the view type in the card layout; an id missing from the layout leaves
     * its field null.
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
        // Uses mPhotoImageView, so it needs the view lookup to have filled that field already.
        mConfigurableViewHelper = new ConfigurableViewHelper(mPhotoImageView);
    }

    /**
     * Only isStarMember decides the icon; when it is false the icon is GONE and takes no space.
     */
    public void setStarContact(boolean customerGroupChat, boolean isStarMember) {
        if (mStarContact != null) {
            if (isStarMember) {
                mStarContact.setVisibility(VISIBLE);
                mStarContact.setImageResource(R.drawable.card_star_person);
            } else {
                mStarContact.setVisibility(GONE);
            }
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void updateQusTips() {
        // Each call schedules its own hide, so a timer left from an earlier tap can close a tip
        // opened by a later one before its two seconds are up.
        setTips(true, R.string.user_unrealname_text);

        // Hide the tip again after two seconds
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the delayed hide is caught so it cannot escape on the main
                // thread.
                try {
                    setTips(false, R.string.user_unrealname_text);
                } catch (Exception e) {
                }
            }
        }, 2000);
    }

    @Override
    public String toString() {

        // Any Throwable, such as a null view before binding, is logged and turns into an empty
        // string instead of breaking a log or debug call.
        try {

            return "[title: " + mTitleTextView.getText() + ", subTitle1: " + mSubtitle1TextView.getText() + ", subTitle2: " +
                    mSubtitle2TextView.getText() + ", subTitle3: " + mSubtitle3TextView.getText() + ", subTitle4: " +
                    mSubtitle4TextView.getText() + ", subTitle5: " + mSubtitle5TextView.getText() + ", photoImageUrl: " +
                    mPhotoImageUrl + ", tips: " + mTipsView.getText() + ", footer: " + mFooterText.getText() +
                    ", deleteState: " + mDeleteState.getText() + ", topLeftMark1: " + mTopLeftMark1.getText() +
                    ", topLeftMark2: " + mTopLeftMark2.getText() + ", bottomLeftMark: " + mBottomLeftMark.getText() + "]";
        } catch (Throwable e) {
            WwLog.log(5, "CommonInfoCardView", "toString", e);
            return "";
        }
    }

    /**
     * Callbacks the card forwards taps to; each receives the view that was tapped.
     */
    public interface IItemClickListener {
        void onPhotoImageViewClick(View view);

        void onTitleClick(View view);

        void onTopTitleClick(View view);

        void onInviteBtnClick(View view);

        void onSubTitle1Click(View view);

        void onSubTitle2Click(View view);

        void onSubTitle3Click(View view);

        void onShareIconClick(View view);

        void onStatusClick(View view);

        void onTitleArrawClick(View view);

        void onMyQrcodeItemClick(View view);
    }
}
