/*
 * Shows a settings profile header inflated from one layout into this RelativeLayout. It holds a
 * head portrait, a main name with an optional unreal-name label, a secondary line, a position
 * line, a description line, a divider and a red dot. The constructor looks up each child once, and
 * the setters then only change text, visibility, drawables, size or color on those cached views.
 * The combined setters call the single-field setters, then pick the name text size from the
 * engine's English-name mode. The secondary-line view is written both by the English-name setters
 * and by setSubTitle, so whichever runs last decides its text.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.RedPoint;
import com.tencent.wework.friends.controller.QRCodeVisitingCardActivity;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;
import com.tencent.wework.setting.model.SettingEngine;

public class BriefInfoView extends RelativeLayout {

    private PhotoImageView mHeadPortrait;
    private TextView mName;
    private TextView mEngName;
    private TextView mPosition;
    private TextView mDescriptionTV;
    private View mDivider;

    private TextView mUnRealNameTv;

    private RedPoint mRedPoint;


    /**
     * The layout is inflated with attachToRoot true, so its children become children of this view
     * and the findViewById calls below can resolve them. The context parameter is final so the QR
     * click listener can use it to open the card screen.
     */
    public BriefInfoView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.setting_brief_info_view, this, true);

        mHeadPortrait = (PhotoImageView) findViewById(R.id.setting_head_portrait);
        mName = (TextView) findViewById(R.id.setting_brief_name);
        mEngName = (TextView) findViewById(R.id.setting_brief_eng_name);
        mPosition = (TextView) findViewById(R.id.setting_brief_position);
        mDescriptionTV = (TextView) findViewById(R.id.setting_brief_description);
        mDivider = findViewById(R.id.common_item_divider);

        mUnRealNameTv = (TextView) findViewById(R.id.setting_brief_name_unreal);
        mRedPoint = (RedPoint) findViewById(R.id.red_point);

        new ConfigurableViewHelper(mHeadPortrait);

        final View qrView = findViewById(R.id.my_qr_card);
        qrView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records a statistic under a fixed numeric id before opening the QR card screen.
                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_QRCode_me", 1);
                QRCodeVisitingCardActivity.showQRCodeCard(context);
            }
        });



    }


    public void setHeadPortrait(String headPortrait) {
        mHeadPortrait.setContact(headPortrait);
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public void setNameRealVisible(boolean isUnreal) {
        if (isUnreal) {
            mUnRealNameTv.setVisibility(View.VISIBLE);
        } else {
            mUnRealNameTv.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty hides the view with GONE and leaves its old text in place; any other value
     * sets the text and shows the view.
     */
    public void setEngName(String engName) {
        if (!StringUtil.isNullOrEmpty(engName)) {
            mEngName.setVisibility(View.VISIBLE);
            mEngName.setText(engName);
        } else {
            mEngName.setVisibility(View.GONE);
        }
    }

    public void setPositon(String position) {
        if (!StringUtil.isNullOrEmpty(position)) {
            mPosition.setVisibility(View.VISIBLE);
            mPosition.setText(position);
        } else {
            mPosition.setVisibility(View.GONE);
        }
    }

    public void setDescription(String description) {
        if (!StringUtil.isNullOrEmpty(description)) {
            mDescriptionTV.setText(description);
            mDescriptionTV.setVisibility(View.VISIBLE);
        } else {
            mDescriptionTV.setVisibility(View.GONE);
        }
    }

    /**
     * When name is null or empty but engName is not, the two swap, and the empty name goes to
     * setEngName, which hides the secondary line. Example: name "" and engName "Alice" shows
     * "Alice" with no secondary line, while name "Li" and engName "" shows "Li" with no secondary
     * line.
     */
    public void setHeadPortraitAndNameAndEngNameAndPositon(String headPortrait, String name, String engName, String position, boolean isUnreal) {
        setHeadPortrait(headPortrait);

        if (StringUtil.isNullOrEmpty(name) && !StringUtil.isNullOrEmpty(engName)) {
            setName(engName);
            setNameRealVisible(isUnreal);
            setEngName(name);
        } else {
            setName(name);
            setNameRealVisible(isUnreal);
            setEngName(engName);
        }
        setPositon(position);

        boolean isEngName = SettingEngine.getInstance().isEngNameMode();
        // The name is 17 in English-name mode and 16 otherwise, in TextView's default scaled-pixel
        // unit.
        mName.setTextSize(isEngName ? 17 : 16);
    }

    /**
     * Uses the same name swap as the five-argument overload, but leaves the unreal-name label and
     * the position line untouched.
     */
    public void setHeadPortraitAndNameAndEngNameAndPositon(String headPortrait, String name, String engName, String position) {
        setHeadPortrait(headPortrait);

        if (StringUtil.isNullOrEmpty(name) && !StringUtil.isNullOrEmpty(engName)) {
            setName(engName);
            setEngName(name);
        } else {
            setName(name);
            setEngName(engName);
        }
        boolean isEngName = SettingEngine.getInstance().isEngNameMode();
        mName.setTextSize(isEngName ? 17 : 16);
    }

    public void clipDivider(boolean clip) {
        // The margin is changed on the existing params object and set back on the divider, so a
        // laid-out divider is laid out again.
        MarginLayoutParams params = (MarginLayoutParams) mDivider.getLayoutParams();
        if (clip) {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_title_divider_clip_width);
        } else {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_text_margin_left);
        }
        mDivider.setLayoutParams(params);
    }

    /**
     * Gender 2 selects the female drawable and every other value gets the male one, placed to the
     * right of the name.
     */
    public void setNameWithGender(String name, int gender) {
        setName(name);

        int icon = R.drawable.contact_male;
        if (gender == 2) {
            icon = R.drawable.contact_female;
        }
        mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);

        boolean isEngName = SettingEngine.getInstance().isEngNameMode();
        mName.setTextSize(isEngName ? 17 : 16);
    }

    /**
     * A null or empty description hides the view, but a positive resId still sets the drawable.
     * Position 1 puts the icon on the right and any other value on the left; a resId of zero or
     * less keeps the earlier drawables.
     */
    public void setDescriptionWithIcon(String description, int resId, int position) {
        setDescription(description);
        if (resId > 0) {
            if (position == 1) {
                mDescriptionTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            } else {
                mDescriptionTV.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            }
        }
    }

    /**
     * Here visibility follows only resId: a positive id shows the view with the icon, and zero or
     * less hides it. The text is not changed.
     */
    public void setDescriptionIcon(int resId, int position) {
        if (resId > 0) {
            if (position == 1) {
                mDescriptionTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            } else {
                mDescriptionTV.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            }
            mDescriptionTV.setVisibility(View.VISIBLE);
        } else {
            mDescriptionTV.setVisibility(View.GONE);
        }
    }


    /**
     * Writes into the secondary-line view without changing its visibility. With both values
     * present, the string resource is formatted with the position and then the education; with
     * only one present, that one is shown; with neither, the previous text stays.
     */
    public void setSubTitle(String position, String eduction) {

        boolean hasPosition = true;
        boolean hasEducation = true;

        if (position == null || position.isEmpty()) {
            hasPosition = false;
        }

        if (eduction == null || eduction.isEmpty()) {
            hasEducation = false;
        }

        if (hasPosition && hasEducation) {
            mEngName.setText(String.format(WwUtil.getString(com.tencent.wework.setting.R.string.setting_brief_subtitle), position, eduction));
        } else if (hasPosition && !hasEducation) {
            mEngName.setText(position);
        } else if (!hasPosition && hasEducation) {
            mEngName.setText(eduction);
        }
    }

    public void setTitleColor(int color) {
        mName.setTextColor(color);
    }

    public void setSubtitleColor(int color) {
        mEngName.setTextColor(color);
    }

    /**
     * 在右边展示一个小红点
     *
     * @param showNewTip true, 展示新提示点; false, 不展示新提示点
     */
    public void showRedPoint(boolean showNewTip) {
        // The lookup can return null, so each call is skipped when the dot was not found. True
        // passes -1 as the unread number; false makes the view visible and passes 0.
        if (mRedPoint != null) {
            if (showNewTip) { // 显示小新点
                mRedPoint.setUnreadNumber(-1);
            } else {
                ViewUtil.setViewVisible(mRedPoint);
                mRedPoint.setUnreadNumber(0);
            }
        }
    }
}
