/*
 * Profile header showing an avatar, a title with a gender icon, an optional top title, two
 * subtitles, a right arrow and a star marker, all inflated from one layout. The constructor runs
 * initData, initLayout, bindView and initView in that order, so the child views are bound before
 * any setter can be called. The text setters hide a TextView when its text is null or empty and
 * show it otherwise; the int overloads resolve a string resource first. The avatar keeps its URL
 * and text so that a tap opens a full head view with both.
 */
package com.tencent.wework.friends.views;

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

public class FriendsAvatarInfo extends RelativeLayout implements IUIInitialization {
	private static final String TAG = "FriendsAvatarInfo";
	
	private TextView mTopTitleTextView = null;
	private PhotoImageView mPhotoImageView = null;
	private TextView mTitleTextView = null;
	private TextView mSubtitle1TextView = null;
	private TextView mSubtitle2TextView = null;
	private String mPhotoImageUrl = null;
	private String mPhotoImageTxt = null;
	private RelativeLayout mRightArrow = null;
	
	private ImageView mStarContact = null;

	/**
	 * The init calls must run in this order: bindView needs the inflated layout, and initView
	 * needs the bound title and photo views.
	 */
	public FriendsAvatarInfo(Context context, AttributeSet attrs) {
		super(context, attrs);

		initData(context, attrs);
		initLayout(null);
		bindView();
		initView();
	}

	public FriendsAvatarInfo(Context context) {
		this(context, null);
	}

	public void setPhotoImageState(int imageStatus) {
		mPhotoImageView.setImageStatus(imageStatus);
	}

	/**
	 * The click listener reads mPhotoImageTxt and mPhotoImageUrl when clicked, not when set, so
	 * text passed later through setPhotoImage(String) is still sent. Each call replaces the
	 * previous listener.
	 */
	public void setPhotoImage(String headImageUrl, int headShowMode) {
		WwLog.d(TAG, "setPhotoImage", headImageUrl);

		mPhotoImageUrl = headImageUrl;
		mPhotoImageView.setContact(headImageUrl, headShowMode);
		mPhotoImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CommonShowHeadActivity.class);
				intent.putExtra("popupAnimation", true);
				
				intent.putExtra("extra_key_head_txt", mPhotoImageTxt);
				intent.putExtra("extra_key_head_url", mPhotoImageUrl);
				
				getContext().startActivity(intent);
			}
		});
	}

	public void setPhotoImage(String headImageTxt) {
		WwLog.d(TAG, "setPhotoImage", headImageTxt);
		
	    mPhotoImageTxt = headImageTxt;
		mPhotoImageView.setText(headImageTxt);
	}
	
	/**
	 * The arrow becomes visible only once a listener is supplied. The wrapped listener receives
	 * this whole header as its view argument, not the arrow.
	 */
	public void setRightArrowListener(final View.OnClickListener listener){
		mRightArrow.setVisibility(View.VISIBLE);
		mRightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(FriendsAvatarInfo.this);
			}
		});
	}

	public void setTitle(String text) {
		WwLog.d(TAG, "setTitle", text);

		setText(mTitleTextView, text);
	}

	public void setSubTitle1(String text) {
		WwLog.d(TAG, "setSubTitle1", text);

		setText(mSubtitle1TextView, text);
	}

	public void setSubTitle2(String text) {
		WwLog.d(TAG, "setSubTitle2", text);

		setText(mSubtitle2TextView, text);
	}
	
	public void setTopTitle(String text) {
		WwLog.d(TAG, "setTopTitle", text);

		setText(mTopTitleTextView, text);
	}

	public void setTitle(int text) {
		setText(mTitleTextView, text);
	}

	public void setSubTitle1(int text) {
		setText(mSubtitle1TextView, text);
	}

	public void setSubTitle2(int text) {
		setText(mSubtitle2TextView, text);
	}
	
	public void setTopTitle(int text) {
		setText(mTopTitleTextView, text);
	}
	

	/**
	 * true selects the female drawable and false the male one, shown to the right of the title
	 * text.
	 */
	public void setGender(boolean sex) {
		mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, sex ?  R.drawable.contact_female : R.drawable.contact_male, 0);
	}

	private static void setText(TextView textView, int text) {
		setText(textView, WwUtil.getString(text));
	}
	
	public void setBackGroundColor(Drawable drawable){
		setBackgroundDrawable(drawable);
	}

	/**
	 * A null TextView is ignored. For example, "" hides the view (GONE) and "abc" shows it
	 * (VISIBLE).
	 */
	private static void setText(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text);
			if (text != null && text.length() > 0) {
				textView.setVisibility(VISIBLE);
			} else {
				textView.setVisibility(GONE);
			}
		}
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		LayoutInflater.from(getContext()).inflate(R.layout.friends_detail_avatarinfo, this);

		return null;
	}

	@Override
	public void bindView() {
		mPhotoImageView = (PhotoImageView) findViewById(R.id.summary_photo_image);
		mTitleTextView = (TextView) findViewById(R.id.summary_title);
		mSubtitle1TextView = (TextView) findViewById(R.id.summary_sub_title1);
		mSubtitle2TextView = (TextView) findViewById(R.id.summary_sub_title2);
		mRightArrow = (RelativeLayout) findViewById(R.id.setting_brief_info_right_view);
		mStarContact = (ImageView) findViewById(R.id.star_contact);
		mTopTitleTextView = (TextView) findViewById(R.id.summary_top_title);
	}

	@Override
	public void initView() {
		boolean isEngMode = SettingEngine.getInstance().isEngNameMode();
		// Text size 17 in English-name mode, otherwise 16.
		mTitleTextView.setTextSize(isEngMode ? 17 : 16);

		this.setBackgroundColor(WwUtil.getColor(com.tencent.R.color.white));
		new ConfigurableViewHelper(mPhotoImageView);
	}

	@Override
	public void updateData() {
		
	}

	@Override
	public void refreshView() {
		
	}
	
	/**
	 * showStar alone decides visibility; the star image is set again on every call that shows it.
	 * A missing star view is ignored.
	 */
	public void setStarContact(boolean isStared, boolean showStar) {
		if (mStarContact != null) {
			if (showStar) {
				mStarContact.setVisibility(VISIBLE);
				mStarContact.setImageResource(R.drawable.avtar_star_profile);
			} else {
				mStarContact.setVisibility(GONE);
			}
		}
	}
}
