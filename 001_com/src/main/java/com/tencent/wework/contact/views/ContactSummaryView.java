/*
 * Displays a contact's summary header: avatar, title with an optional gender icon, two subtitles,
 * a state label, star badge, right-arrow button and footer. The constructor runs initData,
 * initLayout, bindView and initView in that order, so the view fields are set before any setter
 * runs. Text setters go through shared static helpers that also hide a label whenever its text is
 * empty. Tapping the avatar opens a full-screen head view. It reads the avatar URL and text stored
 * by the setPhotoImage overloads at the moment of the tap.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonShowHeadActivity;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;
import com.tencent.wework.setting.model.SettingEngine;

public class ContactSummaryView extends RelativeLayout implements IUIInitialization {
    private static final String TAG = "ContactSummaryView";
    private TextView mSubtitle1TextView = null;
    private TextView mSubtitle2TextView = null;
    private RelativeLayout mRightArrow = null;
    private ImageView mStarContact = null;
    private TextView mStateTv = null;
    private RelativeLayout mFootView = null;
    /**
     * Caches the last title so getTitle can return it without reading the TextView.
     */
    private String mTitle = null;

    public ContactSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
        initLayout(null);
        bindView();
        initView();
    }

    public ContactSummaryView(Context context) {
        this(context, null);
    }

    /**
     * These two fields are read when the avatar is tapped, not when the listener is created, so
     * calling either setPhotoImage overload later still changes what the head screen receives.
     */
    private String mPhotoImageUrl = null;
    private String mPhotoImageTxt = null;

    /**
     * Requires bindView to have run; the photo view is only assigned there.
     */
    public void setPhotoImageState(int state) {
        mPhotoImageView.setImageStatus(state);
    }

    /**
     * Stores the URL, loads the avatar with defaultResid as its fallback, and replaces any earlier
     * click listener. The tap passes the current text and URL to CommonShowHeadActivity with the
     * popup animation flag set.
     */
    public void setPhotoImage(String avatarUrl, int defaultResid) {
        WwLog.d(TAG, "setPhotoImage", avatarUrl);
        mPhotoImageUrl = avatarUrl;
        mPhotoImageView.setContact(avatarUrl, defaultResid);
        mPhotoImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommonShowHeadActivity.class);
                intent.putExtra("popupAnimation", true);
                intent.putExtra("extra_key_head_txt", mPhotoImageTxt);
                intent.putExtra("extra_key_head_url", mPhotoImageUrl);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Only updates the avatar's text. The click behaviour comes from the URL overload, so a tap
     * does nothing new until that overload has been called at least once.
     */
    public void setPhotoImage(String text) {
        WwLog.d(TAG, "setPhotoImage", text);
        mPhotoImageTxt = text;
        mPhotoImageView.setText(text);
    }

    private PhotoImageView mPhotoImageView = null;
    private TextView mTitleTextView = null;

    /**
     * Makes the arrow visible and passes the tap to the listener with this summary view, not the
     * arrow, as the clicked view.
     */
    public void setRightArrowListener(final OnClickListener listener) {
        mRightArrow.setVisibility(VISIBLE);
        mRightArrow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onClick(ContactSummaryView.this);
            }
        });
    }

    public void setTitle(String text) {
        WwLog.d(TAG, "setTitle", text);
        mTitle = text;
        // An empty or null title hides the title view, and any left compound drawable on it is
        // cleared.
        setText(mTitleTextView, text);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * resid becomes the left compound drawable (0 for none). An empty text hides the view; for
     * example setSubTitle1(0, "") leaves it GONE.
     */
    public void setSubTitle1(int resid, CharSequence text) {
        WwLog.d(TAG, "setSubTitle1", text);
        setText(mSubtitle1TextView, resid, text);
    }

    public void setSubTitle1(CharSequence text) {
        setSubTitle1(0, text);
    }

    public void setSubTitle1TextSize(float size) {
        mSubtitle1TextView.setTextSize(size);
    }

    public void setSubTitle2(String text) {
        WwLog.d(TAG, "setSubTitle2", text);
        setText(mSubtitle2TextView, text);
    }

    /**
     * Replaces both subtitles with the state label. A later subtitle setter with non-empty text
     * makes that subtitle visible again without hiding the state label.
     */
    public void setIsDeleted() {
        WwLog.d(TAG, "setIsDeleted");
        mSubtitle1TextView.setVisibility(GONE);
        mSubtitle2TextView.setVisibility(GONE);
        mStateTv.setVisibility(VISIBLE);
    }

    /**
     * Resolves the string once so that getTitle matches the displayed text.
     */
    public void setTitle(int resid) {
        mTitle = WwUtil.getString(resid);
        setText(mTitleTextView, resid);
    }

    public void setSubTitle1(int resid) {
        setText(mSubtitle1TextView, resid);
    }

    public void setSubTitle2(int resid) {
        setText(mSubtitle2TextView, resid);
    }

    /**
     * Puts the icon on the right of the title, so it never collides with the left drawable slot
     * used by the text helpers. The helpers, however, overwrite all four drawable slots whenever
     * setTitle is called after setGender.
     */
    public void setGender(boolean isFemake) {
        int resid = isFemake ? R.drawable.contact_female : R.drawable.contact_male;

        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
    }

    /**
     * Resolves the resource and shows the resulting text with no left drawable.
     */
    private static void setText(TextView view, int resid) {
        setText(view, WwUtil.getString(resid));
    }

    public void setBackGroundColor(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * Null-safe core of every text setter. It sets the text and the left drawable, then shows the
     * view only for non-null, non-empty text; the View.VISIBLE and View.GONE constants are
     * inherited, so they work in this static context.
     */
    private static void setText(TextView view, int resid, CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
            if (text != null && text.length() > 0) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    private static void setText(TextView view, CharSequence text) {
        setText(view, 0, text);
    }

    /**
     * Ignores the inflater argument and inflates into this layout directly; the return value is
     * unused by the constructor.
     */
    public View initLayout(LayoutInflater inflater) {
        LayoutInflater.from(getContext()).inflate(R.layout.contact_summary_view_layout, this);
        return null;
    }

    public void bindView() {
        mPhotoImageView = (PhotoImageView) findViewById(R.id.summary_photo_image);
        mTitleTextView = (TextView) findViewById(R.id.summary_title);
        mSubtitle1TextView = (TextView) findViewById(R.id.summary_sub_title1);
        mSubtitle2TextView = (TextView) findViewById(R.id.summary_sub_title2);
        mRightArrow = (RelativeLayout) findViewById(R.id.setting_brief_info_right_view);
        mStarContact = (ImageView) findViewById(R.id.star_contact);
        mStateTv = (TextView) findViewById(R.id.summary_state);
        mFootView = (RelativeLayout) findViewById(R.id.contact_summary_footer_view);
    }

    public void initData(Context context, AttributeSet attrs) {

    }

    /**
     * Title size depends on the English-name setting read once at construction: 17 when it is on,
     * 16 otherwise. Changing the setting later does not resize an existing view.
     */
    public void initView() {
        boolean isEngMode = SettingEngine.getInstance().isEngNameMode();
        mTitleTextView.setTextSize(isEngMode ? 17.0f : 16.0f);
        setBackgroundColor(WwUtil.getColor(com.tencent.R.color.white));
        new ConfigurableViewHelper(mPhotoImageView);
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    /**
     * Visibility depends only on isShowStar; the badge image is set each time it is shown. The
     * method does nothing if the star view is absent from the layout.
     */
    public void setStarContact(boolean enableStar, boolean isShowStar) {
        if (mStarContact != null) {
            if (isShowStar) {
                mStarContact.setVisibility(View.VISIBLE);
                mStarContact.setImageResource(R.drawable.avtar_star_profile);
            } else {
                mStarContact.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Requires the footer to exist in the inflated layout; there is no null guard here.
     */
    public void showFootView(boolean show) {
        mFootView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


}
